/*
 * Builds a fixed list of tabs, each an id and a title, and feeds it to an AbstractTabScreen
 * through a TabAdapter. Calls to newTab chain to add entries, fill installs the adapter, and clear
 * empties the list and installs it again. Page actors come from the TabCreator, which receives
 * each tab's position and id. When it returns none, convertView or a new placeholder of desired
 * size -1 by -1 is used instead.
 */
package tv.privara.frontstagesdk.tabs;

import com.badlogic.gdx.k.a.b_2;
import com.badlogic.gdx.k.a.l.a_2;

import java.util.ArrayList;

public class StaticTabScreenHelper {
	
	private ArrayList<Tab> mTabs = new ArrayList<Tab>();
	private AbstractTabScreen mTabScreen;
	private int mStartTab = 0;
	
	/**
	 * Inside this class the name shadows the package's Tab interface, so Tab here means this
	 * holder.
	 */
	private static class Tab {
		public int id;
		public String name;
		public Tab(int id, String name) {
			this.id = id;
			this.name = name;
		}
	}
	
	private TabCreator mTabCreator;
	private AbstractTabScreen.TabAdapter mAdapter = new AbstractTabScreen.TabAdapter() {
		@Override
		public b_2 getActor(int position, b_2 convertView) {
			b_2 actor = null;
			if (mTabCreator != null) {
				// A non-null result from the creator always wins over reuse of convertView.
				actor = mTabCreator.getTab(position, mTabs.get(position).id, convertView);
				if (actor != null)
					return actor;
			}
			if (convertView == null) {
				// make empty group if no tab is provided
				convertView = new a_2(null);
				convertView.setDesiredSize(-1, -1);
			}
			return convertView;
		}
		@Override
		public String getPageTitle(int position) {
			return mTabs.get(position).name;
		}
		@Override
		public int getItemCount() {
			return mTabs.size();
		}
	};
	
	public interface TabCreator {
		b_2 getTab(int position, int id, b_2 convertView);
	}
	
	public StaticTabScreenHelper(AbstractTabScreen tabScreen, TabCreator creator, int startTabIndex) {
		mTabScreen = tabScreen;
		mStartTab = startTabIndex;
		mTabCreator = creator;
	}

	public void clear() {
		mTabs.clear();
		// Installs the adapter again so the screen sees getItemCount return 0.
		mTabScreen.setAdapter(mAdapter);
	}
	
	/**
	 * Returns this so calls chain, as in newTab(1, "A").newTab(2, "B").fill().
	 */
	public StaticTabScreenHelper newTab(int id, String name) {
		mTabs.add(new Tab(id, name));
		return this;
	}
	
	public void fill() {
		mTabScreen.setAdapter(mAdapter);
	}

}
