/*
 * Asks for the main member's PIN before a subscribe or unsubscribe goes ahead, and reports success
 * through Callback.onGranted. If the policies turn confirmation off, the callback runs at once.
 * Otherwise the single reused PinPopup gets a hint for the direction and a new PIN callback, then
 * is shown. A match with the main member dismisses it, records that member in the cache and
 * grants. Any other result shows an error and leaves it open.
 */
package tv.privara.frontstagesdk.members;

import tv.privara.frontstagesdk.R;
import tv.privara.frontstagesdk.TheApplication;
import tv.privara.frontstagesdk.cache.MembersCache;
import tv.privara.frontstagesdk.controller.AnalyticsManager;
import tv.privara.frontstagesdk.model.Member;
import tv.privara.frontstagesdk.util.Log;
import tv.privara.frontstagesdk.util.TextHelper;
import tv.privara.frontstagesdk.widget.popupcontrols.popups.PinPopup;

/**
 * Subscription Payment Confirmation - pass the main member's pin to subscribe or unsubscribe
 */
public class SubscriptionPaymentConfirmation {

	/**
	 * Payment confirmation callback
	 */
	public interface Callback {
		public void onGranted();
	}
	
	/**
	 * The cache singleton is fetched once when the object is built and used for every later
	 * confirmation.
	 */
	final MembersCache mMembersCache = MembersCache.getInstance();
	private PinPopup mPinPopup;
	
	public SubscriptionPaymentConfirmation() {
		mPinPopup = new PinPopup();
		// The one popup is reused by every confirmSubscription call, and each call replaces its
		// hint and PIN callback before showing it.
		mPinPopup.setDismissable(false);
	}

	private void setupAndShowPinPopup(boolean subscribe, PinPopup.PinEnteredCallback pinEnteredCallback) {
		mPinPopup.setHintMessage(TextHelper.getString(subscribe ? R.string.enter_pin_for_subscription : R.string.enter_pin_for_unsubscription), "");
		mPinPopup.setPinEnteredCallback(pinEnteredCallback);
		mPinPopup.show();
	}
	
	public void confirmSubscription(final boolean subscribe, final Callback callback) {
		// When the policy disallows payment confirmation, the change is granted with no PIN
		// prompt.
		if (!TheApplication.getPolicies().isPaymentConfirmationAllowed()) {
			callback.onGranted();
			return;
		}
		
		final Member mainMember = mMembersCache.getMainMember();
		// With no main member only a warning is logged: no popup appears and callback.onGranted is
		// never called.
		Log.wIf(Log.GL, mainMember == null, "There is no main user");
		if (mainMember != null) {
			setupAndShowPinPopup(subscribe, new PinPopup.PinEnteredCallback() {
				
				@Override
				public void onPinEntered(Member member) {
					AnalyticsManager.pinVerifyEvent(member == mainMember);
					// Compares by reference, so only the very object returned by getMainMember
					// counts as a match; a null or other member gets the error.
					if (member == mainMember) {
						mPinPopup.dismiss();
						// The main member's id is stored in the cache before the caller is told
						// the change is granted.
						mMembersCache.setCachedMember(member.id);
						callback.onGranted();
					} else {
						mPinPopup.showErrorMessage(TextHelper.getUpperCaseString(R.string.error_incorrect_pin), TextHelper.getUpperCaseString(R.string.error_incorrect_pin_description));
					}
				}
			});
		}
	}
}
