/*
 * Shows a year of costs as tabs, one tab per model from OrderByYearCache. onCreate starts a fresh
 * cache load and enters the loading state. onShowView subscribes to the cache on the Gdx thread
 * and onHideView unsubscribes. When data arrives, onNext builds a tab adapter whose tabs are
 * CostsTab instances, ends loading and offers a popup; confirming it calls showDetails on the
 * current tab. Errors end loading and show the exception as a screen popup.
 */
package tv.privara.frontstagesdk.account;

import com.badlogic.gdx.k.a.b_2;

import java.util.List;

import tv.privara.frontstagesdk.GLIntent;
import tv.privara.frontstagesdk.GLListener;
import tv.privara.frontstagesdk.R;
import tv.privara.frontstagesdk.cache.ResponseCache;
import tv.privara.frontstagesdk.cache.costs.OrderByYearCache;
import tv.privara.frontstagesdk.model.OrderByYearModel;
import tv.privara.frontstagesdk.tabs.AbstractTabScreen;
import tv.privara.frontstagesdk.util.ExceptionWithErrorCode;
import tv.privara.frontstagesdk.util.TextHelper;
import tv.privara.frontstagesdk.widget.message.PopupMessage;
import tv.privara.frontstagesdk.widget.message.PopupMessagesController;

public class CostsScreen extends AbstractTabScreen implements ResponseCache.Observer<List<OrderByYearModel>> {

    /**
     * Tags the details popup, so onTabChanged can ask the popup controller whether that popup is
     * already pending.
     */
    private final String TAG = CostsScreen.class.getSimpleName();

    /**
     * Built once in the constructor and reused for every tab, so repeated offers show the same
     * message object.
     */
    private PopupMessage mShowDetailsMessage;

    public CostsScreen(GLListener listener) {
        super(listener);
        mShowDetailsMessage = PopupMessage.getBuilder()
                .setHeaderText(TextHelper.getUpperCaseString(R.string.go_to_detailed_info))
                .setBodyText(TextHelper.getUpperCaseString(R.string.go_to_detailed_info_description))
                .setPopupType(PopupMessage.PopupType.SCREEN)
                .setTag(TAG)
                .setClickListener(new PopupMessage.MessageClickListener() {

                    @Override
                    public boolean onMessageClick(boolean isOkButtonClick, PopupMessage message) {
                        // Only the OK button starts loading details for the tab now on screen, and
                        // only then does the listener return true.
                        if (isOkButtonClick) {
                            ((CostsTab) getCurrentTab()).showDetails();
                            return true;
                        } else {
                            return false;
                        }
                    }
                })
                .build();
    }

    private void showDetailedInfoMessage() {
        // Skips the popup while another screen is current, so data delivered to a screen that is
        // not in front does not raise a message over it.
        if (mListener.isCurrentScreen(this)) {
            PopupMessagesController.show(mShowDetailsMessage);
        }
    }

    @Override
    public void onError(ExceptionWithErrorCode exception) {
        onLoadingError();
        PopupMessagesController.show(exception, PopupMessage.PopupType.SCREEN);
    }

    @Override
    public void onCreate(GLIntent intent) {
        super.onCreate(intent);
        // The cache is reset and then updated on every creation. The loading state set after it
        // lasts until onNext or onError ends it.
        ResponseCache cache = OrderByYearCache.INSTANCE;
        cache.reset();
        cache.update();

        onLoadingStarted();
    }

    @Override
    public void onHideView() {
        // Pairs with observeOnGdxThread in onShowView, so a hidden screen receives no results.
        OrderByYearCache.INSTANCE.removeObserver(this);
        super.onHideView();
    }

    @Override
    public void onNext(final List<OrderByYearModel> models) {
        // The adapter is passed the last model's index; an empty list gives -1.
        setAdapter(new TabAdapter() {

            // Month names indexed by month minus one, because the model months start at 1.
            String[] months = TextHelper.getStringArray(R.array.month);

            @Override
            public b_2 getActor(int index, b_2 cache) {
                // Only a missing actor is built; a reused one is returned unchanged, so the price
                // text is set once, at creation.
                if (cache == null) {
                    cache = new CostsTab(models.get(index).month);
                    ((CostsTab) cache).setText(TextHelper.getPriceWithCurrency(models.get(index).amount));
                }
                return cache;
            }

            @Override
            public int getItemCount() {
                return models.size();
            }

            @Override
            public String getPageTitle(int page) {
                // For example, month 3 reads months[2].
                return months[models.get(page).month - 1];
            }
        }, models.size() - 1);

        // Loading ends before the popup is offered, so the popup appears over finished content.
        onLoadingCompleted();
        showDetailedInfoMessage();
    }

    @Override
    public void onShowView() {
        super.onShowView();
        OrderByYearCache.INSTANCE.observeOnGdxThread(this);
    }

    @Override
    protected void onTabChanged(int oldPos, int newPos) {
        // Checks by tag so that switching tabs does not stack a second copy of the details popup.
        if (!PopupMessagesController.getInstance().hasMessages(TAG)) {
            showDetailedInfoMessage();
        }
    }
}
