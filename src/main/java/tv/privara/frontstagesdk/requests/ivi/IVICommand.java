/*
 * Chains the requests for one signed content call as a batch. Each variant fetches a fresh
 * timestamp, calls setup so the body and signature are fixed, and then runs the content request.
 * The default flow also fetches a session first, the trailer variant skips the session, and the
 * watched variant reuses the session stored in the watch context.
 */
package tv.privara.frontstagesdk.requests.ivi;

import tv.privara.frontstagesdk.cache.vod.services.ivi.IviWatchContext;
import tv.privara.frontstagesdk.model.ivi.IviSession;
import tv.privara.frontstagesdk.requests.BaseBatchRequest;

public class IVICommand<T> extends BaseBatchRequest<T> {
	
	final IVIContentRequest<T> mIVIContentRequest;

	public IVICommand(IVIContentRequest<T> request) {
		super(request);
		mIVIContentRequest = request;
	}

	@Override
	public T execute() {
		IviSession iviSession = exec(new GetIviSession());
		String ts = exec(new GetIviTimestamp());
		// The session must be set before setup, because setup fixes the body, and the body
		// includes the session params.
		mIVIContentRequest.setIviSession(iviSession);
		mIVIContentRequest.setup(ts);
		
		return exec(mIVIContentRequest);
	}
	
	public static IVICommand<IviWatchContext> getUrlCommand(String contentId, boolean trailer) {
		
		if (trailer) {
			
			return new IVICommand<IviWatchContext>(new GetIviContentUrl(contentId, trailer)) {
				
				@Override
				public IviWatchContext execute() {
					// No session is fetched or set, so the body carries no session fields.
					String ts = exec(new GetIviTimestamp());
					mIVIContentRequest.setup(ts);
					return exec(mIVIContentRequest);
				}
			}; 
		}
		
		return new IVICommand<IviWatchContext>(new GetIviContentUrl(contentId, trailer));
	}
	
	
	public static IVICommand<String> setWatchCommand(final IviWatchContext iviWatchContext) {
		
		return new IVICommand<String>(new SetIviContentWatched(iviWatchContext)) {
			
			@Override
			public String execute() {
				String ts = exec(new GetIviTimestamp());
				// Reuses the session that the earlier content lookup stored in the watch context
				// instead of fetching a new one.
				mIVIContentRequest.setIviSession(iviWatchContext.getIviSession());
				mIVIContentRequest.setup(ts);
				return exec(mIVIContentRequest);
			}
		};
	}
}
