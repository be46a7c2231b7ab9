/*
 * Lays out a flat list of VOD assets as columns of up to mMaxRowCount posters inside a
 * HorizontalList, so each list item is one vertical column of rows. setAssets computes the row
 * count and column count, then getActor builds each column from Picasso-loaded posters, with
 * background-colored stubs filling the tail of the last column. The selection is kept as a column
 * index mHIndex and a row index mVIndex, which map to a flat asset index as mHIndex * mFitRowCount
 * + mVIndex. Clicks and D-pad presses go through each poster's click listener, while host focus
 * moves go through onActiveChanged; both move the highlight and notify the PosterBehaviorListener.
 * setAssets must run before the host asks for items, since most methods read mAssets.
 */
package tv.privara.frontstagesdk.media.multirow;

import android.view.Gravity;

import com.badlogic.gdx.backends.android.p;
import com.badlogic.gdx.graphics.b_2;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.List;

import tv.privara.frontstagesdk.R;
import tv.privara.frontstagesdk.TheApplication;
import tv.privara.frontstagesdk.requests.GetResourceRequest;
import tv.privara.frontstagesdk.model.VODShortItemModel;
import tv.privara.frontstagesdk.util.MiscHelper;
import tv.privara.frontstagesdk.widget.LinearGroup;
import tv.privara.frontstagesdk.widget.PosterView;
import tv.privara.frontstagesdk.widget.RectangleShape;
import tv.privara.frontstagesdk.widget.WebImage;
import tv.privara.frontstagesdk.widget.list.HorizontalList;
import tv.privara.frontstagesdk.widget.list.adapter.ListAdapter;

/**
 * Assets(posters) list adapter for multi-row assets list. 
 * Used with {@link HorizontalList}. 
 * 
 * NOTE: MultiRowAssetPosterAdapter.getItemCount() returns not total assets count, but number of HorizontalList items. 
 *       
 */
public class MultiRowAssetPosterAdapter extends ListAdapter< VODShortItemModel > {
	/**
	 * Stubs are painted in the screen background color, so empty slots in the last column blend
	 * into the screen.
	 */
	private static final b_2 STUB_COLOR = MiscHelper.colorFrom(R.color.screen_background); 
	private static final int MULTI_ROW_POSTER_DIVIDER = MiscHelper.getIntPixelDimen(R.dimen.image_double_focus_line_size);
		
	private List< VODShortItemModel > mAssets;
	/**
	 * Upper cap for mFitRowCount.
	 */
	private int mMaxRowCount =1; 
	/**
	 * Number of columns, which is what getItemCount reports to the host.
	 */
	private int mMultiItemCount = 0;
	/**
	 * Posters per column, kept between 1 and mMaxRowCount by calcParams.
	 */
	private int mFitRowCount = 0; 
	/**
	 * Selection: mHIndex is the column and mVIndex the row within it.
	 */
	private int mHIndex = 0;
	private int mVIndex = 0;
	private int mPosterWidth;
	private int mPosterHeight;
	private float mFrameWidth; 
	private HorizontalList mHost;
	private PosterBehaviorListener mPosterBehaviorListener; 
	/**
	 * Poster currently highlighted, kept so the next selection can switch it off.
	 */
	private PosterView mOldHighlighted;
	
	public MultiRowAssetPosterAdapter(int posterWidth, int posterHeight, int maxRowCount, int frameWidth, 
									  HorizontalList host, PosterBehaviorListener posterBehaviorListener) {
		this.mPosterWidth = posterWidth;
		this.mPosterHeight = posterHeight;
		this.mMaxRowCount = maxRowCount;
		// Stored as a float so calcParams divides it by the poster width without integer
		// truncation.
		this.mFrameWidth = frameWidth;
		this.mHost = host;
		this.mPosterBehaviorListener = posterBehaviorListener; 
	}
	
	/**
	 * Rows are ceil(assets / posters that fit across the frame), clamped to 1..mMaxRowCount, and
	 * columns are ceil(assets / rows). Example: frame 1000 and poster 200 fit 5; 12 assets give
	 * 2.4, so 3 rows; with mMaxRowCount 2 this becomes 2 rows and 6 columns. An empty list gives 1
	 * row and 0 columns.
	 */
	private void calcParams() { 
		int assetCount = mAssets.size();
		int fitRowOfThisWidth = Math.round(mFrameWidth / mPosterWidth);
		mFitRowCount = 1;
		
		float exactRowCount = assetCount / (float) fitRowOfThisWidth;
		int wholeRowCount = (int) exactRowCount;
		
		if(exactRowCount != wholeRowCount) {
			mFitRowCount = wholeRowCount + 1;
		} else { 
			mFitRowCount = wholeRowCount;
		}
		
		mFitRowCount = Math.min(mFitRowCount, mMaxRowCount);
		mFitRowCount = Math.max(mFitRowCount, 1);
		 
		mMultiItemCount = (assetCount / mFitRowCount);
		if(assetCount % mFitRowCount != 0) mMultiItemCount++;
	}
	
	/**
	 * Moves the selection one row within the active column by simulating a click on the target
	 * poster; returns false when no poster is there, for example past the column edge.
	 */
	private boolean changeRow(boolean up) { 
		MultiRowPosterView topView = (MultiRowPosterView)mHost.getActiveActor(); 
		
		if(topView != null) { 
			int row = mVIndex + (up ? -1 : 1); 
		
			if(topView.isStub(row)) { 
				// The target row is a stub, so the same row in the previous column is clicked
				// instead, falling back to column 0.
				int oldVIndex = Math.max(0, mHost.getActors().indexOf(topView) - 1); 
				return clickToPosterViewFrom((MultiRowPosterView)mHost.getActors().get(oldVIndex), row);
			} else { 
				return clickToPosterViewFrom(topView, row);
			}
		} 
		
		return false; 
	}
	
	/**
	 * Returns true only when a poster exists at vIndex; highlighting and callbacks are left to
	 * that poster's click listener.
	 */
	private boolean clickToPosterViewFrom(MultiRowPosterView v, int vIndex) { 
		if(v != null) { 	
			PosterView posterView = v.getPosterView(vIndex);
			
			if(posterView != null) { 			
				posterView.getActorClickListener().onActorClicked(posterView);
				return true;
			}
		} 
		
		return false;
	}
	
	/**
	 * Linear search comparing ids with ==; returns -1 when no asset matches.
	 */
	private int getInternalIndex(VODShortItemModel asset) {
		int size = mAssets.size();
		for(int i=0; i< size; i++) {
			if(mAssets.get(i).id == asset.id) return i;
		}
		return -1; 
	}
	
	/**
	 * Example: with 3 rows, column 2 and row 1 give asset 7.
	 */
	private int getRealIndex() {
		return (mHIndex * mFitRowCount + mVIndex);
	}
	
	/**
	 * Acts only with more than one row and more than one column; the last bound becomes
	 * getItemCount() - 2 when the asset count is odd and the bottom row is selected, and -1
	 * otherwise.
	 */
	private void updateScrollBounds() { 
		int lastItemHIndex = -1;
		
		if(mFitRowCount > 1 && getItemCount() > 1) {
			if(mAssets.size() % 2 != 0 && mVIndex == mFitRowCount - 1) lastItemHIndex = getItemCount() - 2;
			mHost.setBoundScrollIndexes(-1, lastItemHIndex);
		} 
	}
	
	public VODShortItemModel getActivePoster() { 
		int realIndex = getRealIndex();
		// Null when the selection sits on a stub slot past the end of the list.
		return realIndex < mAssets.size() ? mAssets.get(realIndex) : null; 
	}
	
	@Override 
	public com.badlogic.gdx.k.a.b_2 getActor(final int hIndex, com.badlogic.gdx.k.a.b_2 actor) { 
		// A new column is built only when the host has no actor to reuse; a reused one keeps its
		// children and only reloads images for column hIndex.
		if(actor == null) {
			final MultiRowPosterView multiRowPosterView = new MultiRowPosterView(null);
			actor = multiRowPosterView;	
			actor.setDesiredSize(-2, -2);
			
			int assetCount = mAssets.size();
			
			for(int vIndex =0; vIndex < mFitRowCount; vIndex++) { 				
				// Flat asset index for this slot.
				int i = hIndex * mFitRowCount + vIndex;
				
				if(i < assetCount) { // not stub 
					final PosterView posterView = new PosterView(null);
					posterView.touchable = true;
					posterView.setAlpha(0.5f, false);
					posterView.setDesiredSize(mPosterWidth, mPosterHeight);
					
					final VODShortItemModel item = mAssets.get(i); 
					
					Picasso picasso = TheApplication.getPicasso();
					
					RequestCreator rq = picasso.load(GetResourceRequest.resolveUrl(item.srcImgFile));
					// Picasso decodes to poster size, never enlarges smaller images, and crops to
					// fill the slot.
					rq.resize(mPosterWidth, mPosterHeight);
					rq.onlyScaleDown();
					rq.centerCrop();
					
					rq.into(posterView);
					
					// Highlights the poster that matches the stored selection when its column is
					// built.
					if(mHIndex == hIndex && mVIndex == vIndex) {						
						posterView.setHighlight(true);
						mOldHighlighted = posterView;
					}
					
					// Final copy of the row so the listener captures this row rather than the loop
					// variable.
					final int pvIndex = vIndex;
					
					posterView.setActorClickListener(new com.badlogic.gdx.k.a.b_2.b_3() {
						@Override
						public void onActorClicked(com.badlogic.gdx.k.a.b_2 a) {
							// True when this poster was already highlighted; onActivePosterChanged
							// is then skipped, so repeated clicks only report onPosterClicked.
							boolean alreadyActive = mOldHighlighted == posterView;
							if(mOldHighlighted != null) { 
								mOldHighlighted.setHighlight(false);
							}
							
							posterView.setHighlight(true);
							mOldHighlighted = posterView;
							
							mHIndex = hIndex; 
							mVIndex = pvIndex;
							
							// Scroll bounds depend on the new row, so they are recomputed after
							// mVIndex changes.
							updateScrollBounds();
							
							if(mPosterBehaviorListener != null) { 
								mPosterBehaviorListener.onPosterClicked(item, mHost, posterView, i, alreadyActive, hIndex, pvIndex);
								
								if(alreadyActive == false) {
									mPosterBehaviorListener.onActivePosterChanged(item, mHost, i, hIndex, pvIndex);
								}
							}
						}
					});					
					multiRowPosterView.addPoster(posterView);
				} else { // stub 
					// Stubs keep every column the same height and are not PosterView, which is how
					// isStub and getPosterView tell them apart.
					RectangleShape stub = new RectangleShape(null);
					stub.setDesiredSize(mPosterWidth, mPosterHeight);
					stub.setColor(STUB_COLOR);
					stub.setDisableBlending(true);
					multiRowPosterView.addPoster(stub);
				}
			}
		} else {
			((MultiRowPosterView)actor).updateSrcs(hIndex);
		}
		
		return actor; 
	}
	
	public int getAssetCount() { 
		return mAssets != null ? mAssets.size() : 0;
	}
	
	public List<VODShortItemModel> getAssets() {
		return mAssets; 
	}
	
	public int getFitRowCount() {
		return mFitRowCount;
	}
	
	@Override 
	public VODShortItemModel getItem(int position) {
		return mAssets.get(position);
	}
			
	@Override
	public int getItemCount() {
		return mMultiItemCount; 
	}
	
	public boolean keyDown(int keyCode) { 
		// Any key accepted by p.v other than 20 is treated as up.
		if(p.v(keyCode)) { 
			// 20 is the DPAD down key code
			boolean up = keyCode != 20; 
			return changeRow(up);
		}
		
		return false; 
	}
	
	public boolean keyUp(int keyCode) {
		// On a key accepted by p.B, the selected poster of the active column is clicked again, so
		// the listener reports it with alreadyActive true if it is highlighted.
		if(p.B(keyCode)) { 
			MultiRowPosterView topView = (MultiRowPosterView)mHost.getActiveActor();
			
			if(topView != null) { 
				PosterView posterView = topView.getPosterView(mVIndex);
				if(posterView != null) { 
					posterView.getActorClickListener().onActorClicked(posterView);
					return true; 
				}
			}
		}
		
		return false; 
	}
	
	/**
	 * The host moved to another column: the row is kept, the highlight moves to that row in the
	 * new column, and mOldHighlighted becomes null if that slot is a stub. Always returns false.
	 */
	@Override 
	public boolean onActiveChanged(int position, 
								   com.badlogic.gdx.k.a.b_2 oldActiveActor, 
								   int newPosition, 
								   com.badlogic.gdx.k.a.b_2 newActiveActor) {
		if(mOldHighlighted != null) { 
			mOldHighlighted.setHighlight(false);
		}
		
		if(oldActiveActor != null) {
			((MultiRowPosterView)oldActiveActor).setHighlight(mVIndex, false);
		}
					
		if(newActiveActor != null) {
			mOldHighlighted = ((MultiRowPosterView)newActiveActor).setHighlight(mVIndex, true);
		}
		
		mHIndex = newPosition;
		
		// getActivePoster may be null here when the new column has a stub in the kept row.
		mPosterBehaviorListener.onActivePosterChanged(getActivePoster(), mHost, getRealIndex(), mHIndex, mVIndex);
				
		return false; 
	}
	
	/**
	 * Converts an asset to column and row without moving the host or the highlight. Example: index
	 * 7 with 3 rows gives column 2, row 1. An unknown asset leaves the selection untouched and
	 * returns 0, 0.
	 */
	public SetActiveResult setActive(VODShortItemModel asset) { 
		SetActiveResult result  = new SetActiveResult(0, 0);
		int i = getInternalIndex(asset);
		
		if(i != -1) { 
			mHIndex = i / mFitRowCount;
			mVIndex = i % mFitRowCount; 
			result.hIndex = mHIndex;
			result.vIndex = mVIndex; 
			updateScrollBounds();
		}
		
		return result; 
	}
		
	public void setAssets(List< VODShortItemModel > loaded) {
		// Keeps the caller's list; calcParams must run before notifyDataChanged so the host sees
		// the new column count, and updateScrollBounds uses both new counts.
		mAssets = loaded;
		calcParams();
		notifyDataChanged();
		updateScrollBounds(); 
	}
	
	/**
	 * One column: children are added in row order, one per row, which is why getPosterView, isStub
	 * and setHighlight index them by vIndex.
	 */
	public class MultiRowPosterView extends LinearGroup { 
		public MultiRowPosterView(String name) {
			super(name);
			
			setDesiredSize(-2, -2);
			setOrientation(1);
			setGravity(Gravity.CENTER);
			setDividerSize(MULTI_ROW_POSTER_DIVIDER);
		} 
		
		/**
		 * Cancels pending loads on each poster and reloads it from the assets of column hIndex;
		 * stubs are skipped.
		 */
		private void updateSrcs(int hIndex) { 
			List<com.badlogic.gdx.k.a.b_2> children = getActors();
			
			for(int i=0; i<children.size(); i++) {
				com.badlogic.gdx.k.a.b_2 actor = children.get(i);
				
				if(actor instanceof PosterView) {
				 	PosterView w = (PosterView)actor;
					Picasso picasso = TheApplication.getPicasso();
					
					picasso.cancelRequest(w);	
					VODShortItemModel item = mAssets.get(mFitRowCount * hIndex + i);
					RequestCreator rq = picasso.load(GetResourceRequest.resolveUrl(item.srcImgFile));
					rq.resize(mPosterWidth, mPosterHeight);
					rq.onlyScaleDown();
					rq.centerCrop();
					rq.into(w);
				} 
			}
		}
		
		public void addPoster(com.badlogic.gdx.k.a.b_2 v) {
			addActor(v);
		}
		
		/**
		 * Null for an out-of-range row or a stub.
		 */
		public PosterView getPosterView(int vIndex) {			
			List<com.badlogic.gdx.k.a.b_2> children = getActors();
			
			if(vIndex >= 0 && vIndex < children.size()) { 
				com.badlogic.gdx.k.a.b_2 view = children.get(vIndex);
				return (view instanceof PosterView) ? (PosterView) view : null;
			}
			
			return null;
		}
		
		/**
		 * An out-of-range row reports false, so changeRow falls through to the active column,
		 * where getPosterView then finds nothing.
		 */
		public boolean isStub(int vIndex) { 
			List<com.badlogic.gdx.k.a.b_2> children = getActors();
			
			if(vIndex >= 0 && vIndex < children.size()) { 
				com.badlogic.gdx.k.a.b_2 view = children.get(vIndex);
				return (view instanceof PosterView) == false;
			}
			
			return false; 
		}
		
		/**
		 * Cancels pending image loads and recycles each poster; stubs are left alone.
		 */
		public void recycle() {
			List<com.badlogic.gdx.k.a.b_2> children = getActors();
			
			for(int i=0; i<children.size(); i++) {
				com.badlogic.gdx.k.a.b_2 actor = children.get(i);
				
				if(actor instanceof PosterView) {
					WebImage w = (PosterView) actor;
					TheApplication.getPicasso().cancelRequest(w); 
					w.recylce(); 
				}
			} 
		}
		
		/**
		 * Returns the poster so the caller can track it, or null for a stub; vIndex must be within
		 * the column's children.
		 */
		public PosterView setHighlight(int vIndex, boolean value) { 
			List<com.badlogic.gdx.k.a.b_2> children = getActors();
			com.badlogic.gdx.k.a.b_2 actor = children.get(vIndex); 
			
			if(actor instanceof PosterView) { 
				PosterView posterView = (PosterView)actor;
				posterView.setHighlight(value);
				return posterView;
			} 
			
			return null; 
		}
	}
	
	/**
	 * Column and row computed by setActive.
	 */
	static class SetActiveResult { 
		public int hIndex;
		public int vIndex; 
		
		public SetActiveResult(int hIndex, int vIndex) {
			this.hIndex = hIndex; 
			this.vIndex = vIndex; 
		}
		
		@Override
		public String toString() {
			return hIndex + ", " + vIndex;
		}
	}
	
	/**
	 * index is the flat asset index, hIndex the column and vIndex the row.
	 */
	public static interface PosterBehaviorListener { 
		void onActivePosterChanged(VODShortItemModel poster, HorizontalList host, int index, int hIndex, int vIndex); 
		void onPosterClicked(VODShortItemModel poster, HorizontalList host, PosterView view, int index, boolean isActivePoster, int hIndex, int vIndex); 
	}
}
