/*
 * Reports each buffering start and stop. Each report carries the timeline position and the counted
 * seconds; the stop report also carries how long the buffering lasted.
 */
package tv.privara.frontstagesdk.cache.vod.services.analytics.ivi;

import tv.privara.frontstagesdk.cache.vod.services.ivi.IviServiceAnalytics;
import tv.privara.frontstagesdk.cache.vod.services.ivi.IviServiceImpl;
import tv.privara.frontstagesdk.requests.RequestManager;
import tv.privara.frontstagesdk.watching.WatchingController;

public class IviBufferingLog extends IviLog {

	private long mBufStartTime = 0;

	public IviBufferingLog(IviServiceImpl iviService, IviServiceAnalytics iviServiceAnalytics,
			WatchingController wc) {
		super(iviService, iviServiceAnalytics, wc);
	}

	@Override
	public void onAct() {
		/* Ничего не надо */
	}

	@Override
	public void onBufferingStarted() {
		super.onBufferingStarted();
		// Saved so that onBufferingStopped can measure the stall; the start report itself always
		// sends 0 as its duration.
		mBufStartTime = getSystemTime();
		RequestManager.iviBufferingRequest(true, getTimeLinePosition(), getTotalSecond(), 0,
				getIviWatchContext(), this);
	}

	@Override
	public void onBufferingStopped() {
		super.onBufferingStopped();
		// Integer division to whole seconds, so a 2500 ms stall reports 2 and any stall under a
		// second reports 0.
		long buf = (getSystemTime() - mBufStartTime) / 1000;
		RequestManager.iviBufferingRequest(false, getTimeLinePosition(), getTotalSecond(), buf,
				getIviWatchContext(), this);
	}

}
