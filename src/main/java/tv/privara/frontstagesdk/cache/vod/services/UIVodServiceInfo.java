/*
 * Immutable holder of a service group's display data: a name resource resolved to a string on each
 * getName call, two icon resource ids, and a flag for showing the content provider. getLogo
 * returns null unless a subclass supplies a widget.
 */
package tv.privara.frontstagesdk.cache.vod.services;

import tv.privara.frontstagesdk.util.TextHelper;
import tv.privara.frontstagesdk.widget.ImageActor;

/**
 * This model represents information for the UI
 */
public class UIVodServiceInfo {
	private final int mNameResId;
	private final int mHubIcon;
	private final int mSpecialHubIcon;
	private final boolean mShowContentProvider;
	
	/**
	 * This form leaves the content provider flag off.
	 */
	public UIVodServiceInfo(int nameResId, int hubIcon, int specialHubIcon) {
		this(nameResId, hubIcon, specialHubIcon, false);
	}

	public UIVodServiceInfo(int nameResId, int hubIcon, int specialHubIcon, boolean showContentProvider) {
		mNameResId = nameResId;
		mHubIcon = hubIcon;
		mSpecialHubIcon = specialHubIcon;
		mShowContentProvider = showContentProvider;
	}

	public int getHubIcon() {
		return mHubIcon;
	}

	public ImageActor getLogo() {
		return null;
	}

	public String getName() {
		return TextHelper.getString(mNameResId);
	}
	
	public int getSpecialHubIcon() {
		return mSpecialHubIcon;
	}

	public boolean isShowContentProvider() {
		return mShowContentProvider;
	}
}
