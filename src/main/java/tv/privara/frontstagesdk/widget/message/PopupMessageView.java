/*
 * Shows a popup message (a bold single-line header above a body of up to three lines) over an
 * optional background, with thin side lines at the header's height, and animates it in and out
 * from below its own position. Content and background settings come from a PopupMessage or are
 * copied from another view through the two updatePopupView overloads. onMeasure sizes the
 * background and side lines, and onLayout then positions them. show, hide, stackFrom and stackTo
 * each post a runnable that first resets position, scale and color.d before starting a timed
 * action, so a new call restarts from a fixed state rather than continuing an interrupted one.
 * Clicks are reported only through setMessageViewClickListener.
 */
package tv.privara.frontstagesdk.widget.message;

import android.text.TextUtils;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.k.a.b_2;
import com.badlogic.gdx.k.a.g;
import com.badlogic.gdx.k.a.j.h;
import com.badlogic.gdx.k.a.j.i;
import com.badlogic.gdx.k.a.l.a_2;

import tv.privara.frontstagesdk.R;
import tv.privara.frontstagesdk.util.MiscHelper;
import tv.privara.frontstagesdk.widget.LinearGroup;
import tv.privara.frontstagesdk.widget.RectangleShape;
import tv.privara.frontstagesdk.widget.TextActor;

public class PopupMessageView extends a_2 {

	public interface MessageViewClickListener {
		void onMessageClicked(boolean onMessage);
	}

	public static final float POPUP_MESSAGE_ANIMATION_DURATION = 0.25f;
	private static final int HEADER_FONT_SIZE = MiscHelper.getIntPixelDimen(R.dimen.popup_message_header_font_size);
	private static final int BODY_FONT_SIZE = MiscHelper.getIntPixelDimen(R.dimen.popup_message_body_font_size);
	/**
	 * Space for a header plus three body lines, with 25% extra; for example, a 20px header and
	 * 16px body give (20 + 48) * 1.25 = 85.
	 */
	public static final int POPUP_MESSAGE_MINIMUM_HEIGHT = (int)((HEADER_FONT_SIZE + 3 * BODY_FONT_SIZE) * 1.25F);

	private MessageViewClickListener mMessageViewClickListener;

	private RectangleShape mBackground = new RectangleShape(null);
	private RectangleShape mLeftLine;
	private RectangleShape mRightLine;
	private TextActor mHeader;
	private TextActor mBody;
	private LinearGroup mMessageGroup;

	public PopupMessageView(String actorName) {
		super(actorName);

		mBackground.setDesiredSize(-1, 0);
		mBackground.touchable = false;
		mBackground.setColor(MiscHelper.colorFrom(R.color.screen_background));
		addActor(mBackground);

		mLeftLine = new RectangleShape(null);
		mLeftLine.setDesiredSize(0, MiscHelper.getPixelDimen(R.dimen.focus_line_height));
		mLeftLine.touchable = false;
		mLeftLine.setColor(MiscHelper.colorFrom(R.color.non_active_decorator));
		addActor(mLeftLine);
		mRightLine = new RectangleShape(null);
		mRightLine.setDesiredSize(0, MiscHelper.getPixelDimen(R.dimen.focus_line_height));
		mRightLine.touchable = false;
		mRightLine.setColor(MiscHelper.colorFrom(R.color.non_active_decorator));
		addActor(mRightLine);

		mHeader = new TextActor(null);
		mHeader.touchable = false;
		mHeader.setDesiredSize(-2, -2);
		mHeader.setAlignment(BitmapFont.HAlignment.CENTER);
		mHeader.setFontStyle(TextActor.FontStyle.BOLD);
		mHeader.setFontSize(HEADER_FONT_SIZE);
		mHeader.setSingleLine(true);

		mBody = new TextActor(null);
		mBody.touchable = false;
		mBody.setDesiredSize(-1, -2);
		mBody.setLineCount(3, -1);
		mBody.setFontSize(BODY_FONT_SIZE);
		mBody.setAlignment(BitmapFont.HAlignment.CENTER, TextActor.VAlignment.CENTER);

		mMessageGroup = new LinearGroup(null);
		mMessageGroup.setDesiredSize(-1, -2);
		mMessageGroup.setBaseLineAligned(true);
		mMessageGroup.setOrientation(1);
		mMessageGroup.setDividerSize(1);

		addActor(mMessageGroup);
		mMessageGroup.addActor(mHeader);
		mMessageGroup.addActor(mBody);
	}

	/**
	 * Bottom edge of the header plus its measured height; show, hide and dismiss use the negative
	 * of this value as the hidden y position below the view's place.
	 */
	private int getMessageHeight() {
		return mHeader.getBottom() + mHeader.getMeasuredHeight();
	}

	/**
	 * Copies header, body and background settings from a message into an existing view and returns
	 * that same view so calls can be chained; a full-screen message gets a different desired
	 * height.
	 */
	static PopupMessageView updatePopupView(PopupMessageView messageView, PopupMessage message) {
		messageView.setDesiredSize(-1, message.isFullScreen() ? -1 : -2);
		messageView.setHeader(message.getHeaderText());
		messageView.setBody(message.getBodyText());
		messageView.setShowBackground(message.hasBackground(), message.isBackgroundTransparent());
		return messageView;
	}

	/**
	 * Copies desired size, texts and background settings from one view to another; transparency is
	 * read back from the source's background color through isBackgroundTransparent.
	 */
	static PopupMessageView updatePopupView(PopupMessageView messageTo, PopupMessageView messageFrom) {
		messageTo.setDesiredSize(messageFrom.getDesiredWidth(), messageFrom.getDesiredHeight());
		messageTo.setHeader(messageFrom.getHeader());
		messageTo.setBody(messageFrom.getBody());
		messageTo.setShowBackground(messageFrom.isShowBackground(), messageFrom.isBackgroundTransparent());
		return messageTo;
	}

	/**
	 * Puts the view straight into the state that hide ends in, without animating and without
	 * calling any completion listener.
	 */
	public void dismiss() {
		clearActions();
		color.d = 0;
		scaleX = 1.0F;
		scaleY = 1.0F;
		setPosition(getLeft(), -getMessageHeight());
	}

	String getBody() {
		return mBody.getText();
	}

	String getHeader() {
		return mHeader.getText();
	}

	/**
	 * Starts from the shown state at y 0, then runs an action towards y = -getMessageHeight() over
	 * 0.25 s together with a second action of the same length; endAction is attached as the
	 * completion listener.
	 */
	public void hide(final g endAction) {
		post(new Runnable() {
			@Override
			public void run() {
				clearActions();
				color.d = 1.0F;
				scaleX = 1.0F;
				scaleY = 1.0F;
				setPosition(getLeft(), 0);
				com.badlogic.gdx.k.a.a_2 actions = h.a(com.badlogic.gdx.k.a.j.g.a(
						getLeft(), -getMessageHeight(),
						PopupMessageView.POPUP_MESSAGE_ANIMATION_DURATION
				), com.badlogic.gdx.k.a.j.d.a(PopupMessageView.POPUP_MESSAGE_ANIMATION_DURATION));
				actions.setCompletionListener(endAction);
				action(actions);
			}
		});
	}

	/**
	 * Compares the d component of the background color with 1.
	 */
	boolean isBackgroundTransparent() {
		return mBackground.color.d < 1;
	}

	boolean isShowBackground() {
		return mBackground.isVisible();
	}

	@Override
	protected void notifyActorClickListener() {
		actions.c();
		if (actions.d() == null) {
			super.notifyActorClickListener();
		}
	}

	@Override
	public void onLayout(int width, int height) {
		super.onLayout(width, height);

		// Lays out the header and body group inside this view before the header's center is read
		// below, so the side lines use the current header position.
		b_2.e mHeaderTagBodyLayouter = b_2.getLayouter(mMessageGroup);
		mHeaderTagBodyLayouter.m();
		mHeaderTagBodyLayouter.i(this);

		int baseLine = mHeader.getCenterY();
		mLeftLine.setPosition(0, baseLine);
		// The right line is placed flush with the right edge by subtracting its own width.
		mRightLine.setPosition(getMeasuredWidth() - mRightLine.getMeasuredWidth(), baseLine);
	}

	@Override
	public void onMeasure(int measuredWidth, int measuredHeight) {
		super.onMeasure(measuredWidth, measuredHeight);

		// The background covers the full width but only the message group's height, not the whole
		// view.
		mBackground.setSize(getMeasuredWidth(), mMessageGroup.getMeasuredHeight());

		// side lines fill the space left of and right of the header, with a small gap when a header is shown
		int lineWidth = (getMeasuredWidth() - mHeader.getMeasuredWidth()) / 2 -
				(TextUtils.isEmpty(mHeader.getText()) ? 0 : 5) ;
		mLeftLine.setSize(lineWidth, mLeftLine.getMeasuredHeight());
		mRightLine.setSize(lineWidth, mRightLine.getMeasuredHeight());
	}

	@Override
	public void setActorClickListener(b_2.b_3 actorClickListener) {
		// Direct listeners are refused so that clicks always go through the two notifiers
		// installed by setMessageViewClickListener.
		throw new IllegalArgumentException("Use setMessageViewClickListener");
	}

	public void setBody(String message) {
		mBody.setText(message);
	}

	public void setHeader(String header) {
		mHeader.setText(header);
	}

	public void setMessageViewClickListener(MessageViewClickListener messageViewClickListener) {
		mMessageViewClickListener = messageViewClickListener;

		// With a listener, both the message group and the whole view become interceptable; the
		// group reports true (a click on the message) and the view reports false (a click
		// elsewhere in the view). Passing null clears both.
		mMessageGroup.setInterceptable(messageViewClickListener != null);
		setInterceptable(messageViewClickListener != null);
		if (mMessageViewClickListener != null) {
			mMessageGroup.setActorClickListener(new MessageViewClickNotifier(true));
			super.setActorClickListener(new MessageViewClickNotifier(false));
		} else {
			mMessageGroup.setActorClickListener(null);
			super.setActorClickListener(null);
		}
	}

	public void setShowBackground(boolean showBackground, boolean isBackgroundTransparent) {
		mBackground.setVisibility(showBackground);
		// A transparent background uses the screen background color; otherwise a fixed color
		// constant is used.
		mBackground.setColor(isBackgroundTransparent ? MiscHelper.colorFrom(R.color.screen_background)
				: com.badlogic.gdx.graphics.b_2.f);
	}

	@Override
	public void setVisibility(boolean visible) {
		super.setVisibility(visible);
		// Forces a new layout so that measured sizes match the new visibility.
		requestLayout();
	}

	/**
	 * Mirror of hide: starts hidden at y = -getMessageHeight() with color.d 0, moves to y 0 over
	 * 0.25 s, then calls endAction.
	 */
	public void show(final g endAction) {
		post(new Runnable() {
			@Override
			public void run() {
				clearActions();
				color.d = 0.0F;
				scaleX = 1.0F;
				scaleY = 1.0F;
				setPosition(getLeft(), -getMessageHeight());
				com.badlogic.gdx.k.a.a_2 actions = h.a(com.badlogic.gdx.k.a.j.g.a(
						getLeft(), 0,
						PopupMessageView.POPUP_MESSAGE_ANIMATION_DURATION
				), com.badlogic.gdx.k.a.j.c.a(PopupMessageView.POPUP_MESSAGE_ANIMATION_DURATION));
				actions.setCompletionListener(endAction);
				action(actions);
			}
		});
	}

	/**
	 * Entry animation for a view stacked in place: scales from 0.9 to 1 around the middle of the
	 * message, with color.d starting at 0; no completion listener is attached.
	 */
	public void stackFrom() {
		post(new Runnable() {
			@Override
			public void run() {
				clearActions();
				color.d = 0;
				originX = getMeasuredWidth() / 2;
				originY = getMessageHeight() / 2;
				scaleX = 0.9F;
				scaleY = 0.9F;
				setPosition(getLeft(), 0);
				action(h.a(i.a(1.0F , 1.0F ,
						PopupMessageView.POPUP_MESSAGE_ANIMATION_DURATION
						), com.badlogic.gdx.k.a.j.c.a(PopupMessageView.POPUP_MESSAGE_ANIMATION_DURATION)));
			}
		});
	}

	/**
	 * Reverse of stackFrom: scales from 1 down to 0.9 around the same origin while staying at y 0.
	 */
	public void stackTo() {
		post(new Runnable() {
			@Override
			public void run() {
				clearActions();
				color.d = 1.0F;
				originX = getMeasuredWidth() / 2;
				originY = getMessageHeight() / 2;
				scaleX = 1.0F;
				scaleY = 1.0F;
				setPosition(getLeft(), 0);
				action(h.a(i.a(0.9F , 0.9F ,
						PopupMessageView.POPUP_MESSAGE_ANIMATION_DURATION
				), com.badlogic.gdx.k.a.j.d.a(PopupMessageView.POPUP_MESSAGE_ANIMATION_DURATION)));
			}
		});
	}

	/**
	 * Reads the outer listener when a click happens, so a listener that is replaced or cleared
	 * later takes effect without recreating the notifiers.
	 */
	private class MessageViewClickNotifier implements b_2.b_3 {
		private boolean onMessage;

		private MessageViewClickNotifier(boolean onMessage) {
			this.onMessage = false;
			this.onMessage = onMessage;
		}

		@Override
		public void onActorClicked(b_2 actor) {
			if (mMessageViewClickListener != null) {
				mMessageViewClickListener.onMessageClicked(onMessage);
			}
		}
	}

}
