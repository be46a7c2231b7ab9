/*
 * Hosts a single-choice list with a spinner laid over it and passes list callbacks to subclasses.
 * A pick reaches onChoiceSelectedInternal only while the selectable flag is set. blockUI and
 * unblockUI bracket work in progress. blockUI stops touches on the list and schedules a runnable
 * that shows the spinner only if the list is still blocked when the delay ends. unblockUI cancels
 * that runnable and hides the spinner. Key events go to the list first when p accepts the keycode;
 * otherwise the base class handles them.
 */
package tv.privara.frontstagesdk.tabs;

import android.view.Gravity;

import com.badlogic.gdx.backends.android.p;
import com.badlogic.gdx.k.a.b_2;
import com.badlogic.gdx.k.a.l.a_2;

import java.util.List;

import tv.privara.frontstagesdk.util.GdxHelper;
import tv.privara.frontstagesdk.util.MiscHelper;
import tv.privara.frontstagesdk.widget.SingleChoiceList;
import tv.privara.frontstagesdk.widget.Spinner;
import tv.privara.frontstagesdk.widget.list.AbsList;
import tv.privara.frontstagesdk.widget.list.adapter.ListAdapter;

/**
 * A base tab with a simple single choice list
 */
public abstract class AbstractSelectTab<T> extends a_2 implements Tab, SingleChoiceList.ChoiceSelectedListener<T>, SingleChoiceList.TitleRetriever<T>, AbsList.ActiveItemChangeListener {
    /**
     * Owned by this tab and added as a child in the constructor; this tab is its choice, title and
     * active-item listener.
     */
    private SingleChoiceList<T> mChoiceList;
    protected Spinner mSpinner;
    private boolean mIsSelectable = true;

    /**
     * Runs after a delay, so it checks the blocked state again. If unblockUI ran in the meantime,
     * the spinner stays hidden.
     */
    private Runnable mShowSpinnerRunnable = new Runnable() {
        @Override
        public void run() {
            if(isUIBlocked())
                mSpinner.setVisibility(1);
        }
    };

    public AbstractSelectTab() {
        super(null);

        setDesiredSize(-1, -1);
        setLayoutWithGravity(true);

        mChoiceList = new SingleChoiceList<T>(null);
        mChoiceList.setDesiredSize(-1, -1);
        mChoiceList.setChoiceSelectedListener(this);
        mChoiceList.setTitleRetriever(this);
        mChoiceList.setActiveItemChangeListener(this);
        addActor(mChoiceList);

        mSpinner = new Spinner(null);
        mSpinner.setDesiredSize(-2, -2);
        mSpinner.setGravity(Gravity.CENTER);
        // Starts with the same visibility value that unblockUI sets, so the tab begins unblocked.
        mSpinner.setVisibility(2);
        addActor(mSpinner);
    }

    /**
     * Touch is turned off first so that isUIBlocked is already true when the delayed runnable
     * checks it. The color value set here is set back to 1.0 by unblockUI.
     */
    protected void blockUI() {
        // The spinner appears only if the UI is still blocked after the delay
        mChoiceList.touchable = false;
        mChoiceList.color.d = 0.5f;
        GdxHelper.runOnGdxThread(mShowSpinnerRunnable, MiscHelper.getSpinnerShowDelay());
    }

    public boolean isSelectable() {
        return mIsSelectable;
    }

    public boolean isSelected() {
        return mChoiceList.isSelected();
    }

    /**
     * Blocked state is read from the list's touchable flag, so blockUI and unblockUI are its only
     * writers here.
     */
    public boolean isUIBlocked() {
        return !mChoiceList.touchable;
    }

    @Override
    public boolean keyDown(int keycode, int repeatCount) {
        // The list gets the key only for keycodes p.v accepts. If the list does not consume the
        // key, the base class handles it.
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

    /**
     * Empty hook that subclasses may override to react when the list's active item moves.
     */
    @Override
    public void onActiveItemChanged(AbsList l, ListAdapter<?> adapter, int previousIndex, b_2 previousItem, int newIndex, b_2 newItem) {
    }

    @Override
    public boolean onChoiceSelected(SingleChoiceList<T> singleChoiceList, int position, T titleObject) {
        // Short-circuits. When the tab is not selectable, the subclass hook is never called and
        // false is returned.
        return mIsSelectable && onChoiceSelectedInternal(singleChoiceList, position, titleObject);
    }

    protected abstract boolean onChoiceSelectedInternal(SingleChoiceList<T> singleChoiceList, int position, T titleObject);

    @Override
    public void onTabHide() {
    }

    @Override
    public void onTabShown() {
    }

    public void setCanSelectAlreadySelected(boolean canSelectAlreadySelected) {
        mChoiceList.setCanSelectAlreadySelected(canSelectAlreadySelected);
    }

    public void setIsSelectable(boolean value) {
        mIsSelectable = value;
    }

    protected void setItems(List<T> list, T selectedObject, boolean centerSelectedObject) {
        // Clears the current selection without centering before the new items are set. setItems
        // then applies selectedObject.
        mChoiceList.setSelectedIndex(-1, false);
        mChoiceList.setItems(list, selectedObject, centerSelectedObject);
    }

    protected void setSelectedIndex(int selectedIndex, boolean toCenter) {
        mChoiceList.setSelectedIndex(selectedIndex, toCenter);
    }

    public void setShowCheck(boolean value) {
        mChoiceList.setShowCheck(value);
    }

    public void showBottomSpinner(boolean value) {
        mChoiceList.showSpinner(value);
    }

    /**
     * Also safe to call when blockUI never ran: removing a runnable that is not scheduled is only
     * a lookup, and the other steps reset to the unblocked values.
     */
    protected void unblockUI() {
        // Remove pending task if any
        GdxHelper.removeRunnable(mShowSpinnerRunnable);

        mSpinner.setVisibility(2);
        mChoiceList.touchable = true;
        mChoiceList.color.d = 1.0f;
    }
}
