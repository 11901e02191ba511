// Part of the host program: the Robolectric session Host.main runs, starting the backend stand-in,
// the app (GameApplication from the manifest, then AppActivity) and the command loop on stdin.
package com.obrifen.host;

import com.obrifen.AppActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class HostSession {

    @Test
    public void run() throws Exception {
        Backend.start();
        Host.run(Robolectric.buildActivity(AppActivity.class).setup(), System.in);
    }
}
