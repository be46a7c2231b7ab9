/*
 * Asks for the order summary by year, with the month direction chosen by a boolean flag. Each
 * result object becomes an OrderByYearModel. The constructor fixes the direction string once, and
 * buildUrl appends it after the base subscriber parameters.
 */
package tv.privara.frontstagesdk.requests;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import tv.privara.frontstagesdk.model.OrderByYearModel;
import tv.privara.frontstagesdk.util.UrlBuilder;

public class GetOrderByYearRequest extends SubscriberRequest<List<OrderByYearModel>>{

    public static final String NAME = "getOrderByYear";
    
    private static final String MONTH_DIRECTION_KEY = "monthDirection";
    private static final String FORWARD_MONTH_DIRECTION = "forward";
    private static final String BACK_MONTH_DIRECTION = "back";
    
    private final String mMonthOrder;
    
    public GetOrderByYearRequest(boolean backward) {
        super(NAME, backward);
        // true maps to "back" and false to "forward", so monthDirection can only ever carry one of
        // these two values.
        mMonthOrder = backward ? BACK_MONTH_DIRECTION : FORWARD_MONTH_DIRECTION;
    }
    
    @Override
    protected void buildUrl(UrlBuilder builder) {
        super.buildUrl(builder);
        builder.addParam(MONTH_DIRECTION_KEY, mMonthOrder);
    }

    @Override
    protected List<OrderByYearModel> processJsonResponse(JSONObject resp) throws JSONException {
        // Each JSON object of the result is handed to the factory, giving one OrderByYearModel per
        // entry.
        return getResultEntitesFrom(resp, new EntityFactory<OrderByYearModel>() {
            @Override
            public OrderByYearModel createByJson(JSONObject json) {
                return new OrderByYearModel(json);
            }
        });
    }
}
