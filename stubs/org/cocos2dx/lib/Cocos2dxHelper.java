// Stand-in for cocos2d-x's Cocos2dxHelper: the engine's sensors and sound, of which there are none on the host.
package org.cocos2dx.lib;

public class Cocos2dxHelper {
    public static void onResume() {
    }
}
