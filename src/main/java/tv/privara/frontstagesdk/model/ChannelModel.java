/*
 * Parses one TV channel from a JSON object into public fields plus private favorite, service-id
 * and track state, and derives playback eligibility from them. isAvailable combines isValidForPlay
 * (not hidden and the playlist passes MiscHelper.isValidHttpUrl) with isRestrictedForPlay (age
 * level above 0 or no subscription). The static overloads wrap these so that a null channel yields
 * false. Track queries are delegated to a holder built from the same JSON, and service membership
 * is checked against the ids read from "idServices". In debug mode each constructed channel is
 * also registered with a shared counter.
 */
package tv.privara.frontstagesdk.model;

import static tv.privara.frontstagesdk.model.Entity.*;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.privara.frontstagesdk.TheApplication;
import tv.privara.frontstagesdk.util.Log;
import tv.privara.frontstagesdk.util.MiscHelper;
import tv.privara.frontstagesdk.util.SimpleObjectCounter;
import tv.privara.frontstagesdk.watching.content.refactoring.current.CurrentContent;

public class ChannelModel extends MediaItemModel implements TrackModel {
    /**
     * Created only in the static block when debug mode is on. Otherwise it stays null and the
     * constructor skips registration.
     */
    public static SimpleObjectCounter<ChannelModel> mChannels;
    public static final int UNDEFINED = Entity.UNDEFINED_INT;
    /**
     * Widened from Entity.UNDEFINED_INT, so its value is Integer.MIN_VALUE, not
     * Entity.UNDEFINED_LONG.
     */
    public static final long INVALID_CHANNEL_ID = UNDEFINED;

    static {
        if (TheApplication.getPolicies().isDebugMode()) {
            mChannels = new SimpleObjectCounter<ChannelModel>();
        }
    }

    public long id;
    public int number;
    public String description;
    public Long categoryId;
    public int port;

    /**
     * These hold the raw integers from the JSON. The boolean accessors interpret them differently,
     * as isPvrEnabled() requires exactly 1 while isSubscribed() accepts any value above 0.
     */
    public int isPvrEnabled;
    public int isLocalPvrEnabled;
    public int isSubscribed;
    public int prLevel;

    private boolean isFavorite = false;
    public boolean isHidden = false;

    /**
     * Stays null when "idServices" is absent or is an empty array. hasService and
     * getFirstServiceId both check for that null.
     */
    private ArrayList<Long> mServicesIds;

    private Tracks.Holder mTracksHolder;
    public String playlist;
    public String networkType;
    public String contentProvider;
    private Long expiredToken;

    public ChannelModel(JSONObject channel) {
        super();
        if (mChannels != null) {
            mChannels.addObject(this);
        }

        // Keys are read one after another. A JSONException on any key is logged and leaves that
        // key and every later one, including the track holder, at their defaults.
        try {
            if (channel.has(ID_KEY)) {
                id = channel.getLong(ID_KEY);
            }
            if (channel.has(NAME_KEY)) {
                name = channel.getString(NAME_KEY);
            }
            if (channel.has("number")) {
                number = channel.getInt("number");
            }
            if (channel.has("description")) {
                description = channel.getString("description");
            }
            if (channel.has("srcImgFile")) {
                srcImgFile = channel.getString("srcImgFile");
            }
            if (channel.has("categoryId")) {
                categoryId = channel.getLong("categoryId");
            }
            if (channel.has("port")) {
                port = channel.getInt("port");
            }
            if (channel.has("isPvrEnabled")) {
                isPvrEnabled = channel.getInt("isPvrEnabled");
            }
            if (channel.has("isLocalPvrEnabled")) {
                isLocalPvrEnabled = channel.getInt("isLocalPvrEnabled");
            }
            if (channel.has("isSubscribed")) {
                isSubscribed = channel.getInt("isSubscribed");
                // A zero or negative count is raised to 1 in trial mode, so isSubscribed() reports
                // true. This happens only when the key is present.
                if (isSubscribed <= 0 && TheApplication.isTrialMode()) {
                    isSubscribed = 1;
                }
            }
            if (channel.has(PARENT_CONTROL_LEVEL_KEY)) {
                prLevel = channel.getInt(PARENT_CONTROL_LEVEL_KEY);
            }

            if (channel.has("isFavorite")) {
                isFavorite = (channel.getInt("isFavorite") > 0);
            }

            if (channel.has("isHidden")) {
                isHidden = (channel.getInt("isHidden") > 0);
            }

            if (channel.has("idServices")) {
                JSONArray ids = channel.getJSONArray("idServices");

                // The list is created on the first element only. For [7, 9] it becomes [7, 9] and
                // getFirstServiceId returns 7; for [] nothing is allocated and the field stays
                // null.
                ArrayList<Long> servicesIds = null;
                for (int i = 0; i < ids.length(); i++) {
                    if (servicesIds == null) {
                        servicesIds = new ArrayList<>();
                    }
                    servicesIds.add(ids.getLong(i));
                }
                mServicesIds = servicesIds;
            }

            // Built from the whole channel object. getTracks and hasTracks delegate to it, so both
            // need parsing to have reached this line.
            mTracksHolder = TrackModelHelper.getTracksHolderForChannel(channel);
            if (channel.has("playlist")) {
                playlist = channel.getString("playlist");
            }

            if (channel.has("networkType")) {
                networkType = channel.getString("networkType");
            }
            if (channel.has("contentProvider")) {
                contentProvider = channel.getString("contentProvider");
            }
            // optLong returns 0 for a value it cannot read as a number, so a bad value stores 0
            // instead of throwing. An absent key leaves the field null.
            if (channel.has("expiredToken")) {
                // the value comes in seconds, stored in milliseconds
                expiredToken = channel.optLong("expiredToken", 0L) * 1000;
            }

        } catch (JSONException ex) {
            Log.e(Log.DATA_CACHE, ex);
        }
    }

    /**
     * This is a linear scan. The caller must ensure mServicesIds is non-null, as both hasService
     * overloads do.
     */
    private boolean containsServiceId(long serviceGroupId) {
        for (long id : mServicesIds) {
            if (id == serviceGroupId) {
                return true;
            }
        }
        return false;
    }

    /**
     * These static forms accept null and return false for it, so a possibly missing channel can be
     * tested in one call.
     */
    public static final boolean isAvailable(ChannelModel this_) {
        return this_ != null && this_.isAvailable();
    }

    public static final boolean isRestrictedForPlay(ChannelModel this_) {
        return this_ != null && this_.isRestrictedForPlay();
    }

    public static final boolean isValidForPlay(ChannelModel this_) {
        return this_ != null && this_.isValidForPlay();
    }

    public Long getExpiredToken() {
        return expiredToken;
    }

    /**
     * Returns the first id in JSON order, or null when the list is absent or empty.
     */
    public Long getFirstServiceId() {
        return mServicesIds != null && !mServicesIds.isEmpty() ? mServicesIds.get(0) : null;
    }

    public int getSubscriptionCount() {
        return isSubscribed;
    }

    @Override
    public Tracks getTracks(TrackType trackType) {
        return mTracksHolder.getTracks(trackType);
    }

    public boolean hasService(long serviceGroupId) {
        return mServicesIds != null ? containsServiceId(serviceGroupId) : false;
    }

    /**
     * Returns true as soon as any given service's id appears among this channel's service ids. A
     * null list on either side gives false.
     */
    public boolean hasService(List<ServiceModel> services) {
        if ((services != null) && (mServicesIds != null)) {
            for (ServiceModel service : services) {
                if (containsServiceId(service.id)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean hasTracks(TrackType trackType, CurrentContent content) {
        return mTracksHolder.hasTracks(trackType, content);
    }

    /**
     * Any level above 0 counts as restricted; a channel without prLevel has 0, so it is
     * unrestricted.
     */
    public boolean isAgeRestricted() {
        return prLevel > 0;
    }

    /**
     * Example: a visible channel with a valid playlist, prLevel 0 and isSubscribed 2 is available.
     * The same channel with prLevel 3 is not available, whatever its subscription.
     */
    public boolean isAvailable() {
        return isValidForPlay() && !isRestrictedForPlay();
    }

    public boolean isFavorite() {
        return isFavorite;
    }

    public boolean isPlaylistValid() {
        return MiscHelper.isValidHttpUrl(playlist);
    }

    /**
     * Only the exact value 1 counts, so 2 reports false here even though isSubscribed() treats 2
     * as true.
     */
    public boolean isPvrEnabled() {
        return isPvrEnabled == 1;
    }

    public boolean isRestrictedForPlay() {
        return isAgeRestricted() || !isSubscribed();
    }

    public boolean isSubscribed() {
        return isSubscribed > 0;
    }

    /**
     * A hidden channel is never valid for play, even with a valid playlist. Whether the playlist
     * itself is valid is decided by MiscHelper.isValidHttpUrl.
     */
    public boolean isValidForPlay() {
        return !isHidden && isPlaylistValid();
    }

    public void setFavorite(boolean favorite) {
        isFavorite = favorite;
    }

    @Override
    public String toString() {
        // Builds the debug string from the accessors, so the flags show their interpreted booleans
        // rather than the raw integers.
        return new StringBuilder(Log.printRef(this))
                .append('(')
                .append("id:").append(id).append('|')
                .append("n:").append(number).append('|')
                .append(getName()).append('|')
                .append("is favorite?").append(isFavorite()).append('|')
                .append("is subscribed?").append(isSubscribed()).append('|')
                .append("has age limit?").append(isAgeRestricted()).append('|')
                .append("is pvr enabled?").append(isPvrEnabled()).append('|')
                .append("playlist:").append(playlist).append('|')
                .append("poster:").append(srcImgFile)
                .append(')')
                .toString();
    }
}
