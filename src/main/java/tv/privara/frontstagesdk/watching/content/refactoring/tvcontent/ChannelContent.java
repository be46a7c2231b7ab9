/*
 * Live channel content with no program behind it, played from the channel's playlist URL. Timing
 * is fixed at zero through NoProgramPlayerBehavior. It is ready as soon as history has been saved.
 */
package tv.privara.frontstagesdk.watching.content.refactoring.tvcontent;

import tv.privara.frontstagesdk.model.ChannelModel;
import tv.privara.frontstagesdk.model.ProgramModel;
import tv.privara.frontstagesdk.watching.WatchingControllerImpl;
import tv.privara.frontstagesdk.watching.content.refactoring.VideoType;
import tv.privara.frontstagesdk.watching.content.refactoring.playerbehaviors.NoProgramPlayerBehavior;

public class ChannelContent extends AbstractTvContent {
  public ChannelContent(WatchingControllerImpl context, ChannelModel channel) {
    // The player view is always marked to be hidden for plain channel playback.
    super(context, new NoProgramPlayerBehavior(context), channel, true);
  }

  @Override
  public ProgramModel getProgram() {
    return null;
  }

  @Override
  public VideoType getVideoType() {
    return VideoType.Channel;
  }

  @Override
  public String getVideoUrl() {
    return getChannel().playlist;
  }

  @Override
  protected void prepare() {
    super.prepare();
    // No link lookup is needed, so preparation completes synchronously after saving history.
    contentPrepared();
  }
}
