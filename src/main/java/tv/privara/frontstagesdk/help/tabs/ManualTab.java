/*
 * Popup-style tab offering the tutorial: both the confirm message and the manual image open the
 * tutorial screen through the given GLListener.
 */
package tv.privara.frontstagesdk.help.tabs;

import tv.privara.frontstagesdk.GLIntent;
import tv.privara.frontstagesdk.GLListener;
import tv.privara.frontstagesdk.R;
import tv.privara.frontstagesdk.tabs.PopupTab;
import tv.privara.frontstagesdk.util.MiscHelper;
import tv.privara.frontstagesdk.util.TextHelper;

public class ManualTab extends PopupTab {
    private final GLListener mGLListener;

    public ManualTab(GLListener glListener) {
        // The configurator is passed as null and set right after, because an anonymous class that
        // calls startTutorialScreen cannot be built in the super call, before this instance
        // exists.
        super(null);

        setConfigurator(new Configurator() {
            @Override
            public String getHeader() {
                return TextHelper.getString(R.string.help_show_manual);
            }

            @Override
            public String getBody() {
                return TextHelper.getString(R.string.ok);
            }

            @Override
            public void onMessageClick() {
                startTutorialScreen();
            }
        });

        setImageConfigurator(new ImageConfigurator() {

            @Override
            public void onImageClick() {
                startTutorialScreen();
            }

            @Override
            public int getImageResourceId() {
                return R.drawable.help_manual_logo;
            }

            @Override
            public int getImageHeight() {
                return MiscHelper.getPixelDimen(R.dimen.help_tab_manual_logout_image_height);
            }

        });

        // Assigned after the configurators are set, which works because their click handlers read
        // it only later, when a click happens.
        mGLListener = glListener;
    }

    private void startTutorialScreen() {
        GLIntent intent = GLListener.getScreenFactory().createTutorialScreenIntent(false);
        mGLListener.startScreen(intent);
    }
}
