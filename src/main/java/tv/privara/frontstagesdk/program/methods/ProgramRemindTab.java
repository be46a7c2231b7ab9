/*
 * Offers reminder choices for a program in a select list and sends add or cancel reminder requests
 * through RequestManager. The list is built from the program type and from whether a reminder is
 * set. A selection fires a request and blocks the UI, and this object's request callbacks then
 * update the EPG cache, rebuild the list, notify the listener and unblock the UI. The reminder
 * flag starts from isFavorite and afterwards follows the name of the last finished request.
 */
package tv.privara.frontstagesdk.program.methods;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import tv.privara.frontstagesdk.R;
import tv.privara.frontstagesdk.cache.epg.EpgCache;
import tv.privara.frontstagesdk.model.ProgramModel;
import tv.privara.frontstagesdk.requests.RequestManager;
import tv.privara.frontstagesdk.requests.service.BaseRequest;
import tv.privara.frontstagesdk.requests.service.RequestResultReceiver;
import tv.privara.frontstagesdk.tabs.AbstractSelectTab;
import tv.privara.frontstagesdk.util.ExceptionWithErrorCode;
import tv.privara.frontstagesdk.util.GdxRequestResultReceiver;
import tv.privara.frontstagesdk.util.Log;
import tv.privara.frontstagesdk.util.TextHelper;
import tv.privara.frontstagesdk.widget.SingleChoiceList;
import tv.privara.frontstagesdk.widget.message.PopupMessagesController;

public class ProgramRemindTab extends AbstractSelectTab<String> implements RequestResultReceiver {
	private static final String ERROR_TAG = "error";
	
	static public interface RemindChangeListener {
		void onRemindChanged(boolean value);
	}
	
	private final GdxRequestResultReceiver mRequestResultReceiver;
	private final RemindChangeListener mRemindChangeListener;
	private final ProgramModel mProgramModel;
	private final int mPvrType;
	private boolean mIsRemindSet;

	/**
	 * setItems runs before mRemindChangeListener is assigned, but createItemsList reads
	 * mProgramModel and mPvrType, so those two fields are set first.
	 */
	public ProgramRemindTab(ProgramModel programModel, RemindChangeListener remindListener) {
		setShowCheck(false);
		setCanSelectAlreadySelected(true);
		mRequestResultReceiver = new GdxRequestResultReceiver(this);
		mPvrType = programModel.getType();
		mProgramModel = programModel;
		mIsRemindSet = programModel.isFavorite();
		setItems(createItemsList(), null, true);
		mRemindChangeListener = remindListener;
	}
	
	/**
	 * A non-favorite program of type 0 or 1 gives one similar-program item. Type 2 gives two
	 * items, this program and then this-or-another. A favorite program gives only the
	 * this-or-another item, and any other type on a non-favorite program throws
	 * IllegalArgumentException.
	 */
	private List<String> createItemsList() {
		final List<String> res = new ArrayList<String>();
		final String item;
		
		if (!mProgramModel.isFavorite()) {
			switch (mPvrType) {
			case 0:
			case 1:
				item = TextHelper.getString(R.string.similar_program_method);
				break;
				
			case 2:
				res.add(TextHelper.getString(R.string.this_program_method));
				item = TextHelper.getString(R.string.thisanother_program_name_method);
				break;
				
			default:
				throw new IllegalArgumentException("PvrType not support, type = " + mPvrType);
			}
		} else {
			item = TextHelper.getString(R.string.thisanother_program_name_method);
		}
		
		res.add(item);
		return res;
	}

	@Override
	public String getTitle(String item, int position) {
		return item;
	}

	@Override
	protected boolean onChoiceSelectedInternal(SingleChoiceList choiceList, int position, String item) {
		if (mIsRemindSet) {
			RequestManager.cancelProgramReminder(mProgramModel.id, true, mRequestResultReceiver, this);
		} else {
			switch (mPvrType) {
			case 0:
			case 1:
				RequestManager.addProgramReminder(mProgramModel.id, true, mRequestResultReceiver, this);
				break;
				
			case 2:
				if (position == 0) {
					RequestManager.addProgramReminder(mProgramModel.id, false, mRequestResultReceiver, this);
				} else {
					RequestManager.addProgramReminder(mProgramModel.id, true, mRequestResultReceiver, this);
				}
				break;
				
			default:
				throw new IllegalArgumentException("PvrType not support, type = " + mPvrType);
			}
		}
		blockUI();
		return false;
	}

	@Override
	public void onRequestError(BaseRequest<?> request, String requestId, ExceptionWithErrorCode exc, long arg1, int arg2) {
		Log.d(Log.GL, exc);
		PopupMessagesController.show(exc, ERROR_TAG);
		unblockUI();
	}

	@Override
	public void onRequestFinished(BaseRequest<?> request, String requestId, Object result, long arg1, int arg2) {
		// Only a finished request named addProgramReminder marks the reminder as set, and any
		// other request name clears it. The result is passed to the cache as a raw List.
		mIsRemindSet = TextUtils.equals(request.getName(), "addProgramReminder");
		EpgCache.getInstance().setReminder(mProgramModel, mIsRemindSet, (List) result);
		setItems(createItemsList(), null, true);
		if (null != mRemindChangeListener) {
			mRemindChangeListener.onRemindChanged(mIsRemindSet);
		}
		unblockUI();
	}
	
	@Override
	public void onTabHide() {
		// Hides the error popups that onRequestError shows under ERROR_TAG.
		PopupMessagesController.hideAllTags(ERROR_TAG);
	}
}
