/*
 * Base for video-on-demand playback: it holds the VOD item and an optional pricing matrix, and at
 * construction opens an analytics session from the item's VOD service. Act, buffering,
 * video-prepared and error events are forwarded to that session when one exists. prepare() only
 * registers this content as the controller's current content; subclasses add the service calls and
 * signal contentPrepared. checkMemberAccess combines the pricing matrix, the rent and paid flags
 * and the member's limits into a MemberAccess result, and the inner helper fills playback state
 * with asset, type, owner and language data.
 */
package tv.privara.frontstagesdk.watching.content.refactoring.vodcontent;

import tv.privara.frontstagesdk.TheApplication;
import tv.privara.frontstagesdk.cache.vod.VodServices;
import tv.privara.frontstagesdk.cache.vod.services.AbstractVodService;
import tv.privara.frontstagesdk.cache.vod.services.analytics.VodServiceAnalytics;
import tv.privara.frontstagesdk.model.Entity;
import tv.privara.frontstagesdk.model.Member;
import tv.privara.frontstagesdk.model.PricingMatrix;
import tv.privara.frontstagesdk.model.Series;
import tv.privara.frontstagesdk.model.TrackType;
import tv.privara.frontstagesdk.model.Tracks;
import tv.privara.frontstagesdk.model.VODItemModel;
import tv.privara.frontstagesdk.model.VODShortItemModel;
import tv.privara.frontstagesdk.watching.WatchingControllerImpl;
import tv.privara.frontstagesdk.watching.content.refactoring.AbstractVideoContent;
import tv.privara.frontstagesdk.watching.content.refactoring.VideoType;
import tv.privara.frontstagesdk.watching.content.refactoring.bshelper.BsVideoContentHelper;
import tv.privara.frontstagesdk.watching.content.refactoring.bshelper.PlaybackState;
import tv.privara.frontstagesdk.watching.content.refactoring.playerbehaviors.DefaultPlayerBehavior;
import tv.privara.frontstagesdk.watching.content.refactoring.tvcontent.LiveContent;

public abstract class AbstractVodContent extends AbstractVideoContent implements LiveContent {

    /**
     * Subclasses subtract this from the duration when saving bookmarks, so a position closer to
     * the end than this is stored as 0.
     */
    protected static final long RESET_BOOKMARK_OFFSET = 10000l;

    // backing fields
    private VODItemModel mVODItem;
    private PricingMatrix mPricingMatrix;

    // analytics
    private VodServiceAnalytics mVodServiceAnalyticsSession = null;

    // a helper to fill the playback state with video information
    private BsVodVideoHelper mBsVodVideoHelper = new BsVodVideoHelper();

    /**
     * Reads the enclosing content at call time, so subclass overrides of getVodItem, getVideoType
     * and getOwner are what end up in the playback state.
     */
    protected class BsVodVideoHelper implements BsVideoContentHelper {

        protected BsVodVideoHelper() {
        }

        @Override
        public void onStart(PlaybackState playbackState) {
            VODShortItemModel vodItem = AbstractVodContent.this.getVodItem();
            VideoType videoType = AbstractVodContent.this.getVideoType();
            Entity owner = AbstractVodContent.this.getOwner();

            playbackState.setAssetId(vodItem.id);
            if (videoType != null) {
                playbackState.setType(videoType.toBSVideoType());
            }
            // -1 stands for no owner.
            playbackState.setMemberId(owner != null ? owner.id : -1);
            playbackState.setNetType(vodItem.mNetworkType);

            updateLangs(playbackState);
        }

        private void updateLangs(PlaybackState playbackState) {
            VODShortItemModel vodItem = AbstractVodContent.this.getVodItem();

            // Starts from the player's selected audio language, then overwrites it with the item's
            // default audio track when hasTracks(Audio, null) is true.
            playbackState.setAudioLang(AbstractVodContent.this.getPlayerController().getSelectedAudioCodeISO3());
            Tracks audioTracks = vodItem.getTracks(TrackType.Audio);
            if (vodItem.hasTracks(TrackType.Audio, null)) {
                playbackState.setAudioLang(audioTracks.getDefaultTrack());
            }

            Tracks subTracks = vodItem.getTracks(TrackType.Subtitles);
            // Without subtitle tracks the subtitle language is left as it was in playbackState.
            if (vodItem.hasTracks(TrackType.Subtitles, null)) {
                playbackState.setSubLang(subTracks.getDefaultTrack());
            }
        }

        @Override
        public void onUpdate(PlaybackState playbackState) {
            // Only the languages are refreshed; asset, type, member and network values stay as
            // onStart set them.
            updateLangs(playbackState);
        }
    }

    public AbstractVodContent(WatchingControllerImpl watchingController, VODItemModel vodItem, PricingMatrix pricingMatrix) {
        super(watchingController, new DefaultPlayerBehavior<VODItemModel>(watchingController, vodItem));

        mVODItem = vodItem;
        mPricingMatrix = pricingMatrix;

        // getVodService() reads mVODItem, so the item must be assigned above before the session is
        // created.
        mVodServiceAnalyticsSession = getVodService().createVodServiceAnalyticsSession(getWatchingController());
    }

    public VODItemModel getVodItem() {
        return mVODItem;
    }

    public PricingMatrix getPricingMatrix() {
        return mPricingMatrix;
    }

    public boolean isTrailer() {
        return false;
    }

    protected AbstractVodService getVodService() {
        // The service is looked up per item on each call, not stored.
        return VodServices.getInstance().getVodService(getVodItem());
    }

    protected void notifyServiceVideoPrepared(boolean usingHTTPProxy) {
        if (mVodServiceAnalyticsSession != null) {
            mVodServiceAnalyticsSession.onVideoPrepared(usingHTTPProxy);
        }
    }

    @Override
    protected void prepare() {
        // Unlike the TV contents, this does not call super.prepare(); subclasses call this and
        // then start their own service preparation.
        getWatchingController().getCurrentContent().save(this);
    }

    @Override
    public void onAct() {
        if (mVodServiceAnalyticsSession != null) {
            mVodServiceAnalyticsSession.onAct();
        }
    }

    public Series getSeries() {
        return null;
    }

    @Override
    public void saveBookmarks() {
        // use wrapped classes to save the bookmark
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        AbstractVodContent that = (AbstractVodContent) o;
        // Two contents are equal when they have the exact same class and the same item id,
        // regardless of pricing matrix.
        return mVODItem.id == that.mVODItem.id;
    }

    @Override
    public BsVideoContentHelper getBsVideoContentHelper() {
        return mBsVodVideoHelper;
    }

    @Override
    protected void onBufferingStarted() {
        if (mVodServiceAnalyticsSession != null) {
            mVodServiceAnalyticsSession.onBufferingStarted();
        }
    }

    @Override
    protected void onBufferingStopped() {
        if (mVodServiceAnalyticsSession != null) {
            mVodServiceAnalyticsSession.onBufferingStopped();
        }
    }

    @Override
    protected void onHandleErrorCodes(String watchingContext, int extraErrorCode,
            int appVideoErrorCode) {
        // The base error handling runs before the analytics session is told.
        super.onHandleErrorCodes(watchingContext, extraErrorCode, appVideoErrorCode);
        if (mVodServiceAnalyticsSession != null) {
            mVodServiceAnalyticsSession.onHandleErrorCodes(watchingContext, extraErrorCode, appVideoErrorCode);
        }
    }

    /**
     * With a pricing matrix, an unpaid rent is SPENDING_LIMIT when the price isn't allowed,
     * otherwise AGE or ALLOWED by member access. Other cases are judged by policy: if forced
     * payment confirmation is not allowed and nothing is paid, the result is SPENDING_LIMIT for
     * members with a limit, otherwise AGE or ALLOWED by access; every remaining case gives
     * SPENDING_LIMIT. Without a matrix, only member access decides.
     */
    @Override
    public MemberAccess checkMemberAccess(Member member, boolean isRent, boolean isPaid) {
        PricingMatrix pricingMatrix = mPricingMatrix;
        if (pricingMatrix != null) {
            MemberAccess access = null;
            // check purchase access rights
            if (isRent && !isPaid) {
                access = member.isPriceAllowed(pricingMatrix.price) ? MemberAccess.ALLOWED : MemberAccess.SPENDING_LIMIT;
                // An allowed price is still downgraded to AGE when the member has no access to the
                // item for this rent mode.
                return access == MemberAccess.ALLOWED && !member.hasAccessTo(mVODItem, isRent) ? MemberAccess.AGE : access;
            } else {
                if (!TheApplication.getPolicies().isRentForcePaymentConfirmationAllowed() && !isPaid) {
                    // check watching access rights for free content
                    if (member.hasSpendingLimit()) {
                        return MemberAccess.SPENDING_LIMIT;
                    } else if (!member.hasAccessTo(mVODItem, isRent)) {
                        return MemberAccess.AGE;
                    }
                    return MemberAccess.ALLOWED;
                }
                return MemberAccess.SPENDING_LIMIT;
            }
        }
        // Content without a pricing matrix, such as series episodes, reaches only this check.
        if (member.hasAccessTo(mVODItem, isRent)) {
            return MemberAccess.ALLOWED;
        } else {
            return MemberAccess.AGE;
        }
    }
}
