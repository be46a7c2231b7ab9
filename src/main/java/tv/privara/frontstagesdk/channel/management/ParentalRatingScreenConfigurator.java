/*
 * Configures the channel list screen for editing per-channel parental ratings. Every row shows the
 * drawable for its rating level. Clicking a row opens SelectParentalRatingScreen, whose callback
 * writes the chosen level to the channel cache and refreshes the list. The screen is guarded by a
 * PIN and shows a first-time hint whose body text differs for set-top box and mobile.
 */
package tv.privara.frontstagesdk.channel.management;

import tv.privara.frontstagesdk.GLIntent;
import tv.privara.frontstagesdk.GLListener;
import tv.privara.frontstagesdk.R;
import tv.privara.frontstagesdk.SharedPrefs;
import tv.privara.frontstagesdk.TheApplication;
import tv.privara.frontstagesdk.cache.BitmapCache;
import tv.privara.frontstagesdk.cache.ChannelsCache;
import tv.privara.frontstagesdk.model.ChannelModel;
import tv.privara.frontstagesdk.util.TextHelper;

public class ParentalRatingScreenConfigurator extends ChannelsListAdapter
        implements ChannelsListScreen.Configurator {
	
	/**
	 * Set by the picker's callback and cleared by the next shouldShowPin call, so the PIN is
	 * skipped exactly once after a return. SelectParentalRatingScreen calls the callback both on a
	 * choice and on back, so either path sets it.
	 */
	private boolean mReturnFromSelectParentalRatingScreen = false;
	
	public ParentalRatingScreenConfigurator(GLListener listener) {
        super(listener);
    }

	@Override
	public ChannelsListScreen.PinConfigurator getPinConfigurator() {
		// A new PIN configurator is returned on each call, but every one reads and clears the same
		// flag field of this instance.
		return new ChannelsListScreen.PinConfigurator() {
			@Override
			public boolean shouldShowPin() {
				if(mReturnFromSelectParentalRatingScreen) {
					mReturnFromSelectParentalRatingScreen = false;
					
					return false;
				}
				
				return true;
			}

			@Override
			public String getHintHeader() {
				return TextHelper.getUpperCaseString(R.string.pr_screen_pin_hint_header);
			}

			@Override
			public String getHintBody() {
				return TextHelper.getUpperCaseString(R.string.pr_screen_pin_hint_body);
			}
		};
	}

	@Override
	public ChannelsListScreen.FirstTimeHintConfigurator getFirstTimeHintConfigurator() {
		return new ChannelsListScreen.FirstTimeHintConfigurator() {
			@Override
			public boolean shouldShowHint() {
				return SharedPrefs.isParentalRatingScreenFirstShow();
			}

			@Override
			public String getHintHeader() {
				return TextHelper.getUpperCaseString(R.string.pr_screen_first_time_hint_header);
			}

			@Override
			public String getHintBody() {
				int resString = TheApplication.isStb() ?
						R.string.pr_screen_first_time_hint_body_stb : R.string.pr_screen_first_time_hint_body_mobile;
				return TextHelper.getUpperCaseString(resString);
			}

			@Override
			public void onHintShown() {
				SharedPrefs.setParentalRatingScreenFirstShow(false);
			}
		};
	}

	@Override
	public boolean isCustomImageVisible(ChannelModel channel) {
		return true;
	}

	@Override
	public int getCustomImageResourceId(ChannelModel channel) {
		return BitmapCache.getPrLevelDrawable(channel.prLevel);
	}

	@Override
	public void onChannelClick(final ChannelModel channel) {
		GLIntent startIntent = SelectParentalRatingScreen.createIntent(channel, new SelectParentalRatingScreen.Callback() {
			@Override
			public void onReturn(int prLevel) {
				mReturnFromSelectParentalRatingScreen = true;
				// Writes the level to the cache, not to the model directly, then redraws so the
				// row's rating drawable reflects it.
				ChannelsCache.getInstance().setPRLevel(channel.id, prLevel);
				notifyChannelsChange();
			}
		});
		mGlListener.startScreen(startIntent);
	}
}
