/*
 * Callback for each processed touch event, with the touched renderable or null.
 */
package jp.quatenex.lineplay.android.opengl.core;

import android.view.MotionEvent;

public interface OnGLTouchListener {
    public boolean onTouchEvent(GLRenderer renderer, MotionEvent event, Renderable touchedRenderable);
}
