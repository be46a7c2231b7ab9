/*
 * Runs a wrapped action to completion and then waits a further mDuration seconds before firing its
 * own completion listener. Instances come from the pool through $ and go back to it in finish,
 * which also finishes the wrapped action.
 */
package tv.privara.frontstagesdk.animations;

import com.badlogic.gdx.k.a.a_2;
import com.badlogic.gdx.k.a.b_2;

public class DelayAfter extends a_2 {
    static final com.badlogic.gdx.k.a.j.a_2<DelayAfter> pool = new com.badlogic.gdx.k.a.j.a_2<DelayAfter>(4, 100) {
        @Override
        protected DelayAfter newObject() {
            return new DelayAfter();
        }
    };

    static public DelayAfter $(a_2 action, float duration) {
        DelayAfter delay = pool.obtain();
        delay.mDuration = duration;
        delay.mAction = action;
        return delay;
    }

    private boolean mIsActionDone;
    private float mTaken;
    private float mDuration;
    private a_2 mAction;

    @Override
    public void act(float delta) {
        // The first phase passes time to the wrapped action; once that action is done, later
        // deltas fill mTaken. For a duration of 0.5 and frames of 0.2, the third frame after
        // completion makes mTaken 0.6 and fires the listener.
        if (mIsActionDone) {
            mTaken += delta;

            if (mTaken > mDuration) {
                callActionCompletedListener();
            }
        } else {
            mAction.act(delta);
            mIsActionDone = mAction.isDone();
            if (mIsActionDone) {
                mAction.callActionCompletedListener();
            }
        }
    }

    @Override
    public a_2 copy() {
        return $(mAction.copy(), mDuration);
    }

    @Override
    public void finish() {
        mAction.finish();
        super.finish();
        pool.free(this);
    }

    @Override
    public b_2 getTarget() {
        return mAction.getTarget();
    }

    @Override
    public boolean isDone() {
        // Requires both phases to be complete; the wait alone is not enough.
        return mTaken > mDuration && mAction.isDone();
    }

    @Override
    public void setTarget(b_2 target) {
        // Re-targeting restarts both phases, so a pooled or copied instance begins again from the
        // wrapped action.
        mAction.setTarget(target);
        mIsActionDone = false;
        mTaken = 0;
    }
}
