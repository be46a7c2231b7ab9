/*
 * Subtitle selector for the current content, built on the channel's subtitle tracks. The language
 * list gets an extra subtitles-off entry carrying a sentinel code. Choosing a track turns ID3
 * subtitles on unless its code is empty or that sentinel. The current selection is read back from
 * the ID3 flag when the list has exactly two entries.
 */
package tv.privara.frontstagesdk.program.methods;

import android.text.TextUtils;

import java.util.List;

import tv.privara.frontstagesdk.R;
import tv.privara.frontstagesdk.model.ChannelModel;
import tv.privara.frontstagesdk.model.LanguageTrackInfo;
import tv.privara.frontstagesdk.model.TrackType;
import tv.privara.frontstagesdk.model.Tracks;
import tv.privara.frontstagesdk.tabs.LanguageTrackSelectTab;
import tv.privara.frontstagesdk.util.Log;
import tv.privara.frontstagesdk.util.TextHelper;
import tv.privara.frontstagesdk.watching.content.refactoring.current.CurrentContent;

public class ProgramSubtitleSelectTab extends LanguageTrackSelectTab {
	public ProgramSubtitleSelectTab(CurrentContent curContent, ChannelModel channelModel) {
		super(channelModel.getTracks(TrackType.Subtitles), curContent);
    }
	
	public static String getNoSubsIso3Code() {
		return "no_subs_code";
	}

	/**
	 * A null or empty code counts as no subtitles, as does the sentinel compared ignoring case.
	 */
	public static boolean isNoSubsIso3Code(String langIso3Code) {
		return TextUtils.isEmpty(langIso3Code) || getNoSubsIso3Code().equalsIgnoreCase(langIso3Code);
	}
	
	@Override
	protected String getCurrentLanguageTrackInfoCodeIS03() {
		final List<LanguageTrackInfo> subsList = getLangs();
		
		if (subsList != null) {
			Log.eIf(Log.GL, subsList.size() != 2, "Unexpected subs amount");
			// Two entries are, for example, one track plus the off entry. Any other size logs an
			// error and falls back to the parent's lookup.
			if (subsList.size() == 2) {
				// First entry while ID3 subtitles are on, second one otherwise
				final int i = mCurrentContent.isID3SubtitlesEnabled() ? 0 : 1;
				return subsList.get(i).mIso6393Code;
			}
		}
		return super.getCurrentLanguageTrackInfoCodeIS03();
	}
	
	@Override
	protected List<LanguageTrackInfo> getLanguageList(Tracks tracks) {
		final List<LanguageTrackInfo> subsList = tracks.getTracks(null);
		if (mCurrentContent != null) {
			// The off entry is appended only when mCurrentContent is set.
			subsList.add(new LanguageTrackInfo(null, null, getNoSubsIso3Code(), TextHelper.getString(R.string.subtitles_off)));
		}
		return subsList;
	}
	
	@Override
	protected void setLanguageTrackInfo(LanguageTrackInfo track) {
		mCurrentContent.setID3Subtitle(!isNoSubsIso3Code(track.mIso6393Code));
		onNewTrackChanged(track.mIso6393Code);
	}
}
