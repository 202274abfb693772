/*
 * Shows a swipeable pager of photos whose asset paths, titles and captions come from three
 * parallel string-array resources, and lets the user toggle captions, share a photo or set it as
 * wallpaper. Each page fragment is built in the adapter with the current caption state and a
 * shared image cache, and the adapter keeps weak references so the caption toggle can reach pages
 * already in memory. Sharing copies the asset into internal files and exposes it through a
 * FileProvider Uri. Setting wallpaper first passes the storage permission check, then either
 * streams the asset to WallpaperManager or copies it to the public Pictures folder and offers an
 * ACTION_ATTACH_DATA chooser. A receiver registered in onCreate and unregistered in onDestroy
 * reports success through the shared wallpaperPending flag.
 */
package com.mivorio.dev683420.app748765;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.mivorio.dev683420.app748765.ads.AdPlacement;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Listens to its own pager so that scrolling and page selection re-apply the current caption
 * visibility to the pages involved.
 */
public class Gallery129327_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {

    //Photo Viewer Activity
    private static MivorioActivity.ParentNavigator parentNavigator = new MivorioActivity.ParentNavigator();

    int themeId = -1;
    /**
     * Set to 2 in checkWritePermission before the rationale dialog reads it, and it matches the
     * case 2 handled in onRequestPermissionsResult.
     */
    private int permissionRequestCode;

    /** Whether to open at the position passed in the intent extras */
    private boolean useIntentIndex = true;

    /** Whether setting a photo as wallpaper is enabled */
    private boolean wallpaperSupported = !FeatureFlags.isWallpaperDisabled();

    /** Whether sharing photos is enabled */
    private boolean shareSupported = true;

    /** Whether captions can be toggled */
    private boolean captionsSupported = true;

    /**
     * Pager Components
     */
    PhotoPagerAdapter adapter;
    /**
     * Assigned in onCreate; every handler that calls getCurrentItem depends on onCreate having run
     * first.
     */
    PhotoViewPager pager;

    /**
     * Must stay registered exactly from onCreate to onDestroy, because onDestroy unregisters it
     * without any check.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

    /**
     * Set to true just before a direct WallpaperManager.setStream call, and cleared on failure or
     * when the change broadcast arrives, so a wallpaper change made while nothing is pending shows
     * no toast.
     */
    private boolean wallpaperPending = false;
    /**
     * Only a starting value; onCreate replaces it with the saved state when there is one.
     */
    private boolean captionsVisible = captionsSupported;
    /**
     * Stays null until onCreate, which must fill it before the adapter creates any fragment, since
     * every fragment receives it.
     */
    private ImageCache imageCache = null;

    /**
     * An inner class so that it can read and reset the activity's wallpaperPending flag.
     */
    final class WallpaperReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context ctxt, Intent i) {
            if (wallpaperPending) {
                Toast
                    .makeText(ctxt, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG)
                    .show();

                wallpaperPending = false;
            }
        }
    }

    /**
     * Pages are fragments whose state the FragmentStatePagerAdapter saves and discards as the user
     * swipes, so the activity cannot count on any page other than the current one existing.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Maps each page position to the last fragment instantiated there. The references are weak
         * so the map never keeps a destroyed page alive. The caption toggle reads this map to
         * reach pages that are still in memory.
         */
        Map<Integer, WeakReference<Fragment>> fragments = new HashMap<>();

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // The page count comes only from the files array. The titles and captions arrays must
            // be at least as long, because getItem indexes all three arrays by the same position.
            Resources res = getResources();
            return res.getStringArray(R.array.Gallery129327_photo_files).length;
        }

        @Override
        public final Fragment getItem(int position) {
            Fragment fragment = null;

            Resources res = getResources();
            if (res != null) {
                String fileName = null;
                String title = null;
                String caption = null;

                String[] photoFiles = res.getStringArray(R.array.Gallery129327_photo_files);
                String[] photoTitles = res.getStringArray(R.array.Gallery129327_photo_titles);
                String[] photoCaptions = res.getStringArray(R.array.Gallery129327_photo_captions);
                if (photoFiles != null && photoTitles != null && photoCaptions != null) {
                    fileName = photoFiles[position];
                    title = photoTitles[position];
                    caption = photoCaptions[position];
                    // Builds the same asset path as getAssetPath, so an entry "a.jpg" becomes
                    // "Gallery129327/gallery_0/a.jpg". captionsVisible is read only once, when the
                    // page is created.
                    fragment = PhotoViewerFragment.newInstance("Gallery129327" + "/" + "gallery_0" + "/" + fileName, title, caption, captionsVisible, imageCache);
                }
            }

            return fragment;
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            // The superclass returns the fragment it already holds for this position, or creates
            // one through getItem and adds it.
            Object object = super.instantiateItem(container, position);

            if (object != null) {
                PhotoViewerFragment fragment = (PhotoViewerFragment)object;

                // Any earlier reference for this position is cleared before it is replaced, so the
                // map holds a single live entry per position.
                WeakReference<Fragment> reference = fragments.get(position);
                if (reference != null) {
                    reference.clear();
                }

                fragments.put(position,
                        new WeakReference<Fragment>(fragment));
            }

            return object;
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            // The entry stays in the map but is cleared, so get() then returns null and the
            // caption loop skips this position.
            super.destroyItem(container, position, object);

            WeakReference<Fragment> reference = fragments.get(position);
            if (reference != null) {
                reference.clear();
            }
        }

    }


    /** Copies image from Assets path to public image folder. Returns the newly copied Uri */
    private Uri copyImageToPictures(int pictureIndex, boolean isWallpaper)
    {
        // An empty result means the index is out of range or the array entry is empty; in that
        // case the method returns null.
        String assetPath = getAssetPath(pictureIndex);
        File exportDir;
        Uri contentUri;
        String title = "";
        String extension = "";

        if (assetPath != "")
        {
            Uri imageUri = Uri.parse(assetPath);
            int extIndex;


            if (imageUri != null)
            {
                String pictureTitle = imageUri.getLastPathSegment();
                extIndex = pictureTitle.lastIndexOf(".");
                title = pictureTitle;
                // The extension keeps its dot. For example, "rose.png" gives ".png".
                extension = pictureTitle.substring(extIndex);

                // Wallpaper copies are named "wallpaper" plus the source extension, so ".png"
                // gives "wallpaper.png". uniqueFilePath then numbers repeats.
                if (isWallpaper)
                {
                    if (pictureTitle != null && !"".equals(pictureTitle))
                    {
                        extIndex = pictureTitle.lastIndexOf(".");
                        title = "wallpaper";
                        extension = pictureTitle.substring(extIndex);
                    }
                    else
                    {
                        title = "wallpaper";
                        extension = ".jpg";
                    }
                }
                else
                {
                    if (pictureTitle == null || "".equals(pictureTitle))
                    {
                        title = "image";
                        extension = ".jpg";
                    }
                }

                // Both branches point to the same subfolder inside the shared Pictures directory;
                // getExternalStoragePublicDirectory exists from API 8 on, so older builds compose
                // the path by hand.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
                {
                    exportDir = new File(Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_PICTURES), File.separator + "Rosas y flores hermosas");
                }
                else
                {
                    exportDir = new File(Environment.getExternalStorageDirectory()
                            + File.separator + "Pictures" + File.separator + "Rosas y flores hermosas");
                }


                // Creates the folder and any missing parent folders on first use.
                if (!exportDir.exists()) {
                    exportDir.mkdirs();
                }

                String filePath = exportDir.getAbsolutePath();
                if (filePath != null)
                {
                   filePath = uniqueFilePath(filePath, title, extension);
                }

                if (filePath != null)
                {
                    contentUri = Uri.parse(filePath);
                }
                else
                {
                    contentUri = null;
                }

                File photoFile;
                if (contentUri != null)
                    photoFile = new File(contentUri.getPath());
                else
                    photoFile = null;

                if (photoFile != null)
                {
                    // Copy the image from assets to the public picture directory
                    AssetFileDescriptor assetDescr = null;
                    try
                    {
                        // openFd only works for assets stored without compression; for a
                        // compressed asset it throws an IOException, and the method then returns
                        // null.
                        assetDescr = getResources().getAssets().openFd(assetPath);
                        // If the copy throws, the media scanner broadcast is skipped and null is
                        // returned.
                        copyAsset(assetDescr, photoFile);

                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, contentUri));// notify the media scanner
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                        contentUri = null;
                    }
                }
            }
            else
            {
                contentUri = null;
            }
        }
        else
        {
            contentUri = null;
        }

        return contentUri;
    }


    /**
     * Looks up the MediaStore image row whose DATA column equals the file's absolute path. If a
     * row is found, it returns the content Uri with that row's id appended, so id 42 gives
     * ".../images/media/42". Otherwise it inserts a row holding only that path when the file
     * exists, or returns null when it does not. The cursor is closed on every branch before the
     * method returns.
     */
    private static Uri findOrInsertMediaUri(Context context, File file) {
        String absPath = file.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] {MediaStore.Images.ImageColumns._ID},
                MediaStore.Images.ImageColumns.DATA + "=? ",
                new String[] {absPath}, null);

        Uri mediaUri;
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            mediaUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
        }
        else if (file.exists()) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.ImageColumns.DATA, absPath);

            // insert may itself return null, and the caller treats that result as not found.
            mediaUri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

        } else {
            mediaUri = null;
        }
        if (cursor != null) {
            cursor.close();
        }

        return mediaUri;
    }


    private static String uniqueFilePath(String parentPath, String title, String extension) {
        String filename = title + extension;
        File f = new File(parentPath, filename);
        int count = 0;
        while (f.exists()) {
            count++;
            filename = title + count + extension;
            f = new File(parentPath, filename);
        }
        return "file://" + parentPath  + File.separator + filename;
    }


    /**
     * Gate in front of every wallpaper action. If the permission is already granted, it applies
     * the wallpaper to the current page at once. Otherwise it requests the permission with code 2,
     * after the rationale dialog when the system asks for one, and the outcome arrives in
     * onRequestPermissionsResult.
     */
    private void checkWritePermission()
    {
        permissionRequestCode = 2;
        //perform run time permission for Android 6+
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                showPermissionRationale(
                        getString(R.string.file_save_permission_request),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Only the OK button leads to a request; Cancel closes the dialog,
                                // and no wallpaper is set.
                                if (which == dialog.BUTTON_POSITIVE) {
                                    ActivityCompat.requestPermissions(Gallery129327_Content.this,
                                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                            permissionRequestCode);
                                }
                            }
                        }
                );

                // No explanation needed, we can request the permission.
            } else {

                // The callback method gets the result of the request.
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        2);
            }
        } else {
            applyWallpaper(pager.getCurrentItem());
        }
    }


    /**
     * The bounds check lets callers pass position + 1 past the last page without effect.
     * instantiateItem returns the adapter's fragment for the position, creating it if needed, and
     * records it in the weak map.
     */
    private void updateCaptions(int position, boolean visible, boolean animate)
    {
        PhotoViewerFragment photoViewerFragment;

        if (position >= 0 && position < adapter.getCount()) {
            photoViewerFragment = (PhotoViewerFragment)adapter.instantiateItem(pager, position);
            if (photoViewerFragment != null) {
                photoViewerFragment.setCaptionVisible(visible, animate);
            }
        }
    }


    /**
     * Copies the stream through an 8 KiB buffer, and the finally block closes both streams. Errors
     * are logged and then rethrown, so the caller sees the failure.
     */
    private static void copyAsset(AssetFileDescriptor assetFileDescriptor, File destinationFile) throws IOException
    {
        InputStream in = null;
        OutputStream out = null;

        try
        {
            byte[] buffer = new byte[8 * 1024];
            in = new BufferedInputStream(assetFileDescriptor.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(destinationFile));

            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
        catch(IOException ioex)
        {
            ioex.printStackTrace();
            throw ioex;
        }
        finally
        {
            try
            {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            }
            catch(IOException ioex2)
            {
                ioex2.printStackTrace();
                throw ioex2;
            }
        }
    }

    /**
     * The same listener serves both buttons, and it tells them apart by the "which" argument.
     */
    private void showPermissionRationale(String message, DialogInterface.OnClickListener listener)
    {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        builder.setMessage(message)
                .setPositiveButton(android.R.string.ok, listener)
                .setNegativeButton(android.R.string.cancel, listener);

        builder.create().show();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Only code 2, the wallpaper permission request, is handled here; any other code goes to
        // the superclass.
        switch (requestCode) {
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    applyWallpaper(pager.getCurrentItem());
                }
                break; // case 2
            }

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }


    /**
     * Builds an ACTION_SEND share intent. Returns null when sharing is off, when there is no
     * asset, or when any copy step fails.
     */
    private Intent createShareIntent(int pictureIndex) {
        // The copy is named with the current milliseconds plus the asset's extension, so 12345 and
        // ".../rose.jpg" give "12345.jpg" in the app's internal files directory. The authority,
        // package name plus ".provider", must match a provider declared for the app. The
        // read-grant flag lets the receiving app open the Uri.
        Intent intent = null;
        if (shareSupported) {
            intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/*");

            String fileName;
            String assetPath = getAssetPath(pictureIndex);
            if (assetPath != "")
            {
                int extIndex = assetPath.lastIndexOf(".");
                fileName = assetPath.substring(extIndex);

                fileName = String.valueOf(System.currentTimeMillis()) + fileName;
                File file = new File(Gallery129327_Content.this.getFilesDir(), fileName);
                try (InputStream inputStream = getAssets().open(assetPath);
                        FileOutputStream outputStream = new FileOutputStream(file)) {
                    byte[] buffer = new byte[1024];

                    int length = 0;
                    // Each pass copies at most 1024 bytes, and the loop ends when read returns -1
                    // at end of stream.
                    while ((length = inputStream.read(buffer, 0, 1024)) > 0) {
                        outputStream.write(buffer, 0, length);
                    }

                    Uri shareUri = FileProviderWrapper.getUriForFile(
                            Gallery129327_Content.this.getApplicationContext(),
                            Gallery129327_Content.this.getPackageName() + ".provider",
                            file);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                    intent.putExtra(Intent.EXTRA_STREAM, shareUri);
                } catch (Exception e) {
                    // Any failure while opening, copying or building the Uri drops the whole
                    // intent, so callers start nothing.
                    intent = null;
                }
            }
            else
            {
                intent = null;
            }
        }
        return intent;
    }


    /**
     * Wraps the share intent in a chooser. A null from createShareIntent is passed through
     * unchanged.
     */
    private Intent createShareChooser(int pictureIndex)
    {
        Intent intent = null;

        if (shareSupported)
        {
            intent = createShareIntent(pictureIndex);
            if (intent == null)
            {
                return intent;
            }
            else
            {
                // The chooser title comes from the share_using string.
                return Intent.createChooser(intent, getString(R.string.share_using));
            }
        }
        else
        {
            return intent;
        }
    }


    /**
     * Returns "" for an index outside the array or an empty entry, and callers test for "" before
     * using the path. For example, index 3 with three entries gives "".
     */
    private String getAssetPath(int pictureIndex)
    {
        String assetPath = "";

        Resources res = getResources();
        String[] photoFiles = res.getStringArray(R.array.Gallery129327_photo_files);
        if (pictureIndex >= 0 && pictureIndex < photoFiles.length && !"".equals(photoFiles[pictureIndex]))
        {
            assetPath = "Gallery129327" + "/" + "gallery_0" + "/" + photoFiles[pictureIndex];
        }

        return assetPath;
    }


    /**
     * The direct WallpaperManager route runs only below API 9 and when PermissionHelper reports
     * that no permission is required. Every other case goes through the chooser in
     * launchSetAsWallpaper.
     */
    private void applyWallpaper(int pictureIndex)
    {
        if (wallpaperSupported)
        {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD
                    && !PermissionHelper.isPermissionRequired())
            {
                String assetPath = getAssetPath(pictureIndex);
                if (assetPath != "") {
                    try {
                        // The flag is raised before setStream so that the resulting change
                        // broadcast shows the success toast.
                        wallpaperPending = true;

                        try (InputStream imageStream =
                                getResources().getAssets().open(assetPath)) {
                            WallpaperManager wallpaperManager = WallpaperManager.getInstance(Gallery129327_Content.this);
                            wallpaperManager.setStream(imageStream);
                        }

                        getActivityTitleForAnalytics();

                    } catch (IOException e) {
                        // Lowered again so that a later change broadcast shows no success toast
                        // for this failed attempt.
                        wallpaperPending = false;

                        Toast
                                .makeText(Gallery129327_Content.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG)
                                .show();
                    }
                }
            }
            else
            {
                launchSetAsWallpaper(pictureIndex);
            }
        }
    }


    /**
     * Copies the photo to public storage, turns its file path into a MediaStore content Uri, and
     * offers it to apps that handle ACTION_ATTACH_DATA with read and write grants. If no app can
     * handle it, it asks PermissionHelper for a permission when that is possible, and otherwise
     * falls back to streaming the asset straight to WallpaperManager.
     */
    private void launchSetAsWallpaper(int pictureIndex)
    {
        if (wallpaperSupported)
        {
            String assetPath = getAssetPath(pictureIndex);
            if (assetPath != "")
            {
                // wallpaperSupported is true inside this branch, so the copy is always named
                // "wallpaper" plus the extension.
                Uri photoUri = copyImageToPictures(pictureIndex, wallpaperSupported);
                if (photoUri == null) {
                    Toast.makeText(Gallery129327_Content.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    return;
                }

                photoUri = findOrInsertMediaUri(this, new File(photoUri.getPath()));

                if (photoUri != null)
                {
                    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    intent.setDataAndType(photoUri, "image/*");
                    intent.putExtra("mimeType", "image/*");

                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                    Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                    // The chooser is started with the new-task flag.
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getActivityTitleForAnalytics();

                    try
                    {
                        startActivity(chooser);
                    }
                    catch(ActivityNotFoundException ex)
                    {
                        if (PermissionHelper.canRequestPermission())
                        {
                            PermissionHelper.requestPermission(this);
                        }
                        else
                        {
                            try
                            {
                                if (assetPath != "") {
                                    try {
                                        // Same direct path as applyWallpaper; the flag is raised
                                        // first so that the change broadcast shows the success
                                        // toast.
                                        wallpaperPending = true;

                                        try (InputStream imageStream =
                                                getResources().getAssets().open(assetPath)) {
                                            WallpaperManager wallpaperManager = WallpaperManager.getInstance(Gallery129327_Content.this);
                                            wallpaperManager.setStream(imageStream);
                                        }

                                        getActivityTitleForAnalytics();

                                    } catch (IOException e) {
                                        wallpaperPending = false;

                                        Toast
                                                .makeText(Gallery129327_Content.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG)
                                                .show();
                                    }
                                }
                            }
                            catch (NullPointerException npex)
                            {
                            }
                        }
                    }

                }

            }
        }
    }


    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    /**
     * The names of parent classes come from a string-array resource instead of being fixed in
     * code.
     */
    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }


    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery129327_activity_title);
    }

    /**
     * parentNavigator is static, so every instance of this activity shares it.
     */
    @Override
    protected boolean isParentReachable() {
        return parentNavigator.isReachable(this, "material");
    }


    @Override
    protected int getDetailOverridesResId() {
        int resId = super.getDetailOverridesResId();
        // Swaps the two unpinned styles for their pinned counterparts; any other style id is
        // returned unchanged.
        if (resId == R.style.DetailOverrides_UnpinnedWithBackgroundImage)
        {
            resId = R.style.DetailOverrides_PinnedWithBackgroundImage;
        }
        else if (resId == R.style.DetailOverrides_UnpinnedNoImage)
        {
            resId = R.style.DetailOverrides_PinnedNoImage;
        }

        return resId;
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected  boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }


    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_main);
    }

    /*
 Photo viewing
*/
    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * During a swipe both the page at position and the next page can be visible, so both get the
     * current caption state. Past the last page, updateCaptions does nothing.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        updateCaptions(position, captionsVisible, false);
        updateCaptions(position + 1, captionsVisible, false);
    }

    @Override
    public void onPageSelected(int position) {
        pager.activeView = null;
        updateCaptions(position, captionsVisible, false);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int index = pager.getCurrentItem();
        // Guards against the case where the pager has no current page.
        if (index == -1) {
            return super.onContextItemSelected(item);
        }

        // Group ids match onCreateContextMenu: 1 is wallpaper and 3 is share. Group 2 is consumed
        // without doing anything.
        switch (item.getGroupId()) {
            case 1:
                if (wallpaperSupported) {
                    checkWritePermission();
                }
                return true;

            case 2:
                return true;

            case 3:
                if (shareSupported) {
                    Intent intent = createShareChooser(index);
                    if (intent != null) {
                        startActivity(intent);
                    }
                }
                return true;
        }

        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setToolbarTitle(R.string.Gallery129327_activity_title);

        // Captions must be restored before the adapter exists, because getItem reads
        // captionsVisible; the default is true when the key is missing.
        captionsVisible = savedInstanceState != null ? savedInstanceState.getBoolean("CaptionState", true) : captionsSupported;

        imageCache = ImageCache.getInstance(this);

        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);

        registerReceiver(wallpaperReceiver, filter);

        adapter = new PhotoPagerAdapter(getSupportFragmentManager());
        pager = findViewById(R.id.pager);
        // Converts a 16 dp gap into pixels, so a density of 2.0 gives 32 px between pages.
        pager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));
        pager.setAdapter(adapter);
        pager.setOnPageChangeListener(this);

        // Opens at the page given by the "index_position" extra; when the extra is missing or -1,
        // the pager stays on its first page.
        if (useIntentIndex)
        {
            Bundle extras = getIntent().getExtras();
            int index = -1;
            if (extras != null)
                index = extras.getInt("index_position", -1);

            if (index != -1)
                pager.setCurrentItem(index, false);
        }

        LinearLayout adLayout = findViewById(R.id.contentAdLayout);
        AdLoader.loadAd(this, adLayout, AdPlacement.CONTENT);


    }

        /**
         * Adds items only for the features that are enabled. Their group ids, 1 and 3, are what
         * onContextItemSelected switches on.
         */
        @Override
        public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
            super.onCreateContextMenu(menu, v, menuInfo);

            menu.setHeaderTitle(R.string.photo_context_menu_title);
            if (wallpaperSupported)
            {
                menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
            }
            if (shareSupported)
            {
                menu.add(3, 0, 0, R.string.photo_context_menu_share);
            }
        }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuItem shareItem;

        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.photo_viewer_options_menu, menu);

        // The inflated menu file holds the captions and wallpaper items, and they are removed when
        // those features are off.
        if (menu != null)
        {//remove the captions and wallpaper items when those features are disabled
            if (!captionsSupported)
            {
                menu.removeItem(R.id.captions);
            }
            if (!wallpaperSupported)
            {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }

        if (shareSupported) {
            // The share item is added in code under R.id.share, which onOptionsItemSelected
            // handles, and it is always shown as an action.
            shareItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if (shareItem != null) {
                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            }
            if (shareItem != null) {
                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                shareItem.setIcon(R.drawable.ic_share_black_24dp);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();

        // Loads the ad again into the same layout as onCreate, with the same placement.
        LinearLayout adLayout = findViewById(R.id.contentAdLayout);
        AdLoader.loadAd(this, adLayout, AdPlacement.CONTENT);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Matches the registerReceiver call in onCreate.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case R.id.captions:
                // The current page animates the change. Other pages still in memory switch without
                // animation. Pages created later read captionsVisible in getItem.
                captionsVisible = !captionsVisible;

                int currentIndex = pager.getCurrentItem();
                updateCaptions(currentIndex, captionsVisible, true);

                // Walks every position in the weak map. Positions whose fragment was destroyed or
                // collected yield null and are skipped.
                for (int index = 0; index < adapter.getCount(); index++) {
                    Fragment cached = null;
                    WeakReference<Fragment> reference = adapter.fragments.get(index);
                    if (reference != null) {
                        cached = reference.get();
                    }
                    PhotoViewerFragment fragment = (PhotoViewerFragment)cached;
                    if (index != currentIndex && fragment != null) {
                        fragment.setCaptionVisible(captionsVisible, false);
                    }
                }
                return true;
            case R.id.set_as_wallpaper:
                // Wallpaper from the options menu goes through the same permission gate as the
                // context menu.
                checkWritePermission();
                return true;
            case R.id.share:
                // createShareChooser returns null when sharing fails, and nothing is started.
                Intent shareIntent = createShareChooser(pager.getCurrentItem());
                if (shareIntent != null) {
                    startActivity(shareIntent);
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onRestoreInstanceState(Bundle state)
    {
        // Runs after onCreate and sets the caption state again from the same key, with the same
        // default of true.
        if (state != null) {
            captionsVisible = state.getBoolean("CaptionState", true);
        }

        super.onRestoreInstanceState(state);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (outState != null) {
            // onCreate and onRestoreInstanceState both read the "CaptionState" key written here.
            outState.putBoolean("CaptionState", captionsVisible);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }



}
