/*
 * Shows a tabbed screen of actions for one program, or for a channel without program data, with
 * the channel logo in the header. onCreate takes the program from the screen configurator; if
 * there is none, it uses the current content, and when only a channel is known it first asks
 * EpgCache for the now-playing program. onEpgReceived then picks one of two strategies, and each
 * strategy builds a ProgramMethodTypes adapter, a tab adapter and a start tab index into the
 * shared fields. While the screen is shown, video-completed messages schedule a delayed jump to
 * the watching layer, and content-changed messages go to the strategy.
 */
package tv.privara.frontstagesdk.program.methods;

import android.os.Message;

import com.badlogic.gdx.k.a.b_2;

import tv.privara.frontstagesdk.GLIntent;
import tv.privara.frontstagesdk.GLListener;
import tv.privara.frontstagesdk.R;
import tv.privara.frontstagesdk.cache.ChannelsCache;
import tv.privara.frontstagesdk.cache.RecommendationTracker;
import tv.privara.frontstagesdk.cache.RecommendationsCache;
import tv.privara.frontstagesdk.cache.epg.EpgCache;
import tv.privara.frontstagesdk.model.ChannelModel;
import tv.privara.frontstagesdk.model.ProgramModel;
import tv.privara.frontstagesdk.tabs.AbstractTabScreen;
import tv.privara.frontstagesdk.util.ExceptionWithErrorCode;
import tv.privara.frontstagesdk.util.GdxHelper;
import tv.privara.frontstagesdk.util.Log;
import tv.privara.frontstagesdk.util.MiscHelper;
import tv.privara.frontstagesdk.watching.content.refactoring.VideoType;
import tv.privara.frontstagesdk.watching.content.refactoring.current.CurrentContent;
import tv.privara.frontstagesdk.widget.ChannelLogo;
import tv.privara.frontstagesdk.widget.programlist.ProgramDataTracker;
import tv.privara.frontstagesdk.widget.programlist.ProgramList;

public class ProgramMethodsScreen extends AbstractTabScreen implements ProgramRemindTab.RemindChangeListener {

	/**
	 * Delay given to GdxHelper.runOnGdxThread before mVideoCompletedTask runs.
	 */
	private static final int VIDEO_COMPLETED_TASK_DELAY = 1000;

    private Strategy mStrategy;

	private ChannelModel mChannel;
	private ProgramModel mProgram;
	private CurrentContent mCurrentContent;
	private VideoType mVideoType;

	/**
	 * Written by the active strategy and read by onActorChanged to map a tab index back to its
	 * code.
	 */
	private ProgramMethodTypes.Adapter mMethodTypes;

	/**
	 * This is -1 when the configured start type is not among the built tabs.
	 */
	private int mStartPosition;
	private AbstractTabScreen.TabAdapter mMethodsAdapter;

	private ChannelLogo mChannelLogoView;
	private ProgramDataTracker mProgramDataTracker;

	private interface Strategy {

		void onCreate(GLIntent intent);

		void handleMessage(Message msg);
	}

	private Runnable mVideoCompletedTask = new Runnable() {

		@Override
		public void run() {
			// Only non-TV content brings the WATCHING layer forward after playback completes.
			if(!mCurrentContent.isTv()) {
				getGlListener().bringToFront(GLListener.LayerType.WATCHING, true);
			}
		}
	};

    private ProgramMethodScreenConfigurator mScreenConfigurator;

    public ProgramMethodsScreen(GLListener glListener) {
        super(glListener);
    }

	/* RemindChangeListener implementation { */

	@Override
	public void onRemindChanged(boolean remind) {
		// A reminder toggle changes tab titles, so the titles are redrawn.
		updateTitles();
	}

	/* } RemindChangeListener implementation */

	@Override
    public void onCreate(GLIntent intent) {
		super.onCreate(intent);

		// The top space is reserved here because onEpgReceived sizes the logo from
		// getTopSpaceHeight.
		addExtraTopSpace();

		mCurrentContent = getCurrentContent();

		// This throws ClassCastException if the intent carries another configurator type.
		mScreenConfigurator = (ProgramMethodScreenConfigurator)intent.getScreenConfigurator();

		mProgram = mScreenConfigurator.getProgramModel();
		if (mProgram != null) {
			RecommendationTracker tracker = RecommendationsCache.getInstance().getTracker();
			if (tracker.isRecommended(mProgram)) {
				tracker.trackMetadataWatched(mProgram.id);
			}

            mChannel = ChannelsCache.getInstance().getChannel(mProgram);
            mVideoType = mCurrentContent.getCurrentVideoType();
            // An explicit program skips the EPG request, and the strategy is chosen at once with
            // epgExist false.
            onEpgReceived(intent, mChannel, false);
		}
		else {
			mProgram = mCurrentContent.getProgram();
			if (mProgram != null) {
                mChannel = ChannelsCache.getInstance().getChannel(mProgram);
            }
			else if (mCurrentContent != null) {
                mChannel = mCurrentContent.getChannel();
            }
			// When no channel is found, nothing below runs, so no strategy, tabs or logo are
			// created.
			Log.eIf(Log.GL, (mChannel == null), "No channel");

			if (mChannel != null) {
				// The loading state lasts until the callback calls onLoadingCompleted or
				// onLoadingError.
				onLoadingStarted();

                EpgCache.getInstance().getNowProgram(mChannel.id, new EpgCache.EpgCallback2<ProgramModel>() {

                    @Override
                    public void onError(ExceptionWithErrorCode e) {
                        Log.e(Log.CONTROLLER, "Can't get EPG", e);
                        onLoadingError();
                    }

                    @Override
                    public void onReceive(ProgramModel program) {
                        // A program already found through current content is kept; the EPG result
                        // only fills in a missing one.
                        if (mProgram == null) {
                            mProgram = program;
                        }
                        mVideoType = mCurrentContent.getCurrentVideoType();
                        onEpgReceived(intent, mChannel, true);
                        onLoadingCompleted();
                    }
                });
			}
		}
	}

    private void onEpgReceived(GLIntent intent, ChannelModel channel, boolean epgExist) {
        // Worked cases: an explicit program (epgExist false) gets PROGRAM_STRATEGY. Through EPG, a
        // null mProgram gets NO_EPG_PROGRAM_STRATEGY. Through EPG, a program that is not the same
        // instance CurrentContent holds also gets NO_EPG_PROGRAM_STRATEGY.
        mStrategy =  (epgExist) ? ((mProgram != null && mCurrentContent.getProgram() == mProgram) ?
                PROGRAM_STRATEGY : NO_EPG_PROGRAM_STRATEGY) :
                ((mProgram != null) ? PROGRAM_STRATEGY : NO_EPG_PROGRAM_STRATEGY);

        mStrategy.onCreate(intent);
        // The logo height is the top-space height minus two default margins.
        mChannelLogoView = ChannelLogo.create(getTopSpaceHeight() - 2 * MiscHelper.getDefaultMargin(), channel.isFavorite(), R.drawable.favorite_icon);
        mChannelLogoView.setChannel(channel);
        addActor(mChannelLogoView);

        mProgramDataTracker = new ProgramDataTracker(this);
        // The tracker starts hidden, and onActorChanged toggles it on tab changes.
        mProgramDataTracker.setHide(true);
    }

    @Override
	protected int getStartTabIndex() {
		return mStartPosition;
	}

	@Override
	public void onHideView() {
		super.onHideView();
		// Matches subscribe(GLListener.MESSAGE_VIDEO_COMPLETED, GLListener.MESSAGE_CONTENT_CHANGED) in onShowView. The pending task is cancelled so it cannot fire
		// after the screen is hidden.
		unsubscribe(GLListener.MESSAGE_VIDEO_COMPLETED, GLListener.MESSAGE_CONTENT_CHANGED);
		GdxHelper.removeRunnable(mVideoCompletedTask);
	}

	@Override
	public void onActorChanged(int index, int prevIndex, b_2 currentActor, b_2 prevActor) {
		super.onActorChanged(index, prevIndex, currentActor, prevActor);

		if ( mMethodTypes != null && mProgramDataTracker != null ) {
			// The tracker is visible only when the code at prevIndex is TYPE_ARCHIVE.
			mProgramDataTracker.setHide( mMethodTypes.getMethodType(prevIndex) != ProgramMethodTypes.TYPE_ARCHIVE );
		}
	}

    @Override
    public void onShowView() {
        super.onShowView();
        subscribe(GLListener.MESSAGE_VIDEO_COMPLETED, GLListener.MESSAGE_CONTENT_CHANGED);
    }

    @Override
    public void handleMessage(Message msg) {
    	switch (msg.what) {

		case GLListener.MESSAGE_VIDEO_COMPLETED:
			// Removing before posting means a burst of completions leaves one pending task, which
			// runs one delay after the last of them.
			GdxHelper.removeRunnable(mVideoCompletedTask);
			GdxHelper.runOnGdxThread(mVideoCompletedTask, VIDEO_COMPLETED_TASK_DELAY);
			break;

		default:
			// Messages that arrive before a strategy is chosen, such as while EPG is loading, are
			// dropped.
			if (null != mStrategy) {
				mStrategy.handleMessage(msg);
			}
			break;
    	}

    }

    @Override
    public void onLayout(int w, int h) {
    	super.onLayout(w, h);

    	if (mChannelLogoView != null) {
	    	b_2.e layouter = b_2.getLayouter(mChannelLogoView);
			layouter.a(mTitlesHeader);
			layouter.i(this);
			// The logo is moved up by the header's shift to its visible top after being placed
			// against it.
			mChannelLogoView.y -= mTitlesHeader.getShiftToVisibleTop();
    	}

    	if (mProgramDataTracker != null) {
			b_2.e layouter = b_2.getLayouter(mProgramDataTracker.getActor());
			layouter.p();
			layouter.e(this);
    	}
    }

	public void setArchiveProgramList(ProgramList programList) {
		// mProgramDataTracker is created in onEpgReceived, so a call before then throws
		// NullPointerException.
		mProgramDataTracker.setProgram(programList);
	}

	/* ##################################################################################### *
	 * 									STRATEGIES 										(###) *
	 * ##################################################################################### */

    private final Strategy NO_EPG_PROGRAM_STRATEGY = new Strategy() {

		@Override
		public void onCreate(GLIntent intent) {
			mMethodTypes = new ProgramMethodTypes.NoEpgProgramAdapter();
	        mMethodsAdapter = ProgramMethodTabs.createAdapter(mMethodTypes, new ProgramMethodTabs.ChannelFactory(mChannel, ProgramMethodsScreen.this));

			int startType = mScreenConfigurator.getStartType();
	        // This is -1 unless the start type is PLAYER, SHARE, or whichever of VIDEO_SCALING or
	        // CONTINUE_ONTV the device got.
	        mStartPosition = mMethodTypes.getIndexOfMethodType(startType);

	        setAdapter(mMethodsAdapter);
		}

		// Content changes are ignored, so the no-program tab set stays fixed.
		@Override
		public void handleMessage(Message msg) {
		}
    };

    private final Strategy PROGRAM_STRATEGY = new Strategy() {

    	// Recreated on every updateAdapter call with the current channel and program.
    	private ProgramMethodTabs.ProgramFactory mTabFactory;

		@Override
		public void onCreate(GLIntent intent) {
			updateAdapter(false);
		}

		@Override
		public void handleMessage(Message msg) {

	    	switch (msg.what) {

	    	case GLListener.MESSAGE_CONTENT_CHANGED:
	    		// Only TV content with a known program can trigger a rebuild.
	    		if (mProgram == null || !mCurrentContent.isTv()) {
	    			break;
	    		}

	    		ProgramModel newProgram = mCurrentContent.getProgram();
	    		VideoType newVideoType = mCurrentContent.getCurrentVideoType();

		    	// Content on another channel, matched by channelId, leaves the tabs as they are.
		    	if (newProgram != null && newProgram.channelId == mProgram.channelId) {

	    			boolean needUpdate = false;

	    			// refresh program
	    			if (newProgram != mProgram) {
	    				mProgram = newProgram;
	    				needUpdate = true;
	    			}

	    			// refresh videoType
	    			if (mVideoType != newVideoType) {
	    				// Moving between two live types, or between two non-live ones, only
	    				// records the new type; a rebuild needs isLiveType to flip or the program
	    				// instance to change.
	    				if (mVideoType.isLiveType() != newVideoType.isLiveType()) {
	    					needUpdate = true;
	    				}
	    				mVideoType = newVideoType;
	    			}

	    			if (needUpdate) {
	    				updateAdapter(true);
	    			}
	    		}
		        break;
	    	}
		}

		private void updateAdapter(boolean refreshCurrentIndex) {
			updateAdapter(mScreenConfigurator.getStartType(), refreshCurrentIndex);
		}

		private void updateAdapter(int startType, boolean refreshCurrentIndex) {

			// reuse the active player tab in the new adapter
			ProgramPlayerMethod tab = null;
			// On a rebuild, the active page, when it is a ProgramPlayerMethod, is passed to the
			// new ProgramFactory.
			if (refreshCurrentIndex) {
				b_2 actor = getActivePage();
				if (actor instanceof ProgramPlayerMethod) {
					tab = (ProgramPlayerMethod)actor;
				}
			}

			// The tab list is recomputed from the current program, so the start index is looked up
			// again against it.
			mMethodTypes = new ProgramMethodTypes.ProgramAdapter(mChannel, mProgram, mCurrentContent, mScreenConfigurator.isShowArchive());
			mTabFactory = new ProgramMethodTabs.ProgramFactory(mChannel, mProgram, ProgramMethodsScreen.this, tab);
			mStartPosition = mMethodTypes.getIndexOfMethodType(startType);
			mMethodsAdapter = ProgramMethodTabs.createAdapter(mMethodTypes, mTabFactory);
			setAdapter(mMethodsAdapter);
		}

    };

}
