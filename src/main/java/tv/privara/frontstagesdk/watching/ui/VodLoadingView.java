/*
 * Shows a centred column for VOD content while it prepares: a type line, the name, a non-seekable
 * timeline, duration, an availability date and a spinner. onStartPreparing reads the current
 * AbstractVodContent and fills every row, storing the VOD item and series that onTap and
 * onErrorClicked later pass to the player and asset screens. Loading changes toggle the spinner,
 * and onPrepared sets it by visibility and fades. The stop message adds the VOD stop-playback
 * prompt when the base class allows one.
 */
package tv.privara.frontstagesdk.watching.ui;

import android.view.Gravity;

import com.badlogic.gdx.graphics.g2d.BitmapFont;

import tv.privara.frontstagesdk.GLIntent;
import tv.privara.frontstagesdk.GLListener;
import tv.privara.frontstagesdk.R;
import tv.privara.frontstagesdk.model.PlayableModel;
import tv.privara.frontstagesdk.model.PricingMatrix;
import tv.privara.frontstagesdk.model.Series;
import tv.privara.frontstagesdk.model.VODItemModel;
import tv.privara.frontstagesdk.util.MiscHelper;
import tv.privara.frontstagesdk.util.SizeHelper;
import tv.privara.frontstagesdk.util.TextHelper;
import tv.privara.frontstagesdk.watching.WatchingControllerImpl;
import tv.privara.frontstagesdk.watching.content.refactoring.vodcontent.AbstractVodContent;
import tv.privara.frontstagesdk.widget.LinearGroup;
import tv.privara.frontstagesdk.widget.Spinner;
import tv.privara.frontstagesdk.widget.TextActor;
import tv.privara.frontstagesdk.widget.TimeLine;

public class VodLoadingView extends BaseLoadingActor<AbstractVodContent> {
    /**
     * Timeline margin, passed as the first two margin arguments of the timeline.
     */
    private static final int TIMELINE_MARGIN = MiscHelper.getPixelDimen(R.dimen.watching_timeline_margin);

    private LinearGroup mContainer;
    private TextActor mType;
    private TextActor mName;
    private TextActor mDuration;
    private TextActor mDate;
    private Spinner mProgress;
    private TimeLine mTimeLine;

    /**
     * Set in onStartPreparing and null before it, so tap and error-click handlers use whatever
     * content was last prepared.
     */
    private VODItemModel mVODItem;
    private Series mSeries;

    public VodLoadingView(GLListener listener, WatchingControllerImpl watchingController) {
        super(listener, watchingController);

        setLayoutWithGravity(true);

        mContainer = new LinearGroup(null);
        mContainer.setDesiredSize(-1, -2);
        mContainer.setOrientation(1);
        mContainer.setGravity(Gravity.CENTER);
        mContainer.setBaseLineAligned(true);
        addActor(mContainer);

        mType = new TextActor(null);
        mType.setDesiredSize(-1, -2);
        mType.setSingleLine(true);
        mType.setAlignment(BitmapFont.HAlignment.CENTER);
        mType.setGravity(Gravity.CENTER_HORIZONTAL);
        mContainer.addActor(mType);

        mName = new TextActor(null);
        mName.setDesiredSize(-1, -2);
        mName.setFontStyle(TextActor.FontStyle.BOLD);
        mName.setSingleLine(true);
        mName.setScrollHorizontal(true);
        mName.setAlignment(BitmapFont.HAlignment.CENTER);
        mName.setGravity(Gravity.CENTER);
        mName.setFontSize(SizeHelper.getDPScaledDimen(R.dimen.watching_content_name_font_size));
        mContainer.addActor(mName);

        mTimeLine = new TimeLine(null);
        mTimeLine.setDesiredSize(-1, -2);
        mTimeLine.setMargin(TIMELINE_MARGIN, TIMELINE_MARGIN, 0, 0);
        mTimeLine.setGravity(Gravity.CENTER_HORIZONTAL);
        mTimeLine.setSeekable(false);
        mTimeLine.setThumbVisible(false);
        mContainer.addActor(mTimeLine);

        mDuration = new TextActor(null);
        mDuration.setDesiredSize(-1, -2);
        mDuration.setSingleLine(true);
        mDuration.setAlignment(BitmapFont.HAlignment.CENTER);
        mDuration.setGravity(Gravity.CENTER_HORIZONTAL);
        mContainer.addActor(mDuration);

        mDate = new TextActor(null);
        mDate.setDesiredSize(-1, -2);
        mDate.setSingleLine(true);
        mDate.setAlignment(BitmapFont.HAlignment.CENTER);
        mDate.setGravity(Gravity.CENTER_HORIZONTAL);
        // The date font is two-thirds of the default, truncated by the int cast: a size of 25
        // gives 16.67, stored as 16.
        mDate.setFontSize((int) (mDate.getFontSize() / 1.5f));
        mContainer.addActor(mDate);

        mProgress = Spinner.createDefaultProgressBar(Spinner.SpinnerStyle.LARGE, true);
        mProgress.setGravity(Gravity.CENTER_HORIZONTAL);
        mProgress.setMargin(0, 0, 0, MiscHelper.getDefaultMargin());
        mContainer.addActor(mProgress);
    }

    @Override
    public void applyVisitor(Visitor visitor) {
        visitor.handle(this);
    }

    @Override
    protected boolean onErrorClicked() {
        // Switches playback to the last or any available channel first, then opens the asset
        // screen for the VOD item.
        mWatchingController.playLastOrAnyAvailableChannel(false);
        startScreen(GLListener.getScreenFactory().createAssetScreenIntent(mVODItem, true));
        return true;
    }

    @Override
    public void onLoadingChanged() {
        super.onLoadingChanged();
        mProgress.setVisibility(isLoading() ? 1 : 3);
    }

    @Override
    public void onPrepared() {
        super.onPrepared();

        mProgress.setVisibility(isActorVisible() ? 1 : 3);
        fade(true);
    }

    @Override
    public void onTap(int type) {
        // Only type 1 while watching opens the VOD player, with the stored item and series; other
        // taps are ignored.
        if (isWatching() && type == 1) {
            GLIntent intent = GLListener.getScreenFactory()
                    .createVodPlayerScreenIntent(mVODItem, mSeries);
            startScreen(intent);
        }
    }

    @Override
    protected boolean showStopMessage() {
        if (!super.showStopMessage()) {
            return false;

        } else {
            showStopPlaybackMessage(R.string.vod_stop_playback, R.string.ok);
        }

        return true;
    }

    @Override
    protected void onStartPreparing() {
        AbstractVodContent cont = getVideoContent();
        mVODItem = cont.getVodItem();
        mSeries = cont.getSeries();
        PricingMatrix pricingMatrix = cont.getPricingMatrix();
        boolean isTrailer = cont.isTrailer();

        // Trailer wins over series: a series trailer still reads as a trailer, otherwise a series
        // shows season and episode and a plain item is labelled a movie.
        if (isTrailer) {
            mType.setText(R.string.vod_type_trailer);
        } else if (mSeries != null) {
            String season = TextHelper.getFmtString(R.string.svod_season, mSeries.seasonNumber);
            String episode = TextHelper.getFmtString(R.string.svod_transition_epsode, mSeries.number);
            mType.setText(season + " " + episode);
        } else {
            mType.setText(R.string.vod_type_movie);
        }

        // With a series set, its name is used instead of the item's name, upper-cased either way.
        mName.setText(TextHelper.upperCaseString(mSeries == null ? mVODItem.getName() : mSeries.name));

        // A trailer always uses the item's trailer duration; otherwise the series duration wins
        // over the item's.
        String duration = isTrailer ? mVODItem.formatTrailerDuration() : mSeries == null ? mVODItem.formatDuration() : mSeries.formatDuration();
        mDuration.setText(duration);

        String availableUntil = mVODItem.formatAvailableUntil(pricingMatrix);
        // The date row's visibility depends on whether formatAvailableUntil returns a string.
        mDate.setVisibility(availableUntil == null ? 2 : 1);
        mDate.setText(availableUntil);
        // The timeline follows the series episode when one is set, so its duration and bookmark
        // match what is played.
        PlayableModel playable = mSeries == null ? mVODItem : mSeries;
        setupTimeline(playable);
    }

    private void setupTimeline(PlayableModel model) {
        // The timeline is not seekable and has no thumb, so it only shows the bookmark position
        // against the duration.
        mTimeLine.setDuration(model.getDuration());
        mTimeLine.setProgress(model.getBookmarkPosition());
    }
}
