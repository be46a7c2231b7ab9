/*
 * Holds an order total for one month, read from the "month" and "amount" keys; a missing key
 * leaves 0 and parse errors are printed.
 */
package tv.privara.frontstagesdk.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Orders amount for a month.
 */
public class OrderByYearModel {

	public int month;
	public double amount;

	public OrderByYearModel(final JSONObject json) {

		try {
			if (json.has("month")) {
				this.month = json.getInt("month");
			}

			if (json.has("amount")) {
				this.amount = json.getDouble("amount");
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
