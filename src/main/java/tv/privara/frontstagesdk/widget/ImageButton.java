/*
 * An ImageActor that changes alpha on touch and, in setColor, passes the given color to
 * this.color's d() rather than replacing the field.
 */
package tv.privara.frontstagesdk.widget;

import com.badlogic.gdx.graphics.b_2;

import tv.privara.frontstagesdk.R;
import tv.privara.frontstagesdk.util.MiscHelper;

public class ImageButton extends ImageActor {
	public ImageButton(String name) {
		super(name);
        setChangeAlphaOnTouch(true);
        setColor(MiscHelper.colorFrom(R.color.active_color));
	}

	public void setColor(b_2 color) {
		this.color.d(color);
	}
}
