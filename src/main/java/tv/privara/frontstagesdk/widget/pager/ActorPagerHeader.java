/*
 * Shows one title per page of a HorizontalActorPager. setActorPager makes the pager the header's
 * list, and updateTitles rebuilds every title from the pager's ActorPagerAdapter before the base
 * class refreshes.
 */
package tv.privara.frontstagesdk.widget.pager;

import java.util.ArrayList;

import tv.privara.frontstagesdk.widget.ListHeader;
import tv.privara.frontstagesdk.widget.list.AbsList;

public class ActorPagerHeader extends ListHeader {

    private HorizontalActorPager mActorPager;

    public ActorPagerHeader(String name) {
        super(name);
        // Title panning starts off; act enables it only while the list is idle.
        mTitlesList.setPanningEnabled(false);
    }

    public void setActorPager(HorizontalActorPager actorPager) {
        mActorPager = actorPager;
        setList(actorPager);
    }

    @Override
    public void updateTitles() {
        // Does nothing until setActorPager has been called.
        if (mActorPager != null) {
            ArrayList<String> titles = new ArrayList<String>();
            // The cast requires the pager's adapter to be an ActorPagerAdapter.
            ActorPagerAdapter adapter = (ActorPagerAdapter) mActorPager.getAdapter();

            int count = adapter.getItemCount();
            for (int i = 0; i < count; i++)
                titles.add(adapter.getPageTitle(i));

            mTitlesAdapter.setTitles(titles);
            super.updateTitles();
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        if (mList != null) {
            // titles can be panned only while the list is idle
            mTitlesList.setPanningEnabled(mList.getScrollState() == AbsList.IDLE_SCROLL_STATE);
        }
    }
}
