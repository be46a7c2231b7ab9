/*
 * Asks the server to update the account tied to a phone number by an amount, and returns the
 * server's result string.
 */
package tv.privara.frontstagesdk.requests;

import org.json.JSONException;
import org.json.JSONObject;

import tv.privara.frontstagesdk.util.UrlBuilder;

public class UpdateAccountByPhone extends SubscriberRequest<String>{

    public static final String NAME = "updateAccountByPhone";

    private static final String PHONE_KEY  = "phoneNumber";
    private static final String AMOUNT_KEY = "amount";

    /** The phone number of the account to update */
    private String mPhoneNumber;

    /** The amount value to set */
    private int mAmount;

    public UpdateAccountByPhone(String phoneNumber, int amount) {
        super(NAME, phoneNumber, amount);
        mPhoneNumber = phoneNumber;
        mAmount = amount;
    }

    @Override
    protected void buildUrl(UrlBuilder ub) {
        // Parameters follow the base URL and name: phoneNumber as given, then amount as a decimal
        // string, so an amount of 500 is sent as "500".
        super.buildUrl(ub);

        ub.addParam(PHONE_KEY, mPhoneNumber);
        ub.addParam(AMOUNT_KEY, String.valueOf(mAmount));
    }

    @Override
    protected String processJsonResponse(JSONObject response) throws JSONException {
        return getResultStringFrom(response);
    }

}
