/*
 * Drives a popup that sends the content being watched to the set-top box, then opens the
 * remote-control app. Content is held as four ids, with -1 meaning unset. The pairs choose the
 * kind: a channel with or without a PVR order, and a VOD with or without a series. The state moves
 * from READY to CASTING on a message click. It ends in READY when the request succeeds or in ERROR
 * when it fails. Each change calls the popup callback so the header and body are read again.
 * commited puts ERROR back to READY.
 */
package tv.privara.frontstagesdk.tabs;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.ViewGroup;

import tv.privara.frontstagesdk.GLListener;
import tv.privara.frontstagesdk.R;
import tv.privara.frontstagesdk.TheApplication;
import tv.privara.frontstagesdk.help.HelpScreen;
import tv.privara.frontstagesdk.model.ChannelModel;
import tv.privara.frontstagesdk.model.PvrOrderModel;
import tv.privara.frontstagesdk.model.Series;
import tv.privara.frontstagesdk.model.VODItemModel;
import tv.privara.frontstagesdk.model.VODShortItemModel;
import tv.privara.frontstagesdk.network.ConnectionManager;
import tv.privara.frontstagesdk.requests.RequestManager;
import tv.privara.frontstagesdk.requests.service.BaseRequest;
import tv.privara.frontstagesdk.requests.service.RequestResultReceiver;
import tv.privara.frontstagesdk.util.DetachableRequestResultReceiver;
import tv.privara.frontstagesdk.util.ExceptionWithErrorCode;
import tv.privara.frontstagesdk.util.GdxRequestResultReceiver;
import tv.privara.frontstagesdk.util.Log;
import tv.privara.frontstagesdk.util.TextHelper;
import tv.privara.frontstagesdk.watching.content.refactoring.current.CurrentContent;

public class ContinueOnTvMethodConfigurator implements PopupTab.MutableConfigurator, PopupTab.ImageConfigurator, RequestResultReceiver {
    private final GLListener mGLListener;
    /* LIVE or PVR */
    private long mChannelId = -1;
    private long mPvrOrderId = -1; // if -1, it's a live stream
    /* VOD or SVOD */
    private long mVodId = -1;
    private long mEpisodeId = -1; // if -1, it's a VOD

    private State mState = State.READY;
    private PopupTab.MutableConfigurator.Callback mCallback;
    private GdxRequestResultReceiver mRequestResultReceiver;

    public enum State { READY, CASTING, ERROR }

    public ContinueOnTvMethodConfigurator(GLListener glListener) {
        mGLListener = glListener;

        // Refuses to build when the app itself runs on a set-top box.
        if(TheApplication.isStb())
            throw new IllegalStateException();

        CurrentContent content = mGLListener.getCurrentContent();

        // The live branch sets only the channel id, so isLive holds and isPvr cannot. A series
        // makes the content count as SVOD.
        if(content.isLive()) {
            mChannelId = content.getChannelId();
        } else if(content.isVod()) { // VOD or SVOD
            VODShortItemModel vod = content.getVodItem();
            Series series = content.getSeries();

            mVodId = vod.id;

            if(series != null)
                mEpisodeId = series.id;
        } else {
            throw new IllegalStateException();
        }
    }

    /**
     * Stores the ids as given. The public constructors pass -1 for any model that is null.
     */
    private ContinueOnTvMethodConfigurator(GLListener glListener, long channelId, long pvrOrderId, long vodId, long episodeId) {
        mGLListener = glListener;
        mVodId = vodId;
        mEpisodeId = episodeId;
        mChannelId = channelId;
        mPvrOrderId = pvrOrderId;
    }

    public ContinueOnTvMethodConfigurator(GLListener glListener, ChannelModel item, PvrOrderModel pvr) {
        this(glListener, item != null ? item.id : -1, pvr != null ? pvr.orderId : -1, -1, -1);
    }

    public ContinueOnTvMethodConfigurator(GLListener glListener, VODItemModel vod, Series series) {
        this(glListener, -1, -1, vod != null ? vod.id : -1, series != null ? series.id : -1);
    }

    private void castToStb() {
        Log.trace(Log.GL);

        // Exactly one branch can match for ids set by the public constructors. If no id is set, no
        // request is sent and the state stays CASTING.
        String address = ConnectionManager.getStbController().getAddress();

        if(isPvr()) {
            long seconds = getPvrPosition();
            RequestManager.castPvrToStb(address, mPvrOrderId, seconds, getResultReceiver(), this);
        } else if(isLive()) {
            long seconds = getLivePosition();
            RequestManager.castLiveToStb(address, mChannelId, seconds, getResultReceiver(), this);
        } else if(isSvod()) {
            long seconds = getSvodPosition();
            RequestManager.castSvodToStb(address, mVodId, mEpisodeId, seconds, getResultReceiver(), this);
        } else if(isVod()) {
            long seconds = getVodPosition();
            RequestManager.castVodToStb(address, mVodId, seconds, getResultReceiver(), this);
        }
    }

    private void clearResultReceiver() {
        // The field is cleared before destroy, so a later getResultReceiver builds a new receiver
        // instead of returning a destroyed one.
        final DetachableRequestResultReceiver receiver = mRequestResultReceiver;
        mRequestResultReceiver = null;

        if(receiver != null)
            receiver.destroy();
    }

    /**
     * Reads the position through the watching controller. Live instead reads
     * mGLListener.getCurrentContent().
     */
    private long getCurrentPosition() {
        CurrentContent content = mGLListener.getWatchingController().getCurrentContent();
        return content.getPosition();
    }

    private long getLivePosition() {
        CurrentContent content = mGLListener.getCurrentContent();
        // Live sends how far playback is behind the seek window end, not an absolute position.
        // Example: end 600000 ms and position 540000 ms give 60 seconds.
        long endInMillis = content.getSeekWindowEnd();
        long posInMillis = content.getPosition();

        Log.trace(Log.GL, "pos in millis:", posInMillis, "end in millis:", endInMillis);
        return Math.abs(endInMillis - posInMillis) / 1000;
    }

    private long getPvrPosition() {
        return getCurrentPosition() / 1000;
    }

    /**
     * Created lazily and reused for every cast until clearResultReceiver destroys it. It wraps
     * this object, so results arrive in onRequestError and onRequestFinished.
     */
    private final RequestResultReceiver getResultReceiver() {
        if(mRequestResultReceiver == null)
            mRequestResultReceiver = new GdxRequestResultReceiver(this);
        return mRequestResultReceiver;
    }

    private long getSvodPosition() {
        return getCurrentPosition() / 1000;
    }

    private long getVodPosition() {
        return getCurrentPosition() / 1000;
    }

    private boolean isLive() {
        return mChannelId != -1 && mPvrOrderId == -1;
    }

    private boolean isPvr() {
        return mChannelId != -1 && mPvrOrderId != -1;
    }

    private boolean isSvod() {
        return mVodId != -1 && mEpisodeId != -1;
    }

    private boolean isVod() {
        return mVodId != -1 && mEpisodeId == -1;
    }

    /**
     * Returns false when the rc_enabled resource is off or no launch intent exists for the
     * configured package; otherwise it starts that app.
     */
    private boolean launchRemoteControl() {
        Context context = TheApplication.getAppContext();
        Resources resources = context.getResources();

        if(resources.getBoolean(R.bool.rc_enabled)) {
            String packageName = context.getString(R.string.rc_app_id);
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);

            if(intent != null) {
                context.startActivity(intent);
                return true;
            }
        }

        return false;
    }

    private void notifyStateChanged() {
        if(mCallback != null)
            mCallback.onChanged();
    }

    // PopupTab.MutableConfigurator Implementations
    @Override
    public void commited() {
        if(mState == State.ERROR)
            mState = State.READY;
    }

    @Override
    public String getBody() {
        // READY shows a plain prompt. CASTING and ERROR put the set-top box address into their
        // text.
        if(mState == State.READY)
            return TextHelper.getString(R.string.ok);
        else if(mState == State.CASTING)
            return TextHelper.getFmtString(R.string.followme_casting_to_stb, new Object[]{ConnectionManager.getStbController().getAddress()});
        else // error
            return TextHelper.getFmtString(R.string.followme_cast_to_stb_failed, new Object[]{ConnectionManager.getStbController().getAddress()});
    }

    @Override
    public String getHeader() {
        return TextHelper.getString(mState == State.ERROR ? R.string.followme_error_title : R.string.followme_reroll_ontv);
    }

    @Override
    public int getImageHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public int getImageResourceId() {
        return R.drawable.continue_ontv;
    }

    public State getState() {
        return mState;
    }

    @Override
    public boolean hasPopupTimeout() {
        // Only the error popup times out; the other two states wait for the user.
        return mState == State.ERROR;
    }

    @Override
    public boolean shouldShowPopup() {
        return true;
    }

    @Override
    public void onImageClick() {
    }

    @Override
    public void onMessageClick() {
        // Without a ping from the set-top box, nothing is cast. The help screen opens instead,
        // unless it is already showing, and the state is left unchanged.
        if(!ConnectionManager.getStbController().isPinged()) {
            if(!(mGLListener.getCurrentScreen() instanceof HelpScreen))
                mGLListener.startScreen(GLListener.getScreenFactory().createHelpIntent(6));
            return;
        }

        // A click while CASTING is ignored, so repeated clicks cannot send a second request. The
        // state is set and announced before the request starts.
        if(mState == State.READY || mState  == State.ERROR) {
            mState = State.CASTING;
            notifyStateChanged();
            castToStb();
        }
    }

    @Override
    public void setCallback(PopupTab.MutableConfigurator.Callback callback) {
        mCallback = callback;
    }

    // RequestResultReceiver Implementations
    @Override
    public void onRequestError(BaseRequest<?> request, String requestId, ExceptionWithErrorCode exception, long arg1, int arg2) {
        // The guard keeps repeated errors from calling the callback more than once.
        if(mState != State.ERROR) {
            mState = State.ERROR;
            notifyStateChanged();
        }
    }

    @Override
    public void onRequestFinished(BaseRequest<?> request, String requestId, Object resultData, long arg1, int arg2) {
        // The remote-control app opens only when the state actually changes to READY, which is
        // normally after CASTING.
        if(mState != State.READY) {
            mState = State.READY;
            notifyStateChanged();
            launchRemoteControl();
        }
    }
}
