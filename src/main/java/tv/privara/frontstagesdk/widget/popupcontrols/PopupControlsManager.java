/*
 * Process-wide singleton pointing at the most recently constructed PopupControlsHost. PopupControl
 * uses it to find where to show itself, and other code uses it to query or dismiss popups. The
 * query and dismiss methods call that host directly, so one must have been created first.
 */
package tv.privara.frontstagesdk.widget.popupcontrols;

public class PopupControlsManager {
    private static PopupControlsManager ourInstance = new PopupControlsManager();

    private PopupControlsHost mPopupControlsHost;

    public static PopupControlsManager getInstance() {
        return ourInstance;
    }

    private PopupControlsManager () { }

    /**
     * Package-private, so only PopupControlsHost sets it, from its constructor.
     */
    void setHost(PopupControlsHost host) { mPopupControlsHost = host; }

    public PopupControlsHost getHost() { return mPopupControlsHost; }

    public boolean hasInputPopup() { return mPopupControlsHost.hasInputPopup(); }

    public boolean isShowingPopup() { return mPopupControlsHost.hasPopup(); }

    public void dismissAll() { mPopupControlsHost.dismissAll(); }
}
