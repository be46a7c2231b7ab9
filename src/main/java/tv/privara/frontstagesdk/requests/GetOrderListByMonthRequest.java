/*
 * Fetches detailed orders for one month number, always asking for subscription fees, and maps each
 * result object to DetailOrderModel. The month number passes through unchanged. There is no range
 * check here, so values such as 0 or 13 reach the server as written.
 */
package tv.privara.frontstagesdk.requests;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import tv.privara.frontstagesdk.model.DetailOrderModel;
import tv.privara.frontstagesdk.util.UrlBuilder;

public class GetOrderListByMonthRequest extends SubscriberRequest<List<DetailOrderModel>>{

    public static final String NAME = "getOrderListByMonth";
    
    private static final String MONTH_NUMBER_KEY = "monthNumber";
    private static final String GET_SUBSCRIPTION_FEES = "getSubscriptionFees";
    
    private final int mMonthNumber;
    
    public GetOrderListByMonthRequest(int monthNumber) {
        super(NAME, monthNumber);
        mMonthNumber = monthNumber;
    }
    
    @Override
    protected void buildUrl(UrlBuilder builder) {
        super.buildUrl(builder);
        builder.addParam(MONTH_NUMBER_KEY, Integer.toString(mMonthNumber));
        // The fees flag is fixed: Boolean.toString(true) always sends the text "true".
        builder.addParam(GET_SUBSCRIPTION_FEES, Boolean.toString(true));
    }

    @Override
    protected List<DetailOrderModel> processJsonResponse(JSONObject resp) throws JSONException {
        // One DetailOrderModel is built for each JSON object in the result.
        return getResultEntitesFrom(resp, new EntityFactory<DetailOrderModel>() {
            @Override
            public DetailOrderModel createByJson(JSONObject json) {
                return new DetailOrderModel(json);
            }
        });
    }
}
