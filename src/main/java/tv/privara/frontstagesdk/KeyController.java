/*
 * Routes key events for the app. keyDown offers a key to an optional KeyListener filter, then to
 * the popup host when a popup shows, else to the watching controller when the watching layer is in
 * front, else to the screen stack, and last to fallback handling. Unconsumed downs go to addUp and
 * consumed ones to removeUp; keyUp acts only when removeUp returns true, so each up event depends
 * on how its down event was handled. mNumKeyEpoch holds the time of the last handled p.f key,
 * which limits how often quick channel input can open.
 */
package tv.privara.frontstagesdk;

import com.badlogic.gdx.backends.android.p;
import com.badlogic.gdx.utils.c;

import tv.privara.frontstagesdk.cache.ChannelsCache;
import tv.privara.frontstagesdk.player.VideoScalingMode;
import tv.privara.frontstagesdk.screens.QuickChannelInputScreen;
import tv.privara.frontstagesdk.util.GdxHelper;
import tv.privara.frontstagesdk.util.Log;
import tv.privara.frontstagesdk.watching.WatchingControllerImpl;
import tv.privara.frontstagesdk.watching.content.refactoring.current.CurrentContent;
import tv.privara.frontstagesdk.widget.popupcontrols.PopupControlsManager;

public class KeyController {
    /**
     * Before hooks run ahead of normal dispatch; after hooks run only when normal dispatch did not
     * consume the key. Returning true consumes it.
     */
    public static interface KeyListener {
        boolean onBeforeKeyDown(int keycode, int count);
        boolean onAfterKeyDown(int keycode, int count);
        boolean onBeforeKeyUp(int keycode);
        boolean onAfterKeyUp(int keycode);
    }

    /**
     * Milliseconds that must pass after the last handled p.f key before quick channel input may
     * open again.
     */
    private static final long QUICK_CHANNEL_INPUT_MIN_DELAY = 1500;

    private final GLListener mListener;
    private final GLStackPages mScreens;
    private final c mUpKeycodes = new c(false, 4);

    private KeyListener mFilter;
    /**
     * Starts at 0, so the first check subtracts 0 from the current time and always passes the
     * delay test.
     */
    private long mNumKeyEpoch;

    public KeyController(GLListener listener, GLStackPages screens) {
        mListener = listener;
        mScreens = screens;
    }

    private void addUp(int keycode) {
        if (!mUpKeycodes.b(keycode)) {
            mUpKeycodes.a(keycode);
        }
    }

    /**
     * Checks run in order and the first match wins. The last branch toggles scaling: ASPECT_FILL
     * becomes ASPECT_FIT, and any other mode becomes ASPECT_FILL.
     */
    public static void handlePlaybackKey(CurrentContent currentContent, int keyCode) {
        if (p.n(keyCode)) {
            currentContent.playVideo();
        } else if (p.m(keyCode)) {
            currentContent.pauseVideo();
        } else if (p.o(keyCode)) {
            currentContent.switchPlayback();
        } else if (p.k(keyCode)) {
            boolean isAspectFill =  (currentContent.getVideoScalingMode() == VideoScalingMode.ASPECT_FILL);
            VideoScalingMode newMode = isAspectFill ? VideoScalingMode.ASPECT_FIT : VideoScalingMode.ASPECT_FILL;
            currentContent.setVideoScalingMode(newMode, null);
        }
    }

    private boolean isChannelPlaying() {
        return mListener.getCurrentContent().isLive();
    }

    public static boolean isLongKey(int count) {
    	// Any repeat count of 1 or more counts as a long press.
    	return count > 0; 
    }
    
    /**
     * All three must hold: live content, a current page that is null or allows quick input, and
     * more than 1500 ms since mNumKeyEpoch. A handled key at 10000 ms followed by one at 11000 ms
     * gives 1000, which is refused.
     */
    private boolean isQuickChannelInputAllowed() {
        boolean isChannelPlaying = isChannelPlaying();

        if (isChannelPlaying) {
            AbstractScreen currentPage = mScreens.getCurrentPage();
            if ((currentPage == null) || currentPage.isQuickChannelInputAllowed()) {
                if ((System.currentTimeMillis() - mNumKeyEpoch) > QUICK_CHANNEL_INPUT_MIN_DELAY) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean isVideoWatching() {
        return mListener.getCurrentLayer() == GLListener.LayerType.WATCHING;
    }

    private boolean onAfterKeyDown(int keycode, int count) {
        if (mFilter != null && mFilter.onAfterKeyDown(keycode, count)) {
            return true;
        }

        // long press of the back key
        if (isLongKey(count) && (keycode == 4)) {
            mListener.bringToFront(GLListener.LayerType.WATCHING, false);
            return true;
        }

        return false;
    }

    private boolean onAfterKeyUp(int keycode) {
        if (mFilter != null && mFilter.onAfterKeyUp(keycode)) {
            return true;
        }

        if (p.C(keycode)) {
            // p.k keys are handled in any layer; other p.C keys only while the watching layer is
            // in front.
            if (p.k(keycode)) {
                handlePlaybackKey(mListener.getCurrentContent(), keycode);
                return true;
            } else if (isVideoWatching()) {
                handlePlaybackKey(mListener.getCurrentContent(), keycode);
                return true;
            }
        } else if (p.f(keycode)) {
            // toNum runs before the permission check and throws for keycodes outside 7–16.
            String input = String.valueOf(toNum(keycode));
            if (isQuickChannelInputAllowed()) {
                return startQuickChannelInputScreen(input);
            }
        } else if (p.e(keycode) || p.r(keycode)) {
            boolean authenticated = TheApplication.getAuthManager().getAuthStatus().isAuthenticated();
            boolean trialMode = TheApplication.isTrialMode();
            // A user who is not authenticated gets through only in trial mode, and only when some
            // channel is available; the target is the watching layer if the top-level screen is
            // current, otherwise the menu.
            if (authenticated || (trialMode && (ChannelsCache.getInstance().getFirstAvailableChannel() != null))) {
                GLListener.LayerType layerType = mListener.isTopLevelScreenCurrent() ? GLListener.LayerType.WATCHING : GLListener.LayerType.MENU;
                mListener.bringToFront(layerType, false);
                return true;
            }
        }

        return false;
    }

    private boolean onBeforeKeyDown(int keycode, int count) {
        return mFilter != null && mFilter.onBeforeKeyDown(keycode, count);
    }

    private boolean onBeforeKeyUp(int keycode) {
        return mFilter != null && mFilter.onBeforeKeyUp(keycode);
    }

    private boolean removeUp(int keycode) {
        return mUpKeycodes.d(keycode);
    }

    private boolean startScreen(GLIntent intent) {
        if (intent != null) {
            mListener.startScreen(intent);
            return true;
        }

        return false;
    }

    /**
     * Returns false only when a QuickChannelInputScreen is already current; the result of
     * startScreen is not used.
     */
    public boolean startQuickChannelInputScreen(String number) {
        boolean started = false;

        AbstractScreen currentPage = mScreens.getCurrentPage();
        boolean isQuickInputScreenNotStarted = !(currentPage instanceof QuickChannelInputScreen);
        if (isQuickInputScreenNotStarted) {
            GLIntent intent = GLListener.getScreenFactory().createQuickInputScreenIntent(number);
            startScreen(intent);
            started = true;
        }
        
        return started;
    }

    /**
     * Maps keycodes 7–16 to digits in order, for example 12 becomes 5; anything else throws.
     */
    public static int toNum(int keycode) {
        switch (keycode) {
            case 7: return 0;
            case 8: return 1;
            case 9: return 2;
            case 10: return 3;
            case 11: return 4;
            case 12: return 5;
            case 13: return 6;
            case 14: return 7;
            case 15: return 8;
            case 16: return 9;
        }
        throw new IllegalArgumentException("Unknown num keycode: " + keycode);
    }


    private void updateNumKeyEpoch(int keycode) {
        if (p.f(keycode)) {
            mNumKeyEpoch = System.currentTimeMillis();
        }
    }
    
	public boolean keyDown(int keycode, int repeatCount) {
		Log.trace(Log.CONTROLLER, "key code down:", keycode, " repeatCount:", repeatCount);
		boolean result;
        if (onBeforeKeyDown(keycode, repeatCount)) {
            result = true;
        } else if (PopupControlsManager.getInstance().isShowingPopup()) {
            result = GdxHelper.keyDown(PopupControlsManager.getInstance().getHost(), keycode, repeatCount);
        }else if (mListener.getCurrentLayer() == GLListener.LayerType.WATCHING) {
			final WatchingControllerImpl watchingController = (WatchingControllerImpl)mListener.getWatchingController();
			result = watchingController.keyDown(keycode, repeatCount);
		} else {
			 // The stack's keyDown passes the key on to its current screen.
			 result = GdxHelper.keyDown(mScreens, keycode, repeatCount);
		}

        // The fallback runs only when nothing above consumed the key.
        result = result || onAfterKeyDown(keycode, repeatCount);
        
        // A consumed p.f key stamps the quick-input timer.
        if (result) {
        	updateNumKeyEpoch(keycode);
            removeUp(keycode);
        } else {
        	addUp(keycode);
        }

		return result;
	}

	public boolean keyTyped(char character) {
		return false;
	}

	/**
	 * Does nothing and returns false unless removeUp(keycode) returns true. The watching branch
	 * never stamps mNumKeyEpoch; any branch that does not consume the key falls through to
	 * onAfterKeyUp.
	 */
	public boolean keyUp(int keycode) {
		Log.trace(Log.CONTROLLER, "key code up:", keycode);
		boolean result;

        if (removeUp(keycode)) {
            if (onBeforeKeyUp(keycode)) {
                updateNumKeyEpoch(keycode);
                return true;
            } else if (PopupControlsManager.getInstance().isShowingPopup()) {
                result = GdxHelper.keyUp(PopupControlsManager.getInstance().getHost(), keycode);
                if (result) {
                	updateNumKeyEpoch(keycode);
                	return true;
                }
            }else if (mListener.getCurrentLayer() == GLListener.LayerType.WATCHING) {
				final WatchingControllerImpl watchingController = (WatchingControllerImpl) mListener.getWatchingController();
				if (watchingController.keyUp(keycode)) {
					return true;
				}
			} else {
				result = GdxHelper.keyUp(mScreens, keycode);
				if (result) {
					updateNumKeyEpoch(keycode);
					return true;
				}
			}

            if (onAfterKeyUp(keycode)) {
                updateNumKeyEpoch(keycode);
                return true;
            }
        }
        
        return false;
	}

    /**
     * Only one filter is held; null turns filtering off.
     */
    public void setFilter(KeyListener filter) {
        mFilter = filter;
    }
}
