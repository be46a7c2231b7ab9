package tv.privara.frontstagesdk.animations;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.ActionResetingPool;

/**
 * Runs the wrapped action, then waits mDuration more seconds before reporting completion.
 */
public class DelayAfter extends Action {
    static final ActionResetingPool<DelayAfter> pool = new ActionResetingPool<DelayAfter>(4, 100) {
        @Override
        protected DelayAfter newObject() {
            return new DelayAfter();
        }
    };

    /**
     * Instances come from a pool; finish returns them, so a finished one must not be held.
     */
    static public DelayAfter $(Action action, float duration) {
        DelayAfter delay = pool.obtain();
        delay.mDuration = duration;
        delay.mAction = action;
        return delay;
    }

    private boolean mIsActionDone;
    private float mTaken;
    private float mDuration;
    private Action mAction;

    @Override
    public void act(float delta) {
        // The wait counts only after the wrapped action is done; its leftover delta is dropped.
        if (mIsActionDone) {
            mTaken += delta;

            if (mTaken > mDuration) {
                callActionCompletedListener();
            }
        } else {
            mAction.act(delta);
            mIsActionDone = mAction.isDone();
            if (mIsActionDone) {
                // The wrapped action's own listener fires when it ends, before the delay.
                mAction.callActionCompletedListener();
            }
        }
    }

    @Override
    public Action copy() {
        return $(mAction.copy(), mDuration);
    }

    @Override
    public void finish() {
        mAction.finish();
        super.finish();
        pool.free(this);
    }

    @Override
    public Actor getTarget() {
        return mAction.getTarget();
    }

    @Override
    public boolean isDone() {
        return mTaken > mDuration && mAction.isDone();
    }

    @Override
    public void setTarget(Actor target) {
        // Retargeting restarts both phases.
        mAction.setTarget(target);
        mIsActionDone = false;
        mTaken = 0;
    }
}
