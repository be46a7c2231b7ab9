/*
 * Collects media-playback events into JSON reports, one per pair of subscriber id and terminal id,
 * while keeping a running estimate of their serialized size. A caller opens an event with beginEv,
 * fills it through the addEv methods, which write into one pending event object, and closes it
 * with endEv. endEv finds or creates the report for the event's pair, appends the event to the
 * array for its media type, moves the pending size into the reported size and clears the pending
 * state. Until beginEv accepts a type, the addEv methods store nothing.
 */
package tv.privara.frontstagesdk.controller.analytic;

import android.os.Build;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.privara.frontstagesdk.R;
import tv.privara.frontstagesdk.TheApplication;
import tv.privara.frontstagesdk.util.MathHelper;
import tv.privara.frontstagesdk.util.MiscHelper;
import tv.privara.frontstagesdk.util.TextHelper;

/**
 * Строитель отчета медиа-активности абонента.
 * 
 */
class BsMediaReportBuilder {
	private static final String MW_KEY = "mw";
	private static final String HH_KEY = "hh";
	private static final String APP_KEY = "app";
	private static final String TIME_KEY = "time";
	private static final String DEV_KEY = "device";
	private static final String DEV_TERMID_KEY = "id";
	private static final String DEV_TERMTYPE_KEY = "type";
	private static final String DEV_OS_KEY = "os";
	private static final String DEV_OSVER_KEY = "osVersion";
	private static final String LIVE_KEY = "live";
	private static final String SVOD_KEY = "svod";
	private static final String PVR_KEY = "pvr";
	private static final String VOD_KEY = "vod";
	private static final String PIP_KEY = "pip";
	private static final String MEMBER_KEY = "member";
	private static final String CONNTYPE_KEY = "connType";
	private static final String NETTYPE_KEY = "networkType";
	private static final String SRC_KEY = "src";
	private static final String CH_KEY = "ch";
	private static final String FILE_KEY = "file";
	private static final String ASSET_KEY = "asset";
	private static final String PROG_KEY = "prog";
	private static final String PVRTYPE_KEY = "type";
	private static final String SCURPOS_KEY = "sCurPos";
	private static final String ECURPOS_KEY = "eCurPos";
	private static final String STIME_KEY = "sTime";
	private static final String ETIME_KEY = "eTime";
	private static final String BITRATES_KEY = "bitrates";
	private static final String BITRATE_VAL_KEY = "bitrate";
	private static final String BITRATE_EPOCH_KEY = "time";
	private static final String MAXPAUSE_KEY = "maxPauseTime";
	private static final String STREAM_KEY = "streamInfo";
	private static final String STREAM_SOUNDENABLED_KEY = "soundEnabled";
	private static final String STREAM_AUDIOLANG_KEY = "audioLang";
	private static final String STREAM_SUBLANG_KEY = "subtitlesLang";
	
	/**
	 * Sentinel meaning no event is open; the addEv methods check it to drop calls made outside
	 * beginEv and endEv.
	 */
	private static final int NO_MEDIA = Integer.MIN_VALUE;
	private static final int MEDIA_LIVE = 1;
	private static final int MEDIA_PVR = 2;
	private static final int MEDIA_SVOD = 5;
	private static final int MEDIA_VOD = 3;
	
	/**
	 * Reports in creation order; ensureReport finds one by pair with a linear scan.
	 */
	List<BsReport> mReports; 
	/**
	 * mSize estimates finished reports and mEvSize the pending event; endEv moves mEvSize into
	 * mSize.
	 */
	private int mSize, mEvSize;
	private JSONObject mEv;
	private int mEvType = NO_MEDIA;
	private long mEvUid = -1, mEvTid = -1;
	private List<Long> mEvIds;
	
	/**
	 * One report per subscriber/terminal pair; after clear, getBytes returns null while getIds
	 * still returns the ids.
	 */
	private static final class Report implements BsReport {
		private final long mUid, mTid;
		private JSONObject mJson;
		private List<Long> mIds;
		
		private Report(long uid, long tid) {
			mJson = new JSONObject();
			mUid = uid;
			mTid = tid;
		}
		
		@Override
		public List<Long> getIds() {
			return mIds;
		}

		@Override
		public byte[] getBytes() {
			// Encodes with the platform default charset.
			return (mJson != null ? mJson.toString().getBytes() : null);
		}

		@Override
		public void clear() {
			mJson = null;
		}
	}
	
	public int getSize() {
		return mSize;
	}
	
	/**
	 * Includes the pending event, which getSize leaves out until endEv.
	 */
	public int getTotalSize() {
		return mSize + mEvSize;
	}
	
	public List<BsReport> getReports() {
		return mReports;
	}
	
	/**
	 * Counts the key, its two quotes and the colon.
	 */
	private static int len(String key) {
		return key.length() + 3; 
	}

	/**
	 * Adds the value, its two quotes and a separating comma; key src with value abc gives 6 + 3 +
	 * 3 = 12.
	 */
	private static int len(String key, String val) {
		return len(key) + val.length() + 3;
	}
	
	private static int len(String key, boolean val) {
		// Key ab set to true gives 5 + 4 + 1 = 10.
		return len(key) + (val ? 4 : 5) + 1;
	}
	
	private static int len(String key, long val) {
		return len(key) + MathHelper.digsAmount(val) + 1;
	}
	
	/**
	 * Each put returns the running size plus twice the member's counted length, so the src/abc
	 * member adds 24.
	 */
	private static int put(JSONObject jsonObj, String key, String val, 
			int size) throws JSONException {
		jsonObj.put(key, val);
		return size + len(key, val) * 2;
	}
	
	private static int put(JSONObject jsonObj, String key, boolean val, 
			int size) throws JSONException {
		jsonObj.put(key, val);
		return size + len(key, val) * 2;
	}

	private static int put(JSONObject jsonObj, String key, long val, 
			int size) throws JSONException {
		jsonObj.put(key, val);
		return size + len(key, val) * 2;
	}
	
	private static int lenObj() {
		return 3;
	}

	/**
	 * Nested objects and arrays count only their key and three characters; their members are
	 * counted by their own put calls.
	 */
	private static int put(JSONObject jsonObj, String key, Object val, 
			int size) throws JSONException {
		jsonObj.put(key, val);
		return size + (len(key) + lenObj()) * 2;
	}
	
	private static int put(JSONArray jsonArr, Object val, 
			int size) {
		jsonArr.put(val);
		return size + lenObj() * 2;
	}
	
	private static String getTermType() {
		if (TheApplication.isStb())
			return "STB";
		if (TheApplication.isTablet())
			return "TABLET";
		return "SMARTPHONE";
	}
	
	/**
	 * Returns the report whose pair matches the current event, creating it on first use with
	 * header fields and five empty arrays. The cast relies on every listed report having been made
	 * here.
	 */
	private Report ensureReport() throws JSONException {
		if (mReports == null)
			mReports = new LinkedList<BsReport>();
		final long uid = mEvUid;
		final long tid = mEvTid;
		final Iterator<BsReport> iter = mReports.iterator();
		while (iter.hasNext()) {
			final Report report = (Report) iter.next();
			if (report.mUid == uid && report.mTid == tid)
				return report;
		}
		Report report = new Report(uid, tid);
		mReports.add(report);
		mSize += lenObj() * 2;
		JSONObject jsonObj = report.mJson;
		// Данные аккаунта
		final String account = TheApplication.
				getConfigManager().getBsaMid();
		// The mw member is left out when the config manager returns null.
		if (account != null)
			mSize = put(jsonObj, MW_KEY, account, mSize);
		// Добавляем UID
		mSize = put(jsonObj, HH_KEY, uid, mSize);
		// Добавляем имя приложения
		mSize = put(jsonObj, APP_KEY, 
				TextHelper.getString(R.string.app_name), mSize);
		// Добавляем текущую эпоху
		mSize = put(jsonObj, TIME_KEY, 
				MiscHelper.toSecs(System.currentTimeMillis()), mSize);
		// Добавляем данные устройства
		JSONObject jsonObjDev = new JSONObject();
		// - идентификатор
		mSize = put(jsonObjDev, DEV_TERMID_KEY, 
				tid, mSize);
		// - ОС 
		mSize = put(jsonObjDev, DEV_OS_KEY, "Android", mSize);
		// - тип устройства
		mSize = put(jsonObjDev, DEV_TERMTYPE_KEY, getTermType(), 
				mSize);
		// The inner call adds osVersion to the device object before that object is attached, so
		// its size is counted in the same expression.
		mSize = put(jsonObj, DEV_KEY, jsonObjDev, 
				put(jsonObjDev, DEV_OSVER_KEY, Build.VERSION.RELEASE, mSize));
		// Добавляем живое ТВ, ...
		mSize = put(jsonObj, LIVE_KEY, new JSONArray(), mSize);
		// ...SVoD, ... 
		mSize = put(jsonObj, SVOD_KEY, new JSONArray(), mSize);
		// ...PVR, ... 
		mSize = put(jsonObj, PVR_KEY, new JSONArray(), mSize);
		// ...VoD, ... 
		mSize = put(jsonObj, VOD_KEY, new JSONArray(), mSize);
		// ...PiP 
		mSize = put(jsonObj, PIP_KEY, new JSONArray(), mSize);
		return report;
	}
	
	/**
	 * Creates the pending event lazily, starting its size at the six counted for the outer braces;
	 * while no field is added, mEv stays null.
	 */
	private JSONObject ensureEv() {
		if (mEv == null) {
			mEvSize = (lenObj() * 2);
			mEv = new JSONObject();
		}
		return mEv;
	}

	/**
	 * streamInfo is created once per event together with its empty bitrates array, so addEvBitrate
	 * can always fetch the array.
	 */
	private JSONObject ensureEvStream() throws JSONException {
		final JSONObject jsonObj = ensureEv();
		JSONObject jsonObjStream = jsonObj.optJSONObject(STREAM_KEY);
		if (jsonObjStream == null) {
			jsonObjStream = new JSONObject();
			mEvSize = put(jsonObj, STREAM_KEY, jsonObjStream, mEvSize);
			mEvSize = put(jsonObjStream, BITRATES_KEY, 
					new JSONArray(), mEvSize);
		}
		return jsonObjStream;
	}
	
	/**
	 * A uid of zero or below, or an unknown type, leaves the previous event state untouched;
	 * fields already added to a pending event are kept.
	 */
	public void beginEv(int type, long uid, long tid) { 
		if (0 >= uid)
			return;
		if (isValidType(type)) {
			mEvType = type;
			mEvUid = uid;
			mEvTid = tid;
		}
	}

	/**
	 * Clearing the id list does not touch a report's ids, because endEv has already copied the
	 * elements.
	 */
	public void reset() {
		mEv = null;
		mEvType = NO_MEDIA;
		mEvSize = 0;
		mEvUid = mEvTid = -1; 
		if (mEvIds != null) {
			mEvIds.clear();
			mEvIds = null;
		}
	}
	
	/**
	 * Only positive times are stored, converted to seconds.
	 */
	public void addEvEpoch(long start, long end) throws JSONException {
		if (mEvType == NO_MEDIA)
			return;
		if (0 < start)
			mEvSize = put(ensureEv(), STIME_KEY, 
					MiscHelper.toSecs(start), mEvSize);
		if (0 < end)
			mEvSize = put(ensureEv(), ETIME_KEY, 
					MiscHelper.toSecs(end), mEvSize);
	}

	public void addEvConnType(String val) throws JSONException {
		if (val == null || mEvType == NO_MEDIA)
			return;
		mEvSize = put(ensureEv(), CONNTYPE_KEY, val, mEvSize);
	}

	public void addEvNetType(String val) throws JSONException {
		if (val == null || mEvType == NO_MEDIA)
			return;
		mEvSize = put(ensureEv(), NETTYPE_KEY, val, mEvSize);
	}

	public void addEvMemeberId(long val) throws JSONException {
		if (0 >= val || mEvType == NO_MEDIA)
			return;
		mEvSize = put(ensureEv(), MEMBER_KEY, val, mEvSize);
	}
	
	/**
	 * Stored only for MEDIA_LIVE events; zero is accepted.
	 */
	public void addEvMaxPause(long val) throws JSONException {
		if (0 > val || mEvType != MEDIA_LIVE)
			return;
		mEvSize = put(ensureEv(), MAXPAUSE_KEY, MiscHelper.toSecs(val), 
				mEvSize);
	}
	
	public void addEvSrc(String val) throws JSONException {
		if (val == null || mEvType == NO_MEDIA)
			return;
		mEvSize = put(ensureEv(), SRC_KEY, val, mEvSize);
	}
	
	/**
	 * Stored only for MEDIA_PVR events.
	 */
	public void addEvPvr(String val) throws JSONException {
		if (val == null || mEvType != MEDIA_PVR)
			return;
		mEvSize = put(ensureEv(), PVRTYPE_KEY, val, mEvSize);
	}

	/**
	 * MEDIA_LIVE and MEDIA_PVR record the id as ch, MEDIA_SVOD and MEDIA_VOD as asset; with no
	 * event open no case matches and nothing is stored.
	 */
	public void addEvAssetId(long val) throws JSONException {
		if (0 >= val)
			return;
		switch (mEvType) {
		case MEDIA_LIVE:
		case MEDIA_PVR:
			mEvSize = put(ensureEv(), CH_KEY, val, mEvSize);
			break;
		case MEDIA_SVOD:
		case MEDIA_VOD:
			mEvSize = put(ensureEv(), ASSET_KEY, val, mEvSize);
			break;
		}
	}

	/**
	 * MEDIA_LIVE and MEDIA_PVR store prog and MEDIA_SVOD stores file; MEDIA_VOD events drop the
	 * value.
	 */
	public void addEvFileId(long val) throws JSONException {
		if (0 >= val)
			return;
		switch (mEvType) {
		case MEDIA_LIVE:
		case MEDIA_PVR:
			mEvSize = put(ensureEv(), PROG_KEY, val, mEvSize);
			break;
		case MEDIA_SVOD:
			mEvSize = put(ensureEv(), FILE_KEY, val, mEvSize);
			break;
		}
	}

	private static boolean isValidType(int type) {
		return (type == MEDIA_LIVE || type == MEDIA_PVR || 
				type == MEDIA_SVOD || type == MEDIA_VOD);
	}
	
	/**
	 * Ids are kept apart from the JSON and do not change the size estimate; duplicates are kept.
	 */
	public void addEvId(long val) {
		if (mEvType == NO_MEDIA)
			return;
		if (mEvIds == null)
			mEvIds = new LinkedList<Long>();
		mEvIds.add(val);
	}
	
	/**
	 * Positions apply to MEDIA_PVR, MEDIA_SVOD and MEDIA_VOD; unlike epochs, a position of zero is
	 * stored.
	 */
	public void addEvPos(long start, long end) throws JSONException {
		switch (mEvType) {
		case MEDIA_PVR:
		case MEDIA_SVOD:
		case MEDIA_VOD:
			break;
		default:
			return;
		}
		if (0 <= start)
			mEvSize = put(ensureEv(), SCURPOS_KEY, 
					MiscHelper.toSecs(start), mEvSize);
		if (0 <= end)
			mEvSize = put(ensureEv(), ECURPOS_KEY, 
					MiscHelper.toSecs(end), mEvSize);
	}
	
	/**
	 * Needs a positive time and a non-negative bitrate; each sample becomes its own object
	 * appended to streamInfo.bitrates, counting its two members plus the array entry.
	 */
	public void addEvBitrate(long time, int bitrate) throws JSONException {
		if (0 < time && 0 <= bitrate) {
			if (mEvType == NO_MEDIA)
				return;
			JSONObject jsonObjBitrate = new JSONObject();
			mEvSize = put(jsonObjBitrate, 
					BITRATE_VAL_KEY, bitrate, mEvSize);
			mEvSize = put(jsonObjBitrate, 
					BITRATE_EPOCH_KEY, MiscHelper.toSecs(time), mEvSize);
			mEvSize = put(ensureEvStream().getJSONArray(BITRATES_KEY), 
					jsonObjBitrate, mEvSize);
		}
	}
	
	public void addEvStream(boolean soundEnabled, String audioLang, String subLang) 
			throws JSONException {
		if (mEvType == NO_MEDIA)
			return;
		JSONObject jsonObjStream = ensureEvStream();
		// Sizes accumulate in a local and reach mEvSize only after every put succeeds, so a
		// JSONException leaves mEvSize unchanged.
		int put = 
				put(jsonObjStream, STREAM_SOUNDENABLED_KEY, soundEnabled, mEvSize);
		if (null != audioLang)
			put = 
					put(jsonObjStream, STREAM_AUDIOLANG_KEY, audioLang, put);
		if (null != subLang)
			put = 
					put(jsonObjStream, STREAM_SUBLANG_KEY, subLang, put);
		mEvSize = put;
	}

	/**
	 * A report is created even when no field was added, so ids still reach it; a JSONException
	 * from ensureReport skips reset and leaves the event open.
	 */
	public void endEv() throws JSONException {
		if (mEvType != NO_MEDIA) {
			// Получаем текущий отчет
			final Report report = ensureReport();
			JSONArray jsonArr = null;
			if (null != mEv) {
				// Добавляем завершeнное событие
				switch (mEvType) {
				case MEDIA_LIVE:
					jsonArr = 
							report.mJson.optJSONArray(LIVE_KEY);
					break;
				case MEDIA_PVR:
					jsonArr = 
							report.mJson.optJSONArray(PVR_KEY);
					break;
				case MEDIA_SVOD:
					jsonArr = 
							report.mJson.optJSONArray(SVOD_KEY);
					break;
				case MEDIA_VOD:
					jsonArr = 	
							report.mJson.optJSONArray(VOD_KEY);
					break;
				}
				// The event entry costs six plus the pending size; an event holding only src/abc
				// adds 6 + 6 + 24 = 36 to mSize.
				if (null != jsonArr) {
					// Вставляем в нужную коллекцию
					mSize = put(jsonArr, mEv, mSize) + mEvSize;
				}
			}
			// Добавляем идентификаторы
			if (null != mEvIds) {
				if (null == report.mIds)
					report.mIds = new LinkedList<Long>();
				report.mIds.addAll(mEvIds);
			}
		}
		// Reached even when no event was open, so endEv always leaves the builder with no pending
		// event.
		reset();
	}
	
	public BsMediaReportBuilder() {
	}
}
