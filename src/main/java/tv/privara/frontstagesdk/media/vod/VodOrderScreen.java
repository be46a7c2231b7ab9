/*
 * A screen that lists the rental price options for one VOD item and starts playback when the user
 * selects one. Each row shows the rental period in hours, a quality label when one is known, and
 * the price. The item comes from a ScreenConfigurator. onCreate copies the item's pricing list
 * reference into mPrices, which the adapter reads. The list is hidden while the user's household
 * is inactive: onCreate checks silently, and onShowView checks again and shows a popup. onMeasure
 * gives the list whatever height is left below the name labels.
 */
package tv.privara.frontstagesdk.media.vod;

import android.view.Gravity;

import com.badlogic.gdx.k.a.b_2;
import com.badlogic.gdx.k.a.l.a_2;

import java.util.ArrayList;

import tv.privara.frontstagesdk.AbstractScreen;
import tv.privara.frontstagesdk.GLIntent;
import tv.privara.frontstagesdk.GLListener;
import tv.privara.frontstagesdk.R;
import tv.privara.frontstagesdk.TheApplication;
import tv.privara.frontstagesdk.cache.RecommendationTracker;
import tv.privara.frontstagesdk.cache.RecommendationsCache;
import tv.privara.frontstagesdk.media.common.ContentLabelsGroup;
import tv.privara.frontstagesdk.model.PricingMatrix;
import tv.privara.frontstagesdk.model.VODItemModel;
import tv.privara.frontstagesdk.util.GdxHelper;
import tv.privara.frontstagesdk.util.MiscHelper;
import tv.privara.frontstagesdk.util.TextHelper;
import tv.privara.frontstagesdk.widget.TextActor;
import tv.privara.frontstagesdk.widget.list.AbsList;
import tv.privara.frontstagesdk.widget.list.VerticalExpandableList;
import tv.privara.frontstagesdk.widget.list.adapter.ExpandableLoupeListAdapter;
import tv.privara.frontstagesdk.widget.list.adapter.LoupeListAdapter;
import tv.privara.frontstagesdk.widget.message.PopupMessage;
import tv.privara.frontstagesdk.widget.message.PopupMessagesController;
import tv.privara.frontstagesdk.widget.popupcontrols.popups.SpinnerPopup;

public class VodOrderScreen extends AbstractScreen implements VerticalExpandableList.ExpandableItemClickListener {
    private static final int LEFT_RIGHT_MARGIN = MiscHelper.getPixelDimen(R.dimen.vod_asset_tab_content_left_right_margin);

    /**
     * Only dismissed when the screen is hidden; nothing here shows it.
     */
    private SpinnerPopup mSpinnerPopup = new SpinnerPopup();
    private VerticalExpandableList mPricesList;
    private VODItemModel mVodItem;
    /**
     * This is the same list object as mVodItem.pricingMatrixList, not a copy. The adapter indexes
     * into it, so onCreate must set it before the list asks for any items.
     */
    private ArrayList<PricingMatrix> mPrices;
    private ContentLabelsGroup mVodName;

    /**
     * Every row is fully built and styled in onActorCreate, including the active colour and bold
     * font chosen from activeState. onActorBind is empty, so nothing is updated on bind.
     */
    private LoupeListAdapter mPriceAdapter = new LoupeListAdapter() {
        @Override
        public int getItemCount() {
            return mPrices.size();
        }

        @Override
        public b_2 onActorCreate(int position, boolean activeState) {
            // A row holds two or three text actors, in this order: the rental period at the left,
            // an optional quality in the centre, and the price at the right.
            a_2 container = new a_2(null);
            // -1: match parent, -2: wrap content
            container.setDesiredSize(-1, -2);
            container.setLayoutWithGravity(true);
            container.setMargin(LEFT_RIGHT_MARGIN, LEFT_RIGHT_MARGIN, 0, 0);

            TextActor quality = new TextActor(null);
            quality.setDesiredSize(-2, MiscHelper.getPixelDimen(R.dimen.default_list_item_height));
            quality.setMinimumSize(0, MiscHelper.getTouchMinSize());
            // 3: left
            quality.setGravity(Gravity.LEFT);
            quality.setAlignment(TextActor.VAlignment.CENTER);
            quality.setResourceFontSize(R.dimen.default_list_item_font_size);
            quality.setColor(activeState ? MiscHelper.colorFrom(R.color.active_color) : MiscHelper.colorFrom(R.color.non_active_color));
            quality.setFontStyle(activeState ? TextActor.FontStyle.BOLD : TextActor.FontStyle.BOOK);
            // Shows the hours plural form for rentalPeriod. For example, a rentalPeriod of 48
            // yields the plural string for 48 hours.
            quality.setText(TextHelper.getPlural(R.plurals.common_plurals_hours_amount, mPrices.get(position).rentalPeriod));
            container.addActor(quality);

            PricingMatrix.Quality qualityFromMatrix = mPrices.get(position).getQuality();
            // A null or ANY quality names no specific quality. The centre label is then skipped
            // and the row has only the period and the price.
            if (qualityFromMatrix != null && qualityFromMatrix != PricingMatrix.Quality.ANY) {
                // The quality variable is reused for each new label; every actor is added to the
                // container before the variable is reassigned.
                quality = new TextActor(null);
                quality.setDesiredSize(-2, MiscHelper.getPixelDimen(R.dimen.default_list_item_height));
                quality.setMinimumSize(0, MiscHelper.getTouchMinSize());
                // 17: center
                quality.setGravity(Gravity.CENTER);
                quality.setAlignment(TextActor.VAlignment.CENTER);
                quality.setResourceFontSize(R.dimen.default_list_item_font_size);
                quality.setColor(activeState ? MiscHelper.colorFrom(R.color.active_color) : MiscHelper.colorFrom(R.color.non_active_color));
                quality.setFontStyle(activeState ? TextActor.FontStyle.BOLD : TextActor.FontStyle.BOOK);
                quality.setText(mPrices.get(position).getQuality().toString());
                container.addActor(quality);
            }

            quality = new TextActor(null);
            quality.setDesiredSize(-2, MiscHelper.getPixelDimen(R.dimen.default_list_item_height));
            quality.setMinimumSize(0, MiscHelper.getTouchMinSize());
            // 5: right
            quality.setGravity(Gravity.RIGHT);
            quality.setAlignment(TextActor.VAlignment.CENTER);
            quality.setResourceFontSize(R.dimen.default_list_item_font_size);
            quality.setColor(activeState ? MiscHelper.colorFrom(R.color.active_color) : MiscHelper.colorFrom(R.color.non_active_color));
            quality.setFontStyle(activeState ? TextActor.FontStyle.BOLD : TextActor.FontStyle.BOOK);
            quality.setText(TextHelper.getPriceWithCurrency(mPrices.get(position).price));
            container.addActor(quality);

            return container;
        }

        @Override
        public void onActorBind(int position, b_2 view, boolean activeState) {
        }
    };

    /**
     * Callers create a configurator here and set the VOD item on it. getScreenConfiguration casts
     * to this type.
     */
    public static ScreenConfigurator getConfigurator() {
        return new ScreenConfigurator();
    }

    @Override
    protected ScreenConfigurator getScreenConfiguration() {
        // The cast assumes the screen was configured with this class's ScreenConfigurator; any
        // other type throws ClassCastException.
        return (ScreenConfigurator) super.getScreenConfiguration();
    }

    public VodOrderScreen(GLListener glListener) {
        super(glListener);
    }

    @Override
    public boolean keyDown(int keycode, int repeats) {
        // Keys go to the price list first. The screen handles them only when the list does not
        // consume them.
        return GdxHelper.keyDown(mPricesList, keycode, repeats) || super.keyDown(keycode, repeats);
    }

    @Override
    public boolean keyUp(int keycode) {
        return GdxHelper.keyUp(mPricesList, keycode) || super.keyUp(keycode);
    }

    @Override
    public void onCreate(GLIntent intent) {
        super.onCreate(intent);

        setHubButton(true);
        setQuickChannelButton(true);

        // getVODItem must return a non-null item here, because its pricingMatrixList is read on
        // the next line.
        mVodItem = getScreenConfiguration().getVODItem();
        mPrices = mVodItem.pricingMatrixList;
        mVodName = ContentLabelsGroup.inside(this);
        mVodName.addVodName(mVodItem);

        mPricesList = new VerticalExpandableList(null);
        // Height is set in onMeasure
        mPricesList.setDesiredSize(-1, 0);
        mPricesList.setActiveItemTouchable(false);
        mPricesList.setExpandableItemClickListener(this);
        mPricesList.setAdapter(mPriceAdapter);
        addActor(mPricesList);

        // This must run after mPricesList is created, since the check sets its visibility. It
        // passes false so no popup appears at creation.
        checkHouseholdStatus(false);
    }

    @Override
    public boolean onExpandableItemClickListener(AbsList listView, ExpandableLoupeListAdapter adapter, boolean isSelected, int position, b_2 clickedView, b_2 descriptionView) {
        // Only clicks that report isSelected start playback; all others are ignored. The method
        // returns false in every case.
        if (isSelected) {
            PricingMatrix pricingMatrix = mPrices.get(position);

            RecommendationTracker tracker = RecommendationsCache.getInstance().getTracker();
            // A rental is reported to the recommendation tracker only when this item counts as
            // recommended.
            if (tracker.isRecommended(mVodItem))
                tracker.trackRent(mVodItem.id);

            // Starts playback of the item with the pricing entry at the clicked position.
            getGlListener().getWatchingController().playMovie(mVodItem, pricingMatrix, true);
        }

        return false;
    }

    @Override
    public void onMeasure(int widgetWidth, int widgetHeight) {
        super.onMeasure(widgetWidth, widgetHeight);
        // The list keeps its measured width, and its height is the screen height minus the name
        // group's height and top margin. For example, 1080 - 200 - 40 = 840 pixels.
        mPricesList.setSize(mPricesList.getMeasuredWidth(), getMeasuredHeight() - mVodName.getMeasuredHeight() - mVodName.getTopMargin());
    }

    @Override
    public void onHideView() {
        super.onHideView();
        mSpinnerPopup.dismiss();
    }

    @Override
    public void onShowView() {
        super.onShowView();
        // Rechecks the household each time the screen appears and shows the suspended-service
        // popup if it is inactive.
        checkHouseholdStatus(true);
    }

    private void checkHouseholdStatus(boolean showErrorMessage) {
        // An inactive household hides the price list so no rental can be chosen. The message is
        // shown only when showErrorMessage is true.
        if (!TheApplication.getAuthManager().getUser().isHouseholdActive()) {
            // 3: gone
            mPricesList.setVisibility(3);

            if (showErrorMessage) {
                PopupMessagesController.show(TextHelper.getString(R.string.rent_impossible_service_suspended_hint_header),
                        TextHelper.getString(R.string.rent_impossible_service_suspended_hint_body),
                        PopupMessage.PopupType.SCREEN,
                        false);
            }

        } else {
            // 1: visible
            mPricesList.setVisibility(1);
        }
    }

    public static class ScreenConfigurator implements AbstractScreen.ScreenConfigurator {
        private VODItemModel mVODItem;

        public VODItemModel getVODItem() {
            return mVODItem;
        }

        /**
         * Returns this so the call can be chained after getConfigurator().
         */
        public ScreenConfigurator setVODItem(VODItemModel vodItem) {
            mVODItem = vodItem;
            return this;
        }
    }
}
