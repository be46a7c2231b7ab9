/*
 * Common base for TV-related content, tied to one channel identified by its id. The channel is
 * looked up from ChannelsCache on each access. It supplies the analytics playback state through a
 * BsVideoContentHelper. On start, that helper records the channel, video type, program, owner,
 * network type and the audio and subtitle languages. On update it refreshes all of these except
 * the video type. Preparing the content saves it to the viewing history. Subclasses provide the
 * program, and call contentPrepared themselves once ready.
 */
package tv.privara.frontstagesdk.watching.content.refactoring.tvcontent;

import tv.privara.frontstagesdk.cache.ChannelsCache;
import tv.privara.frontstagesdk.model.ChannelModel;
import tv.privara.frontstagesdk.model.Entity;
import tv.privara.frontstagesdk.model.Member;
import tv.privara.frontstagesdk.model.ProgramModel;
import tv.privara.frontstagesdk.model.TrackType;
import tv.privara.frontstagesdk.model.Tracks;
import tv.privara.frontstagesdk.watching.WatchingControllerImpl;
import tv.privara.frontstagesdk.watching.content.refactoring.AbstractVideoContent;
import tv.privara.frontstagesdk.watching.content.refactoring.PlayerBehavior;
import tv.privara.frontstagesdk.watching.content.refactoring.VideoType;
import tv.privara.frontstagesdk.watching.content.refactoring.bshelper.BsVideoContentHelper;
import tv.privara.frontstagesdk.watching.content.refactoring.bshelper.PlaybackState;

public abstract class AbstractTvContent extends AbstractVideoContent {
  /**
   * Only the id is kept. The channel model is fetched from the cache whenever needed.
   */
  private final long mChannelId;
  private final boolean mHidePlayerView;

  /**
   * Fills analytics playback state from this content, reading channel and program through the
   * getters each time.
   */
  private BsVideoContentHelper mBsVideoContentHelper = new BsVideoContentHelper() {

    private void updateLangs(PlaybackState playbackState) {
      ChannelModel channel = getChannel();

      // The player's selected audio language is the starting value. It is replaced by the channel
      // default whenever the channel has audio tracks.
      playbackState.setAudioLang(getPlayerController().getSelectedAudioCodeISO3());

      TrackType type = TrackType.Audio;
      Tracks tracks = channel.getTracks(type);
      if (channel.hasTracks(type, null)) {
        playbackState.setAudioLang(tracks.getDefaultTrack());
      }

      type = TrackType.Subtitles;
      tracks = channel.getTracks(type);
      if (channel.hasTracks(type, null)) {
        playbackState.setSubLang(tracks.getDefaultTrack());
      }
    }

    @Override
    public void onStart(PlaybackState state) {
      ChannelModel channel = getChannel();
      ProgramModel program = getProgram();
      VideoType videoType = getVideoType();
      Entity owner = getOwner();

      state.setAssetId(channel.id);
      if (videoType != null) {
        // Type fields are left unset when the subclass reports no video type.
        state.setType(videoType.toBSVideoType());
        state.setPvrType(videoType.toBSPvrType());
      }
      updateLangs(state);

      // -1 marks a missing program or owner.
      state.setFileId(program != null ? program.id : -1);
      state.setMemberId(owner != null ? owner.id : -1);
      state.setNetType(channel.networkType);
    }

    @Override
    public void onUpdate(PlaybackState state) {
      ChannelModel channel = getChannel();
      ProgramModel program = getProgram();
      Entity owner = getOwner();

      // An update is skipped when the channel is no longer in the cache.
      if (channel != null) {
        updateLangs(state);

        state.setFileId(program != null ? program.id : -1);
        state.setMemberId(owner != null ? owner.id : -1);
        state.setNetType(channel.networkType);
      }
    }
  };

  public AbstractTvContent(WatchingControllerImpl context, PlayerBehavior<?> playerBehavior, ChannelModel channel, boolean hidePlayerView) {
    super(context, playerBehavior);
    // The channel must be non-null here, because its id is read immediately.
    mChannelId = channel.id;
    mHidePlayerView = hidePlayerView;
  }

  @Override
  protected void prepare() {
    // Preparation here only records history. Readiness is left to subclasses.
    saveToHistory();
  }

  protected void saveToHistory() {
    getWatchingController().getCurrentContent().save(this);
  }

  @Override
  public MemberAccess checkMemberAccess(Member member, boolean checkExtendedMember, boolean isCurrentlyWatchingContent) {
    // Access is either allowed or refused with the AGE reason. No other outcome is returned.
    return member.hasAccessTo(getChannel(), checkExtendedMember) ? MemberAccess.ALLOWED : MemberAccess.AGE;
  }

  @Override
  public boolean shouldHideView() {
    return mHidePlayerView;
  }

  @Override
  public void completeVideo(boolean didPlayForward) {
    // On completion the same content is started again, not paused.
    getWatchingController().playContent(this, false, false);
  }

  @Override
  public boolean equals(final Object o) {
    if (this == o) {
      return true;
    }

    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    AbstractTvContent that = (AbstractTvContent) o;
    ChannelModel channel = that.getChannel();
    // An other object whose channel is absent from the cache is never equal.
    if (channel == null) {
      return false;
    }

    return getChannel().id == channel.id;

  }

  @Override
  public BsVideoContentHelper getBsVideoContentHelper() {
    return mBsVideoContentHelper;
  }

  public ChannelModel getChannel() {
    // The cache is queried on each call, so the result reflects the cache's current contents.
    return ChannelsCache.getInstance().getChannel(mChannelId);
  }

  public long getChannelId() {
    return mChannelId;
  }

  public abstract ProgramModel getProgram();

  @Override
  public void saveBookmarks() {
    // nothing to do here
  }
}
