// Stand-in for cocos2d-x's Cocos2dxGLSurfaceView: a plain SurfaceView whose queued events run on the main looper in place of the GL thread.
package org.cocos2dx.lib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;

public class Cocos2dxGLSurfaceView extends SurfaceView {
    private final Cocos2dxRenderer mCocos2dxRenderer = new Cocos2dxRenderer();
    private final Handler mEventHandler = new Handler(Looper.getMainLooper());

    public Cocos2dxGLSurfaceView(Context context) {
        super(context);
    }

    public Cocos2dxRenderer getmCocos2dxRenderer() {
        return mCocos2dxRenderer;
    }

    public void queueEvent(Runnable event) {
        mEventHandler.post(event);
    }

    public void onResume() {
    }

    public void onPause() {
        mCocos2dxRenderer.setRendering(false);
    }
}
