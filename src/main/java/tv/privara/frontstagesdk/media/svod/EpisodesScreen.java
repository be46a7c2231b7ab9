/*
 * Shows a VOD item's episodes grouped into season tabs and reports the user's choice back through
 * a listener. createIntent packs the item, the starting season, the current episode and the
 * listener into a ScreenConfigurator, which the screen reads back through getScreenConfiguration.
 * onCreate fills the labels, enters the loading state and asks VodCache for a map of seasons to
 * episodes. On success setAdapter builds the tabs, picks the opening one and ends loading; on
 * failure the error is shown as a popup. Each tab holds a selectable episode list whose selection
 * goes to the listener, and the listener decides whether the screen closes.
 */
package tv.privara.frontstagesdk.media.svod;

import com.badlogic.gdx.k.a.b_2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import tv.privara.frontstagesdk.AbstractScreen;
import tv.privara.frontstagesdk.GLIntent;
import tv.privara.frontstagesdk.GLListener;
import tv.privara.frontstagesdk.R;
import tv.privara.frontstagesdk.cache.vod.VodCache;
import tv.privara.frontstagesdk.media.common.ContentLabelsGroup;
import tv.privara.frontstagesdk.model.Season;
import tv.privara.frontstagesdk.model.Series;
import tv.privara.frontstagesdk.model.VODItemModel;
import tv.privara.frontstagesdk.tabs.AbstractSelectTab;
import tv.privara.frontstagesdk.tabs.AbstractTabScreen;
import tv.privara.frontstagesdk.util.ExceptionWithErrorCode;
import tv.privara.frontstagesdk.util.TextHelper;
import tv.privara.frontstagesdk.widget.SingleChoiceList;
import tv.privara.frontstagesdk.widget.message.PopupMessage;
import tv.privara.frontstagesdk.widget.message.PopupMessagesController;

/**
 * A screen that displays the episodes of a VOD item, one tab per season.
 */
public class EpisodesScreen extends AbstractTabScreen {

    /**
     * Creates the intent for launching EpisodesScreen
     * @param vodItem - the vod to show episodes for
     * @param season - the season tab to open first, may be null
     * @param selectedEpisode - the currently selected episode
     * @param episodeSelectedListener - callback to be notified when user has selected the episode to watch.
     */
    public static GLIntent createIntent(VODItemModel vodItem, Season season, Series selectedEpisode, EpisodesScreen.EpisodeSelectedListener episodeSelectedListener) {
        // Each setter stores one value and returns the same configurator, so the chain builds a
        // single object that travels with the intent.
        return new GLIntent(EpisodesScreen.class, new EpisodesScreen.ScreenConfigurator().setVodItem(vodItem).setEpisode(selectedEpisode).setSeason(season).setEpisodeSelectedListener(episodeSelectedListener));
    }

    /**
     * Carries the launch parameters from createIntent to the screen instance; any field whose
     * setter is not called stays null.
     */
    public static class ScreenConfigurator implements AbstractScreen.ScreenConfigurator {
        VODItemModel mVodItem;
        Series mEpisode;
        Season mSeason;
        EpisodesScreen.EpisodeSelectedListener mEpisodeSelectedListener;

        public VODItemModel getVodItem() {
            return mVodItem;
        }

        public EpisodesScreen.ScreenConfigurator setVodItem(VODItemModel data) {
            this.mVodItem = data;
            return this;
        }

        public Series getEpisode() {
            return mEpisode;
        }

        public EpisodesScreen.ScreenConfigurator setEpisode(Series data) {
            this.mEpisode = data;
            return this;
        }

        public Season getSeason() {
            return mSeason;
        }

        public EpisodesScreen.ScreenConfigurator setSeason(Season data) {
            this.mSeason = data;
            return this;
        }

        public EpisodesScreen.EpisodeSelectedListener getEpisodeSelectedListener() {
            return mEpisodeSelectedListener;
        }

        public EpisodesScreen.ScreenConfigurator setEpisodeSelectedListener(EpisodesScreen.EpisodeSelectedListener data) {
            this.mEpisodeSelectedListener = data;
            return this;
        }
    }

    public EpisodesScreen(GLListener glListener) {
        super(glListener);
    }

    @Override
    protected EpisodesScreen.ScreenConfigurator getScreenConfiguration() {
        // Narrows the base configuration to this screen's configurator; the cast holds when the
        // screen was started with an intent from createIntent.
        return (EpisodesScreen.ScreenConfigurator)super.getScreenConfiguration();
    }

    @Override
    public boolean onBackPressed() {
        // The configured listener is told about the back press before the base class handles it,
        // so a listener must be supplied; the base result decides the return value.
        getScreenConfiguration().getEpisodeSelectedListener().onBackPressed();
        return super.onBackPressed();
    }

    @Override
    public void onCreate(GLIntent intent) {
        super.onCreate(intent);

        setLayoutWithGravity(true);
        addExtraTopSpace();
        // The labels show the VOD name and the current episode, both taken from the configurator.
        ContentLabelsGroup label = ContentLabelsGroup.inside(this);
        label.addVodName(getScreenConfiguration().getVodItem());
        label.addEpisodeLabel(getScreenConfiguration().getEpisode());
        // Loading starts before the asynchronous request, and only setAdapter or onError below
        // ends it.
        onLoadingStarted();

        // The cache answers through this receiver: onReceive hands the whole season map to
        // setAdapter, and onError leaves the loading state and shows the error as a screen popup.
        VodCache.getInstance().getEpisodesBySeasons(getScreenConfiguration().getVodItem(), new VodCache.ResultReceiver<Map<Season, List<Series>>>() {

            @Override
            public void onReceive(Map<Season, List<Series>> map) {
                setAdapter(map);
            }

            @Override
            public void onError(ExceptionWithErrorCode error) {
                onLoadingError();
                PopupMessagesController.show(error, PopupMessage.PopupType.SCREEN);
            }
        });
    }

    /**
     * Tab order follows the map's key iteration order; the keys are copied into a list so that
     * tabs can be looked up by index.
     */
    public void setAdapter(final Map<Season, List<Series>> map) {
        final List<Season> seasons = new ArrayList<Season>(map.keySet());

        // The opening tab is chosen in this order: the season passed in the configurator, else the
        // season whose number matches the current episode's seasonNumber, else tab 0. Example:
        // seasons 1, 2 and 3, no season passed and the episode in season 2 gives defaultTab 1.
        int defaultTab = 0;
        if (getScreenConfiguration().getSeason() != null) {
            Season season = getScreenConfiguration().getSeason();
            defaultTab = seasons.indexOf(season);
        } else {
            Season season = Season.findByNumber(seasons, getScreenConfiguration().getEpisode().seasonNumber);
            // findByNumber can return null when no season has that number, and then defaultTab
            // stays 0.
            if (season != null) {
                defaultTab = seasons.indexOf(season);
            }
        }
        // Every adapter method reads the seasons list and the map captured above, so the tabs show
        // the data of this one load.
        setAdapter(new AbstractTabScreen.TabAdapter() {

            @Override
            public Season getItem(int index) {
                return seasons.get(index);
            }

            @Override
            public int getItemCount() {
                return seasons.size();
            }

            @Override
            public String getPageTitle(int index) {
                // The tab title is the season format string filled with the season's number, then
                // upper-cased.
                return TextHelper.upperCaseString(TextHelper.getFmtString(R.string.svod_season,
                        new Object[]{Integer.valueOf(getItem(index).getNumber())}));
            }

            @Override
            public b_2 getActor(final int index, b_2 view) {
                // A new episode list is built only when no view is passed in; a view that is
                // passed in is returned unchanged.
                if (view == null) {
                    view = new AbstractSelectTab<Series>() {
                        {
                            // The instance initializer fills the list with this season's episodes
                            // from the map and passes the configured current episode as the
                            // selection.
                            setShowCheck(false);
                            setItems(map.get(getItem(index)), getScreenConfiguration().getEpisode(), true);
                        }

                        @Override
                        protected boolean onChoiceSelectedInternal(SingleChoiceList<Series> list, int position, Series episode) {
                            // The listener decides: true closes this screen and false keeps it
                            // open; the method returns false either way.
                            if (getScreenConfiguration().getEpisodeSelectedListener().onEpisodeSelected(episode)) {
                                close();
                            }
                            return false;
                        }

                        @Override
                        public String getTitle(Series episode, int position) {
                            // Example: episode 3 named "Pilot" gives "03  PILOT"; %02d pads
                            // numbers below 10 with a zero, and two spaces separate the number
                            // from the name.
                            return TextHelper.upperCaseString(String.format("%02d  %s", episode.number, episode.name));
                        }
                    };
                }

                return view;
            }
        }, defaultTab);
        // Loading ends only after the adapter is set with the tab chosen above.
        onLoadingCompleted();
    }

    /**
     * Implemented by whoever calls createIntent; both methods are called on the configured
     * listener without a null check.
     */
    public interface EpisodeSelectedListener {
        /**
         * A callback to be notified when user has selected an episode.
         * @param newEpisode - the selected episode
         * @return true if the episodes screen should be closed
         */
        boolean onEpisodeSelected(Series newEpisode);

        /**
         * Called from the screen's onBackPressed before the base back handling runs.
         */
        void onBackPressed();
    }
}
