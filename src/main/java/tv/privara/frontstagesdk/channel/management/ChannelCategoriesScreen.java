/*
 * Shows channel categories as pager pages, one zapping channel list per non-empty category, with a
 * label giving the channel count of the current page's category. onCreate starts a cache update
 * and enters the loading state. The cache is observed only while the view is shown. Each onNext
 * rebuilds the category list and the pager adapter and ends loading, while onError starts another
 * update.
 */
package tv.privara.frontstagesdk.channel.management;

import com.badlogic.gdx.k.a.b_2;

import java.util.List;

import tv.privara.frontstagesdk.GLIntent;
import tv.privara.frontstagesdk.GLListener;
import tv.privara.frontstagesdk.cache.ChannelCategoriesCache;
import tv.privara.frontstagesdk.cache.ResponseCache;
import tv.privara.frontstagesdk.model.CategoryModel;
import tv.privara.frontstagesdk.model.ChannelModel;
import tv.privara.frontstagesdk.screens.PagerScreen;
import tv.privara.frontstagesdk.util.ExceptionWithErrorCode;
import tv.privara.frontstagesdk.util.MiscHelper;
import tv.privara.frontstagesdk.widget.ChannelLogo;
import tv.privara.frontstagesdk.widget.TextActor;
import tv.privara.frontstagesdk.widget.pager.ActorPagerAdapter;

public class ChannelCategoriesScreen extends PagerScreen implements ResponseCache.Observer {
    
    private ChannelCategoriesCache mCache = new ChannelCategoriesCache();

    /**
     * Refilled by update() on each onNext; onActorChanged and the pager adapter index into it, so
     * it has to be filled before pages are shown.
     */
    List<CategoryModel> mCategories;
    
    private TextActor mChannelCountLabel;
    
    public ChannelCategoriesScreen(GLListener glListener) {
        super(glListener);
    }
    
    @Override
    public void onActorChanged(int listId, int index, b_2 oldActor, b_2 newActor) {
        // Counts the channels of the category at the new page index; for example, a category with
        // 12 channels shows "(12)".
        CategoryModel category = mCategories.get(index);
        int channelsCount = mCache.getChannelsByCategory(category.id).size();
        mChannelCountLabel.setText("(" + channelsCount + ")");
    }
    
    @Override
    public void onCreate(GLIntent intent) {
        super.onCreate(intent);
        setHubButton(true);
        setQuickChannelButton(true);
        
        mChannelCountLabel = new TextActor(null);
        mChannelCountLabel.setFontSize(ChannelLogo.LOUPE_FONT_SIZE);
        mChannelCountLabel.setMargin(0, 0, MiscHelper.getDefaultMargin(), 0);
        addActor(mChannelCountLabel);
        
        mCache.update();
        
        onLoadingStarted();
    }
    
    @Override
    public void onError(ExceptionWithErrorCode errorCode) {
        // An error starts another cache update instead of ending the loading state;
        // onLoadingCompleted runs only from onNext.
        mCache.update();
    }

    @Override
    public void onHideView() {
        mCache.removeObserver(this);
        super.onHideView();
    }

    @Override
    public void onLayout(int width, int height) {
        super.onLayout(width, height);
        
        b_2.e params = b_2.getLayouter(mChannelCountLabel);
        params.a(mTitlesHeader);
        params.i(this);
        
        // The header's shift to its visible top is subtracted from the label's y after the
        // layouter calls have placed it.
        mChannelCountLabel.y -= mTitlesHeader.getShiftToVisibleTop();
    }
    
    @Override
    public void onNext(Object value) {
        update();
        
        onLoadingCompleted();
    }
    
    @Override
    public void onShowView() {
        super.onShowView();
        // Observation starts here and stops in onHideView, so cache results that arrive while the
        // screen is hidden reach no observer here.
        mCache.observeOnGdxThread(this);
    }
    
    void update() {
        // Only non-empty categories are kept, so every page has channels; the pager adapter is
        // replaced on each call rather than updated.
        mCategories = mCache.getNotEmptyCategories();
        
        setPagerAdapter(new ActorPagerAdapter() {
            
            @Override
            public CategoryModel getItem(int position) {
                return mCategories.get(position);
            }
            
            @Override
            public int getItemCount() {
                return mCategories.size();
            }

            @Override
            public String getPageTitle(int position) {
                return getItem(position).name.toUpperCase();
            }
            
            @Override
            public b_2 getActor(final int index, b_2 convertView) {
                // A list is built only when there is no view to reuse; its adapter reads the
                // channels for the page index captured here.
                if (convertView == null) {
                    convertView = ChannelsList.create(new ZappingAdapter(getGlListener()) {
                        @Override
                        protected List<ChannelModel> getChannels() {
                            CategoryModel category = getItem(index);
                            return mCache.getChannelsByCategory(category.id);
                        }
                    });
                }
                return convertView;
            }
        }, 0);
    }
}
