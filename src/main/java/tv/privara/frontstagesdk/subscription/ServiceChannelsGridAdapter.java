/*
 * Lays out one service's channels as a grid of logo images for a list. Each list item is one row
 * of numColumns image cells, and cell i of row p shows channel p × numColumns + i. Cells past the
 * last channel are hidden. Images load through Picasso, and resetRecycled cancels those loads on a
 * recycled row.
 */
package tv.privara.frontstagesdk.subscription;

import android.view.Gravity;

import com.badlogic.gdx.k.a.b_2;
import com.badlogic.gdx.k.a.l.a_2;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;
import java.util.List;

import tv.privara.frontstagesdk.R;
import tv.privara.frontstagesdk.TheApplication;
import tv.privara.frontstagesdk.requests.GetResourceRequest;
import tv.privara.frontstagesdk.model.ChannelModel;
import tv.privara.frontstagesdk.model.ChannelService;
import tv.privara.frontstagesdk.model.ShortChannel;
import tv.privara.frontstagesdk.util.MiscHelper;
import tv.privara.frontstagesdk.widget.ImageActor;
import tv.privara.frontstagesdk.widget.LinearGroup;
import tv.privara.frontstagesdk.widget.WebImage;
import tv.privara.frontstagesdk.widget.list.adapter.ListAdapter;

public class ServiceChannelsGridAdapter extends ListAdapter
{
	private static final int DIVIDER_WIDTH = MiscHelper.getPixelDimen(R.dimen.subscription_grid_divider_size);
	private static final int ITEM_WIDTH = MiscHelper.getPixelDimen(R.dimen.subscription_grid_item_width);
	private static final int ITEM_HEIGHT = MiscHelper.getPixelDimen(R.dimen.subscription_grid_item_height);
	
	public final long serviceId;
	private final List<ShortChannel> mChannels;
	private final int numColumns;
	
	public ServiceChannelsGridAdapter(ChannelService service, ChannelModel channelToHighlight, int width, int maxColumns)
	{
		serviceId = service.id;
		// A copy, so the reordering below leaves the service's own list unchanged.
		mChannels = new ArrayList<ShortChannel>(service.getChannels());
		
		// move the highlighted channel to the front
		if (channelToHighlight != null)
			for (int i = 0; i < mChannels.size(); i++) 
				if (mChannels.get(i).id == channelToHighlight.id)
				{
					// Moves the first matching channel to index 0 and shifts the others back; for
					// example, [A, B, C] with C highlighted becomes [C, A, B].
					mChannels.add(0, mChannels.remove(i));
					break;
				}
		
		// Counts how many cells fit, since n cells need only n − 1 dividers, then caps the count
		// by maxColumns. For example, width 960, divider 10 and item 150 give 970 / 160 = 6.
		numColumns = Math.min(maxColumns, (width + DIVIDER_WIDTH) / (ITEM_WIDTH + DIVIDER_WIDTH));
	}

	private b_2 bindActor(b_2 oldActor, int dataPosition)
	{
		WebImage image = (WebImage)oldActor;
		
		// A position past the end gets no image request and takes the other visibility value.
		if (dataPosition < mChannels.size())
		{
			ShortChannel channel = mChannels.get(dataPosition);
			RequestCreator request = TheApplication.getPicasso().load(GetResourceRequest.resolveUrl(channel.srcImgFile));
			request.into(image);
			
			image.setVisibility(1);
		}
		else
			image.setVisibility(3);
		
		return image; 
	}
	
	private b_2 newActor()
	{
		WebImage image = new WebImage("");
		image.setDesiredSize(ITEM_WIDTH, ITEM_HEIGHT);
		image.setScaleType(ImageActor.ScaleType.CENTER_INSIDE);
		
		return image;
	}	
	
	@Override
	public b_2 getActor(int position, b_2 oldActor) {
		
		// A new item is built as an outer group holding one row of numColumns cells. A reused item
		// takes its row as the outer group's first child, relying on that same structure.
		a_2 lineGroup = (a_2)oldActor;
		LinearGroup rowGroup;
		
		if (lineGroup == null)
		{
			lineGroup = new a_2(null);
			lineGroup.setDesiredSize(-1, -2);
			lineGroup.setLayoutWithGravity(true);
						
			rowGroup = new LinearGroup(null);
			rowGroup.setDesiredSize(-2, -2);
			rowGroup.setGravity(Gravity.CENTER_HORIZONTAL);
			
			rowGroup.setDividerSize(DIVIDER_WIDTH);					
			for (int i = 0; i < numColumns; i++)
				rowGroup.addActor(newActor());
			lineGroup.addActor(rowGroup);
		}
		else
			rowGroup = (LinearGroup)lineGroup.getActors().get(0);
		
		// For example, position 2 with 4 columns binds channels 8 to 11.
		int firstIndex = position * numColumns;
		List<b_2> childActors = rowGroup.getActors();
		
		for (int i = 0; i < numColumns; i++)
			bindActor(childActors.get(i), firstIndex + i);
			
		return lineGroup;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public int getItemCount() {
		// This is ceiling division: 10 channels in 4 columns give 9 / 4 + 1 = 3 rows. An empty
		// list gives −1 / 4 = 0 in Java, so one row with every cell hidden.
		return (mChannels.size() - 1) / numColumns + 1;
	}

	/**
	 * Assumes the row structure built by getActor, and ignores null.
	 */
	public void resetRecycled(b_2 actor)
	{
		if (actor != null)
		{	
			a_2 lineGroup = (a_2)actor;
			
			LinearGroup rowGroup = (LinearGroup)lineGroup.getActors().get(0);
			List<b_2> childActors = rowGroup.getActors();
			for (b_2 ch : childActors) {
				WebImage image = (WebImage)ch;
				TheApplication.getPicasso().cancelRequest(image);
				image.recylce();
			}
		}
	}	
}
