/*
 * Lets the user type an IPv4 address for a set-top box and reports, through tagged popups, whether
 * that box answers. Submitting the field stores the address as the manual address in the shared
 * StbController. State callbacks then compare the controller's address with that manual address to
 * choose between an available, an unavailable or an enter-address hint. The mShown flag gates
 * every popup, so nothing appears while the tab is hidden, and hiding also clears the tag and the
 * input focus.
 */
package tv.privara.frontstagesdk.help.tabs;

import android.text.TextUtils;
import android.view.Gravity;

import com.badlogic.gdx.k.a.l.a_2;

import tv.privara.frontstagesdk.R;
import tv.privara.frontstagesdk.network.ConnectionManager;
import tv.privara.frontstagesdk.network.StbController;
import tv.privara.frontstagesdk.tabs.Tab;
import tv.privara.frontstagesdk.util.GdxHelper;
import tv.privara.frontstagesdk.util.TextHelper;
import tv.privara.frontstagesdk.widget.factrories.EditTextFactory;
import tv.privara.frontstagesdk.widget.input.InputManager;
import tv.privara.frontstagesdk.widget.input.edittext.EditTextActor;
import tv.privara.frontstagesdk.widget.message.PopupMessage;
import tv.privara.frontstagesdk.widget.message.PopupMessageView;
import tv.privara.frontstagesdk.widget.message.PopupMessagesController;

public class ManualFollowMeTab extends a_2 implements Tab, StbController.Listener {
    private static final String TAG = "ManualFollowMeTab";
    private EditTextActor mAddress;
    /**
     * True only between onTabShown and onTabHide; popups requested outside that window are
     * dropped.
     */
    private boolean mShown = false;

    public ManualFollowMeTab() {
        super(null);
        setDesiredSize(-1, -1);
        setMargin(0, 0, PopupMessageView.POPUP_MESSAGE_MINIMUM_HEIGHT, 0);
        setLayoutWithGravity(true);

        mAddress = EditTextFactory.getIpv4AddressEditText(new EditTextActor.EditorSubmitListener() {
            @Override
            public void onEditorSubmit(EditTextActor editText) {
                // The saved hint is shown only when the controller accepts the text as the manual
                // address; a rejected entry shows nothing.
                if (ConnectionManager.getStbController().setManualAddress(editText.getInputtedText())) {
                    showStbAddressSavedHint();
                }
            }
        });
        mAddress.setGravity(Gravity.CENTER);
        addActor(mAddress);
    }

    private void showHint(String header, String message) {
        if (mShown) {
            PopupMessage popup = PopupMessage.getBuilder()
                    .setHeaderText(header)
                    .setBodyText(message)
                    .setTag(TAG)
                    .setTimeoutMs(PopupMessage.DEFAULT_TIMEOUT_MS)
                    .setHideListener(new PopupMessage.MessageHideListener() {
                        // Timed hints hand back to the enter-address prompt as soon as they start
                        // hiding, so a prompt is on screen again after a saved or unavailable
                        // message expires.
                        @Override
                        public void onMessageStartHide(PopupMessage message) {
                            showStbEnterAddressHint();
                        }
                    })
                    .build();
            showHint(popup);
        }
    }

    private void showHint(PopupMessage popup) {
        PopupMessagesController.show(popup);
    }

    private void showStbAddressSavedHint() {
        String header = TextHelper.getString(R.string.followme_reroll_ontv);
        String summary = TextHelper.getString(R.string.followme_ip_saved);
        showHint(header, summary);
    }

    /**
     * Unlike the timed hints, this one sets no timeout and is not hidden by a click, so it stays
     * up until its tag is hidden.
     */
    private void showStbEnterAddressHint() {
        if (mShown) {
            showHint(
                    PopupMessage.getBuilder()
                            .setHeaderText(TextHelper.getString(R.string.followme_reroll_ontv))
                            .setBodyText(TextHelper.getString(R.string.followme_enter_ip_text))
                            .setTag(TAG)
                            .hideByClick(false)
                            .build()
            );
        }
    }

    private void showStbUnavailableHint(String address) {
        String header = TextHelper.getString(R.string.followme_error_title);
        String summary = TextHelper.getFmtString(R.string.followme_enter_tvbox_unavailable, new Object[]{address});
        showHint(header, summary);
    }

    private void showStbAvailableHint(String address) {
        if (mShown) {
            showHint(
                    PopupMessage.getBuilder()
                            .setHeaderText(TextHelper.getString(R.string.followme_reroll_ontv))
                            .setBodyText(TextHelper.getFmtString(R.string.followme_enter_tvbox_available, new Object[]{address}))
                            .setTag(TAG)
                            .hideByClick(false)
                            .build()
            );
        }
    }

    @Override
    public void onStbStateChanged(StbController stbController) {
        if (stbController.getAddress().equals(ConnectionManager.getStbController().getManualAddress())) {
            boolean stbAvailable = stbController.isPinged();
            String address = stbController.getAddress();
            if (stbAvailable) {
                showStbAvailableHint(address);
            } else {
                showStbUnavailableHint(address);
            }
        } else {
            showStbEnterAddressHint();
        }
    }

    @Override
    public void onTabShown() {
        mShown = true;

        String manualAddress = ConnectionManager.getStbController().getManualAddress();
        if (!TextUtils.isEmpty(manualAddress)) {
            mAddress.setText(manualAddress);
            // The controller is pointed at the saved address and the state handler is called
            // directly, so the hint reflects the current ping result without waiting for a
            // callback.
            ConnectionManager.getStbController().setAddress(manualAddress);
            onStbStateChanged(ConnectionManager.getStbController());
        } else {
            // With nothing saved, the field starts prefilled with a private network prefix and the
            // user is prompted to finish it.
            mAddress.setText("192.168.");
            showStbEnterAddressHint();
        }
    }

    @Override
    public void onTabHide() {
        mShown = false;
        PopupMessagesController.hideAllTags(TAG);
        InputManager.getInstance().clearFocus();
    }

    @Override
    public boolean keyDown(int keycode, int repeatCount) {
        // Keys go to the address field first and reach the container only if the field does not
        // consume them.
        return GdxHelper.keyDown(mAddress, keycode, repeatCount) || super.keyDown(keycode, repeatCount);
    }

    @Override
    public boolean keyUp(int keycode) {
        return GdxHelper.keyUp(mAddress, keycode) || super.keyUp(keycode);
    }
}
