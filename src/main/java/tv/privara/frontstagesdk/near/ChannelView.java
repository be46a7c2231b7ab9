/*
 * Displays one channel's logo and a horizontally scrolling strip of its EPG programs, with a
 * five-entry header (yesterday, previous, now, next, tomorrow) kept in sync with the strip by
 * mapping between header positions and program indices. setChannel either shows a no-EPG state at
 * once or shows a spinner and asks EpgCache for the guide. The EpgCache callback finds the current
 * program, builds the poster adapter and fills the time, name, timeline and icons. Moving through
 * the strip updates the selected program with its texts and icons, and onLayout stacks the widgets
 * relative to the list and shifts them to fit the height.
 */
package tv.privara.frontstagesdk.near;

import com.badlogic.gdx.backends.android.p;
import com.badlogic.gdx.graphics.b_2;
import com.badlogic.gdx.k.a.l.a_2;

import java.text.DateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import tv.privara.frontstagesdk.GLListener;
import tv.privara.frontstagesdk.R;
import tv.privara.frontstagesdk.TheApplication;
import tv.privara.frontstagesdk.cache.epg.Epg;
import tv.privara.frontstagesdk.cache.epg.EpgCache;
import tv.privara.frontstagesdk.model.ChannelModel;
import tv.privara.frontstagesdk.model.ProgramModel;
import tv.privara.frontstagesdk.requests.RequestManager;
import tv.privara.frontstagesdk.util.ExceptionWithErrorCode;
import tv.privara.frontstagesdk.util.GdxHelper;
import tv.privara.frontstagesdk.util.Log;
import tv.privara.frontstagesdk.util.MiscHelper;
import tv.privara.frontstagesdk.util.SizeHelper;
import tv.privara.frontstagesdk.util.TextHelper;
import tv.privara.frontstagesdk.util.TimeHelper;
import tv.privara.frontstagesdk.widget.ChannelLogo;
import tv.privara.frontstagesdk.widget.ImageActor;
import tv.privara.frontstagesdk.widget.LinearGroup;
import tv.privara.frontstagesdk.widget.ListHeader;
import tv.privara.frontstagesdk.widget.PosterView;
import tv.privara.frontstagesdk.widget.PvrButton;
import tv.privara.frontstagesdk.widget.ScreenButtonsBar;
import tv.privara.frontstagesdk.widget.Spinner;
import tv.privara.frontstagesdk.widget.TextActor;
import tv.privara.frontstagesdk.widget.TextTransitionActor;
import tv.privara.frontstagesdk.widget.factrories.PosterAdapterFactory;
import tv.privara.frontstagesdk.widget.list.AbsList;
import tv.privara.frontstagesdk.widget.list.HorizontalList;
import tv.privara.frontstagesdk.widget.list.adapter.AbstractPosterAdapter;
import tv.privara.frontstagesdk.widget.list.adapter.ListAdapter;
import tv.privara.frontstagesdk.widget.list.decorator.PosterListDecorator;

/**
 * Shows a channel with its programs around the current time.
 */
public class ChannelView extends a_2 implements AbsList.ItemClickListener, AbsList.ActiveItemChangeListener {

    /**
     * Positions in TIME_RANGE_TITLES and in the header; the title list is built in this same
     * order, so these constants must stay 0 to 4 and match it.
     */
    public static final int YESTERDAY_INDEX = 0;
    public static final int PREVIOUS_INDEX = 1;
    public static final int NOW_INDEX = 2;
    public static final int NEXT_INDEX = 3;
    public static final int TOMORROW_INDEX = 4;
    private static final int POSTER_WIDTH = PosterAdapterFactory.PROGRAM_POSTER_WIDTH;
    private static final int POSTER_HEIGHT = PosterAdapterFactory.PROGRAM_POSTER_HEIGHT;
    private static final int MARGIN = SizeHelper.getDPScaledDimenSize(MiscHelper.getDefaultMargin());
    private static final List<String> TIME_RANGE_TITLES = Arrays.asList(
            TextHelper.getUpperCaseString(R.string.listings_yesterday),
            TextHelper.getUpperCaseString(R.string.tv_prev),
            TextHelper.getUpperCaseString(R.string.tv_now),
            TextHelper.getUpperCaseString(R.string.tv_next),
            TextHelper.getUpperCaseString(R.string.listings_tomorrow));
    private GLListener mGLListener;
    private Epg mEpg = null;
    /**
     * Programs from the loaded EPG; the poster adapter is built from this same list, so list
     * positions index it directly.
     */
    private List<ProgramModel> mPrograms;
    /**
     * Program shown in the text fields and icons; set to the now program when it changes on load,
     * and to the active item on each scroll.
     */
    private ProgramModel mSelectedProgram = null;
    private ProgramModel mNowProgram = null;
    /**
     * Index of mNowProgram in mPrograms, or 0 when there is no now program; used as the initial
     * active item of the strip.
     */
    private int mNowProgramIndex;
    /**
     * Day boundaries are computed once when the view is created and are used to classify programs
     * as yesterday or tomorrow.
     */
    private long mStartOfTomorrow = TimeHelper.getStartOfTomorrow();
    private long mEndOfYesterday = TimeHelper.getEndOfYesterday();
    private ChannelModel mChannel;
    private ChannelLogo mChannelLogoView = ChannelLogo.createDefault(false);
    private HorizontalList mProgramList;
    private ListHeader mTimeRangeList;
    private PosterListDecorator mPosterListDecorator;
    private TextTransitionActor mProgramTime;
    private TextTransitionActor mProgramName;
    private NearTimeline mNearTimeline;
    private LinearGroup mIconsGroup;
    private PvrButton mPVRButton;
    private ImageActor mRemindIcon;
    /**
     * Id of the pending EPG request, cancelled by recycle; stored after onEpgLoadingStarted clears
     * it, and cleared again by onEpgLoadingFinished.
     */
    private String mEpgRequestId;
    private Spinner mSpinner;

    public ChannelView(String name) {
        super(name);

        mChannelLogoView.setMargin(0, 0, MARGIN * 2, 0);
        addActor(mChannelLogoView);

        mTimeRangeList = new ListHeader(null, TIME_RANGE_TITLES);
        mTimeRangeList.setMargin(0, 0, MARGIN, 0);
        // The mapper lets the header move the list when a title is chosen, and pick the
        // highlighted title from the list's active item.
        mTimeRangeList.setIndexMapper(new ListHeader.IndexMapper() {
            @Override
            public int toListIndex(int timeIndex) {
                return getProgramIndexByTimeIndex(timeIndex);
            }

            @Override
            public int toTitleIndex(int programIndex) {
                return getTimeIndexByProgramIndex(programIndex);
            }
        });
        addActor(mTimeRangeList);

        mProgramList = new HorizontalList(null);
        mProgramList.setDesiredSize(-1, POSTER_HEIGHT);
        mProgramList.setBackgroundColor(b_2.f);
        mProgramList.setActiveItemChangeListener(this);
        mProgramList.setActiveItemTouchable(false);
        mProgramList.setItemClickListener(this);
        // Cancels any pending image load for a poster leaving the screen before recycling it, so a
        // late image is not drawn into a reused poster.
        mProgramList.setActorRecyclerListener(new AbsList.ActorRecyclerListener() {
            @Override
            public void onActorRecycled(AbsList list, com.badlogic.gdx.k.a.b_2 actor) {
                TheApplication.getPicasso().cancelRequest((PosterView)actor);
                ((PosterView)actor).recylce();
            }
        });
        mTimeRangeList.setList(mProgramList);
        addActor(mProgramList);

        mPosterListDecorator = new PosterListDecorator(null);
        mPosterListDecorator.setDesiredSize(POSTER_WIDTH, POSTER_HEIGHT);
        addActor(mPosterListDecorator);

        mProgramTime = new TextTransitionActor(null);
        mProgramTime.setDesiredSize(-2, -2);
        mProgramTime.setSingleLine(true);
        mProgramTime.setScrollHorizontal(false);
        mProgramTime.setFontSize(SizeHelper.getDPScaledDimen(R.dimen.default_font_size_small));
        mProgramTime.setMargin(0, 0, 0, MARGIN);
        addActor(mProgramTime);

        mProgramName = new TextTransitionActor(null);
        mProgramName.setDesiredSize(-1, -2);
        mProgramName.setFontSize(SizeHelper.getDPScaledDimen(R.dimen.material_font_size_display_0));
        mProgramName.setSingleLine(true);
        mProgramName.setFontStyle(TextActor.FontStyle.BOLD);
        mProgramName.setScrollHorizontal(true);
        mProgramName.setMargin(0, 0, MARGIN, 0);
        addActor(mProgramName);

        mNearTimeline = new NearTimeline(null);
        mNearTimeline.setDesiredSize(-1, -2);
        mNearTimeline.setMargin(0, 0, 0, MARGIN);
        addActor(mNearTimeline);

        mIconsGroup = new LinearGroup(null);
        mIconsGroup.setBaseLineAligned(true);
        mIconsGroup.setDividerSize(MARGIN);
        mIconsGroup.setDesiredSize(-2, -2);
        addActor(mIconsGroup);

        mPVRButton = new PvrButton(null);
        mIconsGroup.addActor(mPVRButton);

        mRemindIcon = new ImageActor(null);
        mRemindIcon.setDesiredSize(PvrButton.PVR_ICON_SIZE, PvrButton.PVR_ICON_SIZE);
        mRemindIcon.setImageResource(R.drawable.remind_notification_icon);
        MiscHelper.setColorFrom(mRemindIcon.color, R.color.reminds_icon_tint_color);
        mIconsGroup.addActor(mRemindIcon);

        mSpinner = Spinner.createDefaultProgressBar(Spinner.SpinnerStyle.MEDIUM, false);
        addActor(mSpinner);

        // Passing null sets both icons to visibility 2 without touching mGLListener or mChannel,
        // which are still null at this point.
        updateIcons(null);
    }

    /**
     * Maps a header position to a list index relative to the now program, and relies on mPrograms
     * being set. With now at index 5, previous gives 4 and next gives 6. At the ends of the list
     * it falls back to the list's current active index, so the list does not move.
     */
    private int getProgramIndexByTimeIndex(int timeIndex) {
        int activeIndex = mPrograms.indexOf(mNowProgram);
        switch (timeIndex) {
            case YESTERDAY_INDEX: {
                return getYesterdayEndIndex();
            }
            case PREVIOUS_INDEX: {
                return --activeIndex >= 0 ? activeIndex : mProgramList.getActiveIndex();
            }
            case NOW_INDEX: {
                return activeIndex;
            }
            case NEXT_INDEX: {
                return ++activeIndex < mPrograms.size() ? activeIndex : mProgramList.getActiveIndex();
            }
            case TOMORROW_INDEX: {
                return getTomorrowStartIndex();
            }
        }
        // Unknown header positions pass through unchanged.
        return timeIndex;
    }

    /**
     * Classifies the program at a list index into a header position. Order matters: tomorrow is
     * tested before next because tomorrow's programs also start after now ends, and yesterday
     * before previous for the same reason. With now at 20:00-21:00, a 22:00 program today is NEXT
     * and an 18:00 one is PREVIOUS. One starting strictly between 20:00 and 21:00 that is not the
     * now program falls through to NOW.
     */
    private int getTimeIndexByProgramIndex(int programIndex) {
        if (mProgramList.getAdapter() != null && mProgramList.getAdapter().getItemCount() != 0) {
            ProgramModel program = ((AbstractPosterAdapter<ProgramModel>)mProgramList.getAdapter())
                    .getItem(programIndex);
            if (mNowProgram != null) {
                if (program == mNowProgram) {
                    return NOW_INDEX;
                }
                if (program.startTime >= mStartOfTomorrow) {
                    return TOMORROW_INDEX;
                }
                if (program.startTime >= mNowProgram.endTime) {
                    return NEXT_INDEX;
                }
                if (program.startTime <= mEndOfYesterday) {
                    return YESTERDAY_INDEX;
                }
                if (program.startTime <= mNowProgram.startTime) {
                    return PREVIOUS_INDEX;
                }
                return NOW_INDEX;
            }
            // Without a current program, compare against the wall clock
            if (program.startTime >= mStartOfTomorrow) {
                return TOMORROW_INDEX;
            }
            if (program.startTime >= System.currentTimeMillis()) {
                return NEXT_INDEX;
            }
            if (program.startTime <= mEndOfYesterday) {
                return YESTERDAY_INDEX;
            }
            if (program.startTime <= System.currentTimeMillis()) {
                return PREVIOUS_INDEX;
            }
        }

        // An empty or missing adapter also maps to NOW.
        return NOW_INDEX;
    }

    private String getTimeRangeOfProgram(ProgramModel program) {
        final DateFormat formatter = TimeHelper.getDateFormatter_HHmm();
        return formatter.format(new Date(program.startTime)) + " - " + formatter.format(new Date(program.endTime));
    }

    /**
     * Looks up the first program after the start of tomorrow through the EPG and finds it in
     * mPrograms; when absent (-1) it returns the active index, so choosing the title leaves the
     * list where it is.
     */
    private int getTomorrowStartIndex() {
        final int index = mPrograms.indexOf(mEpg.getProgramStartAfter(mStartOfTomorrow));
        return index == -1 ? mProgramList.getActiveIndex() : index;
    }

    /**
     * Same pattern as getTomorrowStartIndex, for the last program starting before the end of
     * yesterday.
     */
    private int getYesterdayEndIndex() {
        final int index = mPrograms.indexOf(mEpg.getProgramStartBefore(mEndOfYesterday));
        return index == -1 ? mProgramList.getActiveIndex() : index;
    }

    /**
     * Null-safe check that the list has a non-empty adapter, used before indexing mPrograms by
     * list position.
     */
    private boolean isProgramsExist() {
        return mProgramList != null && mProgramList.getAdapter() != null && mProgramList.getAdapter().getItemCount() > 0;
    }

    /**
     * Shows the content widgets and gives the spinner the opposite value to onEpgLoadingStarted;
     * clearing the request id keeps recycle from cancelling a finished request.
     */
    private void onEpgLoadingFinished() {
        mEpgRequestId = null;
        mSpinner.setVisibility(3);
        mTimeRangeList.setVisibility(1);
        mProgramList.setVisibility(1);
        mPosterListDecorator.setVisibility(1);
        mProgramTime.setVisibility(1);
        mProgramName.setVisibility(1);
        mNearTimeline.setVisibility(1);
        mIconsGroup.setVisibility(1);
    }

    /**
     * Mirror of onEpgLoadingFinished: spinner and content swap visibility values while the EPG is
     * fetched.
     */
    private void onEpgLoadingStarted() {
        mEpgRequestId = null;
        mSpinner.setVisibility(1);
        mTimeRangeList.setVisibility(3);
        mProgramList.setVisibility(3);
        mPosterListDecorator.setVisibility(3);
        mProgramTime.setVisibility(3);
        mProgramName.setVisibility(3);
        mNearTimeline.setVisibility(3);
        mIconsGroup.setVisibility(3);
    }

    /**
     * Shows the channel with no guide: the header is half transparent and not touchable, the
     * decorator and timeline are hidden, and clicking the list plays the channel when subscribed
     * or opens its subscription screen otherwise. The success path in setChannel restores alpha 1
     * and touchability, and clears this click listener.
     */
    private void setNoEpgAvailable() {
        onEpgLoadingFinished();
        mProgramName.setText(TextHelper.getUpperCaseString(R.string.no_epg_available), false);

        mTimeRangeList.setList(mProgramList);
        mTimeRangeList.color.d = 0.5f;
        mTimeRangeList.touchable = false;

        mPosterListDecorator.setVisibility(3);

        mNearTimeline.setVisibility(3);

        mProgramList.setActorClickListener(new com.badlogic.gdx.k.a.b_2.b_3() {
            @Override
            public void onActorClicked(com.badlogic.gdx.k.a.b_2 actor) {
                if (mChannel != null) {
                    if (mChannel.isSubscribed()) {
                        mGLListener.getWatchingController().playChannel(mChannel, true);
                    } else {
                        mGLListener.startScreen(
                                GLListener.getScreenFactory().createChannelSubscriptionScreenIntent(mChannel));
                    }
                } else {
                    Log.e(Log.GL, "No channel to start");
                }
            }
        });
    }

    /**
     * Stores the EPG's program list and returns true only when its now program differs from the
     * stored one. The selection is reset to now only in that case, so reloading the same EPG keeps
     * the current selection. A null or empty list is still stored, but leaves the now program,
     * selection and index unchanged.
     */
    private boolean setupNowProgram(Epg epg) {
        boolean newNow = false;
        if (epg != null) {
            mPrograms = epg.getPrograms();
            if (mPrograms != null && mPrograms.size() > 0) {
                final ProgramModel nowProgram = epg.getNowProgram();
                if (nowProgram != mNowProgram) {
                    newNow = true;
                    mNowProgram = nowProgram;
                    mSelectedProgram = nowProgram;
                }
                // Falls back to 0 when there is no now program.
                mNowProgramIndex = 0;
                if (mNowProgram != null) {
                    mNowProgramIndex = mPrograms.indexOf(mNowProgram);
                }
            }
        }
        return newNow;
    }

    /**
     * A new adapter is built only for a non-empty list; the active index is applied either way,
     * starting the strip on the now program.
     */
    private void setupPrograms() {
        if (mPrograms != null && mPrograms.size() > 0) {
            final AbstractPosterAdapter<ProgramModel> adapter =
                    PosterAdapterFactory.getProgramPosterAdapter(mPrograms);
            adapter.setActiveIndex(mNowProgramIndex);
            adapter.setInBitmap(true);
            mProgramList.setAdapter(adapter);
        }
        mProgramList.setActiveIndex(mNowProgramIndex);
    }

    /**
     * For a selected program of type 2, runs the PVR button's own click listener as if it were
     * clicked and reports the key as handled; otherwise returns false so other handlers run.
     */
    private boolean startRecordOrderScreen() {
        if (isProgramsExist() && mSelectedProgram != null && mSelectedProgram.getType() == 2) {
            mPVRButton.getActorClickListener().onActorClicked(mPVRButton);
            return true;
        }
        return false;
    }

    /**
     * The PVR button gets visibility 1 only when a program is given and PvrButton.updateButton
     * returns true, else 2. The reminder icon gets 1 only for a type 2 program with
     * isFavoriteInFuture true. The null check comes first, so updateButton is never called with
     * null.
     */
    private void updateIcons(ProgramModel programModel) {
        mPVRButton.setVisibility(programModel != null &&
                PvrButton.updateButton(mPVRButton, mGLListener, mChannel, programModel) ? 1 : 2);
        mRemindIcon.setVisibility(programModel != null && programModel.isFavoriteInFuture() &&
                programModel.getType() == 2 ? 1 : 2);
    }

    @Override
    public boolean keyDown(int keycode, int repeat) {
        // The program list handles the key first; the superclass runs only if the list does not
        // consume it.
        if (GdxHelper.keyDown(mProgramList, keycode, repeat))
            return true;
        return super.keyDown(keycode, repeat);
    }

    @Override
    public boolean keyUp(int keycode) {
        // The PVR shortcut is checked before the list so the list cannot consume that key; it only
        // fires when the button is keyable and startRecordOrderScreen accepts the selection.
        if (p.s(keycode) && GdxHelper.isKeyable(mPVRButton) && startRecordOrderScreen()) {
            return true;
        }
        if (GdxHelper.keyUp(mProgramList, keycode)) {
            return true;
        }
        return super.keyUp(keycode);
    }

    @Override
    public void onActiveItemChanged(AbsList list, ListAdapter<?> adapter,
            int oldIndex, com.badlogic.gdx.k.a.b_2 oldActor, int newIndex, com.badlogic.gdx.k.a.b_2 newActor) {
        // newIndex indexes mPrograms directly, which holds because the adapter was built from that
        // list.
        ProgramModel program = mPrograms.get(newIndex);
        mSelectedProgram = program;
        mProgramTime.setText(getTimeRangeOfProgram(program), true);
        mProgramName.setText(program.getName(), true);
        updateIcons(program);
    }

    @Override
    protected void onAttachedToStage() {
        super.onAttachedToStage();
        // Recomputes the icons from the selected program each time the view is attached, using the
        // program's current values.
        updateIcons(mSelectedProgram);
    }

    @Override
    public boolean onItemClickListener(AbsList list, ListAdapter<?> adapter, boolean active, int position,
            com.badlogic.gdx.k.a.b_2 selectedActor) {
        // Only a click on the active poster of the program list opens the program; the method
        // returns false in every case.
        if (isProgramsExist() && list == mProgramList && active) {
            ProgramModel program = mPrograms.get(position);
            ProgramModel.handleProgramClick(mGLListener, program);
        }
        return false;
    }

    @Override
    public void onLayout(int width, int heigth) {
        // Layout order matters: the list is placed first, then the name relative to the list, then
        // the header relative to the name; later steps read these positions.
        getLayouter(mSpinner).j(this);

        getLayouter(mProgramList).k(this);

        final com.badlogic.gdx.k.a.b_2.e programTimeLayouter = getLayouter(mProgramName);
        programTimeLayouter.i(this);
        programTimeLayouter.a(mProgramList);

        getLayouter(mTimeRangeList).a(mProgramName);

        // Logo space is the larger of the buttons-bar height and the logo height plus its bottom
        // margin. If the header top passes height minus that space, the list, name and header all
        // have their y reduced by the overshoot. For example, height 1080, space 150 and header
        // top 1000 give an offset of 70.
        int channelLogoSpace = Math.max(ScreenButtonsBar.HEIGHT,
                mChannelLogoView.getMeasuredHeight() + mChannelLogoView.getBottomMargin());
        if (mTimeRangeList.getTop() > heigth - channelLogoSpace) {
            int offset = mTimeRangeList.getTop() - (heigth - channelLogoSpace);
            mProgramList.y -= offset;
            mProgramName.y -= offset;
            mTimeRangeList.y -= offset;
        }

        // The logo is placed relative to the header, then its y is reduced by the part of the
        // header height beyond ListHeader.VISIBLE_HEIGHT, and by half a margin more if its top
        // still exceeds height minus half a margin.
        final com.badlogic.gdx.k.a.b_2.e channelLogoLayouter = getLayouter(mChannelLogoView);
        channelLogoLayouter.i(this);
        channelLogoLayouter.a(mTimeRangeList);
        mChannelLogoView.y -= mTimeRangeList.getMeasuredHeight() - ListHeader.VISIBLE_HEIGHT;
        if (mChannelLogoView.getTop() > heigth - MARGIN / 2) {
            mChannelLogoView.y -= MARGIN / 2;
        }

        // The program time is placed relative to the list, then the timeline relative to the time.
        final com.badlogic.gdx.k.a.b_2.e programDateLayouter = getLayouter(mProgramTime);
        programDateLayouter.i(this);
        programDateLayouter.h(mProgramList);

        getLayouter(mNearTimeline).h(mProgramTime);

        // Keep room for the icons below the timeline
        int delta = mIconsGroup.getMeasuredHeight() + 2 * MARGIN;
        // If the timeline's y is below the icons' height plus two margins, the stack from timeline
        // to header rises by the difference. For example, icons 40 high with MARGIN 20 give a
        // delta of 80, so a timeline at y 50 moves all five widgets by 30.
        if (mNearTimeline.y < delta) {
            final float timelineY = mNearTimeline.y;
            final float dy = delta - timelineY;
            mNearTimeline.y = timelineY + dy;
            mProgramTime.y += dy;
            mProgramList.y += dy;
            mProgramName.y += dy;
            mTimeRangeList.y += dy;
        }

        getLayouter(mIconsGroup)
                .i(this);
        // Centers the icons vertically between 0 and the timeline's bottom.
        mIconsGroup.y = (mNearTimeline.getBottom() - mIconsGroup.getMeasuredHeight()) / 2;

        getLayouter(mPosterListDecorator)
                .c(mProgramList);

        // Without a now program, the name gets a further placement relative to the list that
        // overrides the one made above.
        if (mNowProgram == null) {
            getLayouter(mProgramName)
                    .c(mProgramList);
        }
    }

    /**
     * Releases the logo and all list actors, and cancels the pending EPG request if its id is
     * still set.
     */
    void recycle() {
        mChannelLogoView.recycle();
        mProgramList.recycleAll();
        RequestManager.cancelRequestsByIds(mEpgRequestId);
    }

    /**
     * Requires a non-null channel. A channel known to have no EPG skips the request; otherwise the
     * spinner shows until the EpgCache callback either fills the view or falls back to
     * setNoEpgAvailable.
     */
    public void setChannel(ChannelModel channel) {
        mChannel = channel;

        mChannelLogoView.setChannel(channel);
        mChannelLogoView.setCustomImageResource(R.drawable.favorite_icon);
        mChannelLogoView.setCustomImageVisible(channel.isFavorite());

        EpgCache.EpgState epgState = EpgCache.getInstance().getEpgState(mChannel.id);
        if (epgState == EpgCache.EpgState.NO_EPG) {
            setNoEpgAvailable();
        } else {
            // onEpgLoadingStarted clears mEpgRequestId, so it must run before the new id is
            // stored.
            onEpgLoadingStarted();
            mEpgRequestId = EpgCache.getInstance().getEpgForChannelId(channel.id, new EpgCache.EpgCallback<Epg>() {
                @Override
                public void onError(long channelId, ExceptionWithErrorCode error) {
                    Log.e(Log.GL, "Epg cannot be retrieved for channelId:", channelId);
                    setNoEpgAvailable();
                }

                @Override
                public void onReceive(long channelId, EpgCache.EpgPart epgPart, Epg epg) {
                    onEpgLoadingFinished();
                    mEpg = epg;

                    // Content is filled only when a now program exists; an EPG without one is
                    // treated like no EPG.
                    setupNowProgram(epg);
                    if (mNowProgram != null) {
                        setupPrograms();
                        if (isProgramsExist() && mNowProgram != null) {
                            mPosterListDecorator.setVisibility(1);

                            // Removes the no-EPG click handler that an earlier state may have
                            // installed on this reused view.
                            mProgramList.setActorClickListener(null);

                            mProgramTime.setText(getTimeRangeOfProgram(mNowProgram), false);
                            mProgramName.setText(mNowProgram.getName(), false);
                            mNearTimeline.setProgramsList(mProgramList);

                            updateIcons(mNowProgram);

                            mTimeRangeList.setList(mProgramList);
                            // Undoes the dimming and touch lock set by setNoEpgAvailable.
                            mTimeRangeList.color.d = 1f;
                            mTimeRangeList.touchable = true;
                        }
                    } else {
                        setNoEpgAvailable();
                    }
                }
            });
        }
    }

    public void setGLListener(GLListener listener) {
        mGLListener = listener;
    }

    void update(ChannelModel channel){
        // The state is looked up for mChannel, the channel this view already holds, before any
        // reload replaces it.
        final EpgCache.EpgState epgStateValue = EpgCache.getInstance().getEpgState(mChannel.id);
        if (epgStateValue == EpgCache.EpgState.HAS_EPG && mEpg == null) {
            // Not loaded? Load
            setChannel(channel);
        }
        else{
            // Something changed in channel, update view
            mChannelLogoView.setChannel(channel);
            mProgramList.requestLayout();
        }
    }
}
