/*
 * Robolectric tests for sharing a photo: from a grid's context menu the app hands out a content
 * URI that reads back the bundled asset itself, from a viewer it hands out a readable copy under
 * the package's own provider authority, a copy that cannot be written starts nothing, and a URI
 * naming no asset fails to open. Each test reaches its screen through Screens, where openSection
 * taps a home entry and launches the intent that tap started. A photo click then queues a viewer
 * intent that Screens.launch sets up. The read helper is also used by WallpaperTest.
 */
package com.mivorio.dev683420.app748765;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    /**
     * Takes ownership of the stream and closes it through try-with-resources even when a read
     * throws, copying 4096-byte chunks until read reports -1 at end of stream.
     */
    static byte[] read(InputStream in) throws IOException {
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = stream.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    /**
     * Consumes the next started intent from the shadow's queue, so each share may be checked only
     * once; the SEND intent sits inside the chooser as EXTRA_INTENT, and if nothing was started
     * the getAction call fails with a NullPointerException.
     */
    static Intent sharedIntent(Activity activity) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send;
    }

    @Test
    public void sharingFromAGridHandsOutTheBundledPhoto() throws IOException {
        Activity gallery = Screens.openSection(0).get();
        RecyclerView grid = (RecyclerView) gallery.findViewById(R.id.recycler);
        // The third laid-out cell is pressed; the URI asserted below expects it to name
        // photo_3.jpg.
        Screens.longPressAndChoose(gallery, grid.getChildAt(2), R.string.photo_context_menu_share);

        Intent send = sharedIntent(gallery);
        assertEquals("image/jpeg", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://com.mivorio.dev683420.app748765.provider.FileAssetProvider/Gallery129327/gallery_0/photo_3.jpg",
                uri.toString());
        byte[] asset = read(gallery.getAssets().open("Gallery129327/gallery_0/photo_3.jpg"));
        // Bytes served by the provider must match the asset byte for byte, so the grid shares the
        // asset directly without writing a copy.
        assertArrayEquals(asset, read(gallery.getContentResolver().openInputStream(uri)));
        assertEquals("image/jpeg", gallery.getContentResolver().getType(uri));
        // A null projection still yields the _display_name and _size columns checked here, and
        // _size must equal the asset's length.
        try (Cursor cursor = gallery.getContentResolver().query(uri, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("photo_3.jpg", cursor.getString(cursor.getColumnIndex("_display_name")));
            assertEquals(asset.length, cursor.getLong(cursor.getColumnIndex("_size")));
        }
    }

    @Test
    public void sharingFromAViewerHandsOutACopyOfTheCurrentPhoto() throws IOException {
        Activity gallery = Screens.openSection(3).get();
        ((OnPhotoClickListener) gallery).onPhotoClick(2);
        // onPhotoClick only queues the viewer intent; launching it is what creates and sets up the
        // viewer.
        Activity viewer = Screens.launch(shadowOf(gallery).getNextStartedActivity()).get();
        ViewPager pager = (ViewPager) viewer.findViewById(R.id.pager);
        Screens.longPressAndChoose(viewer, GalleryTest.currentPage(pager).findViewById(R.id.photo),
                R.string.photo_context_menu_share);

        Intent send = sharedIntent(viewer);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        // The authority is the package name plus ".provider", unlike the grid's authority, and the
        // read grant flag lets the receiving app open the copy.
        assertEquals(viewer.getPackageName() + ".provider", uri.getAuthority());
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertArrayEquals(read(viewer.getAssets().open("Photogallery_1609875959_1eb9a37279/gallery_3/photo_3.jpg")),
                read(viewer.getContentResolver().openInputStream(uri)));
    }

    @Test
    public void aViewerWhoseShareCopyFailsStartsNothing() throws IOException {
        // Sections whose screen handles photo clicks are grids, so a viewer is first opened on
        // photo 0; the other sections open straight into a viewer.
        for (int section : new int[]{0, 1, 3, 4}) {
            Activity viewer = Screens.openSection(section).get();
            if (viewer instanceof OnPhotoClickListener) {
                ((OnPhotoClickListener) viewer).onPhotoClick(0);
                viewer = Screens.launch(shadowOf(viewer).getNextStartedActivity()).get();
            }
            // A plain file where the files folder belongs: the copy to share cannot be written.
            File files = viewer.getFilesDir();
            // Deleting only succeeds while the files folder is empty; the plain file left in its
            // place makes the copy fail.
            assertTrue(files.delete() && files.createNewFile());

            shadowOf(viewer).clickMenuItem(R.id.share);
            // The class name is the failure message, so a failing pass shows which screen started
            // something.
            assertNull(viewer.getClass().getSimpleName(), shadowOf(viewer).getNextStartedActivity());
            // Clears the plain file before the next section is opened.
            assertTrue(files.delete());
        }
    }

    @Test
    public void aUriNamingNoAssetIsReportedAsNotFound() {
        // The home screen is started only for a context whose resolver reaches the provider.
        Activity home = Screens.startHome();
        Uri uri = Uri.parse("content://com.mivorio.dev683420.app748765.provider.FileAssetProvider/Gallery129327/gallery_0/none.jpg");
        try {
            home.getContentResolver().openInputStream(uri);
            fail("opened a missing asset");
        } catch (FileNotFoundException e) {
            // The message is the formatted unable_to_open_file string with the URI as its
            // argument.
            assertEquals(home.getString(R.string.unable_to_open_file, uri), e.getMessage());
        }
        try (Cursor cursor = home.getContentResolver().query(uri, null, null, null, null)) {
            // With no asset behind it the cursor has no _size column, yet the display name still
            // comes from the URI's last segment.
            assertEquals(-1, cursor.getColumnIndex("_size"));
            assertTrue(cursor.moveToFirst());
            assertEquals("none.jpg", cursor.getString(cursor.getColumnIndex("_display_name")));
        }
    }
}
