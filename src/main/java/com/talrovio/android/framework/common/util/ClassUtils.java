package com.talrovio.android.framework.common.util;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public class ClassUtils {

    /**
     * True when the class exists and is a {@code type}.
     */
    public static boolean checkClass(String className, Class<?> type) {
        try {
            return type.isAssignableFrom(Class.forName(className));
        } catch (Exception e) {
            LogUtils.w("checkClass " + className + ": " + e);
            return false;
        }
    }

    /**
     * The class's own static getInstance() where it has one (so singletons stay single), else a
     * new object from its no-arg constructor. Null when neither works.
     */
    public static <T> T getInstance(String className, Class<T> type) {
        try {
            Class<?> clazz = Class.forName(className);
            Method method = null;
            try {
                method = clazz.getMethod("getInstance");
            } catch (NoSuchMethodException ignored) {
            }
            if (method != null && Modifier.isStatic(method.getModifiers())) {
                return type.cast(method.invoke(null));
            }
            Constructor<?> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            return type.cast(constructor.newInstance());
        } catch (Exception e) {
            LogUtils.e("getInstance " + className + " failed: " + e);
            return null;
        }
    }
}
