/*
 * Search screen with two tabs, one that searches all content types and one that shows search
 * history. StaticTabScreenHelper asks this screen for each tab through getTab. search() checks the
 * query length, starts loading and sends one request for all types. It then logs an analytics
 * event and resets the history cache when the query came from history. The answer returns through
 * onRequestFinished or onRequestError: non-empty results open the result screen, while null or
 * empty results and errors show a popup. Popups tagged SHORT_MSG or NO_FOUND_MSG are hidden
 * whenever the view hides or the active tab changes.
 */
package tv.privara.frontstagesdk.search;

import com.badlogic.gdx.k.a.b_2;
import com.badlogic.gdx.k.a.l.a_2;

import tv.privara.frontstagesdk.GLIntent;
import tv.privara.frontstagesdk.GLListener;
import tv.privara.frontstagesdk.R;
import tv.privara.frontstagesdk.cache.SearchHistoryCache;
import tv.privara.frontstagesdk.controller.AnalyticsManager;
import tv.privara.frontstagesdk.model.search.SearchResults;
import tv.privara.frontstagesdk.requests.RequestManager;
import tv.privara.frontstagesdk.requests.service.BaseRequest;
import tv.privara.frontstagesdk.search.tabs.HistoryTab;
import tv.privara.frontstagesdk.search.tabs.SearchTab;
import tv.privara.frontstagesdk.tabs.AbstractTabScreen;
import tv.privara.frontstagesdk.tabs.StaticTabScreenHelper;
import tv.privara.frontstagesdk.util.ExceptionWithErrorCode;
import tv.privara.frontstagesdk.util.Log;
import tv.privara.frontstagesdk.util.TextHelper;
import tv.privara.frontstagesdk.widget.message.PopupMessage;
import tv.privara.frontstagesdk.widget.message.PopupMessagesController;

/**
 * "Поиск"
 */
public class SearchScreen extends AbstractTabScreen
        implements StaticTabScreenHelper.TabCreator
{
    /**
     * Queries shorter than this show the short-query popup and send no request; "ab" (length 2) is
     * rejected, "abc" (length 3) is sent.
     */
    private static final int MIN_SEARCH_LENGTH = 3;

    /*
        поиск по всем (-1 под историю)
     */
    public static final int TYPE_ALL = 0;

    // только по каналу
    public static final int TYPE_CHANNEL = 1;

    // только по тв
    public static final int TYPE_TV = 2;

    // только по фильму
    public static final int TYPE_MOVIE = 3;

    // только по сериалу
    public static final int TYPE_SERIES = 4;

    // не для поиска, для истории
    public static final int TYPE_HISTORY = -1;

    /**
     * Built in onCreate with TYPE_ALL added before TYPE_HISTORY; showSearchTab selects page 0.
     */
    private StaticTabScreenHelper mTabScreenHelper;

    /**
     * Both tags are passed to hideAllTags, so any popup shown under them is cleared when the view
     * hides or the tab changes.
     */
    private static final String SHORT_MSG = PopupMessage.makeTag(SearchScreen.class, "SHORT_MSG");
    private static final String NO_FOUND_MSG = PopupMessage.makeTag(SearchScreen.class, "NO_FOUND_MSG");

    public SearchScreen(GLListener glListener) {
        super(glListener);
    }

    public static GLIntent createIntent() {
        return new GLIntent(SearchScreen.class);
    }

    @Override
    public void onCreate(GLIntent intent) {
        super.onCreate(intent);
        setHubButton(true);
        setQuickChannelButton(true);

        // This screen is passed both as the screen and as the TabCreator, so the helper calls back
        // into getTab to build each tab.
        mTabScreenHelper = new StaticTabScreenHelper(this, this, 0);
        mTabScreenHelper
                .newTab(TYPE_ALL, TextHelper.getUpperCaseString(R.string.search_method_all))
                .newTab(TYPE_HISTORY, TextHelper.getUpperCaseString(R.string.search_method_last))
                .fill();
    }

    @Override
    public void onHideView() {
        super.onHideView();

        // Clears this screen's popups so a search message does not stay up once the view is
        // hidden.
        PopupMessagesController.hideAllTags(SHORT_MSG, NO_FOUND_MSG);
    }

    @Override
    public b_2 getTab(int pageId, int id, b_2 oldTab) {
        // A tab is built only when no oldTab is given; with an existing tab this returns null.
        if (oldTab != null) return null;
        switch (id) {
            case TYPE_HISTORY:
                return new HistoryTab(this);

            case TYPE_ALL:
                return new SearchTab(this);
        }
        // The channel, TV, movie and series ids have no tab of their own and get null.
        return null;
    }

    @Override
    public void onActorChanged(int pageId, int id, b_2 oldTab, b_2 newTab) {
        super.onActorChanged(pageId, id, oldTab, newTab);

        // Switching between the search and history tabs also clears any open search popup.
        PopupMessagesController.hideAllTags(SHORT_MSG, NO_FOUND_MSG);
    }

    @Override
    public void onRequestError(BaseRequest<?> request, String requestId, ExceptionWithErrorCode error,
            long arg1, int arg2) {
        super.onRequestError(request, requestId, error, arg1, arg2);

        // Closes the loading state opened in search() before the error popup is shown.
        onLoadingError();

        PopupMessagesController.show(error, PopupMessage.PopupType.SCREEN);
    }

    @Override
    public void onRequestFinished(BaseRequest<?> request, String requestId, Object result,
            long arg1, int arg2) {
        super.onRequestFinished(request, requestId, result, arg1, arg2);

        // Loading ends first, whatever the outcome.
        onLoadingCompleted();

        SearchResults searchResults = (SearchResults) result;
        // A null or empty result shows the not-found text under the SHORT_MSG tag rather than
        // opening the result screen.
        if (searchResults != null && !searchResults.isEmpty())
            startScreen(GLListener.getScreenFactory().createSearchResultScreenIntent(searchResults));
        else
            PopupMessagesController.show(
                    TextHelper.getUpperCaseString(R.string.search_error),
                    TextHelper.getUpperCaseString(R.string.search_error_not_found),
                    SHORT_MSG);
    }

    /**
     * Entry point for both tabs; fromHistory is passed on to the request and also decides whether
     * the history cache is reset.
     */
    public void search(String query, boolean fromHistory) {
        // A null query is ignored without a popup.
        if (query == null) return;

        if (query.length() >= MIN_SEARCH_LENGTH) {
            onLoadingStarted();

            // пока ищем по всему и все результаты возвращаются одним ответом
            RequestManager.search(TYPE_ALL, query, fromHistory, getResultReceiver(), this);

            // Analytics records only queries long enough to be sent.
            AnalyticsManager.searchEvent(query);

            // если поиск из истории -  она меняется, очищаем
            if (fromHistory) SearchHistoryCache.getInstance().reset();
        } else {
            // Too-short query: no request is sent and no loading state is started.
            PopupMessagesController.show(
                    TextHelper.getUpperCaseString(R.string.search_error),
                    TextHelper.getUpperCaseString(R.string.search_error_short),
                    SHORT_MSG);
        }
    }

    /**
     * Only the search tab can take a query; on the history tab the call only logs an error.
     */
    public void setSearchQuery(String query) {
        if (getCurrentTab() instanceof SearchTab)
            ((SearchTab) getCurrentTab()).setSearchText(query);
        else Log.e(Log.APP, "search query can be set only on search tab");
    }

    public void showSearchTab() {
        // Page 0 holds the search tab because TYPE_ALL is added first in onCreate.
        setActivePage(0);
    }

    /**
     * Common base for the search and history tabs; it keeps the owning screen so that subclasses
     * can call back into it.
     */
    public static abstract class Tab extends a_2 implements tv.privara.frontstagesdk.tabs.Tab {

        protected SearchScreen mSearchScreen;

        public Tab(SearchScreen searchScreen) {
            super(null);
            mSearchScreen = searchScreen;

            setDesiredSize(-1, -1);
            setLayoutWithGravity(true);
        }
    }
}
