// Stand-in for the Cocos2d-x engine's Cocos2dxReflectionHelper (plain reflection).
package org.cocos2dx.lib;

import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class Cocos2dxReflectionHelper {
    private static final String TAG = "Cocos2dxReflectionHelper";

    /**
     * The value of a public static field, or null when it can't be read.
     */
    public static Object getConstantValue(Class aClass, String constantName) {
        try {
            Field field = aClass.getField(constantName);
            return field.get(null);
        } catch (Exception e) {
            Log.e(TAG, "can not read " + aClass.getName() + "." + constantName + ": " + e);
            return null;
        }
    }

    /**
     * Calls a public method of the instance; null when it fails or returns nothing.
     */
    public static Object invokeInstanceMethod(Object instance, String methodName, Class[] parameterTypes, Object[] parameters) {
        try {
            Method method = instance.getClass().getMethod(methodName, parameterTypes);
            return method.invoke(instance, parameters);
        } catch (Exception e) {
            Log.e(TAG, "can not call " + instance.getClass().getName() + "." + methodName + ": " + e);
            return null;
        }
    }
}
