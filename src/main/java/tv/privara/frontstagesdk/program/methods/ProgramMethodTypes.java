/*
 * Builds the ordered list of TYPE_* codes that a program screen turns into tabs, where a code's
 * position in the list is its tab position. The abstract Adapter holds the list and answers count,
 * position-to-code and code-to-position lookups. Each subclass fills the list once from its
 * constructor. ProgramAdapter picks codes from whether the program is the one playing now, the
 * current video type, the program's type code, device kind, trial mode and policy flags.
 * NoEpgProgramAdapter uses only device kind, trial mode and policies.
 */
package tv.privara.frontstagesdk.program.methods;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

import tv.privara.frontstagesdk.Policies;
import tv.privara.frontstagesdk.TheApplication;
import tv.privara.frontstagesdk.model.ChannelModel;
import tv.privara.frontstagesdk.model.ProgramModel;
import tv.privara.frontstagesdk.model.TrackType;
import tv.privara.frontstagesdk.util.PvrChecker;
import tv.privara.frontstagesdk.watching.content.refactoring.VideoType;
import tv.privara.frontstagesdk.watching.content.refactoring.current.CurrentContent;

public class ProgramMethodTypes {

	/**
	 * These codes are what mTypes stores, so each value must stay distinct for
	 * getIndexOfMethodType to find a single tab.
	 */
	public static final int
		TYPE_ARCHIVE = 0,
		TYPE_RENT = 1,
		TYPE_PLAYER = 2,
		TYPE_RECORD = 3,
		TYPE_DESCRIPTION = 4,
		TYPE_VIDEO_SCALING = 5,
		TYPE_SHARE = 6,
		TYPE_QUALITY = 7,
		TYPE_SUBTITLES = 8,
		TYPE_AUDIOTRACKS = 9,
		TYPE_SO = 10,
		TYPE_REMIND = 11,
		TYPE_CONTINUE_ONTV = 12;

    /**
     * Source-retained marker annotation with no runtime effect.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface TYPE {}

    public static abstract class Adapter {

    	/**
    	 * Codes in tab order. In every list built in this file a code is added at most once, so
    	 * indexOf returns its only position.
    	 */
    	protected List<Integer> mTypes = new ArrayList<Integer>();

    	public int getCount() {
    		return mTypes.size();
    	}

    	/**
    	 * A position outside 0..getCount()-1 throws IndexOutOfBoundsException from List.get.
    	 */
    	public int getMethodType(int position) {
    		return mTypes.get(position);
    	}

    	/**
    	 * Returns -1 when the code is absent; for example, TYPE_RECORD is never present for the
    	 * program now playing.
    	 */
    	public int getIndexOfMethodType(int type) {
    		return mTypes.indexOf(type);
    	}
    }

    public static class ProgramAdapter extends Adapter {

    	private final ChannelModel mChannelModel;
    	private final ProgramModel mProgramModel;
    	private final CurrentContent mCurrentContent;
    	private final boolean mShowArchive;

    	public ProgramAdapter(ChannelModel chnModel, ProgramModel prgModel, CurrentContent currentContent, boolean showArchive) {
    		mChannelModel = chnModel;
    		mProgramModel = prgModel;
    		mCurrentContent = currentContent;
    		mShowArchive = showArchive;
    		fillTypes();
    	}

    	private void fillTypes() {
    		// This is a reference comparison: only the very ProgramModel instance held by
    		// CurrentContent counts as now playing, not an equal copy.
    		boolean isNowProgram = mCurrentContent.getProgram() == mProgramModel;
    		// The archive tab needs both the caller's flag and channel PVR support, and only the
    		// ProgramNow branch reads it.
    		boolean isArchiveEnabled = mShowArchive && mChannelModel.isPvrEnabled();
    		boolean isStb = TheApplication.isStb();
    		Policies policies = TheApplication.getPolicies();
    		boolean isTrial = TheApplication.isTrialMode();

    		if (isNowProgram) {

    			// A video type with no case here adds nothing, leaving getCount() at 0.
    			switch (mCurrentContent.getCurrentVideoType()) {
    			// Example: a non-STB device outside trial, archive enabled, reminders and
    			// follow-me allowed, sharing off and no tracks gives ARCHIVE, REMIND, PLAYER,
    			// DESCRIPTION, CONTINUE_ONTV, so getCount() is 5.
    			case ProgramNow:

    				if (isArchiveEnabled) {
    					mTypes.add(TYPE_ARCHIVE);
    				}

    				if (policies.isRemindsAllowed() && !isTrial) {
    					mTypes.add(TYPE_REMIND);
    				}

    				if (TheApplication.isStb()) {
	    				PvrChecker.PvrType pvrType = PvrChecker.PvrType.SO;
						if (PvrChecker.isPvrEnabled(mChannelModel, mProgramModel, pvrType)) {
		    				mTypes.add(TYPE_SO);
		    			}
    				}

    				mTypes.add(TYPE_PLAYER);
    				mTypes.add(TYPE_DESCRIPTION);

    				if (isStb) {
	    				mTypes.add(TYPE_VIDEO_SCALING);
    				}
    				if (mChannelModel.hasTracks(TrackType.Subtitles,  null)) {
    					mTypes.add(TYPE_SUBTITLES);
    				}
    				// Audio tracks are checked against the current content, while the subtitle
    				// check above passes null.
    				if (mChannelModel.hasTracks(TrackType.Audio, mCurrentContent)) {
    					mTypes.add(TYPE_AUDIOTRACKS);
    				}

    				// CONTINUE_ONTV is added only off STB and outside trial mode, so it never
    				// appears together with TYPE_SO.
    				if (!TheApplication.isStb() && policies.isFollowMeAllowed() && !isTrial) {
    					mTypes.add(TYPE_CONTINUE_ONTV);
    				}

    				if (policies.isSharingEnabled()) {
	    				mTypes.add(TYPE_SHARE);
    				}

    				break;

    			// These types get the live list without ARCHIVE, TYPE_SO and CONTINUE_ONTV.
    			case RecorderProgram:
    			case ProgramSO:
    			case ProgramLxdtv:
	    			if (policies.isRemindsAllowed() && !isTrial) {
	    				mTypes.add(TYPE_REMIND);
	    			}

					mTypes.add(TYPE_PLAYER);
					mTypes.add(TYPE_DESCRIPTION);

					if (isStb) {
						mTypes.add(TYPE_VIDEO_SCALING);
					}

					if (mChannelModel.hasTracks(TrackType.Subtitles,  null)) {
						mTypes.add(TYPE_SUBTITLES);
					}
					if (mChannelModel.hasTracks(TrackType.Audio, mCurrentContent)) {
						mTypes.add(TYPE_AUDIOTRACKS);
					}

    				if (policies.isSharingEnabled()) {
    					mTypes.add(TYPE_SHARE);
    				}
    				break;
    			}
    		}
    		else {
    			// A program that is not playing now has no PLAYER tab, and any type code other
    			// than 2 or 0 leaves the list empty.
    			int programType = mProgramModel.getType();
    			switch (programType) {
    			case 2:
    				if (policies.isRemindsAllowed() && !isTrial) {
	    				mTypes.add(TYPE_REMIND);
    				}
	    			// RECORD is added only when PvrChecker allows the PVR kind for this channel
	    			// and program.
	    			if (PvrChecker.isPvrEnabled(mChannelModel, mProgramModel, PvrChecker.PvrType.PVR)) {
	    				mTypes.add(TYPE_RECORD);
	    			}
    				mTypes.add(TYPE_DESCRIPTION);
    				if (mChannelModel.hasTracks(TrackType.Subtitles,  null)) {
    					mTypes.add(TYPE_SUBTITLES);
    				}
    				if (mChannelModel.hasTracks(TrackType.Audio, null)) {
    					mTypes.add(TYPE_AUDIOTRACKS);
    				}
    				if (policies.isSharingEnabled()) {
	    				mTypes.add(TYPE_SHARE);
    				}
    				break;
    			case 0:
    				if (policies.isRemindsAllowed() && !isTrial) {
	    				mTypes.add(TYPE_REMIND);
    				}
    				// RENT depends on the LXDTV kind, and this branch adds no share tab.
    				if (PvrChecker.isPvrEnabled(mChannelModel, mProgramModel, PvrChecker.PvrType.LXDTV)) {
    					mTypes.add(TYPE_RENT);
    				}

    				mTypes.add(TYPE_DESCRIPTION);

    				if (mChannelModel.hasTracks(TrackType.Subtitles,  null)) {
    					mTypes.add(TYPE_SUBTITLES);
    				}
    				if (mChannelModel.hasTracks(TrackType.Audio, null)) {
    					mTypes.add(TYPE_AUDIOTRACKS);
    				}

    				break;
    			}
    		}
    	}
    }

    /**
     * Example: a non-STB device in trial mode with sharing enabled gets PLAYER, SHARE, because
     * CONTINUE_ONTV needs trial mode off.
     */
    public static class NoEpgProgramAdapter extends Adapter {

    	public NoEpgProgramAdapter() {
			fillTypes();
    	}

    	private void fillTypes() {
    		boolean isTrial = TheApplication.isTrialMode();

    		mTypes.add(TYPE_PLAYER);

    		if (TheApplication.isStb()) {
    			mTypes.add(TYPE_VIDEO_SCALING);
    		}
    		if (!TheApplication.isStb() && TheApplication.getPolicies().isFollowMeAllowed() && !isTrial) {
				mTypes.add(TYPE_CONTINUE_ONTV);
			}
    		if (TheApplication.getPolicies().isSharingEnabled()) {
    			mTypes.add(TYPE_SHARE);
    		}
    	}
    }

}
