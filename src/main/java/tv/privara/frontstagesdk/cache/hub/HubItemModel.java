/*
 * Describes one hub menu item: its id, its display title, its English title and four icon
 * resources, plus a click listener that receives the id. The pressed and small icons are found by
 * rewriting the main icon's resource name, so they depend on the drawables following that naming.
 */
package tv.privara.frontstagesdk.cache.hub;

import java.util.Locale;

import tv.privara.frontstagesdk.GLListener;
import tv.privara.frontstagesdk.cache.BitmapCache;
import tv.privara.frontstagesdk.util.MiscHelper;
import tv.privara.frontstagesdk.util.TextHelper;

public class HubItemModel {
	private static final String ICON 		   		 = "hub_icon";
	private static final String ICON_PRESSED 		 = "hub_icon_pressed";
	private static final String SMALL_ICON 	 		 = "hub_small_icon";
	private static final String SMALL_ICON_PRESSED 	 = "hub_small_icon_pressed";
			
	private HubItemClickListener mHubItemClickListener;
	
	private String mTitle;
	private String mEnLocaleTitle;
	
	private int mPressedIconResId, mIconResId, mSmallIconResId, mSmallIconPressedResId;
	private int mId;
	
	/**
	 * A titleId of 0 means there is no string resource, so the English title equals the given
	 * title.
	 */
	public HubItemModel(int id, int titleId, String title, int iconResId) {
		mId = id;
		mTitle = title;
		mEnLocaleTitle = title;
		if (titleId != 0) {
			mEnLocaleTitle = TextHelper.getString(titleId, Locale.ENGLISH);
		}
		mIconResId = iconResId;
		setAllIcons();
	}
	
	public static HubItemModel create(int id, int titleId, int iconResId) {
		// Resolves the title in the current locale here, and in English through the constructor.
		return new HubItemModel(id, titleId, TextHelper.getString(titleId), iconResId);
	}

	public static HubItemModel create(int id, String title, int iconResId) {
		return new HubItemModel(id, 0, title, iconResId);
	}
	
	/**
	 * Every occurrence of ICON in the name is replaced. For example, hub_icon_search gives
	 * hub_icon_pressed_search, hub_small_icon_search and hub_small_icon_pressed_search, and each
	 * is looked up through BitmapCache.getDrawable.
	 */
	private void setAllIcons() {
		String resName = MiscHelper.getResourceName(mIconResId);
		
		String pressedIcon = resName.replace(ICON,	ICON_PRESSED);
		mPressedIconResId = BitmapCache.getDrawable(pressedIcon);
		
		String smallIcon = resName.replace(ICON, SMALL_ICON); 
		mSmallIconResId = BitmapCache.getDrawable(smallIcon);
		
		String smallIconPressed = resName.replace(ICON, SMALL_ICON_PRESSED); 
		mSmallIconPressedResId = BitmapCache.getDrawable(smallIconPressed);
	}
	
	public String getDefaultLocaleTitle() {
		return mEnLocaleTitle;
	}

	public int getIconResId() {
		return mIconResId;
	}

	public int getId() {
		return mId;
	}
	
	public int getPressedIconResId() {
		return mPressedIconResId;
	}

	public int getSmallIconPressedResId() {
		return mSmallIconPressedResId;
	}

	public int getSmallIconResId() {
		return mSmallIconResId;
	}

	public String getTitle() {
		return mTitle;
	}

	/**
	 * With no listener set, a click does nothing.
	 */
	public void onClick(GLListener listener) {
		if (mHubItemClickListener != null) {
			mHubItemClickListener.onHubItemClicked(listener, mId);
		}
	}

	public void setHubItemClickListener(HubItemClickListener hubItemClickListener) {
		mHubItemClickListener = hubItemClickListener;
	}
	
	public interface HubItemClickListener {
		public void onHubItemClicked(GLListener listener, int id);
	}
}
