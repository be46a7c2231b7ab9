/*
 * Builds the media library screen: a vertical expandable list of category rows, where each row
 * expands into a MediaLibraryExpandedGroup of posters. onCreate creates the list and a spinner,
 * then fill supplies the program and movie categories through CategoriesAdapter. The adapter takes
 * recordings from PvrCache once, at construction. It rereads the ordered and subscribed VOD lists
 * from shared caches whenever it is asked, and it observes those caches so that any response or
 * error makes the list query it again. onDestroy detaches those observers.
 */
package tv.privara.frontstagesdk.media.medialibrary;

import android.view.Gravity;

import com.badlogic.gdx.k.a.b_2;

import java.util.ArrayList;
import java.util.List;

import tv.privara.frontstagesdk.AbstractScreen;
import tv.privara.frontstagesdk.GLIntent;
import tv.privara.frontstagesdk.GLListener;
import tv.privara.frontstagesdk.R;
import tv.privara.frontstagesdk.TheApplication;
import tv.privara.frontstagesdk.cache.ChannelsCache;
import tv.privara.frontstagesdk.cache.ResponseCache;
import tv.privara.frontstagesdk.cache.orders.OrderedVodCache;
import tv.privara.frontstagesdk.cache.orders.PvrCache;
import tv.privara.frontstagesdk.cache.orders.SubscribedSvodCache;
import tv.privara.frontstagesdk.model.Household;
import tv.privara.frontstagesdk.model.PvrOrderModel;
import tv.privara.frontstagesdk.model.VODShortItemModel;
import tv.privara.frontstagesdk.util.ExceptionWithErrorCode;
import tv.privara.frontstagesdk.util.GdxHelper;
import tv.privara.frontstagesdk.util.TextHelper;
import tv.privara.frontstagesdk.widget.Spinner;
import tv.privara.frontstagesdk.widget.list.VerticalExpandableList;
import tv.privara.frontstagesdk.widget.list.adapter.SimpleTextLoupeListAdapter;

public class MediaLibraryScreen extends AbstractScreen {
	/**
	 * Category ids stored in CategoryItem.id; the adapter branches on them to choose what a row
	 * shows.
	 */
	private static int PROGRAMS = 0;
	private static int MOVIES = 1;
	private static int SERIALS = 2;
	
	/**
	 * Shared cache singletons, taken once when the class loads and used by both the screen and its
	 * adapter.
	 */
	private static OrderedVodCache sOrderedVodCache = OrderedVodCache.getInstance();
	private static SubscribedSvodCache sSubscribedSvodCache = SubscribedSvodCache.getInstance();
	
	private VerticalExpandableList mCategoriesList;
	private CategoriesAdapter mCategoriesAdapter;
	private Spinner mProgressBar;

	private static class CategoryItem {
		public String name;
		public int id;
		
		public CategoryItem(String name, int id) {
			this.name = name;
			this.id = id;
		}
	}

	/**
	 * The adapter observes both VOD caches, but a response only triggers a refresh; isExpandable
	 * and getExpandedActor then read the caches directly.
	 */
	private static class CategoriesAdapter extends SimpleTextLoupeListAdapter<CategoryItem> implements ResponseCache.Observer<List<VODShortItemModel>> {
		private GLListener mGLListener;
		private List<PvrOrderModel> mPvrOrders;

		public CategoriesAdapter(GLListener glListener, List<CategoryItem> objects) {
			super(objects);
			mGLListener = glListener;
			// These registrations are removed again in MediaLibraryScreen.onDestroy.
			sOrderedVodCache.observeOnGdxThread(this);
			sSubscribedSvodCache.observeOnGdxThread(this);
			setupPvrOrders();
		}
		
		/**
		 * Snapshots the recordings. With no user or an active household, the list is kept as the
		 * cache returned it. Otherwise only orders whose channelId resolves in ChannelsCache
		 * remain. For example, orders on channels 5 and 9 with only 5 known leave one order.
		 */
		private void setupPvrOrders() {
			mPvrOrders = new ArrayList<>();
			List<PvrOrderModel> pvrOrders = PvrCache.getInstance().getPvrOrders();
			Household user = TheApplication.getAuthManager().getUser();
			if(user == null || user.isHouseholdActive()) {
				mPvrOrders = pvrOrders;
			} else {
				ChannelsCache channelsCache = ChannelsCache.getInstance();
				for(PvrOrderModel pvrOrder : pvrOrders) {
					if(channelsCache.getChannel(pvrOrder.channelId) != null) {
						mPvrOrders.add(pvrOrder);
					}
				}
			}
		}
		
		@Override
		public b_2 getExpandedActor(int position, b_2 expandableActor) {
			// When the list hands back a previously created actor, it is returned unchanged, so
			// content is chosen only when a new group is built. Any id other than MOVIES or
			// SERIALS falls through to the PVR branch.
			MediaLibraryExpandedGroup expandedGroup = (MediaLibraryExpandedGroup)expandableActor;
			if(expandedGroup == null) {
				expandedGroup = new MediaLibraryExpandedGroup(null, mGLListener);
				expandedGroup.setDesiredSize(-1, -2);
				CategoryItem it = getItem(position);
				List<VODShortItemModel> vodList;
				
				if(it.id == MOVIES) {
					vodList = sOrderedVodCache.getValidOrderedVods();
				} else if(it.id == SERIALS) {
					vodList = sSubscribedSvodCache.getValue();
				} else {
					expandedGroup.setPvr(mPvrOrders);
					return expandedGroup;
				}
				expandedGroup.setVod(vodList);
			}
			return expandedGroup;
		}

		@Override
		protected String getText(int position) {
			return getItem(position).name;
		}

		@Override
		public boolean isExpandable(int position) {
			// While a VOD cache has no value yet, this returns false and asks the cache to load.
			// When the load answers, onNext or onError notifies the list, which calls this again
			// and sees the loaded size. A loaded but empty list also stays collapsed.
			boolean result = false;
			
			CategoryItem ci = getItem(position);
			
			if(ci.id == MOVIES) {
				List<VODShortItemModel> vods = sOrderedVodCache.getValidOrderedVods();
			
				if(vods != null) {
					result = vods.size() > 0;
				} else {
					sOrderedVodCache.updateIfEmpty();
				}
				
			} else if(ci.id == SERIALS) {
			    List<VODShortItemModel> vods = sSubscribedSvodCache.getValue();
			    if(vods != null) {
			    	result = vods.size() > 0;
			    } else {
			    	sSubscribedSvodCache.updateIfEmpty();
			    }
			} else {
				// Uses the snapshot taken in the constructor, so PvrCache changes after
				// construction are not seen here.
				result = mPvrOrders.size() > 0;
			}
			
			return result;
		}

		@Override
		public void onError(ExceptionWithErrorCode ewec) {
			// Errors refresh as well, so rows re-evaluate isExpandable after a failed load.
			notifyDataChanged();
		}

		@Override
		public void onNext(List<VODShortItemModel> response) {
			notifyDataChanged();
		}
	}
	
	
	public MediaLibraryScreen(GLListener glListener) {
		super(glListener);
	}

	/**
	 * Builds the category rows in display order with upper-cased titles; it needs mCategoriesList,
	 * which onCreate sets first.
	 */
	private void fill() {
		List<CategoryItem> objects = new ArrayList<CategoryItem>();
		String text = TextHelper.upperCaseString(TextHelper.getString(R.string.library_pvr_title));
		CategoryItem programs = new CategoryItem(text, PROGRAMS);
		objects.add(programs);
		text = TextHelper.upperCaseString(TextHelper.getString(R.string.library_movie_title));
		CategoryItem movies = new CategoryItem(text, MOVIES);
		objects.add(movies);
		
		mCategoriesAdapter = new CategoriesAdapter(getGlListener(), objects);
		mCategoriesList.setAdapter(mCategoriesAdapter);
	}
	
	@Override
	public boolean keyDown(int keyCode, int repeat) {
		// The category list sees each key first; the screen's own handling runs only when the list
		// leaves the key unhandled.
		return GdxHelper.keyDown(mCategoriesList, keyCode, repeat) || super.keyDown(keyCode, repeat);
	}

	@Override
	public boolean keyUp(int keyCode) {
		return GdxHelper.keyUp(mCategoriesList, keyCode) || super.keyUp(keyCode);
	}

	@Override
	public void onCreate(GLIntent glIntent) {
		super.onCreate(glIntent);
		setHubButton(true);
		setQuickChannelButton(true);
	    
	    mCategoriesList = new VerticalExpandableList(null);
		mCategoriesList.setDesiredSize(-1, -1);
		mCategoriesList.setGravity(Gravity.CENTER);
		addActor(mCategoriesList);
		
		mProgressBar = new Spinner(null);
		mProgressBar.setDesiredSize(-2, -2);
		mProgressBar.setSpinnerStyle(Spinner.SpinnerStyle.MEDIUM);
		mProgressBar.setVisibility(3);
		mProgressBar.setGravity(Gravity.CENTER);
		addActor(mProgressBar);

		fill();
	}
	
	@Override
	public void onDestroy() {
		// Removes the observers that the adapter constructor added, before the base teardown runs.
		sOrderedVodCache.removeObserver(mCategoriesAdapter);
		sSubscribedSvodCache.removeObserver(mCategoriesAdapter);
		super.onDestroy();
	}
}
