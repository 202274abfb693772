package com.mivorio.dev683420.app748765;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts the screens that the app's lists open.
 */
public class ActivityLauncher {

    public static void launch(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}
