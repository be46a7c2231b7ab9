/* Stand-in for the graphics library fork's Image actor: draws its texture region (field a); drawing is a stand-in. */
package com.badlogic.gdx.k.a.k;

import com.badlogic.gdx.k.a.b_2;

public class a_2 extends b_2 {
    public com.badlogic.gdx.graphics.g2d.b_2 a;

    public a_2(String name) {
        super(name);
    }

    @Override
    public void draw(com.badlogic.gdx.graphics.g2d.a_2 batch, float parentAlpha) {
        if (a == null) return;
        batch.setColor(color.a, color.b, color.c, color.d * parentAlpha);
        batch.draw(a, x, y, originX, originY, width, height, scaleX, scaleY, rotation);
    }
}
