package com.mivorio.dev683420.app748765;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Tells the theme resource that an activity runs with: its own from the manifest, else the
 * application's.
 */
public class ThemeHelper {

    public static int getThemeId(Context context) {
        if (context instanceof Activity) {
            try {
                Activity activity = (Activity) context;
                return activity.getPackageManager().getActivityInfo(activity.getComponentName(), 0).getThemeResource();
            } catch (PackageManager.NameNotFoundException e) {
            }
        }
        return context.getApplicationInfo().theme;
    }
}
