/*
 * Turns integer method types into tab actors and upper-case tab titles. ChannelFactory covers
 * types that need only a channel. ProgramFactory adds types tied to one program and passes every
 * other type up to ChannelFactory. createAdapter joins a ProgramMethodTypes.Adapter, which gives
 * the type at each position, to a factory. The tab screen then asks by position, and the factory
 * decides what to build.
 */
package tv.privara.frontstagesdk.program.methods;

import com.badlogic.gdx.k.a.b_2;

import tv.privara.frontstagesdk.GLListener;
import tv.privara.frontstagesdk.R;
import tv.privara.frontstagesdk.cache.orders.PvrCache;
import tv.privara.frontstagesdk.model.ChannelModel;
import tv.privara.frontstagesdk.model.ProgramModel;
import tv.privara.frontstagesdk.tabs.AbstractTabScreen;
import tv.privara.frontstagesdk.tabs.LanguageTrackSelectTab;
import tv.privara.frontstagesdk.tabs.PopupTab;
import tv.privara.frontstagesdk.tabs.ShareTab;
import tv.privara.frontstagesdk.tabs.TextTab;
import tv.privara.frontstagesdk.tabs.VideoScalingTab;
import tv.privara.frontstagesdk.util.TextHelper;
import tv.privara.frontstagesdk.watching.WatchingController;
import tv.privara.frontstagesdk.watching.content.refactoring.current.CurrentContent;

public class ProgramMethodTabs {
	public interface Factory {
		b_2 createTabMethod(int methodType);
		String getTabName(int methodType);
	}
	
	public static class ChannelFactory implements Factory {
		protected final ChannelModel mChannelModel;
		protected final GLListener mGLListener;
		protected final WatchingController mWatchingController;
		private final ProgramMethodsScreen mScreen;
		
		public ChannelFactory(ChannelModel channelModel, ProgramMethodsScreen programMethodsScreen) {
			mChannelModel = channelModel;
			mGLListener = programMethodsScreen.getGlListener();
			mWatchingController = mGLListener.getWatchingController();
			mScreen = programMethodsScreen;
		}
		
		@Override
		public b_2 createTabMethod(int type) {
			switch (type) {
				case 2:
					return new ProgramNoEpgPlayerMethod(mGLListener, mScreen.getWidth());
				case 5:
					return new VideoScalingTab(mGLListener);
				case 6:
					// Share and continue-on-TV get no program and no PVR order, since only the
					// channel is known here.
					return new ShareTab(mGLListener, new ProgramShareMethodConfigurator(null, mChannelModel));
				case 12:
					return new ProgramContinueOnTvMethod(mGLListener, mChannelModel, null);

				default: {
					// Unmatched types become a text tab titled by the overridable getTabName. For
					// example, ProgramFactory type 7 falls through to here and gets the
					// vod_type_quality title. A type with no name at any level gets an empty
					// title.
					return new TextTab(null, getTabName(type));
				}
			}
		}

		@Override
		public String getTabName(int type) {
			int nameId = 0;
			switch (type) {
				case 2:
					nameId = R.string.player_name_method;
					break;
				case 8:
					nameId = R.string.subtitles_name_method;
					break;
				case 9:
					nameId = R.string.audiotracks_name_method;
					break;
				case 5:
					nameId = R.string.video_scaling_method;
					break;
				case 6:
					nameId = R.string.global_method_share;
					break;
				case 12:
					nameId = R.string.followme_continue_ontv;
					break;

				default: {
					// Unnamed types return an empty string instead of going through the resource
					// lookup.
					return "";
				}
			}
			return TextHelper.getUpperCaseString(nameId);
		}
	}
	
	public static class ProgramFactory extends ChannelFactory {
		private final ProgramModel mProgramModel;
		/**
		 * A second reference to the screen, needed because ChannelFactory's mScreen is private.
		 */
		private final ProgramMethodsScreen mScreen;
		/**
		 * May be null; when it is set, type 2 returns this same instance instead of building a new
		 * player method.
		 */
		private final ProgramPlayerMethod mReusablePlayerMethod;
		
		public ProgramFactory(ChannelModel channelModel, ProgramModel programModel, ProgramMethodsScreen programMethodsScreen,
				ProgramPlayerMethod reusablePlayerMethod) {
			super(channelModel, programMethodsScreen);
			mProgramModel = programModel;
			mScreen = programMethodsScreen;
			mReusablePlayerMethod = reusablePlayerMethod;
		}

		@Override
		public b_2 createTabMethod(int type) {
			boolean mIsPlaying;
			CurrentContent currentContent = mGLListener.getCurrentContent();
			// Reference comparison: only the very same ProgramModel instance counts as playing.
			// getCurrentContent must not return null here.
			mIsPlaying = (currentContent.getProgram() == mProgramModel);
			
			switch (type) {
				case 0:
					return new ProgramArchiveMethod(mChannelModel, mScreen);
				case 1:
				case 10:
					ProgramRentMethodConfigurator configurator = new ProgramRentMethodConfigurator(mChannelModel, mProgramModel, mWatchingController);
					return new PopupTab(configurator);
				case 3:
					return new ProgramRecordTab(mProgramModel, mGLListener);
				case 4:
					return new ProgramDescriptionMethod(mProgramModel);
				case 9:
					// Track tabs get the live content only when this program is playing, otherwise
					// null; the channel is passed either way.
					return LanguageTrackSelectTab.makeAudioTrackSelectTab(mIsPlaying ? currentContent : null, mChannelModel);
				case 8:
					return LanguageTrackSelectTab.makeProgramSubtitleTrackSelectTab(mIsPlaying ? currentContent : null, mChannelModel);
				case 2:
					if (mReusablePlayerMethod != null) {
						return mReusablePlayerMethod;
					} else {
						ProgramPlayerMethod programPlayerMethod = new ProgramPlayerMethod(mGLListener, mScreen.getWidth());
						return programPlayerMethod;
					}
				case 6:
					return new ShareTab(mGLListener, new ProgramShareMethodConfigurator(mProgramModel, mChannelModel));
				case 11:
					return new ProgramRemindTab(mProgramModel, mScreen);
				case 12:
					return new ProgramContinueOnTvMethod(mGLListener, mChannelModel, null);
					
				default: {
					// Covers type 5 and any unmatched type, which ChannelFactory turns into a
					// video scaling tab or a text tab.
					return super.createTabMethod(type);
				}
			}
		}

		@Override
		public String getTabName(int type) {
			int nameId = 0;
			switch (type) {
				case 0:
					nameId = R.string.archive_program_method;
					break;
				case 3:
					// Read on each call, so the title switches to the cancel text once a PVR order
					// exists for the program.
					nameId = PvrCache.getInstance().getPvrOrder(mProgramModel) == null ? 
							R.string.record_name_method :
							R.string.record_cancel_name_method;
					break;
				case 1:
					nameId = R.string.rent_name_method;
					break;
				case 4:
					nameId = R.string.description_name_method;
					break;
				case 10:
					nameId = R.string.so_name_method;
					break;
				case 7:
					nameId = R.string.vod_type_quality;
					break;
				case 11:
					nameId = mProgramModel.isFavorite()
							? R.string.cancel_remind_name_method
							: R.string.remind_name_method;
					break;
	
				default: {
					// Falls back to ChannelFactory for 2, 5, 6, 8, 9, 12 and unknown types.
					return super.getTabName(type);
				}
			}
			return TextHelper.getUpperCaseString(nameId);
		}
	}

	public static AbstractTabScreen.TabAdapter createAdapter(final ProgramMethodTypes.Adapter types, final Factory factory) {
		return new AbstractTabScreen.TabAdapter() {
			@Override
			public b_2 getActor(int position, b_2 convertView) {
				// A recycled actor is returned as it is, without checking that it matches the type
				// at this position.
				if (convertView != null)
					return convertView;
				
				int methodType = types.getMethodType(position);
				return factory.createTabMethod(methodType);
			}

			@Override
			public int getItemCount() {
				return types.getCount();
			}
	
			@Override
			public String getPageTitle(int position) {
				int methodType = types.getMethodType(position);
				// Recomputed on every call, so the record and remind titles follow the current
				// state.
				String name = factory.getTabName(methodType);
				return name;
			}
		};
	}
}
