/*
 * Configures the channel list screen for reordering channel numbers. Every row can expand, and the
 * expansion is one shared NumbersListExpandedGroup listing all channels. Picking a different
 * channel in it swaps the two channels in the channel cache and refreshes the list. Plain row
 * clicks do nothing, and no hint, PIN or custom image is used.
 */
package tv.privara.frontstagesdk.channel.management;

import com.badlogic.gdx.k.a.b_2;

import tv.privara.frontstagesdk.GLListener;
import tv.privara.frontstagesdk.cache.ChannelsCache;
import tv.privara.frontstagesdk.model.ChannelModel;

public class NumbersScreenConfigurator extends ChannelsListAdapter implements ChannelsListScreen.Configurator {
	ChannelsList.ExpansionConfigurator mExpansionConfigurator = new ChannelsList.ExpansionConfigurator() {
		private NumbersListExpandedGroup mExpandedGroup;
		
		@Override
		public b_2 getExpandedActor(final int vIndex, b_2 recycledActor) {
			// The expanded group is built once, lazily, and reused for every row. The listener
			// below is replaced on each call, so it always refers to the row being expanded now.
			if(mExpandedGroup == null) {
				mExpandedGroup = new NumbersListExpandedGroup(null);
				mExpandedGroup.setChannels(mChannels);
			}
			mExpandedGroup.setChannelSelectedListener(new NumbersListExpandedGroup.ChannelSelectedListener() {
				@Override
				public void onChannelSelected(int newIndex, ChannelModel newChannel) {
					ChannelModel channel = getChannel(vIndex);
					
					// Example: the row at vIndex 2 holds number 5 and the pick has number 9. The
					// cache swaps them, the list and the expanded group are reloaded, and the
					// notification carries the new index of the channel that was at row 2.
					if(channel.number != newChannel.number) {
						ChannelsCache.getInstance().swapChannel(channel.id, newChannel.id);
						
						mChannels = getChannels();
						mExpandedGroup.setChannels(mChannels);
						
						notifyChannelsChange(mChannels.indexOf(ChannelsCache.getInstance().getChannel(channel.id)));
					}
				}
			});
			mExpandedGroup.setActiveIndex(vIndex);
			
			return mExpandedGroup;
		}

		@Override
		public boolean hasExpandedItems() {
			return true;
		}

		@Override
		public boolean isExpandable(int vIndex) {
			return true;
		}
	};

	public NumbersScreenConfigurator(GLListener glListener) {
		super(glListener);
	}
	
	@Override
	public ChannelsListScreen.FirstTimeHintConfigurator getFirstTimeHintConfigurator() {
		return ChannelsListScreen.FirstTimeHintConfigurator.STUB;
	}

	@Override
	public ChannelsListScreen.PinConfigurator getPinConfigurator() {
		return ChannelsListScreen.PinConfigurator.STUB;
	}

	@Override
	public boolean isCustomImageVisible(ChannelModel model) {
		return false;
	}

	@Override
	public int getCustomImageResourceId(ChannelModel model) {
		return 0;
	}

	@Override
	public void onChannelClick(ChannelModel channel) {
		// do nothing
	}
	
	@Override
	public ChannelsList.ExpansionConfigurator getExpansionConfigurator() {
		return mExpansionConfigurator;
	}
}
