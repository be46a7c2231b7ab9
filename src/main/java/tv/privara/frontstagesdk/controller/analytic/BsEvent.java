/*
 * Pooled analytics event holding the user and terminal ids, the event's own PlaybackState and the
 * network status. initialize reads the current household and connection, set copies a playback
 * state in, and recycle puts every field back to its empty value before the entity returns to the
 * pool.
 */
package tv.privara.frontstagesdk.controller.analytic;

import tv.privara.frontstagesdk.TheApplication;
import tv.privara.frontstagesdk.model.Household;
import tv.privara.frontstagesdk.network.NetworkManager;
import tv.privara.frontstagesdk.network.NetworkStatus;
import tv.privara.frontstagesdk.util.Log;
import tv.privara.frontstagesdk.util.pool.PoolEntity;
import tv.privara.frontstagesdk.watching.content.refactoring.bshelper.PlaybackState;

class BsEvent extends PoolEntity<BsEvent> {

    /**
     * Integer.MIN_VALUE marks an id as unset; initialize returns false while mUid still holds it.
     */
    long mUid = Integer.MIN_VALUE;

    long mTid = Integer.MIN_VALUE;

    PlaybackState mPlaybackState = new PlaybackState();

    NetworkStatus mConnType;

/****************************************************************************************
 * PoolEntity
 ****************************************************************************************/

    @Override
    protected void recycle() {
        mTid = mUid = Integer.MIN_VALUE;

        mPlaybackState.reset();

        mConnType = null;

        super.recycle();
    }

    public boolean initialize() {
        Household hh = TheApplication.getAuthManager().getUser();

        // Without a household the ids keep their values, which after recycle are MIN_VALUE, so
        // initialize fails.
        if (hh != null) {
            mTid = hh.getActiveTerminalId();
            mUid = hh.getId();            
        }

        mConnType = NetworkManager.getNetworkStatus();

        if (mUid == Integer.MIN_VALUE) {
            Log.w(Log.CONTROLLER, "Bad user");
            return false;
        }

        return true;
    }

/****************************************************************************************
 * Functions
 ****************************************************************************************/

    public BsEvent set(
                PlaybackState pbState) {
        // copyTo writes the given state into this event's own PlaybackState rather than keeping
        // the caller's reference.
        pbState.copyTo(mPlaybackState);

        return this;
    }
}
