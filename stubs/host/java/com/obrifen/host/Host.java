// The host program that starts the app under Robolectric (GameApplication, then AppActivity, with
// the backend stand-in) and runs commands read from standard input, as the engine's script bridge
// would send them. Start: see main. Tests may reuse the static helpers (call, pass, settle, ...).
package com.obrifen.host;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

public class Host {
    // activities the host built, the front one first; the last is the launcher activity
    private static final Deque<ActivityController<? extends Activity>> sActivities = new ArrayDeque<>();
    private static final Map<String, ServiceController<? extends Service>> sServices = new HashMap<>();
    private static int sStartId;

    /**
     * mvn -q test-compile && java -Drobolectric.usePreinstrumentedJars=false
     * -cp target/test-classes:target/classes:$(cat target/host.classpath) com.obrifen.host.Host
     */
    public static void main(String[] args) {
        Result result = new JUnitCore().run(HostSession.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.out.flush();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** Runs the commands from in against the app whose launcher activity is main, until quit or end. */
    public static void run(ActivityController<? extends Activity> main, InputStream in) throws IOException {
        sActivities.clear();
        sActivities.push(main);
        settle();
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        String line;
        while ((line = reader.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty()) {
                continue;
            }
            if (line.equals("quit")) {
                break;
            }
            try {
                command(line);
            } catch (Throwable t) {
                System.out.println("error: " + t);
                t.printStackTrace();
            }
            System.out.flush();
        }
    }

    /** Runs one command line (not quit). */
    public static void command(String line) throws Exception {
        String[] words = split(line);
        switch (words[0]) {
            case "screen":
                System.out.print(Screen.describe(activity()));
                break;
            case "tap":
                String what = line.substring(3).trim();
                if (!Screen.tap(Screen.root(activity()), what)) {
                    System.out.println("no such view: " + what);
                }
                settle();
                break;
            case "back":
                // the device's Back key: down and up, to the front dialog, else the front activity
                Dialog dialog = Screen.dialog(activity());
                for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
                    KeyEvent key = new KeyEvent(action, KeyEvent.KEYCODE_BACK);
                    if (dialog != null) {
                        dialog.dispatchKeyEvent(key);
                    } else {
                        activity().dispatchKeyEvent(key);
                    }
                }
                settle();
                break;
            case "wait":
                pass(Long.parseLong(words[1]));
                break;
            case "intent":
                Intent intent = new Intent(app(), sActivities.getLast().get().getClass());
                putExtras(intent, words, 1, true);
                sActivities.getLast().newIntent(intent);
                settle();
                break;
            case "broadcast":
                Intent broadcast = new Intent(words[1]).setPackage(app().getPackageName());
                putExtras(broadcast, words, 2, false);
                app().sendBroadcast(broadcast);
                settle();
                break;
            default:
                if (words.length < 2) {
                    System.out.println("error: unknown command: " + line);
                    return;
                }
                String[] args = new String[words.length - 2];
                System.arraycopy(words, 2, args, 0, args.length);
                System.out.println("=> " + call(words[0], words[1], args));
                settle();
                break;
        }
    }

    /** Calls the public static method of that class and name whose parameters take these args. */
    public static Object call(String className, String methodName, String... args) throws Exception {
        Class<?> cls = Class.forName(className, true, Host.class.getClassLoader());
        for (Method method : cls.getMethods()) {
            if (!Modifier.isStatic(method.getModifiers()) || !method.getName().equals(methodName)
                    || method.getParameterCount() != args.length) {
                continue;
            }
            Object[] values = convert(args, method.getParameterTypes());
            if (values == null) {
                continue;
            }
            try {
                return method.invoke(null, values);
            } catch (InvocationTargetException e) {
                throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
            }
        }
        throw new NoSuchMethodException("public static " + className + "." + methodName + " taking " + args.length + " args");
    }

    private static Object[] convert(String[] args, Class<?>[] types) {
        Object[] values = new Object[args.length];
        try {
            for (int i = 0; i < args.length; i++) {
                Class<?> t = types[i];
                String s = args[i];
                if (t == String.class || t == Object.class || t == CharSequence.class) {
                    values[i] = s;
                } else if (t == int.class || t == Integer.class) {
                    values[i] = Integer.valueOf(s);
                } else if (t == long.class || t == Long.class) {
                    values[i] = Long.valueOf(s);
                } else if (t == float.class || t == Float.class) {
                    values[i] = Float.valueOf(s);
                } else if (t == double.class || t == Double.class) {
                    values[i] = Double.valueOf(s);
                } else if ((t == boolean.class || t == Boolean.class) && (s.equalsIgnoreCase("true") || s.equalsIgnoreCase("false"))) {
                    values[i] = Boolean.valueOf(s);
                } else {
                    return null;
                }
            }
        } catch (NumberFormatException e) {
            return null;
        }
        return values;
    }

    /** Words split at spaces; "" stands for an empty one. */
    private static String[] split(String line) {
        String[] words = line.split(" +");
        for (int i = 0; i < words.length; i++) {
            if (words[i].equals("\"\"")) {
                words[i] = "";
            }
        }
        return words;
    }

    /** Extras from key value pairs: strings, or ints for whole numbers where ints is set. */
    private static void putExtras(Intent intent, String[] words, int from, boolean ints) {
        for (int i = from; i + 1 < words.length; i += 2) {
            if (ints && words[i + 1].matches("-?\\d{1,9}")) {
                intent.putExtra(words[i], Integer.parseInt(words[i + 1]));
            } else {
                intent.putExtra(words[i], words[i + 1]);
            }
        }
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The front activity the host built. */
    public static Activity activity() {
        return sActivities.peek().get();
    }

    /**
     * Lets ms of time pass: the clock moves on in steps, each running what is due on the main and
     * the other loopers, with a real sleep so background threads (HTTP) finish, then the alarms that
     * fall due fire and what they start runs.
     */
    public static void pass(long ms) throws InterruptedException {
        long step = Math.max(50, ms / 100);
        long left = ms;
        do {
            long now = Math.min(step, left);
            Thread.sleep(Math.min(now, 50));
            ShadowLooper.idleMainLooper(now, java.util.concurrent.TimeUnit.MILLISECONDS);
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                if (looper != Looper.getMainLooper() && looper.getThread().isAlive() && !shadowOf(looper).isIdle()) {
                    try {
                        shadowOf(looper).idle();
                    } catch (RuntimeException e) {
                        // a looper that quit meanwhile
                    }
                }
            }
            settle();
            left -= now;
        } while (left > 0);
    }

    /**
     * Runs what is due now: main looper tasks, due alarms, started services and started activities,
     * until nothing more comes.
     */
    public static void settle() {
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper();
            boolean more = fireAlarms();
            more |= startServices();
            more |= startActivities();
            if (!more) {
                break;
            }
        }
        ShadowLooper.idleMainLooper();
    }

    /** Fires the alarms that fall due (their PendingIntents are sent, as the OS would). */
    private static boolean fireAlarms() {
        ShadowAlarmManager alarms = shadowOf(app().getSystemService(AlarmManager.class));
        boolean fired = false;
        for (ShadowAlarmManager.ScheduledAlarm alarm : new ArrayList<>(alarms.getScheduledAlarms())) {
            boolean wall = alarm.getType() == AlarmManager.RTC_WAKEUP || alarm.getType() == AlarmManager.RTC;
            long now = wall ? System.currentTimeMillis() : SystemClock.elapsedRealtime();
            if (alarm.getTriggerAtMs() <= now) {
                try {
                    alarms.fireAlarm(alarm);
                    fired = true;
                } catch (IllegalArgumentException e) {
                    // cancelled by an alarm fired before it
                }
            }
        }
        return fired;
    }

    /** Runs the services the app started: created once, then onStartCommand for each start. */
    @SuppressWarnings("unchecked")
    private static boolean startServices() {
        boolean any = false;
        Intent intent;
        while ((intent = shadowOf(app()).getNextStartedService()) != null) {
            any = true;
            ComponentName component = intent.getComponent();
            if (component == null) {
                System.err.println("host: service intent without a class: " + intent);
                continue;
            }
            try {
                String name = component.getClassName();
                ServiceController<? extends Service> service = sServices.get(name);
                if (service == null) {
                    Class<? extends Service> cls = (Class<? extends Service>) Class.forName(name, true, Host.class.getClassLoader());
                    service = Robolectric.buildService(cls, intent).create();
                    sServices.put(name, service);
                }
                service.get().onStartCommand(intent, 0, ++sStartId);
                if (shadowOf(service.get()).isStoppedBySelf()) {
                    service.destroy();
                    sServices.remove(name);
                }
            } catch (ClassNotFoundException e) {
                System.err.println("host: no service class for " + intent);
            }
        }
        return any;
    }

    /**
     * Builds the activities the app started (the front one is paused), or hands the intent to the
     * front activity when it is of that class; drops finished activities above the launcher one.
     */
    @SuppressWarnings("unchecked")
    private static boolean startActivities() {
        if (sActivities.isEmpty()) {
            // not running the command loop (a test): its started activities stay for it to read
            return false;
        }
        boolean any = false;
        Intent intent;
        while ((intent = shadowOf(app()).getNextStartedActivity()) != null) {
            any = true;
            ComponentName component = intent.getComponent();
            Class<? extends Activity> cls = null;
            try {
                if (component != null && component.getPackageName().equals(app().getPackageName())) {
                    cls = (Class<? extends Activity>) Class.forName(component.getClassName(), true, Host.class.getClassLoader());
                }
            } catch (ClassNotFoundException e) {
                cls = null;
            }
            if (cls == null) {
                System.err.println("host: activity outside the app: " + intent);
                continue;
            }
            ActivityController<? extends Activity> front = sActivities.peek();
            if (front.get().getClass() == cls) {
                front.newIntent(intent);
            } else {
                front.pause();
                sActivities.push(Robolectric.buildActivity(cls, intent).setup());
            }
        }
        while (sActivities.size() > 1 && sActivities.peek().get().isFinishing()) {
            any = true;
            sActivities.pop().pause().stop().destroy();
            sActivities.peek().resume();
        }
        return any;
    }
}
