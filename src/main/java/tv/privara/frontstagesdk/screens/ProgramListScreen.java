/*
 * Shows a circular strip of favorite-channel logos next to a program list for the selected
 * channel, with that channel's number, name and favorite icon. onCreate builds every actor only
 * when the cache returns a non-empty favorite list. Otherwise it returns early and leaves the
 * fields null, so onLayout and onShowView check for that case first. As the strip's selection
 * moves, its active-item listener refreshes the number, name and icon. Its scroll listener hides
 * the program list while the strip moves and, once it is idle, points the list and the data
 * tracker at the selected channel. Keys go first to the strip, only for codes that p.c accepts,
 * then to the program list, then to the base screen.
 */
package tv.privara.frontstagesdk.screens;

import android.view.Gravity;

import com.badlogic.gdx.backends.android.p;
import com.badlogic.gdx.k.a.b_2;

import java.util.List;

import tv.privara.frontstagesdk.AbstractScreen;
import tv.privara.frontstagesdk.GLIntent;
import tv.privara.frontstagesdk.GLListener;
import tv.privara.frontstagesdk.R;
import tv.privara.frontstagesdk.cache.ChannelsCache;
import tv.privara.frontstagesdk.cache.epg.EpgCache;
import tv.privara.frontstagesdk.model.ChannelModel;
import tv.privara.frontstagesdk.util.GdxHelper;
import tv.privara.frontstagesdk.util.MiscHelper;
import tv.privara.frontstagesdk.widget.ImageActor;
import tv.privara.frontstagesdk.widget.TextActor;
import tv.privara.frontstagesdk.widget.WebImage;
import tv.privara.frontstagesdk.widget.list.AbsList;
import tv.privara.frontstagesdk.widget.list.HorizontalList;
import tv.privara.frontstagesdk.widget.list.adapter.AbsListCircularAdapter;
import tv.privara.frontstagesdk.widget.list.adapter.AbstractPosterAdapter;
import tv.privara.frontstagesdk.widget.list.adapter.ListAdapter;
import tv.privara.frontstagesdk.widget.programlist.ProgramDataTracker;
import tv.privara.frontstagesdk.widget.programlist.ProgramList;

public class ProgramListScreen extends AbstractScreen {
    /**
     * Both fade helpers use this value, so hiding and showing the program list take the same 0.25.
     */
    private static final float FADE_DURATION = 0.25f;
    private static final int DEFAULT_MARGIN = MiscHelper.getPixelDimen(R.dimen.default_components_margin);
    private static final int LOGO_WIDTH = MiscHelper.getPixelDimen(R.dimen.channel_logo_width);
    private static final int LOGO_HEIGHT = MiscHelper.getPixelDimen(R.dimen.channel_logo_height);

    /**
     * Backs the logo strip, and both strip listeners read from it. A null or empty list means
     * onCreate stopped before creating any other actor.
     */
    private List<ChannelModel> mChannelList;
    private HorizontalList mChannels;
    private ProgramList mProgramList;
    private TextActor mChannelNumber;
    private TextActor mChannelName;
    private ImageActor mFavoriteIcon;
    /**
     * Bound to mProgramList, and bound again after each idle scroll so it follows the newly
     * selected channel.
     */
    private ProgramDataTracker mProgramDataTracker;

    public ProgramListScreen(GLListener app) {
        super(app);
    }

    /**
     * Clearing actions first stops a fade left over from an earlier scroll from running alongside
     * this one. Clearing the hide flag lets the tracker show its data again.
     */
    private void fadeInContent() {
        mProgramList.clearActions();
        mProgramList.action(com.badlogic.gdx.k.a.j.c.a(FADE_DURATION));
        mProgramDataTracker.setHide(false);
    }

    /**
     * Mirror of fadeInContent. Each scroll state other than idle calls this again, and
     * clearActions keeps only the latest action.
     */
    private void fadeOutContent() {
        mProgramList.clearActions();
        mProgramList.action(com.badlogic.gdx.k.a.j.d.a(FADE_DURATION));
        mProgramDataTracker.setHide(true);
    }

    /**
     * Called at creation and on every active-item change, so the icon always matches the channel
     * whose labels are shown.
     */
    private void updateFavIcon(ChannelModel channelModel) {
        mFavoriteIcon.setVisibility(channelModel.isFavorite() ? 1 : 3);
    }

    /**
     * Keys accepted by p.c are offered to the channel strip first. Every key the strip does not
     * consume goes to the program list and then to the base screen.
     */
    @Override
    public boolean keyDown(int keyCode, int repeatCount) {
        // Pass event to highlighted actor
        if (p.c(keyCode)) {
            if (GdxHelper.keyDown(mChannels, keyCode, repeatCount)) {
                return true;
            }
        }

        if (GdxHelper.keyDown(mProgramList, keyCode, repeatCount)) {
            return true;
        }

        return super.keyDown(keyCode, repeatCount);
    }

    /**
     * Uses the same routing order as keyDown, so up events follow the path their down events took.
     */
    @Override
    public boolean keyUp(int keyCode) {
        // Pass event to highlighted actor
        if (p.c(keyCode)) {
            if (GdxHelper.keyUp(mChannels, keyCode)) {
                return true;
            }
        }

        if (GdxHelper.keyUp(mProgramList, keyCode)) {
            return true;
        }

        return super.keyUp(keyCode);
    }

    @Override
    public void onCreate(GLIntent startIntent) {
        super.onCreate(startIntent);
        setHubButton(true);
        setQuickChannelButton(true);

        // Prepare favorite channels for horizontal list
        mChannelList = ChannelsCache.getInstance().getFavoriteChannels();
        // With no favorites nothing is created, and later callbacks must cope with null actors.
        if ((mChannelList == null) || (mChannelList.size() <= 0)) {
            return;
        }

        // If the current content carries no channel, the first channel in the cache is used
        // instead.
        ChannelModel channel = getCurrentContent().getChannel();
        if (channel == null) {
            channel = ChannelsCache.getInstance().getFirstChannel();
        }

        // This is -1 whenever the starting channel is not among the favorites, for example when it
        // came from the getFirstChannel fallback.
        int selection = mChannelList.indexOf(channel);
        AbstractPosterAdapter<ChannelModel> adapter = new AbstractPosterAdapter<ChannelModel>(mChannelList,
                LOGO_WIDTH, LOGO_HEIGHT, selection, 0) {
            @Override
            protected String getSrcImageFile(ChannelModel channelModel) {
                return channelModel.srcImgFile;
            }
        };
        adapter.setInBitmap(true);
        adapter.setResize(false);

        // Favorite channels list
        mChannels = new HorizontalList(null);
        mChannels.setDesiredSize(-1, LOGO_HEIGHT);
        // Both listeners below pass strip positions through this wrapper's getRealIndex before
        // reading mChannelList.
        final AbsListCircularAdapter circularWrapper = new AbsListCircularAdapter<>(adapter, true);
        mChannels.setAdapter(circularWrapper);
        mChannels.setMargin(0, 0, 0, getActionBarHeight() + DEFAULT_MARGIN);
        mChannels.setGravity(Gravity.LEFT | Gravity.TOP);
        mChannels.setActorRecyclerListener(new WebImage.Recycler());
        mChannels.setDividerSize(DEFAULT_MARGIN);
        mChannels.setActiveIndex(selection);
        mChannels.setActiveItemChangeListener(new AbsList.ActiveItemChangeListener() {
            @Override
            public void onActiveItemChanged(AbsList list, ListAdapter<?> listAdapter,
                    int oldIndex, b_2 oldItem, int newIndex, b_2 newItem) {
                // Converts the strip position to a list index. The bound check below skips any
                // result at or past the list's end, and a null entry leaves the labels unchanged.
                int index = circularWrapper.getRealIndex(newIndex);

                if (index < mChannelList.size()) {
                    ChannelModel channel = mChannelList.get(index);

                    if (channel != null) {
                        mChannelNumber.setText(String.valueOf(channel.number));
                        mChannelName.setText(channel.getName());
                        updateFavIcon(channel);
                    }
                }
            }
        });
        mChannels.setScrollStateChangeListener(new AbsList.ScrollStateChangeListener() {
            @Override
            public void onScrollStateChanged(int state) {
                // Any state other than idle hides the content. Only when scrolling stops is the
                // program list switched, so the list does not reload for every channel passed
                // during a scroll.
                if (state != AbsList.IDLE_SCROLL_STATE) {
                    fadeOutContent();
                } else {
                    // The channel is set before the tracker is rebound, so the tracker receives a
                    // list that already holds the new channel.
                    mProgramList.setChannel(mChannelList.get(circularWrapper.getRealIndex(mChannels.getActiveIndex())));
                    mProgramDataTracker.setProgram(mProgramList);
                    fadeInContent();
                }
            }
        });

        addActor(mChannels);

        // Channel number
        mChannelNumber = new TextActor(null);
        mChannelNumber.setDesiredSize(-2, -2);
        mChannelNumber.setResourceFontSize(R.dimen.default_font_size_medium);
        mChannelNumber.setGravity(Gravity.CENTER_HORIZONTAL);
        // The labels start from the starting channel, and after that only the active-item listener
        // changes them.
        mChannelNumber.setText(String.valueOf(channel.number));

        addActor(mChannelNumber);

        // Channel name
        mChannelName = new TextActor(null);
        mChannelName.setDesiredSize(-2, -2);
        mChannelName.setResourceFontSize(R.dimen.default_font_size_medium);
        mChannelName.setGravity(Gravity.CENTER_HORIZONTAL);
        mChannelName.setText(channel.getName());

        addActor(mChannelName);

        mFavoriteIcon = new ImageActor(null);
        // The icon's height follows the name's font size, so both sit on one line at the same
        // scale.
        mFavoriteIcon.setDesiredSize(-2, (int) mChannelName.getFontSize());
        mFavoriteIcon.setKeepAspect(ImageActor.KeepAspect.Horizontal);
        mFavoriteIcon.setMargin(MiscHelper.getDefaultMargin(), 0, 0, 0);
        mFavoriteIcon.setImageResource(R.drawable.favorite_icon);
        updateFavIcon(channel);
        mFavoriteIcon.setVisibility(channel.isFavorite() ? 1 : 3);

        addActor(mFavoriteIcon);

        GLListener app = getGlListener();

        mProgramList = new ProgramList(null, app);
        // The list takes the height left below the strip. For example, a screen 1080 high, a strip
        // 100 high and a top margin of 120 leave 860.
        mProgramList.setDesiredSize(-1,
                getHeight() - mChannels.getDesiredHeight() - mChannels.getTopMargin());
        mProgramList.setChannel(channel);
        mProgramList.setMargin(0, 0, 0, DEFAULT_MARGIN);
        mProgramList.setMarkFuturePrograms(false);

        addActor(mProgramList);

        // The tracker is created after the program list exists, because it is bound to that list
        // right away.
        mProgramDataTracker = new ProgramDataTracker(this);
        mProgramDataTracker.setProgram(mProgramList);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        EpgCache.getInstance().setTrimExceptionChannelId(-1L);
    }

    @Override
    public void onLayout(int width, int height) {
        // This skips layout when onCreate returned early and the actors were never created.
        if ((mChannelList != null) && (mChannelList.size() > 0)) {
            b_2.e nameLayouter = b_2.getLayouter(mChannelName);
            nameLayouter.a(mChannels);

            b_2.e numberLayouter = b_2.getLayouter(mChannelNumber);
            numberLayouter.a(mChannelName);

            b_2.e iconLayouter = b_2.getLayouter(mFavoriteIcon);
            iconLayouter.c(mChannelNumber);
            iconLayouter.o(mChannelNumber);
        }
    }

    @Override
    public void onShowView() {
        super.onShowView();

        // mProgramList is null when there were no favorite channels.
        if (mProgramList != null) {
            mProgramList.updateExpanded();
        }
    }

}
