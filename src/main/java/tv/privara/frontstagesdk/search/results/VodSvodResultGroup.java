/*
 * Shows search results for VOD items as a poster list, with the active item's upper-cased name and
 * a row of two icons beneath it. setItems passes the VOD SVOD poster size to the base class, which
 * builds the layout and asks getAdditionalActor for the icon row, so mHDIcon and mPrIcon exist
 * only after setItems has run. On each active-item change, the icons are shown or hidden from the
 * item's isHD and prLevel values. A click detected by focus opens the asset screen for that item.
 * onLayout shifts the name when both icons are hidden.
 */
package tv.privara.frontstagesdk.search.results;

import com.badlogic.gdx.k.a.b_2;

import java.util.List;

import tv.privara.frontstagesdk.GLListener;
import tv.privara.frontstagesdk.R;
import tv.privara.frontstagesdk.model.VODShortItemModel;
import tv.privara.frontstagesdk.search.tabs.AbstractSearchResultExpandedGroup;
import tv.privara.frontstagesdk.util.MiscHelper;
import tv.privara.frontstagesdk.util.TextHelper;
import tv.privara.frontstagesdk.widget.ImageActor;
import tv.privara.frontstagesdk.widget.LinearGroup;
import tv.privara.frontstagesdk.widget.factrories.PosterAdapterFactory;
import tv.privara.frontstagesdk.widget.list.AbsList;
import tv.privara.frontstagesdk.widget.list.adapter.AbstractPosterAdapter;
import tv.privara.frontstagesdk.widget.list.adapter.ListAdapter;

public class VodSvodResultGroup extends AbstractSearchResultExpandedGroup<VODShortItemModel> {
    private ImageActor mHDIcon;
    private ImageActor mPrIcon;

    public VodSvodResultGroup(GLListener glListener) {
        super(glListener);
    }

    /**
     * Called from the base class init during setItems, and each call creates new icon actors and
     * stores them in the fields, so onActiveItemChanged and onLayout rely on setItems having been
     * called first.
     */
    @Override protected b_2 getAdditionalActor() {
        // Icons.
        LinearGroup icons = new LinearGroup(null);
        icons.setDesiredSize(-2, -2);
        icons.setBaseLineAligned(true);
        icons.setDividerSize(MiscHelper.getPixelDimen(R.dimen.default_components_margin));
        // Both icons use the same square size taken from the base class constant.
        int size = DETAILED_ICON_SIZE;
        mHDIcon = new ImageActor(null);
        mHDIcon.setDesiredSize(size, size);
        mHDIcon.setImageResource(R.drawable.hd_icon);
        MiscHelper.setColorFrom(mHDIcon.color, R.color.hd_icon_tint_color);
        mPrIcon = new ImageActor(null);
        mPrIcon.setDesiredSize(size, size);
        // No image is set here; the PR icon's picture is chosen per item in onActiveItemChanged.
        MiscHelper.setColorFrom(mPrIcon.color, R.color.pr_icon_tint_color);
        icons.addActor(mHDIcon);
        icons.addActor(mPrIcon);
        return icons;
    }

    @Override protected String getItemName(VODShortItemModel item) {
        return TextHelper.upperCaseString(item.getName());
    }

    @Override protected AbstractPosterAdapter<VODShortItemModel> getItemsAdapter(List<VODShortItemModel> items) {
        return PosterAdapterFactory.getVodSvodPosterAdapter(items);
    }

    @Override public void onActiveItemChanged(AbsList absList, ListAdapter<?> adapter,
            int lastActive, b_2 lastView, int current, b_2 newView) {
        // The base call sets the name text first, so only the icon state is handled here.
        super.onActiveItemChanged(absList, adapter, lastActive, lastView, current, newView);
        VODShortItemModel item = getItem(current);
        // A prLevel of -1 gets no PR image, and the visibility test on the next lines uses the
        // same -1 check, so the icon shows only after its image has been set.
        if (item.prLevel != -1) {
            MiscHelper.setPrIcon(mPrIcon, item);
        }
        mPrIcon.setVisibility(item.prLevel != -1 ? 1 : 3);
        mHDIcon.setVisibility(item.isHD == 1 ? 1 : 3);
    }

    @Override public boolean onItemClickListener(
            AbsList absList, ListAdapter<?> adapter, boolean detectedByFocus, int position, b_2 newView) {
        if (detectedByFocus) {
            VODShortItemModel item = getItem(position);
            // Only focus-detected clicks open the asset screen; the return value still comes from
            // the base class, which returns false.
            mGLListener.startScreen(GLListener.getScreenFactory().createAssetScreenIntent(item, true));
        }
        return super.onItemClickListener(absList, adapter, detectedByFocus, position, newView);
    }

    @Override public void onLayout(int width, int height) {
        super.onLayout(width, height);
        // Move name down if there are no icons.
        if (!mPrIcon.isVisible() && !mHDIcon.isVisible()) {
            // For example, a PR icon measured at 32 high lowers y by 16; the PR icon's height is
            // used even though both icons are hidden.
            mItemName.y -= mPrIcon.getMeasuredHeight() / 2;
        }
    }

    @Override public void setItems(List<VODShortItemModel> items) {
        // The VOD SVOD poster width and height size both the list container and the focus
        // decorator in the base init.
        setItems(items, PosterAdapterFactory.VOD_SVOD_POSTER_WIDTH, PosterAdapterFactory.VOD_SVOD_POSTER_HEIGHT);
    }

}
