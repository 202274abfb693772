/*
 * Launches the app the way the launcher would: it asks the package manager for the launch intent
 * and builds whichever activity that intent names, then idles the main looper so queued work
 * finishes. The decor view is drawn into a bitmap of its own size and written out as a PNG.
 * printTexts then walks the view tree and prints every non-empty text that is visible.
 * GraphicsMode NATIVE makes Robolectric render real pixels into that bitmap.
 */
package com.mivorio.dev683420.app748765;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app in Robolectric as Android would: the activity that the manifest's MAIN/LAUNCHER
 * intent resolves to. Saves the screen as target/start.png and prints the texts shown. It asserts
 * nothing: it is the app's start, not a test, and runs only with the "start" profile.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The class comes from the resolved intent, not from a fixed name, so it follows the
        // manifest if the launcher activity changes.
        Class<? extends Activity> screen = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() drives the activity through create, start, postCreate, resume and visible.
        Activity activity = Robolectric.buildActivity(screen, launch).setup().get();
        // Runs the main-thread work still queued after setup, so it is done before the screen is
        // captured.
        shadowOf(Looper.getMainLooper()).idle();

        View root = activity.getWindow().getDecorView();
        // createBitmap rejects a zero width or height, so the decor view must have been laid out
        // by this point.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Started " + screen.getName() + ", screen saved as " + png.getPath());
        printTexts(root);
    }

    private static void printTexts(View view) {
        // Both INVISIBLE and GONE stop the walk here, and skipping a hidden group skips its whole
        // subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
