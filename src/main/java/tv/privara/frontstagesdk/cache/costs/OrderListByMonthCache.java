/*
 * Caches the order list of one month: forMonth builds a new, unshared instance on every call, and
 * update requests that month's list through RequestManager.getOrderListByMonth, passing the given
 * receiver and this cache.
 */
package tv.privara.frontstagesdk.cache.costs;

import tv.privara.frontstagesdk.cache.ResponseCache;
import tv.privara.frontstagesdk.requests.RequestManager;
import tv.privara.frontstagesdk.requests.service.RequestResultReceiver;

public class OrderListByMonthCache extends ResponseCache {
    /**
     * Fixed at construction and forwarded unchanged; no range check is made on it here.
     */
    private final int mMonth;

    private OrderListByMonthCache(int month) {
        mMonth = month;
    }

    public static OrderListByMonthCache forMonth(int month) {
        return new OrderListByMonthCache(month);
    }

    @Override
    protected void update(RequestResultReceiver resultReceiver) {
        RequestManager.getOrderListByMonth(mMonth, resultReceiver, this);
    }
}
