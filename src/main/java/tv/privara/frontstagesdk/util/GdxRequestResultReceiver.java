/*
 * Passes request callbacks on to the DetachableRequestResultReceiver base, but only after
 * re-posting each one through GdxHelper.runOnGdxThread, so the base handling runs there and is
 * dropped when no Application is present.
 */
package tv.privara.frontstagesdk.util;

import tv.privara.frontstagesdk.requests.service.BaseRequest;
import tv.privara.frontstagesdk.requests.service.RequestResultReceiver;

public class GdxRequestResultReceiver extends DetachableRequestResultReceiver {

	public GdxRequestResultReceiver(RequestResultReceiver receiver) {
		super(receiver);
	}
	
	@Override
	public void onRequestError(final BaseRequest<?> request, final String requestTag, 
			final ExceptionWithErrorCode error, final long requestTime, final int responseCode) {
		
		GdxHelper.runOnGdxThread(
							new Runnable() {
								@Override
								public void run() {
									// The qualified GdxRequestResultReceiver.super is needed
									// because a bare super inside the anonymous Runnable would
									// refer to the Runnable's own superclass.
									GdxRequestResultReceiver.super.onRequestError(request, requestTag, error, requestTime, responseCode);
								}
							});
		
	}

	@Override
	public void onRequestFinished(final BaseRequest<?> request, final String requestTag,
			final Object result, final long requestTime, final int responseCode) {

		GdxHelper.runOnGdxThread(
						new Runnable() {
							@Override
							public void run() {
								GdxRequestResultReceiver.super.onRequestFinished(request, requestTag, result, requestTime, responseCode);
							}
						});

	}
}
