/*
 * Keeps one process-wide store of Epg objects, keyed by channel id in a ConcurrentHashMap, which
 * serves program lookups and fills itself on demand. A request asks for a time window around now,
 * or one next to the cached programs, and updateEpg merges each response into the stored Epg
 * through EpgFactory before the callback runs. Results already in the cache are posted through
 * GdxHelper.runOnGdxThread. Writers that combine a read with a put are synchronized, while plain
 * reads go straight to the map. Every request passes this cache as its owner, which lets reset
 * cancel them.
 */
package tv.privara.frontstagesdk.cache.epg;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import tv.privara.frontstagesdk.cache.ChannelsCache;
import tv.privara.frontstagesdk.model.ChannelModel;
import tv.privara.frontstagesdk.model.CurrentProgram;
import tv.privara.frontstagesdk.model.ProgramModel;
import tv.privara.frontstagesdk.requests.RequestManager;
import tv.privara.frontstagesdk.requests.service.BaseRequest;
import tv.privara.frontstagesdk.util.ExceptionWithErrorCode;
import tv.privara.frontstagesdk.util.GdxHelper;
import tv.privara.frontstagesdk.util.GdxRequestResultReceiver2;
import tv.privara.frontstagesdk.util.Log;

/**
 * Class for storing all types of EPG data and retrieving it.
 *
 */
public class EpgCache {
    /**
     * Sets the width of each request window on each side: FULL spans from 24 hours before now to
     * 24 hours after, a now-program request spans 8 hours each way, and a PAST or FUTURE extension
     * reaches 16 hours beyond the cached edge.
     */
    private static final long FULL_EPG_PERIOD = 24 * 60 * 60 * 1000; // 24 hours
    private static final long PART_EPG_PERIOD = 24 * 60 * 60 * 1000 * 2 / 3;  // 16 hours
    private static final long NOW_EPG_PERIOD = 24 * 60 * 60 * 1000 * 1 / 3; // 8 hours

    /**
     * Sets how much coverage a cached EPG must have both before and after now for a FULL request
     * to be answered from the cache instead of the network.
     */
    private static final long FULL_EXIST_PROGRAMS_PERIOD_THRESOLD = 24 * 60 * 60 * 1000 * 1 / 3; // 8 hours
    public static final long NOW_EXIST_PROGRAMS_PERIOD_THRESOLD = 24 * 60 * 60 * 1000 / 6; // 4 hours

    public static final long EPG_UPDATE_FAILED_INTERVAL = 60 * 60 * 1000; // 1 hour
    public static final long EPG_UPDATE_INTERVAL = 4 * 60 * 60 * 1000; // 4 hours

    /**
     * Marks that no trim exception is set; as a trim exception it spares only a channel whose id
     * is -1.
     */
    public static final long NO_CHANNEL_ID = -1;

    private final EpgFactory mEpgFactory = new EpgFactory();
    private final Map<Long, Epg> mEpgCache = new ConcurrentHashMap<Long, Epg>();
    private volatile ProgramModel mStoredProgram;

    /**
     * Stops getNowPrograms from sending a second current-programs request while one is still
     * pending; both the error callback and the success callback clear it.
     */
    private volatile boolean mCurrentProgramsIsRequesting = false;
    private volatile long mTrimExceptionChannelId = NO_CHANNEL_ID;

    public static interface EpgCallback2<T> {
        void onError(ExceptionWithErrorCode e);

        void onReceive(T data);
    }

    public static interface EpgCallback<T> {
        void onError(long channelId, ExceptionWithErrorCode e);

        void onReceive(long channelId, EpgPart epgPart, T data);
    }

    public static enum EpgState {
        NOT_RETRIEVED,
        NO_EPG,
        HAS_EPG
    }

    /**
     * Tells which side of the cache a request fills: FULL spans both sides of now, PAST ends where
     * the first cached program starts, and FUTURE starts just after the last cached program ends.
     */
    public static enum EpgPart {
        FULL,
        PAST,
        FUTURE
    }

    private class InternalResultReceiver<T> extends GdxRequestResultReceiver2 {
        private final EpgCallback<T> mEpgCallback;
        private final EpgPart mEpgPart;
        private final long mChannelId;

        public InternalResultReceiver(final long channelId, final EpgPart epgPart, final EpgCallback<T> epgCallback) {
            mChannelId = channelId;
            mEpgCallback = epgCallback;
            mEpgPart = epgPart;
        }

        @Override
        public void onGdxRequestError(BaseRequest<?> request, String requestKey, ExceptionWithErrorCode e, long duration, int requestId) {
            mEpgCallback.onError(mChannelId, e);
        }

        /**
         * Unchecked cast: a type mismatch shows up as a ClassCastException only where the callback
         * uses the value.
         */
        @SuppressWarnings("unchecked")
        private T getResult(Object data) {
            return (T) data;
        }

        @Override
        public void onGdxRequestFinished(BaseRequest<?> request, String requestKey, Object data, long duration, int requestId) {
            mEpgCallback.onReceive(mChannelId, mEpgPart, getResult(data));
        }
    }

    /**
     * Holder class, so the instance is created when getInstance first touches it, and JVM class
     * initialization makes that thread-safe.
     */
    private static class EpgCacheHolder {
        private static final EpgCache INSTANCE = new EpgCache();
    }

    private static long getEndTime(final long period) {
        return System.currentTimeMillis() + period;
    }

    private Epg getEpg(final long channelId) {
        return mEpgCache.get(channelId);
    }

    /**
     * Returns what RequestManager.getProgramList returns, or null when no request is sent. PAST
     * and FUTURE need a cached EPG that has a current program; without one they only log and
     * return null, and the callback is never called. FULL is answered from the cache only when the
     * cached programs reach at least the threshold both before and after now. For example, with
     * the 8-hour threshold, programs that end 5 hours from now give 5h < 8h, so a request goes out
     * for the default window.
     */
    private String getEpgForChannelId(final long channelId, final EpgPart epgPart, final long existPrProgramPeriodThreshold,
                                      final long epgPeriod, final EpgCallback<Epg> epgCallback) {
        Epg epg = getEpg(channelId);
        long startTime = getStartTime(epgPeriod);
        long endTime = getEndTime(epgPeriod);
        switch (epgPart) {
            case PAST:
                if (epg != null && epg.hasEpg()) {
                    endTime = epg.getFirstProgramStartTime();
                    startTime = endTime - epgPeriod;
                } else {
                    Log.d(Log.CONTROLLER, "Epg can't be partly updated");
                    return null;
                }
                break;
            case FUTURE:
                if (epg != null && epg.hasEpg()) {
                    endTime = epg.getLastProgramEndTime();
                    // Starting 1 ms after the last end leaves that exact end instant out of the
                    // requested range.
                    startTime = endTime + 1;
                    endTime = endTime + epgPeriod;
                } else {
                    Log.d(Log.CONTROLLER, "Epg can't be partly updated");
                    return null;
                }
                break;
            case FULL:
                if (epg != null && epg.size() > 0) {
                    final long currentTime = System.currentTimeMillis();
                    final long firstProgramStartTime = epg.getFirstProgramStartTime();
                    final long lastProgramEndTime = epg.getLastProgramEndTime();
                    if (lastProgramEndTime - currentTime < existPrProgramPeriodThreshold || currentTime - firstProgramStartTime < existPrProgramPeriodThreshold) {
                        break;
                    } else {
                        notifyResultOnGdx(channelId, epg, epgPart, epgCallback);
                        return null; // We already have good EPG, no request needed
                    }
                }
        }
        // The response is merged into the cache first. The merged Epg, not the raw list, is then
        // handed to the superclass handler, which matches the Epg type that getResult casts to.
        return RequestManager.getProgramList(channelId, startTime, endTime, new InternalResultReceiver<Epg>(channelId, epgPart, epgCallback) {
            @SuppressWarnings("unchecked")
            @Override
            public void onRequestFinished(BaseRequest<?> request, final String requestKey, final Object data, long duration, int requestId) {
                final List<ProgramModel> programs = (List<ProgramModel>) data;
                updateEpg(channelId, epgPart, programs);
                super.onRequestFinished(request, requestKey, getEpg(channelId), duration, requestId);
            }
        }, this);
    }

    public static EpgCache getInstance() {
        return EpgCacheHolder.INSTANCE;
    }

    private static long getStartTime(final long period) {
        return System.currentTimeMillis() - period;
    }

    /**
     * Delivers a cached result through GdxHelper.runOnGdxThread instead of calling the callback
     * directly.
     */
    private <T> void notifyResultOnGdx(final long channelId, final T result, final EpgPart epgPart, final EpgCallback<T> epgCallback) {
        GdxHelper.runOnGdxThread(new Runnable() {
            @Override
            public void run() {
                epgCallback.onReceive(channelId, epgPart, result);
            }
        });
    }

    private <T> void notifyResultOnGdx(final T result, final EpgCallback2<T> epgCallback) {
        GdxHelper.runOnGdxThread(new Runnable() {
            @Override
            public void run() {
                epgCallback.onReceive(result);
            }
        });
    }

    /**
     * Shrinks each cached EPG outside the listed channels through EpgFactory.trim, and drops any
     * whose trimmed result has no current program. The ConcurrentHashMap iterator allows the put
     * and remove inside the loop, and synchronized stops updateEpg from merging into an entry
     * while it is being replaced.
     */
    private synchronized void trim(final long... trimExceptionChannelIds) {
        // binarySearch needs a sorted array
        final long[] sortedExceptionIds = trimExceptionChannelIds.clone();
        Arrays.sort(sortedExceptionIds);
        for (Epg epg : mEpgCache.values()) {
            final long channelId = epg.getChannelId();
            if (Arrays.binarySearch(sortedExceptionIds, channelId) < 0) {
                final Epg trimmedEpg = mEpgFactory.trim(epg);
                if (trimmedEpg.hasEpg()) {
                    mEpgCache.put(channelId, trimmedEpg);
                } else {
                    Log.w(Log.CONTROLLER, "Remove empty EPG after trimming for channelId: ", channelId);
                    mEpgCache.remove(channelId);
                }
            }
        }
    }

    /**
     * Merges the programs into the existing EPG through EpgFactory.add, which gets null when the
     * channel has no EPG yet. It is synchronized so that a trim or reset cannot run between the
     * read and the put.
     */
    private synchronized void updateEpg(final long channelId, final EpgPart epgPart, final List<ProgramModel> programs) {
        final Epg epg = mEpgCache.get(channelId);
        Epg updatedEpg = mEpgFactory.add(channelId, epg, epgPart, programs);
        mEpgCache.put(channelId, updatedEpg);
    }

    public String getEpgForChannelId(final long channelId, final EpgCallback<Epg> epgCallback) {
        return getEpgForChannelId(channelId, EpgPart.FULL, FULL_EXIST_PROGRAMS_PERIOD_THRESOLD, FULL_EPG_PERIOD, epgCallback);
    }

    /**
     * FULL uses the default 8-hour threshold and 24-hour window. PAST and FUTURE use a 16-hour
     * window, and their threshold of 0 is never read in those branches.
     */
    public String getEpgForChannelId(final long channelId, final EpgPart epgPart, final EpgCallback<Epg> epgCallback) {
        return epgPart == EpgPart.FULL ? getEpgForChannelId(channelId, epgCallback)
                : getEpgForChannelId(channelId, epgPart, 0, PART_EPG_PERIOD, epgCallback);
    }

    /**
     * No stored entry gives NOT_RETRIEVED, and an entry with no program covering now gives NO_EPG,
     * so the state can change as time passes.
     */
    public EpgState getEpgState(final long channelId) {
        final Epg epg = getEpg(channelId);
        return epg != null ? epg.hasEpg() ? EpgState.HAS_EPG : EpgState.NO_EPG : EpgState.NOT_RETRIEVED;
    }

    public ProgramModel getNextProgram(final long channelId, final ProgramModel program) {
        final Epg epg = getEpg(channelId);
        return epg != null ? epg.getNextProgram(program) : null;
    }

    /**
     * Does a FULL lookup with tighter numbers: the cache is reused only when it covers at least 4
     * hours on each side of now, and otherwise the span from 8 hours before now to 8 hours after
     * is requested. The callback may be null, in which case the call only refreshes the cache.
     */
    public String getNowProgram(final long channelId, final EpgCallback2<ProgramModel> callback) {
        return getEpgForChannelId(channelId, EpgPart.FULL, EpgCache.NOW_EXIST_PROGRAMS_PERIOD_THRESOLD, NOW_EPG_PERIOD,
                new EpgCallback<Epg>() {
                    @Override
                    public void onError(long channelId, ExceptionWithErrorCode e) {
                        Log.d(Log.CONTROLLER, "Can't get EPG, ", e);
                        if (callback != null) {
                            callback.onError(e);
                        }
                    }

                    @Override
                    public void onReceive(long channelId, EpgPart epgPart, Epg data) {
                        if (callback != null) {
                            callback.onReceive(data.getNowProgram());
                        }
                    }
                });
    }

    public ProgramModel getNowProgram(final long channelId) {
        final Epg epg = getEpg(channelId);
        return epg != null ? epg.getNowProgram() : null;
    }

    /**
     * Answers from the cache when the cache is not empty and every favorite channel with a cached
     * EPG has a current program; channels with no entry are only counted and logged. An empty
     * cache, or one cached EPG without a current program, triggers a current-programs request
     * instead. If that request is already pending, the partial NowEpg built so far is delivered at
     * once.
     */
    public String getNowPrograms(final EpgCallback2<NowEpg> callback) {
        final List<ChannelModel> channels = ChannelsCache.getInstance().getFavoriteChannels();
        boolean requestPrPrograms = false;
        // Checking current programs in epg cache
        final NowEpg nowEpg = new NowEpg();
        if (!mEpgCache.isEmpty()) {
            int nullEpgCount = 0;
            for (ChannelModel channel : channels) {
                final Epg epg = getEpg(channel.id);
                if (epg == null) {
                    Log.d(Log.CONTROLLER, "Channel id", channel.id, "has null epg");
                    ++nullEpgCount;
                } else {
                    final ProgramModel nowProgram = epg.getNowProgram();
                    if (nowProgram == null) {
                        Log.d(Log.CONTROLLER, "Channel id ", channel.id, "has no now program");
                        // Epg exists, but have no now program
                        requestPrPrograms = true;
                        // Stops at the first channel without a current program, since the request
                        // branch builds its own NowEpg.
                        break;
                    } else {
                        nowEpg.addProgram(channel.id, nowProgram);
                    }
                }
            }
            Log.d(Log.CONTROLLER, "Channels count: ", channels.size());
            Log.d(Log.CONTROLLER, "Null epg count: ", nullEpgCount);
        } else {
            Log.dIf(Log.CONTROLLER, mEpgCache.isEmpty(), "Epg cache is empty");
            requestPrPrograms = true;
        }
        Log.dIf(Log.CONTROLLER, requestPrPrograms, "Need to request current programs");
        Log.dIf(Log.CONTROLLER, mCurrentProgramsIsRequesting, "Request is already in progress..");
        if (requestPrPrograms && !mCurrentProgramsIsRequesting) {
            mCurrentProgramsIsRequesting = true;
            return RequestManager.getCurrentPrograms(new GdxRequestResultReceiver2() {
                private NowEpg mNowEpg;

                @SuppressWarnings("unchecked")
                @Override
                public void onRequestFinished(BaseRequest<?> request, final String requestKey, final Object data, long duration, int requestId) {
                    // Fills mNowEpg here, before super.onRequestFinished, and onGdxRequestFinished
                    // reads it later.
                    final List<CurrentProgram> currentPrograms = (List<CurrentProgram>) data;
                    mNowEpg = new NowEpg();
                    for (CurrentProgram current : currentPrograms) {
                        final long channelId = current.getChannelId();
                        final ProgramModel nowProgram = current.getNowProgram();
                        final ProgramModel prevProgram = current.getPrevProgram();
                        final ProgramModel nextProgram = current.getNextProgram();
                        List<ProgramModel> programs = current.getPrograms();
                        // A channel that has programs but no current one is kept only when both a
                        // previous and a next program exist, such as a gap between two shows. A
                        // channel with an empty program list still goes through updateEpg.
                        if (programs.size() != 0) {
                            if (nowProgram == null && (prevProgram == null || nextProgram == null)) {
                                continue; //Ignore..
                            }
                        }
                        updateEpg(channelId, EpgPart.FULL, programs);
                        Epg epg = getEpg(channelId);
                        if (epg != null) {
                            mNowEpg.addCurrentProgram(channelId, nowProgram);
                        }
                    }
                    super.onRequestFinished(request, requestKey, data, duration, requestId);
                }

                // Both handlers clear the in-flight flag before notifying, so the callback can
                // start a new request; callback must be non-null on this path.
                @Override
                public void onGdxRequestError(final BaseRequest<?> request, final String requestKey, final ExceptionWithErrorCode e, final long duration, final int requestId) {
                    mCurrentProgramsIsRequesting = false;
                    callback.onError(e);
                }

                @Override
                public void onGdxRequestFinished(BaseRequest<?> request, String requestKey, Object data, long duration, int requestId) {
                    mCurrentProgramsIsRequesting = false;
                    callback.onReceive(mNowEpg);
                }
            }, this);
        } else {
            notifyResultOnGdx(nowEpg, callback);
        }
        return null;
    }

    public ProgramModel getProgramById(final long channelId, final long programId) {
        final Epg epg = getEpg(channelId);
        return epg != null ? epg.getProgramById(programId) : null;
    }

    public ProgramModel getStoredProgram() {
        return mStoredProgram;
    }

    /**
     * Cancels every request this cache owns, then drops all cached EPGs, the stored program and
     * the trim exception.
     */
    public synchronized void reset() {
        RequestManager.cancelRequestsByOwner(this);
        mEpgCache.clear();
        mStoredProgram = null;
        mTrimExceptionChannelId = NO_CHANNEL_ID;
    }

    /**
     * Drops one channel without cancelling its requests, so a response still pending for it adds
     * the entry back through updateEpg.
     */
    public synchronized void reset(final long channelId) {
        mEpgCache.remove(channelId);
        if (mTrimExceptionChannelId == channelId) {
            mTrimExceptionChannelId = NO_CHANNEL_ID;
        }
    }

    /**
     * Marks the program and, within its channel's cached EPG, each related program found by id.
     * relatedProgramIds is read only when that EPG exists, and ids not found in it are skipped.
     */
    public void setReminder(final ProgramModel program, final boolean selected, final List<Integer> relatedProgramIds) {
        if (program != null) {
            program.setFavorite(selected);
            Epg epg = getEpg(program.channelId);
            if (epg != null) {
                // Also mark the related programs of this channel
                for (int relatedId : relatedProgramIds) {
                    final ProgramModel relatedProgram = epg.getProgramById(relatedId);
                    if (relatedProgram != null) {
                        relatedProgram.setFavorite(selected);
                    }
                }
            }
        }
    }

    /** 
     * Set channelId that will be skipped when trimming
     */
    public void setTrimExceptionChannelId(final long channelId) {
        mTrimExceptionChannelId = channelId;
    }

    public void storeProgram(final ProgramModel program) {
        mStoredProgram = program;
    }

    /** Refreshes the now program of the channel and trims the EPG of other channels */
    public void updateNowEpg(final long channelId) {
        // The refresh may only send a request, so the trim below works on the cache as it is now,
        // not after the response arrives. The given channel and the stored exception channel stay
        // untrimmed.
        getNowProgram(channelId, null);
        trim(channelId, mTrimExceptionChannelId);
    }
}
