/*
 * Base popup for a single notification: a clickable container with a background shape, plus the
 * factory getNotificationPopup that picks the subclass by notification type. show() and hide()
 * post their animations to run later. The mIsAnimating flag blocks clicks, keys and new animations
 * until the running one completes. When the hide animation completes, the DismissListener is told,
 * which is how the owner learns to remove the popup. Subclasses add content in their constructors
 * and react to a click by overriding onClicked, which runs just before hide().
 */
package tv.privara.frontstagesdk.widget.notify.popups;

import com.badlogic.gdx.backends.android.p;
import com.badlogic.gdx.k.a.b_2;
import com.badlogic.gdx.k.a.g;
import com.badlogic.gdx.k.a.j.h;
import com.badlogic.gdx.k.a.l.a_2;

import tv.privara.frontstagesdk.GLListener;
import tv.privara.frontstagesdk.R;
import tv.privara.frontstagesdk.TheApplication;
import tv.privara.frontstagesdk.controller.notify.Notification;
import tv.privara.frontstagesdk.controller.notify.notifications.NewsNotification;
import tv.privara.frontstagesdk.controller.notify.notifications.RemindNotification;
import tv.privara.frontstagesdk.util.MiscHelper;
import tv.privara.frontstagesdk.widget.RectangleShape;

public class AbstractNotificationPopup<T extends Notification> extends a_2 {

    public static final float NOTIFICATION_POPUP_ANIMATION_DURATION = 0.25F;
    private DismissListener mDismissListener;

    protected GLListener mGLListener;
    protected T mNotification;
    /**
     * True from the moment a posted show or hide runnable starts until its action's completion
     * listener runs.
     */
    protected boolean mIsAnimating;
    private RectangleShape mBackground;

    public AbstractNotificationPopup(GLListener glListener, T notification) {
        super(null);
        this.mGLListener = glListener;
        this.mNotification = notification;

        setDesiredSize(-1, -2);
        // Minimum height is twice the touch minimum, e.g. 96 when getTouchMinSize() returns 48.
        setMinimumSize(0, MiscHelper.getTouchMinSize() * 2);
        setLayoutWithGravity(true);
        setInterceptable(true);

        setActorClickListener(new b_2.b_3() {
            @Override
            public void onActorClicked(b_2 actor) {
                click();
            }
        });

        mBackground = new RectangleShape(null);
        // The background ignores touches so they reach this popup's click listener; its size is
        // copied from the popup in onMeasure.
        mBackground.touchable = false;
        mBackground.setDesiredSize(-1, 0);
        mBackground.setColor(MiscHelper.colorFrom(R.color.notification_background));
        addActor(mBackground);
    }

    public static AbstractNotificationPopup getNotificationPopup(GLListener glListener, Notification n) {
        AbstractNotificationPopup result;
        // The casts rely on each notification type being carried by the matching Notification
        // subclass; any other type gets the plain text popup.
        switch (n.getNotificationType()) {
            case Remind:
                result = new ReminderPopup(glListener, (RemindNotification)n);
                break;

            case News:
                result = new NewsPopup(glListener, (NewsNotification)n);
                break;

            default:
                result = new DefaultNotificationPopup(glListener, n);
                break;
        }

        return result;
    }

    protected void click() {
        // Clicks during a show or hide animation are ignored; onClicked runs before hide, while
        // the popup is still attached.
        if (!mIsAnimating) {
            onClicked(mGLListener);
            hide();
        }
    }

    public T getNotification() {
        return mNotification;
    }

    public void hide() {
        // A call while a show is still running is dropped, not queued, so a timer firing mid-show
        // leaves the popup up. The flag is checked again inside the posted runnable because
        // another show or hide may have started between posting and running.
        if (!mIsAnimating) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (!mIsAnimating) {
                        mIsAnimating = true;
                        clearActions();

                        color.d = 1.0F;
                        com.badlogic.gdx.k.a.a_2 a = com.badlogic.gdx.k.a.j.d.a(NOTIFICATION_POPUP_ANIMATION_DURATION);
                        a.setCompletionListener(new g() {
                            @Override
                            public void completed(com.badlogic.gdx.k.a.a_2 action) {
                                mIsAnimating = false;
                                // Only called after the animation completes, so the owner removes
                                // the popup once it has finished animating.
                                if (mDismissListener != null) {
                                    mDismissListener.onDismiss(AbstractNotificationPopup.this);
                                }
                            }
                        });
                        action(a);
                    }
                }
            });
        }
    }

    @Override
    public boolean keyUp(int keyCode) {
        // Keys are ignored while animating; one key group triggers click, another hides the popup
        // only when TheApplication.isStb() is true, and all other keys go to the base handler.
        if (!mIsAnimating) {
            if (p.B(keyCode)) {
                click();
                return true;
            } else if (p.w(keyCode) && TheApplication.isStb()) {
                hide();
                return true;
            }
        }

        return super.keyUp(keyCode);
    }

    protected void onClicked(GLListener glListener) {
        // to be overridden
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mBackground.setSize(getMeasuredWidth(), getMeasuredHeight());
    }

    public void setDismissListener(DismissListener dismissListener) {
        this.mDismissListener = dismissListener;
    }

    public void show() {
        if (!mIsAnimating) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (!mIsAnimating) {
                        mIsAnimating = true;
                        clearActions();

                        color.d = 0.0F;
                        // Reads getLeft(), getTop() and getMeasuredHeight() when the posted
                        // runnable runs, not when show() is called.
                        setPosition(getLeft(), getTop());
                        com.badlogic.gdx.k.a.a_2 actor = h.a(com.badlogic.gdx.k.a.j.f.a(0.0F, -getMeasuredHeight(),
                                                               NOTIFICATION_POPUP_ANIMATION_DURATION),
                                        com.badlogic.gdx.k.a.j.c.a(NOTIFICATION_POPUP_ANIMATION_DURATION));
                        // Completion of show only clears the flag; no listener is told.
                        actor.setCompletionListener(new g() {
                            @Override
                            public void completed(com.badlogic.gdx.k.a.a_2 action) {
                                mIsAnimating = false;
                            }
                        });
                        action(actor);
                    }
                }
            });
        }
    }

    public interface DismissListener {
        void onDismiss(AbstractNotificationPopup notificationPopup);
    }
}
