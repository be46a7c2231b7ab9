/*
 * Shows or logs a periodic debug readout of build, memory, image cache, playback, channel and
 * request counters, driven by one draw call per frame. In screen mode the text is rebuilt into
 * mFinalString on the first frame and then every UPDATE_FRAMERATE frames, and the cached string is
 * drawn on the frames in between. In log-only mode nothing is drawn, and a shorter memory line is
 * logged every LOG_ONLY_FRAMERATE frames. The two frame counters and the cached string are the
 * state carried between calls.
 */
package tv.privara.frontstagesdk.util;

import android.os.Debug;
import android.util.DisplayMetrics;

import com.badlogic.gdx.c;
import com.badlogic.gdx.graphics.b_2;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.a_2;
import com.squareup.picasso.Picasso;

import java.util.List;

import tv.privara.frontstagesdk.TheApplication;
import tv.privara.frontstagesdk.cache.BitmapCache;
import tv.privara.frontstagesdk.cache.Cache;
import tv.privara.frontstagesdk.cache.ChannelsCache;
import tv.privara.frontstagesdk.model.ChannelModel;
import tv.privara.frontstagesdk.model.ProgramModel;
import tv.privara.frontstagesdk.requests.service.RequestService;
import tv.privara.frontstagesdk.watching.PlayerController;
import tv.privara.frontstagesdk.widget.ImageActor;

public class DevInfoHelper {
    /**
     * These are frame counts, not rates: 30 frames between rebuilds of the screen text, 200
     * between log writes in screen mode, and 2000 between log writes in log-only mode.
     */
    private static final int UPDATE_FRAMERATE = 30;
    private static final int UPDATE_LOG_FRAMERATE = 200;
    private static final int LOG_ONLY_FRAMERATE = 2000;
    private final boolean mDumpToScreen;
    private final boolean mDumpToLog;

    private final BitmapFont mScreenDumpFont;
    private final b_2 mScreenDumpColor;
    private final Cache mCache = Cache.getInstance();

    private int mFrameCount = 0;
    private int mFrameLogCount = 0;

    private final int mDensity;
    private final float mDpHeight;
    private final float mDpWidth;

    private String mFinalString = null;

    /**
     * BitmapFonts.load must already have run, because the book font is fetched once here and would
     * otherwise stay null. Screen size is stored in dp as pixels divided by density; for example,
     * 1920 by 1080 pixels at density 2.0 gives 960 by 540 dp.
     */
    public DevInfoHelper(boolean dumpToScreen, boolean dumpToLog, b_2 infoColor) {
        mScreenDumpFont = BitmapFonts.getInstance().getBook();
        mScreenDumpColor = infoColor;
        mDumpToScreen = dumpToScreen;
        mDumpToLog = dumpToLog;
        DisplayMetrics display = MiscHelper.getResources().getDisplayMetrics();
        mDpHeight = display.heightPixels / display.density;
        mDpWidth = display.widthPixels / display.density;
        mDensity = display.densityDpi;
    }

    public void draw(a_2 batch,  float elapsedTime, PlayerController controller) {
        if(!mDumpToScreen) {
            // The counter advances only when logging is on, because && skips the increment
            // otherwise. Every memory figure is bytes divided by 1000000, and used Java heap is
            // total memory minus free memory.
            if(mDumpToLog && ++mFrameLogCount >= LOG_ONLY_FRAMERATE) {
                mFrameLogCount = 0;
                long freeSize = Runtime.getRuntime().freeMemory();
                long dlvSize = Runtime.getRuntime().totalMemory();
                Log.w(Log.GL, "Debug info: ", String.format("Fps: %d / NMem: %.2f / JMem: %.2f( %.2f)",
                        c.b.d(), Debug.getNativeHeapAllocatedSize() / 1000000f, (dlvSize - freeSize) / 1000000f,
                        Runtime.getRuntime().maxMemory() / 1000000f));
            }
            return;
        }
        batch.begin();
        mFrameCount++;
        mFrameLogCount++;

        // A null string forces a rebuild on the first screen-mode frame, so there is always text
        // to draw.
        if(mFinalString == null || mFrameCount >= UPDATE_FRAMERATE) {
            mFrameCount = 0;

            Picasso picasso = TheApplication.getPicasso();
            long freeSize = Runtime.getRuntime().freeMemory();
            long dlvSize = Runtime.getRuntime().totalMemory();

            int dpWidth = (int)mDpWidth;
            int dpHeight = (int)mDpHeight;
            int reqCount = RequestService.getInstance().getTaskCount();

            StringBuilder sb = new StringBuilder(170);
            sb.append("Build:"); MiscHelper.getAppVer(sb);
            sb.append(" Fps:"); sb.append(c.b.d()); sb.append('\n');

            sb.append("Nmem:"); sb.append(String.format("%.2f", Debug.getNativeHeapAllocatedSize() / 1000000f));
            sb.append(" Jmem:"); sb.append(String.format("%.2f (%.2f)", (dlvSize - freeSize) / 1000000f,
                    Runtime.getRuntime().maxMemory() / 1000000f));
            sb.append('\n');
            sb.append("Pso cache:"); sb.append(String.format("%.2f (%.2f)",
                    picasso.getSnapshot().size / 1000000f, picasso.getSnapshot().maxSize / 1000000f));
            sb.append(" Pso count:"); sb.append(picasso.getSnapshot().downloadCount);
            sb.append('\n');
            sb.append("Res cache:"); sb.append(String.format("%.2f (%.2f)",
                    BitmapCache.getResCacheSize() / 1000000f, BitmapCache.getResCacheMaxSize() / 1000000f));
            sb.append('\n');
            sb.append(controller.dumpPlaybackState());
            List<ChannelModel> channels = ChannelsCache.getInstance().getAll();
            // A null channel list counts as zero channels.
            final int chCount = channels != null ? channels.size() : 0;
            sb.append('\n');
            if (ImageActor.mBitmaps != null) {
                sb.append("Bmps:");
                sb.append(ImageActor.mBitmaps.getLiveCount());
                sb.append(" Bscreens:");
                sb.append(ImageActor.sBScreens.getLiveCount());
            }
            // Screen size is printed in whole dp, truncated by the int casts above; for example,
            // 960.7 becomes 960.
            sb.append(' ');sb.append(dpWidth);sb.append('x');sb.append(dpHeight);sb.append(" dp");
            sb.append(' ');sb.append(mDensity);sb.append(" dpi");
            sb.append(' ');sb.append("Ch:");sb.append(chCount);
            if(ChannelModel.mChannels != null) {
                sb.append(" (im:");sb.append(ChannelModel.mChannels.getLiveCount());sb.append(')');
                sb.append(" Prg:");sb.append(ProgramModel.mPrograms.getLiveCount());
            }
            sb.append(" Reqs:");sb.append(reqCount);
            mFinalString = sb.toString();
        }
        // mFrameLogCount keeps counting across rebuilds, so the cached text is logged every 200
        // frames whatever mFrameCount is.
        if(mFrameLogCount >= UPDATE_LOG_FRAMERATE && mFinalString != null) {
            mFrameLogCount = 0;
            Log.w(Log.GL, "Mem info: ", mFinalString);
        }

        mScreenDumpFont.s(0.4f);
        mScreenDumpFont.p(mScreenDumpColor);
        mScreenDumpFont.b(batch, mFinalString, 10, c.b.getHeight());
        batch.end();
    }
}
