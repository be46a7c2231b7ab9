/*
 * Continue-on-TV tab: a popup tab whose content comes from a ContinueOnTvMethodConfigurator built
 * from the listener, channel and PVR order; both tab factories pass a null order.
 */
package tv.privara.frontstagesdk.program.methods;

import tv.privara.frontstagesdk.GLListener;
import tv.privara.frontstagesdk.model.ChannelModel;
import tv.privara.frontstagesdk.model.PvrOrderModel;
import tv.privara.frontstagesdk.tabs.ContinueOnTvMethodConfigurator;
import tv.privara.frontstagesdk.tabs.PopupTab;

public class ProgramContinueOnTvMethod extends PopupTab {
	public ProgramContinueOnTvMethod(GLListener mGLListener, ChannelModel channelModel, PvrOrderModel pvrOrder) {
		super(new ContinueOnTvMethodConfigurator(
				mGLListener,
				channelModel,
				pvrOrder));
	}
}
