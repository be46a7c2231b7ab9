/*
 * Shows one month's cost details inside a costs tab. The constructor adds a hidden expandable list
 * and a spinner, and picks the month's OrderListByMonthCache. Nothing loads until showDetails,
 * which restarts that cache, subscribes to it and swaps the spinner in for the text. onNext hides
 * the spinner and then either fills the list or, for an empty result, shows an "information
 * missing" popup. onError shows the error under ERROR_TAG and brings the text back. onTabHide
 * unsubscribes, restores the starting visibility and removes both kinds of popup.
 */
package tv.privara.frontstagesdk.account;

import com.badlogic.gdx.k.a.b_2;

import java.util.List;

import tv.privara.frontstagesdk.R;
import tv.privara.frontstagesdk.cache.ResponseCache;
import tv.privara.frontstagesdk.cache.costs.OrderListByMonthCache;
import tv.privara.frontstagesdk.model.DetailOrderModel;
import tv.privara.frontstagesdk.tabs.Tab;
import tv.privara.frontstagesdk.tabs.TextTab;
import tv.privara.frontstagesdk.util.ExceptionWithErrorCode;
import tv.privara.frontstagesdk.util.GdxHelper;
import tv.privara.frontstagesdk.util.TextHelper;
import tv.privara.frontstagesdk.widget.DateListItem;
import tv.privara.frontstagesdk.widget.Spinner;
import tv.privara.frontstagesdk.widget.list.VerticalExpandableList;
import tv.privara.frontstagesdk.widget.list.adapter.LoupeListAdapter;
import tv.privara.frontstagesdk.widget.message.PopupMessage;
import tv.privara.frontstagesdk.widget.message.PopupMessageView;
import tv.privara.frontstagesdk.widget.message.PopupMessagesController;

public class CostsTab extends TextTab implements Tab, ResponseCache.Observer<List<DetailOrderModel>> {

    /**
     * Static, so every CostsTab shares it. onTabHide uses it to clear all error popups raised by
     * costs tabs.
     */
    private static final String ERROR_TAG = CostsTab.class.getSimpleName() + ":error";

    private PopupMessage mInformationMissingMessage;

    /**
     * One cache per month, taken from forMonth in the constructor and used until the tab is gone.
     */
    private final OrderListByMonthCache mCache;

    private VerticalExpandableList mCostsList;
    private Spinner mSpinner;

    public CostsTab(int month) {
        super(null, null);

        mInformationMissingMessage = PopupMessage.getBuilder()
                .setHeaderText(TextHelper.getUpperCaseString(R.string.error_information_is_missing))
                .setBodyText(TextHelper.getUpperCaseString(R.string.error_information_is_missing_description))
                .hideByClick(false)
                .build();

        mCache = OrderListByMonthCache.forMonth(month);

        // Sets one margin to the minimum popup height, which keeps room for a popup message beside
        // the text.
        mText.setMargin(0, 0, PopupMessageView.POPUP_MESSAGE_MINIMUM_HEIGHT, 0);
        mCostsList = new VerticalExpandableList(null);
        mCostsList.setDesiredSize(-1, -1);
        mCostsList.setAnimationListener(new DateListItem.AnimationListener(mCostsList));
        mCostsList.setVisibility(2);
        // The list starts hidden and is shown only after onNext receives a non-empty result.
        addActor(mCostsList);

        mSpinner = Spinner.createDefaultProgressBar(Spinner.SpinnerStyle.LARGE, false);
        addActor(mSpinner);
    }

    @Override
    public boolean keyDown(int keycode, int repeatCount) {
        // The list gets each key first; the tab's own handling runs only when the list does not
        // consume it.
        return GdxHelper.keyDown(mCostsList, keycode, repeatCount) || super.keyDown(keycode, repeatCount);
    }

    @Override
    public boolean keyUp(int keycode) {
        return GdxHelper.keyUp(mCostsList, keycode) || super.keyUp(keycode);
    }

    @Override
    public void onError(ExceptionWithErrorCode exception) {
        PopupMessagesController.show(exception, ERROR_TAG);
        mSpinner.setVisibility(2);
        mText.setVisibility(1);
    }

    @Override
    public void onNext(final List<DetailOrderModel> items) {
        mSpinner.setVisibility(2);

        // An empty result never builds an adapter; the user sees the missing-information popup
        // instead.
        if (!items.isEmpty()) {
            mCostsList.setAdapter(new LoupeListAdapter() {

                @Override
                public b_2 getExpandedActor(int position, b_2 cache) {
                    // The cache argument is ignored, so each expansion builds a new
                    // CostsListExtendedGroup.
                    return new CostsListExtendedGroup(items.get(position));
                }

                @Override
                public int getItemCount() {
                    return items.size();
                }

                @Override
                public boolean isExpandable(int position) {
                    // Every row can expand, so each one has detail content from getExpandedActor.
                    return true;
                }

                @Override
                public void onActorBind(int position, b_2 actor, boolean isExpanded) {
                    ((CostsListItem) actor).bind(items.get(position));
                }

                @Override
                public b_2 onActorCreate(int position, boolean isExpanded) {
                    return new CostsListItem(isExpanded);
                }
            });

            mCostsList.setVisibility(1);
        } else {
            showErrorInformationIsMissing();
        }
    }

    @Override
    public void onTabHide() {
        mCache.removeObserver(this);
        mSpinner.setVisibility(2);
        mCostsList.setVisibility(2);
        mText.setVisibility(1);
        // Both the missing-information popup and any tagged errors are removed, so messages from
        // this tab do not stay on screen after it hides.
        PopupMessagesController.hideSpecificMessage(mInformationMissingMessage);
        PopupMessagesController.hideAllTags(ERROR_TAG);
    }

    @Override
    public void onTabShown() {
    }

    public void showDetails() {
        // Resets, updates and then subscribes, in that order. A new observer added after each hide
        // receives the fresh result.
        mCache.reset();
        mCache.update();
        mCache.observeOnGdxThread(CostsTab.this);
        mSpinner.setVisibility(1);
        mText.setVisibility(2);
    }

    private void showErrorInformationIsMissing() {
        PopupMessagesController.show(mInformationMissingMessage);
        mText.setVisibility(1);
    }
}
