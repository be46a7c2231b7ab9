/*
 * Configures the channel list screen for marking favorites. Clicking a row flips the channel's
 * favorite flag in the shared channel cache and on the model, and rows of favorite channels show
 * the favorite icon. No PIN is asked, and a hint is shown on first visits.
 */
package tv.privara.frontstagesdk.channel.management;

import tv.privara.frontstagesdk.GLListener;
import tv.privara.frontstagesdk.R;
import tv.privara.frontstagesdk.SharedPrefs;
import tv.privara.frontstagesdk.cache.ChannelsCache;
import tv.privara.frontstagesdk.model.ChannelModel;
import tv.privara.frontstagesdk.util.TextHelper;

public class FavoritesScreenConfigurator extends ChannelsListAdapter
        implements ChannelsListScreen.Configurator {
	
	/**
	 * The hint shows while the favorites first-show preference is true; onHintShown sets it false,
	 * so it appears only until it is first reported shown.
	 */
	private ChannelsListScreen.FirstTimeHintConfigurator mFirstTimeHintConfigurator = new ChannelsListScreen.FirstTimeHintConfigurator() {
		@Override
		public boolean shouldShowHint() {
			return SharedPrefs.isFavoritesFirstShow();
		}

		@Override
		public String getHintHeader() {
			return TextHelper.getString(R.string.favorites_hint_header);
		}

		@Override
		public String getHintBody() {
			return TextHelper.getString(R.string.favorites_hint_text);
		}

		@Override
		public void onHintShown() {
			SharedPrefs.setFavoritesFirstShow(false);
		}
	}; 

	public FavoritesScreenConfigurator(GLListener glListener) {
		super(glListener);
	}
	
	@Override
	public ChannelsListScreen.FirstTimeHintConfigurator getFirstTimeHintConfigurator() {
		return mFirstTimeHintConfigurator;
	}

	@Override
	public ChannelsListScreen.PinConfigurator getPinConfigurator() {
		return ChannelsListScreen.PinConfigurator.STUB;
	}

	@Override
	public boolean isCustomImageVisible(ChannelModel model) {
		return model.isFavorite();
	}

	@Override
	public int getCustomImageResourceId(ChannelModel model) {
		return R.drawable.favorite_icon;
	}

	@Override
	public void onChannelClick(ChannelModel channel) {
		// Example: a channel that is a favorite yields false here. The cache is written before the
		// model, and the list is then told to redraw so the icon disappears.
		boolean favoriteSwitch = !channel.isFavorite();

		ChannelsCache.getInstance().setFavorite(channel.id, favoriteSwitch);
		channel.setFavorite(favoriteSwitch);

		notifyChannelsChange();
	}
}
