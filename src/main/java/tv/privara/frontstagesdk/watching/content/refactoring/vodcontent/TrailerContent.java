/*
 * Plays a VOD item's trailer as a piece of watchable content. prepare asks the VOD service to
 * prepare the trailer and reports either an error or readiness through the inherited
 * notify/prepared calls. The URL played is the item's srcTrailerFile. When playback completes, a
 * channel is restarted and the asset screen may be reopened.
 */
package tv.privara.frontstagesdk.watching.content.refactoring.vodcontent;

import tv.privara.frontstagesdk.GLListener;
import tv.privara.frontstagesdk.cache.vod.services.AbstractVodService;
import tv.privara.frontstagesdk.model.VODItemModel;
import tv.privara.frontstagesdk.util.ExceptionWithErrorCode;
import tv.privara.frontstagesdk.watching.WatchingControllerImpl;
import tv.privara.frontstagesdk.watching.content.refactoring.VideoType;

public class TrailerContent extends AbstractVodContent {

    public TrailerContent(WatchingControllerImpl watchingController, VODItemModel vodItem) {
        // The third constructor argument is always null for trailers.
        super(watchingController, vodItem, null);
    }

    @Override
    public void completeVideo(boolean showPreviousScreen) {
        VODItemModel vodItem = getVodItem();
        WatchingControllerImpl wc = getWatchingController();
        // Read before playLastOrAnyAvailableChannel runs, so the check sees the layer that was
        // active when the trailer finished.
        boolean fromAssetScreen = wc.getGLListener().getCurrentLayer() ==  GLListener.LayerType.WATCHING;
        wc.playLastOrAnyAvailableChannel(false);
        // The asset screen is skipped only when showPreviousScreen is requested and the current
        // layer was not WATCHING.
        if (showPreviousScreen && !fromAssetScreen) return;
        startClearTopIntent(GLListener.getScreenFactory().createAssetScreenIntent(vodItem, false));
    }

    @Override
    public VideoType getVideoType() {
        return VideoType.VodTrailer;
    }

    @Override
    public String getVideoUrl() {
        return getVodItem().srcTrailerFile;
    }

    @Override
    public boolean isTrailer() {
        return true;
    }

    @Override
    protected void onVideoPrepared() {
        super.onVideoPrepared();
        // Passing true marks the prepared video to the service as a trailer.
        notifyServiceVideoPrepared(true);
    }

    @Override
    protected void prepare() {
        super.prepare();
        final VODItemModel item = getVodItem();
        getVodService().prepareTrailer(item, new AbstractVodService.VodTrailerCallback() {
            @Override
            public void onError(VODItemModel vod, ExceptionWithErrorCode e) {
                notifyError(e);
            }

            @Override
            public void onTrailerUrl(VODItemModel vod) {
                contentPrepared();
            }
        });
    }
}
