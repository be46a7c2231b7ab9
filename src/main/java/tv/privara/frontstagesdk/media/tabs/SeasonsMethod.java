/*
 * Lists a VOD item's seasons in a tab and opens EpisodesScreen for the chosen season. The
 * constructor asks VodCache for the seasons, passing itself as the receiver, and blocks the UI.
 * onReceive fills the list and preselects the season that matches the current episode, while
 * onError shows the error; both unblock the UI. A selection starts EpisodesScreen with the chosen
 * season, the current episode and the listener given to the constructor.
 */
package tv.privara.frontstagesdk.media.tabs;

import java.util.List;

import tv.privara.frontstagesdk.GLListener;
import tv.privara.frontstagesdk.R;
import tv.privara.frontstagesdk.cache.vod.VodCache;
import tv.privara.frontstagesdk.media.svod.EpisodesScreen;
import tv.privara.frontstagesdk.model.Season;
import tv.privara.frontstagesdk.model.Series;
import tv.privara.frontstagesdk.model.VODItemModel;
import tv.privara.frontstagesdk.tabs.AbstractSelectTab;
import tv.privara.frontstagesdk.util.ExceptionWithErrorCode;
import tv.privara.frontstagesdk.util.TextHelper;
import tv.privara.frontstagesdk.widget.SingleChoiceList;
import tv.privara.frontstagesdk.widget.message.PopupMessage;
import tv.privara.frontstagesdk.widget.message.PopupMessagesController;

/**
 * Tab listing the seasons of a VOD item; selecting a season opens EpisodesScreen for it.
 * The season of the current episode, if any, is preselected.
 */
public class SeasonsMethod extends AbstractSelectTab<Season> implements VodCache.ResultReceiver<List<Season>> {

    private final GLListener mGlListener;
    private final VODItemModel mVodItem;
    private final Series mEpisode;
    private final EpisodesScreen.EpisodeSelectedListener mEpisodeSelectedListener;

    /**
     * @param glListener - screen launcher
     * @param vodItem - the currently displayed VOD
     * @param episode - the current episode, may be null
     * @param listener - passed on to EpisodesScreen
     */
    public SeasonsMethod(GLListener glListener, VODItemModel vodItem, Series episode,
                         EpisodesScreen.EpisodeSelectedListener listener) {
        setShowCheck(false);
        // Picking the already selected season is allowed, so the preselected season's episodes can
        // still be opened.
        setCanSelectAlreadySelected(true);
        mGlListener = glListener;
        mVodItem = vodItem;
        mEpisode = episode;
        mEpisodeSelectedListener = listener;
        // The request is sent before blockUI, and both callbacks unblock, so the UI stays blocked
        // until one of them runs.
        VodCache.getInstance().getSeasons(vodItem, this);
        blockUI();
    }

    @Override
    public String getTitle(Season season, int position) {
        return TextHelper.upperCaseString(TextHelper.getFmtString(R.string.svod_season,
                new Object[]{Integer.valueOf(season.getNumber())}));
    }

    @Override
    protected boolean onChoiceSelectedInternal(SingleChoiceList<Season> list, int position, Season season) {
        mGlListener.startScreen(EpisodesScreen.createIntent(mVodItem, season, mEpisode, mEpisodeSelectedListener));
        return false;
    }

    @Override
    public void onReceive(List<Season> list) {
        Season selected = null;
        if (mEpisode != null) {
            // A null episode, or no season with a matching number, leaves selected null.
            selected = Season.findByNumber(list, mEpisode.seasonNumber);
        }
        setItems(list, selected, true);
        unblockUI();
    }

    @Override
    public void onError(ExceptionWithErrorCode error) {
        unblockUI();
        PopupMessagesController.show(error, PopupMessage.PopupType.SCREEN);
    }
}
