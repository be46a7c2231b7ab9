/*
 * Acts on the first video-prepared event only. On a fresh start it marks the content watched, and
 * on either a fresh start or a resume it sends a load report. Every later prepared event is
 * ignored.
 */
package tv.privara.frontstagesdk.cache.vod.services.analytics.ivi;

import tv.privara.frontstagesdk.cache.vod.services.ivi.IviServiceAnalytics;
import tv.privara.frontstagesdk.cache.vod.services.ivi.IviServiceImpl;
import tv.privara.frontstagesdk.cache.vod.services.ivi.IviWatchContext;
import tv.privara.frontstagesdk.requests.RequestManager;
import tv.privara.frontstagesdk.requests.service.BaseRequest;
import tv.privara.frontstagesdk.requests.service.RequestResultReceiver;
import tv.privara.frontstagesdk.util.ExceptionWithErrorCode;
import tv.privara.frontstagesdk.util.Log;
import tv.privara.frontstagesdk.watching.WatchingController;

public class IviLoadLog extends IviLog {

	public IviLoadLog(IviServiceImpl iviService, IviServiceAnalytics iviServiceAnalytics,
			WatchingController wc) {
		super(iviService, iviServiceAnalytics, wc);
	}

	@Override
	public void onAct() {
		/* Ничего не надо */
	}

	@Override
	public void onVideoPrepared(boolean resumed) {
		if (!isDone()) {
			IviWatchContext iwc = getIviWatchContext();

			/* при resume отметку о просмотре не отправляем */
			if (!resumed) {
				// The watched mark's success result is discarded, and a failure is only logged, so
				// the load report below is sent either way.
				RequestManager.setIviWatched(iwc, new RequestResultReceiver() {

					@Override
					public void onRequestFinished(BaseRequest<?> request, String tag,
							Object obj, long current, int total) {
					}
					
					@Override
					public void onRequestError(BaseRequest<?> request, String tag,
							ExceptionWithErrorCode eec, long current, int total) {
						Log.e(Log.GL, "Can't setIviWatched: ", eec);
					}
				}, this);
			}

			RequestManager.iviLoadRequest(getTimeLinePosition(), getTotalSecond(), 0, iwc, this);
		}
		// Sits outside the if, so the latch is also set when the first prepared event was a
		// resume. In that case the watched mark is never sent for this session.
		setDone();
	}

}
