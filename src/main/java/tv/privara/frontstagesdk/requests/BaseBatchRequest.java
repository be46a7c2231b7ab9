/*
 * Base class for requests that run other requests one after another on the caller's thread. It
 * remembers which child is running, so cancelling the parent also cancels that child.
 */
package tv.privara.frontstagesdk.requests;

import tv.privara.frontstagesdk.requests.service.BaseRequest;
import tv.privara.frontstagesdk.util.Log;

public abstract class BaseBatchRequest<T> extends BaseRequest<T> {
	protected BaseRequest<?> mCurrentChildRequest;

	protected BaseBatchRequest(Object... key) { super(key); }

	protected BaseBatchRequest(String requestId) { super(requestId); }

	@Override
	public void cancel() {
		super.cancel();
		// Cancel the registered child
		if (mCurrentChildRequest != null)
			mCurrentChildRequest.cancel();
	}

	protected <Y> Y exec(BaseRequest<Y> request) {
		Log.trace(Log.REQUEST, this);
		// The cancel flag is checked before each child starts, so a cancelled batch stops between
		// children.
		throwIfCanceled();
		mCurrentChildRequest = request;
		Log.trace(Log.REQUEST, "Child", request);
		try {
			return request.execute();
		} finally {
			// The reference is cleared in finally, whether the child returned or threw, so a later
			// cancel never reaches a child that has finished.
			mCurrentChildRequest = null;
		}
	}

	@Override protected void recycle() {
		mCurrentChildRequest = null;
		super.recycle();
	}
}
