/*
 * A full-screen splash view: init adds a background rectangle coloured by getColor, then centred
 * text on top of it.
 */
package tv.privara.frontstagesdk.authorization;

import android.view.Gravity;

import com.badlogic.gdx.graphics.b_2;
import com.badlogic.gdx.k.a.l.a_2;

import tv.privara.frontstagesdk.widget.RectangleShape;
import tv.privara.frontstagesdk.widget.TextActor;

public class SplashScreen extends a_2 {

    public SplashScreen() {
        super(null);
        this.setLayoutWithGravity(true);
        // -1 in both dimensions, like the background rectangle, while the text uses -2.
        this.setDesiredSize(-1, -1);
    }

    /**
     * Subclasses can override this to change the background colour used in initBackground.
     */
    protected b_2 getColor() {
        return b_2.f;
    }

    /**
     * The background is added before the text.
     */
    public void init(int width, int height ) {
        initBackground();

        TextActor center = new TextActor(null);
        center.setDesiredSize(-2, -2);
        center.setGravity(Gravity.CENTER);
        center.setText("SDK SPLASH, CHANGE IT");
        addActor(center);
    }

    protected void initBackground() {
        RectangleShape actor = new RectangleShape(null);
        actor.setDesiredSize(-1, -1);
        actor.setColor(getColor());
        addActor(actor);
    }
}
