/*
 * Builds the expanded row used when renumbering channels: a loupe channel logo stacked above a
 * horizontal list of channel logos wrapped in a circular adapter. Moving through the list updates
 * the logo to the focused channel. Clicking the item that is already active reports that channel
 * and its index to a ChannelSelectedListener. Key events go to the list first and reach the group
 * only when the list does not handle them. setChannels must run before setActiveIndex, because
 * setActiveIndex reads the circular adapter that setChannels creates.
 */
package tv.privara.frontstagesdk.channel.management;

import com.badlogic.gdx.k.a.b_2;

import java.util.List;

import tv.privara.frontstagesdk.model.ChannelModel;
import tv.privara.frontstagesdk.util.GdxHelper;
import tv.privara.frontstagesdk.widget.ChannelLogo;
import tv.privara.frontstagesdk.widget.LinearGroup;
import tv.privara.frontstagesdk.widget.PosterView;
import tv.privara.frontstagesdk.widget.WebImage;
import tv.privara.frontstagesdk.widget.list.AbsList;
import tv.privara.frontstagesdk.widget.list.HorizontalList;
import tv.privara.frontstagesdk.widget.list.adapter.AbsListCircularAdapter;
import tv.privara.frontstagesdk.widget.list.adapter.AbstractPosterAdapter;
import tv.privara.frontstagesdk.widget.list.adapter.ListAdapter;

public class NumbersListExpandedGroup extends LinearGroup {
	private HorizontalList mChannelsList;
	private AbsListCircularAdapter mAdapter;
	private ChannelLogo mTextLogo; 
	private ChannelSelectedListener mChannelSelectedListener;
	
	public interface ChannelSelectedListener {
		public void onChannelSelected(int vIndex, ChannelModel channel);
	}
	
	public NumbersListExpandedGroup(String debugName) {
		super(debugName);
		
		setOrientation(1);
		setBaseLineAligned(true);
		
		mTextLogo = ChannelLogo.createLoupe();
		mTextLogo.logoImage.setVisibility(2);
		addActor(mTextLogo);
		
		mChannelsList = new HorizontalList(null);
		mChannelsList.setDesiredSize(-1, ChannelLogo.LOUPE_LOGO_HEIGHT);
		mChannelsList.setUserNotifyFirstActiveChangedForce(true);
		mChannelsList.setActorRecyclerListener(new WebImage.Recycler());
		mChannelsList.setActiveItemChangeListener(new AbsList.ActiveItemChangeListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void onActiveItemChanged(AbsList list, ListAdapter<?> adapter,
					int vOldActive, b_2 oldActive,
					int vNewActive, b_2 newActive) {
				// Keeps the header logo in step with whichever channel the list moves onto.
				ChannelModel channel = ((ListAdapter<ChannelModel>) adapter).getItem(vNewActive);
				mTextLogo.setChannel(channel);
			}
		});
		mChannelsList.setItemClickListener(new AbsList.ItemClickListener() {
			@SuppressWarnings("unchecked")
			@Override
			public boolean onItemClickListener(AbsList list, ListAdapter<?> adapter,
					boolean alreadyActive, int vIndex, b_2 actor) {
				// A first click only makes an item active. Only a click on the item that is
				// already active counts as a selection and consumes the event; otherwise false
				// lets the click pass on.
				if(alreadyActive) {
					mChannelSelectedListener.onChannelSelected(vIndex, 
							((ListAdapter<ChannelModel>) adapter).getItem(vIndex));
					
					return true;
				}
				
				return false;
			}
		});
		addActor(mChannelsList);
	}
	
	@Override
	public boolean keyDown(int keycode, int repeat) {
		// The list gets the key first; the group's own handling runs only when the list returns
		// false.
		return GdxHelper.keyDown(mChannelsList, keycode, repeat) || super.keyDown(keycode, repeat);
	}

	@Override
	public boolean keyUp(int keycode) {
		return GdxHelper.keyUp(mChannelsList, keycode) || super.keyUp(keycode);
	}
	
	/**
	 * Clears the highlight of the previously active poster, moves the list, then shows the channel
	 * at vIndex in the header logo.
	 */
	public void setActiveIndex(int vIndex) {
		// Set the highlight parameter to false to current active actor
		PosterView active = (PosterView)mChannelsList.getActiveActor();
		if(active != null)
			active.setHighlight(false);
		// The list is positioned through the circular adapter's mapping of vIndex rather than
		// through vIndex itself.
		mChannelsList.setActiveIndex(mAdapter.getCircularIndex(vIndex));
		
		// Retrieve the channel to display name
		ListAdapter<?> adapter = mChannelsList.getAdapter();
		ChannelModel channel = (ChannelModel)adapter.getItem(vIndex);
		mTextLogo.setChannel(channel);
	}
	
	public void setChannelSelectedListener(ChannelSelectedListener listener) {
		mChannelSelectedListener = listener;
	}
	
	public void setChannels(List<ChannelModel> channels) {
		// Each call replaces both adapters with new ones over the given list. Image loading uses
		// bitmap reuse on and resizing off, and the circular wrapper is kept in mAdapter for
		// setActiveIndex.
		AbstractPosterAdapter pAdapter = new AbstractPosterAdapter<ChannelModel>(channels, -2, 
				ChannelLogo.LOUPE_LOGO_HEIGHT) {
			@Override
			protected String getSrcImageFile(ChannelModel item) {
				return item.srcImgFile;
			}
		};
		pAdapter.setInBitmap(true);
		pAdapter.setResize(false);
		mAdapter = new AbsListCircularAdapter<ChannelModel>(pAdapter, true);
		mChannelsList.setAdapter(mAdapter);
	}
}
