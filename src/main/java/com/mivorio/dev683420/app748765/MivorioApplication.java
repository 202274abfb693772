package com.mivorio.dev683420.app748765;

import android.app.Application;

/**
 * The app's Application; getInstance() gives code without a Context (FileAssetProvider,
 * PermissionHelper) the running instance.
 */
public class MivorioApplication extends Application {

    private static MivorioApplication instance;

    public static MivorioApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
