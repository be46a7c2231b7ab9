/*
 * Pages through a channel list as if it were circular: the pager sees a very large item count, and
 * each position is folded onto the real list with a modulo. ChannelView instances are reused by
 * updating them with the new channel instead of being rebuilt.
 */
package tv.privara.frontstagesdk.near;

import com.badlogic.gdx.k.a.b_2;

import java.util.List;

import tv.privara.frontstagesdk.GLListener;
import tv.privara.frontstagesdk.model.ChannelModel;
import tv.privara.frontstagesdk.widget.pager.ActorPagerAdapter;

public class NearChannelsAdapter extends ActorPagerAdapter {
    private List<ChannelModel> mChannelModelList;
    GLListener mGLListener;
    /**
     * Static, so each new adapter overwrites it. It is the largest multiple of the channel count
     * not above HALF_MAX_VALUE / 2, so it maps to channel 0; with 3 channels, 536870911 % 3 is 1,
     * giving 536870910.
     */
    public static int MIDDLE; // Center position in very big list
    public static final int HALF_MAX_VALUE = Integer.MAX_VALUE / 2;

    public NearChannelsAdapter(GLListener GLListener, List<ChannelModel> channelModels) {
        mGLListener = GLListener;
        mChannelModelList = channelModels;
        // Requires a non-empty list, since a modulo by zero throws ArithmeticException.
        MIDDLE = HALF_MAX_VALUE / 2 - HALF_MAX_VALUE / 2 % getRealCount();
    }

    private int getRealCount() {
        return mChannelModelList.size();
    }

    private int getRealIndex(int position) {
        return position % getRealCount();
    }

    @Override
    public String getPageTitle(int position) {
        return null;
    }

    @Override
    public int getItemCount() {
        return Integer.MAX_VALUE / 2;
    }

    /**
     * Takes a real list index, not a pager position; getActor folds the position first.
     */
    @Override
    public ChannelModel getItem(int position) {
        return mChannelModelList.get(position);
    }

    @Override
    public b_2 getActor(int position, b_2 recycledActor) {
        // A fresh view is set up fully through setChannel; a recycled one goes through update,
        // which reloads only when needed.
        int actualPosition = getRealIndex(position);
        ChannelView channelView = (ChannelView) recycledActor;
        if (channelView == null) {
            channelView = new ChannelView(null);
            channelView.setGLListener(mGLListener);
            channelView.setDesiredSize(-1, -1);
            channelView.setChannel(getItem(actualPosition));
        } else{
            channelView.update(getItem(actualPosition));
        }
        return channelView;
    }

    public void recycle(ChannelView channelView) {
        channelView.recycle();
    }

    @Override
    public boolean isCircular() {
        return true;
    }
}
