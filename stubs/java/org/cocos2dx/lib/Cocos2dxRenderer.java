/*
 * Stand-in for the cocos2d-x engine's renderer, which is not rebuilt here: it logs the keys that
 * the game would receive.
 */
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxRenderer {
    public void handleKeyDown(int keyCode) {
        Log.d("Cocos2dxRenderer", "handleKeyDown " + keyCode);
    }
}
