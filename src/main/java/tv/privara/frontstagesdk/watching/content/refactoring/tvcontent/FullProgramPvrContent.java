/*
 * Plays a whole program from its recording, using player-reported duration and position through
 * DefaultPlayerBehavior. The recorded flag selects the video type and is part of equality.
 * Preparing saves history and then obtains the PVR link, which may finish asynchronously.
 */
package tv.privara.frontstagesdk.watching.content.refactoring.tvcontent;

import tv.privara.frontstagesdk.model.ChannelModel;
import tv.privara.frontstagesdk.model.ProgramModel;
import tv.privara.frontstagesdk.watching.WatchingControllerImpl;
import tv.privara.frontstagesdk.watching.content.refactoring.VideoType;
import tv.privara.frontstagesdk.watching.content.refactoring.playerbehaviors.DefaultPlayerBehavior;

public class FullProgramPvrContent extends AbstractPvrContent {

  /**
   * Selects RecorderProgram when true and ProgramLxdtv when false.
   */
  private boolean mRecorded;

  public FullProgramPvrContent(WatchingControllerImpl context, ChannelModel channel, ProgramModel program, String link, long startSeek, boolean recorded, boolean hidePlayerView) {
    super(context, new DefaultPlayerBehavior<ProgramModel>(context, program), channel, program, link, startSeek, hidePlayerView);
    mRecorded = recorded;
  }

  @Override
  public boolean equals(final Object o) {
    if (this == o) {
      return true;
    }

    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    if (!super.equals(o)) {
      return false;
    }

    FullProgramPvrContent that = (FullProgramPvrContent) o;
    // Same channel and program are not enough; the recorded flag must also match.
    return mRecorded == that.mRecorded;

  }

  @Override
  public long getStartSeek() {
    return mStartSeek;
  }

  @Override
  public VideoType getVideoType() {
    return mRecorded ? VideoType.RecorderProgram : VideoType.ProgramLxdtv;
  }

  @Override
  protected void prepare() {
    super.prepare();
    // The link is requested for position 0, while the start seek is exposed separately through
    // getStartSeek.
    getPvrLink(0);
  }
}
