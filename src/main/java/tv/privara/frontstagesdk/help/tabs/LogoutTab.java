/*
 * Builds a popup-style tab that asks the user to confirm logging out, with an upper-cased header
 * and body from string resources and a logout icon as its image.
 */
package tv.privara.frontstagesdk.help.tabs;

import tv.privara.frontstagesdk.R;
import tv.privara.frontstagesdk.TheApplication;
import tv.privara.frontstagesdk.tabs.PopupTab;
import tv.privara.frontstagesdk.util.Log;
import tv.privara.frontstagesdk.util.MiscHelper;
import tv.privara.frontstagesdk.util.TextHelper;

public class LogoutTab extends PopupTab {
    public LogoutTab() {
        super(new PopupTab.Configurator() {
            @Override
            public String getHeader() {
                return TextHelper.getUpperCaseString(R.string.help_logout_confirm);
            }

            @Override
            public String getBody() {
                return TextHelper.getUpperCaseString(R.string.help_logout_confirm_ok);
            }

            // A click on the popup message traces the event and then asks the application's auth
            // manager to log out; the image itself reacts to no click.
            @Override
            public void onMessageClick() {
                Log.trace(Log.GL);
                TheApplication.getAuthManager().logout();
            }
        });

        setImageConfigurator(new PopupTab.ImageConfigurator() {
            @Override
            public void onImageClick() {
            }

            @Override
            public int getImageResourceId() {
                return R.drawable.logout_icon;
            }

            @Override
            public int getImageHeight() {
                // The image height is converted from a dimension resource into pixels, and
                // ManualTab uses the same resource.
                return MiscHelper.getPixelDimen(R.dimen.help_tab_manual_logout_image_height);
            }
        });
    }
}
