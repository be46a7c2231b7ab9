/*
 * A vertical, centred group that holds a horizontal list of titles above a tab decorator, kept in
 * step with a separate horizontal content list given to setList. Both lists report active-item
 * changes to this header. A change in the title list restyles the titles, resizes the decorator
 * and scrolls the content list. A change in the content list scrolls the title list and is passed
 * on to the listener the content list had before. IndexMapper converts between the two index
 * spaces and is the identity by default.
 */
package tv.privara.frontstagesdk.widget;

import com.badlogic.gdx.k.a.b_2;

import java.util.List;

import tv.privara.frontstagesdk.util.MiscHelper;
import tv.privara.frontstagesdk.widget.list.AbsList;
import tv.privara.frontstagesdk.widget.list.HorizontalList;
import tv.privara.frontstagesdk.widget.list.adapter.ListAdapter;
import tv.privara.frontstagesdk.widget.list.decorator.TabListDecorator;
import tv.privara.frontstagesdk.widget.pager.ActorPagerHeaderItem;

public class ListHeader extends LinearGroup
                        implements AbsList.ActiveItemChangeListener, AbsList.ItemClickListener {
	/**
	 * Builds one ActorPagerHeaderItem per title. setTitles must have run before the list asks for
	 * the count, since getItemCount reads mTitles directly. Recycled actors must be
	 * ActorPagerHeaderItem or null, or the cast fails.
	 */
	public static class TitlesAdapter extends ListAdapter {
        protected List<String> mTitles;

        @Override
        public Object getItem(int index) {
            return null;
        }

        @Override
        public int getItemCount() {
            return mTitles.size();
        }

        @Override
        public AbstractListHeaderItem getActor(int index, b_2 recycled) {
            ActorPagerHeaderItem actor = (ActorPagerHeaderItem) recycled;

            if(actor == null) {
                actor = new ActorPagerHeaderItem(null);
            }

            String name = mTitles.get(index);
            actor.setText(name);
            return actor;
        }

        public void setTitles(List<String> titles) {
            mTitles = titles;
            notifyDataChanged();
        }
    }

    public static interface IndexMapper {
        int toListIndex(int titleIndex);
        int toTitleIndex(int listIndex);
    }
	
	private AbsList.ActiveItemChangeListener mListActiveItemChangeListener;
    protected TitlesAdapter mTitlesAdapter = new TitlesAdapter();
    private IndexMapper mIndexMapper = new IndexMapper() {
        @Override
        public int toListIndex(int titleIndex) {
            return titleIndex;
        }
        @Override
        public int toTitleIndex(int listIndex) {
            return listIndex;
        }
    };

    private boolean mListInIdleState;
    protected HorizontalList mTitlesList;
    protected AbsList mList;
    private TabListDecorator mDecorator;
    public static final int VISIBLE_HEIGHT =
            ActorPagerHeaderItem.VISIBLE_HEIGHT + TabListDecorator.HEIGHT;
	
    /**
     * Titles are stored at once, but the adapter reaches the title list only after setList has
     * run.
     */
    public ListHeader(String name, List<String> titles) {
        this(name);
        updateTitles(titles);
    }

    public ListHeader(String name) {
        super(name);
        // -1: fill parent, -2: wrap content
        setDesiredSize(-1, -2);
        setOrientation(VERTICAL);
        setBaseLineAligned(true);

        // This header receives the title list's active-item changes and clicks, and the title
        // spacing uses the minimum touch size.
        mTitlesList = new HorizontalList(null);
        mTitlesList.setFlingEnabled(false);
        mTitlesList.setUserNotifyFirstActiveChangedForce(true);
        mTitlesList.setActiveItemChangeListener(this);
        mTitlesList.setActiveItemTouchable(false);
        mTitlesList.setBigRangeScrollingEnabled(true);
        mTitlesList.setItemClickListener(this);
        mTitlesList.setDesiredSize(-1, -2);
        mTitlesList.setDividerSize(MiscHelper.getTouchMinSize());
        addActor(mTitlesList);

        mDecorator = new TabListDecorator(null);
        mDecorator.setDesiredSize(-1, -2);
        // hidden until a list is attached
        mDecorator.setVisibility(3);
        addActor(mDecorator);
	}

    /**
     * Height above the visible part, e.g. a measured height of 120 with VISIBLE_HEIGHT 80 gives
     * 40, and getVisibleTop then returns getTop() minus 40.
     */
    public int getShiftToVisibleTop() {
	    return getMeasuredHeight() - VISIBLE_HEIGHT;
    }

    public int getVisibleTop() {
	    return getTop() - getShiftToVisibleTop();
    }

    @Override
    public void onActiveItemChanged(
            AbsList absList,
            ListAdapter<?> listAdapter,
            int previousActiveIndex,
            b_2 previousActiveItem,
            int activeIndex,
            b_2 activeItem) {
        // Any list other than the title list is treated as mList.
        if(absList == mTitlesList) {
            // The previous title becomes NONACTIVE and the new one ACTIVE, and the decorator width
            // follows the new active item's measured width.
            if(previousActiveItem != null) {
                ((AbstractListHeaderItem)previousActiveItem).setStyle(AbstractListHeaderItem.Style.NONACTIVE);
            }

            if(activeItem != null) {
                ((AbstractListHeaderItem)activeItem).setStyle(AbstractListHeaderItem.Style.ACTIVE);
            }

            if(activeItem != null) {
                mDecorator.updateFocusWidth(activeItem.getMeasuredWidth());
            }

            // Drives the content list only while the title list is in PAN_SCROLL_STATE. This keeps
            // the two lists from bouncing each other back and forth.
            if(mList != null && mTitlesList.getScrollState() == AbsList.PAN_SCROLL_STATE) {
                Integer integer;
                int index;

                // During a big-range scroll the target index is used instead of the active index
                // being passed, so the content list aims at where the titles will end up.
                index = mIndexMapper.toListIndex(
                        mTitlesList.isBigRangeScrolling() ?
                                mTitlesList.getBigRangeScrollIndex() : activeIndex);

                integer = mList.isBigRangeScrolling() ?
                        mList.getBigRangeScrollIndex() : mList.getActiveIndex();

                // integer is unboxed here, so values are compared. The content list is redirected
                // only when it is heading elsewhere, after its own big-range scroll is cancelled.
                if(integer != index) {
                    mList.abortBigRangeScrolling();
                    mList.smoothScrollToIndex(index);
                }
            }
        } else {
            // The same steps run in the other direction: the content index is mapped to a title
            // index and the titles follow.
            int index = mIndexMapper.toTitleIndex(
                    mList.isBigRangeScrolling() ? mList.getBigRangeScrollIndex() : activeIndex);

            Integer idx = mTitlesList.isBigRangeScrolling() ?
                    mTitlesList.getBigRangeScrollIndex(): mTitlesList.getActiveIndex();

            if (idx != index) {
                mTitlesList.abortBigRangeScrolling();
                mTitlesList.smoothScrollToIndex(index);
            }

            // Skipping this header keeps it from calling back into itself when the saved listener
            // is the header.
            if(mListActiveItemChangeListener != null && mListActiveItemChangeListener != this) {
                mListActiveItemChangeListener.onActiveItemChanged(
                        absList, listAdapter, previousActiveIndex, previousActiveItem, activeIndex, activeItem
                );
            }
        }
    }
	
	@Override
	public boolean onItemClickListener(
	        AbsList list,
            ListAdapter<?> listAdapter,
            boolean isAboutToActive,
            int index,
            b_2 item) {
        // Only a click on a title that is not about to become active, made while the content list
        // is idle, moves the list. Before setList the flag is false, so mList is never used while
        // null. Returning true always reports the click as handled.
        if(!isAboutToActive && mListInIdleState) {
            mList.smoothScrollToIndex(mIndexMapper.toListIndex(index));
        }
        return true;
	}

    /**
     * Only stored; it reaches the title list at the next updateTitles after setList.
     */
    public void setAdapter(TitlesAdapter adapter) {
        mTitlesAdapter = adapter;
    }

    @Override
    public void setDividerSize(int dividerSize) {
        // Forwards to the title list only, leaving the group's own divider as it is.
        mTitlesList.setDividerSize(dividerSize);
    }

    public void setIndexMapper(IndexMapper indexMapper) {
        mIndexMapper = indexMapper;
    }

    /**
     * Only horizontal lists are accepted. The list's current listener is kept for forwarding
     * unless it is already this header, so calling setList twice on one list does not make the
     * header forward to itself. The list's scroll state listener is replaced to track idleness,
     * and the flag starts as idle.
     */
    public void setList(AbsList _list) {
        if(_list.getOrientation() != AbsList.Orientation.HORIZONTAL) {
            throw new IllegalArgumentException("titles header only for horizontal list");
        }

        mList = _list;

        if(mList.getActiveItemChangeListener() != this)
            mListActiveItemChangeListener = mList.getActiveItemChangeListener();

        mList.setActiveItemChangeListener(this);
        mListInIdleState = true;
        mList.setScrollStateChangeListener(new AbsList.ScrollStateChangeListener() {
            @Override
            public void onScrollStateChanged(
                    int state) {
                mListInIdleState = state == AbsList.IDLE_SCROLL_STATE;
            }
        });

        updateTitles();
    }
	
	/**
	 * Does nothing until setList. After that it attaches the adapter, selects the title mapped
	 * from the content list's active index, and shows the decorator.
	 */
	public void updateTitles() {
        if(mList != null) {
            mTitlesList.setAdapter(mTitlesAdapter);
            mTitlesList.setActiveIndex(mIndexMapper.toTitleIndex(mList.getActiveIndex()));
            mDecorator.setVisibility(1);
        }
	}

    /**
     * The titles are replaced in the current adapter, which may be one given to setAdapter.
     */
    public void updateTitles(List<String> titles) {
        mTitlesAdapter.setTitles(titles);
        updateTitles();
    }
}
