/*
 * Robolectric tests for setting a photo as wallpaper from a grid's context menu and from a
 * viewer's menu item. The app first asks for external storage with request code 2, optionally
 * after a rationale dialog, then exports the photo under a named Pictures folder as wallpaper.jpg,
 * or wallpaper1.jpg when that name is taken, and starts a chooser for ATTACH_DATA on a MediaStore
 * URI. When no activity can take that chooser, the app asks for SET_WALLPAPER if needed and sets
 * the image through WallpaperManager. WallpaperManagerShadow, registered in the Config annotation,
 * keeps the decoded image so it can be checked. The helpers consume queued intents, so they must
 * be called in the order the app starts them.
 */
package com.mivorio.dev683420.app748765;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WallpaperManagerShadow.class)
public class WallpaperTest {

    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    /**
     * Path where the app is expected to write its exported copy: a subfolder of the public
     * Pictures directory.
     */
    static File exported(String name) {
        return new File(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Rosas y flores hermosas"), name);
    }

    /**
     * The app asks through the permissions activity, so its intent is consumed first. The
     * permission is granted in the shadow before onRequestPermissionsResult is delivered, so any
     * check the app makes in that callback sees it as held.
     */
    static void grantRequested(Activity activity, String permission) {
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(activity).getNextStartedActivity().getAction());
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(2, request.requestCode);
        assertArrayEquals(new String[]{permission}, request.requestedPermissions);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission);
        activity.onRequestPermissionsResult(2, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
    }

    static void assertSetAsChooserStarted(Activity activity) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals("image/*", attach.getType());
        assertEquals(MediaStore.AUTHORITY, attach.getData().getAuthority());
        // Only the two grant bits are compared; any other flags on the intent are ignored.
        int grants = Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
        assertEquals(grants, attach.getFlags() & grants);
    }

    /** No app takes the "set as" chooser; the permission dialog still opens. */
    static void noAppForTheChooser() throws PackageManager.NameNotFoundException {
        // With activity checking on, an intent that no registered activity resolves fails to
        // start, which is how the chooser finds no app. The permissions activity is registered
        // with a filter for its action and the default category so permission requests still
        // resolve. Tests call this only after their screens are open.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ComponentName dialog = new ComponentName("org.robolectric.permissioncontroller", "GrantPermissionsActivity");
        ShadowPackageManager packageManager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packageManager.addActivityIfNotPresent(dialog);
        IntentFilter filter = new IntentFilter("android.content.pm.action.REQUEST_PERMISSIONS");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        packageManager.addIntentFilterForActivity(dialog, filter);
    }

    static byte[] asset(Activity activity, String path) throws IOException {
        return ShareTest.read(activity.getAssets().open(path));
    }

    @Test
    public void wallpaperFromAGridAsksForStorageThenOffersASavedCopy() throws IOException {
        Activity gallery = Screens.openSection(0).get();
        RecyclerView grid = (RecyclerView) gallery.findViewById(R.id.recycler);
        Screens.longPressAndChoose(gallery, grid.getChildAt(1), R.string.photo_context_menu_wallpaper);
        // The first press only requests storage; the export and chooser follow the grant.
        grantRequested(gallery, STORAGE);
        assertArrayEquals(asset(gallery, "Gallery129327/gallery_0/photo_2.jpg"),
                ShareTest.read(new FileInputStream(exported("wallpaper.jpg"))));
        assertSetAsChooserStarted(gallery);

        // Storage is already held, so no request is made, and the existing wallpaper.jpg makes the
        // second export land in wallpaper1.jpg.
        Screens.longPressAndChoose(gallery, grid.getChildAt(1), R.string.photo_context_menu_wallpaper);
        assertArrayEquals(asset(gallery, "Gallery129327/gallery_0/photo_2.jpg"),
                ShareTest.read(new FileInputStream(exported("wallpaper1.jpg"))));
        assertSetAsChooserStarted(gallery);
    }

    @Test
    public void wallpaperFromAViewerAsksForStorageThenOffersASavedCopy() throws IOException {
        Activity gallery = Screens.openSection(4).get();
        ((OnPhotoClickListener) gallery).onPhotoClick(2);
        Activity viewer = Screens.launch(shadowOf(gallery).getNextStartedActivity()).get();
        shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);

        grantRequested(viewer, STORAGE);
        assertArrayEquals(asset(viewer, "Photogallery_1609881245_a73f86ff79/gallery_4/photo_3.jpg"),
                ShareTest.read(new FileInputStream(exported("wallpaper.jpg"))));
        assertSetAsChooserStarted(viewer);

        shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);
        assertArrayEquals(asset(viewer, "Photogallery_1609881245_a73f86ff79/gallery_4/photo_3.jpg"),
                ShareTest.read(new FileInputStream(exported("wallpaper1.jpg"))));
        assertSetAsChooserStarted(viewer);
    }

    @Test
    public void rationaleOkAsksForStorageAndCancelDoesNot() {
        Activity viewer = Screens.openSection(1).get();
        // With the rationale flag set, the app shows an AlertDialog before asking for storage.
        shadowOf(viewer.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);

        shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling runs the dialog's click work; after Cancel no permission request may be recorded.
        Screens.idle();
        assertNull(shadowOf(viewer).getLastRequestedPermission());

        shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After OK the request goes out, and granting it leads straight to the chooser.
        Screens.idle();
        grantRequested(viewer, STORAGE);
        assertSetAsChooserStarted(viewer);
    }

    @Test
    public void withNoAppForTheChooserTheWallpaperIsSetDirectlyAndReportedOnce() throws Exception {
        // Both permissions are held in advance, so no request intent is queued before the
        // wallpaper is set.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE, Manifest.permission.SET_WALLPAPER);
        Activity gallery = Screens.openSection(2).get();
        noAppForTheChooser();
        RecyclerView grid = (RecyclerView) gallery.findViewById(R.id.recycler);
        Screens.longPressAndChoose(gallery, grid.getChildAt(0), R.string.photo_context_menu_wallpaper);

        // The stored image is checked at one point against the asset's centre pixel as GalleryTest
        // computes it.
        assertEquals(GalleryTest.assetCentrePixel("Photogallery_1609814950_4793a3fe2b/gallery_2/photo_1.jpg"),
                WallpaperManagerShadow.wallpaper.getPixel(160, 120));
        // Two change broadcasts must produce exactly one toast.
        gallery.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        gallery.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        Screens.idle();
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(gallery.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withNoAppForTheChooserAndNoWallpaperPermissionItIsAskedFor() throws Exception {
        // Only storage is granted, so setting the wallpaper directly needs SET_WALLPAPER first.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        Activity gallery = Screens.openSection(3).get();
        ((OnPhotoClickListener) gallery).onPhotoClick(0);
        Activity viewer = Screens.launch(shadowOf(gallery).getNextStartedActivity()).get();
        noAppForTheChooser();
        shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);
        // Nothing is set until the permission answer arrives.
        assertNull(WallpaperManagerShadow.wallpaper);

        grantRequested(viewer, Manifest.permission.SET_WALLPAPER);
        assertNotNull(WallpaperManagerShadow.wallpaper);
    }
}
