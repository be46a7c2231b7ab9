/*
 * Passes player events on to four log commands and keeps the state they read back: whether the
 * video is prepared, whether it is buffering, and a count of onAct calls made outside buffering.
 * Each handler updates that state before looping over the commands, so they see the new value. For
 * example, IviBandwidthLog and IviTimeLog act only once mVideoPrepared is true. Error codes skip
 * the commands and go straight to an error request.
 */
package tv.privara.frontstagesdk.cache.vod.services.ivi;

import java.util.ArrayList;

import tv.privara.frontstagesdk.cache.vod.services.analytics.VodServiceAnalytics;
import tv.privara.frontstagesdk.cache.vod.services.analytics.ivi.IviBandwidthLog;
import tv.privara.frontstagesdk.cache.vod.services.analytics.ivi.IviBufferingLog;
import tv.privara.frontstagesdk.cache.vod.services.analytics.ivi.IviLoadLog;
import tv.privara.frontstagesdk.cache.vod.services.analytics.ivi.IviLog;
import tv.privara.frontstagesdk.cache.vod.services.analytics.ivi.IviTimeLog;
import tv.privara.frontstagesdk.requests.RequestManager;
import tv.privara.frontstagesdk.watching.WatchingController;

public class IviServiceAnalytics implements VodServiceAnalytics {

	/**
	 * Filled once in the constructor; the order set here is the order in which every event is
	 * delivered.
	 */
	private ArrayList<IviLog> mIviLogCommands = new ArrayList<IviLog>();

	private IviServiceImpl mIviService;
	private boolean        mVideoPrepared = false;
	private long           mTotalSeconds = 0;

	private boolean        mIsBuffering = false;

	public IviServiceAnalytics(IviServiceImpl iviService, WatchingController wc) {
		mIviService = iviService;
		mIviLogCommands.add(new IviBandwidthLog(iviService, this, wc));
		mIviLogCommands.add(new IviLoadLog(iviService, this, wc));
		mIviLogCommands.add(new IviTimeLog(iviService, this, wc));
		mIviLogCommands.add(new IviBufferingLog(iviService, this, wc));
	}

	public long getTotalSeconds() {
		return mTotalSeconds;
	}

	public boolean isVideoPrepared() {
		return mVideoPrepared;
	}

	public void onAct() {

		if (!mIsBuffering) {
			// Incremented before the commands run, so a report made during this call already
			// includes this tick; ticks during buffering are not counted.
			mTotalSeconds++;
		}

		int size = mIviLogCommands.size();
		for (int i = 0; i < size; i++) {
			mIviLogCommands.get(i).onAct();
		}
	}

	@Override
	public void onBufferingStarted() {
		mIsBuffering = true;

		int size = mIviLogCommands.size();
		for (int i = 0; i < size; i++) {
			mIviLogCommands.get(i).onBufferingStarted();
		}
	}

	@Override
	public void onBufferingStopped() {
		mIsBuffering = false;

		int size = mIviLogCommands.size();
		for (int i = 0; i < size; i++) {
			mIviLogCommands.get(i).onBufferingStopped();
		}
	}

	@Override
	public void onHandleErrorCodes(String videoUrl, int what, int extra) {
		// Uses the service's watch context at the moment of the error, which may be null; videoUrl
		// is not sent.
		RequestManager.iviErrorRequest(what, extra, mIviService.getIviWatchContext(), this);
	}

	public void onVideoPrepared(boolean resumed) {
		mVideoPrepared = true;

		int size = mIviLogCommands.size();
		for (int i = 0; i < size; i++) {
			mIviLogCommands.get(i).onVideoPrepared(resumed);
		}
	}

}
