/*
 * Channel list adapter for zapping over the favorite channels, with rows that expand to show what
 * is on now. The constructor starts one asynchronous now-playing EPG request. Until it answers, no
 * row is expandable; when it does, the most recently expanded info view is filled in. Clicking a
 * row or its expanded view plays the channel if subscribed, otherwise it opens the subscription
 * screen.
 */
package tv.privara.frontstagesdk.channel.management;

import com.badlogic.gdx.k.a.b_2;

import java.util.List;

import tv.privara.frontstagesdk.GLListener;
import tv.privara.frontstagesdk.R;
import tv.privara.frontstagesdk.cache.ChannelsCache;
import tv.privara.frontstagesdk.cache.epg.EpgCache;
import tv.privara.frontstagesdk.cache.epg.NowEpg;
import tv.privara.frontstagesdk.channel.EpgInfoView;
import tv.privara.frontstagesdk.controller.AnalyticsManager;
import tv.privara.frontstagesdk.model.ChannelModel;
import tv.privara.frontstagesdk.util.ExceptionWithErrorCode;
import tv.privara.frontstagesdk.util.Log;

public class ZappingAdapter extends ChannelsListAdapter {
	private NowEpg mNowEpg;
	private EpgCache mEpgCache;
	/**
	 * Last view returned by getExpandedActor, so a late EPG answer can update the view already on
	 * screen.
	 */
	private EpgInfoView mLastVisibleInfo;
	
	public ZappingAdapter(GLListener listener) {
		this(listener, -1L);
	}
	
	public ZappingAdapter(GLListener listener, long channelId) {
		super(listener, channelId);
		
		mEpgCache = EpgCache.getInstance();
		requestEpg();
	}
	
	private void playChannel(ChannelModel channel) {
		AnalyticsManager.channelSelectEventFromCategories(channel.getName());
		mGlListener.getWatchingController().playChannel(channel, true);
	}
	
	private void requestEpg() {
		// Show current program of the channels
		mEpgCache.getNowPrograms(new EpgCache.EpgCallback2<NowEpg>() {
			@Override
			public void onError(ExceptionWithErrorCode e) {
				Log.e(Log.CONTROLLER, "Can't load epg, ", e);
			}

			@Override
			public void onReceive(NowEpg nowEpg) {
				mNowEpg = nowEpg;
				// Applies the now data to the last expanded view, if any. Views expanded later
				// receive it in getExpandedActor.
				setNowProgram(mLastVisibleInfo);
			}
		});
	}
	
	private void setNowProgram(EpgInfoView info) {
		if(info != null && mNowEpg != null) {
			info.setNowProgram(mNowEpg.getProgram(info.getChannel().id));
		}
	}

	@Override
	public ChannelsList.ExpansionConfigurator getExpansionConfigurator() {
		return new ChannelsList.ExpansionConfigurator() {
			@Override
			public b_2 getExpandedActor(int vIndex, b_2 recycledActor) {
				EpgInfoView epgView = (EpgInfoView)recycledActor;
				// A recycled view is reused as is. Only a new view gets a channel and a click
				// listener, so its click acts on the channel it was built for.
				if(epgView == null) {
					final ChannelModel channel = getChannel(vIndex);
					epgView = new EpgInfoView(null);
					epgView.setDesiredSize(-1, -2);
					epgView.setInterceptable(true);
					epgView.setChannel(channel);
					epgView.setActorClickListener(new b_2.b_3() {
						@Override
						public void onActorClicked(b_2 actor) {
							onChannelClick(channel);
						}
					});
				}
				setNowProgram(epgView);
				mLastVisibleInfo = epgView;
				
				return epgView;
			}

			@Override
			public boolean isExpandable(int vIndex) {
				// A row expands only once now data has arrived and holds a program for that
				// channel's id.
				return mNowEpg != null 
						&& mNowEpg.getProgram(getChannel(vIndex).id) != null;
			}

			@Override
			public boolean hasExpandedItems() {
				return true;
			}
		};
	}

	@Override
	public boolean isCustomImageVisible(ChannelModel channel) {
		return channel.isFavorite();
	}

	@Override
	public int getCustomImageResourceId(ChannelModel channel) {
		return R.drawable.favorite_icon;
	}

	@Override
	public void onChannelClick(ChannelModel channel) {
		if(channel.isSubscribed())
			playChannel(channel);
		else
			mGlListener.startScreen(GLListener.getScreenFactory()
					.createChannelSubscriptionScreenIntent(channel));
	}

	@Override
	protected List<ChannelModel> getChannels() {
		return ChannelsCache.getInstance().getFavoriteChannels();
	}
}
