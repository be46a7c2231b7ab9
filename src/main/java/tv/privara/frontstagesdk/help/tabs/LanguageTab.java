/*
 * Presents the locales supplied by the settings configurator as a single-choice list and switches
 * the app language once the user confirms. Picking an item opens a confirmation popup whose texts
 * are fetched for the picked locale, and only a user click on it passes that locale to
 * LanguageManager. While the tab is shown it subscribes to the language-changed message and
 * forwards each one to the Callback. Hiding the tab unsubscribes and closes any popup it opened
 * under its tag.
 */
package tv.privara.frontstagesdk.help.tabs;

import android.os.Message;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import tv.privara.frontstagesdk.GLListener;
import tv.privara.frontstagesdk.LanguageManager;
import tv.privara.frontstagesdk.MessageHandler;
import tv.privara.frontstagesdk.MessageSubscriptionManager;
import tv.privara.frontstagesdk.R;
import tv.privara.frontstagesdk.tabs.AbstractSelectTab;
import tv.privara.frontstagesdk.util.TextHelper;
import tv.privara.frontstagesdk.widget.SingleChoiceList;
import tv.privara.frontstagesdk.widget.message.PopupMessage;
import tv.privara.frontstagesdk.widget.message.PopupMessagesController;

public class LanguageTab extends AbstractSelectTab<Locale> implements MessageHandler {
    private static final String POPUP_TAG = "language_tab";

    private Callback mCallback;

    public interface Callback {
        public void onLanguageChange();
    }

    public LanguageTab(Callback callback) {
        mCallback = callback;

        setShowCheck(false);

        List<Locale> locales = Arrays.asList(GLListener.getScreenConfiguratorFactory().getSettingsConfigurator().getLocales());
        // The current default locale is the initial selection, so the list opens on the language
        // in use.
        Locale selected = Locale.getDefault();
        setItems(locales, selected, true);
    }

    private void changeLanguage(Locale locale) {
        LanguageManager.getInstance().setLocale(locale);
    }

    private void showConfirmMessage(final Locale locale) {
        // Both popup strings are resolved for the target locale rather than the current one, so
        // the prompt reads in the language being offered.
        String okText = TextHelper.getString(R.string.language_changing_ok, locale).toUpperCase();

        String header = TextHelper.getFmtString(locale, R.string.language_changing_confirm, new Object[]{getLanguageName(locale)}).toUpperCase();
        PopupMessagesController.show(
                header,
                okText,
                POPUP_TAG,
                new PopupMessage.MessageClickListener() {
                    @Override
                    public boolean onMessageClick(boolean byUser, PopupMessage popup) {
                        // A popup dismissed other than by the user leaves the language unchanged;
                        // true is returned in both cases.
                        if (byUser) {
                            changeLanguage(locale);
                        }
                        return true;
                    }
                },
                true);
    }

    @Override
    protected boolean onChoiceSelectedInternal(SingleChoiceList parent, int index, Locale item) {
        showConfirmMessage(item);
        return false;
    }

    @Override
    public String getTitle(Locale locale, int position) {
        return getLanguageName(locale);
    }

    public String getLanguageName(Locale locale) {
        return TextHelper.getLanguageName(locale);
    }

    @Override
    public void onTabShown() {
        super.onTabShown();
        MessageSubscriptionManager.getInstance().subscribe(this, GLListener.MESSAGE_LANGUAGE_CHANGED);
    }

    @Override
    public void onTabHide() {
        MessageSubscriptionManager.getInstance().unsubscribe(this);
        // Closing by tag removes a pending confirmation, so it cannot be accepted after the tab
        // has gone.
        PopupMessagesController.hideAllTags(POPUP_TAG);
        super.onTabHide();
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == GLListener.MESSAGE_LANGUAGE_CHANGED) {
            mCallback.onLanguageChange();
        }
    }
}
