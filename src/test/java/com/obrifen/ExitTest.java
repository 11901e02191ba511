/*
 * Calls exit twice and checks that no answer arrives before the player taps. Cancelling the quit
 * dialog answers -4, and confirming it answers 200.
 */
package com.obrifen;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class ExitTest extends AppTestCase {

    @Test
    public void exitAsksFirstCancelGivesMinus4ConfirmGives200() throws Exception {
        AppActivity activity = start();

        GDKPlatform.call("platform_sdk", "exit", "");
        pass(300);
        assertTrue(screen(), screen().contains(activity.getString(R.string.sure_quit_game)));
        assertNull("nothing before the player answers", result("platform_sdk", "exit"));
        // button2 and button1 are the dialog's negative and positive buttons.
        tap("button2");
        pass(300);
        assertEquals(-4, result("platform_sdk", "exit").getIntValue("code"));

        GDKPlatform.call("platform_sdk", "exit", "");
        pass(300);
        assertTrue(screen(), screen().contains(activity.getString(R.string.sure_quit_game)));
        tap("button1");
        pass(300);
        // Both answers are kept, oldest first, so the last one is the confirmed one.
        assertEquals(2, results("platform_sdk", "exit").size());
        assertEquals(200, result("platform_sdk", "exit").getIntValue("code"));
    }
}
