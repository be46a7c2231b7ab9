/*
 * A timed callback with no target. Each act advances the inherited interpolation clock, and once
 * done is set it calls ActionListener.onFinished. Instances come from the pool through $ or are
 * built directly with the two-argument constructor.
 */
package tv.privara.frontstagesdk.animations;

import com.badlogic.gdx.k.a.a_2;
import com.badlogic.gdx.k.a.b_2;
import com.badlogic.gdx.k.a.c;

public class SimpleDelayAction extends c {

    static final com.badlogic.gdx.k.a.j.a_2<SimpleDelayAction> pool = new com.badlogic.gdx.k.a.j.a_2<SimpleDelayAction>(4, 100) {
        @Override
        protected SimpleDelayAction newObject() {
            return new SimpleDelayAction();
        }
    };

    public interface ActionListener {
        void onFinished();
    }

    static public SimpleDelayAction $(ActionListener listener, float duration) {
        SimpleDelayAction simpleDelayAction = pool.obtain();
        simpleDelayAction.duration = duration;
        // The reciprocal is stored for the inherited timing; a zero duration gives float infinity
        // here.
        simpleDelayAction.invDuration = 1f / duration;
        simpleDelayAction.mListener = listener;
        return simpleDelayAction;
    }

    protected ActionListener mListener;

    public SimpleDelayAction() {
    }

    public SimpleDelayAction(ActionListener listener, float duration) {
        this.duration = duration;
        this.invDuration = 1f / duration;
        mListener = listener;
    }

    @Override
    public void act(float delta) {
        createInterpolatedAlpha(delta);

        // A null listener makes act only advance time, and the listener runs only on act calls
        // where done is already set.
        if (mListener != null && done) {
            mListener.onFinished();
        }
    }

    @Override
    public a_2 copy() {
        return null;
    }

    @Override
    public void setTarget(b_2 actor) {
    }
}
