/*
 * Loupe adapter that shows each item as centred text. A text actor is built per index with its
 * font size, height and minimum height taken from resources or setters, and coloured and styled by
 * whether it is the loupe actor. Text is set only at creation and binding does nothing, so a
 * reused actor keeps its earlier text. Setters apply only to actors created later.
 */
package tv.privara.frontstagesdk.widget.list.adapter;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.k.a.b_2;

import java.util.List;

import tv.privara.frontstagesdk.R;
import tv.privara.frontstagesdk.util.MiscHelper;
import tv.privara.frontstagesdk.widget.TextActor;

public abstract class SimpleTextLoupeListAdapter<T> extends LoupeListAdapter {

	private List<T> mItems;
	private int mFontSize = MiscHelper.getPixelDimen(R.dimen.default_list_item_font_size);
	private int mTextHeight = MiscHelper.getPixelDimen(R.dimen.default_list_item_height);
	private int mTextMinHeight = MiscHelper.getTouchMinSize();
	private TextActor.FontStyle mFontLoupeStyle = TextActor.FontStyle.BOLD;
	private TextActor.FontStyle mFontStyle = TextActor.FontStyle.BOOK;

	public SimpleTextLoupeListAdapter(List<T> data) {
		mItems = data;
	}
	
	/**
	 * getItemCount gives 0 until setItems is called, but getItem needs a list to be set first.
	 */
	public SimpleTextLoupeListAdapter() {
		// For using with setItems later.
	}
	
	@Override
	public void onActorBind(int adapterIndex, b_2 actor, boolean active) {
	}

	@Override
	public b_2 onActorCreate(int adapterIndex, boolean active) {
		TextActor textActor = new TextActor(null);
		textActor.touchable = false;
		textActor.setDesiredSize(-1, mTextHeight);
		textActor.setMinimumSize(0, mTextMinHeight);
		textActor.setAlignment(BitmapFont.HAlignment.CENTER, TextActor.VAlignment.CENTER);
		textActor.setFontSize(mFontSize);
		// The active loupe actor gets the active colour and the loupe style (bold by default);
		// plain actors get the other colour and the book style.
		textActor.setColor(MiscHelper.colorFrom(active ? R.color.active_color : R.color.non_active_color));
		textActor.setFontStyle(active ? mFontLoupeStyle : mFontStyle);
		textActor.setText(getText(adapterIndex));

		return textActor;
	}

	@Override
	public T getItem(int adapterIndex) {
		// Reads the list directly, so adapterIndex must lie within 0 to size - 1.
		return mItems.get(adapterIndex);
	}
	
	@Override
	public int getItemCount() {
		return mItems == null ? 0 : mItems.size();
	}
	
	protected abstract String getText(int adapterIndex);
	
	public List<T> getItems() {
		return mItems;
	}
	
	public void setFontLoupeStyle(TextActor.FontStyle fontLoupeStyle) {
		mFontLoupeStyle = fontLoupeStyle;
	}
	
	public void setFontSize(int fontSize) {
		mFontSize = fontSize;
	}
	
	public void setFontStyle(TextActor.FontStyle fontStyle) {
		mFontStyle = fontStyle;
	}
	
	public void setItems(List<T> items) {
		mItems = items;
		// Notifies the registered observer so the list reloads with the new items.
		notifyDataChanged();
	}
	
	public void setTextHeight(int textHeight) {
		mTextHeight = textHeight;
	}
	
	public void setTextMinHeight(int textMinHeight) {
		mTextMinHeight = textMinHeight;
	}
}
