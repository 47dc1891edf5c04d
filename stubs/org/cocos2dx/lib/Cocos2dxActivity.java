// Stand-in for cocos2d-x's Cocos2dxActivity: the engine's activity base, with a GL view but no native engine.
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.veldemex.message.PfQueueEvent;

/**
 * Keeps only the context, handler and a GL view made in cusCocosInit; unlike cocos2d-x, whose
 * onCreate loads the native engine and builds the GL view, this stub loads nothing native and has
 * no onResume override.
 */
public class Cocos2dxActivity extends Activity {
    private static Context sContext = null;

    protected Cocos2dxGLSurfaceView mGLSurfaceView = null;
    private Cocos2dxHandler mHandler = null;
    private boolean mHelperLoaded = false;
    private boolean mIsEnableWebView = false;

    public static Context getContext() {
        return sContext;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sContext = this;
        mHandler = new Cocos2dxHandler(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mGLSurfaceView != null) {
            mGLSurfaceView.onPause();
        }
    }

    public Cocos2dxHandler getMessageHandler() {
        return mHandler;
    }

    public Cocos2dxGLSurfaceView getGLSurfaceView() {
        return mGLSurfaceView;
    }

    /**
     * Creates the GL view behind the activity's own layout (hidden until VisibleGLSurfaceView) and
     * makes it the target of the events queued for the game.
     */
    public void cusCocosInit() {
        mGLSurfaceView = new Cocos2dxGLSurfaceView(this);
        mGLSurfaceView.setVisibility(View.INVISIBLE);
        ViewGroup content = (ViewGroup) findViewById(android.R.id.content);
        content.addView(mGLSurfaceView, 0, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        PfQueueEvent.getInstance().SetSurfaceView(mGLSurfaceView);
        mHelperLoaded = true;
    }

    public boolean ismHelperLoaded() {
        return mHelperLoaded;
    }

    public void RenderingCocos2dxRenderer() {
        if (mGLSurfaceView != null) {
            mGLSurfaceView.getmCocos2dxRenderer().setRendering(true);
        }
    }

    public void VisibleGLSurfaceView() {
        if (mGLSurfaceView != null) {
            mGLSurfaceView.setVisibility(View.VISIBLE);
        }
    }

    public void SetIsEnableWebView(boolean isEnableWebView) {
        mIsEnableWebView = isEnableWebView;
    }
}
