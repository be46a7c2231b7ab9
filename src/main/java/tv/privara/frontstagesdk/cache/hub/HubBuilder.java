/*
 * Builds and caches the hub menu rows inside a lazily created singleton. createDefaultHub makes a
 * fresh list on each call: an optional recommendations row, then rows for channels, films, EPG,
 * channel management and settings. Every item goes through addItem, which drops items that the
 * policies or VOD services rule out and attaches a click listener. get returns the cached rows and
 * builds them when none are held; reset drops them, so the next get rebuilds.
 */
package tv.privara.frontstagesdk.cache.hub;

import java.util.ArrayList;
import java.util.List;

import tv.privara.frontstagesdk.R;
import tv.privara.frontstagesdk.TheApplication;
import tv.privara.frontstagesdk.cache.RecommendationsCache;
import tv.privara.frontstagesdk.cache.hub.rows.AbstractHubRow;
import tv.privara.frontstagesdk.cache.hub.rows.HubRow;
import tv.privara.frontstagesdk.cache.hub.rows.RecommendationsHubRow;
import tv.privara.frontstagesdk.cache.vod.VodServices;
import tv.privara.frontstagesdk.cache.vod.services.AbstractVodService;
import tv.privara.frontstagesdk.cache.vod.services.UIVodServiceInfo;

public class HubBuilder {
	/**
	 * These item ids are matched by the click listeners; all the values differ, so each id selects
	 * one action.
	 */
	public static final int ALL_CHANNELS_ID = 9;
	public static final int BLOCKING_ID = 21;
	public static final int FAV_CHANNELS_ID = 10;
	public static final int MEMBERS_ID = 17;
	public static final int LIST_ID = 6;
	public static final int CATEGORIES_ID = 7;
	public static final int SEARCH_ID = 4;
	public static final int CHANNEL_SUBSCRIPTION_ID = 0;
	public static final int VOD_ID = 23;
	public static final int VOD_SUBSCRIPTION_ID = 24;
	public static final int INFO_ID = 11;
	public static final int CONTACTS_ID = 14;
	public static final int LOGOUT_ID = 15;
	public static final int MEDIA_ID = 8;
	public static final int NEWS_ID = 2;
	public static final int PR_ID = 22;
	public static final int ACCOUNT_ID = 1;
	public static final int TUTORIAL_ID = 12;
	public static final int TV_ID = 5;
	public static final int NUMBERS_ID = 16;
	public static final int PAYMENT_ID = 20;
	public static final int FOLLOWME_ID = 18;
	public static final int NOTIFICATIONS_ID = 19;
	public static final int LANGUAGE_ID = 13;
	
	/**
	 * The remembered row position; reset(true) sets it back to 0, and it changes only while rows
	 * are built.
	 */
	private long mLastRowIndex = 0;
	private List<AbstractHubRow> mRows;
	
	/**
	 * Holder idiom: INSTANCE is created on first access through getInstance.
	 */
	private static class HubCacheHolder {
		private static final HubBuilder INSTANCE = new HubBuilder();
	}
	
	/**
	 * Skips payment unless payment on the hub is allowed, language unless multi-language is
	 * allowed, follow-me unless it is allowed and isStb() is false, and VOD subscription when no
	 * service takes manual subscription. A null listener is replaced by a new
	 * DefaultHubItemClickListener.
	 */
	private static void addItem(HubRow row, HubItemModel item, HubItemModel.HubItemClickListener listener) {
		if (item.getId() == PAYMENT_ID && !TheApplication.getPolicies().isPaymentOnHubAllowed()) {
			return;
		}
		if (item.getId() == LANGUAGE_ID && !TheApplication.getPolicies().isMultiLangAllowed()) {
			return;
		}
		if (item.getId() == FOLLOWME_ID && (!TheApplication.getPolicies().isFollowMeAllowed() || TheApplication.isStb())) {
			return;
		}
		if (item.getId() == VOD_SUBSCRIPTION_ID) {
			List<AbstractVodService> services = VodServices.getInstance().getManualSubscribeServices();
			if (services == null || services.isEmpty()) {
				return;
			}
		}
		item.setHubItemClickListener(listener != null ? listener : new DefaultHubItemClickListener());
		row.addItem(item);
	}
	
	/**
	 * Adds one VOD_ID item for each service that reports alive. Each item is named and iconed from
	 * that service's info, and its listener carries that service's key. So these items share one
	 * id but open different catalogs.
	 */
	private static void addVodServiceItems(HubRow row) {
		for (AbstractVodService vodService : VodServices.getInstance().getVodServices()) {
			if (!vodService.isAlive()) continue;
			
			UIVodServiceInfo uiServiceInfo = vodService.getServiceInfo();
			addItem(row, 
					HubItemModel.create(VOD_ID, uiServiceInfo.getName(), uiServiceInfo.getHubIcon()), 
					new VodServicesHubItemClickListener(vodService.getKey()));
		}
	}
	
	private List<AbstractHubRow> build() {
		// An empty list counts as not built and is also rebuilt.
		if (mRows == null || mRows.isEmpty()) {
			mRows = createDefaultHub();
		}
		return mRows;
	}

	public static List<AbstractHubRow> createDefaultHub() {
		TheApplication.getPolicies();
		
		List<AbstractHubRow> rows = new ArrayList<AbstractHubRow>();
		
		// Recommendations row
		if (RecommendationsCache.getInstance().size() > 0) {
			rows.add(new RecommendationsHubRow(R.string.hubmenu_raw_recommendations));
		}
		
		// Channels row
		HubRow row = new HubRow(R.string.hubmenu_raw_channels);
		addItem(row, HubItemModel.create(SEARCH_ID, 		R.string.hubmenu_item_search, 	R.drawable.hub_icon_search), null);
		addItem(row, HubItemModel.create(ALL_CHANNELS_ID, 	R.string.hubmenu20_item_all_channels, 			R.drawable.hub_icon_tv), null);
		addItem(row, HubItemModel.create(CATEGORIES_ID, 	R.string.hubmenu_item_categories, 	R.drawable.hub_icon_category), null);
		// The index counts items actually added; none of these three is filtered, so 1 is the
		// all-channels item.
		row.setDefaultIndex(1);
		rows.add(row);
		
		// Films row
		row = new HubRow(R.string.hubmenu_raw_films);
		// The films row gets no default index, and it holds only the media item when no VOD
		// service is alive.
		addVodServiceItems(row);
		addItem(row, HubItemModel.create(MEDIA_ID, R.string.hubmenu20_item_media, R.drawable.hub_icon_library), null);
		rows.add(row);
		
		// Epg row
		row = new HubRow(R.string.hubmenu_raw_epg);
		addItem(row, HubItemModel.create(LIST_ID, 	R.string.hubmenu20_item_list, 	R.drawable.hub_icon_list), null);
		addItem(row, HubItemModel.create(TV_ID, 	R.string.hubmenu20_item_near, 	R.drawable.hub_icon_tv), null);
		row.setDefaultIndex(1);
		rows.add(row);
		
		// channel management row
		row = new HubRow(R.string.hubmenu_raw_channel_managment);
		addItem(row, HubItemModel.create(NUMBERS_ID,  R.string.hubmenu20_item_numbers,  R.drawable.hub_icon_numbers), null);
		addItem(row, HubItemModel.create(FAV_CHANNELS_ID,  R.string.hubmenu20_item_fav_channels,  R.drawable.hub_icon_library), null);
		addItem(row, HubItemModel.create(BLOCKING_ID,  R.string.hubmenu20_item_blocking,  R.drawable.hub_icon_blocking), null);
		addItem(row, HubItemModel.create(PR_ID,  R.string.hubmenu20_item_pr,  R.drawable.hub_icon_pr), null);
		row.setDefaultIndex(0);
		rows.add(row);
		
		// settings row
		row = new HubRow(R.string.hubmenu_row_settings);
		addItem(row, HubItemModel.create(TUTORIAL_ID, R.string.hubmenu20_item_manual, R.drawable.hub_icon_help), null);
		addItem(row, HubItemModel.create(INFO_ID,     R.string.hubmenu20_item_info,   R.drawable.hub_icon_info), null);
		addItem(row, HubItemModel.create(LANGUAGE_ID, R.string.hubmenu20_item_lang,   R.drawable.hub_icon_language), null);
		addItem(row, HubItemModel.create(NOTIFICATIONS_ID, R.string.hubmenu20_item_notifications,   R.drawable.hub_icon_notifications), null);
		addItem(row, HubItemModel.create(MEMBERS_ID,  R.string.hubmenu20_item_members,  R.drawable.hub_icon_pr), null);
		addItem(row, HubItemModel.create(ACCOUNT_ID,  R.string.hubmenu20_item_account,  R.drawable.hub_icon_list), null);
		addItem(row, HubItemModel.create(LOGOUT_ID,   R.string.hubmenu20_item_logout,   R.drawable.hub_icon_exit), null);
		// Index 1 stays on the info item even if the language item is filtered out, because that
		// item comes later.
		row.setDefaultIndex(1);
		rows.add(row);
		
		return rows;
	}
	
	public static HubBuilder getInstance() {
		return HubCacheHolder.INSTANCE;
	}
	
	public List<AbstractHubRow> get() {
		return isBuilt() ? mRows : build();
	}
	
	public long getLastRowIndex() {
		return mLastRowIndex;
	}
	
	public boolean isBuilt() {
		return mRows != null && !mRows.isEmpty();
	}
	
	/**
	 * Clearing the rows makes isBuilt false, so the next get calls createDefaultHub again.
	 */
	public void reset(boolean index) {
		mRows = null;
		if (index) {
			mLastRowIndex = 0;
		}
	}
	
	/**
	 * Ignored while no rows are built, for example right after reset.
	 */
	public void setLastRowIndex(long lastRowIndex) {
		if (isBuilt()) {
			mLastRowIndex = lastRowIndex;
		}
	}
}
