// Stand-in for the graphics library's Android GL view: a GLSurfaceView without a renderer that hands the
// touch and key events it gets to the input processor (screen pixels, y down, as the stage takes them).
package com.badlogic.gdx.backends.android;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.badlogic.gdx.GdxInput;
import com.badlogic.gdx.k.a.h;

public class GLView extends GLSurfaceView implements GdxInput {
    private h mProcessor;

    public GLView(Context context) {
        super(context);
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    @Override
    public void a(h processor) {
        mProcessor = processor;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mProcessor == null) return false;
        // Events reach the processor at once on the main thread, where the library queues them and
        // hands them over on its render thread each frame.
        int index = event.getActionIndex();
        int x = (int) event.getX(index), y = (int) event.getY(index), pointer = event.getPointerId(index);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                mProcessor.touchDown(x, y, pointer, 0);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                mProcessor.touchUp(x, y, pointer, 0);
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_CANCEL:
                for (int i = 0; i < event.getPointerCount(); i++) {
                    x = (int) event.getX(i);
                    y = (int) event.getY(i);
                    pointer = event.getPointerId(i);
                    if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                        mProcessor.touchDragged(x, y, pointer);
                    } else {
                        mProcessor.touchUp(x, y, pointer, 0);
                    }
                }
                break;
        }
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (mProcessor == null) return super.onKeyDown(keyCode, event);
        // Key events also go straight to the processor rather than through the library's per-frame
        // queue.
        boolean handled = mProcessor.keyDown(keyCode, event.getRepeatCount());
        int ch = event.getUnicodeChar();
        if (ch != 0) handled |= mProcessor.keyTyped((char) ch);
        return handled || super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (mProcessor == null) return super.onKeyUp(keyCode, event);
        return mProcessor.keyUp(keyCode) || super.onKeyUp(keyCode, event);
    }
}
