/*
 * Shows a popup tab listing set-top boxes found by UDP discovery, with a manual-address row always
 * first, and a popup message whose text depends on whether any box was found and whether one is
 * selected. The inner select tab owns discovery: when shown it refreshes the list, pings the
 * controller and starts UDP, and when hidden it stops UDP. It shares three flags (empty, selected,
 * spinner) with the anonymous configurator and calls the stored popup callback whenever one of
 * them flips. Picking the manual row, or clicking or committing while casting is in error, hands
 * control back to the Callback owner.
 */
package tv.privara.frontstagesdk.help.tabs;

import java.util.LinkedList;
import java.util.List;

import tv.privara.frontstagesdk.GLListener;
import tv.privara.frontstagesdk.R;
import tv.privara.frontstagesdk.model.StbModel;
import tv.privara.frontstagesdk.network.ConnectionManager;
import tv.privara.frontstagesdk.network.StbController;
import tv.privara.frontstagesdk.tabs.AbstractSelectTab;
import tv.privara.frontstagesdk.tabs.ContinueOnTvMethodConfigurator;
import tv.privara.frontstagesdk.tabs.PopupTab;
import tv.privara.frontstagesdk.util.TextHelper;
import tv.privara.frontstagesdk.widget.SingleChoiceList;

public class AutoFollowMeTab extends PopupTab implements StbController.Listener {

	/**
	 * Implemented by the owner so it can replace this tab: onManualSelected fires when the manual
	 * row is picked, and onError fires when the cast configurator is in its ERROR state on click
	 * or commit.
	 */
	public interface Callback {
		public void onManualSelected();
		public void onError();
	}

	private final Callback mCallback;
	private MutableConfigurator.Callback mPopupCallback;
	/**
	 * True when a listed row matches the controller's address and the controller reports a ping,
	 * or as soon as the user picks a box.
	 */
	private boolean mIsSelected = false;
	/**
	 * Stays true until a discovery result holds at least one box; the manual row is not counted.
	 */
	private boolean mIsEmpty = true;
	/**
	 * Starts true and is only ever cleared in this class; while true the popup is hidden.
	 */
	private boolean mShowSpinner = true;

	StbSelectTab mSelectStb = new StbSelectTab();

	public AutoFollowMeTab(final GLListener glListener, Callback callback) {
		super(null);
		mCallback = callback;
		// Resets UDP state first; discovery itself starts only when the select tab is shown.
		ConnectionManager.getStbController().resetUDP();
		setConfigurator(new PopupTab.MutableConfigurator() {

			ContinueOnTvMethodConfigurator mContinueOnTv;

			{
				// Runs when the anonymous configurator is created, so mContinueOnTv exists or is
				// null before any getBody or click call.
				initContinueOnTv();
			}

			@Override
			public String getHeader() {
				return TextHelper.getString(R.string.followme_continue_ontv);
			}

			@Override
			public String getBody() {
				// Checked first, so with no discovered box and nothing selected the not-found text
				// wins; a pinged manual address with an empty list still reaches the cast branch.
				if (mIsEmpty && !mIsSelected)
					return TextHelper.getString(R.string.followme_stb_not_found);
				if (canCastToStb()) {
					// States other than READY, CASTING and ERROR fall through to the choose-a-box
					// text.
					switch (mContinueOnTv.getState()) {
					case READY:
						return TextHelper.getString(R.string.followme_press_to_continue);
					case CASTING:
					case ERROR:
						return mContinueOnTv.getBody();
					}
				}
				return TextHelper.getString(R.string.followme_choose_stb);
			}

			@Override
			public boolean shouldShowPopup() {
				return !mShowSpinner;
			}

			@Override
			public boolean hasPopupTimeout() {
				return mContinueOnTv != null && mContinueOnTv.hasPopupTimeout();
			}

			@Override
			public void onMessageClick() {
				if (canCastToStb()) {
					// In the error state a click asks the owner to rebuild the tab instead of
					// forwarding it to the cast configurator.
					if (mContinueOnTv.getState() == ContinueOnTvMethodConfigurator.State.ERROR) {
						mCallback.onError();
					}
					else {
						mContinueOnTv.onMessageClick();
					}
				}
			}

			@Override
			public void setCallback(PopupTab.MutableConfigurator.Callback callback) {
				mPopupCallback = callback;
			}

			@Override
			public void commited() {
				if (mContinueOnTv != null) {
					// The owner is told about the error before the commit is passed on to the cast
					// configurator.
					if( mContinueOnTv.getState() == ContinueOnTvMethodConfigurator.State.ERROR ) {
						mCallback.onError();
					}

					mContinueOnTv.commited();
				}
			}

			private boolean canCastToStb() {
				return mIsSelected && mContinueOnTv != null;
			}

			private void initContinueOnTv() {
				// Detaches any previous configurator's callback so it can no longer notify the
				// popup, then builds a new one whose changes are relayed to mPopupCallback. An
				// IllegalStateException from the constructor leaves the field null, which turns
				// canCastToStb and hasPopupTimeout to false.
				try {
					if (mContinueOnTv != null)
						mContinueOnTv.setCallback(null);

					mContinueOnTv = new ContinueOnTvMethodConfigurator(glListener);
					mContinueOnTv.setCallback(new PopupTab.MutableConfigurator.Callback() {

						@Override
						public void onChanged() {
							mPopupCallback.onChanged();
						}
					});
				} catch (IllegalStateException e) {
					mContinueOnTv = null;
				}
			}
		});
		setContentActor(mSelectStb);
	}


	@Override
	public void onStbStateChanged(StbController stb) {
		mSelectStb.onStbStateChanged(stb);
	}

	private class StbSelectTab extends AbstractSelectTab<StbModel> implements StbController.Listener {

		private StbController.StbAvailableListener mStbListener;
		private final StbModel mManualItem;

		{
			// The manual row is a fresh model matched by identity; reselecting is allowed so
			// picking it again fires, and the spinner shows until results arrive.
			mManualItem = new StbModel();
			setCanSelectAlreadySelected(true);
			showBottomSpinner(true);
		}

		public StbSelectTab() {
			super();
		}

		private boolean isSelected(StbModel stb) {
			// Any row, the manual one included, counts as selected only if its IP equals the
			// controller's address and the controller reports a successful ping.
			return stb.getIpAddress().equals(ConnectionManager.getStbController().getAddress()) &&
			       ConnectionManager.getStbController().isPinged();
		}

		private void update(List<StbModel> stbs) {
			update(stbs, false);
		}
		private void update(List<StbModel> stbs, boolean load_finished) {
			boolean was_empty    = mIsEmpty,
			        was_selected = mIsSelected,
			        was_show     = mShowSpinner;

			// A copy is made so the caller's list is not changed when the manual row is put at
			// index 0.
			List<StbModel> list = new LinkedList<StbModel>(stbs);
			list.add(0, mManualItem);
			StbModel selected_value = null;
			// The loop does not stop at a match, so if several rows share the address the last one
			// wins.
			for (StbModel stb: list) {
				if (isSelected(stb)) {
					selected_value = stb;
				}
			}
			setItems(list, selected_value, true);
			mIsSelected = selected_value != null;
			// Only discovered boxes count, so a list holding just the manual row is still empty.
			mIsEmpty = stbs.isEmpty();
			// E.g. an empty list from a state change keeps the spinner, but an empty finished UDP
			// pass clears it and the popup then shows not-found.
			if (load_finished || !mIsEmpty) {
				mShowSpinner = false;
			}
			if (!mShowSpinner) {
				showBottomSpinner(false);
			}
			// The popup is only notified when a flag changed, so identical results do not
			// re-render it.
			if (was_empty != mIsEmpty || was_selected != mIsSelected || was_show != mShowSpinner) {
				mPopupCallback.onChanged();
			}
		}

		@Override
		protected boolean onChoiceSelectedInternal(SingleChoiceList group, int index, StbModel item) {
			// The manual row is passed to the owner and false is returned, unlike the true
			// returned for a box.
			if (item == mManualItem) {
				mCallback.onManualSelected();
				return false;
			}
			boolean was_selected = mIsSelected;
			mIsSelected = true;
			if (mIsSelected != was_selected) {
				mPopupCallback.onChanged();
			}
			// mIsSelected was set above without waiting for a ping; the controller now targets the
			// chosen box.
			ConnectionManager.getStbController().setAddress(item.getIpAddress());
			return true;
		}

		@Override
		public String getTitle(StbModel item, int index) {
			if (item == mManualItem) {
				return TextHelper.getUpperCaseString(R.string.followme_manual_ip_input);
			}
			return item.getVendor().toUpperCase() + "  " + item.getMacaddr();
		}

		@Override
		public void onStbStateChanged(StbController stb) {
			// Not marked as a finished pass, so an empty list here keeps the spinner.
			update(stb.getAvailableStbs());
		}

		@Override
		public void onTabShown() {
			super.onTabShown();
			// Gives the manual row the stored manual address so isSelected can match it.
			mManualItem.setIpAddress(ConnectionManager.getStbController().getManualAddress());
			mStbListener = new StbController.StbAvailableListener() {

				@Override
				public void onStbAvailable(List<StbModel> stbs) {
					update(stbs, true);
				}
			};
			// Shows the cached list first, then pings so a later state change can mark the
			// selection, then starts UDP with a listener that marks each result as a finished
			// pass.
			update(ConnectionManager.getStbController().getAvailableStbs());
			ConnectionManager.getStbController().ping();
			ConnectionManager.getStbController().startUDP(mStbListener);
		}

		@Override
		public void onTabHide() {
			// UDP is stopped before the parent hide runs.
			ConnectionManager.getStbController().stopUDP();
			super.onTabHide();
		}
	}

}
