/*
 * Base for the analytics commands driven by IviServiceAnalytics. It holds the shared service,
 * analytics and watching objects, records its creation time and offers a one-way done flag. It
 * also has empty event hooks that subclasses override as needed. Subclasses read the timeline
 * position, the counted seconds and the service's current watch context through these helpers at
 * the moment they send a request.
 */
package tv.privara.frontstagesdk.cache.vod.services.analytics.ivi;

import tv.privara.frontstagesdk.cache.vod.services.ivi.IviServiceAnalytics;
import tv.privara.frontstagesdk.cache.vod.services.ivi.IviServiceImpl;
import tv.privara.frontstagesdk.cache.vod.services.ivi.IviWatchContext;
import tv.privara.frontstagesdk.watching.WatchingController;

public abstract class IviLog {

	/**
	 * Taken in the constructor, so getTimeFromStart measures from when the analytics session built
	 * this log.
	 */
	protected final long mCommandStartTime;
	protected final IviServiceImpl mIviService;
	protected final IviServiceAnalytics mIviServiceAnalytics;
	protected final WatchingController mWatchingController;
	/**
	 * Only goes from false to true, through setDone; nothing here resets it.
	 */
	private boolean					   mIsDone = false;

	public IviLog(IviServiceImpl iviService, IviServiceAnalytics iviServiceAnalytics,
			WatchingController watchingController) {
		mIviService = iviService;
		mIviServiceAnalytics = iviServiceAnalytics;
		mWatchingController = watchingController;
		mCommandStartTime = getSystemTime();
	}

	protected IviWatchContext getIviWatchContext() {
		// Reads the service's field on every call. It can be null after a failed request or when
		// the source was used directly as a url.
		return mIviService.getIviWatchContext();
	}

	protected long getSystemTime() {
		return System.currentTimeMillis();
	}

	protected long getTimeFromStart() {
		return getSystemTime() - mCommandStartTime;
	}

	/**
	 * Метод возвращает текущее время просмотра видео в шкале времени (секунды).
	 */
	protected long getTimeLinePosition() {
		// Integer division, so a position of 90500 gives 90.
		return mWatchingController.getCurrentContent().getPosition()/1000;
	}

	protected long getTotalSecond() {
		return mIviServiceAnalytics.getTotalSeconds();
	}

	protected boolean isDone() {
		return mIsDone;
	}

	public abstract void onAct();

	public void onBufferingStarted() {
	}

	public void onBufferingStopped() {
	}

	public void onVideoPrepared(boolean resumed) {
	}

	protected void setDone() {
		mIsDone = true;
	}

}
