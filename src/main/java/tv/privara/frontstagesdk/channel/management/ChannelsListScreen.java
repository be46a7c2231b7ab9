/*
 * Screen that shows a ChannelsList driven by its screen configuration, which must implement
 * Configurator and so serves both as the list adapter and as the source of PIN and first-time-hint
 * settings. onCreate builds the list and a PIN popup that can be neither dismissed nor cancelled.
 * Each onShowView either opens that popup or goes straight to the hint. A correct PIN from the
 * main member closes the popup and then shows the hint, so when a PIN is required the hint waits
 * for it.
 */
package tv.privara.frontstagesdk.channel.management;

import com.badlogic.gdx.k.a.b_2;

import tv.privara.frontstagesdk.AbstractScreen;
import tv.privara.frontstagesdk.GLIntent;
import tv.privara.frontstagesdk.GLListener;
import tv.privara.frontstagesdk.controller.AnalyticsManager;
import tv.privara.frontstagesdk.model.Member;
import tv.privara.frontstagesdk.widget.message.PopupMessage;
import tv.privara.frontstagesdk.widget.message.PopupMessagesController;
import tv.privara.frontstagesdk.widget.popupcontrols.popups.PinPopup;

public class ChannelsListScreen extends AbstractScreen {
    
    private b_2 mChannelsList;
    
    private PinPopup mPinPopup;
    
    public ChannelsListScreen(GLListener glListener) {
        super(glListener);
    }

    /**
     * Controls a one-time hint; onHintShown is called right after the hint is shown, so the
     * implementation can stop showing it.
     */
    public interface FirstTimeHintConfigurator {
        
        boolean shouldShowHint();
        
        String getHintHeader();
        
        String getHintBody();
        
        void onHintShown();
        
        static final FirstTimeHintConfigurator STUB = new FirstTimeHintConfigurator() {
            @Override
            public boolean shouldShowHint() {
                return false;
            }
            
            @Override
            public String getHintHeader() {
                return null;
            }
            
            @Override
            public String getHintBody() {
                return null;
            }
            
            @Override
            public void onHintShown() {}
        };
    }
    
    /**
     * shouldShowPin is asked on each onShowView, while the header and body are read only once, in
     * onCreate, for the popup text.
     */
    public interface PinConfigurator {

        boolean shouldShowPin();
        
        String getHintHeader();
        
        String getHintBody();
        
        static final PinConfigurator STUB = new PinConfigurator() {
            @Override
            public boolean shouldShowPin() {
                return false;
            }
            
            @Override
            public String getHintHeader() {
                return null;
            }
            
            @Override
            public String getHintBody() {
                return null;
            }
        };
    }
    
    public interface Configurator extends AbstractScreen.ScreenConfigurator, ChannelsList.Adapter {
        
        FirstTimeHintConfigurator getFirstTimeHintConfigurator();
        
        PinConfigurator getPinConfigurator();
    }
    
    @Override
    protected Configurator getScreenConfiguration() {
        // The cast fails unless the configuration given to this screen implements Configurator.
        return (Configurator) super.getScreenConfiguration();
    }
    
    @Override
    public void onCreate(GLIntent intent) {
        super.onCreate(intent);
        
        setHubButton(true);
        setQuickChannelButton(true);

        mChannelsList = ChannelsList.create(getScreenConfiguration());
        addActor(mChannelsList);
        
        addKeyable(mChannelsList);

        final PinConfigurator configurator = getScreenConfiguration().getPinConfigurator();
        
        mPinPopup = new PinPopup();
        mPinPopup.setDismissable(false);
        mPinPopup.setCancelable(false);
        // The hint text is fixed when the popup is built, so later changes in the configurator do
        // not reach it.
        mPinPopup.setHintMessage(configurator.getHintHeader(), configurator.getHintBody());
        mPinPopup.setPinEnteredCallback(new PinPopup.PinEnteredCallback() {
            
            @Override
            public void onPinEntered(Member member) {

                // Authentication passes only for a non-null member that is the main member; a
                // wrong PIN and a non-main member both count as failure and are reported to
                // analytics the same way.
                boolean isAuthOk = member != null && member.isMain();
                
                AnalyticsManager.pinVerifyEvent(isAuthOk);
                
                if (isAuthOk) {
                    mPinPopup.dismiss();
                    
                    showFirstTimeHintIfNeeded();
                    
                } else {
                    // On failure the popup stays open with an error, because it is neither
                    // dismissable nor cancelable.
                    mPinPopup.showErrorMessage();
                }
            }
        });
    }
    
    @Override
    public void onShowView() {
        super.onShowView();

        boolean showPin = getScreenConfiguration().getPinConfigurator().shouldShowPin();
        if (showPin) {
            mPinPopup.show();
        } else {
            showFirstTimeHintIfNeeded();
        }
    }
    
    private void showFirstTimeHintIfNeeded() {
        FirstTimeHintConfigurator configurator = getScreenConfiguration().getFirstTimeHintConfigurator();
        // For example, BlockingScreenConfigurator answers from its preference here, so the hint
        // shows once and is then switched off in onHintShown.
        if (configurator.shouldShowHint()) {
            PopupMessagesController.show(
                    configurator.getHintHeader(), configurator.getHintBody(),
                    ChannelsListScreen.class.getSimpleName(),
                    PopupMessage.PopupType.SCREEN, true, 0, null, null);

            configurator.onHintShown();
        }
    }
}
