/*
 * Base Adapter for ChannelsList that takes the channels from getChannels once at construction,
 * reversed on STB, and works out which index starts active. Subclasses change the source through
 * getChannels and the behaviour through the other hooks. The defaults show no custom image, ignore
 * clicks and expand nothing.
 */
package tv.privara.frontstagesdk.channel.management;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import tv.privara.frontstagesdk.GLListener;
import tv.privara.frontstagesdk.TheApplication;
import tv.privara.frontstagesdk.cache.ChannelsCache;
import tv.privara.frontstagesdk.model.ChannelModel;

public class ChannelsListAdapter implements ChannelsList.Adapter {
    
    /**
     * Set by ChannelsList only when it wires a non-empty list; both notifyChannelsChange methods
     * call it, so they rely on that having happened.
     */
    protected ChannelsChangeListener mChannelsChangeListener;

    protected final GLListener mGlListener;
    
    protected List<ChannelModel> mChannels;

    private final int mStartIndex;

    public ChannelsListAdapter(GLListener glListener) {
        this(glListener, -1);
    }
    
    public ChannelsListAdapter(GLListener glListener, long channelId) {
        // on STB the channels list is shown in reverse order
        if (TheApplication.isStb()) {
            // getChannels runs here from the constructor, before any subclass constructor; the
            // result is copied before reversing, so the list the cache returned keeps its order.
            List<ChannelModel> channels = getChannels();
            mChannels = channels != null ? new ArrayList<ChannelModel>(channels) : null;
            if (mChannels != null) {
                Collections.reverse(mChannels);
            }
        } else {
            mChannels = getChannels();
        }
        
        mGlListener = glListener;
        
        // A negative channelId, as passed by the one-argument constructor, falls back to the
        // channel of the current content.
        long currentChannelId = channelId < 0 ? glListener.getCurrentContent().getChannelId() : channelId;
        ChannelModel channel = ChannelsCache.getInstance().getChannel(currentChannelId);

        int index = 0;
        if (mChannels != null && channel != null) {
            // indexOf gives -1 for a channel not in the list, which is clamped to 0. On STB the
            // index is into the reversed list, so the last of 10 cached channels starts at 0.
            index = Math.max(mChannels.indexOf(channel), 0);
        }
        
        mStartIndex = index;
    }
    
    protected List<ChannelModel> getChannels() {
        return ChannelsCache.getInstance().get();
    }

    @Override
    public ChannelsList.ExpansionConfigurator getExpansionConfigurator() {
        return ChannelsList.ExpansionConfigurator.STUB;
    }
    
    @Override
    public int getChannelsCount() {
        return mChannels != null ? mChannels.size() : 0;
    }
    
    @Override
    public ChannelModel getChannel(int position) {
        return mChannels.get(position);
    }
    
    @Override
    public int getStartIndex() {
        return mStartIndex;
    }
    
    @Override
    public void onChannelClick(ChannelModel channel) {}
    
    @Override
    public void setChannelsChangeListener(ChannelsChangeListener channelsChangeListener) {
        mChannelsChangeListener = channelsChangeListener;
    }
    
    @Override
    public boolean isCustomImageVisible(ChannelModel channel) {
        return false;
    }
    
    @Override
    public int getCustomImageResourceId(ChannelModel channel) {
        return 0;
    }

    protected void notifyChannelsChange() {
        // -1 keeps the list's current active item while refreshing.
        mChannelsChangeListener.onChannelsChange(-1);
    }
    
    protected void notifyChannelsChange(final int startIndex) {
        mChannelsChangeListener.onChannelsChange(startIndex);
    }
}
