/*
 * Hosts the loading view for the video being watched, plus an on-screen button bar, and forwards
 * lifecycle, key, error and pin-swipe events to whichever loading actor is active. startPreparing
 * asks the inner factory for a TV or VOD loading actor that matches the content, swaps it in ahead
 * of the button bar and starts it. From then on the actor reports its own visibility through a
 * listener, which drives mIsVisible, the bar's visibility and a system UI update. onIdle drops the
 * actor and the factory's cached views, so the next startPreparing builds new ones.
 * setWatchingController must be called first, because new loading views are built with
 * mWatchingController.
 */
package tv.privara.frontstagesdk.watching;

import android.view.View;

import com.badlogic.gdx.graphics.b_2;
import com.badlogic.gdx.k.a.l.a_2;

import tv.privara.frontstagesdk.GLListener;
import tv.privara.frontstagesdk.TheApplication;
import tv.privara.frontstagesdk.util.Log;
import tv.privara.frontstagesdk.util.errorwrapper.ErrorWrapper;
import tv.privara.frontstagesdk.watching.content.refactoring.AbstractVideoContent;
import tv.privara.frontstagesdk.watching.content.refactoring.tvcontent.AbstractTvContent;
import tv.privara.frontstagesdk.watching.content.refactoring.vodcontent.AbstractVodContent;
import tv.privara.frontstagesdk.watching.ui.BaseLoadingActor;
import tv.privara.frontstagesdk.watching.ui.ChannelLoadingView;
import tv.privara.frontstagesdk.watching.ui.VodLoadingView;
import tv.privara.frontstagesdk.widget.ScreenButtonsBar;
import tv.privara.frontstagesdk.widget.message.PopupMessage;
import tv.privara.frontstagesdk.widget.message.PopupMessagesController;
import tv.privara.frontstagesdk.widget.popupcontrols.popups.PinPopup;

public class WatchingHost extends a_2 {

    /**
     * Popup tag used only for hiding: updateNoContentError(false) hides every popup carrying it,
     * while true only makes the host and bar visible.
     */
    private static final String NO_CONTENT_ERROR = PopupMessage.makeTag(WatchingHost.class, "NO_CONTENT_ERROR");

    private WatchingControllerImpl mWatchingController;

    /**
     * Gates both drawing and isUiVisible; written only through setVisible, including from the
     * loading actor's visibility listener.
     */
    private boolean mIsVisible;

    /**
     * Lives as long as the host; onIdle empties its cached views but keeps the factory itself.
     */
    private LoadingActorFactory mLoadingActorFactory;
    private BaseLoadingActor mLoadingActor;
    private ScreenButtonsBar mVirtualActionBar;
    private GLListener mGLListener;

    public WatchingHost(GLListener glListener) {
        super(null);
        mIsVisible = true;
        mLoadingActorFactory = new LoadingActorFactory();
        mGLListener = glListener;

        setLayoutWithGravity(true);
        setDesiredSize(-1, -1);

        // The quick-channel and hub buttons are switched on only when TheApplication.isStb() is
        // false.
        mVirtualActionBar = ScreenButtonsBar.inside(mGLListener, this);
        mVirtualActionBar.setQuickChannelButton(!TheApplication.isStb(), null);
        mVirtualActionBar.setHubButton(!TheApplication.isStb(), null);
    }

    /**
     * The factory reuses its views, so the actor being removed here may be the same object that is
     * added back a moment later.
     */
    private void setLoadingActor(BaseLoadingActor loadingActor) {
        setVisible(true);
        updateNoContentError(false);
        if (mLoadingActor != null) {
            removeActor(mLoadingActor);
        }
        mLoadingActor = loadingActor;
        // Inserting it before the bar's view keeps the loading actor ahead of the bar in the child
        // order on every swap.
        addActorBefore(mVirtualActionBar.getView(), mLoadingActor);
        // A new listener replaces the old one on each swap, so only the current actor can toggle
        // the host's visibility.
        mLoadingActor.setVisibilityListener(new BaseLoadingActor.VisibilityListener() {
            @Override public void onVisibilityChanged(boolean visible) {
                setVisible(visible);
            }
        });
    }

    /**
     * The bar's visibility code and the system UI update both follow the flag, so visibility must
     * change only through this method.
     */
    private void setVisible(final boolean visible) {
        mIsVisible = visible;
        mVirtualActionBar.getView().setVisibility(mIsVisible ? 1 : 3);
        mGLListener.updateSystemUiVisibility();
    }

    private void updateNoContentError(boolean setter) {
        if(setter) {
            setVisible(true);
        } else {
            PopupMessagesController.hideAllTags(NO_CONTENT_ERROR);
        }
    }

    public void applyVisitor(BaseLoadingActor.Visitor visitor) {
        if (mLoadingActor != null) {
            mLoadingActor.applyVisitor(visitor);
        }
    }

    @Override
    public void draw (com.badlogic.gdx.graphics.g2d.a_2 batch, float parentAlpha) {
        if(mIsVisible) {
            // inherit alpha value from loading view
            b_2 color = mVirtualActionBar.getView().color;
            // With no loading actor, the bar is drawn at full value 1f rather than keeping a value
            // left over from an earlier actor.
            color.d = mLoadingActor != null ? mLoadingActor.color.d : 1f;
            super.draw(batch, parentAlpha);
        }
    }

    public boolean isUiVisible() {
        // True only when the host has the same visibility code that onShow sets and the loading
        // actor last reported itself visible.
        return super.getVisibility() == 1 && mIsVisible;
    }

    @Override
    public boolean keyDown(int keycode, int repeatCount) {
        // The loading actor gets the key first; super is consulted only when there is no actor or
        // the actor did not consume it.
        return mLoadingActor != null && mLoadingActor.keyDown(keycode, repeatCount) || super.keyDown(keycode, repeatCount);
    }

    @Override
    public boolean keyUp(int keycode) {
        return mLoadingActor != null && mLoadingActor.keyUp(keycode) || super.keyUp(keycode);
    }

    public void onError(ErrorWrapper error) {
        if (mLoadingActor != null) {
            mLoadingActor.onError(error);
        }
    }

    /**
     * The host's own visibility is changed only when switchView is true; the bar and the actor are
     * told about the hide in either case.
     */
    public void onHide(boolean switchView) {
        if(switchView) {
            setVisibility(3);
        }
        mVirtualActionBar.onHideView();
        if (mLoadingActor != null) {
            mLoadingActor.onHide();
        } else {
            updateNoContentError(false);
        }
    }

    /**
     * Clearing the factory as well as the field means the next content gets freshly built loading
     * views instead of reused ones.
     */
    public void onIdle() {
        if (mLoadingActor != null) {
            mLoadingActor.onIdle();
            removeActor(mLoadingActor);
        }
        mLoadingActorFactory.clear();
        mLoadingActor = null;
        updateNoContentError(false);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measures only in landscape: for example, 1920x1080 is measured exactly at that size,
        // while 1080x1920 is logged and super.onMeasure is skipped entirely.
        if(com.badlogic.gdx.c.b.getWidth() > com.badlogic.gdx.c.b.getHeight()) {
            super.onMeasure(com.badlogic.gdx.k.a.b_2.c.c(com.badlogic.gdx.c.b.getWidth(), View.MeasureSpec.EXACTLY),
                    com.badlogic.gdx.k.a.b_2.c.c(com.badlogic.gdx.c.b.getHeight(), View.MeasureSpec.EXACTLY));
        } else {
            Log.e(Log.GL, "layouting in portrait mode, declined");
        }
    }

    public boolean onPinSwiped(PinPopup.SwipeListener.Direction direction) {
        return mLoadingActor != null && mLoadingActor.onPinSwiped(direction);
    }

    public void onPrepared() {
        if (mLoadingActor != null) {
            mLoadingActor.onPrepared();
        }
    }

    public void onShow() {
        setVisibility(1);
        mVirtualActionBar.onShowView();
        if (mLoadingActor != null) {
            mLoadingActor.onShow();
        } else {
            updateNoContentError(true);
        }
    }

    public void setWatchingController(WatchingControllerImpl watchingController) {
        mWatchingController = watchingController;
    }

    /**
     * The actor is swapped in before startPreparing is called on it, so it is already attached and
     * listening when preparation begins; showLoading only decides whether the watching layer is
     * brought to the front.
     */
    public void startPreparing(AbstractVideoContent content, boolean showLoading) {
        BaseLoadingActor loadingActor = mLoadingActorFactory.make(content);
        setLoadingActor(loadingActor);
        loadingActor.startPreparing();
        if(showLoading) {
            mGLListener.bringToFront(GLListener.LayerType.WATCHING, false);
        }
    }

    public void stopLoading() {
        if (mLoadingActor != null) {
            mLoadingActor.setLoading(false);
        }
    }

    /**
     * Caches at most one channel view and one VOD view, creating each lazily and retargeting it
     * through setType on every make call until clear() runs.
     */
    private class LoadingActorFactory {

        private VodLoadingView mVodLoadingView;
        private ChannelLoadingView mChannelLoadingView;

        public void clear() {
            mVodLoadingView = null;
            mChannelLoadingView = null;
        }

        public BaseLoadingActor make(AbstractVideoContent videoContent) {
            // The cast has to match getVideoType(): a TV-type content that is not an
            // AbstractTvContent, or a non-TV one that is not an AbstractVodContent, throws
            // ClassCastException.
            if (videoContent.getVideoType().isTvType()) {
                if (mChannelLoadingView == null) {
                    mChannelLoadingView = new ChannelLoadingView(mGLListener, mWatchingController);
                    mChannelLoadingView.setDesiredSize(-1, -1);
                }
                mChannelLoadingView.setType((AbstractTvContent) videoContent);
                return mChannelLoadingView;
            } else {
                if (mVodLoadingView == null) {
                    mVodLoadingView = new VodLoadingView(mGLListener, mWatchingController);
                    mVodLoadingView.setDesiredSize(-1, -1);
                }
                mVodLoadingView.setType((AbstractVodContent) videoContent);
                return mVodLoadingView;
            }
        }
    }

}
