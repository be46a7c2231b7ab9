/*
 * Tab with no UI of its own. Showing it pops a message that shows the item's service subscription
 * price next to an unsubscribe label under the HINT tag, and hiding it removes every message with
 * that tag. Confirming the message starts the subscription screen for that service.
 */
package tv.privara.frontstagesdk.media.tabs;

import com.badlogic.gdx.k.a.l.a_2;

import tv.privara.frontstagesdk.GLListener;
import tv.privara.frontstagesdk.R;
import tv.privara.frontstagesdk.cache.vod.VodServices;
import tv.privara.frontstagesdk.cache.vod.services.AbstractVodService;
import tv.privara.frontstagesdk.model.VODItemModel;
import tv.privara.frontstagesdk.tabs.Tab;
import tv.privara.frontstagesdk.util.TextHelper;
import tv.privara.frontstagesdk.widget.message.PopupMessage;
import tv.privara.frontstagesdk.widget.message.PopupMessagesController;

public class VodUnsubscriptionMethod extends a_2 implements Tab {

    /**
     * One tag built from this class and "HINT", used both to show the message and to hide it, so
     * onTabHide removes only this tab's hint.
     */
    public static String HINT = PopupMessage.makeTag(VodUnsubscriptionMethod.class, "HINT");

    private VODItemModel mVODItem;
    private GLListener mGLListener;

    public VodUnsubscriptionMethod(VODItemModel vodItem, final GLListener glListener) {
        super(null);
        setDesiredSize(-1, -1);
        setLayoutWithGravity(true);

        mVODItem = vodItem;
        mGLListener = glListener;
    }

    @Override
    public void onTabHide() {
        PopupMessagesController.hideAllTags(HINT);
    }

    @Override
    public void onTabShown() {
        // The service is looked up again on every show, and the confirm callback captures this
        // lookup's result.
        AbstractVodService vodService = VodServices.getInstance().getVodService(mVODItem);
        String price = TextHelper.getServiceSubscriptionPrice(vodService);
        // Both parentheses are stripped from the price text, so "(9.99)" is shown as "9.99".
        price = price.replace("(", "");
        price = price.replace(")", "");
        PopupMessagesController.show(price,
                TextHelper.getString(R.string.vod_unsign),
                HINT,
                new PopupMessage.MessageClickListener() {
                    @Override
                    public boolean onMessageClick(boolean confirmed, PopupMessage message) {
                        if (confirmed) {
                            mGLListener.startScreen(GLListener.getScreenFactory()
                                    .createVodSubscriptionScreenIntent(vodService, null));
                        }

                        // Returns false whether or not the message was confirmed.
                        return false;
                    }
                });
    }

}
