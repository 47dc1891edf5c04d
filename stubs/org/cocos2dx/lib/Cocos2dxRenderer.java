// Stand-in for cocos2d-x's Cocos2dxRenderer: only the state flags, as no native engine renders on the host.
package org.cocos2dx.lib;

public class Cocos2dxRenderer {
    private boolean mRendering = false;

    /** The native engine is never initialised on the host. */
    public boolean isM_bNativeInit() {
        return false;
    }

    public boolean isRendering() {
        return mRendering;
    }

    void setRendering(boolean rendering) {
        mRendering = rendering;
    }
}
