/*
 * A row view that pairs a name label with either the live edit field or a static copy of its text.
 * Active rows take the shared EditTextActor and style it through setupEditText. Inactive rows show
 * a TextActor holding the field's text as it was at construction. Keys go to the edit field first,
 * and onLayout places the label relative to whichever second child is present.
 */
package tv.privara.frontstagesdk.widget.edittextlist;

import com.badlogic.gdx.k.a.b_2;
import com.badlogic.gdx.k.a.l.a_2;

import tv.privara.frontstagesdk.R;
import tv.privara.frontstagesdk.util.GdxHelper;
import tv.privara.frontstagesdk.util.MiscHelper;
import tv.privara.frontstagesdk.widget.TextActor;
import tv.privara.frontstagesdk.widget.input.edittext.EditTextActor;

class EditTextListItem extends a_2	{

	/**
	 * Extra margin reserved when the field draws its decorator: cursor decorator height plus line
	 * decorator height plus one.
	 */
	static final int CURSOR_DECORATOR_OFFSET = EditTextActor.CURSOR_DECORATOR_HEIGHT + EditTextActor.LINE_DECORATOR_HEGIHT + 1;

	private TextActor mName;
	private EditTextActor mEditText;
	private TextActor mText;


	public EditTextListItem(String name, boolean active, EditTextActor e) {
		super(null);

		setDesiredSize(-1, -2);
		setLayoutWithGravity(true);

		mName = new TextActor(null);
		mName.touchable = false;
		mName.setDesiredSize(-2, -2);
		// Bold style and the active color mark the active row; other rows use book style and the
		// non-active color.
		mName.setFontStyle(active ? TextActor.FontStyle.BOLD : TextActor.FontStyle.BOOK);
		mName.setResourceFontSize(R.dimen.phone_font_size);
		mName.setAlignment(TextActor.VAlignment.CENTER);
		mName.setText(name);
		MiscHelper.setColorFrom(mName.color, active ? R.color.active_color : R.color.non_active_color);

		addActor(mName);

		b_2 editOrItem;

		if (active) {
			mEditText = e;

			setupEditText(mEditText);

			editOrItem = mEditText;
		} else {
			mText = new TextActor(null);
			mText.touchable = false;
			mText.setDesiredSize(-2, -2);
			mText.setFontStyle(TextActor.FontStyle.BOOK);
			mText.setResourceFontSize(R.dimen.phone_font_size);
			mText.setMargin(MiscHelper.getDefaultMargin(), 0, 0, 0);

			mText.setText(e.getText());

			editOrItem = mText;
		}

		addActor(editOrItem);
	}


	/**
	 * Static so that EditTextList.calcHeight can apply the same styling before measuring.
	 */
	static void setupEditText(EditTextActor editText) {
		editText.setFontStyle(TextActor.FontStyle.BOLD);
		editText.setAlignment(TextActor.VAlignment.CENTER);
		editText.setResourceFontSize(R.dimen.phone_font_size);
		// The third margin argument is CURSOR_DECORATOR_OFFSET only when the field draws its
		// decorator, and 0 otherwise.
		editText.setMargin(MiscHelper.getDefaultMargin(), 0, editText.isDrawDecorator() ? CURSOR_DECORATOR_OFFSET : 0, 0);
		MiscHelper.setColorFrom(editText.getColor(), R.color.active_color);
	}

	/**
	 * Null for inactive rows, which never assign mEditText.
	 */
	public EditTextActor getEditText() {
		return mEditText;
	}


	/**
	 * Null for active rows, which never create mText.
	 */
	public TextActor getTextItem() {
		return mText;
	}


	@Override
	public boolean keyDown(int keyCode, int repeatCount) {
		if ((GdxHelper.keyDown(mEditText, keyCode, repeatCount))) {
			return true;
		}

		return super.keyDown(keyCode, repeatCount);
	}


	@Override
	public boolean keyUp(int keyCode) {
		if ((GdxHelper.keyUp(mEditText, keyCode))) {
			return true;
		}

		return super.keyUp(keyCode);
	}


	@Override
	public void onLayout(int width, int height) {
		super.onLayout(width, height);

		// Places the label so that its right edge meets the horizontal center: x = width / 2 minus
		// its measured width. For example, width 600 and a 120 px label give x = 180.
		mName.setPosition(width / 2 - mName.getMeasuredWidth(), mName.getBottom());

		if (mEditText != null) {
			b_2.getLayouter(mEditText).o(mName);
			// Centers the label vertically against the field, offset by the field's bottom margin.
			// For example, a margin of 5, a 40 px field and a 20 px label give y = 5 + 10 = 15.
			mName.setPosition(mName.getLeft(), mEditText.getBottomMargin() + (mEditText.getMeasuredHeight() - mName.getMeasuredHeight()) / 2);
		} else {
			b_2.getLayouter(mText).o(mName);
		}
	}
}
