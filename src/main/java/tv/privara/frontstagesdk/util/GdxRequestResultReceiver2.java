/*
 * Base for receivers that get request results on the thread served by GdxHelper.runOnGdxThread.
 * Each callback is dropped if its request is already canceled; otherwise it is posted and
 * delivered to the matching abstract onGdx method.
 */
package tv.privara.frontstagesdk.util;

import tv.privara.frontstagesdk.requests.service.BaseRequest;
import tv.privara.frontstagesdk.requests.service.RequestResultReceiver;

public abstract class GdxRequestResultReceiver2 implements RequestResultReceiver {

	@Override
	public void onRequestError(final BaseRequest<?> request, final String requestTag, 
			final ExceptionWithErrorCode error, final long requestTime, final int responseCode) {
		
		// Cancellation is checked only here, on the delivering thread; a request canceled after
		// posting is still delivered.
		if (request.isCanceled()) {
			return;
		}
		
		GdxHelper.runOnGdxThread(
							new Runnable() {
								@Override
								public void run() {
									onGdxRequestError(request, requestTag, error, requestTime, responseCode);
								}
							});
		
	}

	/**
	 * Never called when no Application is present at posting time, since the runnable is then not
	 * posted.
	 */
	public abstract void onGdxRequestError(final BaseRequest<?> request, final String requestTag, 
			final ExceptionWithErrorCode error, final long requestTime, final int responseCode);
	
	@Override
	public void onRequestFinished(final BaseRequest<?> request, final String requestTag,
			final Object result, final long requestTime, final int responseCode) {

		if (request.isCanceled()) {
			return;
		}
		
		GdxHelper.runOnGdxThread(
						new Runnable() {
							@Override
							public void run() {
								onGdxRequestFinished(request, requestTag, result, requestTime, responseCode);
							}
						});

	}
	
	public abstract void onGdxRequestFinished(final BaseRequest<?> request, final String requestTag,
			final Object result, final long requestTime, final int responseCode);
	
}
