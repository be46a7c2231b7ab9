/*
 * Contract for an editable input: its type and actor, stored text, length limit and search flag,
 * plus hooks for setting text, focus and submission.
 */
package tv.privara.frontstagesdk.widget.input.edittext;

import com.badlogic.gdx.k.a.b_2;

import tv.privara.frontstagesdk.widget.input.InputType;

public interface Inputable {
	/**
	 * Any count above this value is a character limit in EditTextActor.
	 */
	public static final int UNLIMITED_COUNT = -1;
	
	public InputType getInputType();
	public b_2 getInputActor();
	public String getInputtedText();
	public int getMaxCount();
	public boolean forSearch();
	public void setInputtedText(String text);
	public void setFocused(boolean focused);
	public boolean hideInputMethodOnSubmit();
	public void setSubmitted();
}
