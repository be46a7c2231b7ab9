/*
 * Animates at most two message views, a top and a bottom, to show one popup or a stacked pair, and
 * reports back through a HostCallback. Each transition method (show, showAndStackTo,
 * hideAndStackFrom, hide) picks which view counts as the active top, clears both click listeners,
 * fills the views with message data and starts an animation. When the animation ends,
 * mOnActionCompleted reattaches click forwarding to the active top and calls onAnimationCompleted.
 * Because of this, clicks are not forwarded while a transition is running. Key presses reach the
 * callback before normal handling.
 */
package tv.privara.frontstagesdk.widget.message;

import android.view.View;

import com.badlogic.gdx.k.a.b_2;
import com.badlogic.gdx.k.a.g;
import com.badlogic.gdx.k.a.l.a_2;

import tv.privara.frontstagesdk.util.Log;

/** Главный хост-вью отображения сообщений. */
public class PopupMessagesViewHost extends a_2
{
	
	/** Вьюха для верхнего сообщения. */
	private PopupMessageView mMessageViewTop = new PopupMessageView(null);
	private PopupMessageView mMessageViewBottom = new PopupMessageView(null);
	private PopupMessageView mActiveTop = null;
	private HostCallback mHostCallbackListener;
	/**
	 * Shared completion callback. It binds click forwarding only to the current mActiveTop, so a
	 * null mActiveTop (after hide) leaves both views without a listener. It then signals the host
	 * that the animation finished.
	 */
	private g mOnActionCompleted = new g() {
		@Override
		public void completed(com.badlogic.gdx.k.a.a_2 actor) {
			if (mActiveTop != null) {
				mActiveTop.setMessageViewClickListener(new PopupMessageView.MessageViewClickListener() {
					@Override
					public void onMessageClicked(boolean confirmed) {
						if (mHostCallbackListener != null) mHostCallbackListener.onMessageClicked(confirmed);
					}
				});
			}
			if (mHostCallbackListener != null) mHostCallbackListener.onAnimationCompleted();
		}
	};

	private void initActors() {
		// The child-count guard makes this run once, so repeated show calls never add the views
		// twice; the bottom view is added before the top view.
		if (getChildCount() == 0) {
			mMessageViewBottom.setVisibility(false);
			mMessageViewTop.setVisibility(false);
			addActor(mMessageViewBottom);
			addActor(mMessageViewTop);
		}
	}

	private void notifyAboutMessageVisibility(boolean visible) {
		if (mHostCallbackListener != null) mHostCallbackListener.onMessageVisibilityChange(visible);
	}

	/**
	 * Called at the start of every transition so that no click reaches the callback until
	 * mOnActionCompleted restores a listener.
	 */
	private void resetClickListeners() {
		mMessageViewBottom.setMessageViewClickListener(null);
		mMessageViewTop.setMessageViewClickListener(null);
	}

	public PopupMessagesViewHost(String name) {
		super(name);
	}

	/** Главный контроллер позвал спрятать текущее сообщение. */
	public void hide()
	{
		PopupMessageView oldTop = mActiveTop;
		// With no active top, completion attaches no click listener and updateTop only logs a
		// warning until the next show.
		mActiveTop = null;
		resetClickListeners();
		mMessageViewBottom.setVisibility(false);
		PopupMessageView.updatePopupView(mMessageViewTop, oldTop);
		mMessageViewTop.requestLayout();
		mMessageViewTop.setVisibility(true);
		// Uses its own callback to make both views invisible before delegating to the shared one.
		mMessageViewTop.hide(new g() {
			@Override
			public void completed(com.badlogic.gdx.k.a.a_2 actor) {
				mMessageViewBottom.setVisibility(false);
				mMessageViewTop.setVisibility(false);
				mOnActionCompleted.completed(actor);
			}
		});
		notifyAboutMessageVisibility(false);
	}

	/** Главный контроллер позвал спрятать верхнее сообщение и показать следующее из стека. */
	public void hideAndStackFrom(PopupMessage newTopMessage)
	{
		PopupMessageView oldTop = mActiveTop;
		// The bottom view becomes the active top because it brings in the new top message while
		// the top view animates the old one away.
		mActiveTop = mMessageViewBottom;
		resetClickListeners();
		PopupMessageView.updatePopupView(mMessageViewTop, oldTop);
		mMessageViewTop.requestLayout();
		mMessageViewTop.setVisibility(true);
		mMessageViewTop.hide(mOnActionCompleted);
		// Показываем следующее сообщение снизу
		PopupMessageView.updatePopupView(mMessageViewBottom, newTopMessage);
		mMessageViewBottom.requestLayout();
		mMessageViewBottom.setVisibility(true);
		mMessageViewBottom.stackFrom();
	}

	@Override
	public boolean keyUp(int code) {
		// The host callback handles the key first; super.keyUp runs only when the callback is
		// absent or returns false.
		if (mHostCallbackListener != null && mHostCallbackListener.onMessageKeyUp(code)) return true;
		return super.keyUp(code);
	}

	@Override
	public void onLayout(int width, int height) {
		// Each child is laid out by its own layouter; the width and height are not used.
		for (b_2 child : children) b_2.getLayouter(child).m();
	}

	@Override
	public void onMeasure(int w, int h) {
		// Measures to exact full-screen size only when width exceeds height; in portrait
		// super.onMeasure is skipped.
		if (com.badlogic.gdx.c.b.getWidth() > com.badlogic.gdx.c.b.getHeight()) {
			super.onMeasure(b_2.c.c(com.badlogic.gdx.c.b.getWidth(), View.MeasureSpec.EXACTLY), b_2.c.c(com.badlogic.gdx.c.b.getHeight(), View.MeasureSpec.EXACTLY));
		} else Log.e(Log.GL, "layouting in portrait mode, declined");
	}

	public void setHostCallbackListener(HostCallback listener) {
		mHostCallbackListener = listener;
	}

	public void show(PopupMessage newTopMessage)
	{
		initActors();
		resetClickListeners();
		mActiveTop = mMessageViewTop;
		mMessageViewBottom.setVisibility(false);
		PopupMessageView.updatePopupView(mMessageViewTop, newTopMessage);
		mMessageViewTop.requestLayout();
		mMessageViewTop.setVisibility(true);
		mMessageViewTop.show(mOnActionCompleted);
		// Only show and hide report visibility changes; the stacking transitions keep something on
		// screen and send no notification.
		notifyAboutMessageVisibility(true);
	}

	/** Главный контроллер позвал показать новое верхнее сообщение, стекировав предыдущее верхнее. */
	public void showAndStackTo(PopupMessage newTopMessage, PopupMessage oldTopMessage)
	{
		// Предыдущее верхнее сообщение уходит вниз
		mActiveTop = mMessageViewTop;
		resetClickListeners();
		PopupMessageView.updatePopupView(mMessageViewBottom, oldTopMessage);
		mMessageViewBottom.requestLayout();
		mMessageViewBottom.setVisibility(true);
		mMessageViewBottom.stackTo();
		// Показали сверху
		PopupMessageView.updatePopupView(mMessageViewTop, newTopMessage);
		mMessageViewTop.requestLayout();
		mMessageViewTop.setVisibility(true);
		mMessageViewTop.show(mOnActionCompleted);
	}

	/**
	 * Refreshes the active view's content in place, without animation or listener changes.
	 */
	public void updateTop(PopupMessage top) {
		if (mActiveTop != null) {
			PopupMessageView.updatePopupView(mActiveTop, top);
			mActiveTop.requestLayout();
		} else Log.w(Log.GL, "Update top without active top on UI");
	}

	public interface HostCallback {

		public void onAnimationCompleted();

		public boolean onMessageClicked(boolean confirmed);

		public boolean onMessageKeyUp(int code);

		public void onMessageVisibilityChange(boolean visible);
	}
}
