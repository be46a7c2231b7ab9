/*
 * Base class for batch commands that hold a set of credentials and fill shared application state
 * from child requests. Every setup step runs its child through exec, so cancelling the command
 * also cancels the child that is running. Steps handle failure differently: BSA properties and
 * recommendations log the error and continue, while services and user setup let exceptions reach
 * the caller.
 */
package tv.privara.frontstagesdk.requests;

import java.util.List;

import tv.privara.frontstagesdk.TheApplication;
import tv.privara.frontstagesdk.cache.Cache;
import tv.privara.frontstagesdk.cache.RecommendationsCache;
import tv.privara.frontstagesdk.controller.auth.Creds;
import tv.privara.frontstagesdk.model.Household;
import tv.privara.frontstagesdk.util.Log;

public abstract class AuthCommand<T> extends ConfigCommand<T> {
	private final Creds mCredentials;

	protected AuthCommand(String name, Creds creds) {
		super(name);
		mCredentials = creds;
	}

	public Creds getCredentials() { return mCredentials; }

	protected void setupBsaProps() {
		try {
			// Any Throwable, errors included, is only logged. On failure setBsaProps is never
			// called, so the config manager is left as it was.
			TheApplication.getConfigManager().setBsaProps(exec(new GetBsaPropsRequest()));
		} catch (Throwable t) {
			Log.w(Log.REQUEST, t);
		}
	}

	protected void setupRecommendations() {
		try {
			RecommendationsCache.getInstance().setValue(exec(new GetRecommendationsCommand()));
		} catch (Exception e) {
			// On failure the recommendations cache is switched off, and the exception is not
			// rethrown.
			Log.e(Log.CONTROLLER, "Can't get recommendations: ", e);
			RecommendationsCache.getInstance().setEnabled(false);
		}
	}

	protected void setupServices() {
		List serviceGroups = exec(new GetAllServicesRequest());
		// The groups are stored before updateCaches runs. If the request throws, both calls are
		// skipped and the cache is not touched.
		Cache.getInstance().setServiceGroups(serviceGroups);
		Cache.getInstance().updateCaches();
	}

	protected Household setupUser() {
		// The household becomes the global user and is also returned, so the caller can use it
		// without going back to the auth manager.
		Household user = exec(new GetHouseholdRequest());
		TheApplication.getAuthManager().setUser(user); // Set global user
		return user;
	}
}
