/*
 * Sends a time report on each prepared event. After that it sends one per 60 onAct calls made
 * while the video is prepared.
 */
package tv.privara.frontstagesdk.cache.vod.services.analytics.ivi;

import tv.privara.frontstagesdk.cache.vod.services.ivi.IviServiceAnalytics;
import tv.privara.frontstagesdk.cache.vod.services.ivi.IviServiceImpl;
import tv.privara.frontstagesdk.requests.RequestManager;
import tv.privara.frontstagesdk.watching.WatchingController;

public class IviTimeLog extends IviLog {

	private final static int MINUTE = 60;

	private long mTotatTime = 0;

	public IviTimeLog(IviServiceImpl iviService, IviServiceAnalytics iviServiceAnalytics,
			WatchingController wc) {
		super(iviService, iviServiceAnalytics, wc);
	}

	@Override
	public void onAct() {
		if (mIviServiceAnalytics.isVideoPrepared()) {
			// The pre-increment counts this call, so the 60th call after preparation reaches
			// MINUTE, sends a report and restarts the count at 0.
			if (++mTotatTime >= MINUTE) {
				mTotatTime = 0;
				RequestManager.iviTimeRequest(getTimeLinePosition(), getTotalSecond(),
						getIviWatchContext(), this);
			}
		}
	}
	
	@Override
	public void onVideoPrepared(boolean resumed) {
		RequestManager.iviTimeRequest(getTimeLinePosition(), getTotalSecond(),
				getIviWatchContext(), this);
	}

}
