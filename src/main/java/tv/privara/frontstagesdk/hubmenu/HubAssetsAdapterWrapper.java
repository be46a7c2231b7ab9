/*
 * Builds list actors for a row that mixes hub assets. Items of type HubItem are drawn here as
 * bordered icon tiles with two title lines. Every other item's actor comes from a
 * HubRecommendationPosterAdapter, which is built at construction from the Recommendation-typed
 * items. Active-state changes are forwarded to that poster adapter for indices below its item
 * count. Indices at or past that count get their colour and title font switched here instead. The
 * poster adapter is indexed by position within the filtered recommendation list, so the two
 * adapters line up only when recommendations take the leading positions of the items list.
 */
package tv.privara.frontstagesdk.hubmenu;

import android.graphics.Bitmap;

import com.badlogic.gdx.graphics.g2d.a_2;
import com.badlogic.gdx.k.a.b_2;

import java.util.ArrayList;
import java.util.List;

import tv.privara.frontstagesdk.R;
import tv.privara.frontstagesdk.cache.BitmapCache;
import tv.privara.frontstagesdk.cache.hub.HubAssetItemModel;
import tv.privara.frontstagesdk.cache.hub.HubItemModel;
import tv.privara.frontstagesdk.model.Recommendation;
import tv.privara.frontstagesdk.util.MiscHelper;
import tv.privara.frontstagesdk.widget.ImageActor;
import tv.privara.frontstagesdk.widget.LinearGroup;
import tv.privara.frontstagesdk.widget.RectangleShape;
import tv.privara.frontstagesdk.widget.TextActor;
import tv.privara.frontstagesdk.widget.factrories.PosterAdapterFactory;
import tv.privara.frontstagesdk.widget.factrories.TextFactory;
import tv.privara.frontstagesdk.widget.list.adapter.ListAdapter;

/**
 * Adapter over {@link tv.privara.frontstagesdk.cache.hub.HubAssetItemModel} items; recommendation items
 * are delegated to a poster adapter, hub items are drawn as bordered icon tiles.
 */
public class HubAssetsAdapterWrapper extends ListAdapter<HubAssetItemModel> {
    /**
     * Threshold compared against the poster width. It decides between regular and small icon
     * resources, and whether the icon bitmap is scaled.
     */
    private static final int SMALL_ICON_SIZE = 170;
    /**
     * Pixel thickness of each of the four border strips drawn around a HubItem tile.
     */
    private static final int BORDER_THICKNESS = MiscHelper.getPixelDimen(R.dimen.hub_special_border_thickness);

    /**
     * Kept by reference, so getItem and getItemCount read the caller's list directly.
     */
    private List<HubAssetItemModel> mItems;
    private ListAdapter mHubAssetItemModelAdapter;

    public HubAssetsAdapterWrapper(List<HubAssetItemModel> items) {
        super();
        mItems = items;
        mHubAssetItemModelAdapter = new HubRecommendationPosterAdapter(extractRecommendations(items));
    }

    /**
     * Keeps the input order and returns an empty list when no item is of type Recommendation.
     */
    private static List<Recommendation> extractRecommendations(List<HubAssetItemModel> items) {
        List<Recommendation> recs = new ArrayList<Recommendation>();
        for (HubAssetItemModel hubAssetItemModel : items) {
            if (hubAssetItemModel.getType() == HubAssetItemModel.Type.Recommendation) {
                recs.add(hubAssetItemModel.getRecommendation());
            }
        }
        return recs;
    }

    /**
     * Looks up a child by tag. The tags used are the ones given to the two title lines when a tile
     * is built.
     */
    private TextActor findTextActor(b_2 parent, String tag) {
        return (TextActor) ((com.badlogic.gdx.k.a.e) parent).findActor(tag);
    }

    @Override
    public b_2 getActor(int index, b_2 convertView) {
        // A tile is built only when convertView is null; a passed-in convertView is returned
        // unchanged.
        if (getItem(index).getType() == HubAssetItemModel.Type.HubItem) {
            if (convertView == null) {
                convertView = new LinearGroup(null) {
                    private RectangleShape mBorderLine = new RectangleShape(null);

                    @Override
                    public void draw(a_2 batch, float parentAlpha) {
                        // The children are drawn first by super.draw, then the four border strips
                        // are drawn on top of them.
                        super.draw(batch, parentAlpha);

                        mBorderLine.color.d(color);

                        //left
                        mBorderLine.setSize(BORDER_THICKNESS, getMeasuredHeight() - BORDER_THICKNESS);
                        mBorderLine.setPosition(getLeft(), getBottom() + BORDER_THICKNESS);
                        mBorderLine.draw(batch , parentAlpha);

                        //top
                        mBorderLine.setSize(getMeasuredWidth() - BORDER_THICKNESS, BORDER_THICKNESS);
                        mBorderLine.setPosition(getLeft() + BORDER_THICKNESS, getTop() - BORDER_THICKNESS);
                        mBorderLine.draw(batch , parentAlpha);

                        //right
                        mBorderLine.setSize(BORDER_THICKNESS, getMeasuredHeight() - BORDER_THICKNESS);
                        mBorderLine.setPosition(getRight() - BORDER_THICKNESS, getBottom());
                        mBorderLine.draw(batch , parentAlpha);

                        //bottom
                        mBorderLine.setSize(getMeasuredWidth() - BORDER_THICKNESS, BORDER_THICKNESS);
                        mBorderLine.setPosition(getLeft(), getBottom());
                        mBorderLine.draw(batch , parentAlpha);
                    }

                    @Override
                    protected void drawChildren(a_2 batch, float parentAlpha) {
                        for (int i = 0; i < children.size(); i++) {
                            children.get(i).color.d(color);
                        }
                        super.drawChildren(batch, parentAlpha);
                    }
                };
                convertView.touchable = false;
                // vertical
                ((LinearGroup)convertView).setOrientation(1);
                ((LinearGroup)convertView).setBaseLineAligned(true);
                // Sized like a recommendation poster, so HubItem tiles and posters line up in the
                // same horizontal list.
                convertView.setDesiredSize(HubRecommendationPosterAdapter.VOD_POSTER_WIDTH, HubRecommendationPosterAdapter.POSTER_HEIGHT);
                // Spacer of height PADDING placed above the icon; a width of -1 matches the parent
                // width.
                b_2 tmpActor = new com.badlogic.gdx.k.a.l.a_2(null);
                tmpActor.setDesiredSize(-1, HubRecommendationPosterAdapter.PADDING);
                ((LinearGroup)convertView).addActor(tmpActor);

                ImageActor imageActor = new ImageActor(null);
                // The icon gets whatever poster height is left after two title-line heights and
                // twice PADDING.
                imageActor.setDesiredSize(-1, HubRecommendationPosterAdapter.POSTER_HEIGHT - TextFactory.HUB_POSTER_VIDEO_NAME_HEIGHT * 2 - HubRecommendationPosterAdapter.PADDING * 2);
                setHubIconBitmap(imageActor, getItem(index).getHubItemModel());
                ((LinearGroup)convertView).addActor(imageActor);
                // The tags name_1 and name_2 are what onActiveChanged looks up. Renaming them here
                // without changing them there would break the bold and book font switching.
                b_2 actor = TextFactory.createHubPosterVideoName("name_1");
                ((LinearGroup)convertView).addActor(actor);
                actor = TextFactory.createHubPosterVideoName("name_2");
                ((LinearGroup)convertView).addActor(actor);
                TextFactory.updateHubPosterVideoName((LinearGroup)convertView, getItem(index).getHubItemModel().getTitle());
            }
        } else {
            // All non-HubItem items are delegated with the same index and convertView.
            convertView = mHubAssetItemModelAdapter.getActor(index, convertView);
        }
        return convertView;
    }

    public HubAssetItemModel getItem(int index) {
        return mItems.get(index);
    }

    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public boolean onActiveChanged(int oldIndex, b_2 oldActor, int newIndex, b_2 newActor) {
        // Example with 3 recommendations and a move from index 1 to index 4. The poster adapter
        // receives (1, oldActor, 4, null). The tile at index 4 then gets the active colour and
        // bold titles here.
        boolean newIndexInIAdapter = newIndex < mHubAssetItemModelAdapter.getItemCount();
        boolean oldIndexInIAdapter = oldIndex < mHubAssetItemModelAdapter.getItemCount();
        // The poster adapter is always notified. Any actor whose index lies outside its range is
        // replaced with null.
        mHubAssetItemModelAdapter.onActiveChanged(oldIndex, oldIndexInIAdapter ? oldActor : null, newIndex, newIndexInIAdapter ? newActor : null);

        if (!newIndexInIAdapter && newActor != null) {
            MiscHelper.setColorFrom(newActor.color, R.color.active_color);
            findTextActor(newActor, "name_1").setFontStyle(TextActor.FontStyle.BOLD);
            findTextActor(newActor, "name_2").setFontStyle(TextActor.FontStyle.BOLD);
        }
        if (!oldIndexInIAdapter && oldActor != null) {
            MiscHelper.setColorFrom(oldActor.color, R.color.non_active_color);
            findTextActor(oldActor, "name_1").setFontStyle(TextActor.FontStyle.BOOK);
            findTextActor(oldActor, "name_2").setFontStyle(TextActor.FontStyle.BOOK);
        }
        return super.onActiveChanged(oldIndex, oldActor, newIndex, newActor);
    }

    private static void setHubIconBitmap(ImageActor imageActor, HubItemModel hubItemModel) {
        // The variable iconSize holds a resource id. The regular icon is used only when the poster
        // width exceeds SMALL_ICON_SIZE; otherwise the small icon is used.
        int iconSize = HubRecommendationPosterAdapter.VOD_POSTER_WIDTH > SMALL_ICON_SIZE ? hubItemModel.getIconResId() : hubItemModel.getSmallIconResId();
        // Only a width exactly equal to SMALL_ICON_SIZE loads the bitmap unscaled. Any other width
        // scales it to VOD_SVOD_POSTER_HEIGHT, and both paths use an alpha-only config.
        Bitmap bmp = HubRecommendationPosterAdapter.VOD_POSTER_WIDTH == SMALL_ICON_SIZE ?
                BitmapCache.getBitmapFromResource(iconSize, Bitmap.Config.ALPHA_8) :
                BitmapCache.getScaledBitmapFromResourceWithHeight(iconSize, PosterAdapterFactory.VOD_SVOD_POSTER_HEIGHT, Bitmap.Config.ALPHA_8);
        // If the cache yields no bitmap, the image falls back to loading the resource id directly.
        if (bmp != null) {
            imageActor.setImageBitmap(bmp);
        } else {
            imageActor.setImageResource(iconSize);
        }
    }
}
