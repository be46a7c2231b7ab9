/*
 * Time-based action that reports its lifecycle to a listener. Attaching it to a target calls
 * onStart, and each act passes the interpolated progress to onAct until the action is done, then
 * calls onFinished. cancel calls onCancel only while the action is not done.
 */
package tv.privara.frontstagesdk.widget.list;

import com.badlogic.gdx.k.a.a_2;
import com.badlogic.gdx.k.a.b_2;
import com.badlogic.gdx.k.a.c;

public class ListAction extends c {
    protected ActionListener mListener;

    public ListAction(ActionListener listener, float duration){
        this.duration = duration;
        // Stored as a reciprocal for the interpolation; a zero duration gives an infinite float
        // rather than an exception.
        invDuration = 1.0f / duration;
        this.mListener = listener;
    }

    @Override
    public void act(float delta) {
        float percents = createInterpolatedAlpha(delta);
        if (mListener != null)
            if (done)
                mListener.onFinished();
            else mListener.onAct(delta, percents);
    }

    public void cancel() {
        if (!done && mListener != null)
            mListener.onCancel();
    }

    @Override
    public a_2 copy(){return null;}

    @Override
    public void setTarget(b_2 actor) {
        if (mListener != null)
            mListener.onStart();
    }

    public interface ActionListener{
        void onStart();
        void onAct(float delta, float alphaPercents);
        void onFinished();
        void onCancel();
    }
}
