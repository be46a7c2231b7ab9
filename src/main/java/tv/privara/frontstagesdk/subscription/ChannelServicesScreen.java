/*
 * Shows channel services as pager pages, each page a vertical list whose rows come from a
 * ServiceChannelsGridAdapter for that service. A subclass calls update with the service list, the
 * starting page and an optional channel to highlight, which installs a new pager adapter. The
 * pager then asks that adapter for page lists and reports page changes to onActorChanged.
 * onActorChanged records the active service and its list, so the next update can hand that same
 * list back for its starting page instead of building a fresh one.
 */
package tv.privara.frontstagesdk.subscription;

import com.badlogic.gdx.k.a.b_2;

import java.util.List;

import tv.privara.frontstagesdk.GLIntent;
import tv.privara.frontstagesdk.GLListener;
import tv.privara.frontstagesdk.R;
import tv.privara.frontstagesdk.model.ChannelModel;
import tv.privara.frontstagesdk.model.ChannelService;
import tv.privara.frontstagesdk.screens.PagerScreen;
import tv.privara.frontstagesdk.util.MiscHelper;
import tv.privara.frontstagesdk.util.TextHelper;
import tv.privara.frontstagesdk.widget.list.AbsList;
import tv.privara.frontstagesdk.widget.list.VerticalList;
import tv.privara.frontstagesdk.widget.message.PopupMessageView;
import tv.privara.frontstagesdk.widget.pager.ActorPagerAdapter;

public class ChannelServicesScreen extends PagerScreen implements AbsList.ActorRecyclerListener
{
	/**
	 * Room kept below the pager for a minimum-height popup message plus the default margin.
	 * onCreate raises the pager by this amount and shortens it by the same amount.
	 */
	private static int CHANNEL_LIST_BOTTOM_MARGIN = PopupMessageView.POPUP_MESSAGE_MINIMUM_HEIGHT + 
													MiscHelper.getPixelDimen(R.dimen.default_components_margin);
	
	protected List<ChannelService> mServices;
	
	private VerticalList mChannelsList;
	protected ChannelService mCurrentService;
	
	public ChannelServicesScreen(GLListener glListener)
	{
		super(glListener);
	}

	@Override
	public void onActorChanged(int position, int activeIndex, b_2 previousActor,
			b_2 currentActor) {
		
		// activeIndex indexes mServices, so update must already have set the list before the pager
		// reports a change.
		mCurrentService = mServices.get(activeIndex);
		// Kept so that a later update can return this list for firstPosition rather than build a
		// new one.
		mChannelsList = (VerticalList)currentActor;
	}

	@Override
	public void onCreate(GLIntent intent)
	{
		super.onCreate(intent);
		setPagerPositionAndHeight(CHANNEL_LIST_BOTTOM_MARGIN, 
				calculateDefaultPagerHeight() - CHANNEL_LIST_BOTTOM_MARGIN);
	}

	/**
	 * firstPosition becomes the pager's starting page, and only a page at that index can reuse
	 * mChannelsList. channelToHighlight is passed to every grid adapter this adapter creates.
	 */
	protected void update(List<ChannelService> services, final int firstPosition, final ChannelModel channelToHighlight)
	{
		mServices = services;
		
		setPagerAdapter(new ActorPagerAdapter() {
			@Override
			public int getItemCount() {
				return mServices.size();
			}
			@Override
			public String getPageTitle(int position) {
				return TextHelper.upperCaseString(mServices.get(position).getService().name);
			}
			@Override
			public b_2 getActor(int position, b_2 oldActor) {
				VerticalList channelList = (VerticalList)oldActor;
				if (oldActor == null)
				{
					// reuse the list that was active before the adapter was replaced
					if (position == firstPosition && mChannelsList != null) {
						
						return mChannelsList;
					}
					
					channelList = new VerticalList(null);
					channelList.setDesiredSize(-1, -1);
					channelList.setActiveItemTouchable(false);
					channelList.setNeedCliping(true);
					channelList.setCenterable(false);		
					channelList.setShouldRecycle(true);
				}
				
				ServiceChannelsGridAdapter adapter = (ServiceChannelsGridAdapter) channelList.getAdapter();
				ChannelService serviceModel = mServices.get(position);

				// A list keeps its adapter while it shows the same service id, and gets a new one
				// when it has none or shows another service. The grid width is the screen width
				// times a percentage resource divided by 100; for example, 1920 at 50 gives 960.
				if (adapter == null || serviceModel.id != adapter.serviceId) {
					final ServiceChannelsGridAdapter newAdapter = new ServiceChannelsGridAdapter(
										serviceModel, channelToHighlight, ChannelServicesScreen.this.getWidth() * 
										MiscHelper.getInt(R.integer.subscription_grid_percentage_of_screen_width) / 100,
										MiscHelper.getInt(R.integer.subscription_grid_max_columns));
					
					channelList.setAdapter(newAdapter);
					// The listener is bound to this adapter, so a recycled row cancels its image
					// loads through the adapter that built it.
					channelList.setActorRecyclerListener(new AbsList.ActorRecyclerListener() {
						@Override
						public void onActorRecycled(AbsList list, b_2 actor) {
							newAdapter.resetRecycled(actor);
						}
					});					
				}
				return channelList;
			}			
		}, firstPosition);
		
		onLoadingCompleted();
	}

}
