/*
 * Keeps VOD results in one map, guarded by the instance lock, from string keys made of a type name
 * and an id to entries that also record the provider key, so reset(type, service) can drop one
 * provider's data. Each getter either gives a kept value through deliver on the Gdx thread or
 * starts a RequestManager request with a StoringReceiver, whose store puts the result in the map
 * before the caller's receiver gets it. Item pages grow: getNextAssetsByCategoryId asks for the
 * range after the kept items and store appends the page to the kept list. Nothing is dropped
 * except by reset.
 */
package tv.privara.frontstagesdk.cache.vod;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import tv.privara.frontstagesdk.cache.vod.services.AbstractVodService;
import tv.privara.frontstagesdk.model.CategoryModel;
import tv.privara.frontstagesdk.model.Season;
import tv.privara.frontstagesdk.model.Series;
import tv.privara.frontstagesdk.model.VODItemModel;
import tv.privara.frontstagesdk.model.VODShortItemModel;
import tv.privara.frontstagesdk.requests.RequestManager;
import tv.privara.frontstagesdk.requests.service.BaseRequest;
import tv.privara.frontstagesdk.util.ExceptionWithErrorCode;
import tv.privara.frontstagesdk.util.GdxHelper;
import tv.privara.frontstagesdk.util.GdxRequestResultReceiver2;
import tv.privara.frontstagesdk.util.Log;

/**
 * VOD data of the providers: categories, pages of items, full items, seasons and episodes. Each is
 * loaded once and kept until reset; results reach the receivers on the Gdx thread.
 */
public class VodCache {

	public interface ResultReceiver<T> {
		void onReceive(T result);

		void onError(ExceptionWithErrorCode e);
	}

	/**
	 * Used both as the key prefix and in each entry, where reset filters by it.
	 */
	public enum Type { CATEGORIES, SHORT_ITEMS, FULL_ITEMS, SEASONS, EPISODES }

	/**
	 * A kept value with the provider it belongs to.
	 */
	private static class Entry {
		final Type type;
		/**
		 * Key of the provider the value belongs to, matched by reset(type, service).
		 */
		final String serviceKey;
		final Object value;

		Entry(Type type, String serviceKey, Object value) {
			this.type = type;
			this.serviceKey = serviceKey;
			this.value = value;
		}
	}

	/**
	 * Stores the value as the request delivers it, then hands the kept value on.
	 */
	private abstract class StoringReceiver<T> extends GdxRequestResultReceiver2 {
		private final ResultReceiver<T> mReceiver;

		StoringReceiver(ResultReceiver<T> receiver) {
			mReceiver = receiver;
		}

		protected abstract T store(Object result);

		@Override
		public void onGdxRequestFinished(BaseRequest<?> request, String requestTag, Object result, long requestTime, int responseCode) {
			// store runs first, so the map holds the result before the receiver runs; for item
			// pages the receiver gets the whole accumulated list, not just the new page.
			mReceiver.onReceive(store(result));
		}

		@Override
		public void onGdxRequestError(BaseRequest<?> request, String requestTag, ExceptionWithErrorCode error, long requestTime, int responseCode) {
			// Nothing is stored on error, so the next call asks the server again.
			Log.e(Log.DATA_CACHE, request, error);
			mReceiver.onError(error);
		}
	}

	private static final VodCache INSTANCE = new VodCache();

	private final Map<String, Entry> mEntries = new HashMap<String, Entry>();

	private VodCache() {
	}

	public static VodCache getInstance() {
		return INSTANCE;
	}

	private static String makeKey(Type type, Object id) {
		// Example: the full item 42 is kept under FULL_ITEMS|42.
		return type.name() + '|' + id;
	}

	private static String makeKey(AbstractVodService service, List<Integer> categoryIds) {
		// Example: service key svc with categories [3, 7] gives SHORT_ITEMS|svc|3,7; the same ids
		// in another order make another key.
		return makeKey(Type.SHORT_ITEMS, service.getKey() + '|' + TextUtils.join(",", categoryIds));
	}

	private static String getServiceKey(VODShortItemModel item) {
		return VodServices.getInstance().getVodService(item).getKey();
	}

	@SuppressWarnings("unchecked")
	private synchronized <T> T get(String key) {
		final Entry entry = mEntries.get(key);
		// The cast is unchecked; the type prefix keeps each key to one kind of value.
		return entry != null ? (T) entry.value : null;
	}

	private synchronized void put(String key, Type type, String serviceKey, Object value) {
		mEntries.put(key, new Entry(type, serviceKey, value));
	}

	/**
	 * Gives a kept value on the Gdx thread, as a loaded one would come.
	 */
	private static <T> void deliver(final ResultReceiver<T> receiver, final T value) {
		// Kept values are posted too, so they reach the receiver on the same thread as loaded
		// ones.
		GdxHelper.runOnGdxThread(new Runnable() {
			@Override
			public void run() {
				receiver.onReceive(value);
			}
		});
	}

	public void getCategories(final AbstractVodService service, ResultReceiver<List<CategoryModel>> receiver) {
		final String key = makeKey(Type.CATEGORIES, service.getKey());
		// Only finished results are kept, so calls made while a request is pending each start
		// their own request.
		final List<CategoryModel> categories = get(key);
		if (categories != null) {
			deliver(receiver, categories);
			return;
		}
		RequestManager.getContentCategories(service.getServiceSigns(true), service.hasExtendedCategories(),
				new StoringReceiver<List<CategoryModel>>(receiver) {
					@Override
					@SuppressWarnings("unchecked")
					protected List<CategoryModel> store(Object result) {
						// Stored under the provider that was asked, for reset by service.
						put(key, Type.CATEGORIES, service.getKey(), result);
						return (List<CategoryModel>) result;
					}
				}, this);
	}

	/**
	 * The items loaded so far for the categories, or null.
	 */
	public List<VODShortItemModel> getCachedAssetsByCategoryId(AbstractVodService service, List<Integer> categoryIds) {
		// The kept list itself is returned; later pages are appended to this same object.
		return get(makeKey(service, categoryIds));
	}

	/**
	 * Loads the first count items of the categories.
	 */
	public void getAssetsByCategoryId(AbstractVodService service, List<Integer> categoryIds, int count, ResultReceiver<List<VODShortItemModel>> receiver) {
		// Start 0 makes store begin a new list, replacing any pages kept before.
		loadAssets(service, categoryIds, 0, count, receiver);
	}

	/**
	 * Loads count more items after those kept, and adds them to them.
	 */
	public void getNextAssetsByCategoryId(AbstractVodService service, List<Integer> categoryIds, int count, ResultReceiver<List<VODShortItemModel>> receiver) {
		final List<VODShortItemModel> cached = getCachedAssetsByCategoryId(service, categoryIds);
		// Example: 20 items kept and count 10 request items 20 to 29.
		loadAssets(service, categoryIds, cached != null ? cached.size() : 0, count, receiver);
	}

	private void loadAssets(final AbstractVodService service, List<Integer> categoryIds, final int start, int count,
			ResultReceiver<List<VODShortItemModel>> receiver) {
		final String key = makeKey(service, categoryIds);
		// The end index is inclusive: start 0 and count 20 ask for 0 to 19.
		RequestManager.getContentShortItems(categoryIds, service.getServiceSigns(true), start, start + count - 1,
				new StoringReceiver<List<VODShortItemModel>>(receiver) {
					@Override
					@SuppressWarnings("unchecked")
					protected List<VODShortItemModel> store(Object result) {
						final List<VODShortItemModel> cached = get(key);
						// If nothing is kept for a start above 0, as after a reset, the stored
						// list holds only this page.
						final List<VODShortItemModel> items = start > 0 && cached != null ? cached : new ArrayList<VODShortItemModel>();
						items.addAll((List<VODShortItemModel>) result);
						put(key, Type.SHORT_ITEMS, service.getKey(), items);
						return items;
					}
				}, this);
	}

	/**
	 * isMovie only goes into the request; the key depends on vodId alone.
	 */
	public void getFullAsset(final long vodId, boolean isMovie, ResultReceiver<VODItemModel> receiver) {
		final String key = makeKey(Type.FULL_ITEMS, vodId);
		final VODItemModel item = get(key);
		if (item != null) {
			deliver(receiver, item);
			return;
		}
		RequestManager.getContentItemInfo(vodId, isMovie, new StoringReceiver<VODItemModel>(receiver) {
			@Override
			protected VODItemModel store(Object result) {
				final VODItemModel item = (VODItemModel) result;
				// The provider is looked up from the loaded item itself.
				put(key, Type.FULL_ITEMS, getServiceKey(item), item);
				return item;
			}
		}, this);
	}

	public void getSeasons(final VODItemModel serial, ResultReceiver<List<Season>> receiver) {
		final String key = makeKey(Type.SEASONS, serial.id);
		final List<Season> seasons = get(key);
		if (seasons != null) {
			deliver(receiver, seasons);
			return;
		}
		RequestManager.getSeasonsList(serial.id, new StoringReceiver<List<Season>>(receiver) {
			@Override
			@SuppressWarnings("unchecked")
			protected List<Season> store(Object result) {
				// The provider is that of the serial the seasons were asked for.
				put(key, Type.SEASONS, getServiceKey(serial), result);
				return (List<Season>) result;
			}
		}, this);
	}

	public void getEpisodes(final VODItemModel serial, ResultReceiver<List<Series>> receiver) {
		final String key = makeKey(Type.EPISODES, serial.id);
		final List<Series> episodes = get(key);
		if (episodes != null) {
			deliver(receiver, episodes);
			return;
		}
		RequestManager.getSeriesList(serial.id, new StoringReceiver<List<Series>>(receiver) {
			@Override
			@SuppressWarnings("unchecked")
			protected List<Series> store(Object result) {
				put(key, Type.EPISODES, getServiceKey(serial), result);
				return (List<Series>) result;
			}
		}, this);
	}

	/**
	 * The episodes by their seasons, in season order; seasons without episodes are left out.
	 */
	public void getEpisodesBySeasons(final VODItemModel serial, final ResultReceiver<Map<Season, List<Series>>> receiver) {
		// Seasons are loaded first, then episodes; an error in either goes straight to
		// receiver.onError and stops.
		getSeasons(serial, new ResultReceiver<List<Season>>() {
			@Override
			public void onReceive(final List<Season> seasons) {
				getEpisodes(serial, new ResultReceiver<List<Series>>() {
					@Override
					public void onReceive(List<Series> episodes) {
						// TreeMap orders by Season's compareTo, so Season has to be Comparable.
						final Map<Season, List<Series>> map = new TreeMap<Season, List<Series>>();
						for (Series episode : episodes) {
							// Episodes for which Season.findByNumber finds no season are dropped.
							final Season season = Season.findByNumber(seasons, episode.seasonNumber);
							if (season != null) {
								if (!map.containsKey(season)) {
									map.put(season, new ArrayList<Series>());
								}
								map.get(season).add(episode);
							}
						}
						receiver.onReceive(map);
					}

					@Override
					public void onError(ExceptionWithErrorCode e) {
						receiver.onError(e);
					}
				});
			}

			@Override
			public void onError(ExceptionWithErrorCode e) {
				receiver.onError(e);
			}
		});
	}

	public synchronized void reset() {
		mEntries.clear();
	}

	/**
	 * Forgets what belongs to the provider.
	 */
	public void reset(AbstractVodService service) {
		// A null type matches every type.
		reset(null, service);
	}

	/**
	 * Forgets the values of the type (any type for null) that belong to the provider.
	 */
	public synchronized void reset(Type type, AbstractVodService service) {
		for (Iterator<Entry> it = mEntries.values().iterator(); it.hasNext(); ) {
			final Entry entry = it.next();
			// Example: reset(SEASONS, svc) removes only the seasons of provider svc and keeps its
			// episodes and items.
			if ((type == null || entry.type == type) && entry.serviceKey.equals(service.getKey())) {
				it.remove();
			}
		}
	}
}
