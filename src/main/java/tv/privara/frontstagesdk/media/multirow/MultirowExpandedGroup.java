/*
 * Shows the video-on-demand assets of a set of categories as a horizontal, multi-row poster list,
 * with a spinner, a focus-frame decorator, left and right arrows and a label holding the active
 * asset's name. The constructor builds the actors and wires the listeners, then either fills the
 * list from the VodCache or asks the cache to load the first batch. setAssets then builds the
 * adapter and preselects the item it was given. Each active-poster change refreshes the label and
 * arrows and may request the next batch, whose receiver re-reads the cache into the same adapter.
 * Key events go to the list or the adapter before the base group.
 */
package tv.privara.frontstagesdk.media.multirow;

import android.view.Gravity;

import com.badlogic.gdx.backends.android.p;
import com.badlogic.gdx.graphics.b_2;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.k.a.l.a_2;

import java.util.List;

import tv.privara.frontstagesdk.R;
import tv.privara.frontstagesdk.cache.vod.VodCache;
import tv.privara.frontstagesdk.cache.vod.services.AbstractVodService;
import tv.privara.frontstagesdk.model.CategoryModel;
import tv.privara.frontstagesdk.model.VODShortItemModel;
import tv.privara.frontstagesdk.util.ExceptionWithErrorCode;
import tv.privara.frontstagesdk.util.GdxHelper;
import tv.privara.frontstagesdk.util.Log;
import tv.privara.frontstagesdk.util.MiscHelper;
import tv.privara.frontstagesdk.util.TextHelper;
import tv.privara.frontstagesdk.widget.ImageActor;
import tv.privara.frontstagesdk.widget.LinearGroup;
import tv.privara.frontstagesdk.widget.PosterView;
import tv.privara.frontstagesdk.widget.Spinner;
import tv.privara.frontstagesdk.widget.TextActor;
import tv.privara.frontstagesdk.widget.list.AbsList;
import tv.privara.frontstagesdk.widget.list.HorizontalList;
import tv.privara.frontstagesdk.widget.list.adapter.ListAdapter;
import tv.privara.frontstagesdk.widget.message.PopupMessage;
import tv.privara.frontstagesdk.widget.message.PopupMessagesController;

public class MultirowExpandedGroup extends a_2 {
	
	/**
	 * Page sizes for the cache: the first request asks for 100 assets and each later page asks for
	 * 150.
	 */
	private static final int INITIAL_LOADING_COUNT = 100;
	private static final int NEXT_LOADING_COUNT = 150;
	private static final int ARROW_SIZE = MiscHelper.getPixelDimen(R.dimen.multirow_expanded_group_arrow_size);
	private static final int ARROW_MARGIN =  MiscHelper.getPixelDimen(R.dimen.multirow_expanded_group_arrow_margin);
	private static final int POSTER_WIDTH = MiscHelper.getPixelDimen(R.dimen.narrow_frame_poster_width);
	private static final int POSTER_HEIGHT = MiscHelper.getPixelDimen(R.dimen.narrow_frame_poster_height);
	/**
	 * The row limit and screen width go straight to the adapter, which derives the rows that fit
	 * (getFitRowCount) from them and the poster size.
	 */
	private static final int MAX_ROW_COUNT = MiscHelper.getInt(R.integer.max_row_count_for_vod_list);
	private static final int SCREEN_WIDTH = com.badlogic.gdx.c.b.getWidth();
	
	private MultiRowAssetPosterAdapter mAssetsAdapter;
	private final VodCache mVodCache = VodCache.getInstance();
	
	/**
	 * Set while a next-page request is pending, so repeated active changes at the list end do not
	 * start overlapping requests.
	 */
	private boolean mNextLoading = false;
	private AbstractVodService mAbstractVodService;
	private List<Integer> mCategoriesIds;
	/**
	 * The sum of the category quantities is the upper bound on loading: paging stops once the
	 * adapter holds this many assets.
	 */
	private int mVodTotalCount = 0;
	/**
	 * Item to select once assets arrive; when null, selection stays at column 0, row 0.
	 */
	private final VODShortItemModel mVODShortItemToSet;
	
	private TextActor mAssetName;
	private ImageActor mRightArrow;
	private ImageActor mLeftArrow;
	final Spinner mProgressBar;
	final HorizontalList mAssets;
	final MultiRowPosterListDecorator mDecorator;
	final MultiRowAssetPosterAdapter.PosterBehaviorListener mPosterBehaviorListener;
	
	/**
	 * Answers the first-page request and builds the adapter from the delivered models.
	 */
	private VodCache.ResultReceiver mInitialVodResult = new BaseVodResultReceiver() {
		@Override
		public void onReceive(List<VODShortItemModel> models) {
			setAssets(models);
		}
	};
	
	/**
	 * Ignores the delivered page and re-reads the whole cached list for these categories, so the
	 * adapter gets every asset loaded so far.
	 */
	private VodCache.ResultReceiver mUpdateVodResult = new BaseVodResultReceiver() {
	
		@Override
		public void onReceive(List<VODShortItemModel> models) {
			updateAssets();
		}
	};
	
	public MultirowExpandedGroup(final MultiRowCategoriesAdapter.PosterClickListener posterClickListener,
	                                             AbstractVodService abstractVodService,
	                                             List<CategoryModel> categories,
	                                             VODShortItemModel VODShortItemToSet) {
		super(null);
		setLayoutWithGravity(true);
		
		mAbstractVodService = abstractVodService;
		mCategoriesIds = CategoryModel.toCategoryIds(categories);
		mVodTotalCount = caclVodCount(categories);
		mVODShortItemToSet = VODShortItemToSet;
		// Spinner
		mProgressBar = new Spinner(null);
		mProgressBar.setDesiredSize(-2, -2);
		mProgressBar.setSpinnerStyle(Spinner.SpinnerStyle.MEDIUM);
		mProgressBar.setVisibility(1);
		mProgressBar.setGravity(Gravity.CENTER);
		
		// Assets decorator
		mDecorator = new MultiRowPosterListDecorator(null);
		mDecorator.setDesiredSize(-1, -1);
		mDecorator.setFrameSize(POSTER_WIDTH, POSTER_HEIGHT, MiscHelper.getIntPixelDimen(R.dimen.image_double_focus_line_size));
		mDecorator.setGravity(Gravity.CENTER);
		mDecorator.setVisibility(3);
		
		// Holder
		LinearGroup holder = new LinearGroup(null);
		holder.setDesiredSize(-1, -2);
		holder.setOrientation(1);
		holder.setGravity(Gravity.CENTER);
		holder.setBaseLineAligned(true);
		
		// Group
		a_2 group = new a_2(null);
		group.setLayoutWithGravity(true);
		group.setDesiredSize(-1, -2);
		
		// Right arrow
		mRightArrow = new ImageActor(null);
		mRightArrow.setDesiredSize(ARROW_SIZE, ARROW_SIZE);
		MiscHelper.setColorFrom(mRightArrow.color, R.color.active_color);
		mRightArrow.setImageResource(R.drawable.arrow_right);
		mRightArrow.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		mRightArrow.setMargin(0, ARROW_MARGIN, 0, 0);
		mRightArrow.setVisibility(3);
		mRightArrow.touchable = false;
		
		// Left arrow
		mLeftArrow = new ImageActor(null);
		mLeftArrow.setDesiredSize(ARROW_SIZE, ARROW_SIZE);
		MiscHelper.setColorFrom(mLeftArrow.color, R.color.active_color);
		mLeftArrow.setImageResource(R.drawable.arrow_left);
		mLeftArrow.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		mLeftArrow.setMargin(ARROW_MARGIN, 0, 0, 0);
		mLeftArrow.setVisibility(3);
		mLeftArrow.touchable = false;
		
		// Assets
		mAssets = new HorizontalList(null);
		mAssets.setDesiredSize(-1, -2);
		mAssets.setMinimumSize(0, POSTER_HEIGHT);
		mAssets.setGravity(Gravity.CENTER);
		mAssets.setItemChildTouchable(true);
		mAssets.setActiveItemTouchable(true);
		mAssets.setBackgroundColor(b_2.f);
		mAssets.setEnableDrawSpinner(true);
		// Each actor the list recycles is a poster view from the multirow adapter; it is cast and
		// has its own recycle called so it can be reused.
		mAssets.setActorRecyclerListener(new AbsList.ActorRecyclerListener() {
			@Override
			public void onActorRecycled(AbsList list, com.badlogic.gdx.k.a.b_2 actor) {
				
				MultiRowAssetPosterAdapter.MultiRowPosterView posterView = (MultiRowAssetPosterAdapter.MultiRowPosterView)actor;
				if (posterView != null)
					posterView.recycle();
			}
		});
		mAssets.setNotifyAdapterOnChanged(true);
		mAssets.setUserNotifyFirstActiveChangedForce(true);
		// Returns true for every item click, so the list reports each click as handled.
		mAssets.setItemClickListener(new AbsList.ItemClickListener() {
			
			@Override
			public boolean onItemClickListener(AbsList list,
			                                   ListAdapter<?> adapter,
			                                   boolean clickedActive,
			                                   int index,
			                                   com.badlogic.gdx.k.a.b_2 v) {
				
				return true;
			}
		});
		// On IDLE only, shows the active asset's name, which onActivePosterChanged skips during
		// active scrolling, and refreshes the arrows.
		mAssets.setScrollStateChangeListener(new AbsList.ScrollStateChangeListener() {
			
			@Override
			public void onScrollStateChanged(int scrollState) {
				
				if (scrollState == AbsList.IDLE_SCROLL_STATE) { // scroll idle
					if (mAssetsAdapter != null) {
						// NOTE: show active asset name after scroll
						VODShortItemModel activePoster = mAssetsAdapter.getActivePoster();
						if (activePoster != null)
							onUpdate(activePoster);
					}
					// set arrow visibility
					updateArrows();
				}
			}
		});
		mPosterBehaviorListener = new MultiRowAssetPosterAdapter.PosterBehaviorListener() {
			
			@Override
			public void onActivePosterChanged(VODShortItemModel viewData, HorizontalList list, int hi, int vi, int index) {
				
				// While the list is in SCROLL_ACTIVE_SCROLL_STATE the name label is left alone; the idle
				// branch of the scroll listener shows the final active asset's name once scrolling
				// stops.
				if (list.getScrollState() != AbsList.SCROLL_ACTIVE_SCROLL_STATE)
					onUpdate(viewData);
				updateArrows();
				// Checked on every active change, so reaching the end of the loaded list is enough
				// to start the next page.
				updateNextAssetsIfNeeded();
			}
			
			@Override
			public void onPosterClicked(VODShortItemModel viewData, HorizontalList list,
			                            PosterView posterView, int index, boolean clickedActive,
			                            int hi, int vi) {
				
				// A click on the active poster is passed to the outside listener. Any other poster
				// becomes the target: for hi=4 while column 2 is active, the list scrolls to 4 and
				// the decorator moves to row vi of the fitting rows.
				if (clickedActive) {
					if (posterClickListener != null)
						posterClickListener.onPosterClicked(viewData);
				} else {
					if (list.getActiveIndex() != hi) {
						list.smoothScrollToIndex(hi);
					}
					
					mDecorator.setCountAndIndex(mAssetsAdapter.getFitRowCount(), vi);
					onUpdate(viewData);
				}
			}
		};
		// Must follow the assignment of mPosterBehaviorListener and the creation of mAssets,
		// mDecorator and mProgressBar, because a cache hit calls setAssets right away and it uses
		// all of them.
		setInitialAssets();
		
		// Asset name label
		mAssetName = new TextActor(null);
		mAssetName.setDesiredSize(-1, -2);
		mAssetName.setAlignment(BitmapFont.HAlignment.CENTER);
		mAssetName.setScrollHorizontal(true);
		mAssetName.setSingleLine(true);
		mAssetName.setMargin(0, 0, 0, MiscHelper.getPixelDimen(R.dimen.default_components_margin));
		mAssetName.setFontStyle(TextActor.FontStyle.BOLD);
		mAssetName.setResourceFontSize(R.dimen.vod_categories_name_font_size);
		
		addActor(mProgressBar);
		addActor(holder);
		holder.addActor(group);
		holder.addActor(mAssetName);
		group.addActor(mAssets);
		group.addActor(mDecorator); // over assets; under arrows
		group.addActor(mRightArrow);
		group.addActor(mLeftArrow);
	}
	
	/**
	 * An empty category list gives 0, so updateNextAssetsIfNeeded never pages.
	 */
	private static int caclVodCount(List<CategoryModel> categories) {
		
		int count = 0;
		for(CategoryModel categoryModel : categories) {
			count += categoryModel.quantity;
		}
		return count;
	}
	
	/**
	 * The label is set through GdxHelper.runOnGdxThread, so this can be called from any thread. A
	 * null model passes a null name to upperCaseString.
	 */
	private void onUpdate(final VODShortItemModel model) {

		GdxHelper.runOnGdxThread(new Runnable() {
			
			@Override
			public void run() {
				mAssetName.setText(TextHelper.upperCaseString(model != null ? model.getName() : null));
			}
		});
	}
	
	/**
	 * Builds a new adapter on every call. setActive returns the column (hIndex) and row (vIndex)
	 * of the preselected item: the decorator is placed on that row and the list on that column.
	 * The spinner moves from 1 to 3 and the decorator from 3 to 1.
	 */
	private void setAssets(List<VODShortItemModel> models) {
		
		mProgressBar.setVisibility(3);
		mAssetsAdapter = new MultiRowAssetPosterAdapter(POSTER_WIDTH, POSTER_HEIGHT,
														MAX_ROW_COUNT, SCREEN_WIDTH, mAssets, mPosterBehaviorListener);
		mAssetsAdapter.setAssets(models);
		MultiRowAssetPosterAdapter.SetActiveResult result = new MultiRowAssetPosterAdapter.SetActiveResult(0, 0);
		if (mVODShortItemToSet != null)
			result = mAssetsAdapter.setActive(mVODShortItemToSet);
		
		Log.trace(Log.GL, "select vod item in =", result);
		
		mDecorator.setVisibility(1);
		mDecorator.setCountAndIndex(mAssetsAdapter.getFitRowCount(), result.vIndex);
		mAssets.setAdapter(mAssetsAdapter);
		mAssets.setActiveIndex(result.hIndex);
	}
	
	/**
	 * A non-empty cache hit fills the list at once; a null or empty result starts an asynchronous
	 * load of INITIAL_LOADING_COUNT assets, answered by mInitialVodResult.
	 */
	private void setInitialAssets() {
		
		// NOTE: get assets from cache or load
		List<VODShortItemModel> models = mVodCache.getCachedAssetsByCategoryId(mAbstractVodService, mCategoriesIds);
		if (models != null && models.size() > 0) {
			setAssets(models);
		} else {
			mVodCache.getAssetsByCategoryId(mAbstractVodService, mCategoriesIds, INITIAL_LOADING_COUNT, mInitialVodResult);
		}
	}
	
	/**
	 * Keeps the list's trailing spinner and the paging flag in step.
	 */
	private void setNextLoading(boolean isLoading) {
		
		mAssets.showSpinner(false, isLoading);
		mNextLoading = isLoading;
	}
	
	/**
	 * The right arrow gets 3 when the list reports end overscroll and 1 otherwise; the left arrow
	 * follows start overscroll the same way.
	 */
	private void updateArrows() {
		
		// NOTE: set arrow visibility
		mRightArrow.setVisibility(mAssets.hasEndOverScroll() ? 3 : 1);
		mLeftArrow.setVisibility(mAssets.hasStartOverScroll() ? 3 : 1);
	}
	
	/**
	 * The flag is cleared before the null check, so the next page can still be requested even when
	 * there is no adapter yet.
	 */
	private void updateAssets() {
		
		setNextLoading(false);
		if (mAssetsAdapter == null)
			return;

		// NOTE: get assets from cache
		List<VODShortItemModel> models = mVodCache.getCachedAssetsByCategoryId(mAbstractVodService, mCategoriesIds);
		if (models != null) {
			mAssetsAdapter.setAssets(models);
		}
	}
	
	/**
	 * Example: categories with quantities 100 and 150 give a total of 250. With 100 loaded and no
	 * scroll left to the right, 150 more are requested; nothing is requested while the flag is
	 * set.
	 */
	private void updateNextAssetsIfNeeded() {
		
		// NOTE: if list size smaller than 'total' and can't scroll right - load next
		if (!mNextLoading && mAssetsAdapter != null &&
			mAssetsAdapter.getAssetCount() < mVodTotalCount && mAssets.hasEndOverScroll()) {
			
			setNextLoading(true);
			mVodCache.getNextAssetsByCategoryId(mAbstractVodService, mCategoriesIds, NEXT_LOADING_COUNT, mUpdateVodResult);
		}
	}
	
	@Override
	public boolean keyDown(int keycode, int count) {
		
		if (mAssets != null) {
			if (p.c(keycode))
				if (mAssets.keyDown(keycode, count))
					return true;
			if (p.v(keycode) &&
				mAssetsAdapter != null) {
				
				if (mAssetsAdapter.keyDown(keycode))
					return true;
			}
		}
		return super.keyDown(keycode, count);
	}
	
	@Override
	public boolean keyUp(int keycode) {

		if (mAssetsAdapter != null) {
			if (mAssetsAdapter.keyUp(keycode))
				return true;
		}
		return super.keyUp(keycode);
	}
	
	/**
	 * Recycles every actor the list holds, and through the recycler listener each poster view.
	 */
	public void recycle() {
		
		mAssets.recycleAll();
	}

	/**
	 * Asks the list to lay out again.
	 */
	public void updateList() {

		if (mAssets != null)
			mAssets.requestLayout();
	}
	
	/**
	 * Shared error handling for both receivers: clears the first-load spinner and the paging flag,
	 * so a failed page can be requested again, then shows the error as a screen popup.
	 */
	private abstract class BaseVodResultReceiver implements VodCache.ResultReceiver<List<VODShortItemModel>> {
	
		@Override
		public void onError(ExceptionWithErrorCode exc) {
			mProgressBar.setVisibility(3);
			setNextLoading(false);
			PopupMessagesController.show(exc.getErrorHeader(), exc.getErrorText(), PopupMessage.PopupType.SCREEN);
		}
	}
}
