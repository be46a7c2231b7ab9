/*
 * Parses the channel service group (id 1) of a search response. It keeps only channels found in
 * ChannelsCache, and only while the auth manager returns a user.
 */
package tv.privara.frontstagesdk.model.search;

import org.json.JSONObject;

import tv.privara.frontstagesdk.TheApplication;
import tv.privara.frontstagesdk.cache.ChannelsCache;
import tv.privara.frontstagesdk.model.ChannelModel;
import tv.privara.frontstagesdk.model.Household;

public class ChannelSearchResult extends SearchResult<ChannelModel> {

    private Household mHousehold;

    public ChannelSearchResult(JSONObject json) {
        super(json, 1);
    }

    @Override
    protected ChannelModel getResult(JSONObject json) {
        return new ChannelModel(json);
    }

    @Override
    protected void initFilter() {
        // This runs inside the SearchResult constructor, before subclass field initializers.
        // mHousehold must therefore keep having no initializer, or the value set here would be
        // overwritten.
        mHousehold = TheApplication.getAuthManager().getUser();
    }

    @Override
    protected boolean shouldAddItem(ChannelModel result) {
        boolean allowedChannel = (ChannelsCache.getInstance().getChannel(result.id) != null);

        return (mHousehold != null && allowedChannel);
    }
}
