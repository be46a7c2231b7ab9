/*
 * One popup whose content item is added to and removed from the single PopupControlsHost held by
 * PopupControlsManager. show and dismiss change mIsShowing only when a content item is set and a
 * host exists; then the host adds or removes this control and calls addToHost or removeFromHost.
 * setPosition and setContentActor have to come before show, because the position is applied only
 * when showing. Key events from the host go to the content item, except the back key, which goes
 * to onBackPressed.
 */
package tv.privara.frontstagesdk.widget.popupcontrols;

import com.badlogic.gdx.k.a.b_2;

import tv.privara.frontstagesdk.util.GdxHelper;

public class PopupControl {
    private b_2 mContentActor;

    private int mXPosition;
    private int mYPostion;

    private boolean mIsShowing = false;
    protected boolean mIsCancelable = true;
    /**
     * When true, PopupControlsHost.dismissAll leaves this popup showing.
     */
    private boolean mIsManualDismissingOnly = false;

    public void setPosition(int x, int y) {
        mXPosition = x;
        mYPostion = y;
    }

    public void show() {
        PopupControlsHost host = PopupControlsManager.getInstance().getHost();

        // Repeated show calls while already showing are ignored.
        if (!mIsShowing && mContentActor != null && host != null) {
            mIsShowing = true;
            mContentActor.setPosition(mXPosition, mYPostion);
            host.addPopup(this);
        }
    }

    public void dismiss() {
        PopupControlsHost host = PopupControlsManager.getInstance().getHost();
        if (mIsShowing && mContentActor != null && host != null) {
            mIsShowing = false;
            host.removePopup(this);
        }
    }

    void addToHost(PopupControlsHost host) {
        host.addActor(mContentActor);
    }

    void removeFromHost(PopupControlsHost host) {
        host.removeActor(mContentActor);
    }

    /**
     * Subclasses return true to be counted by PopupControlsHost.hasInputPopup.
     */
    public boolean isInputtable() {
        return false;
    }

    public boolean isShowing() {
        return mIsShowing;
    }

    public boolean onBackPressed () {
        // True, consuming back, only for popups that are not cancelable; cancelable ones let back
        // pass on.
        return !mIsCancelable;
    }

    public boolean keyDown(int keycode, int repeatCount) {
        return GdxHelper.keyDown(mContentActor, keycode, repeatCount);
    }

    public boolean keyUp(int keycode) {
        // 4 is the back key
        if (keycode == 4)
            return onBackPressed();
        else
            return GdxHelper.keyUp(mContentActor, keycode);
    }

    protected b_2 getContentActor() { return mContentActor; }

    public void setContentActor(b_2 actor) { mContentActor = actor; }

    /**
     * @param cancelable True if the popup is cancelable, false otherwise.
     */
    public void setCancelable(boolean cancelable) { mIsCancelable = cancelable; }

    boolean isManualDismissingOnly() { return mIsManualDismissingOnly; }

    public void setManualDismissingOnly(boolean manualDismissingOnly) {
        mIsManualDismissingOnly = manualDismissingOnly;
    }
}
