package com.mivorio.dev683420.app748765;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListView;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

/**
 * Drives the app as a user would: from the launcher's home screen to the screens that it opens.
 */
final class Screens {

    private Screens() {
    }

    static ActivityController<? extends Activity> launch(Intent intent) {
        try {
            Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen, intent).setup();
            idle();
            return controller;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    static HomeActivity startHome() {
        Application app = RuntimeEnvironment.getApplication();
        return (HomeActivity) launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).get();
    }

    static ListView homeList(HomeActivity home) {
        return (ListView) ((ViewGroup) home.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** Taps the home entry at position and returns the intent that it started. */
    static Intent tapHomeEntry(HomeActivity home, int position) {
        ListView list = homeList(home);
        list.performItemClick(list.getChildAt(position), position, position);
        return shadowOf(home).getNextStartedActivity();
    }

    /** Opens the home entry at position, as the app starts it. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> ActivityController<T> openSection(int position) {
        return (ActivityController<T>) launch(tapHomeEntry(startHome(), position));
    }

    /** Long-presses the view and chooses the context menu entry with the given title. */
    static void longPressAndChoose(Activity activity, View view, int titleResId) {
        ContextMenuBuilder menu = new ContextMenuBuilder(activity);
        view.createContextMenu(menu);
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (item.getTitle().toString().equals(activity.getString(titleResId))) {
                activity.onMenuItemSelected(Window.FEATURE_CONTEXT_MENU, item);
                return;
            }
        }
        throw new AssertionError("no context menu entry " + activity.getString(titleResId));
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, for work that other threads post to it. */
    static void idleUntil(BooleanSupplier condition) {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }
}
