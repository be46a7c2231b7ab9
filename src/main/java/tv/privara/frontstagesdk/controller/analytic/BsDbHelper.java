/*
 * Static SQL helpers for a local SQLite store of playback analytics: hh holds id/tid pairs, media
 * holds one row per playback keyed by type, start epoch and asset id and linked to hh by hh_id and
 * to dict by src_id, bitrate holds samples linked by media_id, and dict holds shared strings.
 * Writers build ContentValues from a BsEvent's PlaybackState and insert with CONFLICT_IGNORE, so a
 * rejected row yields -1 and callers look the existing row up instead. Readers wrap a cursor in a
 * Select subclass that resolves column indexes once; create returns null for an empty result and
 * otherwise leaves the cursor on the first row, so callers read, then advance, then close. Counts
 * and id lookups use getLong over a one-row scalar SELECT.
 */
package tv.privara.frontstagesdk.controller.analytic;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDoneException;
import android.database.sqlite.SQLiteStatement;

import java.io.File;
import java.util.List;

import tv.privara.frontstagesdk.network.NetworkStatus;
import tv.privara.frontstagesdk.watching.content.refactoring.bshelper.PlaybackState;

class BsDbHelper
{
  /**
   * Maximum number of ids placed in one DELETE ... IN (...) statement.
   */
  private static final int      DELETE_ID_LIMIT      = 16;
  private static String         SQL_VALID_MEDIA_ETIME;

  private BsDbHelper()
  {}

  /**
   * Optional columns are put only when positive or non-null, so an update leaves those columns
   * unchanged and an insert leaves them NULL; ctype is stored only when the captured connection
   * type is online.
   */
  private static void addMediaValues(final SQLiteDatabase aDb, final BsEvent aEvent, final ContentValues aValues)
  {
    final PlaybackState playback = aEvent.mPlaybackState;
    aValues.put("se", playback.isSoundEnabled());
    aValues.put("mp", playback.getTotalPause());
    if (playback.getStartPos() > 0)
      aValues.put("scp", playback.getStartPos());
    if (playback.getEndEpoch() > 0)
      aValues.put("et", playback.getEndEpoch());
    if (playback.getEndPos() > 0)
      aValues.put("ecp", playback.getEndPos());
    if (playback.getMemberId() > 0)
      aValues.put("mid", playback.getMemberId());
    if (playback.getFileId() > 0)
      aValues.put("fid", playback.getFileId());
    if (playback.getSubLang() != null)
      aValues.put("sl", playback.getSubLang());
    if (playback.getAudioLang() != null)
      aValues.put("al", playback.getAudioLang());
    if (playback.getUrl() != null)
      aValues.put("src_id", BsDbHelper.putStr(aDb, playback.getUrl()));
    if (playback.getNetType() != null)
      aValues.put("ntype", playback.getNetType());
    if (NetworkStatus.isOnline(aEvent.mConnType))
      aValues.put("ctype", aEvent.mConnType.toUniversal());
    if (playback.getPvr() != null)
      aValues.put("ptype", playback.getPvr());
  }

  /**
   * Consumes the list from the front, so it must be mutable and is empty afterwards; for example
   * 40 ids are deleted in batches of 16, 16 and 8.
   */
  static void delBitrates(final SQLiteDatabase aDb, final List<Long> aIds)
  {
    for (;;)
    {
      final int imax = aIds.size();
      if (imax <= 0)
        break;
      final int imin = Math.min(imax, DELETE_ID_LIMIT);
      final StringBuilder where = new StringBuilder(2 * imin + 10);
      where.append("_id").append(" IN ").append('(');
      for (int i = 0; i < imin; ++i)
      {
        if (i > 0)
          where.append(',');
        final Long id = aIds.remove(0);
        where.append(id);
      }
      where.append(')');
      aDb.delete("bitrate", where.toString(), null);
    }
  }

  /**
   * Deletes whichever row the unordered LIMIT 1 select returns; the result is true only when
   * exactly one row was deleted.
   */
  static boolean delFirstMedia(final SQLiteDatabase aDb)
  {
    final String where = "_id=(" + getSqlScalarSelect("_id", "media", null) + ")";
    return (aDb.delete("media", where, null) == 1);
  }

  /**
   * Deletes every media row whose et is NULL; the result is true only when exactly one row was
   * deleted.
   */
  static boolean delNotClosedMedia(final SQLiteDatabase aDb)
  {
    final StringBuilder where = new StringBuilder(32);
    where.append("et").append(" IS NULL ");
    return (aDb.delete("media", where.toString(), null) == 1);
  }

  /**
   * A null limit string means no LIMIT clause.
   */
  private static Cursor get(final SQLiteDatabase aDb, final String aTable, final String[] aColumns, final String aSelection, final String aLimit)
  {
    final boolean distinct = false;
    final String groupBy = null;
    final String having = null;
    final String orderBy = null;
    final Cursor cursor = aDb.query(distinct, aTable, aColumns, aSelection, null, groupBy, having, orderBy, aLimit);
    return cursor;
  }

  static Bitrate getBitrate(final SQLiteDatabase aDb, final long aMediaRowid, final int aLimit)
  {
    return Bitrate.create(aDb, aMediaRowid, aLimit);
  }

  /**
   * simpleQueryForLong throws SQLiteDoneException when the query returns no row, which maps to
   * aDef; the statement is closed in every case.
   */
  private static long getLong(final SQLiteDatabase aDb, final String aColumn, final String aTable, final String aSelection, final long aDef)
  {
    final SQLiteStatement stmt = aDb.compileStatement(getSqlScalarSelect(aColumn, aTable, aSelection));
    long result;
    try
    {
      result = stmt.simpleQueryForLong();
    }
    catch (SQLiteDoneException e)
    {
      result = aDef;
    }
    finally
    {
      stmt.close();
    }
    return result;
  }

  static Media getMedia(final SQLiteDatabase aDb, final int aLimit, final boolean aClosed)
  {
    return Media.create(aDb, aLimit, aClosed);
  }

  /**
   * Finds the media row for this playback by type, start epoch and asset id; returns -1 when there
   * is none.
   */
  static long getMediaRowid(final SQLiteDatabase aDb, final BsEvent aEvent)
  {
    final PlaybackState param = aEvent.mPlaybackState;
    final StringBuilder selection = new StringBuilder(64);
    selection.append("type").append('=').append(param.getType()).append(" AND ").append("st").append('=').append(param.getStartEpoch()).append(" AND ").append("aid").append('=')
        .append(param.getAssetId());

    final long rowid;
    rowid = getLong(aDb, "_id", "media", selection.toString(), (long) -1);
    return rowid;
  }

  /**
   * Example: ("_id", "media", null) gives " SELECT _id FROM media LIMIT 1 ".
   */
  private static String getSqlScalarSelect(final String aColumn, final String aTable, final String aSelection)
  {
    final StringBuilder select = new StringBuilder(64);
    select.append(" SELECT ").append(aColumn).append(" FROM ").append(aTable);
    if (aSelection != null)
      select.append(" WHERE ").append(aSelection);
    select.append(" LIMIT 1 ");
    return select.toString();
  }

  /**
   * Builds the condition "et>0" once and caches it in the static field.
   */
  private static String getSqlValidMediaETime()
  {
    if (SQL_VALID_MEDIA_ETIME == null)
      SQL_VALID_MEDIA_ETIME = new StringBuilder(8).append("et").append('>').append('0').toString();
    return SQL_VALID_MEDIA_ETIME;
  }

  /**
   * Returns -1 when no hh row matches this id and tid.
   */
  static long getUserRowid(final SQLiteDatabase aDb, final BsEvent aEvent)
  {
    final StringBuilder selection = new StringBuilder(32);
    selection.append("id").append('=').append(aEvent.mUid).append(" AND ").append("tid").append('=').append(aEvent.mTid);

    final long rowid;
    rowid = getLong(aDb, "_id", "hh", selection.toString(), (long) -1);
    return rowid;
  }

  /**
   * With aClosed, only rows with et>0 are counted.
   */
  static boolean hasMedia(final SQLiteDatabase aDb, final boolean aClosed)
  {
    String selection = null;
    if (aClosed)
      selection = getSqlValidMediaETime();
    final long count = getLong(aDb, " COUNT(*) ", "media", selection, 0);
    return (count > 0);
  }

  /**
   * With CONFLICT_IGNORE, a row rejected by a constraint returns -1 instead of throwing.
   */
  private static long insert(final SQLiteDatabase aDb, final String aTable, final ContentValues aValues)
  {
    final int conflictAlgorithm = SQLiteDatabase.CONFLICT_IGNORE;
    return aDb.insertWithOnConflict(aTable, null, aValues, conflictAlgorithm);
  }

  /**
   * Only the hh table is counted; other tables are not checked.
   */
  static boolean isEmpty(final SQLiteDatabase aDb)
  {
    return (getLong(aDb, " COUNT(*) ", "hh", null, (long) 0) == 0);
  }

  /**
   * Checks the file at the database path on disk, not the database contents.
   */
  static boolean isExist(SQLiteDatabase aDb)
  {
    return new File(aDb.getPath()).exists();
  }

  static void putBitrate(final SQLiteDatabase aDb, final BsEvent aEvent, final long aMediaRowid)
  {
    final PlaybackState bitrate = aEvent.mPlaybackState;
    final ContentValues values = new ContentValues();
    values.put("media_id", Long.valueOf(aMediaRowid));
    values.put("b", bitrate.getBitrate());
    values.put("e", bitrate.getBitrateEpoch());
    insert(aDb, "bitrate", values);
  }

  /**
   * Returns the new row id, or -1 if the insert was ignored.
   */
  static long putMedia(final SQLiteDatabase aDb, final BsEvent aEvent, final long aUserRowid)
  {
    final ContentValues values = new ContentValues();
    final PlaybackState media = aEvent.mPlaybackState;

    values.put("st", media.getStartEpoch());
    values.put("aid", media.getAssetId());
    values.put("type", media.getType());
    values.put("hh_id", aUserRowid);
    addMediaValues(aDb, aEvent, values);

    return insert(aDb, "media", values);
  }

  /**
   * Returns the id of the dict row holding aStr, inserting it if needed; if the insert is ignored,
   * the existing row is looked up, with quotes doubled, for example "it's" becomes s='it''s'.
   */
  private static long putStr(final SQLiteDatabase aDb, final String aStr)
  {
    final ContentValues values = new ContentValues();
    values.put("s", aStr);

    long rowid;
    rowid = insert(aDb, "dict", values);
    if (rowid != -1)
      return rowid;
    final StringBuilder selection = new StringBuilder(aStr.length() + 4);
    // quotes are doubled so the value stays a single SQL string literal
    selection.append("s").append('=').append('\'').append(aStr.replace("'", "''")).append('\'');
    rowid = getLong(aDb, "_id", "dict", selection.toString(), -1);
    return rowid;
  }

  static long putUser(final SQLiteDatabase aDb, final BsEvent aEvent)
  {
    final ContentValues values = new ContentValues();
    values.put("id", aEvent.mUid);
    values.put("tid", aEvent.mTid);
    return insert(aDb, "hh", values);
  }

  /**
   * Only the columns set by addMediaValues change; st, aid, type and hh_id keep their inserted
   * values.
   */
  static void updateMedia(final SQLiteDatabase aDb, final BsEvent aEvent, final long aMediaRowid)
  {
    final ContentValues values = new ContentValues();
    addMediaValues(aDb, aEvent, values);

    final StringBuilder where = new StringBuilder(8);
    where.append("_id").append('=').append(aMediaRowid);

    aDb.update("media", values, where.toString(), null);
  }

  static final class Bitrate extends Select
  {
    final int                   mVal;
    final int                   mEpoch;

    /**
     * Column indexes are -1 when a column is missing, and the getters then return their defaults.
     */
    Bitrate(final Cursor aCursor)
    {
      super(aCursor, "_id");
      mVal = aCursor.getColumnIndex("b");
      mEpoch = aCursor.getColumnIndex("e");
    }

    /**
     * A negative aLimit means no row limit.
     */
    public static Bitrate create(final SQLiteDatabase aDb, final long aMediaRowid, final int aLimit)
    {
      final StringBuilder selection = new StringBuilder(11 + 20);
      selection.append("media_id").append('=').append(aMediaRowid);
      final String[] projection = {"_id", "e", "b"};
      final Cursor cursor = Select.create(aDb, "bitrate", projection, selection.toString(), aLimit);
      return (cursor != null) ? new Bitrate(cursor) : null;
    }
  }

  static final class Media extends Select
  {
    final int                  mUid;
    final int                  mAid;
    final int                  mTid;
    final int                  mSrc;
    final int                  mFid;
    final int                  mMid;
    final int                  mType;
    final int                  mPvr;
    final int                  mNet;
    final int                  mConn;
    final int                  mEndEpoch;
    final int                  mStartEpoch;
    final int                  mEndCurPos;
    final int                  mStartCurPos;
    final int                  mMaxPause;
    final int                  mSubLang;
    final int                  mAudioLang;
    final int                  mSoundEnabled;

    private Media(final Cursor aCursor, final String aId)
    {
      super(aCursor, aId);
      mUid = aCursor.getColumnIndex("id");
      mTid = aCursor.getColumnIndex("tid");
      mSrc = aCursor.getColumnIndex("s");
      mAid = aCursor.getColumnIndex("aid");
      mFid = aCursor.getColumnIndex("fid");
      mMid = aCursor.getColumnIndex("mid");
      mType = aCursor.getColumnIndex("type");
      mPvr = aCursor.getColumnIndex("ptype");
      mNet = aCursor.getColumnIndex("ntype");
      mConn = aCursor.getColumnIndex("ctype");
      mEndEpoch = aCursor.getColumnIndex("et");
      mStartEpoch = aCursor.getColumnIndex("st");
      mEndCurPos = aCursor.getColumnIndex("ecp");
      mStartCurPos = aCursor.getColumnIndex("scp");
      mMaxPause = aCursor.getColumnIndex("mp");
      mSubLang = aCursor.getColumnIndex("sl");
      mAudioLang = aCursor.getColumnIndex("al");
      mSoundEnabled = aCursor.getColumnIndex("se");
    }

    /**
     * hh, media and dict are joined in the WHERE clause, so a media row without a matching dict
     * row (no src_id) is not returned; aClosed also requires media.et>0.
     */
    public static Media create(final SQLiteDatabase aDb, final int aLimit, boolean aClosed)
    {
      final StringBuilder selection = new StringBuilder(64);
      if (aClosed)
        selection.append("media").append('.').append(getSqlValidMediaETime()).append(" AND ");
      selection.append("hh").append('.').append("_id").append('=').append("media").append('.').append("hh_id").append(" AND ")
          .append("dict").append('.').append("_id").append('=').append("media").append('.').append("src_id");

      final StringBuilder from = new StringBuilder(32);
      from.append("hh").append(',').append("media").append(',').append("dict");

      // hh, media and dict all have an _id column, so the media id is selected under this alias
      // and Select reads it by that name.
      final String mediaId = "fuck";
      final String[] projection =
      {
          new StringBuilder(32).append("media").append('.').append("_id").append(" AS ").append(mediaId).toString(), "id", "tid", "type", "aid",
          "fid", "st", "et", "scp", "ecp", "ptype", "mp", "s", "ntype", "ctype",
          "mid", "se", "al", "sl",
      };

      final Cursor cursor = Select.create(aDb, from.toString(), projection, selection.toString(), aLimit);
      return (cursor != null) ? new Media(cursor, mediaId) : null;
    }
  }

  static class Select
  {
    private final Cursor        mCursor;
    private final int           mIdColumn;

    Select(final Cursor aCursor, final String aId)
    {
      mIdColumn = aCursor.getColumnIndex(aId);
      mCursor = aCursor;
    }

    /**
     * Returns a cursor already on its first row, or null after closing it when the result is
     * empty.
     */
    protected static Cursor create(final SQLiteDatabase aDb, final String aTable, final String[] aColumns, final String aSelection, final int aLimit)
    {
      String limit;
      if (aLimit >= 0)
        limit = Integer.toString(aLimit);
      else
        limit = null;
      Cursor result = BsDbHelper.get(aDb, aTable, aColumns, aSelection, limit);
      if (!result.moveToNext())
      {
        result.close();
        result = null;
      }
      return result;
    }

    /**
     * Returns false after the last row; the caller must still call close().
     */
    final boolean advance()
    {
      return mCursor.moveToNext();
    }

    final void close()
    {
      mCursor.close();
    }

    final long getId()
    {
      final long id = getLong(mIdColumn);
      return id;
    }

    final int getInt(final int aColumn)
    {
      return getInt(aColumn, -1);
    }

    /**
     * A missing column (index -1) or a NULL value gives aDef.
     */
    final int getInt(final int aColumn, final int aDef)
    {
      int result;
      if (aColumn >= 0 && !mCursor.isNull(aColumn))
        result = mCursor.getInt(aColumn);
      else
        result = aDef;
      return result;
    }

    final long getLong(final int aColumn)
    {
      return getLong(aColumn, -1);
    }

    final long getLong(final int aColumn, final long aDef)
    {
      long result;
      if (aColumn >= 0 && !mCursor.isNull(aColumn))
        result = mCursor.getLong(aColumn);
      else
        result = aDef;
      return result;
    }

    final String getStr(final int aColumn)
    {
      String result;
      if (aColumn >= 0 && !mCursor.isNull(aColumn))
        result = mCursor.getString(aColumn);
      else
        result = null;
      return result;
    }
  }
}
