/*
 * Reads and writes the analytics event cache built by BsDbOpenHelper. writeMedia stores one
 * playback event as household, media and bitrate rows inside a transaction; getMediaReport walks
 * media rows and their bitrate rows into a BsMediaReportBuilder until a size limit; removeEvents
 * passes a report's ids to delBitrates, whose deletes fire the schema triggers. Before each write,
 * ensureSize removes media rows while the database file is over a configured byte limit. The read
 * and write paths catch SQLiteDiskIOException and, when the database file no longer exists, close
 * the helper and return without error; other disk errors are rethrown or, in hasMedia, answered
 * with true.
 */
package tv.privara.frontstagesdk.controller.analytic;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDiskIOException;

import java.io.File;
import java.util.List;

import org.json.JSONException;

import tv.privara.frontstagesdk.TheApplication;
import tv.privara.frontstagesdk.util.Log;
import tv.privara.frontstagesdk.watching.content.refactoring.bshelper.PlaybackState;

class BsDbProvider {

    /**
     * Bounds in bytes for the database file: 200 KiB to 1 MiB, with 500 KiB when the configured
     * value is outside them.
     */
    static final long MIN_DB_LIMIT = 200 *1024;
    static final long MAX_DB_LIMIT = 1024 * 1024;
    static final long DEF_DB_LIMIT = 500 * 1024;

    /**
     * Holds the open database; close() releases it, and a later getReadableDatabase or
     * getWritableDatabase reopens, or recreates, the file.
     */
    private final BsDbOpenHelper mDbOpenHelper = new BsDbOpenHelper(TheApplication.getAppContext());

/****************************************************************************************
 * Reads
 ****************************************************************************************/

    List<BsReport> getMediaReport(
                long reportSizeLim,
                boolean ignoreLive)
                    throws JSONException {
        SQLiteDatabase db = mDbOpenHelper.getReadableDatabase();

        try {
            // A null result means there is nothing to report and the method returns null.
            final BsDbHelper.Media begin = BsDbHelper.getMedia(db, -1, ignoreLive);

            if (begin != null) {
                try {
                    final BsMediaReportBuilder builder = new BsMediaReportBuilder();

                    BsDbHelper.Media media;
                    long sizeLim = reportSizeLim;

                    media = begin;

                    // Each media row becomes one event, and the loop stops after the event that
                    // takes the total size to the limit. Example: limit 1000 with totals of 400,
                    // 800 and 1100 after each event stops after the third, so the reports hold
                    // 1100.
                    do {
                        readMediaEvent(db, media, builder, sizeLim);

                        if (isLimit(builder.getTotalSize(), sizeLim)) {
                            Log.w(Log.DATA_CACHE, "Report limit", sizeLim, builder.getTotalSize());
                            break;
                        }
                    } while (media.advance());

                    return builder.getReports();
                } finally {
                    // Runs after getReports and also when readMediaEvent throws JSONException, so
                    // the row iterator is always closed.
                    begin.close();
                }
            } else {
                Log.trace(Log.DATA_CACHE, "No events");
            }

            return null;
        } catch (SQLiteDiskIOException ex) {
            // A disk error on a removed file returns null; any other disk error propagates.
            if (!closeIfNotExists(db))
                throw ex;
        }

        return null;
    }

    private static void readMediaEvent(
                SQLiteDatabase db,
                BsDbHelper.Media media,
                BsMediaReportBuilder reportBuilder,
                long reportSizeLim)
                    throws JSONException {
        final long mediaId = media.getId();

        // An id of -1 adds no event; the caller still advances to the next row.
        if (mediaId == -1)
            return;

        // beginEv and endEv bracket each event, and readBitrate runs between them so bitrate
        // entries land in this event.
        reportBuilder.beginEv(media.getInt(media.mType),
                    media.getLong(media.mUid),
                    media.getLong(media.mTid));

        reportBuilder.addEvEpoch(media.getLong(media.mStartEpoch),
                    media.getLong(media.mEndEpoch));

        reportBuilder.addEvPos(media.getLong(media.mStartCurPos),
                    media.getLong(media.mEndCurPos));

        // Sound-enabled is stored as INTEGER; only 1 reads as true.
        reportBuilder.addEvStream(media.getInt(media.mSoundEnabled) == 1,
                    media.getStr(media.mAudioLang),
                    media.getStr(media.mSubLang));

        reportBuilder.addEvMaxPause(media.getLong(media.mMaxPause));

        reportBuilder.addEvMemeberId(media.getLong(media.mMid));

        reportBuilder.addEvConnType(media.getStr(media.mConn));

        reportBuilder.addEvAssetId(media.getLong(media.mAid));
        reportBuilder.addEvFileId(media.getLong(media.mFid));

        reportBuilder.addEvNetType(media.getStr(media.mNet));

        reportBuilder.addEvSrc(media.getStr(media.mSrc));

        reportBuilder.addEvPvr(media.getStr(media.mPvr));

        // readBitrate checks the same limit and may end this event's bitrate list early;
        // getMediaReport checks the total again after endEv.
        readBitrate(db, mediaId, reportBuilder, reportSizeLim);

        reportBuilder.endEv();
    }

    private static void readBitrate(
                SQLiteDatabase db,
                long mediaId,
                BsMediaReportBuilder reportBuilder,
                long reportSizeLim)
                    throws JSONException {
        final BsDbHelper.Bitrate begin = BsDbHelper.getBitrate(db, mediaId, -1);

        if (begin != null) {
            try {
                BsDbHelper.Bitrate bitrate;
                long sizeLim = reportSizeLim;

                bitrate = begin;

                do {
                    // The bitrate row id is recorded in the report together with its epoch and
                    // value.
                    reportBuilder.addEvId(bitrate.getId());
                    reportBuilder.addEvBitrate(bitrate.getLong(bitrate.mEpoch),
                                bitrate.getInt(bitrate.mVal));

                    if (isLimit(reportBuilder.getTotalSize(), sizeLim)) {
                        Log.w(Log.DATA_CACHE, "Report limit", sizeLim, reportBuilder.getTotalSize());
                        break;
                    }
                } while (bitrate.advance());                
            } finally {
                begin.close();
            }
        }
    }

    /**
     * @return true if the db holds media events; on a disk error, false only
     * if the db file was removed and the helper has been closed
     */
    public boolean hasMedia(boolean ignoreLive) {
        SQLiteDatabase db = mDbOpenHelper.getReadableDatabase();

        try {
            return BsDbHelper.hasMedia(db, ignoreLive);
        } catch (SQLiteDiskIOException ex) {
            // False only when the file was found missing and the helper closed; otherwise true, so
            // a failed check still reports media as present.
            if (closeIfNotExists(db))
                return false;
            else
                return true;
        } catch (Throwable ex) {
            // Any other failure is logged and answered as no media.
            Log.e(Log.DATA_CACHE, ex);
        }

        return false;
    }

/****************************************************************************************
 * Writes
 ****************************************************************************************/

    void writeMedia(BsEvent ev) {
        SQLiteDatabase db = mDbOpenHelper.getWritableDatabase();

        try {
            // Trimming runs before the event's transaction, and each trim step commits on its own.
            ensureSize(db);

            db.beginTransaction();

            try {
                // The household row for the event's user is looked up and inserted if absent; -1
                // from both throws, which skips setTransactionSuccessful so endTransaction rolls
                // the write back.
                long uid = BsDbHelper.getUserRowid(db, ev);

                if (uid == -1) {
                    uid = BsDbHelper.putUser(db, ev);
                }

                if (uid == -1)
                    throw new RuntimeException("Can't write to db");

                long mediaId = -1;
                final PlaybackState pbs = ev.mPlaybackState;

                switch (pbs.getState()) {
                    // STOPPED updates the media row found for the event; only when none is found
                    // does it insert one, adding a bitrate row if the bitrate is valid.
                    case STOPPED:
                        mediaId = BsDbHelper.getMediaRowid(db, ev);

                        if (mediaId != -1 ) {//Update
                            BsDbHelper.updateMedia(db, ev, mediaId);
                            break;
                        }

                        //Add
                        mediaId = BsDbHelper.putMedia(db, ev, uid);

                        if (mediaId != -1 && pbs.isBitrateValid()) {
                            BsDbHelper.putBitrate(db, ev, mediaId);
                            break;
                        }

                        break;
                    // BITRATE_CHANGED reuses the found media row or inserts one, then adds a
                    // bitrate row when the bitrate is valid.
                    case BITRATE_CHANGED:
                        mediaId = BsDbHelper.getMediaRowid(db, ev);

                        if (mediaId == -1) //Add: no open media record yet
                            mediaId = BsDbHelper.putMedia(db, ev, uid);

                        if (mediaId != -1 && pbs.isBitrateValid()) //Add
                            BsDbHelper.putBitrate(db, ev, mediaId);

                        break;
                    case STARTED:
                        // STARTED always inserts a new media row.
                        mediaId = BsDbHelper.putMedia(db, ev, uid);

                        if (mediaId != -1 && pbs.isBitrateValid()) //Add
                            BsDbHelper.putBitrate(db, ev, mediaId);

                        break;
                }

                // Any state not handled above leaves mediaId at -1, so this throws and the
                // transaction is rolled back.
                if (mediaId == -1)
                    throw new RuntimeException("Can't write to db");

                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        } catch (SQLiteDiskIOException ex) {
            // A disk error on a removed file drops this event without error.
            if (closeIfNotExists(db))
                return;
            else
                throw ex;
        }
    }

    void removeEvents(BsReport report) {
        if (report == null)
            return;

        final List<Long> ids = report.getIds();

        if (ids == null)
            return;

        SQLiteDatabase db = mDbOpenHelper.getWritableDatabase();

        try {
            // Each deleted bitrate row fires rem_bitrate, so media rows left without bitrate rows
            // are removed, and with them unused household and dictionary rows.
            BsDbHelper.delBitrates(db, ids);
        } catch (SQLiteDiskIOException ex) {
            if (closeIfNotExists(db))
                return;
            else
                throw ex;
        }
    }

    void removeBadMediaEvents() {
        SQLiteDatabase db = mDbOpenHelper.getWritableDatabase();

        try {
            BsDbHelper.delNotClosedMedia(db);
        } catch (SQLiteDiskIOException ex) {
            if (closeIfNotExists(db))
                return;
            else
                throw ex;
        }
    }

/****************************************************************************************/

    private boolean closeIfNotExists(SQLiteDatabase db) {
        // Only when the file is gone is the helper closed, so the stale connection is dropped and
        // the next open creates a new file through onCreate.
        if (!BsDbHelper.isExist(db)) {
            Log.w(Log.DATA_CACHE, "Looks like", db.getPath(), "was removed");

            return close();
        }

        // The file still exists, so callers treat the disk error as real.
        return false;
    }

    /**
     * True when the helper closed; a failure to close is logged and answered with false.
     */
    private boolean close() {
        try {
            mDbOpenHelper.close();
            return true;
        } catch (Exception ex) {
            Log.e(Log.DATA_CACHE, ex);
        }

        return false;
    }

    private static void ensureSize(SQLiteDatabase db) {
        long dbLim = getDbLimit();
        final File file = new File(db.getPath());

        // Nothing is trimmed when the file is missing, still under the limit, or holds no rows.
        if (!file.exists() || !isLimit(file.length(), dbLim) || BsDbHelper.isEmpty(db))
            return;

        // Deletes the first media row in its own transaction and rechecks the file length after
        // each delete; the loop also ends when a delete reports failure. Example: limit 500 KiB
        // and a file of 520 KiB delete rows until the length drops below 500 KiB.
        do {
            Log.w(Log.DATA_CACHE, "Db limit", dbLim, file.length());

            db.beginTransaction();

            try {
                if (!BsDbHelper.delFirstMedia(db)) {
                    Log.w(Log.DATA_CACHE, "Removal failed");
                    break;
                }

                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        } while (isLimit(file.length(), dbLim));
    }

    public static long getDbLimit() {
        long value = TheApplication.getConfigManager().getBsaDbLim();

        // Example: a configured 100 KiB is below 200 KiB, so 500 KiB is used; 800 KiB is kept as
        // given.
        if (MIN_DB_LIMIT <= value && value <= MAX_DB_LIMIT)
            return value;

        return DEF_DB_LIMIT;
    }

    private static boolean isLimit(long value, long limit) {
        // Reached once value equals or passes limit, so isLimit(500, 500) is true; a negative
        // limit never counts as reached.
        return 0 <= limit && limit <= value;
    }
}
