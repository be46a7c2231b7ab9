/*
 * Lists past search requests from SearchHistoryCache and lets the user run one again. It observes
 * the cache on the Gdx thread; each onNext flattens the history groups into mCombined, with one
 * entry per request string, and installs a fresh adapter that shows each request upper-cased. A
 * focus-detected click on a row passes that row's request to the search screen. Cache errors
 * appear as popups under one tag, which are hidden when the tab hides, and showing the tab asks
 * the cache to update if it is empty.
 */
package tv.privara.frontstagesdk.search.tabs;

import com.badlogic.gdx.k.a.b_2;

import java.util.ArrayList;
import java.util.List;

import tv.privara.frontstagesdk.cache.ResponseCache;
import tv.privara.frontstagesdk.cache.SearchHistoryCache;
import tv.privara.frontstagesdk.model.search.SearchHistory;
import tv.privara.frontstagesdk.search.SearchScreen;
import tv.privara.frontstagesdk.util.ExceptionWithErrorCode;
import tv.privara.frontstagesdk.util.GdxHelper;
import tv.privara.frontstagesdk.util.TextHelper;
import tv.privara.frontstagesdk.widget.list.AbsList;
import tv.privara.frontstagesdk.widget.list.VerticalExpandableList;
import tv.privara.frontstagesdk.widget.list.adapter.ExpandableLoupeListAdapter;
import tv.privara.frontstagesdk.widget.list.adapter.SimpleTextLoupeListAdapter;
import tv.privara.frontstagesdk.widget.message.PopupMessage;
import tv.privara.frontstagesdk.widget.message.PopupMessagesController;

public class HistoryTab extends SearchScreen.Tab implements ResponseCache.Observer<List<SearchHistory>> {
    private SearchHistoryCache mSearchHistoryCache = SearchHistoryCache.getInstance();
    /**
     * Positions in this flat list match adapter rows, because each adapter is built on this list.
     */
    private List<HistoryRequest> mCombined = new ArrayList<HistoryRequest>();

    /**
     * One tag is used both to show error popups and to hide them all in onTabHide.
     */
    private String ERROR_MSG_TAG = PopupMessage.makeTag(HistoryTab.class, "ERROR_MSG_TAG");

    private VerticalExpandableList mHistoryRequests;

    public HistoryTab(SearchScreen searchScreen) {
        super(searchScreen);

        mHistoryRequests = new VerticalExpandableList(null);
        mHistoryRequests.setDesiredSize(-1, -1);
        mHistoryRequests.setActiveItemTouchable(false);

        mHistoryRequests.setExpandableItemClickListener(new VerticalExpandableList.ExpandableItemClickListener() {

            @Override
            public boolean onExpandableItemClickListener(AbsList absList, ExpandableLoupeListAdapter adapter,
                    final boolean detectedByFocus, final int groupPosition, b_2 groupActor,
                    b_2 childItemActor) {
                if (detectedByFocus) {
                    // groupPosition indexes mCombined directly, which relies on each list row
                    // being one flattened request.
                    String request = mCombined.get(groupPosition).request;
                    mSearchScreen.search(request, false);
                }
                // Returns false whether or not a search was started.
                return false;
            }
        });

        addActor(mHistoryRequests);

        // Registered in the constructor, so history delivered later arrives through onNext and
        // onError on the Gdx thread.
        mSearchHistoryCache.observeOnGdxThread(this);
    }

    private void setupHistory(List<SearchHistory> history) {
        // Cleared first, so a null history leaves the list empty instead of keeping earlier
        // requests.
        mCombined.clear();
        if (history == null) {
            return;
        }

        // For example, group 1 with requests [a, b] and group 2 with [c] gives three entries in
        // order: (1, a), (1, b), (2, c).
        for (SearchHistory searchHistory : history) {
            for (String request : searchHistory.requestArray) {
                mCombined.add(new HistoryRequest(searchHistory.groupId, request));
            }
        }
    }

    @Override public boolean keyDown(int keycode, int repeatCount) {
        // The history list gets the key first; the tab's own handling runs only if the list does
        // not consume it.
        if (GdxHelper.keyDown(mHistoryRequests, keycode, repeatCount)) {
            return true;
        }
        return super.keyDown(keycode, repeatCount);
    }

    @Override public boolean keyUp(int keycode) {
        if (GdxHelper.keyUp(mHistoryRequests, keycode)) {
            return true;
        }
        return super.keyUp(keycode);
    }

    @Override public void onError(ExceptionWithErrorCode e) {
        PopupMessagesController.show(e, ERROR_MSG_TAG);
    }

    @Override public void onNext(List<SearchHistory> searchHistory) {
        // The list is rebuilt before the new adapter is created on it.
        setupHistory(searchHistory);

        mHistoryRequests.setAdapter(new SimpleTextLoupeListAdapter<HistoryRequest>(mCombined) {
            @Override protected String getText(int position) {
                HistoryRequest request = (HistoryRequest) getItem(position);
                return TextHelper.upperCaseString(request.request);
            }
        });
    }

    @Override public void onTabHide() {
        PopupMessagesController.hideAllTags(ERROR_MSG_TAG);
    }

    @Override public void onTabShown() {
        SearchHistoryCache.getInstance().updateIfEmpty();
    }

    /**
     * Pairs one request string with the id of the history group it came from.
     */
    static class HistoryRequest {
        public int groupId;
        public String request;

        private HistoryRequest(int groupId, String request) {
            this.groupId = groupId;
            this.request = request;
        }
    }

}
