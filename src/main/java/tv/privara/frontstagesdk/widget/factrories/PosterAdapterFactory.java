/*
 * Builds poster adapters for channels, programs, PVR orders, VOD items and recommendations. Poster
 * sizes are read once from dimension resources when the class initializes. Programs and PVR orders
 * reuse the channel size, while VOD uses the narrow_frame_poster dimensions. Media-item lists
 * share getMediaItemsPosterAdapter, which reads each item's srcImgFile. Recommendations get their
 * own adapter that picks a width for each item.
 */
package tv.privara.frontstagesdk.widget.factrories;

import java.util.List;

import tv.privara.frontstagesdk.R;
import tv.privara.frontstagesdk.model.ChannelModel;
import tv.privara.frontstagesdk.model.MediaItemModel;
import tv.privara.frontstagesdk.model.ProgramModel;
import tv.privara.frontstagesdk.model.PvrOrderModel;
import tv.privara.frontstagesdk.model.Recommendation;
import tv.privara.frontstagesdk.model.VODShortItemModel;
import tv.privara.frontstagesdk.util.MiscHelper;
import tv.privara.frontstagesdk.widget.list.adapter.AbstractPosterAdapter;

public class PosterAdapterFactory {

	/**
	 * Evaluated once during class initialization; the program and PVR constants below reuse these
	 * values.
	 */
	public static final int CHANNEL_POSTER_WIDTH = MiscHelper.getPixelDimen(R.dimen.frame_poster_width);
	public static final int CHANNEL_POSTER_HEIGHT = MiscHelper.getPixelDimen(R.dimen.frame_poster_height);
	public static final int PROGRAM_POSTER_WIDTH = CHANNEL_POSTER_WIDTH;
	public static final int PROGRAM_POSTER_HEIGHT = CHANNEL_POSTER_HEIGHT;
	public static final int PVR_ORDER_POSTER_WIDTH = PROGRAM_POSTER_WIDTH;
	public static final int PVR_ORDER_POSTER_HEIGHT = PROGRAM_POSTER_HEIGHT;
	public static final int VOD_SVOD_POSTER_WIDTH = MiscHelper.getPixelDimen(R.dimen.narrow_frame_poster_width);
	public static final int VOD_SVOD_POSTER_HEIGHT = MiscHelper.getPixelDimen(R.dimen.narrow_frame_poster_height);


	public static AbstractPosterAdapter<ChannelModel> getChannelsPosterAdapter(List<ChannelModel> channels) {
		// Channels pass 0 as the stub resource, while programs and PVR orders pass
		// epg_poster_stub.
		return getMediaItemsPosterAdapter(channels, CHANNEL_POSTER_WIDTH, CHANNEL_POSTER_HEIGHT, 0);
	}


	/**
	 * Generic over MediaItemModel so one anonymous subclass serves every model type; the image
	 * path is the item's srcImgFile field.
	 */
	private static <T extends MediaItemModel> AbstractPosterAdapter<T> getMediaItemsPosterAdapter(List<T> items, int width, int height, int posterStubResId) {
		return new AbstractPosterAdapter<T>(items, width, height, posterStubResId) {

			@Override
			protected String getSrcImageFile(MediaItemModel item) {
				return item.srcImgFile;
			}
		};
	}


	public static AbstractPosterAdapter<PvrOrderModel> getPVROrdersPosterAdapter(List<PvrOrderModel> pvrOrders) {
		return getMediaItemsPosterAdapter(pvrOrders, PVR_ORDER_POSTER_WIDTH, PVR_ORDER_POSTER_HEIGHT, R.drawable.epg_poster_stub);
	}


	public static AbstractPosterAdapter<ProgramModel> getProgramPosterAdapter(List<ProgramModel> programs) {
		return getMediaItemsPosterAdapter(programs, PROGRAM_POSTER_WIDTH, PROGRAM_POSTER_HEIGHT, R.drawable.epg_poster_stub);
	}


	public static AbstractPosterAdapter<Recommendation> getRecommendationPosterAdapter(List<Recommendation> recommendations, boolean needBackground) {
		// Passes 0 as the base width because getPosterWidth is overridden below; every
		// recommendation uses the program poster height.
		AbstractPosterAdapter<Recommendation> recommendationAdapter = new AbstractPosterAdapter<Recommendation>(recommendations, 0, PROGRAM_POSTER_HEIGHT) {

			@Override
			protected String getSrcImageFile(Recommendation item) {
				return item.srcImgFile;
			}

			@Override
			public int getPosterWidth(int position) {
				Recommendation item = getItem(position);

				// Program recommendations use the program width and all others the VOD width, so
				// one row can mix widths under a shared height.
				return item.isProgramType() ? PROGRAM_POSTER_WIDTH : VOD_SVOD_POSTER_WIDTH;
			}
		};

		recommendationAdapter.setDrawBackground(needBackground);

		return recommendationAdapter;
	}


	public static AbstractPosterAdapter<VODShortItemModel> getVodSvodPosterAdapter(List<VODShortItemModel> vodSvods) {
		return getMediaItemsPosterAdapter(vodSvods, VOD_SVOD_POSTER_WIDTH, VOD_SVOD_POSTER_HEIGHT, 0);
	}
}
