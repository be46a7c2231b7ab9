/*
 * Chooses the concrete content class for each kind of model and binds it to the single
 * WatchingControllerImpl passed in. Channels become NowProgramContent when the EPG cache has a
 * state other than NO_EPG, and ChannelContent otherwise. Programs of type 1 become SoPvrContent
 * and all other programs become FullProgramPvrContent, with the channel looked up in
 * ChannelsCache. PVR orders are first turned into a ProgramModel, and movies, series and trailers
 * map straight to their VOD classes. Each call builds a new instance.
 */
package tv.privara.frontstagesdk.watching.content.refactoring;

import tv.privara.frontstagesdk.cache.ChannelsCache;
import tv.privara.frontstagesdk.cache.epg.EpgCache;
import tv.privara.frontstagesdk.model.ChannelModel;
import tv.privara.frontstagesdk.model.PricingMatrix;
import tv.privara.frontstagesdk.model.ProgramModel;
import tv.privara.frontstagesdk.model.PvrOrderModel;
import tv.privara.frontstagesdk.model.Series;
import tv.privara.frontstagesdk.model.VODItemModel;
import tv.privara.frontstagesdk.watching.WatchingControllerImpl;
import tv.privara.frontstagesdk.watching.content.refactoring.tvcontent.ChannelContent;
import tv.privara.frontstagesdk.watching.content.refactoring.tvcontent.FullProgramPvrContent;
import tv.privara.frontstagesdk.watching.content.refactoring.tvcontent.NowProgramContent;
import tv.privara.frontstagesdk.watching.content.refactoring.tvcontent.SoPvrContent;
import tv.privara.frontstagesdk.watching.content.refactoring.vodcontent.MovieContent;
import tv.privara.frontstagesdk.watching.content.refactoring.vodcontent.SeriesContent;
import tv.privara.frontstagesdk.watching.content.refactoring.vodcontent.TrailerContent;

public class ContentFactory {
    private WatchingControllerImpl mWatchingController;
    public ContentFactory(WatchingControllerImpl watchingController) {
        mWatchingController = watchingController;
    }

    /**
     * The lookup is done from the program model, so a PVR order is converted to a ProgramModel
     * before this is called.
     */
    private static ChannelModel getChannel(ProgramModel program) {
        return ChannelsCache.getInstance().getChannel(program);
    }

    public AbstractVideoContent playChannel(ChannelModel channel) {
        // Any EPG state other than NO_EPG counts as having EPG, so the program-based content is
        // chosen for those states too.
        boolean hasEPG = EpgCache.getInstance().getEpgState(channel.id) != EpgCache.EpgState.NO_EPG;
        if(hasEPG) {
            return new NowProgramContent(mWatchingController, channel, null, true);
        } else {
            return new ChannelContent(mWatchingController, channel);
        }
    }

    public AbstractVideoContent playMovie(VODItemModel itemModel, PricingMatrix pricing) {
        return new MovieContent(mWatchingController, itemModel, pricing);
    }

    public AbstractVideoContent playProgram(ProgramModel program) {
        // Type 1 is the only value that selects SoPvrContent; every other type, including unknown
        // ones, falls through to FullProgramPvrContent.
        if(program.getType() == 1) {
            return new SoPvrContent(mWatchingController, getChannel(program), program, null, 0, true);
        } else {
            return new FullProgramPvrContent(mWatchingController, getChannel(program), program, null, 0, false, true);
        }
    }

    public AbstractVideoContent playPvrOrder(PvrOrderModel model) {
        // The order is wrapped as a ProgramModel so the same FullProgramPvrContent class can be
        // used. Unlike playProgram, it passes the order's srcAssetFile and true as the sixth
        // argument.
        ProgramModel sourceProgram = new ProgramModel(model);
        return new FullProgramPvrContent(mWatchingController, getChannel(sourceProgram), sourceProgram, model.srcAssetFile, 0, true, true);
    }

    public AbstractVideoContent playSeries(VODItemModel itemModel, Series series) {
        return new SeriesContent(mWatchingController, itemModel, series);
    }

    public AbstractVideoContent playTrailer(VODItemModel itemModel) {
        return new TrailerContent(mWatchingController, itemModel);
    }

}
