/*
 * Composite EPG widget for one channel: an expandable program list, a no-EPG message and a
 * spinner, with setState choosing which of them are shown. setChannel cancels pending requests,
 * builds a fresh paginating adapter and fetches the channel's EPG from EpgCache. The full result
 * goes through updatePrograms, which loads the adapter, finds the program airing now and activates
 * index 0. When the adapter's top or bottom update requests fire, it fetches PAST or FUTURE parts
 * through one shared callback that feeds updatePrograms as a partial update. Active-item changes
 * and non-animated scrollToNow calls are forwarded to a single ProgramChangeListener.
 */
package tv.privara.frontstagesdk.widget.programlist;

import android.view.Gravity;

import com.badlogic.gdx.k.a.b_2;
import com.badlogic.gdx.k.a.l.a_2;

import java.util.List;

import tv.privara.frontstagesdk.GLListener;
import tv.privara.frontstagesdk.R;
import tv.privara.frontstagesdk.cache.epg.Epg;
import tv.privara.frontstagesdk.cache.epg.EpgCache;
import tv.privara.frontstagesdk.model.ChannelModel;
import tv.privara.frontstagesdk.model.ProgramModel;
import tv.privara.frontstagesdk.requests.RequestManager;
import tv.privara.frontstagesdk.util.ExceptionWithErrorCode;
import tv.privara.frontstagesdk.util.GdxHelper;
import tv.privara.frontstagesdk.util.Log;
import tv.privara.frontstagesdk.util.MiscHelper;
import tv.privara.frontstagesdk.widget.Spinner;
import tv.privara.frontstagesdk.widget.TextActor;
import tv.privara.frontstagesdk.widget.list.AbsList;
import tv.privara.frontstagesdk.widget.list.VerticalExpandableList;
import tv.privara.frontstagesdk.widget.list.adapter.ListAdapter;
import tv.privara.frontstagesdk.widget.list.adapter.PaginationAdapter;

public class ProgramList extends a_2
{
    /**
     * Passed to each PaginationAdapter as its updateFromIndex.
     */
    private static final int UPDATE_FROM_INDEX = 3;
    static final float CONTENT_OFFSET_KOEF = 0.15f;        // 15%

    private enum State
    {
        FULL_LOADING,
        PARTIAL_LOADING,
        NO_EPG,
        LOADED
    }

    public interface ProgramChangeListener
    {
        public void onProgramChanged(ProgramModel program);
    }

    /**
     * Last program starting at or before the clock at the latest full update; null when none does,
     * or before any full load.
     */
    private ProgramModel mNowProgram;
    private boolean mMarkFuturePrograms = true;

    /**
     * Request ids kept so cancelEpgRequests can cancel them. Part requests of both directions
     * share one field, so only the latest part id is held.
     */
    private String mPartEpgRequest;
    private String mFullEpgRequest;
    private boolean mFullEpgLoaded = false;

    private PaginationAdapter<ProgramModel> mProgramsAdapter;

    private VerticalExpandableList mExpandableList;
    private TextActor mNoEpgText;
    private Spinner mSpinner;
    private ChannelModel mChannel;

    private ProgramChangeListener mProgramChangeListener;

    private GLListener mGLListener;

    public ProgramList(String id, GLListener listener)
    {
        super(id);
        mGLListener = listener;
        setLayoutWithGravity(true);
        mExpandableList = new VerticalExpandableList(null);
        mExpandableList.setDesiredSize(-1, -1);
        mExpandableList.setGravity(Gravity.CENTER);
        mExpandableList.setAnimationListener(new VerticalExpandableList.AnimationListener()
        {
            // Casts the loupe's active actor to ProgramListTitleItem, which holds because
            // onActorCreate builds only that type; the smooth flag is passed on to its title
            // scrolling.
            @Override
            public void onAnimationFinished(boolean smooth)
            {
                ((ProgramListTitleItem)mExpandableList.getLoupeActiveActor()).setTitleScrolling(smooth);
            }

            @Override
            public void onAnimation(float process, int direction)
            {
            }
        });
        mExpandableList.setNotifyAdapterOnChanged(true);
        mExpandableList.setUserNotifyFirstActiveChangedForce(true);
        mExpandableList.setActiveItemChangeListener(new AbsList.ActiveItemChangeListener()
        {
            @Override
            public void onActiveItemChanged(AbsList list, ListAdapter<?> adapter, int oldIndex, b_2 oldActor, int newIndex,
                    b_2 newActor)
            {
                // The listener is optional; without one, active-item changes go unreported.
                if (mProgramChangeListener != null)
                {
                    ProgramModel program = (ProgramModel)adapter.getItem(newIndex);
                    mProgramChangeListener.onProgramChanged(program);
                }
            }
        });
        // Built here too so the list has an adapter before any channel is set; setChannel replaces
        // it.
        updateAdapter();
        mExpandableList.setVisibility(3);
        addActor(mExpandableList);

        mNoEpgText = new TextActor(null);
        mNoEpgText.setDesiredSize(-2, -2);
        mNoEpgText.setResourceFontSize(R.dimen.default_font_size_large);
        mNoEpgText.setFontStyle(TextActor.FontStyle.BOLD);
        mNoEpgText.setText(R.string.listings_no_information_epg);
        mNoEpgText.setVisibility(3);
        mNoEpgText.setGravity(Gravity.CENTER);
        addActor(mNoEpgText);

        mSpinner = Spinner.createDefaultProgressBar(Spinner.SpinnerStyle.MEDIUM, true);
        addActor(mSpinner);
    }

    private void cancelEpgRequests()
    {
        RequestManager.cancelRequestsByIds(mFullEpgRequest, mPartEpgRequest);
    }

    /**
     * Loading states show the spinner and hide the list. NO_EPG hides both, shows the message and
     * returns early. LOADED shows the list. The cases that break fall through to hide the message,
     * so it stays visible only in NO_EPG.
     */
    private void setState(State state)
    {
        switch (state)
        {
            case FULL_LOADING:
            case PARTIAL_LOADING:
                mSpinner.setVisibility(1);
                mExpandableList.setVisibility(3);
                break;
            case NO_EPG:
                mSpinner.setVisibility(3);
                mExpandableList.setVisibility(3);
                mNoEpgText.setVisibility(1);
                return;
            case LOADED:
                mSpinner.setVisibility(3);
                mExpandableList.setVisibility(1);
                break;
            default:
                return;
        }
        mNoEpgText.setVisibility(3);
    }

    /**
     * A new adapter per channel discards the previous channel's items, its loading flags and its
     * last Epg part.
     */
    private void updateAdapter()
    {
        mProgramsAdapter = new ProgramListAdapter(mExpandableList, UPDATE_FROM_INDEX);
        mExpandableList.setAdapter(mProgramsAdapter);
    }

    private void updatePrograms(Epg epg, boolean partUpdate, boolean updateFromTop)
    {
        List<ProgramModel> programs = epg.getPrograms();
        // A null list leaves the state untouched, so a loading spinner stays visible.
        if (programs == null)
            return;
        setState(State.LOADED);
        Log.d(Log.GL, "updatePrograms");
        mProgramsAdapter.updateData(programs, partUpdate, updateFromTop);

        // now program may be updated only with all data
        if (!partUpdate)
        {
            ProgramModel programNow = null;
            long currentTime = System.currentTimeMillis();
            // The scan assumes programs are sorted by start time: it keeps the last start at or
            // before now and stops at the first later start. With starts at 10:00, 11:00 and 12:00
            // and the clock at 11:30, the 11:00 program wins; if every start is later, programNow
            // stays null.
            for (ProgramModel program : programs)
            {
                if (program.startTime <= currentTime)
                    programNow = program;
                else if (program.startTime > currentTime)
                    break;
            }

            mNowProgram = programNow;
            // After every full load, the now program is given to the adapter as its zero item and
            // the list is set to index 0.
            mProgramsAdapter.setZeroItem(mNowProgram);
            mExpandableList.setActiveIndex(0);
        }
    }

    public boolean canScrollToNow()
    {
        // indexOf yields a reference that is null when the now program is not among the adapter's
        // items, which also guards the unboxing in scrollToNow.
        return mProgramsAdapter.indexOf(mNowProgram) != null;
    }

    public ProgramModel getActiveProgram()
    {
        return mProgramsAdapter.getItem(mExpandableList.getActiveIndex());
    }

    @Override
    public boolean keyDown(int keycode, int repeatCount)
    {
        // The inner list gets each key first; the group's own handling runs only if the list does
        // not consume it.
        return GdxHelper.keyDown(mExpandableList, keycode, repeatCount)
                || super.keyDown(keycode, repeatCount);
    }

    @Override
    public boolean keyUp(int keycode)
    {
        return GdxHelper.keyUp(mExpandableList, keycode)
                || super.keyUp(keycode);
    }

    public void scrollToNow()
    {
        scrollToNow(true);
    }

    public void scrollToNow(boolean smooth)
    {
        if (canScrollToNow())
        {
            int index = mProgramsAdapter.indexOf(mNowProgram);
            // Nothing happens when the now program is already active, so the listener gets no
            // duplicate call.
            if (mExpandableList.getActiveIndex() != index)
            {
                if (smooth)
                    mExpandableList.smoothScrollToIndex(index);
                else
                {
                    // Without animation the listener is told directly with mNowProgram; the smooth
                    // path makes no direct call here.
                    mExpandableList.setActiveIndex(index);
                    if (mProgramChangeListener != null)
                        mProgramChangeListener.onProgramChanged(mNowProgram);
                }
            }
        }
    }

    public void setChannel(ChannelModel channel)
    {
        // Cancels the previous channel's ids before new requests overwrite them. The channel must
        // be non-null, since its id is read right away.
        cancelEpgRequests();
        mChannel = channel;
        updateAdapter();

        EpgCache epgCache = EpgCache.getInstance();
        epgCache.setTrimExceptionChannelId(mChannel.id);

        setState(State.FULL_LOADING);

        // A cached NO_EPG state short-circuits: no request is issued and mFullEpgRequest keeps its
        // previous id.
        EpgCache.EpgState epgState = epgCache.getEpgState(mChannel.id);
        if (epgState == EpgCache.EpgState.NO_EPG)
        {
            setState(State.NO_EPG);
            return;
        }

        mFullEpgRequest = epgCache.getEpgForChannelId(mChannel.id, new EpgCache.EpgCallback<Epg>()
        {
            @Override
            public void onError(long requestId, ExceptionWithErrorCode e)
            {
                Log.e(Log.CONTROLLER, "Can't get EPG: ", e);
                setState(State.NO_EPG);
            }

            @Override
            public void onReceive(long requestId, EpgCache.EpgPart epgPart, Epg epg)
            {
                // An answer without EPG data ends in the message state. Otherwise the full list is
                // loaded with partUpdate false, which also recomputes the now program.
                if (!epg.hasEpg())
                {
                    setState(State.NO_EPG);
                }
                else
                {
                    mFullEpgLoaded = true;
                    updatePrograms(epg, false, false);
                }
            }
        });
    }

    /**
     * Read by onActorCreate as each title item is built, so a change applies only to items created
     * afterwards.
     */
    public void setMarkFuturePrograms(boolean mark)
    {
        mMarkFuturePrograms = mark;
    }

    public void setProgramChangeListener(ProgramChangeListener listener)
    {
        mProgramChangeListener = listener;
    }

    /**
     * Paging adapter of title and content items for the current channel. It asks EpgCache for past
     * or future parts when requestUpdateListTop or requestUpdateListBottom is called.
     */
    private class ProgramListAdapter extends PaginationAdapter<ProgramModel>
    {
        private boolean mFutureLoading = false;
        private boolean mPastLoading = false;
        private Epg mEpg;

        private EpgCache mEpgCache = EpgCache.getInstance();
        /**
         * Shared by both directions, so any answer clears both loading flags. An error switches
         * the whole widget to NO_EPG. A received part is stored so the blocked checks see its
         * limits, and it is passed with updateFromTop true when it is a PAST part.
         */
        private EpgCache.EpgCallback<Epg> mEpgCallback = new EpgCache.EpgCallback<Epg>()
        {
            @Override
            public void onError(long requestId, ExceptionWithErrorCode e)
            {
                Log.e(Log.GL, "Can't get EPG: e");
                resetLoadingState();
                setState(State.NO_EPG);
            }

            @Override
            public void onReceive(long requestId, EpgCache.EpgPart epgPart, Epg epg)
            {
                mEpg = epg;
                resetLoadingState();
                if (mEpg.hasEpg())
                    updatePrograms(mEpg, true, epgPart == EpgCache.EpgPart.PAST);
                else
                    setState(State.NO_EPG);
            }
        };

        public ProgramListAdapter(VerticalExpandableList list, int updateFromIndex)
        {
            super(list, updateFromIndex);
        }

        @Override
        public b_2 getExpandedActor(int position, b_2 convertView)
        {
            // Reuses a recycled content item when given one and creates it only on first use; the
            // program is rebound on every call.
            ProgramListContentItem contentItem = (ProgramListContentItem)convertView;
            if (contentItem == null)
            {
                contentItem = new ProgramListContentItem(mGLListener);
                contentItem.setDesiredSize(-1, -2);
                contentItem.setMargin(0, 0, MiscHelper.getDefaultMargin(), 0);
            }
            contentItem.setProgram(mChannel, getItem(position));
            return contentItem;
        }

        @Override
        public boolean isExpandable(int position)
        {
            return true;
        }

        @Override
        public void onActorBind(int position, b_2 actor, boolean changeSelection)
        {
        }

        @Override
        public b_2 onActorCreate(int position, boolean changeSelection)
        {
            ProgramListTitleItem titleItem = new ProgramListTitleItem(null);
            titleItem.setDesiredSize(-1, MiscHelper.getPixelDimen(R.dimen.default_list_item_height));
            titleItem.setMarkFuturePrograms(mMarkFuturePrograms);
            titleItem.setCurrent(changeSelection, getItem(position));
            return titleItem;
        }

        @Override
        public void requestUpdateListBottom()
        {
            // Skips while a future request is pending or the stored Epg reports the end blocked.
            // The flag is set only when a request id came back, so a null id lets the next call
            // try again.
            if (mFutureLoading || isEndBLocked())
                return;

            mPartEpgRequest = mEpgCache.getEpgForChannelId(mChannel.id, EpgCache.EpgPart.FUTURE, mEpgCallback);
            mFutureLoading = mPartEpgRequest != null;
        }

        @Override
        public void requestUpdateListTop()
        {
            // Mirrors the bottom case for past parts.
            if (mPastLoading || isStartBlocked())
                return;

            mPartEpgRequest = mEpgCache.getEpgForChannelId(mChannel.id, EpgCache.EpgPart.PAST, mEpgCallback);
            mPastLoading = mPartEpgRequest != null;
        }

        @Override
        public boolean shouldShowBottomSpinner()
        {
            // Spinners are shown only once the adapter holds items and that end is not blocked.
            return isFullEpgLoaded() && !isEndBLocked();
        }

        @Override
        public boolean shouldShowTopSpinner()
        {
            return isFullEpgLoaded() && !isStartBlocked();
        }

        private void resetLoadingState()
        {
            mFutureLoading = false;
            mPastLoading = false;
        }

        private boolean isEndBLocked()
        {
            return mEpg != null && mEpg.isEndBlocked();
        }

        private boolean isStartBlocked()
        {
            return mEpg != null && mEpg.isStartBlocked();
        }

        private boolean isFullEpgLoaded()
        {
            // Judged by item count, not by the outer mFullEpgLoaded flag.
            return getItemCount() > 0;
        }
    }

    public void updateExpanded()
    {
        mExpandableList.updateExplanded();
    }
}
