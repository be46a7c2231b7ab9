/*
 * Models one TV program: its identity, channel, time window, parental level, favorite flag and
 * per-service prices, built from JSON or from a PvrOrderModel. Descriptions are not stored on the
 * object but in ProgramDescriptionCache, keyed by id. getType compares the time window with the
 * current clock. handleProgramClick combines that with the channel's subscription and LXDTV
 * availability to start playback or open a screen. Equality and hashing use only the id.
 */
package tv.privara.frontstagesdk.model;

import android.content.Context;
import android.text.TextUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.text.DateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;

import org.json.JSONException;
import org.json.JSONObject;

import tv.privara.frontstagesdk.GLIntent;
import tv.privara.frontstagesdk.GLListener;
import tv.privara.frontstagesdk.TheApplication;
import tv.privara.frontstagesdk.cache.ChannelsCache;
import tv.privara.frontstagesdk.cache.ProgramDescriptionCache;
import tv.privara.frontstagesdk.cache.RecommendationTracker;
import tv.privara.frontstagesdk.cache.RecommendationsCache;
import tv.privara.frontstagesdk.cache.orders.PvrCache;
import tv.privara.frontstagesdk.util.Log;
import tv.privara.frontstagesdk.util.SimpleObjectCounter;
import tv.privara.frontstagesdk.util.TextHelper;
import tv.privara.frontstagesdk.util.TimeHelper;

/**
 * Represents program model
 */
public class ProgramModel extends MediaItemModel {

	/** Telecasted in past */
	public static final int TYPE_PREV = 0;
	/** Now telecasting */
	public static final int TYPE_NOW  = 1;
	/** Future program */
	public static final int TYPE_NEXT = 2;

    @Retention(RetentionPolicy.SOURCE)
    public @interface PVR_TYPE {}

    private static final String[] PVR_SERVICES = {
            "LXDTV",
            "SO",
            "PVR",
    };

	/** For use in DEBUG mode only */
	public static SimpleObjectCounter<ProgramModel> mPrograms = null;
	static {
		// The counter exists only in debug mode; otherwise it stays null and the constructors skip
		// registering instances.
		if (TheApplication.getPolicies().isDebugMode())
			mPrograms = new SimpleObjectCounter<ProgramModel>();
	}

	public long id;
	public long channelId;
	public int prLevel;
	public long startTime;
	public long endTime;

	/**
	 * Built lazily from startTime and endTime on first use and then reused, so a later change to
	 * those public fields is not reflected here.
	 */
	private Date startTimeDate = null;
	private Date stopTimeDate = null;

	private boolean isFavorite;
	public String originalName;
	/**
	 * servicePriceMap holds only prices above 0, and mDisabledPVRs holds the listed services
	 * absent from the JSON map; each stays null until something is added.
	 */
	private HashMap<String, Double> servicePriceMap;
	private HashSet<String> mDisabledPVRs;

	/**
	 * True by default, which the PvrOrderModel constructor keeps; the JSON constructor replaces it
	 * with whether a non-empty servicePriceMap is present.
	 */
	private boolean mHasPvrServices = true;

	public ProgramModel(JSONObject json) {

		this(json, false);
	}

	public ProgramModel(JSONObject json, boolean cacheDescription) {

		super();

		if (mPrograms != null)
			mPrograms.addObject(this);

		try {
			if(json.has("id"))
				id = json.getLong("id");

			if(json.has("channelId"))
				channelId = json.getLong("channelId");

			if(json.has("name"))
				originalName = TextHelper.intern(json.getString("name"));

			// Runs after id is parsed, because the cache is keyed by id; a description whose text
			// is "null" in any letter case is not cached.
			if(cacheDescription && json.has("description") && !json.getString("description").equalsIgnoreCase("null"))
				ProgramDescriptionCache.getInstance().put(id, json.getString("description"));

			if(json.has("prLevel"))
				prLevel = json.getInt("prLevel");

			if(json.has("startTime"))
				startTime = json.getLong("startTime");

			if(json.has("endTime"))
				endTime = json.getLong("endTime");

			if(json.has("srcImgFile"))
				srcImgFile = TextHelper.intern(json.getString("srcImgFile"));

			if(json.has("isFavorite"))
				isFavorite = json.getInt("isFavorite") > 0;

			// The assignment inside the condition sets the flag to false when the key is absent.
			// Example: {"LXDTV": 2.5, "SO": 0} stores LXDTV at 2.5, leaves SO available but free,
			// and puts PVR in the disabled set.
			if (mHasPvrServices = json.has("servicePriceMap")) {
                JSONObject servicePriceJsonObject = json.getJSONObject("servicePriceMap");
                mHasPvrServices = servicePriceJsonObject.length() > 0;
                if (mHasPvrServices) {
                    for (String serviceString : PVR_SERVICES)
                        setPrice(servicePriceJsonObject, serviceString);
                }
            }
		} catch(JSONException x){
			x.printStackTrace();
		}
	}

	/**
	 * Copies fields from the order, and the description always goes into the cache. The name is
	 * set directly, so getName does not rebuild it. With no price map or disabled set, every
	 * service counts as available and costs 0.
	 */
	public ProgramModel(PvrOrderModel order) {

		super();
		if (mPrograms != null)
			mPrograms.addObject(this);

		id = order.programId;
		channelId = order.channelId;
		originalName = order.getName();
		name = order.getName();

		ProgramDescriptionCache.getInstance().put(id, order.description);
		prLevel = order.prLevel;
		startTime = order.startTime;
		endTime = order.endTime;
		srcImgFile = order.srcImgFile;
	}

	public static void handleProgramClick(GLListener glListener,
                                          ProgramModel program) {

        handleProgramClick(glListener, program, true);
    }

    /**
     * If no channel is found, no intent is made and only a warning is logged. On a subscribed
     * channel, a current program plays the channel and a future one opens the program screen. A
     * past one plays when both the program and PvrCache allow LXDTV, else opens the program
     * screen. Playback is tracked as watched if recommended. An unsubscribed channel opens the
     * subscription screen.
     */
    public static void handleProgramClick(GLListener glListener,
                                          ProgramModel program, boolean relatedVisible) {

		ChannelModel channel = ChannelsCache.getInstance().getChannel(program);

		GLIntent intent = null;
        if(channel != null) {

            if(channel.isSubscribed()) {

				int type = program.getType();
				RecommendationTracker recommendationTracker = RecommendationsCache.getInstance().getTracker();
				switch (type) {

					case ProgramModel.TYPE_NOW:
                        if(recommendationTracker.isRecommended(program))
							recommendationTracker.trackContentWatched(program.id);
                        glListener.getWatchingController().playChannel(channel, relatedVisible);
                        return;

                    case ProgramModel.TYPE_NEXT:
						intent = GLListener.getScreenFactory().createProgramScreenIntent(program);
                        break;

                    case ProgramModel.TYPE_PREV:
						if (program.isServiceAvailable("LXDTV") && PvrCache.getInstance().isLxdtvAvailable()) {
                            if(recommendationTracker.isRecommended(program))
								recommendationTracker.trackContentWatched(program.id);
                            glListener.getWatchingController().playProgram(program, relatedVisible);
                            return;
                        }else{
							intent = GLListener.getScreenFactory().createProgramScreenIntent(program);
                        }
						break;
                }
            }else {
				intent = GLListener.getScreenFactory().createChannelSubscriptionScreenIntent(channel, program);
            }
        }

		if (intent != null) {
			glListener.startScreen(intent);
		} else {
			Log.w(Log.GL, "Program click cannot be handled, programId: ", program.id);
		}
	}

	private void setPrice(JSONObject json, String key) throws JSONException {
		if (json.has(key)) {
            double price = json.getDouble(key);
            if (price > 0) {
                if (servicePriceMap == null)
                    servicePriceMap = new HashMap<String, Double>();
                servicePriceMap.put(key, price);
            }
        } else {
            if (null == mDisabledPVRs)
                mDisabledPVRs = new HashSet<String>();
            mDisabledPVRs.add(key);
        }
	}

	@Override
	public boolean equals(final Object object) {

		if (this == object) {
			return true;
		}

		if (!(object instanceof ProgramModel)) {
			return false;
		}

		final ProgramModel other = (ProgramModel) object;

		// Only ids are compared, matching hashCode, so copies of a program parsed from different
		// responses are equal and collapse in hash-based collections.
		return id == other.id;
	}

	public String getAsyncDescription() {
		return ProgramDescriptionCache.getInstance().get(id);
	}

	public void getAsyncDescription(ProgramDescriptionCache.DescriptionCallback callback) {
		ProgramDescriptionCache.getInstance().get(id, callback);
	}

	/**
	 * The context is not used; the result is the start and end time with the default
	 * hours-and-minutes formatter.
	 */
	public String getDescription(Context context) {

		return getTimeRange(null);
	}

	public long getDuration() {

		return endTime - startTime;
	}

	/**
	 * Returns the same time range text as getDescription, not a length of time.
	 */
	public String getFormattedDuration() {

		return getDescription(null);
	}

	@Override
	public String getName() {
		// Name is built lazily as upper-cased original name
		if(TextUtils.isEmpty(name)){
			name = TextHelper.upperCaseString(originalName);
		}

		return super.getName();
	}

	/**
	 * Returns cost of PVR service by 'id' of service, 0 if it is free or unavailable
	 */
	public double getServiceCost(String serviceId) {
        // Returns 0 when the program has no services, has no positive prices or has the service
        // disabled. Example: with LXDTV stored at 2.5, getServiceCost("LXDTV") gives 2.5 and
        // getServiceCost("SO") gives 0.
        if (mHasPvrServices && servicePriceMap != null && (mDisabledPVRs == null || !mDisabledPVRs.contains(serviceId))) {
            Double price = servicePriceMap.get(serviceId);
            return (price != null && price > 0) ? price : 0;
        }
        return 0;
	}

	public Date getStartTimeDate() {
        if (startTimeDate == null)
			startTimeDate = new Date(startTime);
		return startTimeDate;
	}

	public Date getStopTimeDate() {
        if (stopTimeDate == null)
			stopTimeDate = new Date(endTime);
		return stopTimeDate;
	}

	/**
	 * Returns time e.g. '19:00 - 20:00'
	 */
	public final String getTimeRange(DateFormat format) {

		if (format == null) {
			format = TimeHelper.getDateFormatter_HHmm();
		}

		final StringBuilder result = new StringBuilder(format.format(getStartTimeDate()));
		result.append(" - ").append(format.format(getStopTimeDate()));

		return result.toString();
	}

	/**
	 * Gets program model type (NOW, NEXT, PREV).
	 */
	public int getType() {

		// Boundaries go to the outer types: with startTime 1000 and endTime 2000, a clock of 2000
		// gives PREV, 1000 gives NEXT and 1500 gives NOW. The clock is read on each call, so the
		// result changes over time.
		long currentTime = System.currentTimeMillis();

		if (endTime <= currentTime)
			return TYPE_PREV;

		if (startTime >= currentTime)
			return TYPE_NEXT;

		return TYPE_NOW;
	}

	@Override
	public int hashCode() {
		return (int) (id ^ (id >>> 32));
	}

	public boolean isBlocked() {
		// Any level other than -1 counts as blocked, including 0, which a program parsed without
		// prLevel keeps.
		return prLevel != ParentalRating.LEVEL_DEFAULT;
	}

	public boolean isFavorite() {
        return isFavorite;
    }

    public boolean isFavoriteInFuture(){
        return isFavorite && getType() == TYPE_NEXT;
    }

    public boolean isFree(String serviceId) {
		// Also true for a disabled service, or when the program has no services, because
		// getServiceCost returns 0 in those cases.
		return getServiceCost(serviceId) == 0;
	}

	/**
	 * @param serviceId PVR service id
	 * @return whether the service is available for this program
	 */
	public boolean isServiceAvailable(@PVR_TYPE String serviceId) {
		// Unlike getServiceCost this ignores prices, so a service listed with price 0 is still
		// available.
		return mHasPvrServices && (mDisabledPVRs == null || !mDisabledPVRs.contains(serviceId));
	}

	public void setFavorite(boolean isFavorite) {
	    this.isFavorite = isFavorite;
    }
}
