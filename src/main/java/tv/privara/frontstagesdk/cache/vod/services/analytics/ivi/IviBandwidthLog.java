/*
 * Sends one bandwidth report with a fixed speed value, once the video is prepared and at least
 * five seconds have passed since this log was created.
 */
package tv.privara.frontstagesdk.cache.vod.services.analytics.ivi;

import tv.privara.frontstagesdk.cache.vod.services.ivi.IviServiceAnalytics;
import tv.privara.frontstagesdk.cache.vod.services.ivi.IviServiceImpl;
import tv.privara.frontstagesdk.requests.RequestManager;
import tv.privara.frontstagesdk.watching.WatchingController;

public class IviBandwidthLog extends IviLog {

	private static final long EVENT_TIME = 5* 1000;		/* Пять секунд на видео */
	private static final long SPEED_TEMP = 1133; /* Фиксированное значение скорости сети */

	public IviBandwidthLog(IviServiceImpl iviService, IviServiceAnalytics iviServiceAnalytics,
			WatchingController wc) {
		super(iviService, iviServiceAnalytics, wc);
	}

	@Override
	public void onAct() {
		if (!isDone() && mIviServiceAnalytics.isVideoPrepared() &&
				(getTimeFromStart() >= EVENT_TIME)) {
			// setDone runs before the request, so later onAct calls skip the report. With the
			// video prepared, a call at 4999 ms does nothing and a call at 5000 ms reports.
			setDone();
			RequestManager.iviBandwidthRequest(SPEED_TEMP, getIviWatchContext(), this);
		}
	}

}
