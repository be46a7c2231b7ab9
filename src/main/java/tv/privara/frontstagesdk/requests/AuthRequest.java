/*
 * A subscriber request whose server address comes from the config manager's server API URL.
 */
package tv.privara.frontstagesdk.requests;

import tv.privara.frontstagesdk.TheApplication;

public abstract class AuthRequest<T> extends SubscriberRequest<T> {
	public AuthRequest(Object... key) { super(key); }

	@Override
	protected String getServerApiUrl() {
		return TheApplication.getConfigManager().getServerApiUrl();
	}
}
