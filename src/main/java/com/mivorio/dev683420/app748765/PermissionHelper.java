package com.mivorio.dev683420.app748765;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Runtime permissions of the wallpaper flow. When no app takes the "set as" chooser, a screen
 * sets the wallpaper itself through WallpaperManager, which needs SET_WALLPAPER: while the app
 * lacks it, the screen asks for it with request code 2, and the grant comes back through the
 * screen's onRequestPermissionsResult.
 */
public class PermissionHelper {

    public static boolean isPermissionRequired() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static boolean canRequestPermission() {
        return ContextCompat.checkSelfPermission(MivorioApplication.getInstance(),
                Manifest.permission.SET_WALLPAPER) != PackageManager.PERMISSION_GRANTED;
    }

    public static void requestPermission(Activity activity) {
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.SET_WALLPAPER}, 2);
    }
}
