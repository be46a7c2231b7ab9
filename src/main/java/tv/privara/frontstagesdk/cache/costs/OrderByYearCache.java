/*
 * Keeps one process-wide cache of the yearly order list: the private constructor leaves INSTANCE
 * as the only instance, and update answers a refresh by calling RequestManager.getOrderByYear with
 * false, the given receiver and this cache.
 */
package tv.privara.frontstagesdk.cache.costs;

import java.util.List;

import tv.privara.frontstagesdk.cache.ResponseCache;
import tv.privara.frontstagesdk.model.OrderByYearModel;
import tv.privara.frontstagesdk.requests.RequestManager;
import tv.privara.frontstagesdk.requests.service.RequestResultReceiver;

public class OrderByYearCache extends ResponseCache<List<OrderByYearModel>> {
    public static final OrderByYearCache INSTANCE = new OrderByYearCache();
    
    private OrderByYearCache() {
        
    }

    @Override
    protected void update(RequestResultReceiver resultReceiver) {
        RequestManager.getOrderByYear(false, resultReceiver, this);
    }
}
