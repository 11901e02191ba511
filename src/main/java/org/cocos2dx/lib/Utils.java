/*
 * Detects display cutouts and sets immersive full-screen for the Activity passed to setActivity,
 * storing safe-inset sizes in static fields that the getNotch getters read back. On Android P and
 * newer the insets come from the decor view's DisplayCutout. isNotch posts that read to the view's
 * queue, while isNotchSync reads at once. From O up to P a fixed chain of vendor probes decides,
 * and only the top size is recorded. All state is static and shared, so setActivity must run
 * first: with no Activity every query answers false or 0.
 */
package org.cocos2dx.lib;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

/**
 * Holds only static members and shared static state; nothing here needs an instance.
 */
public class Utils {

    /**
     * Starts as NONE. initNotch sets DEFAULT on P and newer; otherwise it takes the constant for
     * whichever pre-P probe matched first.
     */
    public static enum PhoneType {
        NONE,
        DEFAULT,
        XIAOMI,
        HUAWEI,
        OPPO,
        VIVO,
        SAMSUNG,
        ONEPLUS,
        NUBIA,
        SMARTISAN,
        LENOVO,
        MEIZU
    }

    private static final String TAG = "cocos2dx";

    // For hide virtual navigation bar
    private static Activity sActivity = null;

    private static final int ROUNDED_IN_SCREEN_VOIO = 0x00000008;
    /**
     * Argument passed to the reflective isFeatureSupport query in the pre-P probe chain; the
     * query's answer is compared with TRUE.
     */
    private static final int NOTCH_IN_SCREEN_VOIO = 0x00000020;
    static private PhoneType sPhoneType = PhoneType.NONE;

    /**
     * Start at 0. The P-and-newer paths write all four from the cutout, while the pre-P paths
     * write only notchUp, so the other three keep earlier values. A failed detection leaves all
     * four unchanged rather than resetting them.
     */
    private static int notchUp = 0;
    private static int notchDown = 0;
    private static int notchLeft = 0;
    private static int notchRight = 0;

    /**
     * Every other method reads this reference, and each treats a null Activity as no notch or a
     * size of 0.
     */
    public static void setActivity(Activity activity) {
        sActivity = activity;
    }

    /**
     * Acts only on KitKat and newer with an Activity set. Flag values are looked up by name
     * through Cocos2dxReflectionHelper and ORed together, then setSystemUiVisibility is invoked on
     * the decor view by reflection.
     */
    public static void hideVirtualButton() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && sActivity != null) {
            final int SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION = (Integer) Cocos2dxReflectionHelper.getConstantValue(View.class,
                "SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION");
            final int SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN = (Integer) Cocos2dxReflectionHelper.getConstantValue(View.class,
                "SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN");
            final int SYSTEM_UI_FLAG_HIDE_NAVIGATION = (Integer) Cocos2dxReflectionHelper.getConstantValue(View.class,
                "SYSTEM_UI_FLAG_HIDE_NAVIGATION");
            final int SYSTEM_UI_FLAG_FULLSCREEN = (Integer) Cocos2dxReflectionHelper.getConstantValue(View.class,
                "SYSTEM_UI_FLAG_FULLSCREEN");
            final int SYSTEM_UI_FLAG_IMMERSIVE_STICKY = (Integer) Cocos2dxReflectionHelper.getConstantValue(View.class,
                "SYSTEM_UI_FLAG_IMMERSIVE_STICKY");
            final int SYSTEM_UI_FLAG_LAYOUT_STABLE = (Integer) Cocos2dxReflectionHelper.getConstantValue(View.class,
                "SYSTEM_UI_FLAG_LAYOUT_STABLE");

            // IMMERSIVE_STICKY keeps the bars hidden after a swipe shows them briefly. The LAYOUT_
            // flags lay content out behind the bars, so it does not shift when they appear.
            int newUiOptions = 0;
            newUiOptions |= SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
            newUiOptions |= SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            newUiOptions |= SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            newUiOptions |= SYSTEM_UI_FLAG_FULLSCREEN;
            newUiOptions |= SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            newUiOptions |= SYSTEM_UI_FLAG_LAYOUT_STABLE;

            // Checked again because the window can be null even when an Activity is set.
            if (sActivity != null && sActivity.getWindow() != null) {
                Cocos2dxReflectionHelper.invokeInstanceMethod(sActivity.getWindow().getDecorView(), "setSystemUiVisibility",
                    new Class[] { Integer.TYPE }, new Object[] { newUiOptions });
            }
        }
    }

    /**
     * Each getter returns the value stored by the last successful detection, so call isNotch or
     * isNotchSync first; otherwise the result is 0.
     */
    public static int getNotchUp() {
        return notchUp;
    }

    public static int getNotchDown() {
        return notchDown;
    }

    public static int getNotchLeft() {
        return notchLeft;
    }

    public static int getNotchRight() {
        return notchRight;
    }

    /**
     * Looks up the framework dimension by name at runtime. getIdentifier returns 0 when no such
     * resource exists, which leaves the height at 0. Several pre-P branches also use this as the
     * notch height.
     */
    public static int getStatusBarHeight() {
        if (null != sActivity) {
            int resourceId;// 状态栏
            int statusBarHeight = 0;
            if ((resourceId = sActivity.getResources().getIdentifier("status_bar_height", "dimen",
                "android")) > 0) {
                statusBarHeight = sActivity.getResources().getDimensionPixelSize(resourceId);
            }

            return statusBarHeight;
        } else {
            return 0;
        }
    }

    /**
     * Fires synchronously on the caller's thread for early exits and pre-P checks, or later on the
     * UI thread from the posted Runnable.
     */
    public static interface NotchCallback {
        public void isNotch(boolean result);
    }

    /**
     * The check is posted to the decor view so it runs on the UI thread once the view is attached;
     * getRootWindowInsets returns null for an unattached view. When a notch is found, all four
     * insets are stored before the callback fires, so the callback can read them through the
     * getters.
     */
    private static void getNotchParams(NotchCallback callback) {
        if (sActivity == null || sActivity.getWindow() == null) {
            callback.isNotch(false);
            return;
        }

        final View decorView = sActivity.getWindow().getDecorView();
        decorView.post(new Runnable() {
            @Override
            public void run() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    DisplayCutout displayCutout = null;

                    final WindowInsets windowInsets = decorView.getRootWindowInsets();
                    if (windowInsets != null) {
                        displayCutout = windowInsets.getDisplayCutout();
                    }
                    if (displayCutout != null) {
                        List<Rect> rects = displayCutout.getBoundingRects();
                        // A cutout with no bounding rectangles counts as no notch, and the stored
                        // insets keep their earlier values.
                        if (rects == null || !(rects.size() > 0)) {
                            callback.isNotch(false);
                        } else {
                            // Safe insets are the distances content must keep from each edge to
                            // clear the cutout, not the cutout's own width or height.
                            notchUp = displayCutout.getSafeInsetTop();
                            notchDown = displayCutout.getSafeInsetBottom();
                            notchLeft = displayCutout.getSafeInsetLeft();
                            notchRight = displayCutout.getSafeInsetRight();

                            callback.isNotch(true);
                        }
                    } else {
                        callback.isNotch(false);
                    }
                } else {
                    callback.isNotch(false);
                }
            }
        });
    }

    /**
     * Same lookup as getNotchParams, but it runs at once on the calling thread. If the decor view
     * is not attached yet, the insets are null and the answer is false.
     */
    private static boolean getNotchParamsSync() {
        if (sActivity == null || sActivity.getWindow() == null) {
            return false;
        }
        final View decorView = sActivity.getWindow().getDecorView();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            DisplayCutout displayCutout = null;

            final WindowInsets windowInsets = decorView.getRootWindowInsets();
            if (windowInsets != null) {
                displayCutout = windowInsets.getDisplayCutout();
            }
            if (displayCutout != null) {
                List<Rect> rects = displayCutout.getBoundingRects();
                if (rects == null || !(rects.size() > 0)) {
                    return false;
                } else {
                    notchUp = displayCutout.getSafeInsetTop();
                    notchDown = displayCutout.getSafeInsetBottom();
                    notchLeft = displayCutout.getSafeInsetLeft();
                    notchRight = displayCutout.getSafeInsetRight();
                    return true;
                }
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Only acts on P and newer with an Activity set. It sets sPhoneType to DEFAULT, then lets the
     * window draw into short-edge cutouts. DEFAULT is set even if the window turns out to be null
     * and the method returns early.
     */
    public static void initNotch() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && sActivity != null) {
            sPhoneType = PhoneType.DEFAULT;
            Window window = sActivity.getWindow();
            if (window == null)
                return;

            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            // Writing the params back is what applies the new cutout mode to the window.
            sActivity.getWindow().setAttributes(attributes);

            View decorView = sActivity.getWindow().getDecorView();
            if (null != decorView) {
                // setSystemUiVisibility replaces the whole value, so this drops the hide and
                // immersive flags that hideVirtualButton set.
                int systemUiVis = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;

                decorView.setSystemUiVisibility(systemUiVis);
            }
        }
    }

    /**
     * Routes by API level. P and newer defers to getNotchParams. O up to P runs the probes in a
     * fixed order, and the first match records its type and top size and reports true. Older
     * levels report false. On the pre-P path the callback fires before this method returns.
     */
    public static void isNotch(NotchCallback callback) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            getNotchParams(callback);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // 通过反射机制 获取默认数值
            if (sActivity == null) {
                callback.isNotch(false);
                return;
            }

            Context ctx = sActivity.getApplicationContext();
            // Order matters: a device that passes several probes is classified by the earliest
            // one.
            if (hasNotchInScreen_huawei(ctx)) {
                sPhoneType = PhoneType.HUAWEI;
                // Takes the second element of the array returned by the reflective size query as
                // the top size.
                notchUp = getNotchSize_huawei()[1];

                callback.isNotch(true);
            } else if (hasNotchInScreen_Oppo(ctx)) {
                sPhoneType = PhoneType.OPPO;
                notchUp = 80;

                callback.isNotch(true);
            } else if (hasNotchInScreen_Vivo(ctx)) {
                sPhoneType = PhoneType.VIVO;
                // Derived from the status bar height with integer division. A 64-pixel bar gives
                // 27*64/32 = 54, and a 100-pixel bar gives 2700/32 = 84, with the fraction
                // dropped.
                notchUp = 27 * getStatusBarHeight() / 32;

                callback.isNotch(true);
            } else if (hasNotchInScreen_Xiaomi(ctx)) {
                sPhoneType = PhoneType.XIAOMI;
                int notchUpInfo = getNotchSize_xiaomi()[1];
                // The size helper's height is 0 for models outside its table, because its inset
                // branch needs P and this path runs below P. Those devices fall back to the status
                // bar height.
                notchUp = notchUpInfo == 0 ? getStatusBarHeight() : notchUpInfo;

                callback.isNotch(true);
            } else if (hasNotchInScreen_Samsung(ctx)) {
                sPhoneType = PhoneType.SAMSUNG;
                notchUp = getStatusBarHeight();

                callback.isNotch(true);
            } else if (hasNotchInScreen_Nubia()) {
                sPhoneType = PhoneType.NUBIA;
                notchUp = getStatusBarHeight();

                callback.isNotch(true);
            } else if (hasNotchInScreen_OnePlus()) {
                sPhoneType = PhoneType.ONEPLUS;
                notchUp = getStatusBarHeight();

                callback.isNotch(true);
            } else if (hasNotchInScreen_Smartisan()) {
                sPhoneType = PhoneType.SMARTISAN;
                notchUp = getStatusBarHeight();

                callback.isNotch(true);
            } else if (hasNotchInScreen_Lenovo()) {
                sPhoneType = PhoneType.LENOVO;
                notchUp =  getNotchSize_lenovo();

                callback.isNotch(true);
            } else if (hasNotchInScreen_Meizu()) {
                sPhoneType = PhoneType.MEIZU;
                notchUp = getNotchSize_meizu();

                callback.isNotch(true);
            } else {
                callback.isNotch(false);
            }
        } else {
            callback.isNotch(false);
        }
    }

    /**
     * Same decision chain and the same writes to sPhoneType and notchUp as isNotch, but it returns
     * the answer instead of calling back. On P and newer it reads the insets immediately rather
     * than after a post.
     */
    public static boolean isNotchSync() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return getNotchParamsSync();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // 通过反射机制 获取默认数值
            if (sActivity == null) {
                return false;
            }

            Context ctx = sActivity.getApplicationContext();
            if (hasNotchInScreen_huawei(ctx)) {
                sPhoneType = PhoneType.HUAWEI;
                notchUp = getNotchSize_huawei()[1];
                return true;
            } else if (hasNotchInScreen_Oppo(ctx)) {
                sPhoneType = PhoneType.OPPO;
                notchUp = 80;
                return true;
            } else if (hasNotchInScreen_Vivo(ctx)) {
                sPhoneType = PhoneType.VIVO;
                notchUp = 27 * getStatusBarHeight() / 32;
                return true;
            } else if (hasNotchInScreen_Xiaomi(ctx)) {
                sPhoneType = PhoneType.XIAOMI;
                int notchUpInfo = getNotchSize_xiaomi()[1];
                notchUp = notchUpInfo == 0 ? getStatusBarHeight() : notchUpInfo;
                return true;
            } else if (hasNotchInScreen_Samsung(ctx)) {
                sPhoneType = PhoneType.SAMSUNG;
                notchUp = getStatusBarHeight();
                return true;
            } else if (hasNotchInScreen_Nubia()) {
                sPhoneType = PhoneType.NUBIA;
                notchUp = getStatusBarHeight();
                return true;
            } else if (hasNotchInScreen_OnePlus()) {
                sPhoneType = PhoneType.ONEPLUS;
                notchUp = getStatusBarHeight();
                return true;
            } else if (hasNotchInScreen_Smartisan()) {
                sPhoneType = PhoneType.SMARTISAN;
                notchUp = getStatusBarHeight();
                return true;
            } else if (hasNotchInScreen_Lenovo()) {
                sPhoneType = PhoneType.LENOVO;
                notchUp = getNotchSize_lenovo();
                return true;
            } else if (hasNotchInScreen_Meizu()) {
                sPhoneType = PhoneType.MEIZU;
                notchUp = getNotchSize_meizu();
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * 华为刘海屏判断
     */
    private static boolean hasNotchInScreen_huawei(Context context) {
        // Loads a vendor class through the context's class loader and calls its static no-argument
        // query; any failure is logged and read as no notch. The result is compared as upper-cased
        // text, so a Boolean true or the string "true" in any case both count.
        boolean ret = false;
        try {
            ClassLoader cl = context.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            Object realReturn = get.invoke(HwNotchSizeUtil);
            if (realReturn != null) {
                ret = String.valueOf(realReturn).toUpperCase().equals("TRUE");
            }
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "error hasNotchInScreen ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e(TAG, "error hasNotchInScreen NoSuchMethodException");
        } catch (Exception e) {
            Log.e(TAG, "error hasNotchInScreen Exception:" + e.getMessage());
        }
        return ret;
    }

    /**
     * 华为刘海屏信息收集
     */
    private static int[] getNotchSize_huawei() {
        // Starts as {0, 0} so a failed lookup gives a top size of 0; on success the array returned
        // by the reflected method replaces it.
        int[] ret = new int[] { 0, 0 };
        try {
            ClassLoader cl = sActivity.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("getNotchSize");
            ret = (int[]) get.invoke(HwNotchSizeUtil);
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "error getNotchSize ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e(TAG, "error getNotchSize NoSuchMethodException");
        } catch (Exception e) {
            Log.e(TAG, "error getNotchSize Exception:" + e.getMessage());
        }
        return ret;
    }

    /**
     * VIVO刘海屏信息收集
     */
    private static boolean hasNotchInScreen_Vivo(Context context) {
        // Calls a static feature query with NOTCH_IN_SCREEN_VOIO. Any exception, including one
        // raised by a null result in the debug log line, ends in false.
        boolean ret = false;
        try {
            ClassLoader classLoader = context.getClassLoader();
            Class FtFeature = classLoader.loadClass("android.util.FtFeature");
            Method method = FtFeature.getMethod("isFeatureSupport", int.class);
            Object realReturn = method.invoke(FtFeature, NOTCH_IN_SCREEN_VOIO);
            Log.d(TAG, "000:" + realReturn.toString());
            ret = String.valueOf(realReturn).toUpperCase().equals("TRUE");
        } catch (ClassNotFoundException e) {
            Log.d(TAG, "hasNotchInScreen ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.d(TAG, "hasNotchInScreen NoSuchMethodException");
        } catch (Exception e) {
            Log.d(TAG, "hasNotchInScreen Exception");
        }
        return ret;
    }

    /**
     * OPPO刘海屏判断
     */
    private static boolean hasNotchInScreen_Oppo(Context context) {
        // Relies on the package manager's declared system feature list, so no reflection is
        // needed.
        return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    /**
     * 小米刘海屏判断
     */
    private static boolean hasNotchInScreen_Xiaomi(Context ctx) {
        // Reads an integer system property through the hidden SystemProperties class with a
        // default of 0. A device without the property reads 0 and reports no notch; only the value
        // 1 counts.
        try {
            @SuppressLint("PrivateApi")
            Class cls = Class.forName("android.os.SystemProperties");
            // 参数类型
            Class[] types = new Class[] {String.class, int.class};
            // 参数值
            Object[] params = new Object[] {"ro.miui.notch", 0};
            Method getInt = cls.getDeclaredMethod("getInt", types);
            return ((int) getInt.invoke(cls, params)) == 1;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * samsung刘海屏判断<使用资源中的配置来判断>
     */
    private static boolean hasNotchInScreen_Samsung(Context ctx) {
        // Any non-empty framework cutout specification string counts as a notch. A missing
        // resource id (0) or an empty string gives false.
        try {
            Resources resources = ctx.getResources();
            int resourceId = resources.getIdentifier("config_mainBuiltInDisplayCutout", "string", "android");
            String spec = null;
            if (resourceId > 0) {
                spec = resources.getString(resourceId);
            }
            if (spec == null || TextUtils.isEmpty(spec)) {
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * nubia刘海屏判断
     */
    private static boolean hasNotchInScreen_Nubia() {
        // Matches by substring of Build.MODEL, so model names with extra suffixes also match.
        return Build.MODEL.contains("NX606J");
    }

    private static boolean hasNotchInScreen_OnePlus() {
        // Any one of the three substrings in Build.MODEL counts as a match.
        return Build.MODEL.contains("ONEPLUS A6000") || Build.MODEL.contains("ONEPLUS A6010") ||
            Build.MODEL.contains("GM1900");
    }

    private static boolean hasNotchInScreen_Smartisan() {
        // Invokes a static feature query with argument 1 and unboxes the result; a missing class
        // or method, or a null result, ends in the catch and false.
        try {
            Class clazz = Class.forName("smartisanos.api.DisplayUtilsSmt");
            Method method = clazz.getMethod("isFeatureSupport", int.class);
            return (boolean) method.invoke(clazz, 1);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private static boolean hasNotchInScreen_Lenovo() {
        // Reads a framework boolean resource by name; a missing resource means false.
        if (null != sActivity) {
            final int resourceId = sActivity.getResources().getIdentifier("config_screen_has_notch", "bool", "android");
            if (resourceId > 0) {
                return sActivity.getResources().getBoolean(resourceId);
            }
        }

        return false;
    }

    private static boolean hasNotchInScreen_Meizu() {
        boolean isNotch = false;
        try {
            // field.get(null) works because the field is static; any failure leaves isNotch false.
            Class clazz = Class.forName("flyme.config.FlymeFeature");
            Field field = clazz.getDeclaredField("IS_FRINGE_DEVICE");
            isNotch = (Boolean) field.get(null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isNotch;
    }

    // notch_h
    private static int getNotchSize_lenovo() {
        // Returns the raw integer resource value as the top size, with no conversion from
        // dimension to pixels, unlike the dimension lookup below.
        if (null != sActivity) {
            final int resourceId = sActivity.getResources().getIdentifier("notch_h", "integer", "android");
            if (resourceId > 0) {
                return sActivity.getResources().getInteger(resourceId);
            }
        }

        return 0;
    }

    // fringe_height
    private static int getNotchSize_meizu() {
        // Resolves a dimension resource and converts it to whole pixels for the current density;
        // returns 0 when it is absent.
        if (null != sActivity) {
            final int resourceId = sActivity.getResources().getIdentifier("fringe_height", "dimen", "android");;
            if (resourceId > 0) {
                return sActivity.getResources().getDimensionPixelSize(resourceId);
            }
        }

        return 0;
    }

    /**
     * 小米刘海屏手机的刘海尺寸(width,height)
     */
    private static int[] getNotchSize_xiaomi() {
        // Returns [width, height]. Known model strings, compared ignoring case, map to fixed
        // sizes. Any other model takes the screen width and the cutout's top safe inset on P and
        // newer, and stays {0, 0} below P.
        int[] ret = new int[] { 0, 0 };
        String phoneUpperModel = Build.MODEL;
        Log.i(TAG, "phoneUpperModel: " + phoneUpperModel);
        if (phoneUpperModel.equalsIgnoreCase("MI 8") || phoneUpperModel.equalsIgnoreCase("MI 8 Explorer Edition") ||
            phoneUpperModel.equalsIgnoreCase("MI 8 UD")) {
            ret[0] = 560; // width
            ret[1] = 89; // height
        } else if (phoneUpperModel.equalsIgnoreCase("MI 8 SE")) {
            ret[0] = 560; // width
            ret[1] = 85; // height
        } else if (phoneUpperModel.equalsIgnoreCase("MI 8 Lite")) {
            ret[0] = 296; // width
            ret[1] = 82; // height
        } else if (phoneUpperModel.equalsIgnoreCase("POCO F1")) {
            ret[0] = 588; // width
            ret[1] = 86; // height
        } else if (phoneUpperModel.equalsIgnoreCase("Redmi 6 Pro")) {
            ret[0] = 352; // width
            ret[1] = 89; // height
        } else if (phoneUpperModel.equalsIgnoreCase("Redmi Note 7")) {
            ret[0] = 116; // width
            ret[1] = 79; // height
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                try {
                    if (null != sActivity) {
                        WindowManager windowManager = (WindowManager) sActivity.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
                        DisplayMetrics displayMetrics = new DisplayMetrics();
                        windowManager.getDefaultDisplay().getMetrics(displayMetrics);

                        // Width is stored before the insets are checked, so an unattached view or
                        // a missing cutout gives {screen width, 0}.
                        ret[0] = displayMetrics.widthPixels;

                        if (sActivity.getWindow() != null) {
                            final View decorView = sActivity.getWindow().getDecorView();

                            final WindowInsets windowInsets = decorView.getRootWindowInsets();
                            if (windowInsets != null) {
                                DisplayCutout displayCutout = windowInsets.getDisplayCutout();
                                if (displayCutout != null) {
                                    ret[1] = displayCutout.getSafeInsetTop();
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return ret;
    }
}
