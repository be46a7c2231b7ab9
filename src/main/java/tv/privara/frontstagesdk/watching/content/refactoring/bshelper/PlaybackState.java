/*
 * Tracks one playback session as a small state machine driven by the player. onStart, onPause,
 * onStop and onBitrate each attempt a transition and capture timestamps and player readings from
 * the PlayerController. Only when the transition is accepted do they notify the content's
 * BsVideoContentHelper and send AnalyticsManager.playbackEvent. Identifying fields such as asset,
 * file and languages are filled by setters and left untouched by transitions. reset returns
 * everything to defaults, and copyTo clones the fields into another instance.
 */
package tv.privara.frontstagesdk.watching.content.refactoring.bshelper;

import android.media.AudioManager;

import tv.privara.frontstagesdk.TheApplication;
import tv.privara.frontstagesdk.controller.AnalyticsManager;
import tv.privara.frontstagesdk.watching.PlayerController;
import tv.privara.frontstagesdk.watching.content.refactoring.AbstractVideoContent;
import tv.privara.frontstagesdk.watching.content.refactoring.VideoType;

public class PlaybackState {
    private int                 mType = VideoType.BS_TYPE_NOT_VIDEO;
    
    private long                mAssetId = -1;
    private long                mFileId = -1;
    private long                mMemberId = -1;
    
    private String              mNetType;
    private String              mPvrType;
    
    private String              mSubLang;
    private String              mAudioLang;
    
    private String              mUrl;            // Video Url
    
    private PlaybackState.State mState = State.UNDEF;
    
    private long                mStartPos   = -1;
    private long                mStartEpoch = -1;
    private long                mEndPos     = -1;
    private long                mEndEpoch   = -1;
    /**
     * Sum of the gaps between a pause and the next start, in System.currentTimeMillis units; gaps
     * after a plain stop are not added.
     */
    private long                mTotalPause = 0;
    private boolean             mIsPaused   = false;
    
    private long                mBitrate      = -1;
    private long                mBitrateEpoch = -1;
    
    /**
     * Set by a successful onStart or by copyTo and required by isValid, so change events are
     * ignored until a start has succeeded.
     */
    AbstractVideoContent   mPlayingState;
    
    /**
     * UNDEF until the first start. STARTED and BITRATE_CHANGED both count as playing. STOPPED
     * follows a stop or pause, and start may run again from it.
     */
    public enum State {UNDEF, STARTED, BITRATE_CHANGED, STOPPED }

    /**
     * Only records a bitrate while playing; a bitrate report while stopped or undefined is dropped
     * and fires no event.
     */
    private boolean bitrate(PlayerController player) {
        if(isStarted()) {
            setBitrate(player.getCurrentBitrate());
            mState = State.BITRATE_CHANGED;    
            return true;
        }
        return false;
    }

    /**
     * A pause is a stop plus the paused flag, which lets the next start count the paused time.
     */
    private boolean pause(PlayerController player) {
        if(stop(player)) {
            mIsPaused = true;
            return true;
        } else {
            return false;
        }
    }

    private void setBitrate(long bitrate) {
        mBitrateEpoch = System.currentTimeMillis();
        mBitrate = bitrate;
    }

    private boolean start(PlayerController player) {
        if(mState == State.UNDEF || mState == State.STOPPED) {
            mStartEpoch = System.currentTimeMillis();
            mStartPos = player.getPosition();
            setBitrate(player.getCurrentBitrate());
            
            // Example: paused with end epoch 10000 and restarted at 13500, this adds 3500 to
            // mTotalPause.
            if(mIsPaused && mState == State.STOPPED) {
                mTotalPause += mStartEpoch - mEndEpoch;
            }
            
            // End values are cleared so that while playing, getEndEpoch and getEndPos read -1
            // until the next stop.
            mEndEpoch = -1;
            mEndPos = -1;
            mIsPaused = false;
            mState = State.STARTED;
            return true;
        }

        return false;
    }

    private boolean stop(PlayerController player) {
        if(isStarted()) {
            mEndEpoch = System.currentTimeMillis();
            mEndPos = player.getPosition();
            setBitrate(player.getCurrentBitrate());
            mState = State.STOPPED;
            return true;
        }
        return false;
    }

    /**
     * Copies every field; the mPlayingState reference is shared, not duplicated. A null
     * destination is ignored.
     */
    public void copyTo(PlaybackState dest) {
        if(dest == null) {
            return;
        }
        
        dest.mType = mType;
        
        dest.mAssetId    = mAssetId;
        dest.mFileId     = mFileId;
        dest.mPvrType    = mPvrType;  
        dest.mNetType    = mNetType;
        dest.mMemberId   = mMemberId;
        dest.mSubLang    = mSubLang;
        dest.mAudioLang  = mAudioLang;
        
        dest.mState      = mState;
        dest.mUrl        = mUrl;
        dest.mStartPos   = mStartPos;
        dest.mStartEpoch = mStartEpoch;
        dest.mEndPos     = mEndPos;
        dest.mEndEpoch   = mEndEpoch;
        
        dest.mIsPaused   = mIsPaused;
        dest.mTotalPause = mTotalPause;
        
        dest.mBitrate      = mBitrate;
        dest.mBitrateEpoch = mBitrateEpoch;
        
        dest.mPlayingState = mPlayingState;
    }

    
    // -------------------- Getters ----------------------
    
    
    public long getAssetId() {
        return mAssetId;
    }

    public String getAudioLang() {
        return mAudioLang;
    }

    public long getBitrate() {
        return mBitrate;
    }

    public long getBitrateEpoch() {
        return mBitrateEpoch;
    }

    public long getEndEpoch() {
        return mEndEpoch;
    }

    public long getEndPos() {
        return mEndPos;
    }

    public long getFileId() {
        return mFileId;
    }

    public long getMemberId() {
        return mMemberId;
    }

    public String getNetType() {
        return mNetType;
    }

    public String getPvr() {
        return mPvrType;
    }

    public long getStartEpoch() {
        return mStartEpoch;
    }

    public long getStartPos() {
        return mStartPos;
    }

    public State getState() {
        return mState;
    }

    public String getSubLang() {
        return mSubLang;
    }

    public long getTotalPause() {
        return mTotalPause;
    }

    public int getType() {
        return mType;
    }

    public String getUrl() {
        return mUrl;
    }

    public boolean isAssetIdValid() {
        return 0 < mAssetId;
    }

    public boolean isBitrateValid() {
        // The -1 defaults fail this check, so it is true only after a bitrate has been recorded
        // with a non-negative value.
        return 0<mBitrateEpoch && 0<=mBitrate;
    }

    public boolean isSoundEnabled() {
        // Reads the music stream volume live from the application's AudioManager; it is not stored
        // in this state or copied by copyTo.
        return 0<TheApplication.getAudioManager().getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    public boolean isStartEpochValid() {
        return 0 < mStartEpoch;
    }

    
    // ---------------------- State check --------------------------
    

    public boolean isStarted() {
        return mState == State.STARTED || mState == State.BITRATE_CHANGED;
    }

    /**
     * mType must be set to a video code through setType. onStart does not check it, but every
     * other change listener does through this method.
     */
    public boolean isValid() {
        return mPlayingState != null
                 && mType != VideoType.BS_TYPE_NOT_VIDEO
                 && mState != State.UNDEF;
    }

    
    // ---------------------- Action listeners ---------------------
    
    
    public void onBitrate(PlayerController player) {
        // Each change listener first updates state. Only if that transition was allowed does it
        // notify the content's helper with onUpdate and send an analytics event.
        if(isValid()) {                
            if(bitrate(player)) {
                mPlayingState.getBsVideoContentHelper().onUpdate(this);
                AnalyticsManager.playbackEvent(this);            
            }
        }
    }
    
    public void onPause(PlayerController player) {
        if(isValid()) {
            if(pause(player)) {
                mPlayingState.getBsVideoContentHelper().onUpdate(this);
                AnalyticsManager.playbackEvent(this);
            }
        }
    }    
    
    /**
     * Skips isValid because the state is still UNDEF before the first start. url and playingState
     * are replaced only when start succeeds, so a call while already playing changes nothing.
     */
    public void onStart(PlayerController player, String url, AbstractVideoContent playingState) {
        if(playingState == null) {
            return;
        }
        if(start(player)) {
            mUrl = url;
            mPlayingState = playingState;
            
            // Helper onStart runs again on every restart from STOPPED, including a resume after a
            // pause.
            mPlayingState.getBsVideoContentHelper().onStart(this);
            AnalyticsManager.playbackEvent(this);
        }
    }
    
    public void onStop(PlayerController player) {
        if(isValid()) {
            if(stop(player)) {
                mPlayingState.getBsVideoContentHelper().onUpdate(this);
                AnalyticsManager.playbackEvent(this);
            }
        }
    }

    // ------------------------ Setters ---------------------------
    
    
    public void reset() {
        // Restores the same defaults as the field initializers, making the object reusable for a
        // new session.
        mType = VideoType.BS_TYPE_NOT_VIDEO;
        
        mAudioLang = null;
        mSubLang   = null;
        mNetType   = null;
        mPvrType   = null;
        
        mMemberId = -1;
        mAssetId = -1;
        mFileId  = -1;
        
        mState = State.UNDEF;
        mUrl   = null;

        mStartPos   = -1;
        mStartEpoch = -1;
        mEndPos     = -1;
        mEndEpoch   = -1;
        
        mTotalPause = 0;
        mIsPaused = false;
        
        mBitrate      = -1;
        mBitrateEpoch = -1;
        
        mPlayingState = null;
    }

    public void setAssetId(long assetId) {
        mAssetId = assetId;
    }

    public void setAudioLang(String audioLang) {
        mAudioLang = audioLang;
    }

    public void setFileId(long fileId) {
        mFileId = fileId;
    }

    public void setMemberId(long memberId) {
        mMemberId = memberId;
    }

    public void setNetType(String netType) {
        mNetType = netType;
    }

    public void setPvrType(String pvrType) {
        mPvrType = pvrType;
    }

    public void setSubLang(String subLang) {
        mSubLang = subLang;
    }
    
    public void setType(int type) {
        mType = type;
    }
}
