/*
 * Builds the rows of an EditTextList from its items. For each index, onActorCreate makes an
 * EditTextListItem, in active mode when needForIE is set. It attaches the shared submit listener
 * and a text listener to the item's field. Inactive rows' text actors are stored by index so that
 * edits in the field are mirrored into them, masked for password input types. onActorBind does
 * nothing, so a row shows its item only through creation and that mirroring.
 */
package tv.privara.frontstagesdk.widget.edittextlist;

import com.badlogic.gdx.k.a.b_2;

import java.util.HashMap;
import java.util.List;

import tv.privara.frontstagesdk.util.TextHelper;
import tv.privara.frontstagesdk.widget.TextActor;
import tv.privara.frontstagesdk.widget.input.edittext.EditTextActor;
import tv.privara.frontstagesdk.widget.list.adapter.LoupeListAdapter;

public class EditTextListAdapter extends LoupeListAdapter {

	private List<EditTextList.Item> mItems;
	private EditTextActor.EditorSubmitListener mEditorSubmitListener;
	/**
	 * Maps an index to its inactive row's text actor; a later inactive row for the same index
	 * replaces the entry.
	 */
	private HashMap<Integer, TextActor> mTextActors;


	public EditTextListAdapter(List<EditTextList.Item> items, EditTextActor.EditorSubmitListener listener) {
		mItems = items;
		mEditorSubmitListener = listener;
		mTextActors = new HashMap<Integer, TextActor>();
	}


	@Override
	public int getItemCount() {
		return mItems.size();
	}


	@Override
	public b_2 onActorCreate(final int index, boolean needForIE) {
		final EditTextList.Item item = mItems.get(index);
		final EditTextActor editText = item.getEditText();
		boolean active = needForIE;
		EditTextListItem view = new EditTextListItem(item.getName(), active, editText);

		if (!needForIE) {
			mTextActors.put(index, view.getTextItem());
		}

		editText.setEditorSubmitListener(mEditorSubmitListener);
		// Only the last item's field hides the input method on submit.
		editText.setHideInputMethodOnSubmit(index == (getItemCount() - 1));
		editText.setTextListener(new EditTextActor.TextListener() {

			@Override
			public void onAfterTextChanged(String resultText) {
				// The actor is looked up at change time, so mirroring follows the inactive row
				// last created for this index; with none stored, nothing is updated.
				TextActor textActor = mTextActors.get(index);

				if (textActor != null) {
					String text = null;

					if (editText.getInputType().isPasswordType()) {
						text = editText.getInputtedText();

						// Password fields show a hidden string built for the entered length, for
						// example length 4 for four characters; null input shows "".
						text = text != null ? TextHelper.buildHiddenString(text.length()) : "";
					} else {
						text = editText.getText();
					}

					textActor.setText(text);
				}

			}


			@Override
			public void onBeforeTextChanged(String text) {
			}
		});

		return view;
	}


	@Override
	public void onActorBind(int index, b_2 actor, boolean needForIE) {
	}

}
