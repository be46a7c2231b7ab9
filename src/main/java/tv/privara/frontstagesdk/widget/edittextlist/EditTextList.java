/*
 * Shows a vertical, scrollable list of labelled edit fields and moves input from one field to the
 * next on submit. The constructor sizes a VerticalExpandableList from the first item's measured
 * height and wires its click and active-item listeners. It then hands the items to an
 * EditTextListAdapter together with mNextSubmitListener, which the adapter attaches to each field
 * it creates a row for. On submit, the caller's done listener fires when every field reports
 * direct digit input. Otherwise the list scrolls to the row after the submitting field, or fires
 * done if that field is the last. Key events go first to the list's loupe-active actor, then to
 * the list, then to the superclass.
 */
package tv.privara.frontstagesdk.widget.edittextlist;

import android.view.Gravity;

import com.badlogic.gdx.k.a.b_2;
import com.badlogic.gdx.k.a.l.a_2;

import java.util.List;

import tv.privara.frontstagesdk.util.GdxHelper;
import tv.privara.frontstagesdk.util.MiscHelper;
import tv.privara.frontstagesdk.widget.input.InputManager;
import tv.privara.frontstagesdk.widget.input.edittext.EditTextActor;
import tv.privara.frontstagesdk.widget.list.AbsList;
import tv.privara.frontstagesdk.widget.list.VerticalExpandableList;
import tv.privara.frontstagesdk.widget.list.adapter.ExpandableLoupeListAdapter;
import tv.privara.frontstagesdk.widget.list.adapter.ListAdapter;

public class EditTextList extends a_2 {

	/**
	 * Pairs a label with the edit field it names; the same EditTextActor instance is handed to
	 * every row view built for this item.
	 */
	public static class Item {

		private String mName;
		private EditTextActor mEditText;


		public Item(String name, EditTextActor editText) {
			mName = name;
			mEditText = editText;
		}


		public EditTextActor getEditText() {
			return mEditText;
		}


		public String getName() {
			return mName;
		}
	}


	private VerticalExpandableList mList;
	private List<Item> mItems;
	/**
	 * Shared by every field through the adapter; on each submit it decides whether to finish or
	 * advance to the next row.
	 */
	private EditTextActor.EditorSubmitListener mNextSubmitListener = new EditTextActor.EditorSubmitListener() {

		// True only when every item's field reports direct digit input; an empty item list also
		// yields true, so a submit then goes straight to done.
		private boolean canBeDone() {
			for (Item item : mItems) {
				if (!item.getEditText().isDirectDigitInputted()) {
					return false;
				}
			}

			return true;
		}


		private void done(EditTextActor from) {
			if (mDoneSubmitListener != null) {
				mDoneSubmitListener.onEditorSubmit(from);
			}
		}


		// Finds the submitting field by identity. For index i below the last, it scrolls to i + 1:
		// with 3 items, a submit from index 0 scrolls to 1 and one from index 2 calls done. A
		// field not in mItems does nothing.
		private void handleSubmit(EditTextActor from) {
			for (int i = 0, size = mItems.size(); i < size; i++) {
				if (mItems.get(i).getEditText() == from) {
					if (i < (mItems.size() - 1)) {
						mList.smoothScrollToIndex(i + 1);
					} else {
						done(from);
					}

					break;
				}
			}

		}


		@Override
		public void onEditorSubmit(EditTextActor from) {
			// mItems stays null until setItems runs at the end of the constructor.
			if (mItems != null) {
				if (canBeDone()) {
					done(from);
				} else {
					handleSubmit(from);
				}
			}
		}
	};
	/**
	 * The caller's listener stays null until setDoneSubmitListener is called, and done() skips a
	 * null listener.
	 */
	private EditTextActor.EditorSubmitListener mDoneSubmitListener;


	public EditTextList(List<Item> items) {
		super(null);

		setLayoutWithGravity(true);

		mList = new VerticalExpandableList(null);
		mList.setDesiredSize(-1, calcHeight(items));
		mList.setGravity(Gravity.CENTER);
		mList.setDividerSize(MiscHelper.getDefaultMargin());
		mList.setExpandableItemClickListener(new VerticalExpandableList.ExpandableItemClickListener() {

			@Override
			public boolean onExpandableItemClickListener(AbsList list, ExpandableLoupeListAdapter adapter, boolean isSelectedSub, int index, b_2 subCell, b_2 view) {
				// Only a click on the selected sub-row forwards a center press to that row's
				// field.
				if (isSelectedSub) {
					EditTextListItem itemView = (EditTextListItem) view;
					EditTextActor editText = itemView.getEditText();
					editText.performCenterPressed();
				}

				return false;
			}
		});

		mList.setActiveItemChangeListener(new AbsList.ActiveItemChangeListener() {

			@Override
			public void onActiveItemChanged(AbsList list, ListAdapter<?> adapter, int lastActivePosition, b_2 lastActiveView, int activePosition, b_2 activeView) {
				// While the input manager holds focus, a change of active row moves focus to the
				// new loupe-active row's field without asking for the keyboard.
				if (InputManager.getInstance().hasFocus()) {
					updateFocus(null, false);
				}

			}
		});

		addActor(mList);

		setItems(items);
	}


	/**
	 * Applies row styling to the first item's field and measures it, then reserves one extra row
	 * plus a default margin. For example, 3 items at 40 px with a 10 px margin give 4 * 40 + 10 =
	 * 170. An empty list fails at items.get(0).
	 */
	private static int calcHeight(List<Item> items) {
		EditTextActor editText = items.get(0).getEditText();
		// Styling is applied before measuring so the height matches what the rows will show.
		EditTextListItem.setupEditText(editText);

		editText.measure(b_2.c.c(0, 0), b_2.c.c(0, 0));

		return ((items.size() + 1) * editText.getMeasuredHeight()) + MiscHelper.getDefaultMargin();
	}


	private void setItems(List<Item> items) {
		mItems = items;

		mList.setAdapter(new EditTextListAdapter(items, mNextSubmitListener));
	}


	/**
	 * A null view falls back to the list's loupe-active actor; if that is also null, nothing gets
	 * focus.
	 */
	private void updateFocus(EditTextListItem view, boolean needShowKeyboard) {
		if (view == null) {
			view = (EditTextListItem) mList.getLoupeActiveActor();
		}

		if (view != null) {
			EditTextActor editText = view.getEditText();

			InputManager.getInstance().requestFocus(editText, needShowKeyboard);
		}

	}


	@Override
	public boolean keyDown(int keyCode, int repeatCount) {
		// The active row sees each key before the list does, so the row's field can consume keys
		// ahead of list navigation.
		if ((GdxHelper.keyDown(mList.getLoupeActiveActor(), keyCode, repeatCount))
				|| (GdxHelper.keyDown(mList, keyCode, repeatCount))
		) {
			return true;
		}

		return super.keyDown(keyCode, repeatCount);
	}


	@Override
	public boolean keyUp(int keyCode) {
		if ((GdxHelper.keyUp(mList.getLoupeActiveActor(), keyCode))
				|| (GdxHelper.keyUp(mList, keyCode))
		) {
			return true;
		}

		return super.keyUp(keyCode);
	}


	public void setDoneSubmitListener(EditTextActor.EditorSubmitListener l) {
		mDoneSubmitListener = l;
	}


	public void setDrawDefaultLoupeDecorator(boolean draw) {
		mList.setDrawDefaultLoupeDecorator(draw);
	}
}
