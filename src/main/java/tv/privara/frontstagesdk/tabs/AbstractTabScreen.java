/*
 * Pager screen whose pages are tabs. It forwards show and hide events to pages that implement Tab
 * when the active page changes, when the screen is shown or hidden, and when the adapter is
 * replaced. getCurrentTab is the shared lookup for these cases. It yields the active page only
 * while an adapter is set and the active index is below the adapter's item count.
 */
package tv.privara.frontstagesdk.tabs;

import com.badlogic.gdx.k.a.b_2;

import tv.privara.frontstagesdk.GLIntent;
import tv.privara.frontstagesdk.GLListener;
import tv.privara.frontstagesdk.screens.PagerScreen;
import tv.privara.frontstagesdk.widget.pager.ActorPagerAdapter;

public abstract class AbstractTabScreen extends PagerScreen {
    protected TabAdapter mTabAdapter;

    public AbstractTabScreen(GLListener glListener) {
        super(glListener);
    }

    /**
     * Returns null when no adapter is set or the active index is not below the adapter's item
     * count, so callers' instanceof checks skip it.
     */
    public b_2 getCurrentTab() {
        b_2 result = null;

        if(mTabAdapter != null) {
            if (getActivePageIndex() < mTabAdapter.getItemCount())
                result = getActivePage();
        }

        return result;
    }

    /**
     * Subclasses override this to choose the first page; setAdapter(TabAdapter) passes the value
     * on unchanged.
     */
    protected int getStartTabIndex() {
        return -1;
    }

    @Override
    public void onActorChanged(int previousIndex, int newIndex, b_2 previousActor, b_2 newActor) {
        // Page changes before any adapter is set are ignored, including the onTabChanged hook. The
        // outgoing tab is always hidden before the incoming one is shown.
        if(mTabAdapter != null) {
            if(previousActor instanceof Tab)
                ((Tab)previousActor).onTabHide();

            if(newActor instanceof Tab)
                ((Tab)newActor).onTabShown();

            onTabChanged(previousIndex, newIndex);
        }
    }

    @Override
    public void onCreate(GLIntent intent) {
        super.onCreate(intent);
        setHubButton(true);
        setQuickChannelButton(true);
    }

    @Override
    public void onHideView() {
        super.onHideView();
        b_2 currentTab = getCurrentTab();

        if(currentTab instanceof Tab)
            ((Tab)currentTab).onTabHide();
    }

    @Override
    public void onShowView() {
        super.onShowView();
        b_2 currentTab = getCurrentTab();

        if(currentTab instanceof Tab)
            ((Tab)currentTab).onTabShown();
    }

    protected void onTabChanged(int previousIndex, int newIndex) {
    }

    public void setAdapter(TabAdapter adapter) {
        setAdapter(adapter, getStartTabIndex());
    }

    public void setAdapter(TabAdapter adapter, int startPage) {
        // The outgoing tab must be hidden before the swap. After setPagerAdapter, getCurrentTab
        // would return a page from the new adapter instead.
        b_2 currentTab = getCurrentTab();

        if(currentTab instanceof Tab)
            ((Tab) currentTab).onTabHide();

        mTabAdapter = adapter;
        setPagerAdapter(adapter, startPage);
    }

    abstract public static class TabAdapter extends ActorPagerAdapter {
    }
}
