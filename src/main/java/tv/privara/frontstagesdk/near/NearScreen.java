/*
 * Builds the TV screen once, on creation: a full-size pager fed by NearChannelsAdapter over the
 * cached channel list. Each page's view is handed back to the adapter when the pager recycles it.
 * The first active page is the adapter's MIDDLE position plus the index of the channel now
 * playing.
 */
package tv.privara.frontstagesdk.near;

import android.view.Gravity;

import com.badlogic.gdx.k.a.b_2;

import java.util.List;

import tv.privara.frontstagesdk.AbstractScreen;
import tv.privara.frontstagesdk.GLIntent;
import tv.privara.frontstagesdk.GLListener;
import tv.privara.frontstagesdk.cache.ChannelsCache;
import tv.privara.frontstagesdk.model.ChannelModel;
import tv.privara.frontstagesdk.widget.list.AbsList;
import tv.privara.frontstagesdk.widget.pager.HorizontalActorPager;

/**
 * "TV" screen: a circular pager of channels, each page a ChannelView with the programs around now.
 * It opens on the channel being watched, or on the first one.
 */
public class NearScreen extends AbstractScreen {
    private HorizontalActorPager mPager;

    public NearScreen(GLListener glListener) {
        super(glListener);
    }

    @Override
    public void onCreate(GLIntent intent) {
        super.onCreate(intent);

        setHubButton(true);
        setQuickChannelButton(true);

        mPager = new HorizontalActorPager(null);
        mPager.setDesiredSize(-1, -1);
        mPager.setGravity(Gravity.CENTER);
        addActor(mPager);
        addKeyable(mPager);

        final List<ChannelModel> channels = ChannelsCache.getInstance().get();
        // The adapter wraps positions over the channel count, so no channels means no pages.
        if (channels.isEmpty()) {
            return;
        }
        final NearChannelsAdapter adapter = new NearChannelsAdapter(getGlListener(), channels);
        // The adapter is captured here, so the listener recycles through the same adapter that the
        // pager shows.
        mPager.setActorRecyclerListener(new AbsList.ActorRecyclerListener() {
            @Override
            public void onActorRecycled(AbsList list, b_2 actor) {
                // Cancels the page's EPG request before the view is reused for another channel.
                adapter.recycle((ChannelView) actor);
            }
        });
        mPager.setAdapter(adapter);
        // Nothing playing gives channel id 0, which is not in the list, so index -1 becomes 0.
        final ChannelModel current = ChannelsCache.getInstance().getChannel(getCurrentContent().getChannelId());
        // Example: with the current channel at list index 3 the pager starts at MIDDLE + 3; an
        // unknown channel starts at MIDDLE, on the first channel.
        mPager.setActiveIndex(NearChannelsAdapter.MIDDLE + Math.max(0, channels.indexOf(current)));
    }
}
