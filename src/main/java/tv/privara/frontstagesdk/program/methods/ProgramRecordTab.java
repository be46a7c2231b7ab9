package tv.privara.frontstagesdk.program.methods;

import android.os.Message;

import tv.privara.frontstagesdk.GLListener;
import tv.privara.frontstagesdk.MessageHandler;
import tv.privara.frontstagesdk.MessageSubscriptionManager;
import tv.privara.frontstagesdk.model.ProgramModel;
import tv.privara.frontstagesdk.tabs.PopupTab;

public class ProgramRecordTab extends PopupTab implements MessageHandler {
	public ProgramRecordTab(ProgramModel programModel, GLListener glListener) {
		super(new ProgramRecordMethodConfigurator(programModel, glListener));
	}
	
	@Override
	public void onTabHide() {
		// Unsubscribes before the parent hides, mirroring onTabShown, so no MESSAGE_PVR_ORDERS_CHANGED triggers a
		// rebuild of a hidden tab.
		MessageSubscriptionManager.getInstance().unsubscribe(this, GLListener.MESSAGE_PVR_ORDERS_CHANGED);
		super.onTabHide();
	}
	
	@Override
	public void onTabShown() {
		super.onTabShown();
		// Subscribes only after the parent is shown, so MESSAGE_PVR_ORDERS_CHANGED refreshes the popup text only
		// while the tab is visible.
		MessageSubscriptionManager.getInstance().subscribe(this, GLListener.MESSAGE_PVR_ORDERS_CHANGED);
	}

	@Override
	public void handleMessage(Message msg) {
		setupPopupMessage();
	}
}
