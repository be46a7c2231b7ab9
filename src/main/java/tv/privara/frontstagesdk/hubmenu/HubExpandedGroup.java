/*
 * Shows one hub row as a horizontal list of square icons above a centred title naming the active
 * item. setItems builds an adapter over the row's items. As the active item moves, the icons swap
 * between normal and pressed bitmaps and between the active and non-active colours, and each new
 * active index is stored in the shared HubCircularHelper. The remembered index, or the row's
 * default index, is restored at the end. Clicking a selected item runs its onClick and reports an
 * analytics event carrying its default-locale title.
 */
package tv.privara.frontstagesdk.hubmenu;

import android.graphics.Bitmap;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.k.a.b_2;

import java.util.List;

import tv.privara.frontstagesdk.GLListener;
import tv.privara.frontstagesdk.R;
import tv.privara.frontstagesdk.cache.BitmapCache;
import tv.privara.frontstagesdk.cache.hub.HubItemModel;
import tv.privara.frontstagesdk.cache.hub.rows.HubRow;
import tv.privara.frontstagesdk.controller.AnalyticsManager;
import tv.privara.frontstagesdk.util.GdxHelper;
import tv.privara.frontstagesdk.util.MiscHelper;
import tv.privara.frontstagesdk.util.SizeHelper;
import tv.privara.frontstagesdk.widget.ImageActor;
import tv.privara.frontstagesdk.widget.LinearGroup;
import tv.privara.frontstagesdk.widget.TextActor;
import tv.privara.frontstagesdk.widget.list.AbsList;
import tv.privara.frontstagesdk.widget.list.HorizontalList;
import tv.privara.frontstagesdk.widget.list.adapter.ListAdapter;

public class HubExpandedGroup extends LinearGroup {
	/**
	 * Threshold compared against the DP-scaled ICON_SIZE to pick icon variants and decide on
	 * scaling.
	 */
	private static final int SMALL_ICON_SIZE = 150;
	private static final int ICON_SIZE = SizeHelper.getDPScaledDimen(R.dimen.hub_icon_size2);
	private static final int ITEMS_DIVIDER_SIZE = SizeHelper.getDPScaledDimen(R.dimen.hub_divider_size2);
	private static final int DIVIDER_SIZE = SizeHelper.getDPScaledDimen(R.dimen.default_double_components_margin);

	private HorizontalList mItems;
	private TextActor mTitle;
	private GLListener mGLListener;

	public HubExpandedGroup(String name, GLListener glListener) {
		super(name);
		mGLListener = glListener;
		// vertical
		setOrientation(1);
		setBaseLineAligned(true);
		// DIVIDER_SIZE separates the icon list from the title; ITEMS_DIVIDER_SIZE separates icons
		// within the list.
		setDividerSize(DIVIDER_SIZE);

		mItems = new HorizontalList(null);
		// match parent width
		mItems.setDesiredSize(-1, ICON_SIZE);
		mItems.setDividerSize(ITEMS_DIVIDER_SIZE);
		mItems.setUserNotifyFirstActiveChangedForce(true);
		addActor(mItems);

		mTitle = new TextActor(null);
		// match parent width, wrap content height
		mTitle.setDesiredSize(-1, -2);
		mTitle.setAlignment(BitmapFont.HAlignment.CENTER);
		mTitle.setFontStyle(TextActor.FontStyle.BOOK);
		mTitle.setFontSize(SizeHelper.getDPScaledDimen(R.dimen.hub_item_title_font_size));
		mTitle.setColor(MiscHelper.colorFrom(R.color.active_color));
		addActor(mTitle);
	}

	public HorizontalList getItems() {
		return mItems;
	}

	@Override
	public boolean keyDown(int key, int repeatCount) {
		return GdxHelper.keyDown(mItems, key, repeatCount) || super.keyDown(key, repeatCount);
	}

	@Override
	public boolean keyUp(int key) {
		return GdxHelper.keyUp(mItems, key) || super.keyUp(key);
	}

	private static void setHubBitmap(ImageActor imageActor, HubItemModel hubItemModel, boolean active) {
		// Example with ICON_SIZE 200: above 150, so the regular or pressed resource is used and
		// scaled to a height of 200. At or below 150 the small variants are used instead. Only at
		// exactly 150 is the bitmap loaded unscaled.
		int iconSize = ICON_SIZE > SMALL_ICON_SIZE ? hubItemModel.getIconResId() : hubItemModel.getSmallIconResId();
		if (active) {
			iconSize = ICON_SIZE > SMALL_ICON_SIZE ? hubItemModel.getPressedIconResId() : hubItemModel.getSmallIconPressedResId();
		}
		Bitmap bmp = ICON_SIZE == SMALL_ICON_SIZE ?
		BitmapCache.getBitmapFromResource(iconSize, Bitmap.Config.ALPHA_8) :
		BitmapCache.getScaledBitmapFromResourceWithHeight(iconSize, ICON_SIZE, Bitmap.Config.ALPHA_8);
		// If the cache returns null, the image falls back to the resource id.
		if (bmp != null) {
			imageActor.setImageBitmap(bmp);
		} else {
			imageActor.setImageResource(iconSize);
		}
	}

	public void setItems(
			final HubRow hubRow,
			final HubCircularHelper hubCircularHelper) {
		// The count is captured once, so the adapter reports the size the list had when setItems
		// ran. Each item is cast to HubItemModel when it is read.
		final List hubItems = hubRow.getItems();
		final int hubItemsCount = hubItems.size();
		final ListAdapter<HubItemModel> adapter = new ListAdapter<HubItemModel>() {
			@Override
			public b_2 getActor(int index, b_2 convertView) {
				ImageActor imageActor = (ImageActor) convertView;
				// The bitmap is set only on freshly built actors, in its normal state. A reused
				// convertView keeps its bitmap until an active change resets it.
				if (convertView == null) {
					imageActor = new ImageActor(null);
					imageActor.setDesiredSize(ICON_SIZE, ICON_SIZE);
					setHubBitmap(imageActor, getItem(index), false);
				}
				return imageActor;
			}

			@Override
			public HubItemModel getItem(int index) {
				return (HubItemModel) hubItems.get(index);
			}

			@Override
			public int getItemCount() {
				return hubItemsCount;
			}
		};
		mItems.setActiveItemChangeListener(new AbsList.ActiveItemChangeListener() {
			@Override
			public void onActiveItemChanged(AbsList list, ListAdapter<?> adapter, int oldIndex, b_2 oldActor, int newIndex, b_2 newActor) {
				// The old actor goes back to its normal icon and the non-active colour. The new
				// actor gets the pressed icon and the active colour, its title is shown, and its
				// index is stored under the row's raw name.
				if (oldActor != null) {
					ImageActor imageActor = (ImageActor) oldActor;
					setHubBitmap(imageActor, (HubItemModel)adapter.getItem(oldIndex), false);
					MiscHelper.setColorFrom(imageActor.color, R.color.non_active_color);
				}
				if (newActor != null) {
					ImageActor imageActor = (ImageActor) newActor;
					HubItemModel item = (HubItemModel)adapter.getItem(newIndex);
					setHubBitmap(imageActor, item, true);
					mTitle.setText(item.getTitle());
					MiscHelper.setColorFrom(imageActor.color, R.color.active_color);
					hubCircularHelper.store(hubRow.getRawName(), newIndex);
				}
			}
		});
		mItems.setActiveItemTouchable(false);
		mItems.setItemClickListener(new AbsList.ItemClickListener() {
			@Override
			public boolean onItemClickListener(AbsList list, ListAdapter<?> adapter, boolean selected, int index, b_2 actor) {
				if (selected) {
					HubItemModel hubItemModel = (HubItemModel) adapter.getItem(index);
					hubItemModel.onClick(mGLListener);
					// The analytics event uses the default-locale title rather than the displayed
					// title.
					AnalyticsManager.hubItemSelectEvent(hubItemModel.getDefaultLocaleTitle());
				}
				return false;
			}
		});
		mItems.setAdapter(adapter);
		// Runs after the listener and adapter are in place, so the restored item receives the
		// active styling and title and its index is recorded.
		mItems.setActiveIndex(hubCircularHelper.getAndUpdateActiveIndex(hubRow));
	}
}
