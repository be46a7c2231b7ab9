/*
 * Holds the category list from the server and sorts channels into those categories.
 * getNotEmptyCategories rebuilds both the list of categories that have channels and a sparse map
 * from category id to those channels. getChannelsByCategory reads only that map, so it returns
 * null until the rebuild has run. Id 0 matches every channel and id -1 matches only favorites.
 */
package tv.privara.frontstagesdk.cache;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

import tv.privara.frontstagesdk.model.CategoryModel;
import tv.privara.frontstagesdk.model.ChannelModel;
import tv.privara.frontstagesdk.requests.RequestManager;
import tv.privara.frontstagesdk.requests.service.RequestResultReceiver;

public class ChannelCategoriesCache extends ResponseCache<List<CategoryModel>> {
	public static final int FAVORITES_CHANNELS_ID = -1;
	public static final int ALL_CHANNELS_ID = 0;
	private SparseArray<List<ChannelModel>> mChannelsByCategories;
	private List<CategoryModel> mNotEmptyCategories;

	private List<ChannelModel> getChannelsByCategoryInternal(int categoryId) {
		// Every category is filtered from this one list, and id 0 copies all of it.
		List<ChannelModel> channelList = ChannelsCache.getInstance().getFavoriteChannels();

		List<ChannelModel> resultList = new ArrayList<ChannelModel>();
		if (categoryId == ALL_CHANNELS_ID) {
			resultList.addAll(channelList);
		}
		else if (categoryId == FAVORITES_CHANNELS_ID) {
			for (ChannelModel channel : channelList) {
				if (channel.isFavorite()) {
					resultList.add(channel);
				}
			}
		}
		else {

			for (ChannelModel channel : channelList) {
				if (categoryId == channel.categoryId) {
					resultList.add(channel);
				}
			}
		}
		return resultList;
	}

	public List<ChannelModel> getChannelsByCategory(int categoryId) {
		return mChannelsByCategories == null ? null : mChannelsByCategories.get(categoryId);
	}

	/**
	 * Rebuilds the categories that have channels and the channels of each such category.
	 *
	 * @return categories with at least one channel
	 */
	public List<CategoryModel> getNotEmptyCategories() {
		mNotEmptyCategories = new ArrayList<CategoryModel>();
		mChannelsByCategories = new SparseArray<List<ChannelModel>>();

		// getValue must not be null here, or the loop throws. Categories that match no channel are
		// left out of both the list and the map.
		for (CategoryModel category : getValue()) {
			List<ChannelModel> currentCategoryChannels = getChannelsByCategoryInternal(category.id);
			if (!currentCategoryChannels.isEmpty()) {
				mNotEmptyCategories.add(category);
				mChannelsByCategories.put(category.id, currentCategoryChannels);
			}
		}

		return mNotEmptyCategories;
	}

	@Override
	protected void update(RequestResultReceiver resultReceiver) {
		RequestManager.getCategoryList(resultReceiver, this);
	}
}
