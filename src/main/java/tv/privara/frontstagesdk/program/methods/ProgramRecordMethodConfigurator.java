/*
 * Supplies the text and click action for a recording popup. The body shows the program's PVR
 * service cost or a free label, the header depends on whether the PVR cache already holds an order
 * for this program, and a click passes the program to RecordHelper.switchRecording.
 */
package tv.privara.frontstagesdk.program.methods;

import tv.privara.frontstagesdk.GLListener;
import tv.privara.frontstagesdk.R;
import tv.privara.frontstagesdk.cache.orders.PvrCache;
import tv.privara.frontstagesdk.model.ProgramModel;
import tv.privara.frontstagesdk.tabs.PopupTab;
import tv.privara.frontstagesdk.util.RecordHelper;
import tv.privara.frontstagesdk.util.TextHelper;

public class ProgramRecordMethodConfigurator implements PopupTab.Configurator {
	private final ProgramModel mProgramModel;
	private final GLListener mGLListener;
	
	public ProgramRecordMethodConfigurator(ProgramModel programModel, GLListener glListener) {
		mProgramModel = programModel;
		mGLListener = glListener;
	}
	
	@Override
	public String getBody(){
		final double itemCost = mProgramModel.getServiceCost("PVR");
		// The cost is compared exactly with zero: any nonzero cost, e.g. 1.5, is formatted with
		// the currency and upper-cased, and only exactly 0 gives the free text.
		if (itemCost != 0) {
			return TextHelper.getFmtString(R.string.record_notification_order_cost, new Object[]{itemCost, TextHelper.getCurrency()}).toUpperCase();
		} else {
			return TextHelper.getString(R.string.record_notification_order_cost_free);
		}
	}

	@Override
	public String getHeader() {
		return TextHelper.getString(PvrCache.getInstance().getPvrOrder(mProgramModel) == null ? R.string.record_notification_order_cost_description : R.string.record_cancel_notification_order_cost_description);
	}
	
	@Override
	public void onMessageClick() {
		RecordHelper.switchRecording(mGLListener, mProgramModel, null, false);
	}

}
