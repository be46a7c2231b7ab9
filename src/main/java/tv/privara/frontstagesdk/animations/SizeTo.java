/*
 * Animates an actor's width and height from their values at setTarget to sizeX and sizeY over the
 * set duration, following the inherited interpolated alpha. Instances come from the pool through $
 * and return to it in finish.
 */
package tv.privara.frontstagesdk.animations;

import com.badlogic.gdx.k.a.a_2;
import com.badlogic.gdx.k.a.b_2;
import com.badlogic.gdx.k.a.c;

public class SizeTo extends c {

    private static final com.badlogic.gdx.k.a.j.a_2<SizeTo> pool = new com.badlogic.gdx.k.a.j.a_2<SizeTo>(4, 100) {
        @Override
        protected SizeTo newObject() {
            return new SizeTo();
        }
    };

    static public SizeTo $(float x, float y, float duration) {
        SizeTo size = pool.obtain();
        size.sizeX = x;
        size.sizeY = y;
        size.duration = duration;
        size.invDuration = 1f / duration;
        return size;
    }

    protected float startSizeX, startSizeY;
    protected float sizeX, sizeY;
    protected float deltaSizeX, deltaSizeY;

    @Override
    public void act(float delta) {
        // For a start of 100, a target of 300 and a percent of 0.25, the width becomes 100 + 200 ×
        // 0.25 = 150. When done, the exact target is written, so the last frame lands on the
        // target size.
        float percent = createInterpolatedAlpha(delta);
        if (done) {
            target.width = sizeX;
            target.height = sizeY;
        } else {
            target.width = startSizeX + deltaSizeX * percent;
            target.height = startSizeY + deltaSizeY * percent;
        }
    }

    @Override
    public a_2 copy() {
        SizeTo action = $(sizeX, sizeY, duration);
        // The copy also gets an interpolator, taken from interpolator.a() whenever one is set.
        if (interpolator != null) {
            action.setInterpolator(interpolator.a());
        }
        return action;
    }

    @Override
    public void finish() {
        super.finish();
        // The instance returns to the pool here, so no reference to it may be used after finish.
        pool.free(this);
    }

    @Override
    public void setTarget(b_2 actor) {
        // Start sizes and deltas are captured here and the clock is reset, so setTarget must run
        // before act. Reusing a pooled instance therefore starts from the new actor's current
        // size.
        target = actor;
        startSizeX = actor.width;
        deltaSizeX = sizeX - startSizeX;
        startSizeY = actor.height;
        deltaSizeY = sizeY - startSizeY;
        taken = 0;
        done = false;
    }
}
