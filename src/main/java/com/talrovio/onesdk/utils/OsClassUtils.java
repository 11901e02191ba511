/*
 * Calls a method by name through reflection. A public method named func that takes exactly one Map
 * is preferred; otherwise a public method with no parameters is used. Any failure is logged and
 * returns null, so callers cannot tell a failed call from a method that returned null.
 */
package com.talrovio.onesdk.utils;

import android.util.Log;

import com.talrovio.android.framework.common.util.LogUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

public class OsClassUtils {

    /**
     * Calls target's public method func taking one Map (else taking none) and answers its result.
     * Null when there is no such method or the call fails; both are logged.
     */
    public static Object invoke(Object target, String module, String func, Map<String, Object> params) {
        if (target == null) {
            LogUtils.w(module + ": no target for " + func);
            return null;
        }
        Method method = null;
        boolean withParams = false;
        // getMethods lists public methods, including inherited ones. The first match in that order
        // is used.
        for (Method m : target.getClass().getMethods()) {
            Class<?>[] types = m.getParameterTypes();
            // The parameter type must be declared exactly as Map; a method taking HashMap does not
            // match.
            if (m.getName().equals(func) && types.length == 1 && types[0] == Map.class) {
                method = m;
                withParams = true;
                break;
            }
        }
        if (method == null) {
            try {
                method = target.getClass().getMethod(func);
            } catch (NoSuchMethodException e) {
                LogUtils.w(module + " has no function " + func);
                return null;
            }
        }
        try {
            // params is passed as given, even when null. A void method also returns null.
            return withParams ? method.invoke(target, params) : method.invoke(target);
        } catch (InvocationTargetException e) {
            // Logs the exception the invoked method threw, not the reflection wrapper.
            LogUtils.e(module + " " + func + " failed: " + Log.getStackTraceString(e.getCause()));
        } catch (IllegalAccessException e) {
            LogUtils.e(module + " " + func + " not accessible: " + e);
        }
        return null;
    }
}
