/*
 * Adapter base for ActorPager pages that holds no item objects; it only supplies one title per
 * position, which ActorPagerHeader reads.
 */
package tv.privara.frontstagesdk.widget.pager;

import tv.privara.frontstagesdk.widget.list.adapter.ListAdapter;

public abstract class ActorPagerAdapter extends ListAdapter<Object> {

    @Override
    public Object getItem(int i) {
        return null;
    }

    public abstract String getPageTitle(int position);
}
