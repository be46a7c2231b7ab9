/*
 * Builds a popup whose content is a wrap-sized button labelled with the paste string. The button's
 * act repositions the popup every frame, so it stays centered on the anchor actor while that actor
 * moves. show schedules a delayed dismiss on the content actor and dismiss cancels any pending
 * one, so showing the popup again restarts its timeout.
 */
package tv.privara.frontstagesdk.widget.input.paste;

import com.badlogic.gdx.k.a.b_2;
import com.badlogic.gdx.math.Vector2;

import tv.privara.frontstagesdk.R;
import tv.privara.frontstagesdk.util.MiscHelper;
import tv.privara.frontstagesdk.widget.TextButton;
import tv.privara.frontstagesdk.widget.popupcontrols.PopupControl;

/**
 * Popup with a paste text button,
 * which follows its anchor actor and dismisses itself after a timeout
 */

public class PastePopup extends PopupControl {

    private static final int DISMISS_TIMEOUT = 3000;

    private Runnable mDissmissTask = new Runnable() {
        @Override
        public void run() {
            PastePopup.this.dismiss();
        }
    };
    private b_2 mAnchorActor;

    public PastePopup() {
        TextButton contentActor = new TextButton(null) {
            @Override
            public void act(float delta) {
                super.act(delta);
                PastePopup.this.updatePosition();
            }
        };
        // -2 is the wrap-content value in the list measuring code, so the button sizes itself to
        // its text.
        contentActor.setDesiredSize(-2, -2);
        contentActor.setText(R.string.paste);
        contentActor.setColor(MiscHelper.colorFrom(R.color.active_color));
        contentActor.setBackgroundColor(MiscHelper.colorFrom(R.color.paste_popup_background));
        contentActor.setDrawBackground(true);

        setContentActor(contentActor);
    }

    /**
     * The pending task is removed before a new one is posted, so repeated show calls restart the
     * timeout instead of queueing several dismissals.
     */
    private void dismissTask(boolean addTask) {
        b_2 mContentActor = getContentActor();
        if (mContentActor == null) return;
        mContentActor.removeRunnable(mDissmissTask);
        if (addTask) mContentActor.post(mDissmissTask, DISMISS_TIMEOUT);
    }

    private void updatePosition() {
        if (mAnchorActor == null) return;
        b_2 mContentActor = getContentActor();
        if (mContentActor == null) return;
        int contentActorWidth = mContentActor.getMeasuredWidth();
        // A zero width means the button has not been measured yet, and centering it then would
        // offset it by half its final width.
        if (contentActorWidth == 0) return;
        Vector2 anchorScreenPosition = mAnchorActor.localPositionToScreenPosition();
        int anchorActorWidth = mAnchorActor.getMeasuredWidth();
        // Example: an anchor at screen x 100 with width 200 and a button 80 wide give x = 100 +
        // (200 - 80) / 2 = 160, while y is offset from the anchor by the anchor's full measured
        // height.
        mContentActor.setPosition((int)anchorScreenPosition.a + (anchorActorWidth - contentActorWidth)/2,
                (int)anchorScreenPosition.b + mAnchorActor.getMeasuredHeight());
    }

    @Override
    public void dismiss() {
        super.dismiss();
        dismissTask(false);
    }

    public void setActorClickListener(b_2.b_3 actorEventListener) {
        b_2 mContentActor = getContentActor();
        if (mContentActor == null) return;
        mContentActor.setActorClickListener(actorEventListener);
    }

    public void setAnchorActor(b_2 anchorActor) {
        mAnchorActor = anchorActor;
    }

    @Override
    public void show() {
        super.show();
        dismissTask(true);
    }
}
