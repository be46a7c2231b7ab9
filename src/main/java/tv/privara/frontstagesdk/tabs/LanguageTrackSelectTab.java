/*
 * Shows a single-choice list of language tracks of one TrackType for the current content, and asks
 * CurrentContent to switch track when a row is chosen. The constructor builds the list from a
 * Tracks object and preselects the entry whose mIso6393Code matches the track CurrentContent
 * reports, or the Tracks default when there is no current content. A choice blocks the UI and
 * calls CurrentContent.setTrack. The track-change listener then calls onNewTrackChanged, which
 * unblocks the UI and moves the selection to the code that was applied. Each time the tab is
 * shown, the selection is read again from CurrentContent.
 */
package tv.privara.frontstagesdk.tabs;

import java.util.List;

import tv.privara.frontstagesdk.model.ChannelModel;
import tv.privara.frontstagesdk.model.LanguageTrackInfo;
import tv.privara.frontstagesdk.model.TrackModel;
import tv.privara.frontstagesdk.model.TrackType;
import tv.privara.frontstagesdk.model.Tracks;
import tv.privara.frontstagesdk.program.methods.ProgramSubtitleSelectTab;
import tv.privara.frontstagesdk.util.Log;
import tv.privara.frontstagesdk.util.TextHelper;
import tv.privara.frontstagesdk.watching.content.refactoring.AbstractVideoContent;
import tv.privara.frontstagesdk.watching.content.refactoring.current.CurrentContent;
import tv.privara.frontstagesdk.widget.SingleChoiceList;

public class LanguageTrackSelectTab extends AbstractSelectTab<LanguageTrackInfo> {
	
	private String mDefaultTrackCode;
	private List<LanguageTrackInfo> mLangList;
	/**
	 * May be null. In that case preselection falls back to mDefaultTrackCode and choosing a row
	 * does nothing.
	 */
	protected final CurrentContent mCurrentContent;
	
	private TrackType mTrackType;
	
	public LanguageTrackSelectTab(final Tracks tracks, CurrentContent currentContent) {
		super();
		setShowCheck(false);
		// These fields must be set before init runs, because init reads them through
		// getLanguageList and getCurrentLanguageTrackInfoCodeIS03, which subclasses may override.
		mTrackType = tracks.getTrackType();
		mDefaultTrackCode = tracks.getDefaultTrack();
		mCurrentContent = currentContent;
		init(tracks);
	}

	/**
	 * Linear, case-insensitive search on mIso6393Code that returns the first match or null, so
	 * "ENG" finds an entry holding "eng".
	 */
	private LanguageTrackInfo getLanguageTrackInfoByCodeISO3(String codeISO3) {
		for (LanguageTrackInfo info : mLangList) {
			if (TextHelper.equalsIc(info.mIso6393Code, codeISO3)) {
				return info;
			}
		}
		return null;
	}
	
	private void init(final Tracks tracks) {
		mLangList = getLanguageList(tracks);
		String codeISO03 = getCurrentLanguageTrackInfoCodeIS03();
		// Stays null when no entry matches, and is passed to setItems as is.
		LanguageTrackInfo selectedInfo = getLanguageTrackInfoByCodeISO3(codeISO03);

		setItems(mLangList, selectedInfo, true);
	}
	
	public static LanguageTrackSelectTab makeAudioTrackSelectTab(CurrentContent currentContent, TrackModel trackModel) {
		return new LanguageTrackSelectTab(trackModel.getTracks(TrackType.Audio), currentContent);
	}
	
	/**
	 * The return type requires ProgramSubtitleSelectTab to be a subclass, and it is built from the
	 * ChannelModel instead of a TrackModel.
	 */
	public static LanguageTrackSelectTab makeProgramSubtitleTrackSelectTab(CurrentContent currentContent, ChannelModel channelModel) {
		return new ProgramSubtitleSelectTab(currentContent, channelModel);
	}
	
	public static LanguageTrackSelectTab makeSubtitleTrackSelectTab(CurrentContent currentContent, TrackModel trackModel) {
		return new LanguageTrackSelectTab(trackModel.getTracks(TrackType.Subtitles), currentContent);
	}
	
	/**
	 * Without current content the choice is ignored and the UI is never blocked. Otherwise the UI
	 * stays blocked until onNewTrackChanged runs.
	 */
	private void setTrack(final LanguageTrackInfo future) {
		if (mCurrentContent == null) {
			return;
		}
		blockUI();
		Log.d(Log.PLAYBACK, "setLanguageTrack new = ", future);
		setLanguageTrackInfo(future);
	}
	
	protected String getCurrentLanguageTrackInfoCodeIS03() {
		if (mCurrentContent == null) {
			return mDefaultTrackCode;
		} else {
			return mCurrentContent.getSelectedTrack(mTrackType);
		}
	}
	
	protected final List<LanguageTrackInfo> getLangs() {
		return mLangList;
	}
	
	/**
	 * Overridable hook. The default lets Tracks build the list for mCurrentContent, which may be
	 * null.
	 */
	protected List<LanguageTrackInfo> getLanguageList(final Tracks tracks) {
		return tracks.getTracks(mCurrentContent);
	}

    @Override
	public String getTitle(LanguageTrackInfo provider, int index) {
		return TextHelper.upperCaseString(provider.mName);
	}
    
    @Override
    protected boolean onChoiceSelectedInternal(SingleChoiceList<LanguageTrackInfo> choiceList, 
			int position, LanguageTrackInfo item) {
		// Only requests the change. The row is re-selected later in onNewTrackChanged from the
		// code reported back.
		setTrack(item);
    	return true;
	}
	
    /**
     * Unblocks first so the UI is released whatever the outcome. A null code leaves the selection
     * unchanged, and a code with no matching entry only logs an error.
     */
    protected void onNewTrackChanged(String codeISO3) {
		unblockUI();
		
		Log.d(Log.PLAYBACK, "codeISO3 set = ", codeISO3);
		if (codeISO3 != null) {
			LanguageTrackInfo newTrackInfo = getLanguageTrackInfoByCodeISO3(codeISO3);
			if (newTrackInfo != null) {
				setSelectedIndex(mLangList.indexOf(newTrackInfo), true);
			} else {
				Log.e(Log.PLAYBACK, "vodItem has no trackInfo with codeISO3 ", codeISO3);
			}
		}
    }
	
	@Override
	public void onTabHide() {}

	@Override
	public void onTabShown() {
    	// Read again because the track may have changed while hidden. If nothing matches,
    	// selectedInfo is null and indexOf returns -1.
    	String newCodeISO3 = getCurrentLanguageTrackInfoCodeIS03();
		if (newCodeISO3 != null) {
			LanguageTrackInfo selectedInfo = getLanguageTrackInfoByCodeISO3(newCodeISO3);
			setSelectedIndex(mLangList.indexOf(selectedInfo), true);
		}
		// Also releases a UI that a pending setTrack left blocked.
		unblockUI();
	}

	protected void setLanguageTrackInfo(LanguageTrackInfo item) {
		// The listener is what ends the blocked state started in setTrack. The item must not be
		// null, since its code is read here.
		mCurrentContent.setTrack(mTrackType, item.mIso6393Code, new AbstractVideoContent.TrackChangeListener() {
            @Override
            public void onTrackChanged(TrackType trackType, String code) {
                onNewTrackChanged(code);
            }
        });
	}
}
