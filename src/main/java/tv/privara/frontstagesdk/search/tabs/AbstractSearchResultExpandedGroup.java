/*
 * Base for an expanded search-result group: a LinearGroup holding a poster list with a focus
 * decorator, the active item's name under it, and an optional extra actor from the subclass. The
 * constructor builds none of these; setItems(items, width, height) runs init and then installs the
 * adapter from getItemsAdapter, so mPosterList and mItemName are null until then. The poster list
 * reports active-item changes and clicks back to this group, and each active change refreshes the
 * name through getItemName. Key events are offered to the poster list before the group's own
 * handling.
 */
package tv.privara.frontstagesdk.search.tabs;

import android.view.Gravity;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.k.a.b_2;
import com.badlogic.gdx.k.a.l.a_2;

import java.util.List;

import tv.privara.frontstagesdk.GLListener;
import tv.privara.frontstagesdk.R;
import tv.privara.frontstagesdk.util.MiscHelper;
import tv.privara.frontstagesdk.widget.LinearGroup;
import tv.privara.frontstagesdk.widget.TextActor;
import tv.privara.frontstagesdk.widget.list.AbsList;
import tv.privara.frontstagesdk.widget.list.HorizontalList;
import tv.privara.frontstagesdk.widget.list.adapter.AbstractPosterAdapter;
import tv.privara.frontstagesdk.widget.list.adapter.ListAdapter;
import tv.privara.frontstagesdk.widget.list.decorator.PosterListDecorator;

public abstract class AbstractSearchResultExpandedGroup<T> extends LinearGroup
        implements AbsList.ActiveItemChangeListener, AbsList.ItemClickListener {
    /**
     * Computed once from a dimension resource when the class is loaded, and shared by subclasses
     * for their icon sizes.
     */
    public static final int DETAILED_ICON_SIZE = MiscHelper.getPixelDimen(R.dimen.search_detailed_icon_size);
    protected TextActor mItemName;
    protected HorizontalList mPosterList;
    protected PosterListDecorator mPosterListDecorator;
    protected GLListener mGLListener;

    public AbstractSearchResultExpandedGroup(GLListener glListener) {

        super(null);
        mGLListener = glListener;
        setOrientation(1);
        setBaseLineAligned(true);
        setDividerSize(MiscHelper.getPixelDimen(R.dimen.default_double_components_margin));
        setMargin(0, 0, MiscHelper.getPixelDimen(R.dimen.default_components_margin), 0);
    }

    /**
     * @return Additional actor to show below name. If not needed return NULL.
     */
    protected abstract b_2 getAdditionalActor();

    /**
     * @param position - item position in the list.
     * @return item
     */
    protected T getItem(int position) {
        // Unchecked cast that relies on the list's adapter being the one built by getItemsAdapter
        // for items of type T; it needs setItems to have run.
        return (T) mPosterList.getAdapter().getItem(position);
    }

    protected abstract String getItemName(T item);

    protected abstract AbstractPosterAdapter<T> getItemsAdapter(List<T> items);

    /**
     * Adds children in this order: the list container, the name text, then the optional extra
     * actor, which sets their order inside this group.
     */
    protected void init(int posterWidth, int posterHeight) {
        // Item list.
        a_2 container = new a_2(null);
        // The container height equals the poster height, so the list row is exactly one poster
        // tall.
        container.setDesiredSize(-1, posterHeight);
        container.setLayoutWithGravity(true);
        // Need space for focus to prevent its drawing on list item name below.
        container.setMargin(0, 0, 0, PosterListDecorator.FOCUS_HEIGHT);
        addActor(container);

        mPosterList = new HorizontalList(null);
        mPosterList.setDesiredSize(-1, -1);
        mPosterList.setGravity(Gravity.CENTER);
        mPosterList.setBackgroundColor(com.badlogic.gdx.graphics.b_2.f);
        mPosterList.setUserNotifyFirstActiveChangedForce(true);
        mPosterList.setNotifyAdapterOnChanged(true);
        // This group receives both active-item changes and item clicks, which drive the name text
        // and the subclass click handling.
        mPosterList.setActiveItemChangeListener(this);
        mPosterList.setItemClickListener(this);
        container.addActor(mPosterList);

        mPosterListDecorator = new PosterListDecorator(null);
        // The decorator is sized to one poster and centred, and it sits in the same container
        // after the list.
        mPosterListDecorator.setDesiredSize(posterWidth, posterHeight);
        mPosterListDecorator.setGravity(Gravity.CENTER);
        container.addActor(mPosterListDecorator);

        // Item name.
        mItemName = new TextActor(null);
        mItemName.setDesiredSize(-1, -2);
        mItemName.setAlignment(BitmapFont.HAlignment.CENTER);
        mItemName.setDPScaledResourceFontSize(R.dimen.material_font_size_title);
        mItemName.setFontStyle(TextActor.FontStyle.BOLD);
        mItemName.setSingleLine(true);
        mItemName.setScrollHorizontal(true);
        addActor(mItemName);

        // A null result from the subclass simply adds nothing below the name.
        b_2 icons = getAdditionalActor();
        if (icons != null) {
            addActor(icons);
        }
    }

    @Override public boolean keyDown(int keycode, int repeat) {
        // The poster list gets the key first; the LinearGroup handling runs only when the list
        // does not consume it.
        if (mPosterList.keyDown(keycode, repeat)) {
            return true;
        }
        return super.keyDown(keycode, repeat);
    }

    @Override public boolean keyUp(int keycode) {
        if (mPosterList.keyUp(keycode)) {
            return true;
        }
        return super.keyUp(keycode);
    }

    @Override public void onActiveItemChanged(AbsList absList, ListAdapter<?> adapter,
            int lastActive, b_2 lastView, int current, b_2 newView) {
        // Uses the adapter passed in rather than mPosterList, casting its item to T to get the
        // display name.
        mItemName.setText(getItemName((T) adapter.getItem(current)));
    }

    @Override public boolean onItemClickListener(
            AbsList absList, ListAdapter<?> adapter, boolean detectedByFocus, int position, b_2 newView) {
        // By default no click is consumed; subclasses add their behaviour and then return this
        // result.
        return false;
    }

    public abstract void setItems(List<T> items);

    /**
     * Builds the actors before setting the adapter, so the list and its listeners exist when the
     * adapter is attached.
     */
    protected void setItems(List<T> items, int posterWidth, int posterHeight) {
        init(posterWidth, posterHeight);
        mPosterList.setAdapter(getItemsAdapter(items));
    }

}
