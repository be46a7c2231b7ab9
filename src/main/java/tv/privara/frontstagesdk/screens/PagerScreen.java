package tv.privara.frontstagesdk.screens;

import com.badlogic.gdx.backends.android.p;
import com.badlogic.gdx.k.a.b_2;

import tv.privara.frontstagesdk.AbstractScreen;
import tv.privara.frontstagesdk.GLIntent;
import tv.privara.frontstagesdk.GLListener;
import tv.privara.frontstagesdk.R;
import tv.privara.frontstagesdk.util.GdxHelper;
import tv.privara.frontstagesdk.util.MiscHelper;
import tv.privara.frontstagesdk.widget.ListHeader;
import tv.privara.frontstagesdk.widget.Spinner;
import tv.privara.frontstagesdk.widget.list.AbsList;
import tv.privara.frontstagesdk.widget.list.adapter.ListAdapter;
import tv.privara.frontstagesdk.widget.pager.ActorPager;
import tv.privara.frontstagesdk.widget.pager.ActorPagerAdapter;
import tv.privara.frontstagesdk.widget.pager.ActorPagerHeader;
import tv.privara.frontstagesdk.widget.pager.HorizontalActorPager;
import tv.privara.frontstagesdk.widget.popupcontrols.popups.SpinnerPopup;

/**
 * Base screen that hosts a horizontal pager with a titles header bound under it, plus a large
 * spinner shown while content loads. Subclasses supply the adapters and drive the loading
 * callbacks.
 */
public class PagerScreen extends AbstractScreen implements ActorPager.ActorChanged, AbsList.ActorRecyclerListener {
    /**
     * Resource integer is a percentage, so 80 becomes 0.8 of the screen height.
     */
    public static final float DEFAULT_HEIGHT_COEFFICIENT = MiscHelper.getInt(R.integer.default_pager_percentage_of_screen_height) / 100f;
    public static final float EXTRA_TOP_SPACE_PAGER_HEIGHT_KOEF = MiscHelper.getInt(R.integer.extra_top_space_pager_percentage_of_screen_height) / 100f;
    public static final int HEADER_HEIGHT = ListHeader.VISIBLE_HEIGHT;

    private HorizontalActorPager mPager;
    // Spinner for actor progress
    private Spinner mProgressBar;

    /** Header that shows titles contents of slots */
    protected ActorPagerHeader mTitlesHeader;

    /**
     * Posted with a delay by onLoadingStarted and removed by both loading-end callbacks, so a
     * short load never flashes the spinner.
     */
    private Runnable mShowProgressBar = new Runnable() {
        @Override
        public void run() {
            mProgressBar.setVisibility(1);
        }
    };

    private SpinnerPopup mSpinnerPopup;

    public PagerScreen(GLListener app) {
        super(app);

        mSpinnerPopup = new SpinnerPopup();

        setLayoutWithGravity(false);
    }

    public static int calculateDefaultPagerHeight(AbstractScreen screen) {
        // The smaller of the percentage height and the space left after the action bar, one
        // default margin and the header. Example: screen 1080, coefficient 0.8, bar 100, margin
        // 20, header 60 gives min(864, 900) = 864.
        return Math.min(Math.round(screen.getHeight() * DEFAULT_HEIGHT_COEFFICIENT),
                screen.getHeight() - (screen.getActionBarHeight() + MiscHelper.getDefaultMargin() + HEADER_HEIGHT));
    }

    public static int calculateExtraTopSpaceHeight(AbstractScreen screen) {
        // Truncates rather than rounds, unlike the default height calculation.
        return calculateTopSpaceHeight(screen, (int) (screen.getHeight() * EXTRA_TOP_SPACE_PAGER_HEIGHT_KOEF));
    }

    public static int calculateTopSpaceHeight(AbstractScreen screen, int pagerHeight) {
        // What remains above the pager and its header; it can go negative if pagerHeight plus
        // HEADER_HEIGHT exceeds the screen height.
        return screen.getHeight() - pagerHeight - HEADER_HEIGHT;
    }

    /**
     * Sets the pager height to {@link #EXTRA_TOP_SPACE_PAGER_HEIGHT_KOEF} of the screen height.
     */
    protected void addExtraTopSpace() {
        // Width -1 is the same width value used everywhere the pager is sized here; only the
        // height changes.
        mPager.setDesiredSize(-1, (int) (getHeight() * EXTRA_TOP_SPACE_PAGER_HEIGHT_KOEF));
    }

    protected int calculateDefaultPagerHeight() {
        return calculateDefaultPagerHeight(this);
    }

    public void dismissSpinnerPopup() {
        mSpinnerPopup.dismiss();
    }

    protected b_2 getActivePage() {
        return mPager.getActiveActor();
    }

    protected int getActivePageIndex() {
        return mPager.getActiveIndex();
    }

    public int getTopSpaceHeight() {
        // Follows the pager's current desired height, so it reflects addExtraTopSpace or
        // setPagerPositionAndHeight once they are called.
        return calculateTopSpaceHeight(this, mPager.getDesiredHeight());
    }

    @Override
    public boolean keyDown(int keyCode, int repeatCount) {
        // The active page gets the key first; the pager only sees keys the page and the p.v check
        // leave alone.
        if (GdxHelper.keyDown(getActivePage(), keyCode, repeatCount)) {
            return true;
        }

        // Keys matching p.v are consumed here and never reach the pager or the base screen.
        if (p.v(keyCode)) {
            // Do nothing now
            return true;
        }

        // Only keys passing p.c are offered to the pager; the rest fall through to the base
        // screen.
        if (p.c(keyCode) && GdxHelper.keyDown(mPager, keyCode, repeatCount)) {
            return true;
        }

        return super.keyDown(keyCode, repeatCount);
    }

    @Override
    public boolean keyUp(int keyCode) {
        // Key-up goes only to the active page, not the pager, before falling back.
        return (GdxHelper.keyUp(getActivePage(), keyCode) ||
                super.keyUp(keyCode));
    }

    /**
     * Override to handle event.
     * @see ActorPager.ActorChanged#onActorChanged(int, int, b_2, b_2)
     */
    @Override
    public void onActorChanged(int oldIndex, int newIndex, b_2 oldSlot, b_2 newSlot) { }

    /**
     * Override to handle event.
     * @see AbsList.ActorRecyclerListener#onActorRecycled(AbsList, b_2)
     */
    @Override
    public void onActorRecycled(AbsList pager, b_2 actor) { }

    /**
     * Creates the progress bar, the pager and the titles header. You MUST call this method in subclass.
     * @param startIntent  An intent holding params from the caller
     */
    @Override
    public void onCreate(GLIntent startIntent) {
        // Every later step calls addActor and the layout helpers, so the base setup must run
        // first.
        super.onCreate(startIntent);

        // Progress bar
        mProgressBar = new Spinner(null);
        mProgressBar.setDesiredSize(-2, -2);
        mProgressBar.setSpinnerStyle(Spinner.SpinnerStyle.LARGE);
        // Starts with visibility 3, the same value the loading-end callbacks use to hide it;
        // onLoadingStarted schedules value 1 after a delay.
        mProgressBar.setVisibility(3);

        addActor(mProgressBar);

        mPager = new HorizontalActorPager(null);
        mPager.setDesiredSize(-1, calculateDefaultPagerHeight());
        mPager.setActorChanged(this);
        mPager.setActorRecyclerListener(this);
        // Forces an active-change notification for the first active item too, so onActorChanged
        // also fires for the initial page.
        mPager.setUserNotifyFirstActiveChangedForce(true);

        addActor(mPager);

        mTitlesHeader = new ActorPagerHeader(null);

        addActor(mTitlesHeader);
    }

    @Override
    public void onHideView() {
        super.onHideView();

        mSpinnerPopup.dismiss();
    }

    @Override
    public void onLayout(int width, int height) {
        // onLayout assumes onCreate already ran; otherwise every field here is null.
        b_2.e pagerLayouter = b_2.getLayouter(mPager);
        pagerLayouter.p();
        pagerLayouter.m();

        // The header is placed relative to the pager, so the pager must be laid out first.
        b_2.getLayouter(mTitlesHeader).a(mPager);
        b_2.getLayouter(mProgressBar).j(getScreenGroup());
    }

    protected void onLoadingCompleted() {
        // Cancels a still-pending spinner show so it cannot appear after content is visible.
        GdxHelper.removeRunnable(mShowProgressBar);

        mProgressBar.setVisibility(3);

        mPager.setVisibility(1);
        mTitlesHeader.setVisibility(1);
    }

    protected void onLoadingError() {
        // Same cancellation as on success; the pager and header stay hidden after a failure.
        GdxHelper.removeRunnable(mShowProgressBar);
        mProgressBar.setVisibility(3);

        mPager.setVisibility(3);
        mTitlesHeader.setVisibility(3);
    }

    /**
     * Hides content at once but delays the spinner; onLoadingCompleted or onLoadingError must
     * follow, or the spinner stays up.
     */
    protected void onLoadingStarted() {
        mPager.setVisibility(3);
        mTitlesHeader.setVisibility(3);

        // Show progress bar with a little delay
        GdxHelper.runOnGdxThread(mShowProgressBar, MiscHelper.getSpinnerShowDelay());
    }

    protected void setActivePage(int index) {
        ListAdapter adapter = mPager.getAdapter();

        if (adapter != null) {
            // Out-of-range indexes and a missing adapter are silently ignored, leaving the current
            // page active.
            if ((index >= 0) && (index < adapter.getItemCount())) {
                mPager.setActiveIndex(index);
            }
        }
    }

    /**
     * Sets the pager adapter and the active page, then binds the titles header to the pager.
     * @param adapter        {@link ActorPagerAdapter} that will provide slots for pager.
     * @param activeIndex   Active page index
     */
    public void setPagerAdapter(ActorPagerAdapter adapter, int activeIndex) {
        // The adapter must be set before setActivePage, which checks the index against its item
        // count.
        mPager.setAdapter(adapter);
        // call before mTitlesHeader.setActorPager()
        setActivePage(activeIndex);
        // Binding last lets the header see the already-chosen active page.
        mTitlesHeader.setActorPager(mPager);
    }

    /**
     * Allows to reposition and resize pager in order to give space for stuff on top of the screen.
     * @param x     The position offset of the pager in pixels.
     * @param height The new desired height in pixels.
     */
    protected void setPagerPositionAndHeight(int x, int height) {
        mPager.setDesiredSize(-1, height);
        // The offset goes into the third margin argument, the same value the javadoc calls x.
        mPager.setMargin(0, 0, x, 0);
    }

    /**
     * Sets whether spinner popup is cancelable.
     */
    protected void setSpinnerPopupCancelable(boolean value) {
        mSpinnerPopup.setCancelable(value);
    }

    protected void setTitlesAdapter(ListHeader.TitlesAdapter adapter) {
        mTitlesHeader.setAdapter(adapter);
    }

    public void showSpinnerPopup() {
        mSpinnerPopup.show();
    }

    /**
     * Smoothly scrolls the {@link #mPager} to the given index.
     * @see #setActivePage(int)
     */
    protected void smoothScrollToIndex(int index) {
        mPager.smoothScrollToIndex(index);
    }

    /**
     * Updates the titles of the titles header.
     */
    protected void updateTitles() {
        mTitlesHeader.updateTitles();
    }
}
