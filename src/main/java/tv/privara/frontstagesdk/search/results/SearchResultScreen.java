/*
 * Shows search results as a vertical expandable list of categories. onCreate reads SearchResults
 * from the screen configuration and calls fill. fill adds one CategoryItem for each non-empty
 * result list, always in the order channels, programs, movies, series. When a row is expanded, the
 * adapter builds the matching result group and gives it that category's items; movies and series
 * share VodSvodResultGroup. Key events go to the category list first and reach the base screen
 * only when the list does not handle them.
 */
package tv.privara.frontstagesdk.search.results;

import android.view.Gravity;

import com.badlogic.gdx.k.a.b_2;

import java.util.ArrayList;
import java.util.List;

import tv.privara.frontstagesdk.AbstractScreen;
import tv.privara.frontstagesdk.GLIntent;
import tv.privara.frontstagesdk.GLListener;
import tv.privara.frontstagesdk.R;
import tv.privara.frontstagesdk.model.search.SearchResults;
import tv.privara.frontstagesdk.search.tabs.AbstractSearchResultExpandedGroup;
import tv.privara.frontstagesdk.util.GdxHelper;
import tv.privara.frontstagesdk.util.TextHelper;
import tv.privara.frontstagesdk.widget.list.VerticalExpandableList;
import tv.privara.frontstagesdk.widget.list.adapter.SimpleTextLoupeListAdapter;

/**
 * экран с результатами поиска -  каналы, телепередачи, фильмы и сериалы
 */
public class SearchResultScreen extends AbstractScreen {

    /**
     * These ids choose the group type and are not list positions, because empty categories are
     * skipped; with no channel results, programs (id 1) sit at position 0.
     */
    private static final int CHANNELS = 0;
    private static final int PROGRAMS = 1;
    private static final int MOVIES = 2;
    private static final int SERIALS = 3;

    private VerticalExpandableList mCategoriesList;
    /**
     * Read from the configurator in onCreate; fill needs it, and each of its four result lists, to
     * be non-null.
     */
    private SearchResults mSearchResults;

    /*
     *  Public section
     */

    public SearchResultScreen(GLListener glListener) {
        super(glListener);
    }

    @Override
    public void onCreate(GLIntent intent) {
        super.onCreate(intent);
        setHubButton(true);
        setQuickChannelButton(true);

        // The results come from the ScreenConfigurator that was set up before this screen starts.
        mSearchResults = getScreenConfiguration().getSearchResults();

        mCategoriesList = new VerticalExpandableList(null);
        mCategoriesList.setDesiredSize(-1, -1);
        mCategoriesList.setGravity(Gravity.CENTER);

        addActor(mCategoriesList);

        // fill runs only after the results are read and the list has been added, since it sets
        // that list's adapter.
        fill();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Callers set the results on the returned configurator with setSearchResults.
     */
    public static ScreenConfigurator getConfigurator() {
        return new ScreenConfigurator();
    }

    /*
     *  Overrides
     */

    @Override
    protected ScreenConfigurator getScreenConfiguration() {
        // Narrows the base configuration to this screen's own configurator type.
        return (ScreenConfigurator) super.getScreenConfiguration();
    }

    @Override
    public boolean keyDown(int keycode, int repeatCount) {
        // The category list gets each key first; the base screen sees only keys the list leaves
        // unhandled.
        return GdxHelper.keyDown(mCategoriesList, keycode, repeatCount)
                || super.keyDown(keycode, repeatCount);
    }

    @Override
    public boolean keyUp(int keycode) {
        return GdxHelper.keyUp(mCategoriesList, keycode) || super.keyUp(keycode);
    }

    /*
     *  Others
     */

    // категория списка
    private static class CategoryItem<T> {

        /**
         * Header text, group id and the result list for one category row.
         */
        public String name;
        public int id;
        public List<T> items;

        public CategoryItem(String name, int id, List<T> item) {
            this.name = name;
            this.id = id;
            this.items = item;
        }
    }

    // заполнение списка категорий
    private void fill() {
        // список для заполнения категорий поиска
        List<CategoryItem> items = new ArrayList<CategoryItem>();

        // Categories are added in fixed order, and each is added only when it has results, so an
        // all-empty result gives an empty list.
        if (!mSearchResults.getChannelSearchResults().isEmpty())
            // добавляем каналы
            items.add(new CategoryItem(
                    TextHelper.upperCaseString(TextHelper.getString(R.string.search_result_channel_title)),
                    CHANNELS, mSearchResults.getChannelSearchResults()));

        if (!mSearchResults.getProgramSearchResults().isEmpty())
            // добавляем телепередачи
            items.add(new CategoryItem(
                    TextHelper.upperCaseString(TextHelper.getString(R.string.search_result_tv_title)),
                    PROGRAMS, mSearchResults.getProgramSearchResults()));

        if (!mSearchResults.getVodSearchResults().isEmpty())
            // добавляем фильмы
            items.add(new CategoryItem(
                    TextHelper.upperCaseString(TextHelper.getString(R.string.search_method_movie)),
                    MOVIES, mSearchResults.getVodSearchResults()));

        if (!mSearchResults.getSVodSearchResults().isEmpty())
            // добавляем сериалы
            items.add(new CategoryItem(
                    TextHelper.upperCaseString(TextHelper.getString(R.string.search_method_series)),
                    SERIALS, mSearchResults.getSVodSearchResults()));

        // The adapter supplies the header text and the lazily built result group for each category
        // row.
        mCategoriesList.setAdapter(new SimpleTextLoupeListAdapter<CategoryItem>(items) {
            @Override
            public b_2 getExpandedActor(int position, b_2 actor) {
                // A group is built only when none is passed in; an existing actor is returned
                // unchanged, keeping its items.
                if (actor == null) {
                    CategoryItem model = getItem(position);
                    AbstractSearchResultExpandedGroup group = null;

                    // An id outside the four constants leaves group null, and null is returned as
                    // the row's expanded actor.
                    switch (model.id) {
                        case CHANNELS:
                            group = new ChannelResultGroup(SearchResultScreen.this.getGlListener());
                            break;

                        case PROGRAMS:
                            group = new ProgramResultGroup(SearchResultScreen.this.getGlListener());
                            break;

                        case MOVIES:
                        case SERIALS:
                            group = new VodSvodResultGroup(SearchResultScreen.this.getGlListener());
                            break;
                    }

                    if (group != null) {
                        // Full width and wrap-content height, so each group is only as tall as its
                        // posters.
                        group.setDesiredSize(-1, -2);
                        // Uses the one-argument setItems, which each group maps to its own poster
                        // size.
                        group.setItems(model.items);
                        actor = group;
                    }
                }
                return actor;
            }

            @Override
            public boolean isExpandable(int position) {
                CategoryItem model = getItem(position);
                // fill only adds non-empty lists, so items is never null here and every category
                // row reports itself expandable.
                return model.items != null || super.isExpandable(position);
            }

            @Override
            protected String getText(int position) {
                CategoryItem model = getItem(position);
                // The row header is the upper-cased category title built in fill.
                return model.name;
            }
        });
    }

    // конфигуратор для экрана
    public static class ScreenConfigurator implements AbstractScreen.ScreenConfigurator {

        /**
         * Holds the results handed from the search screen to this screen.
         */
        private SearchResults mSearchResults;

        public SearchResults getSearchResults() {
            return mSearchResults;
        }

        /**
         * Returns this so that calls can be chained onto getConfigurator().
         */
        public ScreenConfigurator setSearchResults(SearchResults searchResults) {
            mSearchResults = searchResults;
            return this;
        }
    }
}
