/*
 * Feeds the subscription tab screen one page per VOD service, in list order. Each page's title is
 * the service name from its service info, its item is the service itself, and its actor describes
 * that service's subscription. Positions index straight into the list, so an out-of-range position
 * throws from List.get.
 */
package tv.privara.frontstagesdk.media.common.subscription;

import com.badlogic.gdx.k.a.b_2;

import java.util.List;

import tv.privara.frontstagesdk.cache.vod.services.AbstractVodService;
import tv.privara.frontstagesdk.media.tabs.VodSubscriptionDescriptionMethod;
import tv.privara.frontstagesdk.tabs.AbstractTabScreen;

public class VodSubscriptionAdapter extends AbstractTabScreen.TabAdapter {
    
    private List<AbstractVodService> mVodServices;

    public VodSubscriptionAdapter(List<AbstractVodService> vodServices) {
        mVodServices = vodServices;
    }

    private AbstractVodService getService(int position) {
        return mVodServices.get(position);
    }

    private String getServiceName(int position) {
        return getService(position).getServiceInfo().getName();
    }

    public int getItemCount() {
        return mVodServices.size();
    }

    public String getPageTitle(int position) {
        return getServiceName(position);
    }

    @Override
    public b_2 getActor(int position, b_2 inflatedeActor) {
        // A recycled actor is returned as is, without being rebuilt for the new position.
        return inflatedeActor == null ? new VodSubscriptionDescriptionMethod(getService(position)) : inflatedeActor;
    }

    @Override
    public AbstractVodService getItem(int position) {
        return mVodServices.get(position);
    }

}
