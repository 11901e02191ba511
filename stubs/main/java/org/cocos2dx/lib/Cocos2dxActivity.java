// Stand-in for the Cocos2d-x engine's Cocos2dxActivity (the engine is not served by any registry).
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxActivity extends Activity {

    /**
     * There is no GL thread here: the task runs on the UI thread.
     */
    public void runOnGLThread(final Runnable runnable) {
        runOnUiThread(runnable);
    }
}
