/*
 * Singleton cache of the full channel list plus two views built from it on demand: the visible
 * channels, with hidden ones dropped, and a copy of those sorted for favorites. update() requests
 * the list through RequestManager, delayed so that loads are at least 10 s apart.
 * onRequestFinished stores the reply, marks both views dirty and posts a list-changed message on
 * the Gdx thread. The favorite, hidden, swap and parental-level setters change the ChannelModel
 * objects in place, mark the views they affect as dirty, post a param-changed message and send the
 * change to the server. Each view is rebuilt on its next read, under its own lock.
 */
package tv.privara.frontstagesdk.cache;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import tv.privara.frontstagesdk.GLListener;
import tv.privara.frontstagesdk.MessageSubscriptionManager;
import tv.privara.frontstagesdk.model.ChannelModel;
import tv.privara.frontstagesdk.model.ProgramModel;
import tv.privara.frontstagesdk.model.ServiceModel;
import tv.privara.frontstagesdk.network.NetworkManager;
import tv.privara.frontstagesdk.requests.RequestManager;
import tv.privara.frontstagesdk.requests.service.BaseRequest;
import tv.privara.frontstagesdk.requests.service.RequestResultReceiver;
import tv.privara.frontstagesdk.util.DetachableRequestResultReceiver;
import tv.privara.frontstagesdk.util.ExceptionWithErrorCode;
import tv.privara.frontstagesdk.util.GdxHelper;
import tv.privara.frontstagesdk.util.Log;
import tv.privara.frontstagesdk.util.MiscHelper;

public class ChannelsCache implements RequestResultReceiver {
	/**
	 * Minimum gap between channel-list loads; update() delays its request by whatever is left,
	 * e.g. a load 3000 ms ago gives a 7000 ms delay.
	 */
	private static final long	CHANNEL_UPDATE_MIN_INTERVAL_MS	= 10000L;

	/**
	 * Orders subscribed channels before unsubscribed ones, then favorites before the rest, then by
	 * ascending number; e.g. a subscribed non-favorite #5 sorts before an unsubscribed favorite
	 * #1.
	 */
	private static final Comparator<ChannelModel> FAV_COMPARATOR = new Comparator<ChannelModel>() {

		@Override
		public int compare(ChannelModel channel1, ChannelModel channel2) {
			int isSubscribedResult = channel1.isSubscribed() == channel2.isSubscribed() ? 0 : (channel1.isSubscribed() ? -1 : 1);
			if(isSubscribedResult != 0)
				return isSubscribedResult;
			
			int isFavResult = channel1.isFavorite() == channel2.isFavorite() ? 0 : (channel1.isFavorite() ? -1 : 1);
			if (isFavResult != 0)
				return isFavResult;

			return channel1.number - channel2.number;
		}
	};

	/**
	 * Separate locks let each view rebuild on its own; the favorites rebuild reads get(), so it
	 * takes mVisibleLock while holding mFavoritesLock, never the reverse.
	 */
	private final Object mFavoritesLock = new Object();
	private final Object mVisibleLock = new Object();

	/**
	 * Start dirty so the first read builds each view; volatile so the unlocked fast-path checks
	 * see flags set by other threads.
	 */
	private volatile boolean mIsFavoritesDirty = true;
	private volatile boolean mIsVisiblesDirty = true;

	/**
	 * channelsEpochMs is the time of the last applied channel-list reply; at 0 the first update()
	 * gets no delay.
	 */
	private final Object channelsEpochLock = new Object();
	private long channelsEpochMs = 0L;

	/**
	 * Holds every channel, hidden ones included; set() replaces it, but swapChannel reorders it in
	 * place.
	 */
	private volatile List<ChannelModel> mChannels = Collections.emptyList();
	private volatile List<ChannelModel> mFavoriteChannels = Collections.emptyList();
	private volatile List<ChannelModel> mVisibleChannels = Collections.emptyList();
	
	public interface ChannelListListener {
		/**
		 * Список каналов обновлен, можно заполнять UI свежими данными
		 */
		void onChannelListChanged();
	}
	
	/**
	 * Created lazily by getResultReceiver and destroyed by reset(), after which the next request
	 * gets a new one.
	 */
	private volatile DetachableRequestResultReceiver mResultReceiver;

	/**
	 * Tag of the latest channel-list request; only replies and errors carrying this tag are
	 * applied or retried, so replies to the setter requests are ignored here.
	 */
	private String mGetChannelsRequestId;
	
	private ChannelsCache() {
	}

	private void clearProgramsDescriptions() {
		ProgramDescriptionCache.getInstance().clear();
	}

	/**
	 * The field is nulled before destroy so that a later getResultReceiver call builds a fresh
	 * receiver instead of reusing the destroyed one.
	 */
	private void clearResultReceiver() {
		DetachableRequestResultReceiver receiver = mResultReceiver;
		mResultReceiver = null;

		if (receiver != null)
			receiver.destroy();
	}

	/**
	 * Linear scan returning the first channel with a matching id, or null when none matches.
	 */
	public static ChannelModel getChannel(final long id, List<ChannelModel> channels) {
		final int size = channels.size();

		for (int i = 0; i < size; i++) {
			final ChannelModel channel = channels.get(i);

			if (id == channel.id)
				return channel;
		}

		return null;
	}

	public static ChannelsCache getInstance() {
		return ChannelsCacheHolder.INSTANCE;
	}

	/**
	 * Double-checked creation under this, so concurrent callers share one receiver.
	 */
	private RequestResultReceiver getResultReceiver() {
		if (mResultReceiver == null) {
			synchronized (this) {
				if (mResultReceiver == null) {
					mResultReceiver = new DetachableRequestResultReceiver(ChannelsCache.this);
				}
			}
		}
		return mResultReceiver;
	}

	/**
	 * Posts to the Gdx thread so subscribers are notified there whatever thread changed the data.
	 */
	private void notifyChanged(final int what) {
		GdxHelper.runOnGdxThread(new Runnable() {

			@Override
			public void run() {
				MessageSubscriptionManager.getInstance().notify(what);
			}
		});
	}

	/**
	 * Built from get(), so hidden channels never appear; the sort works on a copy, so the visible
	 * list keeps server order. The new list is published before the flag is cleared.
	 */
	private void rebuildFavoriteChannels() {
		if (!mIsFavoritesDirty)
			return;

		synchronized (mFavoritesLock) {
			if (!mIsFavoritesDirty)
				return;

			final List<ChannelModel> channels = get();
			final List<ChannelModel> favChannels = new ArrayList<ChannelModel>();
			if (!channels.isEmpty()) {
				favChannels.addAll(channels);
				Collections.sort(favChannels, FAV_COMPARATOR);
			}
			mFavoriteChannels = favChannels;
			mIsFavoritesDirty = false;
		}
	}

	/**
	 * Keeps the order of getAll() and copies only references, so the views share ChannelModel
	 * objects with mChannels.
	 */
	private void rebuildVisibleChannels() {
		if (!mIsVisiblesDirty)
			return;

		synchronized (mVisibleLock) {
			if (!mIsVisiblesDirty)
				return;

			final List<ChannelModel> allChannels = getAll();
			final List<ChannelModel> visibleChannels = new ArrayList<ChannelModel>();

			for (final ChannelModel c : allChannels) {
				if (!c.isHidden)
					visibleChannels.add(c);
			}

			mVisibleChannels = visibleChannels;
			mIsVisiblesDirty = false;
		}
	}

	/**
	 * Null becomes an empty list, so getAll() and isCached() never see null; program descriptions
	 * are cleared along with the list.
	 */
	private void set(List<ChannelModel> channels) {
		mChannels = channels == null ? Collections.<ChannelModel> emptyList() : channels;
		mIsFavoritesDirty = true;
		mIsVisiblesDirty = true;
		
		clearProgramsDescriptions();
	}

	/**
	 * Looks in the visible list, so a hidden channel cannot be changed here; an unchanged value
	 * sends no request. Only the favorites view is marked dirty, because visibility is unchanged.
	 */
	private void setFavorite(final long channelId, final boolean favorite, boolean sendRequest) {
		final ChannelModel channel = getChannel(channelId);

		if (channel != null && channel.isFavorite() != favorite) {

			channel.setFavorite(favorite);
			mIsFavoritesDirty = true;

			notifyChanged(GLListener.MESSAGE_CHANNEL_PARAM_CHANGED);

			if(sendRequest)
				RequestManager.setFavoriteChannel(channel.id, favorite, getResultReceiver(), this);
		}
	}

	/**
	 * Searches getAll() so a hidden channel can be shown again; both views go dirty because
	 * favorites are built from the visible list.
	 */
	private void setHidden(final long channelId, final boolean hidden, boolean sendRequest) {
		final ChannelModel channel = getChannel(channelId, getAll());

		if (channel != null && channel.isHidden != hidden) {

			channel.isHidden = hidden;
			mIsFavoritesDirty = true;
			mIsVisiblesDirty = true;

			notifyChanged(GLListener.MESSAGE_CHANNEL_PARAM_CHANGED);

			if(sendRequest)
				RequestManager.setHiddenChannel(channel.id, hidden, getResultReceiver(), this);
		}
	}

	/**
	 * Exchanges the numbers and the positions in mChannels of two visible channels; e.g. left #3
	 * and right #7 become left #7 and right #3, and the request carries the left id, 7 and 3.
	 * Equal numbers change nothing.
	 */
	private void swapChannel(final long leftChanelId, final long rightChanelId, boolean sendRequest) {
		final ChannelModel leftChannel = getChannel(leftChanelId);
		final ChannelModel rightChannel = getChannel(rightChanelId);

		if (leftChannel != null && rightChannel != null) {
			final int leftActualNumber = rightChannel.number;
			final int rightActualNumber = leftChannel.number;

			if (leftActualNumber == rightActualNumber)
				return;
			
			leftChannel.number = leftActualNumber;
			rightChannel.number = rightActualNumber;

			final List<ChannelModel> channels = mChannels;
			Collections.swap(channels, channels.indexOf(leftChannel), channels.indexOf(rightChannel));

			mIsFavoritesDirty = true;
			mIsVisiblesDirty = true;

			notifyChanged(GLListener.MESSAGE_CHANNEL_PARAM_CHANGED);

			if (sendRequest)
				RequestManager.setChannelNumber(leftChannel.id, leftChannel.number, rightActualNumber, getResultReceiver(), this);
		}
	}

	public List<ChannelModel> get() {
		rebuildVisibleChannels();

		return mVisibleChannels;
	}

	public List<ChannelModel> getAll() {
		return mChannels;
	}

	public ChannelModel getChannel(long channelId) {
		return getChannel(channelId, get());
	}

	public ChannelModel getChannel(ProgramModel program) {
		if (program != null) {
			final ChannelModel channel = getChannel(program.channelId);
			return channel;
		}
		return null;
	}

	/**
	 * Returns an exact match at once, otherwise the channel with the smallest absolute difference;
	 * ties keep the earlier one, e.g. numbers 2 and 6 for a request of 4 give 2. Returns null on
	 * an empty list.
	 */
	public ChannelModel getChannelByNumberOrNearest(final long number) {
		final List<ChannelModel> channelsList = get();
		final int size = channelsList.size();
		ChannelModel nearestChannel = null;

		for (int i = 0; i < size; i++) {
			final ChannelModel channel = channelsList.get(i);
			final long numberDiff = channel.number - number;

			// Если точно совпадает - вернуть сразу
			if (numberDiff == 0)
				return channel;

			if (nearestChannel == null)
				nearestChannel = channel;
			else {
				if (Math.abs(nearestChannel.number - number) > Math.abs(numberDiff)) {
					// Канал ближе прежнего ближайшего, сохраняем его
					nearestChannel = channel;
				}
			}
		}

		return nearestChannel;
	}

	public List<ChannelModel> getFavoriteChannels() {
		rebuildFavoriteChannels();

		return mFavoriteChannels;
	}

	public ChannelModel getFirstAvailableChannel() {
		final List<ChannelModel> list = get();
		final int size = list.size();

		for (int i = 0; i < size; i++) {
			final ChannelModel channel = list.get(i);

			if (channel.isAvailable())
				return channel;
		}
		return null;
	}

	/**
	 * A negative id starts at the beginning. The scan resumes after the previous channel and falls
	 * back to a scan from the start, so the result can be that channel itself; an unknown id makes
	 * indexOf return -1, so the scan starts at index 0.
	 */
	public ChannelModel getFirstAvailableChannel(final long prevChannelId) {
		if (prevChannelId < 0)
			return getFirstAvailableChannel();

		final List<ChannelModel> list = get();
		final int currentIndex = list.indexOf(getChannel(prevChannelId));
		final int size = list.size();

		for (int i = currentIndex + 1; i < size; i++) {
			final ChannelModel channel = list.get(i);

			if (channel.isAvailable())
				return channel;
		}
		return getFirstAvailableChannel();
	}

	public ChannelModel getFirstChannel() {
		final List<ChannelModel> list = get();
		return list.isEmpty() ? null : list.get(0);
	}

	/**
	 * Returns null when current is not in the visible list; otherwise currentIndex + offset goes
	 * through MiscHelper.alignIndex before the lookup.
	 */
	public ChannelModel getNextChannel(final ChannelModel current, final int offset) {
		final List<ChannelModel> list = get();
		final int currentIndex = list.indexOf(current);

		if (currentIndex == -1) {
			Log.w(Log.DATA_CACHE, current, "not in cache");
			return null;
		}
		else
			return list.get(MiscHelper.alignIndex(list, currentIndex + offset));
	}
	
	/**
	 * Joins the names of the visible channels carrying the service, in list order, skipping
	 * channelToIgnore, e.g. "A, C"; returns null for a null service, no channels or no match.
	 */
	public String getServiceChannelNames(ServiceModel service, ChannelModel channelToIgnore) {
		if (service == null)
			return null;

		final List<ChannelModel> channels = get();
		if (channels.isEmpty()) {
			Log.trace(Log.DATA_CACHE, "No channels");
			return null;
		}

		final long serviceIdToIgnore = channelToIgnore != null ? channelToIgnore.id : Long.MIN_VALUE;
		final long currentServiceId = service.id;

		StringBuilder sb = null;
		for (ChannelModel channel : channels) {
			if (channel.id == serviceIdToIgnore)
				continue;

			if (channel.hasService(currentServiceId)) {
				if (sb == null)
					sb = new StringBuilder(channel.getName());
				else {
					sb.append(", ");
					sb.append(channel.getName());
				}
			}
		}
		
		return sb != null ? sb.toString() : null;
	}

	/**
	 * An empty server reply also counts as not cached.
	 */
	public boolean isCached() {
		return !mChannels.isEmpty();
	}

	public boolean isChannelsAbsent() {
		return !isCached();
	}

	/**
	 * Only network errors of the current channel-list request are retried, after NetworkManager's
	 * delay.
	 */
	@Override
	public void onRequestError(BaseRequest<?> request, String tag, ExceptionWithErrorCode exception, long id, int index) {
		Log.trace(Log.DATA_CACHE, request, "id:", id, "index:", index);
		
		if (TextUtils.equals(tag, mGetChannelsRequestId) && exception.isNetworkError()) {
			RequestManager.repeatRequest(request, tag, NetworkManager.getRrDelayMillis(), getResultReceiver(), id, index, this);
		}
	}

	@Override
	@SuppressWarnings("unchecked")
	public void onRequestFinished(BaseRequest<?> request, String tag, Object response, long id, int index) {
		Log.sv(Log.DATA_CACHE, request, "id:", id, "index:", index);
		
		// Stamped before storing the list, so the next update() measures its interval from this
		// load.
		if (TextUtils.equals(tag, mGetChannelsRequestId)) {
			synchronized (channelsEpochLock) {
				channelsEpochMs = System.currentTimeMillis();
			}

			final List<ChannelModel> channels = (List<ChannelModel>) response;
			Log.i(Log.DATA_CACHE, "Channels:", channels.size());
			set(channels);

			if (channels.isEmpty()) {
			}

			notifyChanged(GLListener.MESSAGE_CHANNEL_LIST_CHANGED);
		}
	}

	/**
	 * Clearing the tag stops replies to earlier requests from being applied; the immediate rebuild
	 * leaves both views empty. No change message is posted.
	 */
	public void reset() {
		Log.trace(Log.DATA_CACHE);
		
		mGetChannelsRequestId = null;
		clearResultReceiver();
		set(null);
		rebuildVisibleChannels();
		rebuildFavoriteChannels();
	}

	public void setFavorite(long channelId, boolean favorite) {
		setFavorite(channelId, favorite, true);
	}

	public void setHidden(long channelId, boolean hidden) {
		setHidden(channelId, hidden, true);
	}

	/**
	 * Neither view depends on prLevel, so none is marked dirty; the old level goes to the server
	 * with the new one.
	 */
	public void setPRLevel(final long channelId, final int prLevel) {
		final ChannelModel channel = getChannel(channelId);

		if (channel != null) {
			final int oldValue = channel.prLevel;

			if (oldValue != prLevel) {
				channel.prLevel = prLevel;

				notifyChanged(GLListener.MESSAGE_CHANNEL_PARAM_CHANGED);

				RequestManager.setChannelParentalRating(channel.id, prLevel, oldValue, getResultReceiver(), this);
			}
		}
	}

	public void swapChannel(long leftChanelId, long rightChanelId) {
		swapChannel(leftChanelId, rightChanelId, true);
	}

	public void update() {
		update(null, true);
	}

	/**
	 * E.g. with channelsEpochMs at 0 the delay is 0, and 4000 ms after a load it is 6000. Each
	 * call replaces mGetChannelsRequestId, so only the newest request's reply is applied.
	 */
	public void update(final ChannelListListener callback, final boolean performNetworkCall) {
		Log.sv(Log.DATA_CACHE);
		
		long pendingDelayMs;
		synchronized (channelsEpochLock) {
			final long updateIntervalMs = System.currentTimeMillis() - channelsEpochMs;
			pendingDelayMs = updateIntervalMs < CHANNEL_UPDATE_MIN_INTERVAL_MS ?
				CHANNEL_UPDATE_MIN_INTERVAL_MS - updateIntervalMs : 0L;
		}
		
		Log.trace(Log.DATA_CACHE, "postpone to:", pendingDelayMs, "ms");

		mGetChannelsRequestId = RequestManager.getChannelList(0L, 0, getResultReceiver(), this, pendingDelayMs);
	}

	/**
	 * The holder class initialises INSTANCE on the first getInstance() call, and the JVM's class
	 * initialisation makes that thread-safe.
	 */
	private static final class ChannelsCacheHolder {
		public static final ChannelsCache INSTANCE = new ChannelsCache();
	}
}
