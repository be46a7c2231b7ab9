/*
 * Base screen for a single VOD asset, shown as a row of tabs. On show, updateData starts loading,
 * and requestItem asks VodCache for the full asset using the id and movie flag from
 * ScreenConfigurator. VodCache answers through onReceive or onError. onReceive stores the item and
 * runs setupData, which picks a strategy, refreshes the labels and calls the subclass hook that
 * may pass tabs to setupTabs. It then installs an adapter over mTabs and ends loading. The adapter
 * builds each tab's view lazily through getMethod, and the start tab is looked up by id.
 */
package tv.privara.frontstagesdk.media.common;

import com.badlogic.gdx.k.a.b_2;

import java.util.ArrayList;
import java.util.List;

import tv.privara.frontstagesdk.AbstractScreen;
import tv.privara.frontstagesdk.GLIntent;
import tv.privara.frontstagesdk.GLListener;
import tv.privara.frontstagesdk.R;
import tv.privara.frontstagesdk.cache.vod.VodCache;
import tv.privara.frontstagesdk.media.common.strategies.AssetScreenStrategies;
import tv.privara.frontstagesdk.model.VODItemModel;
import tv.privara.frontstagesdk.requests.RequestManager;
import tv.privara.frontstagesdk.tabs.AbstractTabScreen;
import tv.privara.frontstagesdk.util.ExceptionWithErrorCode;
import tv.privara.frontstagesdk.util.Log;
import tv.privara.frontstagesdk.util.TextHelper;
import tv.privara.frontstagesdk.widget.message.PopupMessage;
import tv.privara.frontstagesdk.widget.message.PopupMessagesController;
import tv.privara.frontstagesdk.widget.pager.ActorPager;

abstract public class AbstractAssetScreen extends AbstractTabScreen
        implements ActorPager.ActorChanged, VodCache.ResultReceiver<VODItemModel> {
    /**
     * Tab ids are identities, not positions. getStartTabIndex and smootScrollToTab map an id to
     * its index in mTabs, so the visible order is the order of the list given to setupTabs.
     */
    public static final int TAB_UNSUBSCRIPTION = 0;
    public static final int TAB_DETAILS = 1;
    public static final int TAB_DESCRIPTION = 2;
    public static final int TAB_SEASONS = 3;
    public static final int TAB_AUDIO_SELECT = 4;
    public static final int TAB_SUBTITLE_SELECT = 5;
    public static final int TAB_TRAILER = 6;
    public static final int TAB_VIDEO_SCALING = 7;
    public static final int TAB_PLAYER = 8;
    public static final int TAB_CONTINUE_ON_TV = 9;
    public static final int TAB_SHARE = 10;

    /**
     * Chosen per item in setupData, so it is null until the first item arrives. Subclass code that
     * reads it must run after onReceive.
     */
    protected AssetScreenStrategies.AssetScreenStrategy mAssetScreenStrategy;

    protected VODItemModel mVODItem;
    protected ContentLabelsGroup mVodLabels;

    private boolean mCanPlay = false;
    /**
     * Starts empty, so an adapter reports zero tabs until setupTabs replaces it. setupTabs stores
     * the caller's list reference itself.
     */
    private List<TabInfo> mTabs = new ArrayList<TabInfo>();
    /**
     * -1 means no preferred start tab, so getStartTabIndex falls back to the parent's choice.
     */
    private int mStartTabId = -1;


    public static class TabInfo {
        public int id;
        public String name;

        public TabInfo(int id, String name) {
            this.id = id;
            this.name = name;
        }

        public static TabInfo makeAudioSelectTab(int id) {
            return new TabInfo(id, TextHelper.getUpperCaseString(R.string.audiotracks_name_method));
        }

        public static TabInfo makeContinueOnTvTab(int id) {
            return new TabInfo(id, TextHelper.getUpperCaseString(R.string.followme_continue_ontv));
        }

        public static TabInfo makeDescriptionTab(int id) {
            return new TabInfo(id, TextHelper.getUpperCaseString(R.string.vod_method_desc));
        }

        public static TabInfo makePlayerTab(int id) {
            return new TabInfo(id, TextHelper.getUpperCaseString(R.string.player_name_method));
        }

        public static TabInfo makeSeasonsTab(int id) {
            return new TabInfo(id, TextHelper.getUpperCaseString(R.string.vod_method_series));
        }

        public static TabInfo makeShareTab(int id) {
            return new TabInfo(id, TextHelper.getUpperCaseString(R.string.global_method_share));
        }

        public static TabInfo makeSubtitlesSelectTab(int id) {
            return new TabInfo(id, TextHelper.getUpperCaseString(R.string.subtitles_name_method));
        }

        public static TabInfo makeTab(int id, String name) {
            return new TabInfo(id, name);
        }

        public static TabInfo makeTrailerTab(int id) {
            return new TabInfo(id, TextHelper.getUpperCaseString(R.string.vod_method_trailer));
        }

        /**
         * Unlike the other factories, this one takes no id and always uses TAB_UNSUBSCRIPTION.
         */
        public static TabInfo makeUnsubscriptionTab() {
            return new TabInfo(TAB_UNSUBSCRIPTION, TextHelper.getUpperCaseString(R.string.vod_method_subs));
        }

        public static TabInfo makeVideoScalingTab(int id) {
            return new TabInfo(id, TextHelper.getUpperCaseString(R.string.video_scaling_method));
        }

        /**
         * Equality uses only the id, so two tabs with the same id but different names compare
         * equal.
         */
        @Override
        public boolean equals(Object other) {
            if (this == other) return true;
            if (other == null || getClass() != other.getClass()) return false;

            TabInfo tabInfo = (TabInfo) other;

            return id == tabInfo.id;
        }
    }


    public AbstractAssetScreen(GLListener glListener) {
        super(glListener);
    }


    /**
     * The adapter reads the mTabs field on every call rather than a snapshot, so a later setupTabs
     * changes what an existing adapter reports.
     */
    private TabAdapter createAdapter() {
        return new TabAdapter() {
            @Override
            public b_2 getActor(int index, b_2 view) {
                // A view passed in is returned unchanged for reuse. Only a null view makes
                // getMethod build one from the tab at this index and the current item.
                b_2 v = view;
                if (v == null) {
                    TabInfo info = mTabs.get(index);
                    VODItemModel item = getVODItem();
                    v = getMethod(info, item);
                }
                return v;
            }

            @Override
            public int getItemCount() {
                return mTabs.size();
            }

            @Override
            public String getPageTitle(int index) {
                return mTabs.get(index).name;
            }
        };
    }

    public boolean canPlay() {
        return mCanPlay;
    }

    abstract protected b_2 getMethod(TabInfo info, VODItemModel item);

    @Override
    protected ScreenConfigurator getScreenConfiguration() {
        // The cast requires that this screen was configured with this class's ScreenConfigurator;
        // any other type throws ClassCastException.
        return (ScreenConfigurator) super.getScreenConfiguration();
    }

    @Override
    protected int getStartTabIndex() {
        // Linear search by id. For example, with tabs [DETAILS, DESCRIPTION] and start id
        // TAB_DESCRIPTION (2), the result is index 1. An unset or absent id gives the parent's
        // index.
        if (mTabs != null && mStartTabId != -1) {
            int size = mTabs.size();

            for (int i = 0; i < size; i++) {
                TabInfo tabInfo = mTabs.get(i);

                if (tabInfo.id == mStartTabId) {
                    return i;
                }
            }
        }
        return super.getStartTabIndex();
    }

    protected VODItemModel getVODItem() {
        return mVODItem;
    }

    @Override
    public void onCreate(GLIntent intent) {
        super.onCreate(intent);

        setLayoutWithGravity(true);
        addExtraTopSpace();
        // setupData writes into mVodLabels, so onCreate must run before any item is received.
        mVodLabels = ContentLabelsGroup.inside(this);
    }

    @Override
    public void onError(ExceptionWithErrorCode e) {
        // The loading state is ended first, then the error is shown as a screen-level popup.
        onLoadingError();
        PopupMessagesController.show(e, PopupMessage.PopupType.SCREEN);
    }

    @Override
    public void onHideView() {
        super.onHideView();
        // Drops pending requests registered with this screen as owner, so a hidden screen does not
        // start processing new results.
        RequestManager.cancelRequestsByOwner(this);
    }

    @Override
    public void onReceive(VODItemModel result) {
        // Order matters: setupData must finish before setAdapter, so the new adapter sees the tabs
        // and strategy built from this item.
        mVODItem = result;
        setupData();
        setAdapter();
        onLoadingCompleted();
    }

    @Override
    public void onShowView() {
        super.onShowView();

        updateData();
    }

    /**
     * Always returns true, so the immediate onLoadingCompleted in updateData runs only for
     * overrides that return false. The result comes back through onReceive or onError, because
     * this screen is the receiver.
     */
    protected boolean requestItem() {
        ScreenConfigurator cfg = getScreenConfiguration();
        VodCache.getInstance().getFullAsset(cfg.getVodId(), cfg.isMovie(), this);
        return true;
    }

    protected void setAdapter() {
        setAdapter(createAdapter());
    }

    protected void setCanPlay(boolean canPlay) {
        mCanPlay = canPlay;
    }

    protected void setStartTabId(int startTabId) {
        mStartTabId = startTabId;
    }

    /**
     * Final, so the strategy and labels are always refreshed for the new item before the subclass
     * hook runs.
     */
    protected final void setupData() {
        mAssetScreenStrategy = AssetScreenStrategies.getStrategy(mVODItem, this);
        mVodLabels.clear();
        mVodLabels.addVodName(mVODItem);
        setupData(mVODItem);
    }

    abstract protected void setupData(VODItemModel item);

    protected void setupTabs(List<TabInfo> tabs) {
        mTabs = tabs;
    }

    /**
     * Scrolls to the index of the first tab with this id. An unknown id, or null mTabs, only logs
     * a warning.
     */
    public void smootScrollToTab(int id) {
        if (mTabs != null) {
            int size = mTabs.size();
            for (int i = 0; i < size; i++) {
                TabInfo item = mTabs.get(i);
                if (item.id == id) {
                    smoothScrollToIndex(i);
                    return;
                }
            }
        }
        Log.w(Log.GL, "Tab not found, id = ", id);
    }

    protected void updateData() {
        // Loading is marked as started before the request. If requestItem reports that nothing was
        // requested, loading completes at once.
        onLoadingStarted();
        if (!requestItem()) {
            onLoadingCompleted();
        }
    }


    /**
     * Carries the asset id and movie flag that requestItem passes to VodCache.getFullAsset.
     */
    public static class ScreenConfigurator implements AbstractScreen.ScreenConfigurator {
        private final long mVodId;
        private final boolean mIsMovie;

        public ScreenConfigurator(long vodId, boolean isMovie) {
            mVodId = vodId;
            mIsMovie = isMovie;
        }

        public long getVodId() {
            return mVodId;
        }

        public boolean isMovie() {
            return mIsMovie;
        }
    }
}
