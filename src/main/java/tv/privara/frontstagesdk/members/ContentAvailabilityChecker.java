/*
 * Decides whether the current household member may play a video content and reports the outcome
 * through CheckResultCallback. If no member is disallowed for the content, the main member is
 * authorized and granted. If a cached member was already allowed for it, that member is granted.
 * Otherwise a PIN popup asks for a PIN, and the member it returns is checked against the content;
 * success authorizes, caches and grants, while failure shows the reason in the same popup. One
 * PinPopup instance is reused, so each new check replaces the callbacks set by the previous one.
 */
package tv.privara.frontstagesdk.members;

import tv.privara.frontstagesdk.R;
import tv.privara.frontstagesdk.cache.MembersCache;
import tv.privara.frontstagesdk.controller.AnalyticsManager;
import tv.privara.frontstagesdk.model.Member;
import tv.privara.frontstagesdk.util.Log;
import tv.privara.frontstagesdk.util.TextHelper;
import tv.privara.frontstagesdk.watching.content.refactoring.AbstractVideoContent;
import tv.privara.frontstagesdk.widget.message.PopupMessage;
import tv.privara.frontstagesdk.widget.message.PopupMessagesController;
import tv.privara.frontstagesdk.widget.popupcontrols.popups.PinPopup;

public class ContentAvailabilityChecker {

    /**
     * In this code onRejected is only ever called with CANCELLED; the other reasons are only
     * turned into messages.
     */
    public enum RejectReason { AGE, SPENDING_LIMIT, INCORRECT_PIN, UNSUBSCRIBED, CANCELLED }

    private PinPopup mPinPopup = new PinPopup();
    /**
     * Optional. It is applied the next time the popup is shown, so it must be set before
     * checkContent to take effect.
     */
    private PinPopup.SwipeListener mSwipeListener;

    /**
     * AGE and SPENDING_LIMIT share the access-denied header. Any reason not matched, meaning
     * CANCELLED or null, falls through to the pin-canceled header.
     */
    public static String getHeader(RejectReason reason) {
        return TextHelper.getUpperCaseString(
                reason == RejectReason.AGE || reason == RejectReason.SPENDING_LIMIT? R.string.error_access_denied :
                reason == RejectReason.INCORRECT_PIN?                   R.string.error_incorrect_pin :
                                                   reason == RejectReason.UNSUBSCRIBED ?
                                                   R.string.service_unsubscribed : R.string.error_pin_canceled);
    }

    /**
     * Each reason gets its own body text; CANCELLED and null both fall through to the pin-canceled
     * description.
     */
    public static String getBody(RejectReason reason) {
        return TextHelper.getUpperCaseString(
                reason == RejectReason.AGE ?                        R.string.error_500_title :
                reason == RejectReason.SPENDING_LIMIT ?             R.string.error_201_title :
                reason == RejectReason.INCORRECT_PIN ?              R.string.error_incorrect_pin_description :
                                           reason == RejectReason.UNSUBSCRIBED ?
                                                   R.string.service_subscribe : R.string.error_pin_canceled_description);
    }

    /**
     * Cancelling the popup reports onRejected with a null member and CANCELLED. The popup is made
     * non-dismissable before it is shown.
     */
    private void setupAndShowPinPopup(final CheckResultCallback checkResultCallback, final PinPopup.PinEnteredCallback pinEnteredCallback) {
        mPinPopup.setCancelCallback(new PinPopup.CancelCallback() {
            @Override public void onCancel() {
            checkResultCallback.onRejected(null, RejectReason.CANCELLED);
            }
        });
        mPinPopup.setHintMessage(TextHelper.getUpperCaseString(R.string.error_access_denied), TextHelper.getUpperCaseString(R.string.error_access_denied_description));
        mPinPopup.setDismissable(false);
        mPinPopup.setPinEnteredCallback(pinEnteredCallback);

        // With a null field no listener is set, so whatever listener the popup already had is left
        // in place.
        if (mSwipeListener != null)
            mPinPopup.setSwipeListener(mSwipeListener);

        mPinPopup.show();
    }

    private static void showErrorMessage(PinPopup popup, RejectReason rejectReason) {
        popup.showErrorMessage(getHeader(rejectReason), getBody(rejectReason));
    }

    private static void showRejectReasonMessage(RejectReason rejectReason) {
        PopupMessagesController.show(getHeader(rejectReason), getBody(rejectReason), PopupMessage.PopupType.SCREEN, PopupMessage.DEFAULT_TIMEOUT_MS);
    }

    public void checkContent(final AbstractVideoContent content, final CheckResultCallback callback) {
        final MembersCache members = MembersCache.getInstance();

        // If any member is disallowed for this content, check the current member
        if (members.haveMembersDisallowedTo(content)) {

            // Get cached member if it was successfully checked before, otherwise user will need to enter PIN
            if (members.checkCachedMemberAllowedFor(content)) {
                Log.trace(Log.CONTROLLER, "Cached member allowed for content");

                // If the cached member turns out to be null, the failure is logged and neither
                // callback is called.
                Member member = members.getCachedMember();
                Log.eIf(Log.CONTROLLER, member == null, "Cached member is null");

                // Set as authorized
                if (member != null) {
                    members.setAuthorizedMemberId(member.id);
                    callback.onGranted(member);
                }

            }
            // Member is disallowed, however we can allow if user enters correct PIN
            else
                setupAndShowPinPopup(callback, new PinPopup.PinEnteredCallback() {
                    // The popup passes the member that matches the entered PIN, or null when the
                    // PIN was not accepted.
                    @Override public void onPinEntered(Member member) {
                        // If we have got member instance
                        if (member != null) {
                            // Now we need check whether we allowed to play or not (rating and/or spending limit test)
                            AbstractVideoContent.MemberAccess accessDetails = content.checkMemberAccess(member, true, false);

                            // if allowed, we can unlock it
                            if (accessDetails == AbstractVideoContent.MemberAccess.ALLOWED) {
                                AnalyticsManager.pinVerifyEvent(true);

                                // The popup is dismissed before the member is authorized and
                                // cached, and only then is onGranted called.
                                mPinPopup.dismiss();

                                // Set authorized
                                members.setAuthorizedMemberId(member.id);

                                // Remember as cached member
                                members.setCachedMember(member.id);

                                callback.onGranted(member);
                            }
                            // Not allowed - show error in the same pin popup
                            else {
                                AnalyticsManager.pinVerifyEvent(false);

                                // Any result that is neither ALLOWED nor AGE is reported as a
                                // spending limit. The popup stays open so another PIN can be
                                // entered.
                                RejectReason rejectReason = accessDetails == AbstractVideoContent.MemberAccess.AGE ? RejectReason.AGE : RejectReason.SPENDING_LIMIT;
                                showErrorMessage(mPinPopup, rejectReason);
                            }
                        }
                        // 'null' means the entered PIN was not accepted
                        else {
                            AnalyticsManager.pinVerifyEvent(false);

                            showErrorMessage(mPinPopup, RejectReason.INCORRECT_PIN);
                        }
                    }
                });

        }
        // Allowed for all members, treat main member as default authorized
        else {
            // onGranted is called even when there is no main member, in which case it receives
            // null.
            Member mainMember = members.getMainMember();
            Log.wIf(Log.GL, mainMember == null, "There is no main user");
            if (mainMember != null)
                members.setAuthorizedMemberId(mainMember.id);

            callback.onGranted(mainMember);
        }
    }

    public void dismiss() {
        // Dismisses only when showing, so it can be called at any time.
        if (mPinPopup.isShowing())
            mPinPopup.dismiss();
    }

    public void setSwipeListener(PinPopup.SwipeListener swipeListener) {
        mSwipeListener = swipeListener;
    }

    /**
     * Provides an empty onRejected so callers need only implement onGranted; cancellations are
     * then ignored.
     */
    public static abstract class DefaultCheckResultCallback implements CheckResultCallback {
        @Override public void onRejected(Member failedMember, RejectReason rejectReason) {}
    }

    public static interface CheckResultCallback {
        void onGranted(Member authorizedMember);
        void onRejected(Member failedMember, RejectReason rejectReason);
    }
}
