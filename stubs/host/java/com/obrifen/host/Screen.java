// Part of the host program that starts the app under Robolectric: reads the front dialog or
// activity (texts, numbered clickable views) and taps its views. Tests may use it too.
package com.obrifen.host;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

public final class Screen {

    private Screen() {
    }

    /** The dialog shown last that is still showing, or null. */
    public static Dialog dialog() {
        return dialog(null);
    }

    /** The dialog shown last that is still showing and belongs to activity (any, when null), or null. */
    public static Dialog dialog(Activity activity) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && (activity == null || owner(shown.get(i)) == activity)) {
                return shown.get(i);
            }
        }
        return null;
    }

    /** The activity a dialog was made with (its context, unwrapped), or null. */
    private static Activity owner(Dialog dialog) {
        Context context = dialog.getContext();
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }

    /** The decor view of the activity's front dialog, else of the activity. */
    public static View root(Activity activity) {
        Dialog dialog = dialog(activity);
        if (dialog != null) {
            return dialog.getWindow().getDecorView();
        }
        return activity.getWindow().getDecorView();
    }

    /** The visible views under root (root included), parents before children. */
    public static List<View> views(View root) {
        List<View> list = new ArrayList<>();
        collect(root, list);
        return list;
    }

    private static void collect(View view, List<View> list) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        list.add(view);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), list);
            }
        }
    }

    public static boolean isClickable(View view) {
        return view.isEnabled() && (view.isClickable() || view.hasOnClickListeners());
    }

    /** The clickable views under root, in the order screen numbers them (from 1). */
    public static List<View> clickables(View root) {
        List<View> list = new ArrayList<>();
        for (View view : views(root)) {
            if (isClickable(view)) {
                list.add(view);
            }
        }
        return list;
    }

    /** What the screen command prints for the activity's front dialog, else the activity. */
    public static String describe(Activity activity) {
        Dialog dialog = dialog(activity);
        String head = dialog != null ? "dialog " + name(dialog.getClass()) : "activity " + name(activity.getClass());
        return head + "\n" + describe(root(activity));
    }

    /** Texts of the views under root, clickable views numbered. */
    public static String describe(View root) {
        StringBuilder sb = new StringBuilder();
        int n = 0;
        for (View view : views(root)) {
            String text = text(view);
            if (isClickable(view)) {
                sb.append("[").append(++n).append("] ").append(name(view.getClass()));
                String id = idName(view);
                if (id != null) {
                    sb.append(" id=").append(id);
                }
                if (text != null) {
                    sb.append(" text=").append(text);
                }
                if (view instanceof TextView && text == null && ((TextView) view).getHint() != null) {
                    sb.append(" hint=").append(((TextView) view).getHint());
                }
                sb.append("\n");
            } else if (view instanceof WebView) {
                sb.append("  WebView url=").append(((WebView) view).getUrl()).append("\n");
            } else if (text != null) {
                sb.append("  ").append(text).append("\n");
            }
        }
        return sb.toString();
    }

    /**
     * The view that "what" names under root: a number is the n-th clickable view; else a view whose
     * text (or content description) is "what" (its nearest clickable parent if it isn't one); else
     * the view whose id has that resource name. Null when none.
     */
    public static View find(View root, String what) {
        if (what.matches("\\d+")) {
            List<View> clickables = clickables(root);
            int n = Integer.parseInt(what);
            return n >= 1 && n <= clickables.size() ? clickables.get(n - 1) : null;
        }
        List<View> views = views(root);
        for (View view : views) {
            if (what.equals(text(view))) {
                View v = view;
                while (!isClickable(v) && v.getParent() instanceof View && v != root) {
                    v = (View) v.getParent();
                }
                return isClickable(v) ? v : view;
            }
        }
        for (View view : views) {
            if (what.equals(idName(view))) {
                return view;
            }
        }
        return null;
    }

    /** Clicks the view that "what" names (see find); false when there is none. */
    public static boolean tap(View root, String what) {
        View view = find(root, what);
        if (view == null) {
            return false;
        }
        view.performClick();
        return true;
    }

    private static String text(View view) {
        CharSequence text = null;
        if (view instanceof TextView) {
            text = ((TextView) view).getText();
        }
        if (text == null || text.length() == 0) {
            text = view.getContentDescription();
        }
        return text == null || text.length() == 0 ? null : text.toString();
    }

    private static String idName(View view) {
        int id = view.getId();
        if (id == View.NO_ID) {
            return null;
        }
        try {
            return view.getResources().getResourceEntryName(id);
        } catch (Resources.NotFoundException e) {
            return "0x" + Integer.toHexString(id);
        }
    }

    private static String name(Class<?> cls) {
        String simple = cls.getSimpleName();
        return simple.isEmpty() ? cls.getName() : simple;
    }
}
