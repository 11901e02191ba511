/*
 * Checks the engine helpers before and after an activity exists. The status-bar height is 0 with
 * none, and the launch intent's extras are read back. openLog toggles debug mode, and hiding the
 * virtual buttons sets the hide-navigation flag on the decor view.
 */
package com.obrifen;

import android.content.Intent;
import android.view.View;

import com.talrovio.android.framework.os;

import org.cocos2dx.lib.Utils;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class EngineHelpersTest extends AppTestCase {

    @Test
    public void helpersAnswerFromTheLaunchedActivity() throws Exception {
        // Called before this test launches any activity.
        assertEquals(0, Utils.getStatusBarHeight());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppActivity.class).putExtra("debug_op_id", 7);
        controller = Robolectric.buildActivity(AppActivity.class, intent).setup();
        pass(300);
        assertEquals(7, GDKPlatform.getSomething("debug_op_id"));
        // An extra that the intent lacks reads as 0.
        assertEquals(0, GDKPlatform.getSomething("missing"));
        GDKPlatform.openLog("1");
        assertTrue(os.Ext.isDebug());
        GDKPlatform.openLog("0");
        assertFalse(os.Ext.isDebug());

        assertTrue(Utils.getStatusBarHeight() > 0);
        assertFalse(Utils.isNotchSync());
        Utils.hideVirtualButton();
        int flags = controller.get().getWindow().getDecorView().getSystemUiVisibility();
        assertTrue((flags & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0);
    }
}
