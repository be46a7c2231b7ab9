/*
 * Keeps the app's screen history: one current screen, a stack of earlier hidden screens, and a map
 * from each screen class to the latest instance of that class. startScreen turns an intent into a
 * reused or newly built screen and trims or clears the stack as the intent's flags ask.
 * startScreenInternal then hides the old current screen, pushes it if allowed, and shows the new
 * one. closeScreen returns to the screen on top of the stack, or brings the watching layer forward
 * when the stack is empty. Drawing, hit tests and touches go to a GLStackDrawingManager; keys go
 * to the current screen, and messages go to it and to every stacked screen.
 */
package tv.privara.frontstagesdk;

import android.os.Message;

import com.badlogic.gdx.graphics.g2d.a_2;
import com.badlogic.gdx.k.a.b_2;
import com.badlogic.gdx.k.a.g;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Stack;

import tv.privara.frontstagesdk.stackpages.GLStackDrawingManager;
import tv.privara.frontstagesdk.util.GdxHelper;
import tv.privara.frontstagesdk.util.Log;
import tv.privara.frontstagesdk.widget.input.InputManager;
import tv.privara.frontstagesdk.widget.input.edittext.Inputable;
import tv.privara.frontstagesdk.widget.message.PopupMessagesController;
import tv.privara.frontstagesdk.widget.popupcontrols.PopupControlsManager;

public class GLStackPages extends com.badlogic.gdx.k.a.e {
	/**
	 * The visible screen, which startScreenInternal keeps out of mStackPage; assign it through
	 * setCurrent so the drawing manager sees the same screen.
	 */
	public AbstractScreen 						mCurrent = null;
	/**
	 * Hidden earlier screens with the most recent on top; the current screen is not counted here.
	 */
	private final Stack<AbstractScreen> 		mStackPage = new Stack<AbstractScreen>();
	/**
	 * One entry per class, so a second instance of a class replaces the first here even if both
	 * sit in the stack; getScreen and findScreen only see the latest one.
	 */
	private final HashMap<Class<? extends AbstractScreen>, AbstractScreen> 
												mStackMap = new HashMap<Class<? extends AbstractScreen>, AbstractScreen>();
	private final GLListener 					mRoot;
	/**
	 * Changed only by hide and show and read only by isHidden; drawing and input do not consult it
	 * in this class.
	 */
	private boolean 							mHidden = false;
	private GLStackDrawingManager 				mDrawingManager;

	
	public GLStackPages(GLListener root) {
        // we need to explicitly set consumable touch input property
        // to let the root stack screen to intercept touch input event
        // (in order to hide menu when the stack screen is tapped/clicked)
        setInterceptable(true);
        transform = false;
        
        mDrawingManager = new GLStackDrawingManager(root, this);
		mRoot = root;
	}

	/**
	 * Overwrites any earlier instance registered under the same class.
	 */
	private void pushToMap(AbstractScreen screen) {
		mStackMap.put(screen.getClass(), screen);
	}
	
	/**
	 * Removes by class, so it drops whatever instance is mapped under that class, even a different
	 * one from the screen passed in.
	 */
	private void removeScreenFromMap(AbstractScreen screen) {
		if (mStackMap != null) {
			mStackMap.remove(screen.getClass());
		}
	}

    /**
     * Stack.remove(Object) removes only the first equal entry.
     */
    private void removeScreenFromStack(AbstractScreen screen) {
		if (mStackPage != null && mStackPage.contains(screen)) {
			mStackPage.remove(screen);
		}
	}

	/**
	 * @param current the mCurrent to set
	 */
	private void setCurrent(AbstractScreen current) {
		// Both must change together, or the drawing manager would keep drawing and hit-testing a
		// screen that is no longer current.
		this.mCurrent = current;
		mDrawingManager.setCurrent(current);
	}
	
	/**
	 * Hides the current screen, pushing it back only if it allows that, the intent is not clear-top
	 * and either the caller asked for it or there is no intent, then makes the given screen
	 * current. With a clear-top intent
	 * the old current screen is destroyed after being hidden.
	 */
	private void startScreenInternal(AbstractScreen screen, GLIntent intent, boolean pushCurrentToStack) {
		Log.trace(Log.GL);
        // Registered first, so the new screen is findable by class before its show callbacks run.
        pushToMap(screen);
		
		if (mCurrent != null) {
			if (mCurrent.canBePushedOnStack() && (pushCurrentToStack || intent == null)
					&& !((intent != null) && intent.isClearTop())) {
				mStackPage.push(mCurrent);
			}
            // The old screen leaves the actor tree before it gets onHideView.
            removeActor(mCurrent);
			mCurrent.onHideView();

			if ((intent != null) && intent.isClearTop()) {
				// The new screen was mapped at the start of this method; if it has the same class
				// as the old one, removing by class would unmap the new screen, so only an exact
				// match is removed.
				if (mStackMap.get(mCurrent.getClass()) == mCurrent) {
					removeScreenFromMap(mCurrent);
				}
				mCurrent.onDestroy();
			}
		}

		setCurrent(screen);
		
		InputManager.getInstance().clearFocus();
        // Replaced on every screen start. Input method changes go to the input popup host when one
        // exists; otherwise the popup host is reset and the change goes to whichever screen is
        // current when the event fires.
        InputManager.getInstance().setInputMethodStateListener(new InputManager.InputMethodStateListener() {
            @Override
            public void onInputMethodStateChanged(Inputable textInputterApplicationLifecycle, boolean shown, int left) {
                if (PopupControlsManager.getInstance().hasInputPopup()) {
                    PopupControlsManager.getInstance().getHost().onInputMethodStateChanged(textInputterApplicationLifecycle, shown, left);
                } else {
                    PopupControlsManager.getInstance().getHost().resetPosition();
                    // notify the current screen about input method changes
                    if (mCurrent != null) {
                        mCurrent.onInputMethodStateChanged(textInputterApplicationLifecycle, shown, left);
                    }
                }
            }
        });

		// hide alerts before showing if the screen requests it
		if (mCurrent.isAlertsHideableDuringReopening()) {
			Log.trace(Log.GL, "Hide alerts for: ", mCurrent);
			hideAlerts();
		}

		// Remove just to be sure that this screen has not been added into stack
		if (mStackPage.contains(mCurrent)) {
			// A screen that startScreen reuses without clear-top or remove-from-stack can still be
			// in the stack; without this it would be current and stacked at once, and propagate
			// would message it twice.
			mStackPage.remove(mCurrent);
		}

		// The screen is shown and laid out before it joins the actor tree.
		mCurrent.onShowView();
		mCurrent.requestScreenLayout();
		addActor(mCurrent);
	}
	
	/**
	 * Tears everything down and ends with no current screen. Stacked screens are destroyed without
	 * onHideView, since they were hidden when pushed; the current screen gets onHideView first,
	 * then onDestroy.
	 */
	public void closeAllScreens() {
		Log.trace(Log.GL);
        InputManager.getInstance().clearFocus();

        // hide alerts before closing the current screen
        hideAlerts();

		if (mStackPage != null) {
			for (AbstractScreen item : mStackPage) {
				item.onDestroy();
				removeActor(item);
			}
			mStackPage.clear();
		}

		if (mStackMap != null) {
			mStackMap.clear();
		}
		
		if (mCurrent != null) {
			mCurrent.onHideView();
			mCurrent.onDestroy();
			removeActor(mCurrent);
			setCurrent(null);
		}
	}

	/**
	 * Works on any screen, current or stacked: the screen is unstacked, unmapped by class, hidden
	 * and destroyed. Only when it was current does the view change, to the top of the stack or, if
	 * the stack is empty, to the watching layer.
	 */
	public void closeScreen(AbstractScreen screen) {
		Log.d(Log.GL, screen);
		Log.eIf(Log.GL, screen == null, "Invalid screen");
        if (screen == null) {
            return;
        }
		
		removeScreenFromStack(screen);
		removeScreenFromMap(screen);

		screen.onHideView();
		screen.onDestroy();

		if (mCurrent == screen) {
			if ((mStackPage != null) && (!mStackPage.isEmpty())) {
				removeActor(mCurrent);
				// Clearing current first means startScreenInternal finds no old screen, so the
				// closed screen is not pushed back or hidden a second time.
				setCurrent(null);
				// The popped screen gets no onNewIntent; a null intent means no clear-top handling
				// and the alert check depends only on the screen.
				startScreenInternal(mStackPage.pop(), null, true);
			} else {
				removeActor(mCurrent);
				setCurrent(null);
				// TODO: show TVScreen
				mRoot.bringToFront(GLListener.LayerType.WATCHING, true);
			}
		}
	}

	/**
	 * draw is overridden to delegate, so the drawing manager calls this to get the base class
	 * drawing.
	 */
	public void defaultDraw(a_2 batch, float parentActor) {
        // TODO: it's hack, do it differently
        super.draw(batch, parentActor);
	}

	@Override
	public void draw(a_2 batch, float parentActor) {
        mDrawingManager.draw(batch, parentActor);
	}

	/**
	 * Scans mapped screens, including the current one, and returns the first instance of matcher
	 * or a subclass; with several matches, which one HashMap iteration reaches first is not
	 * defined.
	 */
	public AbstractScreen findScreen(Class<? extends AbstractScreen> matcher) {
		AbstractScreen findScreen = null;
		for (AbstractScreen screen : mStackMap.values()) {
			if (matcher.isInstance(screen)) {
				findScreen = screen;
				break;
			}
		}
		return findScreen;
	}

	public AbstractScreen getCurrentPage() {
		return mCurrent;
	}

	/**
	 * Exact class lookup; unlike findScreen, a subclass instance is not returned for a parent
	 * class.
	 */
	public AbstractScreen getScreen(Class<? extends AbstractScreen> clazz) {
		return mStackMap.get(clazz);
	}

	/**
	 * Iterates stacked screens only; the current screen is not included.
	 */
	public Iterator<AbstractScreen> getScreens() {
		return mStackPage.iterator();
	}

	/**
	 * False for the current screen, since it is kept out of the stack.
	 */
	public boolean hasPage(AbstractScreen page) {
		return mStackPage.contains(page);
	}

	public void hide() {
		mHidden = true;
	}
	
	void hideAlerts() {
		Log.trace(Log.GL);
        PopupMessagesController.getInstance().hideScreenType();
        PopupControlsManager.getInstance().dismissAll();
	}

	public void hideMenu(boolean animate) {
        mDrawingManager.hideMenu(animate);
	}

	@Override
	public b_2 hit(float touchX, float touchY) {
        return mDrawingManager.hit(touchX, touchY);
	}
	
	// invokes the superclass hit() bypassing the drawing manager
	public b_2 invokeSuperHit(float touchX, float touchY) {
		return super.hit(touchX, touchY);
	} 
	
	/**
	 * True even while a current screen is shown.
	 */
	public boolean isEmpty() {
		return mStackPage.isEmpty();
	}

	public boolean isHidden() {
		return mHidden;
	}

	@Override
	public boolean keyDown(int keycode, int repeatCount) {
		return GdxHelper.keyDown(mCurrent, keycode, repeatCount);
	}
	
	@Override
	public boolean keyUp(int keycode) {
		return GdxHelper.keyUp(mCurrent, keycode);
	}

	/**
	 * The current screen handles the message first, then stacked screens from bottom to top.
	 * Copying to an array means handlers that start or close screens do not change which screens
	 * get this message.
	 */
	public void propagate(Message message) {
		if (mCurrent != null) {
			mCurrent.handleMessage(message);
		}

		if (!mStackPage.isEmpty()) {
			AbstractScreen[] stackScreens = new AbstractScreen[mStackPage.size()];
			mStackPage.toArray(stackScreens);
			int length = stackScreens.length;
			for (int i = 0; i < length; i++) {
				stackScreens[i].handleMessage(message);
			}
		}
	}

	public void resize(int width, int height) {
		// Stores the size in the inherited width and height fields before passing it to the
		// drawing manager.
		this.width = width;
		this.height = height;
        mDrawingManager.resize(width, height);
	}

	public void show() {
		mHidden = false;
		// TODO: process this
	}
	
	public void showMenu(boolean animate) {
        mDrawingManager.showMenu(animate);
	}
	
	/**
	 * With two stacked screens and a current one, size(true) returns 3 and size(false) returns 2.
	 */
	public int size(boolean containCurrent) {
		int size = (mStackPage != null) ? mStackPage.size() : 0;
		
		if (containCurrent) {
			size += (mCurrent != null) ? 1 : 0;
		}
	
		return size;
	}

    /**
     * Clear-all closes everything and always builds a new instance. Otherwise the mapped instance
     * is reused unless there is none, the intent asks for a full recreate, or it is clear-top.
     * Every path ends with onNewIntent, which comes after onCreate for new instances, and then
     * startScreenInternal.
     */
    public void startScreen(GLIntent intent) {
        if (intent == null) {
            Log.e(Log.GL, "Invalid intent");
            return;
        }
        Log.trace(Log.GL, "Start screen for intent: ", intent);

        AbstractScreen screen = null;
        boolean pushCurrentToStack = true;
        Class<? extends AbstractScreen> screenClazz = intent.getScreen();

        if (intent.isClearAll()) {
            closeAllScreens();
            pushCurrentToStack = true;
        } else {
            screen = getScreen(screenClazz);
            if (screen != null) {
                if (hasPage(screen) && intent.isClearTop()) {
                    // Destroy all screens above it in the stack, including it
                    int i = mStackPage.indexOf(screen);
                    // Pops from the top down to and including the target; with stack [A, B, C] and
                    // C on top, starting B clear-top gives i = 1, pops C then B, and leaves [A].
                    for (int n1 = mStackPage.size() - 1; n1 >= i; n1--) {
                        AbstractScreen removeScreen = mStackPage.pop();
                        if (mStackMap.get(removeScreen.getClass()) == removeScreen) {
                            removeScreenFromMap(removeScreen);
                        }
                        removeScreen.onDestroy();
                    }
                    // With clear-top, startScreenInternal also destroys the old current screen
                    // instead of pushing it.
                    pushCurrentToStack = false;
                } else if (intent.isRemoveFromStack()){
                    Log.w(Log.GL, "isRemoveFromStack during start, may cause bugs");
                    removeScreenFromStack(screen);
                    // False when the requested screen is already current, so it is not pushed
                    // beneath itself.
                    pushCurrentToStack = (mCurrent != screen);
                }
            }
        }

        if ((screen == null) || (intent.isFullRecreate()) || intent.isClearTop()) {
            try {
                if (screen != null) {
                    removeScreenFromStack(screen);
                    screen.onDestroy();
                }

                // Screen classes need a public constructor taking a GLListener; any reflection
                // failure is logged and rethrown unchecked.
                screen = screenClazz.getConstructor(GLListener.class).newInstance(mRoot);
                screen.onCreate(intent);
            } catch (Exception e) {
                Log.e(Log.GL, e, intent);
                throw new RuntimeException(e);
            }
        }

        screen.onNewIntent(intent);
        startScreenInternal(screen, intent, pushCurrentToStack);
    }
	
	/**
	 * If the top-level screen is already current, nothing happens; if it has no instance, it
	 * starts like any other intent. Otherwise the existing instance is kept and everything else is
	 * closed.
	 */
	void startTopLevelScreen() {
		GLIntent intent = GLListener.getTopLevelScreenIntent();

		AbstractScreen screen = getScreen(intent.getScreen());
		if (screen != null) {
			Log.wIf(Log.GL, screen == getCurrentPage(), "TopLevel screen is already current");
			if (screen != getCurrentPage()) {
				// Must come before closeAllScreens, which destroys stacked screens and clears the
				// map; unmapping and unstacking first keeps this instance alive through the wipe.
				removeScreenFromMap(screen);
				removeScreenFromStack(screen);
				
				closeAllScreens();
				// The screen's own stored intent is reused when it has one, so its earlier state
				// is kept.
				screen.onNewIntent(screen.getIntent() != null ? screen.getIntent() : intent);
								
				startScreenInternal(screen, intent, false);
			}
		} else {
			startScreen(intent);
		}
	}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("Screen stack from top:");
		sb.append("\n");
		int size = mStackPage.size();
		// Walks from the highest index down, so the top of the stack is printed first; the current
		// screen is not listed.
		for (int i = size - 1; i >= 0; i--) {
			AbstractScreen screen = mStackPage.get(i);
			sb.append(Log.printRef(screen));
			sb.append("\n");
		}
		return sb.toString();
	}

	@Override
	public boolean touchDown(float screenX, float screenY, int pointer) {
        // Touches are routed like hit, through the drawing manager rather than straight to the
        // actor tree.
        return mDrawingManager.touchDown(screenX, screenY, pointer);
	}

	@Override
	public void touchDragged(float screenX, float screenY, int pointer) {
        mDrawingManager.touchDragged(screenX, screenY, pointer);
	}

	@Override
	public void touchUp(float screenX, float screenY, int pointer) {
        mDrawingManager.touchUp(screenX, screenY, pointer);
	}

	public void zoomInAnimation(g zoomIn) {
        mDrawingManager.zoomInAnimation(zoomIn);
	}
}
