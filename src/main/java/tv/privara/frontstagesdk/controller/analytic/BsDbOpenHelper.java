/*
 * Builds the SQLite schema for the analytics cache: a household table, a string dictionary, a
 * media event table and a bitrate table, each opened with an integer _id primary key, plus three
 * AFTER DELETE triggers. onCreate assembles every statement in a StringBuilder through small
 * helpers that append keyword fragments, commas and constraints, then runs it with execSQL. The
 * triggers chain deletes: removing a household removes its media, removing a media removes its
 * bitrate rows and any household or dictionary row no longer referenced, and removing the last
 * bitrate row of a media removes that media. Table and column names are package-private constants.
 */
package tv.privara.frontstagesdk.controller.analytic;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import tv.privara.frontstagesdk.util.Log;

public class BsDbOpenHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "bsa.db";
    /**
     * Version stays 1 and onUpgrade only logs, so a schema change made in onCreate reaches only
     * databases created fresh, since SQLiteOpenHelper calls onCreate only when the file has no
     * schema version yet.
     */
    private static final int DATABASE_VERSION = 1;

    public BsDbOpenHelper(Context context) {
        // A null cursor factory selects the default cursors; the file is opened or created on the
        // first getReadableDatabase or getWritableDatabase call, which is when onCreate runs.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

/****************************************************************************************
 * SQLiteOpenHelper
 ****************************************************************************************/

    @Override
    public void onCreate(SQLiteDatabase db) {
        //Household description table

        StringBuilder builder = new StringBuilder();

        // Produces " CREATE TABLE hh(_id INTEGER PRIMARY KEY " and every column below is appended
        // after it, each led by the comma from begDef.
        begTable(builder, TABLE_HH);

        begDef(builder).append(COL_HH_ID).append(INT);
        begDef(builder).append(COL_HH_TERMINALID).append(INT);

        // The UNIQUE list spans two begDef calls, so the second call supplies the comma between
        // the names, giving ", UNIQUE (id, tid)": one row per household id and terminal id pair.
        begDef(builder).append(UNIQ).append('(').append(COL_HH_ID);
        begDef(builder).append(COL_HH_TERMINALID).append(')');

        endTable(builder);

        db.execSQL(builder.toString());

        //Dictionary table

        builder = new StringBuilder();

        begTable(builder, TABLE_DICT);

        // Dictionary strings are non-null and unique, so each distinct string has a single _id;
        // the rem_media trigger treats media.src_id as that _id.
        notNULL(begDef(builder).append(COL_DICT_STR).append(TEXT));
        begDef(builder).append(UNIQ).append('(').append(COL_DICT_STR).append(')');

        endTable(builder);

        db.execSQL(builder.toString());

        //Media description table

        builder = new StringBuilder();

        begTable(builder, TABLE_MEDIA);

        //See MediaEvType

        notNULL(begDef(builder).append(COL_MEDIA_TYPE).append(INT));

        notNULL(begDef(builder).append(COL_MEDIA_ASSETID).append(INT));

        begDef(builder).append(COL_MEDIA_FILEID).append(INT);

        //Start and end event timestamps in millis

        notNULL(begDef(builder).append(COL_MEDIA_STIME).append(INT));
        begDef(builder).append(COL_MEDIA_ETIME).append(INT);

        //Startup position in millis

        begDef(builder).append(COL_MEDIA_SCURPOS).append(INT);

        //Playback position in millis of last playback state before exit

        begDef(builder).append(COL_MEDIA_ECURPOS).append(INT);

        //See MediaPvrType

        begDef(builder).append(COL_MEDIA_PVRTYPE).append(TEXT);

        //Stream inactivity limit in millis

        begDef(builder).append(COL_MEDIA_MAXPAUSE).append(INT);

        //See MediaSrcType

        begDef(builder).append(COL_MEDIA_SRC_ID).append(INT);

        //See MediaNetType

        begDef(builder).append(COL_MEDIA_NETTYPE).append(TEXT);

        //Connection type

        begDef(builder).append(COL_MEDIA_CONNTYPE).append(TEXT);

        //Member id

        begDef(builder).append(COL_MEDIA_MEMBERID).append(INT);

        //Boolean, see java.lang.Boolean

        begDef(builder).append(COL_MEDIA_SOUNDENABLED).append(INT);

        //Defined language of audio streams

        begDef(builder).append(COL_MEDIA_AUDIOLANG).append(TEXT);

        //Defined language of subtitle streams

        begDef(builder).append(COL_MEDIA_SUBTITLESLANG).append(TEXT);

        // hh_id holds the household row's _id, the value both rem_hh and rem_media match on.
        notNULL(begDef(builder).append(COL_MEDIA_HH_ID).append(INT));

        endTable(builder);

        db.execSQL(builder.toString());

        //Declared Bitrate table

        builder = new StringBuilder();

        begTable(builder, TABLE_BITRATE);

        //Event time

        notNULL(begDef(builder).append(COL_BITRATE_EPOCH).append(INT));

        //See PlaybackState

        notNULL(begDef(builder).append(COL_BITRATE_VALUE).append(INT));

        //Foreign key

        notNULL(begDef(builder).append(COL_BITRATE_MEDIA_ID).append(INT));

        // Three begDef calls give ", UNIQUE (e, b, media_id)", so the same bitrate value at the
        // same epoch for the same media row can exist only once.
        begDef(builder).append(UNIQ).append('(').append(COL_BITRATE_EPOCH);
        begDef(builder).append(COL_BITRATE_VALUE);
        begDef(builder).append(COL_BITRATE_MEDIA_ID).append(')');

        endTable(builder);

        db.execSQL(builder.toString());

        //Triggers

        builder = new StringBuilder();

        // The header ends with FOR EACH ROW, so the body runs once per deleted household and OLD
        // refers to that row.
        begDelTrigger(builder, TRIGGER_REMHH, TABLE_HH);

        builder.append(BEGIN);
            builder.append(DEL).append(FROM).append(TABLE_MEDIA).append(WHERE);
            // Removes every media row of the deleted household; each of those deletes fires
            // rem_media in turn.
            builder.append(COL_MEDIA_HH_ID).append('=').append(OLD_).append(COL_ID);
            builder.append(';');
        builder.append(END);

        endTrigger(builder);

        db.execSQL(builder.toString());

        builder = new StringBuilder();

        begDelTrigger(builder, TRIGGER_REMMEDIA, TABLE_MEDIA);

        builder.append(BEGIN);
            // Runs after the media row is gone, so when these bitrate deletes fire rem_bitrate,
            // its delete of the media row matches nothing.
            builder.append(DEL).append(FROM).append(TABLE_BITRATE).append(WHERE);
            builder.append(COL_BITRATE_MEDIA_ID).append('=').append(OLD_).append(COL_ID);
            builder.append(';');

            // Deletes the household only when no media row still references it: the subquery
            // counts media with the old hh_id, and because the trigger runs after the delete, zero
            // means the removed row was the last one. Example: household 3 with media 7 and 8;
            // deleting 7 leaves a count of 1 and the household stays; deleting 8 leaves 0 and
            // household 3 is removed.
            builder.append(DEL).append(FROM).append(TABLE_HH).append(WHERE);
            builder.append('(').append(SEL).append(COUNT).append(FROM).append(TABLE_MEDIA);
                builder.append(WHERE).append(COL_MEDIA_HH_ID).append('=');
                builder.append(OLD_).append(COL_MEDIA_HH_ID).append(LIM_1);
            builder.append(')').append('=').append('0').append(AND);
            builder.append(COL_ID).append('=').append(OLD_).append(COL_MEDIA_HH_ID);
            builder.append(';');

            // Same rule for the dictionary: the string row whose _id equals the deleted media's
            // src_id is removed once no media row uses that src_id.
            builder.append(DEL).append(FROM).append(TABLE_DICT).append(WHERE);
            builder.append('(').append(SEL).append(COUNT).append(FROM).append(TABLE_MEDIA);
                builder.append(WHERE).append(COL_MEDIA_SRC_ID).append('=');
                builder.append(OLD_).append(COL_MEDIA_SRC_ID).append(LIM_1);
            builder.append(')').append('=').append('0').append(AND);
            builder.append(COL_ID).append('=').append(OLD_).append(COL_MEDIA_SRC_ID);
            builder.append(';');
        builder.append(END);

        endTrigger(builder);

        db.execSQL(builder.toString());

        builder = new StringBuilder();

        begDelTrigger(builder, TRIGGER_REMBITRATE, TABLE_BITRATE);

        // WHEN guard: the body runs only when no bitrate row of that media remains. Example: media
        // 5 with bitrate rows at two epochs; deleting the first leaves a count of 1 and nothing
        // else happens; deleting the second leaves 0, media 5 is deleted and rem_media then clears
        // its household and dictionary rows if unused. Media rows that never got a bitrate row are
        // not touched here.
        builder.append(WHEN).append('(').append(SEL).append(COUNT).append(FROM);
        builder.append(TABLE_BITRATE).append(WHERE).append(COL_BITRATE_MEDIA_ID);
        builder.append('=').append(OLD_).append(COL_BITRATE_MEDIA_ID).append(LIM_1);
        builder.append(')').append('=').append('0');

        builder.append(BEGIN);

            builder.append(DEL).append(FROM).append(TABLE_MEDIA).append(WHERE);
            builder.append(COL_ID).append('=').append(OLD_).append(COL_BITRATE_MEDIA_ID);
            builder.append(';');

        builder.append(END);

        endTrigger(builder);

        db.execSQL(builder.toString());
    }

    /**
     * Always starts the column list with _id INTEGER PRIMARY KEY, the SQLite rowid alias, so every
     * table has the _id column that the triggers compare with OLD values.
     */
    private static StringBuilder begTable(StringBuilder builder, String tableName) {
        builder.append(CREATE).append("TABLE ").append(tableName).append('(');
        builder.append(COL_ID).append(INT).append("PRIMARY KEY ");
        return builder;
    }

    /**
     * Closes the parenthesis opened by begTable; it must follow the last column or constraint.
     */
    private static StringBuilder endTable(StringBuilder builder) {
        builder.append(')');
        builder.append(';');
        return builder;
    }

    /**
     * Called before every column and constraint, and inside a multi-column UNIQUE list before each
     * name after the first; returning the builder lets the caller chain the name and type.
     */
    private static StringBuilder begDef(StringBuilder builder) {
        builder.append(',').append(' ');
        return builder;
    }

    /**
     * Appends after whatever the chain already wrote, so it is called on the builder once the
     * column name and type are in place.
     */
    private static StringBuilder notNULL(StringBuilder builder) {
        builder.append(" NOT NULL ");
        return builder;
    }

    /**
     * Writes only the header; the caller adds an optional WHEN clause, then BEGIN, the body
     * statements each ended by ';', then END, and finally endTrigger.
     */
    private static StringBuilder begDelTrigger(StringBuilder builder,
                String triggerName, String tableName) {
        builder.append(CREATE).append("TRIGGER ").append(triggerName);
        builder.append(" AFTER DELETE ON ").append(tableName).append(" FOR EACH ROW ");
        return builder;
    }

    /**
     * Terminates the whole CREATE TRIGGER statement; END must already be appended.
     */
    private static StringBuilder endTrigger(StringBuilder builder) {
        builder.append(';');
        return builder;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only logs: no table is altered or dropped for any oldVersion or newVersion.
        Log.e(Log.DATA_CACHE, "Not supported");
    }

/****************************************************************************************
 * Table hh (Household description)
 ****************************************************************************************/

    //Household id

    static final String COL_HH_ID = "id";

    //Terminal id

    static final String COL_HH_TERMINALID = "tid";

/****************************************************************************************
 * Table dict
 ****************************************************************************************/

    //Dictionary string

    static final String COL_DICT_STR = "s";

/****************************************************************************************
 * Table media
 ****************************************************************************************/

    //See MediaEvType

    static final String COL_MEDIA_TYPE = "type";

    //Asset Id

    static final String COL_MEDIA_ASSETID = "aid";

    //File Id

    static final String COL_MEDIA_FILEID = "fid";

    //Start event timestamp in millis

    static final String COL_MEDIA_STIME = "st";

    //End event timestamp in millis

    static final String COL_MEDIA_ETIME = "et";

    //Startup position in millis

    static final String COL_MEDIA_SCURPOS = "scp";

    //Playback position in millis of last playback state before exit

    static final String COL_MEDIA_ECURPOS = "ecp";

    //See MediaPvrType

    static final String COL_MEDIA_PVRTYPE = "ptype";

    //Stream inactivity limit in millis

    static final String COL_MEDIA_MAXPAUSE = "mp";

    //See MediaSrcType

    static final String COL_MEDIA_SRC_ID = "src_id";

    //See MediaNetType

    static final String COL_MEDIA_NETTYPE = "ntype";

    //Connection type

    static final String COL_MEDIA_CONNTYPE = "ctype";

    //Member id

    static final String COL_MEDIA_MEMBERID = "mid";

    //Boolean, see java.lang.Boolean

    static final String COL_MEDIA_SOUNDENABLED = "se";

    //Defined language of audio streams

    static final String COL_MEDIA_AUDIOLANG = "al";

    //Defined language of subtitle streams

    static final String COL_MEDIA_SUBTITLESLANG = "sl";

    //Represents household
    //row id

    static final String COL_MEDIA_HH_ID = "hh_id";

/****************************************************************************************
 * Table bitrate
 ****************************************************************************************/

    //Event timestamp in millis

    static final String COL_BITRATE_EPOCH = "e";

    //See PlaybackState

    static final String COL_BITRATE_VALUE = "b";

    //Foreign key

    static final String COL_BITRATE_MEDIA_ID = "media_id";

/****************************************************************************************
 * Triggers
 ****************************************************************************************/

    private static final String TRIGGER_REMHH = "rem_hh";

    private static final String TRIGGER_REMMEDIA = "rem_media";

    private static final String TRIGGER_REMBITRATE = "rem_bitrate";

    //Table columns

    static final String COL_ID = "_id";

/****************************************************************************************
 * Tables
 ****************************************************************************************/

    //Household description table

    static final String TABLE_HH = "hh";

    //Dictionary table

    static final String TABLE_DICT = "dict";

    //Media description table

    static final String TABLE_MEDIA = "media";

    //Declared bitrate table

    static final String TABLE_BITRATE = "bitrate";

    //Domain modifiers

    static final String UNIQ = " UNIQUE ";
    /**
     * Keyword fragments carry spaces on both sides so they can be appended back to back or right
     * after a name without two tokens joining.
     */
    static final String CREATE = " CREATE ";
    static final String BEGIN = " BEGIN ";
    static final String END = " END ";

    //SQL modifiers

    static final String WHERE = " WHERE ";
    static final String IN = " IN ";
    static final String FROM = " FROM ";
    static final String SEL = " SELECT ";
    static final String DEL = " DELETE ";
    static final String LIM_1 = " LIMIT 1 ";
    /**
     * Has no padding because a column name follows it directly, as in "OLD._id".
     */
    static final String OLD_ = "OLD.";
    static final String AS = " AS ";
    static final String COUNT = " COUNT(*) ";
    static final String AND = " AND ";
    static final String WHEN = " WHEN ";

    //SQL types

    static final String INT = " INTEGER ";
    static final String TEXT = " TEXT ";

}
