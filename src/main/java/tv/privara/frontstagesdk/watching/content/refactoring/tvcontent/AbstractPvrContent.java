/*
 * Base for programs played back from recordings. The playback link can be passed in or fetched on
 * demand. When the link is missing, getPvrLink asks PvrLinkRetriever for it asynchronously and
 * signals readiness only after it arrives. When a recording completes, the class decides what
 * plays next. A transition screen is shown if the watching layer is active, the next aired program
 * is played directly in other layers, or playback returns to the channel when no carousel is
 * requested. Equality adds the program to the channel comparison inherited from the parent.
 */
package tv.privara.frontstagesdk.watching.content.refactoring.tvcontent;

import tv.privara.frontstagesdk.GLListener;
import tv.privara.frontstagesdk.cache.ChannelsCache;
import tv.privara.frontstagesdk.cache.epg.EpgCache;
import tv.privara.frontstagesdk.model.ChannelModel;
import tv.privara.frontstagesdk.model.ProgramModel;
import tv.privara.frontstagesdk.util.ExceptionWithErrorCode;
import tv.privara.frontstagesdk.util.Log;
import tv.privara.frontstagesdk.watching.WatchingControllerImpl;
import tv.privara.frontstagesdk.watching.content.refactoring.AbstractVideoContent;
import tv.privara.frontstagesdk.watching.content.refactoring.ContentFactory;
import tv.privara.frontstagesdk.watching.content.refactoring.PlayerBehavior;
import tv.privara.frontstagesdk.watching.content.refactoring.PvrLinkRetriever;
import tv.privara.frontstagesdk.watching.ui.transition.AbstractTransitionScreen;

public abstract class AbstractPvrContent extends AbstractTvContent {
  private PvrLinkRetriever mPvrLinkRetriever = new PvrLinkRetriever();
  /**
   * Playback URL. It is null until supplied to the constructor or retrieved, and once set it is
   * reused without another request.
   */
  private String mLink;

  protected ProgramModel mProgram;
  /**
   * Requested start position within the program.
   */
  protected long mStartSeek = 0;

  public AbstractPvrContent(WatchingControllerImpl context, PlayerBehavior<?> playerBehavior, ChannelModel channel, ProgramModel program, String link, long startSeek, boolean hidePlayerView) {
    super(context, playerBehavior, channel, hidePlayerView);
    mProgram = program;
    mLink = link;
    mStartSeek = startSeek;
  }

  /**
   * Looks up the program after the given one on the same channel in the EPG cache. The result is
   * null when there is none or when it has type 2, since that type is treated as a future program
   * and cannot be played.
   */
  private static ProgramModel getNextPlayableProgram(ProgramModel program) {
    ChannelModel channel = ChannelsCache.getInstance().getChannel(program);
    ProgramModel nextProgram = EpgCache.getInstance().getNextProgram(channel.id, program);

    Log.eIf(
        524288,
        nextProgram == null,
        "next program not found, current program id = ", program.id
    );

    if (nextProgram != null && nextProgram.getType() == 2) {
      Log.w(Log.GL, "Next program is future program, cannot be played");
      nextProgram = null;
    }
    return nextProgram;
  }

  private void playContent(AbstractVideoContent content, boolean closeTransitionScreen) {
    // Content started from here never starts paused.
    getWatchingController().playContent(content, closeTransitionScreen, false);
  }

  private void playCurrentChannel(ContentFactory contentFactory) {
    AbstractVideoContent content = contentFactory.playChannel(getChannel());
    playContent(content, false);
  }

  /**
   * Falls back to live channel playback when no playable next program exists.
   */
  private void playNext(ContentFactory contentFactory, boolean closeTransitionScreen) {
    ProgramModel nextProgram = getNextPlayableProgram(mProgram);
    if (nextProgram != null) {
      AbstractVideoContent content = contentFactory.playProgram(nextProgram);
      playContent(content, closeTransitionScreen);
    } else {
      playCurrentChannel(contentFactory);
    }
  }

  @Override
  public void completeVideo(boolean forcecarousel) {
    WatchingControllerImpl context = getWatchingController();
    GLListener.LayerType currentLayer = context.getGLListener().getCurrentLayer();

    final ContentFactory contentFactory = new ContentFactory(context);

    // With forcecarousel in the watching layer, a transition screen asks the user. Continuing
    // plays the next program and cancelling returns to the channel.
    if (forcecarousel) {
      if (currentLayer == GLListener.LayerType.WATCHING) {
        AbstractTransitionScreen.TransitionCallback callback = new AbstractTransitionScreen.TransitionCallback() {
          @Override
          public void onPlayNext() {
            playNext(contentFactory, true);
          }

          @Override
          public void onCanceled() {
            playCurrentChannel(contentFactory);
          }
        };

        startClearTopIntent(GLListener.getScreenFactory().createTransitionScreenIntent(mProgram, callback));
      } else {
        playNext(contentFactory, false);
      }
    } else {
      playCurrentChannel(contentFactory);
    }
  }

  @Override
  public boolean equals(final Object o) {
    if (this == o) {
      return true;
    }

    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    // Requires the parent's check that both refer to the same channel, then compares the programs.
    if (!super.equals(o)) {
      return false;
    }

    AbstractPvrContent that = (AbstractPvrContent) o;
    return mProgram.equals(that.mProgram);

  }

  @Override
  public ProgramModel getProgram() {
    return mProgram;
  }

  protected void getPvrLink(long requestPosition) {
    if (mLink == null) {
      // The request is asynchronous. Success stores the link before contentPrepared so getVideoUrl
      // returns it, and failure is passed to notifyError without a retry.
      mPvrLinkRetriever.getLink(requestPosition, getProgram(), new PvrLinkRetriever.Callback() {
        @Override
        public void onError(ExceptionWithErrorCode exceptionWithErrorCode) {
          notifyError(exceptionWithErrorCode);
        }

        @Override
        public void onRetrieved(String link) {
          mLink = link;
          contentPrepared();
        }
      });
    } else {
      // A link that is already known lets preparation finish at once, with no request.
      contentPrepared();
    }
  }

  @Override
  public String getVideoUrl() {
    return mLink;
  }
}
