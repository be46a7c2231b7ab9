/*
 * Supplies the text and click action for a rental popup. The header is one string shared by the
 * class, the body is computed once in the constructor from the program's LXDTV service cost, and a
 * click asks the watching controller to play the program with true as its second argument.
 */
package tv.privara.frontstagesdk.program.methods;

import tv.privara.frontstagesdk.R;
import tv.privara.frontstagesdk.model.ChannelModel;
import tv.privara.frontstagesdk.model.ProgramModel;
import tv.privara.frontstagesdk.tabs.PopupTab;
import tv.privara.frontstagesdk.util.TextHelper;
import tv.privara.frontstagesdk.watching.WatchingController;

public class ProgramRentMethodConfigurator implements PopupTab.Configurator {
	/**
	 * Resolved once when the class initializes, so every instance keeps the text fetched at that
	 * time.
	 */
	private static final String HEADER = TextHelper.getString(R.string.so_name_method);
	private final ProgramModel mProgramModel;
	private final ChannelModel mChannel;
	private final WatchingController mWatchingController;
	private final String body;
	
	public ProgramRentMethodConfigurator(ChannelModel channel, ProgramModel program, WatchingController watchingController) {
		mChannel = channel;
		mProgramModel = program;
		
		final double itemCost = mProgramModel.getServiceCost("LXDTV");
		// As with the recording cost, only an exact 0.0 selects the free text; any other cost is
		// formatted with the currency and upper-cased.
		body = itemCost != 0.0 ? TextHelper.getFmtString(R.string.rent_notification_order_cost, new Object[]{itemCost, TextHelper.getCurrency()}).toUpperCase() : TextHelper.getString(R.string.rent_notification_order_cost_free);
    	
		mWatchingController = watchingController;
	}
	
	@Override
	public String getBody() {
		return body;
	}

	@Override
	public String getHeader() {
		return HEADER;
	}
	
	@Override
	public void onMessageClick() {
		mWatchingController.playProgram(mProgramModel, true);
	}

}
