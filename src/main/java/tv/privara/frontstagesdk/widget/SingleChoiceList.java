package tv.privara.frontstagesdk.widget;

import android.view.Gravity;

import com.badlogic.gdx.backends.android.p;
import com.badlogic.gdx.k.a.b_2;
import com.badlogic.gdx.k.a.l.a_2;

import java.util.List;

import tv.privara.frontstagesdk.R;
import tv.privara.frontstagesdk.util.GdxHelper;
import tv.privara.frontstagesdk.util.MiscHelper;
import tv.privara.frontstagesdk.widget.list.AbsList;
import tv.privara.frontstagesdk.widget.list.VerticalExpandableList;
import tv.privara.frontstagesdk.widget.list.adapter.ExpandableLoupeListAdapter;
import tv.privara.frontstagesdk.widget.list.adapter.ListAdapter;
import tv.privara.frontstagesdk.widget.list.adapter.LoupeListAdapter;

/**
 * A list contains single checkable elements used to select and wrap them in a list with expandable items
 * You should use {@link #setItems} to fill a list with data.
 * 
 * @param <T> type of list items
 */
public class SingleChoiceList<T> extends a_2 implements VerticalExpandableList.ExpandableItemClickListener,
		AbsList.ActiveItemChangeListener {

	/**
	 * Lookup key that links onActorCreate's CheckableTextView with the findActor call in
	 * onActorBind.
	 */
	private static final String CHECKABLE_TEXT_VIEW_ID = "SGL_LT_CTV_ID";		
	
	/**
	 * Implement this interface to define a comparator for list items <T>
	 * @param <T> list item type
	 */
	public static interface ChoiceItemComparator<T> {
		
		/**
		 * Checks if two items are equals
		 * @param itemA first item
		 * @param itemB second item
		 * @return true if the items are equals, false otherwise
		 */
		boolean equals(T itemA, T itemB);
	}
	
	/**
	 * Implement this interface to define you way to retrieve title for list items <T>
	 * The list using toString function of items as default title retriever
	 * @param <T> list item type
	 */
	public static interface TitleRetriever<T> {
		String getTitle(T choiceItem, int index);
	}
	
	/** 
	 * Implement this interface to define selection result action
	 * @param <T> list item type
	 */
	public interface ChoiceSelectedListener<T> {
		boolean onChoiceSelected(SingleChoiceList<T> choiceList, int index,  T item);
	}
	
	private VerticalExpandableList mChoiceList;
	private boolean mShowCheck = true;
	private boolean mCanSelectAlreadySelected = false;
	private ChoiceSelectedListener<T> mChoiceSelectedListener;
	private TitleRetriever<T> mTitleRetriever;
	private ChoiceItemComparator<T> mItemsComparator;
	private SingleChoiceList<T>.ChoiceListAdapter mChoiceListAdapter;
	private AbsList.ActiveItemChangeListener mActiveItemChangeListener;
	private int mTextSizeResId = R.dimen.default_list_item_font_size;

	/**
	 * Creates an empty SingleChoiceList instance 
	 */
	public SingleChoiceList(String name) {
		super(name);
		
		setLayoutWithGravity(true);
		
		mChoiceList = new VerticalExpandableList(null);		
		mChoiceList.setDesiredSize(-1, -1);		
		// Only the centred active item reacts to selection; touches on other rows do not select.
		mChoiceList.setActiveItemTouchable(false); // set active item selection only
		mChoiceList.setGravity(Gravity.CENTER);
		mChoiceList.setExpandableItemClickListener(this);
		mChoiceList.setActiveItemChangeListener(this);
		addActor(mChoiceList);
		
		mChoiceListAdapter = new ChoiceListAdapter();
		mChoiceList.setAdapter(mChoiceListAdapter);
	}
	
	/**
	 * Returns selected item index, -1 if nothing selected
	 * @return the selected item index
	 */
	public int getSelectedIndex() {
		return mChoiceListAdapter.getSelectedIndex();
	}

	/**
	 * Returns selected item T, null if nothing selected
	 * @return the selected item
	 */
	public T getSelectedItem() {
		return mChoiceListAdapter.getSelectedItem();
	}
	
	/**
	 * Returns true if something selected, false otherwise
	 * @return true if an item selected
	 */
	public boolean isSelected() {
		return getSelectedIndex() >= 0;
	}
    
    @Override
    public boolean keyDown(int keycode, int repeatCount) {
    	// Only vertical keys go to the inner list; others fall to the group's own handling.
    	if(p.v(keycode) && GdxHelper.keyDown(mChoiceList, keycode, repeatCount))
    		return true;
    	
        return super.keyDown(keycode, repeatCount);
    }
    
    @Override
    public boolean keyUp(int keycode) {
        if(p.B(keycode) && GdxHelper.keyUp(mChoiceList, keycode))
            return true;
        
        return super.keyUp(keycode);
    }
	
	@Override
	public void onActiveItemChanged(@SuppressWarnings("rawtypes") AbsList absList, ListAdapter<?> listAdapter, int oldIndex, b_2 oldFocusedActor, int newIndex,
			b_2 newFocusedActor) {
		if(mActiveItemChangeListener != null)
			mActiveItemChangeListener.onActiveItemChanged(absList, listAdapter, oldIndex, oldFocusedActor, newIndex, newFocusedActor);
	}
	
	@Override
	public boolean onExpandableItemClickListener(@SuppressWarnings("rawtypes") AbsList absList,
			@SuppressWarnings("rawtypes") ExpandableLoupeListAdapter expandableListAdapter, boolean selected,
			int position, b_2 actor, b_2 parent) {
		
		// A click on an already selected row is ignored unless mCanSelectAlreadySelected is set.
		if(selected && (mCanSelectAlreadySelected || mChoiceListAdapter.getSelectedIndex() != position)) {
			
			// The listener can veto by returning false; with no listener the selection always
			// applies.
			boolean doSelect = mChoiceSelectedListener != null ? 
					mChoiceSelectedListener.onChoiceSelected(this, position, mChoiceListAdapter.getItem(position)) : true;
			
			if(doSelect)
				mChoiceListAdapter.setSelectedIndex(position);
		}
		
		// Returns false, so the list still runs its own handling after this.
		return false;
	}
	
	/**
	 * Scrolls list to the selected item
	 */
	public void scrollToSelected() {
		mChoiceList.setActiveIndex(getSelectedIndex());
	}
	
	/**
	 * Sets item active change listener
	 * @param activeItemChangeListener active changes listener to set
	 */
	public void setActiveItemChangeListener(AbsList.ActiveItemChangeListener activeItemChangeListener) {
		this.mActiveItemChangeListener = activeItemChangeListener;
	}

    @Override
    public void setActorClickListener(b_2.b_3 listener) {
    	mChoiceList.setActorClickListener(listener);
    }
	
	/**
	 * Sets is list item can be selected again
	 * @param force true to force new selection even if the item already selected
	 */
	public void setCanSelectAlreadySelected(boolean force) {
		this.mCanSelectAlreadySelected = force;
	}

	/**
	 * Sets a listener to track selection actions
	 * @param choiceSelectedListener listener to set
	 */
	public void setChoiceSelectedListener(ChoiceSelectedListener<T> choiceSelectedListener) {
		this.mChoiceSelectedListener = choiceSelectedListener;
	}
	
	/**
	 * Sets items to the list
	 * @param items items to set
	 * @param itemToSelect item to select
	 * @param scrolToSelected is need to scroll to selected item
	 */
	public void setItems(List<T> items, T itemToSelect, boolean scrolToSelected) {
		
		mChoiceListAdapter.setItems(items, itemToSelect);
		
		// The scroll runs only when setItems actually found a matching item.
		if(scrolToSelected && isSelected())
		    mChoiceList.setActiveIndex(getSelectedIndex());
	}
	
	/**
	 * Sets items comparator, uses equals if not set
	 * @param comparator items comparator to set
	 */
	public void setItemsComparator(ChoiceItemComparator<T> comparator) {
		this.mItemsComparator = comparator;
	}

	/**
	 * Sets selected item from existed by it index
	 * @param choiceIndex index to select
	 * @param scrollToSelected is need to scroll to selected item
	 */
	public void setSelectedIndex(int choiceIndex, boolean scrollToSelected) {
		mChoiceListAdapter.setSelectedIndex(choiceIndex);

		if(scrollToSelected && isSelected())
		    mChoiceList.setActiveIndex(choiceIndex);
	}

	/**
	 * Show check box on item or not
	 * @param showCheck true to show check box, false to hide
	 */
	public void setShowCheck(boolean showCheck) {
		this.mShowCheck = showCheck;
	}
	
	/**
	 * Sets item title retriever
	 * @param titleRetriever retriever to set
	 */
	public void setTitleRetriever(TitleRetriever<T> titleRetriever) {
		this.mTitleRetriever = titleRetriever;
	}
	
	/**
	 * Shows spinner in the list
	 * @param doShow true to show, false to hide
	 */	
	public void showSpinner(boolean doShow) {
		mChoiceList.showSpinner(false, doShow);		
	}
	
	@SuppressWarnings("rawtypes")
	private class ChoiceListAdapter extends LoupeListAdapter {

		private List<T> mChoiceItems;
		private int mSelectedIndex = -1;
		
		@Override
		public T getItem(int position) {
			
			// Out of range or no items gives null instead of an exception, so getSelectedItem
			// returns null when nothing is selected.
			if(mChoiceItems == null || mChoiceItems.size() <= position || position < 0)
				return null;
			
			return mChoiceItems.get(position);			
		}

		@Override
		public int getItemCount() {
			return mChoiceItems == null ? 0 : mChoiceItems.size();
		}
		
		public int getSelectedIndex() {
			return mSelectedIndex;
		}
		
		public T getSelectedItem() {
			return getItem(getSelectedIndex());
		}
		
		@Override
		@SuppressWarnings("unchecked")
		public void onActorBind(int position, b_2 actor, boolean isActive) {
			
			@SuppressWarnings("rawtypes")
			a_2 group = (a_2) actor;
			
			if(group != null) {
				
				CheckableTextView ctv = (CheckableTextView) group.findActor(CHECKABLE_TEXT_VIEW_ID);				
				// The check mark follows mSelectedIndex on every bind, since views are reused
				// across positions.
				ctv.setChecked(mSelectedIndex >= 0 && position == mSelectedIndex);
			}
		}

		@Override
		public b_2 onActorCreate(int position, boolean isActive) {
			
			a_2 root = new a_2(null);			
			
			root.setLayoutWithGravity(true);
			root.setDesiredSize(-1, -2);
			root.setMinimumSize(0, MiscHelper.getTouchMinSize());
			
			CheckableTextView ctv = new CheckableTextView(CHECKABLE_TEXT_VIEW_ID);
			ctv.setDesiredSize(-2, -2);
			ctv.setCheckOnLeft(false);
			ctv.setGravity(Gravity.CENTER);
			// Without a title retriever, each item's toString supplies the text.
			ctv.setText(mTitleRetriever == null ? mChoiceItems.get(position).toString() : mTitleRetriever.getTitle(mChoiceItems.get(position), position));
			ctv.setTextSizeRes(mTextSizeResId);
			ctv.setBold(isActive);
			ctv.setColor(MiscHelper.colorFrom(isActive ? R.color.active_color : R.color.non_active_color));
			ctv.setShowCheck(mShowCheck);					
			root.addActor(ctv);
			
			return root;
		}

		public void setItems(List<T> items, T itemToSelect) {
			
			this.mChoiceItems = items;
			this.mSelectedIndex = -1;
			
			// mSelectedIndex stays -1 when no match is found.
			if(items != null && !items.isEmpty() && itemToSelect != null)
				for(int i=0; i<mChoiceItems.size(); ++i)
					if(mItemsComparator == null ? mChoiceItems.get(i).equals(itemToSelect) : mItemsComparator.equals(mChoiceItems.get(i), itemToSelect)) {
						mSelectedIndex = i;
						break;
					}
			
			notifyDataChanged();
		}
		
		public void setSelectedIndex(int selectedIndex) {
			// Only a real change triggers notifyDataChanged, so reselecting the same index does
			// not rebind rows.
			if(mSelectedIndex != selectedIndex) {
				mSelectedIndex = selectedIndex;
				notifyDataChanged();
			}
		}
	};	
}
