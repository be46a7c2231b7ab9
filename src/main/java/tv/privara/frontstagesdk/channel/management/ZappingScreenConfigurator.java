/*
 * Wraps ZappingAdapter as a channel list screen configurator with stubs for both the first-time
 * hint and the PIN prompt, forwarding an optional starting channel id to the adapter.
 */
package tv.privara.frontstagesdk.channel.management;

import tv.privara.frontstagesdk.GLListener;

public class ZappingScreenConfigurator extends ZappingAdapter
        implements ChannelsListScreen.Configurator {
	public ZappingScreenConfigurator(GLListener listener) {
		super(listener);
	}
	
	public ZappingScreenConfigurator(GLListener listener, long channelId) {
		super(listener, channelId);
	}
	
	@Override
	public ChannelsListScreen.FirstTimeHintConfigurator getFirstTimeHintConfigurator() {
		return ChannelsListScreen.FirstTimeHintConfigurator.STUB;
	}

	@Override
	public ChannelsListScreen.PinConfigurator getPinConfigurator() {
		return ChannelsListScreen.PinConfigurator.STUB;
	}
}
