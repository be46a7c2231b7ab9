/*
 * Base for list adapters that show one poster image per item. Subclasses name each item's image
 * source, and getActor creates or reuses a poster view and has Picasso load that image into it,
 * resized and scaled by the adapter-wide settings. Highlighting follows the active item: it is set
 * from mActiveIndex when a view is first created, and later moved by onActiveChanged. Setters
 * affect only later getActor calls.
 */
package tv.privara.frontstagesdk.widget.list.adapter;

import com.badlogic.gdx.k.a.b_2;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;
import java.util.List;

import tv.privara.frontstagesdk.TheApplication;
import tv.privara.frontstagesdk.requests.GetResourceRequest;
import tv.privara.frontstagesdk.widget.ImageActor;
import tv.privara.frontstagesdk.widget.PosterView;

abstract public class AbstractPosterAdapter<T> extends ListAdapter<T> {

	public enum ScaleType {
		CROP, INSIDE
	}

	private List<T> mItems = new ArrayList<T>();
	private int mPosterWidth;
	private int mPosterHeight;
	private int mActiveIndex = 0;
	private boolean mDrawBackground;
	private boolean mInBitmap = false;
	private boolean mResize = true;
	private boolean mLoadWithServer = true;
	private int mErrorResId = 0;
	private ScaleType mScaleType = ScaleType.CROP;

	public AbstractPosterAdapter(List<T> items) {
		// With a zero poster size no resize is requested, and the view falls back to center-inside
		// scaling.
		this(items, 0, 0);
	}

	public AbstractPosterAdapter(List<T> items, int posterWidth, int posterHeight) {
		this(items, posterWidth, posterHeight, 0, 0);
	}

	public AbstractPosterAdapter(List<T> items, int posterWidth, int posterHeight, int errorResId) {
		this(items, posterWidth, posterHeight, 0, errorResId);
	}

	/**
	 * startItemIndex becomes the active index used to highlight a view when it is first created.
	 */
	public AbstractPosterAdapter(List<T> items, int posterWidth, int posterHeight, int startItemIndex, int errorResId) {
		mItems = items;
		mPosterWidth = posterWidth;
		mPosterHeight = posterHeight;
		mActiveIndex = startItemIndex;
		mErrorResId = errorResId;
	}

	@Override
	public b_2 getActor(int adapterIndex, b_2 actor) {
		PosterView view;
		if (actor == null) {
			view = new PosterView(null);
			actor = view;
			actor.setDesiredSize(getPosterWidth(adapterIndex), getPosterHeight(adapterIndex));
			view.setDrawBackground(mDrawBackground);

			// Highlight is set only for new views; reused views keep theirs until onActiveChanged
			// changes it.
			view.setHighlight(adapterIndex == mActiveIndex);
		} else {
			view = (PosterView) actor;
		}

		// The adapter index is used directly as a list position, so it must lie within 0 to size -
		// 1.
		String srcImageFile = getSrcImageFile(mItems.get(adapterIndex));

		RequestCreator request;
		if (mLoadWithServer) {
			// With mLoadWithServer the source is first resolved to a URL by GetResourceRequest;
			// otherwise Picasso gets it as it is.
			request = TheApplication.getPicasso().load(GetResourceRequest.resolveUrl(srcImageFile));
		} else {
			request = TheApplication.getPicasso().load(srcImageFile);
		}
		// Each request is configured the same way, so a reused view gets the same settings as a
		// new one.
		// Resizing uses the adapter-wide poster size, not the per-index getPosterWidth and
		// getPosterHeight.
		if (mResize && mPosterWidth > 0 && mPosterHeight > 0) {
			request.resize(mPosterWidth, mPosterHeight);
			// onlyScaleDown leaves images that are smaller than the target at their own size
			// instead of enlarging them.
			request.onlyScaleDown();
			if (mScaleType == ScaleType.CROP) {
				request.centerCrop();
			} else {
				request.centerInside();
				view.setScaleType(ImageActor.ScaleType.CENTER_INSIDE);
			}

		} else {
			// Without a resize, the view itself fits the image inside its bounds.
			view.setScaleType(ImageActor.ScaleType.CENTER_INSIDE);
		}
		if (mErrorResId != 0) {
			// A non-zero resource id is shown when the load fails; 0 means no error image.
			request.error(mErrorResId);
		}
		// Picasso loads asynchronously, so the actor is returned before its image arrives.
		request.into(view);

		return actor;
	}

	/**
	 * Per-index hooks used only to size new views. They return the adapter-wide size unless a
	 * subclass overrides them.
	 */
	public int getPosterHeight(int adapterIndex) {
		return mPosterHeight;
	}

	public int getPosterWidth(int adapterIndex) {
		return mPosterWidth;
	}

	/**
	 * 
	 * @param item
	 *            item whose poster image is loaded
	 */
	abstract protected String getSrcImageFile(T item);

	@Override
	public T getItem(int adapterIndex) {
		return mItems.get(adapterIndex);
	}

	@Override
	public int getItemCount() {
		return mItems.size();
	}

	@Override
	public boolean onActiveChanged(int oldAdapterIndex, b_2 oldActor, int newAdapterIndex, b_2 activeActor) {
		// Clears the highlight on the previous actor and sets it on the new one; either may be
		// null. Both are cast to PosterView, so they must come from getActor. Always returns
		// false.
		if (oldActor != null) {
			((PosterView) oldActor).setHighlight(false);
		}

		if (activeActor != null) {
			((PosterView) activeActor).setHighlight(true);
		}
		return false;
	}

	public void setActiveIndex(int activeIndex) {
		// Read only when a view is created, so existing views are not re-highlighted.
		mActiveIndex = activeIndex;
	}

	public void setDrawBackground(boolean value) {
		mDrawBackground = value;
	}

	public void setInBitmap(boolean value) {
		mInBitmap = value;
	}

	public void setLoadWithServer(boolean value) {
		mLoadWithServer = value;
	}

	public void setResize(boolean value) {
		mResize = value;
	}

	public void setScaleType(ScaleType value) {
		mScaleType = value;
	}

}
