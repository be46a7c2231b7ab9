/*
 * Shows VOD categories from one service as rows of posters in an expandable vertical list, with a
 * centered spinner added beside it. onCreate builds the adapter and widgets from the configurator,
 * registers itself as the poster-click listener and asks VodCache for the categories. VodCache
 * later calls either onReceive, which fills and attaches the adapter, or onError, which shows a
 * popup; both first change the spinner's visibility. When the configurator carries an item,
 * onReceive also moves the list to a chosen category. A poster click opens an asset screen for
 * that item, tagged with the category of the active row.
 */
package tv.privara.frontstagesdk.media.common;

import android.view.Gravity;

import com.badlogic.gdx.k.a.b_2;

import java.util.List;

import tv.privara.frontstagesdk.AbstractScreen;
import tv.privara.frontstagesdk.GLIntent;
import tv.privara.frontstagesdk.GLListener;
import tv.privara.frontstagesdk.cache.vod.VodCache;
import tv.privara.frontstagesdk.cache.vod.services.AbstractVodService;
import tv.privara.frontstagesdk.media.MediaCategoryTracker;
import tv.privara.frontstagesdk.media.multirow.MultiRowCategoriesAdapter;
import tv.privara.frontstagesdk.media.multirow.MultirowExpandedGroup;
import tv.privara.frontstagesdk.model.CategoryModel;
import tv.privara.frontstagesdk.model.VODShortItemModel;
import tv.privara.frontstagesdk.util.ExceptionWithErrorCode;
import tv.privara.frontstagesdk.util.SimpleObjectCounter;
import tv.privara.frontstagesdk.widget.ImageActor;
import tv.privara.frontstagesdk.widget.Spinner;
import tv.privara.frontstagesdk.widget.list.AbsList;
import tv.privara.frontstagesdk.widget.list.VerticalExpandableList;
import tv.privara.frontstagesdk.widget.message.PopupMessage;
import tv.privara.frontstagesdk.widget.message.PopupMessagesController;

/**
 *  Screen which shows categories with posters.
 *  Provides possibility to open items from any category.
 */
public class ContentCategoriesScreen extends AbstractScreen
        implements VodCache.ResultReceiver<List<CategoryModel>>, MultiRowCategoriesAdapter.PosterClickListener {

    /**
     * Holds the service to load categories from and an optional item whose category should get
     * focus once data arrives; getScreenConfiguration casts to this type, so the screen must be
     * started with it.
     */
    public static class ScreenConfigurator implements AbstractScreen.ScreenConfigurator {
        private final AbstractVodService mAbstractVodService;
        private final VODShortItemModel mVODShortItem;

        public ScreenConfigurator(AbstractVodService abstractVodService) {
            // Leaves the item null, which makes onReceive skip the category focusing step.
            this(abstractVodService, null);
        }

        public ScreenConfigurator(AbstractVodService abstractVodService, VODShortItemModel item) {
            mAbstractVodService = abstractVodService;
            mVODShortItem = item;
        }

        public AbstractVodService getAbstractVodService() {
            return mAbstractVodService;
        }

        public VODShortItemModel getVODShortItem() {
            return mVODShortItem;
        }
    }

    private ContentCategoriesAdapter mCategoriesAdapter;
    private VerticalExpandableList mCategoriesList;
    private Spinner mProgressBar;

    public ContentCategoriesScreen(GLListener listener) {
        super(listener);
        // Registers the screen with the static counter on ImageActor, but only when that counter
        // has been set.
        SimpleObjectCounter<AbstractScreen> counter = ImageActor.sBScreens;
        if (counter != null) counter.addObject(this);
    }

    @Override
    protected ContentCategoriesScreen.ScreenConfigurator getScreenConfiguration() {
        return (ContentCategoriesScreen.ScreenConfigurator) super.getScreenConfiguration();
    }

    @Override
    public boolean onBackPressed() {
        // When no pages are stacked there is nothing to go back to, so the top-level screen is
        // started and false is returned instead of the base handling.
        if (getGlListener().mStackPages.isEmpty()) {
            getGlListener().startTopLevelScreen();
            return false;
        }
        return super.onBackPressed();
    }

    @Override
    public void onCreate(GLIntent argumentData) {
        super.onCreate(argumentData);

        setHubButton(true);
        setQuickChannelButton(true);

        AbstractVodService abstractVodService = getScreenConfiguration().getAbstractVodService();
        VODShortItemModel contentItem = getScreenConfiguration().getVODShortItem();

        mCategoriesAdapter = new ContentCategoriesAdapter(abstractVodService,contentItem);

        mCategoriesList = new VerticalExpandableList(null);
        mCategoriesList.setDesiredSize(-1, -1);
        mCategoriesList.setGravity(Gravity.CENTER);
        // When a row is recycled while it has an expanded actor, that actor is recycled as well;
        // the cast assumes every expanded actor is a MultirowExpandedGroup.
        mCategoriesList.setActorRecyclerListener(new VerticalExpandableList.ExpandableActorRecyclerListener() {
            @Override
            public void onActorRecycled(AbsList absList, b_2 actor, b_2 recycledActor, b_2 expandedActor) {
                if (expandedActor != null) {
                    ((MultirowExpandedGroup) expandedActor).recycle();
                }
            }
        });
        addActor(mCategoriesList);

        mProgressBar = new Spinner(null);
        mProgressBar.setDesiredSize(-2, -2);
        mProgressBar.setSpinnerStyle(Spinner.SpinnerStyle.MEDIUM);
        mProgressBar.setVisibility(1);
        mProgressBar.setGravity(Gravity.CENTER);
        addActor(mProgressBar);

        mCategoriesAdapter.setPosterClickListener(this);
        // The listener and key focus are set up before the request, because the result may come
        // back through onReceive and use both.
        addKeyable(mCategoriesList);
        // request data
        VodCache.getInstance().getCategories(abstractVodService, this);
    }

    @Override
    public void onError(ExceptionWithErrorCode value) {
        // Hides nothing else and leaves the list without an adapter; the error is shown as a
        // screen-level popup.
        mProgressBar.setVisibility(3);
        PopupMessagesController.show(value, PopupMessage.PopupType.SCREEN);
    }

    @Override
    public void onLayout(int width, int height) {

    }

    @Override
    public void onPosterClicked(VODShortItemModel model) {
        if (model != null) {
            // The category id comes from the list's active index, that is, the row the clicked
            // poster belongs to.
            int categoryId = mCategoriesAdapter.getCategoryId(mCategoriesList.getActiveIndex());
            startScreen(GLListener.getScreenFactory().createAssetScreenIntent(model, categoryId));
        }
    }

    @Override
    public void onReceive(List<CategoryModel> value) {
        mProgressBar.setVisibility(3);
        // Items are set before the adapter is attached, so the list reads a filled adapter.
        mCategoriesAdapter.setItems(value);
        mCategoriesList.setAdapter(mCategoriesAdapter);
        VODShortItemModel contentItem = getScreenConfiguration().getVODShortItem();
        if(contentItem != null){
            // The tracked category wins; only when none is tracked is the item's first category
            // used. Example: tracker gives -3 and categoryIds is [12, 40], so categoryId becomes
            // 12 and row 12's index is made active; with a null or empty list it stays -3 and the
            // focus is left unchanged.
            int categoryId = MediaCategoryTracker.getInstance().getCategoryId();
            // -3 means no tracked category
            if(categoryId == -3){
                List<Integer> categoryIds = contentItem.categoryIds;
                if (categoryIds != null && !categoryIds.isEmpty()) {
                    categoryId = categoryIds.get(0);
                }
            }

            if(categoryId != -3){
                // The index from the adapter is passed straight to setActiveIndex without any
                // range check.
                int index = mCategoriesAdapter.getIndexByCategoryId(categoryId);
                mCategoriesList.setActiveIndex(index);
            }
        }
    }
}
