/*
 * Implements an editable text widget: a single inner TextActor shows the text, and this class
 * keeps the raw inputted text, length limit, transformer, focus and submit state around it. Every
 * text change goes through transformText, which cuts the text to the max count, runs the current
 * TextTransformer, stores either the raw or the transformed text, and measures the width used by
 * draw for the cursor bar. setInputtedText adds listener callbacks, auto-submit scheduling and
 * reset of the direct-digit flag around that path. Key presses, long-press paste and auto-submit
 * all feed back into InputManager or into setInputtedText. The widget finds an enclosing
 * EditTextList when attached and reports it as its input actor.
 */
package tv.privara.frontstagesdk.widget.input.edittext;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewConfiguration;

import com.badlogic.gdx.backends.android.p;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.k.a.b_2;
import com.badlogic.gdx.k.a.l.a_2;

import tv.privara.frontstagesdk.KeyController;
import tv.privara.frontstagesdk.R;
import tv.privara.frontstagesdk.TheApplication;
import tv.privara.frontstagesdk.util.GdxHelper;
import tv.privara.frontstagesdk.util.Log;
import tv.privara.frontstagesdk.util.MiscHelper;
import tv.privara.frontstagesdk.util.TextHelper;
import tv.privara.frontstagesdk.widget.RectangleShape;
import tv.privara.frontstagesdk.widget.TextActor;
import tv.privara.frontstagesdk.widget.Textable;
import tv.privara.frontstagesdk.widget.edittextlist.EditTextList;
import tv.privara.frontstagesdk.widget.input.InputManager;
import tv.privara.frontstagesdk.widget.input.InputType;
import tv.privara.frontstagesdk.widget.input.paste.GLClipboardManager;
import tv.privara.frontstagesdk.widget.input.paste.PastePopup;
import tv.privara.frontstagesdk.widget.popupcontrols.PopupControl;

/**
 * Base class that wraps common text editing logic. 
 * Should be used in combination with {@code InputManager}. 
 * 
 */
public class EditTextActor extends a_2 implements Inputable, Textable {
	/**
	 * Pasted clipboard text longer than this many characters is cut before it is set.
	 */
	private static final int MAX_PASTE_LENGTH = 11;
	public static final int CURSOR_DECORATOR_HEIGHT = MiscHelper.getPixelDimen(R.dimen.edittext_cursor_height);
	public static final int LINE_DECORATOR_HEGIHT = MiscHelper.getPixelDimen(R.dimen.edittext_line_decorator_height);
	private static final int DEFAULT_MIN_HEIGHT = MiscHelper.getPixelDimen(R.dimen.edittext_min_height);
	
	public static interface TextListener {
		public void onBeforeTextChanged(String text);
		public void onAfterTextChanged(String text);
	}
	
	public static interface EditorSubmitListener {
		public void onEditorSubmit(EditTextActor editText);
	}

	public static interface FocusListener {
		public void onFocusChanged(boolean focused);
	}
	
	public static interface AutoSubmitter {
		public static final long NO_SUBMIT = 0;
		/**
		 * @return a time (in millis) to submit after, if the new text should be auto submitted; {@code 0} if not;
		 */
		public long shouldAutoSubmit(EditTextActor editText, String newText);
	};
	
	/**
	 * Auto-submits once the text reaches exactly the max count, e.g. max 4 and "1234" gives 500
	 * ms; empty text or an unlimited count gives NO_SUBMIT.
	 */
	public static class MaxLengthSubmitter implements AutoSubmitter {
		private static final long AUTO_SUBMIT_TIMEOUT = 500;
		@Override
		public long shouldAutoSubmit(EditTextActor editText, String newText) {
			if (TextUtils.isEmpty(newText))
				return NO_SUBMIT;
			int maxCount = editText.getMaxCount();
			final boolean needSubmit = maxCount != Inputable.UNLIMITED_COUNT && maxCount == newText.length();
			return needSubmit ? AUTO_SUBMIT_TIMEOUT : NO_SUBMIT;
		}
	}

	/**
	 * The only child; its text is the transformed, displayed text, which can differ from
	 * mInputtedText.
	 */
	TextActor mEditText;
	/**
	 * Nearest EditTextList ancestor, or null; set on attach and cleared on detach.
	 */
	private b_2 mScrollContainer;
	private FocusListener mFocusListener;
	private TextListener mTextListener;
	private EditorSubmitListener mEditorSubmitListener;
	private RectangleShape mDecorator = new RectangleShape(null);
	private InputType mInputType;
	private InputManager mInputManager;
	private GLClipboardManager mClipboardManager;
	private TextTransformerFactory mTextTransformerFactory;
	/**
	 * Starts as the pass-through transformer; it is rebuilt from the factory only when
	 * setInputType changes the type.
	 */
	private TextTransformer mTextTransformer;
	/**
	 * Raw text as typed, or the transformed text when the transformer is a full transformer; it is
	 * the previous text handed to the transformer.
	 */
	private String mInputtedText;
	private int mMaxCount;
	private boolean mForSearch;
	private boolean mCanPasteFromClipboard;
	private boolean mIsDrawDecorator;
	/**
	 * Measured pixel width of the displayed text, refreshed after each change and read by draw.
	 */
	private int mCurrentTextWidth;
	private PastePopup mPastePopup;
	private boolean mHideInputMethodOnSubmit;
	private boolean mUpperCaseInput;
	private int mCursorWidth = 0;
	private boolean mEnabled;
	private boolean mChangeColorOnFocusChange;
	private boolean mDirectDigitInputted;
	private boolean mIsFocused;
	
	/**
	 * Shared MaxLengthSubmitter, created lazily on the first setAutoSubmitter(true).
	 */
	private static AutoSubmitter sDefaultSubmitter = null;
	private AutoSubmitter mAutoSubmitter;
	/**
	 * Scheduled by tryAutoSubmit; it submits, then drops input focus when hiding the input method
	 * on submit is on.
	 */
	private Runnable mAutoSubmitTask = new Runnable() {
		@Override
		public void run() {
			setSubmitted();
			if (mHideInputMethodOnSubmit)
				InputManager.getInstance().clearFocus();
		}
	};
	
	public EditTextActor(String tag) {
		super(tag);
		
		mInputType = InputType.TEXT;
		mInputManager = InputManager.getInstance();
		mClipboardManager = GLClipboardManager.getInstance();
		mTextTransformerFactory = new TextTransformerFactory();
		mTextTransformer = new TextTransformer.DefaultTextTransformer();
		mInputtedText = "";
		mMaxCount = Inputable.UNLIMITED_COUNT;
		mCanPasteFromClipboard = false;
		mIsDrawDecorator = true;
		mCurrentTextWidth = 0;
		mPastePopup = mClipboardManager.getPastePopup();
		mHideInputMethodOnSubmit = true;
		mUpperCaseInput = false;
		mEnabled = true;
		mChangeColorOnFocusChange = false;
		mDirectDigitInputted = false;
		mIsFocused=false;
		
		// Clicking the inner text requests focus for this widget through InputManager.
		setLayoutWithGravity(true);
		setInterceptable(true);

		mDecorator.setColor(MiscHelper.colorFrom(R.color.active_color));

		mEditText = new TextActor(null);
		mEditText.setDesiredSize(-1, -1);
		mEditText.setMinimumSize(0, DEFAULT_MIN_HEIGHT);
		mEditText.setAlignment(BitmapFont.HAlignment.LEFT, TextActor.VAlignment.UP);
		mEditText.setGravity(Gravity.LEFT | Gravity.TOP);
		mEditText.setActorClickListener(new b_2.b_3() {
			@Override
			public void onActorClicked(b_2 actor) {
				InputManager.getInstance().requestFocus(EditTextActor.this, true);
			}
		});
		// Uses the super call directly because the public add methods below are overridden to do
		// nothing.
		invokeAddActor(mEditText);
		
		setMinimumSize(0, DEFAULT_MIN_HEIGHT);
		// Cursor width must be known before the first draw.
		calculateCursorWidth();
	}

	private void afterTextChanging() {
		if (mTextListener != null)
			mTextListener.onAfterTextChanged(mInputtedText);
	}

	private void beforeTextChanging() {
		if (mTextListener != null)
			mTextListener.onBeforeTextChanged(mInputtedText);
	}
	
	/**
	 * Measures the actor's displayed text with the font of its current style and size;
	 * Math.round(w + 0.5f) pushes a fractional width up, e.g. 12.2 becomes 13 and 12.0 becomes 13.
	 */
	private static int calcTextWidth(EditTextActor editText) {
		BitmapFont font = TextActor.getFont(editText.mEditText.getFontStyle());
		font.s(editText.getFontSize() / font.i());
		return Math.round(font.k(editText.getText()).a + 0.5f);
	}
	
	/**
	 * The cursor bar is as wide as one "0" in the current font, so it is recomputed whenever font
	 * size or style changes.
	 */
	private void calculateCursorWidth() {
		mCursorWidth = calcTextWidth("0");
	}
	
	private void cancelAutoSubmit() {
		GdxHelper.removeRunnable(mAutoSubmitTask);
	}

	/**
	 * Walks up the parents and keeps the first EditTextList found, so an edit text inside such a
	 * list reports the list as its input actor.
	 */
	private void checkWithinScrollContainer() {
		mScrollContainer = null;
		b_2 ancestor = parent;
		while (ancestor != null) {
			if (ancestor instanceof EditTextList) {
				mScrollContainer = ancestor;
				break;
			}
			ancestor = ancestor.parent;
		}
	}
	
	public int calcTextWidth(String text) {
		BitmapFont font = TextActor.getFont(mEditText.getFontStyle());
		font.s(getFontSize() / font.i());
		return Math.round(font.k(text).a + 0.5f);
	}

	/**
	 * Children cannot be added from outside: this and the other add and remove overrides ignore
	 * their calls, leaving mEditText as the only child.
	 */
	@Override
	public final void addActor(b_2 actor) {
	}
	
	@Override
	public final void addActorAfter(b_2 actorAfter, b_2 actor) {
	}

	@Override
	public final void addActorAt(int index, b_2 actor) {
	}

	@Override
	public final void addActorBefore(b_2 actorBefore, b_2 actor) {
	}

	private void invokeAddActor(b_2 actor) {
		super.addActor(actor);
	}
	
	/**
	 * Made final so subclasses cannot change it; it still clears children through the super call.
	 */
	@Override
	public final void clear() {
		super.clear();
	}
	
	public void dismissPopups() {
		PopupControl pastePopup = mPastePopup;
		if (pastePopup != null && pastePopup.isShowing())
			mPastePopup.dismiss();
	}
	
	@Override
	public void draw(com.badlogic.gdx.graphics.g2d.a_2 batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		// Nothing is drawn when disabled or when decorators are turned off.
		if (mIsDrawDecorator && mEnabled) {
			float clr_a = parentAlpha * mDecorator.color.d;
			// Both bars share this position just under the widget's bottom edge.
			mDecorator.setPosition(getLeft(), getBottom() - CURSOR_DECORATOR_HEIGHT);
			// First the cursor bar: text width plus one cursor width, capped at the measured width
			// so long text does not draw past the widget.
			int totalWidth = mCurrentTextWidth + mCursorWidth;
			mDecorator.setSize(Math.min(totalWidth, getMeasuredWidth()), CURSOR_DECORATOR_HEIGHT);
			mDecorator.draw(batch, clr_a);
			
			// Then a thin line across the full measured width, drawn with the same color and
			// alpha.
			mDecorator.setSize(getMeasuredWidth(), LINE_DECORATOR_HEGIHT);
			mDecorator.draw(batch, clr_a);
		}
	}

	@Override
	public boolean forSearch() {
		return mForSearch;
	}
	
	@Override
	public com.badlogic.gdx.graphics.b_2 getColor() {
		return mEditText.getColor();
	}
	
	@Override
	public float getFontSize() {
		return mEditText.getFontSize();
	}
	
	@Override
	public TextActor.FontStyle getFontStyle() {
		return mEditText.getFontStyle();
	}
	
	/**
	 * Inside an EditTextList, the list is handed out instead of this actor.
	 */
	@Override
	public b_2 getInputActor() {
		return mScrollContainer == null ? this : mScrollContainer;
	}

	public InputManager getInputManager() {
		return mInputManager;
	}
	
	@Override
	public InputType getInputType() {
		return mInputType;
	}
	
	/**
	 * Returns 0 if the inputted text is null.
	 */
	protected int getInputtedLength() {
		return mInputtedText != null ? mInputtedText.length() : 0;
	}

	@Override
	public String getInputtedText() {
		return mInputtedText;
	}

	@Override
	public int getMaxCount() {
		return mMaxCount;
	}

	@Override
	public String getText() {
		return mEditText.getText();
	}

	@Override
	public boolean hideInputMethodOnSubmit() {
		return mHideInputMethodOnSubmit;
	}
	
	/**
	 * Returns true when the key is consumed; disabled widgets never consume keys. The branches are
	 * tested in order and only the first match acts.
	 */
	private boolean handleKeyPressed(int keyCode) {
		if (mEnabled) {
			InputManager inputManager = InputManager.getInstance();
			if (p.B(keyCode)) {
				// Clears the direct-digit flag first if the text is empty, so an empty field never
				// direct-submits.
				resetDirectDigitInputIfNoInputtedText();
				// Digits typed straight into the field are submitted at once; otherwise any
				// pending auto-submit is dropped and the field takes focus.
				if (mDirectDigitInputted)
					inputManager.directSubmit(this);
				else {
					cancelAutoSubmit();
					inputManager.requestFocus(this, true);
				}
				return true;
			} else if (p.f(keyCode)) {
				// The flag only sticks for pure-digit input types, but the digit is appended for
				// every type.
				setDirectDigitInputted(true);
				inputManager.appendDirectDigit(this, String.valueOf(KeyController.toNum(keyCode)));
				return true;
			} else if (p.A(keyCode) && !TextUtils.isEmpty(mInputtedText)) {
				inputManager.removeLastDirectDigit(this);
				return true;
			} else if (inputManager.hasKeyboard()) {
				return true;
			}
		}
		return false;
	}

	public boolean isDirectDigitInputted() {
		return mDirectDigitInputted;
	}

	public boolean isDrawDecorator() {
		return mIsDrawDecorator;
	}
	
	@Override
	public boolean isSingleLine() {
		return mEditText.isSingleLine();
	}

	@Override
	public boolean keyUp(int keyCode) {
		// Keys are handled on release; unconsumed ones go to the parent class.
		if (handleKeyPressed(keyCode))
			return true;
		return super.keyUp(keyCode);
	}
	
	@Override
	protected void onAttachedToStage() {
		super.onAttachedToStage();
		checkWithinScrollContainer();
	}
	
	@Override
	protected void onDetachedFromStage() {
		super.onDetachedFromStage();
		// Popups anchored to this widget are closed and the container link dropped so nothing
		// points at an off-stage actor.
		dismissPopups();
		mScrollContainer = null;
	}
	
	private static final int LONG_CLICK_DURATION;
	
	static {
		TheApplication.getAndroidViewConfiguration();
		LONG_CLICK_DURATION = ViewConfiguration.getLongPressTimeout();
	}
	
	private boolean mLongClickEvent, mIsLongClickTracking;
	
	/**
	 * Runs after the long-press timeout if the touch has not ended; it marks the touch as a long
	 * click and tries to show the paste popup.
	 */
	private Runnable mLongClickTask = new Runnable() {
		@Override
		public void run() {
			mLongClickEvent = true;
			showPastePopup();
		}
	};
	
	/**
	 * Starting a new track first cancels any running one, so at most one long-click task is
	 * posted; cancelling also clears the long-click flag.
	 */
	private void longClickTracking(boolean cancel) {
		if (!cancel) {
			if (mIsLongClickTracking)
				longClickTracking(true);
			mIsLongClickTracking = true;
			post(mLongClickTask, LONG_CLICK_DURATION);
	    } else {
	    	mLongClickEvent = false;
	    	mIsLongClickTracking = false;
	    	removeRunnable(mLongClickTask);
	    }
	}
	
	@Override
	public boolean onInterceptTouchEvent(b_2.f e) {
		// 0 - down, 1 - up, 3/4 - cancel/outside
		switch (e.a) {
			case 0:
				longClickTracking(false);
				break;
			case 1:
				// After a long click the release is kept here, so the normal click path does not
				// also fire.
				if (mLongClickEvent)
					return true;
				// A short tap stops the pending long-click task before the event goes on.
				longClickTracking(true);
				break;
			case 3:
			case 4:
				longClickTracking(true);
				break;
			default:
				// Moves during a long click are consumed too.
				if (mLongClickEvent)
					return true;
				break;
		}
		return super.onInterceptTouchEvent(e);
	}

	public void performCenterPressed() {
		handleKeyPressed(23);
	}

	@Override
	public final void removeActor(b_2 actor) {
	}
	
	@Override
	public final void removeActorRecursive(b_2 actor) {
	}

	@Override
	public void setAlignment(BitmapFont.HAlignment align) {
		mEditText.setAlignment(align);
	}
	
	@Override
	public void setAlignment(BitmapFont.HAlignment hAlign, TextActor.VAlignment vASign) {
		mEditText.setAlignment(hAlign, vASign);
	}
	
	@Override
	public void setAlignment(TextActor.VAlignment vAlign) {
		mEditText.setAlignment(vAlign);
	}
	
	public void setAutoSubmitter(AutoSubmitter submitter) {
		mAutoSubmitter = submitter;
	}
	
	/**
	 * true installs the shared max-length submitter, false removes auto-submit.
	 */
	public void setAutoSubmitter(boolean autoSubmit) {
		AutoSubmitter submitter;
		if (!autoSubmit)
			submitter = null;
		else {
			if (sDefaultSubmitter == null)
				sDefaultSubmitter = new MaxLengthSubmitter();
			submitter = sDefaultSubmitter;
		}
		mAutoSubmitter = submitter;
	}

	public void setCanPasteFromClipboard(boolean canPasteFromClipboard) {
		mCanPasteFromClipboard = canPasteFromClipboard;
	}

	/**
	 * Turning this on switches the decorator to the inactive color at once; turning it off leaves
	 * the current color.
	 */
	public void setChangeColorOnFocusChange(boolean change) {
		mChangeColorOnFocusChange = change;
		if (mChangeColorOnFocusChange)
			mDecorator.setColor(MiscHelper.colorFrom(R.color.non_active_color));
	}
	
	@Override
	public void setColor(com.badlogic.gdx.graphics.b_2 newColor) {
		mEditText.setColor(newColor);
	}
	
	/**
	 * Changes only the displayed text and its width; mInputtedText stays as it is.
	 */
	void setDefferedTransformedText(String text) {
		mEditText.setText(text);
		mCurrentTextWidth = calcTextWidth(this);
	}
	
	private void setDirectDigitInputted(boolean directDigitInputted) {
		// The flag can only be true when the input type is pure digits.
		mDirectDigitInputted = directDigitInputted && mInputType.isPureDigitsType();
	}

	public void setEditorSubmitListener(EditorSubmitListener editorSubmitListener) {
		mEditorSubmitListener = editorSubmitListener;
	}
	
	public void setEnabled(boolean enabled) {
		mEnabled = enabled;
		// Disabled widgets also stop receiving touches.
		touchable = mEnabled;
	}
	
	@Override
	public void setFocused(boolean focused) {
		if (mChangeColorOnFocusChange)
			mDecorator.setColor(MiscHelper.colorFrom(focused ? R.color.active_color : R.color.non_active_color));
		// The listener hears only real changes; repeated calls with the same value are silent.
		if(mIsFocused != focused){
			if(mFocusListener != null)
				mFocusListener.onFocusChanged(focused);
		}
		mIsFocused = focused;
	}

	public void setFocusListener(FocusListener focusListener) {
		mFocusListener = focusListener;
	}
	
	@Override
	public void setFontSize(int fontSize) {
		mEditText.setFontSize(fontSize);
		calculateCursorWidth();
	}
	
	@Override
	public void setFontStyle(TextActor.FontStyle fontStyle) {
		mEditText.setFontStyle(fontStyle);
		calculateCursorWidth();
	}
	
	public void setForSearch(boolean forSearch) {
		mForSearch = forSearch;
	}
	
	public void setHasDirectPreInputtedText() {
		setDirectDigitInputted(true);
	}
	
	public void setHideInputMethodOnSubmit(boolean hideInputMethodOnSubmit) {
		mHideInputMethodOnSubmit = hideInputMethodOnSubmit;
	}
	
	/**
	 * The new transformer is built from the current factory, focus is cleared and the existing
	 * text is redrawn through the new transformer; an unchanged type does nothing.
	 */
	public void setInputType(InputType inputType) {
		if (mInputType != inputType) {
			mInputType = inputType;
			updateTransformer();
			mInputManager.clearFocus();
			transformText();
		}
	}
	
	@Override
	public void setInputtedText(String text) {
		// Upper-casing happens before the max-count cut and the transformer.
		String inputedText = mUpperCaseInput ? TextHelper.upperCaseString(text) : text;
		// Listeners get the old text first and the new text after; auto-submit is checked against
		// the stored text before the after call.
		beforeTextChanging();
		transformText(inputedText);
		tryAutoSubmit();
		afterTextChanging();
		resetDirectDigitInputIfNoInputtedText();
	}

	public void setIsDrawDecorator(boolean isDraw) {
		mIsDrawDecorator = isDraw;
	}
	
	public void setMaxCount(int maxCount) {
		if (mMaxCount != maxCount) {
			mMaxCount = maxCount;
			// Re-applies the limit at once, so lowering it from 6 to 4 cuts "123456" to "1234".
			transformText();
		}
	}
	
	@Override
	public void setMinimumSize(int minWidth, int minHeight) {
		super.setMinimumSize(minWidth, minHeight);
		mEditText.setMinimumSize(minWidth, minHeight);
		// The inner text gets the same minimum and is re-laid out.
		mEditText.requestLayout();
	}

	@Override
	public void setResourceFontSize(int resFontSize) {
		mEditText.setResourceFontSize(resFontSize);
		calculateCursorWidth();
	}
	
	@Override
	public void setSingleLine(boolean singleLine) {
		mEditText.setSingleLine(singleLine);
	}
	
	@Override
	public void setSubmitted() {
		// A pending auto-submit is dropped so the listener is not called twice.
		cancelAutoSubmit();
		if (mEditorSubmitListener != null)
			mEditorSubmitListener.onEditorSubmit(this);
	}

	@Override
	public void setText(String text) {
		// Unlike setInputtedText, this fires no listeners and no auto-submit; text equal to the
		// stored text is ignored and null is set as "".
		if (mInputtedText == null || !mInputtedText.equals(text)) {
			if (text == null)
				text = ""; 
			transformText(text);
		}
	}

	public void setTextListener(TextListener textListener) {
		mTextListener = textListener;
	}

	/**
	 * A null factory falls back to the default one; the new factory is only used at the next input
	 * type change.
	 */
	public void setTextTransformerFactory(TextTransformerFactory transformerFactory) {
		mTextTransformerFactory = transformerFactory;
		if (mTextTransformerFactory == null)
			mTextTransformerFactory = new TextTransformerFactory();
	}

	public void setUpperCaseInput(boolean upperCaseInput) {
		mUpperCaseInput = upperCaseInput;
	}
	
	private void tryAutoSubmit() {
		if (mAutoSubmitter != null) {
			// Each change replaces any pending submit, so typing again before the delay restarts
			// it.
			cancelAutoSubmit();
			long ms = mAutoSubmitter.shouldAutoSubmit(this, mInputtedText);
			if (ms > 0)
				GdxHelper.runOnGdxThread(mAutoSubmitTask, (int)ms);
		}
	}

	/**
	 * Empty text always clears the direct-digit flag.
	 */
	private void resetDirectDigitInputIfNoInputtedText() {
		if (mInputtedText.length() == 0)
			setDirectDigitInputted(false);
	}

	private void showPastePopup() {
		// Needs both a long click in progress and paste enabled; an open popup is closed and shown
		// again at this widget.
		if (mLongClickEvent && mCanPasteFromClipboard) {
			if (mPastePopup.isShowing())
				mPastePopup.dismiss();
			if (mClipboardManager.clipboardHasPastableText()) {
				mPastePopup.setAnchorActor(this);
				mPastePopup.setActorClickListener(mPasteClickListener);
				mPastePopup.show();
			} else {
				Log.d(Log.GL, "No pasteable info in clipboard");
			}
		}
	}

	private b_2.b_3 mPasteClickListener = new b_2.b_3() {
		@Override
		public void onActorClicked(b_2 actor) {
			if (mPastePopup.isShowing())
				mPastePopup.dismiss();
			// Null means nothing to paste, so the click ends without a change.
			String pastedText = mClipboardManager.getPastebleTextFromClipboard(true);
			if (pastedText == null)
				return;
			if (pastedText.length() > MAX_PASTE_LENGTH)
				pastedText = pastedText.substring(0, MAX_PASTE_LENGTH);
			// InputManager is told first, then the text goes through setInputtedText, where the
			// max count and transformer still apply.
			InputManager.getInstance().onTextPasted(pastedText);
			setInputtedText(pastedText);
		}
	};
	
	private void transformText() {
		transformText(mInputtedText);
	}
	
	/**
	 * Cut to the max count first, e.g. max 4 turns "123456" into "1234"; any max of 0 or more is a
	 * limit.
	 */
	private void transformText(String text) {
		if (mMaxCount > Inputable.UNLIMITED_COUNT && text.length() > mMaxCount)
			text = text.substring(0, mMaxCount);

		boolean fullTransformer = false;
		String transformedText = text;
		if (mTextTransformer != null) {
			fullTransformer = mTextTransformer.isFullTransformer();
			// The transformer sees the previous stored text and the new text, so it can tell
			// growth from deletion.
			transformedText = mTextTransformer.getTransformation(mInputtedText, text);
		}
		// Full transformers store their output; others keep the raw text, so shown and stored text
		// can differ.
		mInputtedText = fullTransformer ? transformedText : text;
		mEditText.setText(transformedText);
		mCurrentTextWidth = calcTextWidth(this);
		// On a single line, text wider than the measured widget drops its last raw character and
		// runs again until it fits; before the first layout the measured width is 0 and nothing is
		// cut.
		if (mEditText.isSingleLine()) {
			if (getMeasuredWidth() > 0 && mCurrentTextWidth > getMeasuredWidth())
				transformText(text.substring(0, text.length() - 1));
		}
	}

	private void updateTransformer() {
		mTextTransformer = mTextTransformerFactory.getTextTranformer(this, mInputType);
	}
}
