package com.valteno.android.whitelabel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;


import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The host's part of a run on the main screen: letting it settle, reading what it shows, tapping.
 */
public final class MainScreen {

    private MainScreen() {
    }

    /** Runs the main thread for the given time while background loads deliver their results. */
    static void settle(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    /** The fragment shown in the container, or null; the interface's pages are its own fragments. */
    public static Fragment shownIn(FragmentActivity activity, int containerId) {
        return shownIn(activity.getSupportFragmentManager().getFragments(), containerId);
    }

    private static Fragment shownIn(List<Fragment> fragments, int containerId) {
        for (Fragment fragment : fragments != null ? fragments : new ArrayList<Fragment>()) {
            if (fragment != null && fragment.getId() == containerId && fragment.isVisible()) {
                return fragment;
            }
            Fragment child = fragment != null && fragment.isAdded()
                    ? shownIn(fragment.getChildFragmentManager().getFragments(), containerId) : null;
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    /** The sidebar's rows in order: section titles and row titles. */
    static List<String> sidebarRows(Activity activity) {
        List<String> rows = new ArrayList<>();
        ListAdapter adapter = sidebar(activity).getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            rows.add(item instanceof Map ? String.valueOf(((Map<?, ?>) item).get("sidebarItemTitle")) : String.valueOf(item));
        }
        return rows;
    }

    /** The sidebar's list, the drawer of the sidebar interface; null in the tab interface. */
    static ListView sidebar(Activity activity) {
        ViewGroup drawer = (ViewGroup) activity.findViewById(R.id.drawer_layout);
        return drawer != null ? (ListView) drawer.getChildAt(1) : null;
    }

    /** Texts shown on the screen, in layout order. */
    static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.isShown()) {
            if (view instanceof TextView && ((TextView) view).getText().length() > 0
                    && view.getGlobalVisibleRect(new Rect())) {
                texts.add(((TextView) view).getText().toString());
            }
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    texts.addAll(visibleTexts(group.getChildAt(i)));
                }
            }
        }
        return texts;
    }

    /**
     * Taps the sidebar row or tab titled so, as a finger on its text would (the sidebar is opened
     * first), and runs the main thread. False when none is shown.
     */
    public static boolean tap(Activity activity, String title) throws InterruptedException {
        ListView list = sidebar(activity);
        View root = list != null ? list : activity.getWindow().getDecorView();
        DrawerLayout drawer = list != null ? (DrawerLayout) list.getParent() : null;
        if (drawer != null) {
            drawer.openDrawer(GravityCompat.START);
            slide(drawer);
        }
        for (int i = 0; i < 3 && find(root, title) == null && list != null; i++) {
            // A row below the fold: the list scrolls to it first (again when a change of its rows reset it).
            list.setSelection(sidebarRows(activity).indexOf(title));
            settle(200);
        }
        View text = find(root, title);
        while (text != null && !text.hasOnClickListeners()) {
            text = text.getParent() instanceof View ? (View) text.getParent() : null;
        }
        boolean tapped = text != null && text.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        if (drawer != null) {
            // The row's click closes the sidebar.
            slide(drawer);
        }
        return tapped;
    }

    /** The sidebar slides open or closed, a step each frame that the device draws. */
    private static void slide(DrawerLayout drawer) throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            drawer.computeScroll();
            settle(100);
        }
    }

    /** The first text of that title that is shown. */
    private static View find(View view, String title) {
        if (view instanceof TextView && view.isShown() && title.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), title);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
