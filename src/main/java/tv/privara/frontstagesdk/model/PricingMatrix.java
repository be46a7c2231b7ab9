/*
 * Describes one rental price option, made of id, rental period, price and picture quality, read
 * from JSON and written back by getJsonObject with the same keys.
 */
package tv.privara.frontstagesdk.model;

import org.json.JSONException;
import org.json.JSONObject;

public class PricingMatrix {

	public enum Quality {
		/**
		 * Any type (sd or hd)
		 */
		ANY,
		/**
		 * High definition.
		 */
		HD,
		/**
		 * Standard definition.
		 */
		SD
	}

	public long id;

	public int rentalPeriod;

	public double price;

	private Quality mQuality;

	public PricingMatrix(final JSONObject json) {

		try {
			if (json.has("id")) {
				id = json.getLong("id");
			}

			if (json.has("rentalPeriod")) {
				rentalPeriod = json.getInt("rentalPeriod");
			}

			if (json.has("price")) {
				price = json.getDouble("price");
			}

			if (json.has("quality")) {
				// The string must match a constant name exactly, such as "HD"; getJsonObject
				// writes that same name through toString, so quality survives a round trip.
				mQuality = Quality.valueOf(json.getString("quality"));
			}
		} catch (JSONException x) {
			x.printStackTrace();
		}
	}

	public JSONObject getJsonObject() throws JSONException {

		final JSONObject json = new JSONObject();

		json.put("id", id);
		json.put("rentalPeriod", rentalPeriod);
		json.put("price", price);

		if (mQuality != null) {
			json.put("quality", mQuality.toString());
		}

		return json;
	}

	public Quality getQuality() {

		return mQuality;
	}
}
