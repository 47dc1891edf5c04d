// Stand-in for cocos2d-x's Cocos2dxHandler: the engine's main-thread handler, handing every message to PfHandler.
package org.cocos2dx.lib;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.veldemex.message.PfHandler;

public class Cocos2dxHandler extends Handler {
    public Cocos2dxHandler(Cocos2dxActivity activity) {
        super(Looper.getMainLooper());
    }

    @Override
    public void handleMessage(Message msg) {
        new PfHandler().handleMessage(msg);
    }
}
