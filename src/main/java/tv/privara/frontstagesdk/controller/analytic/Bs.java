/*
 * Collects playback events and uploads them as reports, doing all database and scheduling work on
 * one background looper thread. The public static entry points only post messages to a single
 * EventHandler, so writes, cleanups and report sends run one at a time in arrival order. Report
 * sends are throttled: after a write or resume, MSG_SEND_REPORT is delayed until the configured
 * number of minutes has passed since the last completed send, while pause or logout sends at once.
 * When the request succeeds or fails, the result receiver posts MSG_REPORT_SENT, which records the
 * send time and schedules another send if media events remain. Event objects come from a small
 * pool and go back to it after they are written.
 */
package tv.privara.frontstagesdk.controller.analytic;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.util.List;

import tv.privara.frontstagesdk.TheApplication;
import tv.privara.frontstagesdk.requests.RequestManager;
import tv.privara.frontstagesdk.requests.service.BaseRequest;
import tv.privara.frontstagesdk.requests.service.RequestResultReceiver;
import tv.privara.frontstagesdk.util.ExceptionWithErrorCode;
import tv.privara.frontstagesdk.util.Log;
import tv.privara.frontstagesdk.util.pool.PoolEntity;
import tv.privara.frontstagesdk.watching.content.refactoring.bshelper.PlaybackState;

public class Bs
{
  private static final int          EVENT_POOL_SIZE      = 2;
  private static final String       EVENT_THREAD_NAME    = "bsa";
  private static final int          EVENT_THREAD_PRIORITY = Thread.NORM_PRIORITY - 1;

  private static final long         DEF_REPORT_LIMIT     = 24 * 1024;
  private static final long         MAX_REPORT_LIMIT     = 64 * 1024;
  private static final long         MIN_REPORT_LIMIT     = DEF_REPORT_LIMIT / 3;

  static final int                  MSG_START_SESSION    = 0;
  static final int                  MSG_WRITE_EVENT      = 1;
  static final int                  MSG_APP_RESUMED      = 2;
  static final int                  MSG_APP_PAUSED       = 3;
  static final int                  MSG_REPORT_SENT      = 4;
  static final int                  MSG_SEND_REPORT      = 5;
  static final int                  MSG_USER_LOGOUT      = 6;

  /**
   * Starts itself in the constructor, so getLooper() is usable right away; once the looper is
   * ready it lowers its priority to one below normal.
   */
  private static final class EventThread extends HandlerThread
  {
    private EventThread()
    {
      super(EVENT_THREAD_NAME);
      start();
    }

    @Override
    protected void onLooperPrepared()
    {
      super.onLooperPrepared();
      if (getPriority() != EVENT_THREAD_PRIORITY)
      {
        setPriority(EVENT_THREAD_PRIORITY);
        Log.trace(Log.CONTROLLER, this);
      }
    }
  }

  /**
   * Each holder class creates its singleton on first access, when the JVM initializes that class,
   * so there is no explicit locking.
   */
  private static final class DataSourceHolder
  {
    private static final BsDbProvider INSTANCE = new BsDbProvider();
  }

  private static final class ResultReceiverHolder
  {
    private static final RequestResultReceiver INSTANCE = new RequestResultReceiver()
    {
      // Errors and successes both report completion, so the send schedule continues even when an
      // upload fails.
      @Override
      public void onRequestError(BaseRequest<?> aRequest, String aRequestId, ExceptionWithErrorCode aError, long aArg1, int aArg2)
      {
        onReportSent();
      }

      @Override
      public void onRequestFinished(BaseRequest<?> aRequest, String aRequestId, Object aResult, long aArg1, int aArg2)
      {
        onReportSent();
      }
    };
  }

  private static final class EventPoolHolder
  {
    private static final PoolEntity.Pool<BsEvent> INSTANCE = new PoolEntity.Pool<BsEvent>(EVENT_POOL_SIZE, true)
    {
      @Override
      public BsEvent newEntity()
      {
        return new BsEvent();
      }
    };
  }

  private static final class EventHandlerHolder
  {
    /**
     * Creating the handler starts the event thread, which then lives for the rest of the process.
     */
    private static final EventHandler INSTANCE = new EventHandler(new EventThread().getLooper());
  }
  
  private static final class EventHandler extends Handler
  {
    /**
     * Millis of the last completed send; it stays 0 until then, so the first computed delay is
     * always 0.
     */
    private long                    mSentReportEpoch;

    private EventHandler(Looper aLooper)
    {
      super(aLooper);
    }

    @Override
    public void handleMessage(Message aMsg)
    {
      switch (aMsg.what)
      {
        // Writes the event and then falls through to the resume handling to schedule a throttled
        // report.
        case MSG_WRITE_EVENT:
          final BsEvent event = (BsEvent)aMsg.obj;
          Bs.write(event);
          // falls through: schedule a report after writing
        case MSG_APP_RESUMED:
          if (haveMediaEvents())
            postReport();
          break;
        case MSG_REPORT_SENT:
          updateSentReportEpoch();
          if (haveMediaEvents())
            postReport();
          break;
        case MSG_START_SESSION:
          removeBadEvents();
          break;
        // Pause and logout replace any pending delayed send with an immediate one.
        case MSG_APP_PAUSED:
        case MSG_USER_LOGOUT:
          if (haveMediaEvents())
            sendReport();
          break;
        case MSG_SEND_REPORT:
          Bs.sendReport();
          break;
        default:
          super.handleMessage(aMsg);
      }
    }

    private void updateSentReportEpoch()
    {
      mSentReportEpoch = System.currentTimeMillis();
    }

    /**
     * An already queued send keeps its time, so repeated writes cannot push the report further
     * back.
     */
    public void postReport()
    {
      if (!hasMessages(MSG_SEND_REPORT))
      {
        long delay = getSendReportDelay();
        Log.trace(Log.CONTROLLER, "Send bsa report in", delay, "millis");
        sendEmptyMessageDelayed(MSG_SEND_REPORT, delay);
      }
    }

    /**
     * Example: with a 5-minute delay and the last send 2 minutes ago, this gives 5*60000 - 120000
     * = 180000 ms; a past due time is clamped to 0.
     */
    public long getSendReportDelay()
    {
      final int delay = TheApplication.getConfigManager().getBsaSendDelay();
      final long diffTime = mSentReportEpoch + delay * 60L * 1000 - System.currentTimeMillis();
      return Math.max(0, diffTime);
    }

    public void sendReport()
    {
      Log.trace(Log.CONTROLLER, "Send bsa report");
      removeMessages(MSG_SEND_REPORT);
      sendEmptyMessage(MSG_SEND_REPORT);
    }

    public void write(final BsEvent aEvent)
    {
      sendMessage(obtainMessage(MSG_WRITE_EVENT, aEvent));
    }
  }

  private Bs()
  {}

  /**
   * Returns null when the data source throws, so callers must handle null.
   */
  public static List<BsReport> generateReport()
  {
    try
    {
      return getDataSource().getMediaReport(getReportLimit(), true);
    }
    catch (Exception e)
    {
      Log.e(Log.CONTROLLER, e);
      return null;
    }
  }

  private static BsDbProvider getDataSource()
  {
    return DataSourceHolder.INSTANCE;
  }

  private static EventHandler getEventHandler()
  {
    return EventHandlerHolder.INSTANCE;
  }

  private static PoolEntity.Pool<BsEvent> getEventPool()
  {
    return EventPoolHolder.INSTANCE;
  }

  private static long getReportLimit()
  {
    final long limit = TheApplication.getConfigManager().getBsaReportLim();
    // Config values outside 8192..65536 bytes (MIN is 24*1024/3) fall back to 24576.
    return (MIN_REPORT_LIMIT <= limit && limit <= MAX_REPORT_LIMIT) ? limit : DEF_REPORT_LIMIT;
  }

  private static RequestResultReceiver getResultReceiver()
  {
    return ResultReceiverHolder.INSTANCE;
  }

  private static boolean haveMediaEvents()
  {
    return getDataSource().hasMedia(true);
  }

  /**
   * Returns null and gives the event back to the pool when it cannot be initialized.
   */
  private static BsEvent obtainEvent()
  {
    final BsEvent event = getEventPool().obtain();
    if (event.initialize())
      return event;
    recycle(event);
    return null;
  }

  public static void onAppPause()
  {
    getEventHandler().sendEmptyMessage(MSG_APP_PAUSED);
  }

  public static void onAppResume()
  {
    getEventHandler().sendEmptyMessage(MSG_APP_RESUMED);
  }

  /**
   * Only states with a valid asset id and start epoch are recorded; the event then belongs to the
   * handler, which recycles it after writing.
   */
  public static void onPlayback(final PlaybackState aPlaybackState)
  {
    if (aPlaybackState != null && aPlaybackState.isValid() && aPlaybackState.isAssetIdValid() && aPlaybackState.isStartEpochValid())
    {
      BsEvent event = obtainEvent();
      if (event != null)
        getEventHandler().write(event.set(aPlaybackState));
    }
  }

  /**
   * Request callbacks may arrive on another thread; posting moves the follow-up work onto the
   * event thread.
   */
  private static void onReportSent()
  {
    Log.trace(Log.CONTROLLER);
    getEventHandler().sendEmptyMessage(MSG_REPORT_SENT);
  }

  public static void onStartSession()
  {
    getEventHandler().sendEmptyMessage(MSG_START_SESSION);
  }

  public static void onUserLogout()
  {
    getEventHandler().sendEmptyMessage(MSG_USER_LOGOUT);
  }

  private static void recycle(BsEvent aEvent)
  {
    if (aEvent != null)
      getEventPool().recycle(aEvent);
  }

  public static void removeBadEvents()
  {
    try
    {
      getDataSource().removeBadMediaEvents();
    }
    catch (Exception e)
    {
      Log.e(Log.CONTROLLER, e);
    }
  }

  public static void removeEvents(BsReport aReport)
  {
    try
    {
      getDataSource().removeEvents(aReport);
    }
    catch (Exception e)
    {
      Log.e(Log.CONTROLLER, e);
    }
  }

  /**
   * Checks again because events may have been removed since the send was scheduled.
   */
  private static void sendReport()
  {
    Log.trace(Log.CONTROLLER);
    if (haveMediaEvents())
      RequestManager.bsaReport(getResultReceiver(), null);
  }

  /**
   * Recycling in finally returns the event to the pool even when the write fails.
   */
  private static void write(BsEvent aEvent)
  {
    try
    {
      getDataSource().writeMedia(aEvent);
    }
    catch (Exception e)
    {
      Log.e(Log.CONTROLLER, e);
    }
    finally
    {
      recycle(aEvent);
    }
  }
}
