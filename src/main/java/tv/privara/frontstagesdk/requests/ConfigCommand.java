/*
 * Base batch command that wraps its name in a one-element array as the key. It can fetch server
 * configuration through a child GetConfigRequest. setupClock does nothing here.
 */
package tv.privara.frontstagesdk.requests;

import tv.privara.frontstagesdk.TheApplication;
import tv.privara.frontstagesdk.controller.ConfigManager;
import tv.privara.frontstagesdk.util.Log;

abstract public class ConfigCommand<T> extends BaseBatchRequest<T> {
	protected ConfigCommand(String name) { super(new Object[]{name}); }
	protected ConfigCommand(Object... key) { super(key); }

	protected void setupClock() {}

	protected void setupConfig() {
		final ConfigManager configManager = TheApplication.getConfigManager();
		try {
			// The config-updated flag is set only when setupConfig returns true. Any failure,
			// including one from the request, is logged and otherwise ignored.
			if (configManager.setupConfig(exec(new GetConfigRequest())))
				configManager.setConfigUpdated(true);
		} catch (Throwable t) {
			Log.w(Log.REQUEST, t);
		}
	}
}
