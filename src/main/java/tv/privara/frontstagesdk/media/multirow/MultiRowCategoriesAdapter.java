/*
 * Shows categories as upper-cased text entries and, for categories with a positive quantity,
 * builds an expanded MultirowExpandedGroup of posters. A group is created once per actor slot from
 * the VOD service, the category list for that index, the VOD item and the poster click listener; a
 * reused group is only told to updateList. Because the listener is passed in at construction,
 * setPosterClickListener must be called before expanded actors are created for them to receive
 * clicks.
 */
package tv.privara.frontstagesdk.media.multirow;

import com.badlogic.gdx.k.a.b_2;

import java.util.Arrays;
import java.util.List;

import tv.privara.frontstagesdk.cache.vod.services.AbstractVodService;
import tv.privara.frontstagesdk.model.CategoryModel;
import tv.privara.frontstagesdk.model.VODShortItemModel;
import tv.privara.frontstagesdk.util.TextHelper;
import tv.privara.frontstagesdk.widget.list.adapter.SimpleTextLoupeListAdapter;

public class MultiRowCategoriesAdapter extends SimpleTextLoupeListAdapter<CategoryModel> {
	protected PosterClickListener mPosterClickListener;
	protected AbstractVodService mAbstractVodService;
	private final VODShortItemModel mVODShortItem;
	
	public MultiRowCategoriesAdapter(AbstractVodService _abstractVodService, VODShortItemModel _vodShortItem) {
		mAbstractVodService = _abstractVodService;
		mVODShortItem = _vodShortItem;
	}
	
	/**
	 * Wraps the single category at index in a list; protected so subclasses can return a different
	 * list.
	 */
	protected List<CategoryModel> getCategoryList(int index) {
		return Arrays.asList(getItem(index));
	}
	
	@Override
	public b_2 getExpandedActor(int index, b_2 actor) {
		MultirowExpandedGroup multirowExpandedGroup = (MultirowExpandedGroup) actor;
		if (multirowExpandedGroup == null) {
			multirowExpandedGroup = new MultirowExpandedGroup(mPosterClickListener, mAbstractVodService, getCategoryList(index), mVODShortItem);
		} else {
			multirowExpandedGroup.updateList();
		}
		return multirowExpandedGroup;
	}
	
	@Override
	protected String getText(int index) {
		String name = ((CategoryModel)getItem(index)).name;	
		return TextHelper.upperCaseString(name);
	}
	
	@Override
	public boolean isExpandable(int index) {
		// Categories with zero or negative quantity are shown as plain entries that cannot expand.
		return ((CategoryModel)getItem(index)).quantity > 0;
	}
	
	public void setPosterClickListener(PosterClickListener posterClickListener) {
		mPosterClickListener = posterClickListener;
	}
		
	public interface PosterClickListener {
		public void onPosterClicked(VODShortItemModel _vodShortItem);
	}
}
