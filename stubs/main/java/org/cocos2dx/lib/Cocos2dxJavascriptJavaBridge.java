// Stand-in for the Cocos2d-x engine's Cocos2dxJavascriptJavaBridge: prints each script and keeps it
// for the host and the tests instead of running it in a JS engine.
package org.cocos2dx.lib;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Cocos2dxJavascriptJavaBridge {

    /** Every script handed to evalString, in order. */
    public static final List<String> scripts = Collections.synchronizedList(new ArrayList<String>());

    public static void evalString(String script) {
        System.out.println("js: " + script);
        scripts.add(script);
    }
}
