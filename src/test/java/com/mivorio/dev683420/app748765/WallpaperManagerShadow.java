package com.mivorio.dev683420.app748765;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.io.InputStream;

/**
 * Test-only shadow of WallpaperManager: Robolectric 4.18.1's own cannot load on SDK 35, as it names
 * a class of SDK 36 (android.app.wallpaper.WallpaperDescription). Keeps the image that was set.
 */
@Implements(WallpaperManager.class)
public class WallpaperManagerShadow {

    static Bitmap wallpaper;

    @Implementation
    protected int setStream(InputStream data, Rect visibleCropHint, boolean allowBackup, int which) {
        wallpaper = BitmapFactory.decodeStream(data);
        return 1;
    }

    @Resetter
    public static void reset() {
        wallpaper = null;
    }
}
