/*
 * Entry points for starting playback of each kind of content: channels, programs, movies,
 * trailers, series and PVR orders. It also exposes the CurrentContent being watched, which
 * TrackRetriever uses to filter tracks.
 */
package tv.privara.frontstagesdk.watching;

import tv.privara.frontstagesdk.model.ChannelModel;
import tv.privara.frontstagesdk.model.PricingMatrix;
import tv.privara.frontstagesdk.model.ProgramModel;
import tv.privara.frontstagesdk.model.PvrOrderModel;
import tv.privara.frontstagesdk.model.Series;
import tv.privara.frontstagesdk.model.VODItemModel;
import tv.privara.frontstagesdk.watching.content.refactoring.current.CurrentContent;

public interface WatchingController {
    CurrentContent getCurrentContent();

    void playAnyAvailableChannel();

    void playLastOrAnyAvailableChannel(boolean isLogin);

    void playChannel(final ChannelModel channel, final boolean sendError);

    void playProgram(final ProgramModel program, final boolean notifyUIOnError);

    void playMovie(VODItemModel vodItemModel, PricingMatrix pricingMatrix, boolean fromMyAccount);

    void playTrailer(VODItemModel trailer, boolean fromMyAccount);

    void playSeries(VODItemModel tvSeries, Series selectedSeries, boolean ignoreDVRCurrentContentCheck);

    void playPVROrder(final PvrOrderModel pvrOrder, final boolean reloadRecordings);
}
