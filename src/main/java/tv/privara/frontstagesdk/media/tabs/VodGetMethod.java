/*
 * Builds the detail tab for one VOD item: a poster loaded through Picasso, two decorator lines, a
 * country/year row, a scrollable column of label/value rows, a duration text and
 * parental-rating/HD icons. The constructor creates and configures every child and adds them all
 * to one inner group, and onLayout later anchors each child to the poster or to a decorator line.
 * A poster click, or a key release that passes p.B, sends the item and the constructor's canPlay
 * flag to the listener set through setPosterClickListener, if one is set. Key presses that pass
 * p.v go to the scroll group first.
 */
package tv.privara.frontstagesdk.media.tabs;

import android.text.TextUtils;
import android.view.Gravity;

import com.badlogic.gdx.backends.android.p;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.k.a.b_2;
import com.badlogic.gdx.k.a.l.a_2;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import tv.privara.frontstagesdk.GLListener;
import tv.privara.frontstagesdk.R;
import tv.privara.frontstagesdk.TheApplication;
import tv.privara.frontstagesdk.requests.GetResourceRequest;
import tv.privara.frontstagesdk.cache.BitmapCache;
import tv.privara.frontstagesdk.cache.vod.VodServices;
import tv.privara.frontstagesdk.cache.vod.services.AbstractVodService;
import tv.privara.frontstagesdk.model.VODItemModel;
import tv.privara.frontstagesdk.tabs.Tab;
import tv.privara.frontstagesdk.util.GdxHelper;
import tv.privara.frontstagesdk.util.MiscHelper;
import tv.privara.frontstagesdk.util.TextHelper;
import tv.privara.frontstagesdk.widget.ImageActor;
import tv.privara.frontstagesdk.widget.LinearGroup;
import tv.privara.frontstagesdk.widget.RectangleShape;
import tv.privara.frontstagesdk.widget.ScrollGroup;
import tv.privara.frontstagesdk.widget.TextActor;
import tv.privara.frontstagesdk.widget.WebImage;

/**
 * The Tab callbacks are empty, so showing or hiding this tab changes nothing here; all content is
 * fixed when the object is constructed.
 */
public class VodGetMethod extends a_2 implements Tab {

    /**
     * The poster size is used three times: for the widget size, for the Picasso resize target, and
     * to work out how much width is left for the scroll area.
     */
    private static final int POSTER_WIDTH = MiscHelper.getPixelDimen(R.dimen.narrow_frame_poster_large_width);
    private static final int POSTER_HEIGHT = MiscHelper.getPixelDimen(R.dimen.narrow_frame_poster_large_height);

    private static final int LEFT_RIGHT_MARGIN = MiscHelper.getPixelDimen(R.dimen.vod_asset_tab_content_left_right_margin);

    private static final int TOP_BOTTON_MARGIN = MiscHelper.getPixelDimen(R.dimen.vod_asset_tab_content_top_bottom_margin);

    private static final int DEFAULT_MARGIN = MiscHelper.getPixelDimen(R.dimen.default_components_margin);

    private static final int DEFAULT_DOUBLE_MARGIN = MiscHelper.getPixelDimen(R.dimen.default_double_components_margin);

    private static final int ADDITIONAL_INFO_ICON_SIZE = MiscHelper.getPixelDimen(R.dimen.vod_asset_rent_icon_size);

    private static final int ON_POSTER_ICON_SIZE = MiscHelper.getPixelDimen(R.dimen.vod_asset_rent_on_poster_icon_size);

    public enum GetType {
        RENT,
        SHOW,
        TRAILER
    }

    /**
     * isPlayRequest receives the canPlay value given to the constructor, so the receiver can tell
     * a play request from a purchase request.
     */
    public interface PosterClickListener {

        void onPosterClicked(VODItemModel vodItem, boolean isPlayRequest);

    }

    /**
     * Read by the constructor, by updateIcons and later by the poster click callback, so it must
     * stay the same item for the life of the tab.
     */
    private VODItemModel mVODItem;

    private a_2 mMainGroup;
    private RectangleShape mTopDecoratorLine;
    private WebImage mPoster;
    private RectangleShape mBottomDecoratorLine;
    private ImageActor mOnPosterIcon;
    private InfoItem mCountryYear;
    private ScrollGroup mScrollView;
    private LinearGroup mInfoGroup;

    private TextActor mAdditionalInfo;
    private LinearGroup mIcons;
    private ImageActor mPRImage;
    private ImageActor mHDImage;

    /**
     * May stay null; the click callback and keyUp read this field at click time, so a listener set
     * after construction still takes effect, and poster clicks do nothing until one is set.
     */
    private PosterClickListener mPosterClickListener;


    /**
     * canPlay picks the overlay icon and is passed on to the click listener, isTrailer picks
     * trailer duration over full duration, and glListener's width sizes the scroll area.
     */
    public VodGetMethod(VODItemModel vodItem, boolean canPlay, final GLListener glListener, boolean isTrailer) {
        super(null);
        setLayoutWithGravity(true);
        setDesiredSize(-1, -1);

        mVODItem = vodItem;

        mMainGroup = new a_2(null);
        mMainGroup.setDesiredSize(-1, -1);
        mMainGroup.setLayoutWithGravity(true);
        mMainGroup.setMargin(LEFT_RIGHT_MARGIN, LEFT_RIGHT_MARGIN, 0, 0);

        mTopDecoratorLine = new RectangleShape(null);
        mTopDecoratorLine.setDesiredSize(-1, MiscHelper.getPixelDimen(R.dimen.focus_line_height));
        mTopDecoratorLine.setMargin(0, 0, DEFAULT_MARGIN, 0);

        mPoster = new WebImage(null);
        mPoster.touchable = true;
        mPoster.setDesiredSize(POSTER_WIDTH, POSTER_HEIGHT);
        mPoster.setScaleType(ImageActor.ScaleType.CENTER_CROP);
        mPoster.setGravity(Gravity.CENTER_VERTICAL);
        mPoster.setMargin(0, 0, DEFAULT_DOUBLE_MARGIN, 0);
        // Picasso resizes to the poster size with onlyScaleDown, so smaller source images are not
        // enlarged, and centerCrop matches the widget's CENTER_CROP scale type.
        RequestCreator posterCreator = TheApplication.getPicasso().load(GetResourceRequest.resolveUrl(mVODItem.srcImgFile));
        posterCreator.resize(POSTER_WIDTH, POSTER_HEIGHT);
        posterCreator.onlyScaleDown();
        posterCreator.centerCrop();
        posterCreator.into(mPoster);
        // The same listener is called by keyUp, so touch and key activation take one path.
        mPoster.setActorClickListener(new b_2.b_3() {

            @Override
            public void onActorClicked(b_2 actor) {
                if (mPosterClickListener != null) {
                    mPosterClickListener.onPosterClicked(mVODItem, canPlay);
                }
            }

        });

        // Only the bottom line gets the active colour; the top line keeps the RectangleShape
        // default.
        mBottomDecoratorLine = new RectangleShape(null);
        mBottomDecoratorLine.setDesiredSize(-1, MiscHelper.getPixelDimen(R.dimen.focus_line_height));
        mBottomDecoratorLine.setMargin(0, 0, 0, DEFAULT_MARGIN);
        mBottomDecoratorLine.setColor(MiscHelper.colorFrom(R.color.active_color));

        mOnPosterIcon = new ImageActor(null);
        mOnPosterIcon.touchable = false;
        mOnPosterIcon.setDesiredSize(ON_POSTER_ICON_SIZE, ON_POSTER_ICON_SIZE);
        // A playable item shows the play overlay; otherwise the buy icon is shown.
        mOnPosterIcon.setImageResource(canPlay ? R.drawable.large_poster_play_icon : R.drawable.buy_icon);

        mCountryYear = new InfoItem(null);
        // The year goes through String.valueOf before upper-casing, so a numeric year is shown as
        // its decimal digits.
        mCountryYear.setInfo(TextHelper.upperCaseString(mVODItem.country), TextHelper.upperCaseString(String.valueOf(mVODItem.year)));

        mScrollView = new ScrollGroup(null);
        mScrollView.setMargin(MiscHelper.getPixelDimen(R.dimen.vod_asset_rent_info_left_margin), 0, 0, 0);

        // The scroll area fills the row beside the poster: for a width of 1920, margin 40, poster
        // width 300 and scroll left margin 20, the result is 1920 - 80 - 300 - 20 = 1520. The
        // height is fixed to the poster height, so longer info has to scroll.
        int actorWidth = glListener.getWidth() - LEFT_RIGHT_MARGIN * 2 - POSTER_WIDTH - mScrollView.getLeftMargin();
        mScrollView.setDesiredSize(actorWidth, POSTER_HEIGHT);

        mInfoGroup = new LinearGroup(null);
        mInfoGroup.setDesiredSize(-1, -2);
        mInfoGroup.setOrientation(1);
        mInfoGroup.setDividerSize(DEFAULT_MARGIN);
        mInfoGroup.setGravity(Gravity.TOP);
        mScrollView.setContent(mInfoGroup);

        // The content-provider row is added only when a service is found for the item and its
        // service info allows it; the director and actor rows are always added, even when their
        // text is empty.
        AbstractVodService service = VodServices.getInstance().getVodService(mVODItem);
        if(service != null && service.getServiceInfo().isShowContentProvider()) {
            setInfo(TextHelper.getString(R.string.vod_content_provider), TextHelper.upperCaseString(mVODItem.contentProvider));
        }
        setInfo(TextHelper.getString(R.string.vod_director), TextHelper.upperCaseString(splitAndCombineDirectors(mVODItem)));
        setInfo(TextHelper.getString(R.string.vod_actor), TextHelper.upperCaseString(combineActors(mVODItem)));

        mAdditionalInfo = new TextActor(null);
        mAdditionalInfo.setDesiredSize(-2, -2);
        mAdditionalInfo.setGravity(Gravity.CENTER_HORIZONTAL);
        mAdditionalInfo.setMargin(0, 0, 0, DEFAULT_MARGIN);
        mAdditionalInfo.setFontStyle(TextActor.FontStyle.BOOK);
        mAdditionalInfo.setResourceFontSize(R.dimen.vod_asset_rent_info_font_size);
        mAdditionalInfo.setText(TextHelper.upperCaseString(isTrailer ? mVODItem.formatTrailerDuration() : mVODItem.formatDuration()));

        mIcons = new LinearGroup(null);
        mIcons.setDesiredSize(-2, -2);
        mIcons.setBaseLineAligned(true);
        mIcons.setGravity(Gravity.RIGHT);
        mIcons.setDividerSize(DEFAULT_MARGIN);
        mIcons.setMargin(0, 0, 0, DEFAULT_MARGIN);

        mPRImage = new ImageActor(null);
        mPRImage.setDesiredSize(ADDITIONAL_INFO_ICON_SIZE, ADDITIONAL_INFO_ICON_SIZE);
        MiscHelper.setColorFrom(mPRImage.color, R.color.pr_icon_tint_color);
        // This is only a starting state; updateIcons below sets the real visibility from the item.
        mPRImage.setVisibility(2);
        mIcons.addActor(mPRImage);

        mHDImage = new ImageActor(null);
        mHDImage.setDesiredSize(ADDITIONAL_INFO_ICON_SIZE, ADDITIONAL_INFO_ICON_SIZE);
        MiscHelper.setColorFrom(mHDImage.color, R.color.hd_icon_tint_color);
        mHDImage.setVisibility(2);
        mIcons.addActor(mHDImage);

        // Must run after both icons exist, since it sets their image, visibility and layout.
        updateIcons();

        addActor(mMainGroup);
        mMainGroup.addActor(mPoster);
        mMainGroup.addActor(mTopDecoratorLine);
        mMainGroup.addActor(mBottomDecoratorLine);
        // The play/buy overlay is added only on devices where TheApplication.isStb() is false.
        if(!TheApplication.isStb()) {
            mMainGroup.addActor(mOnPosterIcon);
        }
        mMainGroup.addActor(mCountryYear);
        mMainGroup.addActor(mScrollView);
        mMainGroup.addActor(mAdditionalInfo);
        mMainGroup.addActor(mIcons);
        
    }

    /**
     * Joins mainActorList one name per line. For ["A", "B"] the builder holds "A\nB\n" and the
     * last newline is deleted, giving "A\nB". A null item, null list or empty list gives "", and a
     * null entry is appended by StringBuilder as "null".
     */
    private String combineActors(VODItemModel vodItem) {
        String result = "";
        if(vodItem != null && vodItem.mainActorList != null && vodItem.mainActorList.length > 0) {
            StringBuilder data = new StringBuilder();
            for (String actor : vodItem.mainActorList) {
                data.append(actor).append('\n');
            }
            data.deleteCharAt(data.length() - 1);
            result = data.toString();
        }

        return result;
    }

    /**
     * Creates a new row on each call and appends it to mInfoGroup, so rows appear in call order;
     * mInfoGroup must already exist.
     */
    private void setInfo(String left, String right) {
        InfoItem item = new InfoItem(null);
        item.setInfo(left, right);
        mInfoGroup.addActor(item);
    }

    /**
     * Puts each comma-separated director on its own line. "A, B" splits into "A" and " B", each is
     * trimmed, and the result is "A\nB". With only one element the original text is returned
     * untrimmed; for "A," split drops the trailing empty string, leaving one element, so "A," is
     * returned unchanged. A null item or empty director gives "".
     */
    private String splitAndCombineDirectors(VODItemModel vodItem) {
        String result = "";
        if(vodItem != null && !TextUtils.isEmpty(vodItem.director)) {
            String[] directors = vodItem.director.split(",");
            if(directors.length > 1) {
                StringBuilder resultBuilder = new StringBuilder();

                for (String director : directors) {
                    resultBuilder.append(director.trim()).append('\n');
                }
                resultBuilder.deleteCharAt(resultBuilder.length() - 1);
                result = resultBuilder.toString();
            } else {
                result = vodItem.director;
            }
        }
        return result;
    }

    /**
     * The PR drawable comes from BitmapCache by prLevel and its visibility depends on whether
     * prLevel is -1; the HD icon's visibility depends on whether isHD equals 1. Each icon requests
     * layout after its change.
     */
    private void updateIcons() {

        mPRImage.setImageResource(BitmapCache.getPrLevelDrawable(mVODItem.prLevel));
        mPRImage.setVisibility(mVODItem.prLevel != -1 ? 1 : 2);
        mPRImage.requestLayout();

        mHDImage.setVisibility(mVODItem.isHD == 1 ? 1 : 2);
        mHDImage.requestLayout();

    }

    @Override
    public boolean keyDown(int keycode, int repeatCount) {
        // Keys that pass p.v are offered to the scroll group first; only if it does not consume
        // them does the base class handle them.
        if (p.v(keycode) && GdxHelper.keyDown(mScrollView, keycode, repeatCount)) {
            return true;
        }
        return super.keyDown(keycode, repeatCount);
    }

    @Override
    public boolean keyUp(int keycode) {
        // A key release that passes p.B fires the poster's own click listener, the same path as a
        // touch, and reports the key as handled.
        if (mPoster != null && p.B(keycode)) {
            mPoster.getActorClickListener().onActorClicked(mPoster);
            return true;
        }
        return super.keyUp(keycode);
    }

    @Override
    public void onLayout(int width, int height) {
        // After the base layout, each call anchors one child to another: the decorator lines and
        // overlay icon to the poster, the duration text and icons row to the bottom line, the
        // country/year row to the top line, and the scroll view twice to the poster.
        super.onLayout(width, height);

        b_2.getLayouter(mTopDecoratorLine)
                .a(mPoster);

        b_2.getLayouter(mBottomDecoratorLine)
                .h(mPoster);

        b_2.getLayouter(mOnPosterIcon)
                .c(mPoster);

        b_2.getLayouter(mAdditionalInfo)
                .h(mBottomDecoratorLine);

        b_2.getLayouter(mIcons)
                .h(mBottomDecoratorLine);

        b_2.getLayouter(mCountryYear)
                .a(mTopDecoratorLine);

        b_2.e scrollLayouter = b_2.getLayouter(mScrollView);
        scrollLayouter.o(mPoster);
        scrollLayouter.d(mPoster);

    }

    /**
     * Replaces any earlier listener; passing null makes poster clicks and p.B key releases do
     * nothing.
     */
    public void setPosterClickListener(PosterClickListener listener) {
        mPosterClickListener = listener;
    }

    @Override
    public void onTabHide() {
    }

    @Override
    public void onTabShown() {
    }
    
    
    /**
     * One label/value row: a bold, single-line label at the top left and a right-aligned value at
     * the top right. The value is not single-line, so the newline-joined director and actor lists
     * can span several lines.
     */
    private static class InfoItem extends a_2 {
        
        private TextActor mLeftText;
        private TextActor mRightText;

        public InfoItem(String name) {
            super(name);
            setDesiredSize(-1, -2);
            setLayoutWithGravity(true);

            mLeftText = new TextActor(null);
            mLeftText.setDesiredSize(-2, -2);
            mLeftText.setResourceFontSize(R.dimen.vod_asset_rent_info_font_size);
            mLeftText.setSingleLine(true);
            mLeftText.setGravity(Gravity.LEFT | Gravity.TOP);
            mLeftText.setFontStyle(TextActor.FontStyle.BOLD);
            addActor(mLeftText);

            mRightText = new TextActor(null);
            mRightText.setDesiredSize(-2, -2);
            mRightText.setResourceFontSize(R.dimen.vod_asset_rent_info_font_size);
            mRightText.setFontStyle(TextActor.FontStyle.BOOK);
            mRightText.setAlignment(BitmapFont.HAlignment.RIGHT, TextActor.VAlignment.UP);
            mRightText.setGravity(Gravity.RIGHT | Gravity.TOP);
            addActor(mRightText);
        }

        public void setInfo(String left, String right) {
            mLeftText.setText(left);
            mRightText.setText(right);
        }
        
    }

}
