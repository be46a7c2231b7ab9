/*
 * A screen with no content of its own. On creation it turns on the hub and quick-channel buttons.
 * Its other lifecycle overrides only call the superclass, and onLayout does nothing.
 */
package tv.privara.frontstagesdk.account;

import tv.privara.frontstagesdk.AbstractScreen;
import tv.privara.frontstagesdk.GLIntent;
import tv.privara.frontstagesdk.GLListener;

public class PaymentMethodsScreen extends AbstractScreen {

    public PaymentMethodsScreen(GLListener listener) {
        super(listener);
    }

    @Override
    public void onCreate(GLIntent intent) {
        super.onCreate(intent);

        setHubButton(true);
        setQuickChannelButton(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onHideView() {
        super.onHideView();
    }

    @Override
    public void onLayout(int width, int height) {
    }

    @Override
    public void onShowView() {
        super.onShowView();
    }
}
