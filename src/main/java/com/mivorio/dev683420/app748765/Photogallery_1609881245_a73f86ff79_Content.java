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
 * The activity is its own page-change listener, so scrolling and selection both reapply the shared
 * caption state to the pages involved.
 */
public class Photogallery_1609881245_a73f86ff79_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
    Photogallery_1609881245_a73f86ff79_Content.PhotoPagerAdapter adapter;
    /**
     * Obtained in onCreate and handed to every fragment that getItem builds; null before onCreate
     * runs.
     */
    private ImageCache imageCache;
    PhotoViewPager pager;
    int themeId;
    /**
     * When true, onCreate jumps to the page named by the index_position extra of the launching
     * intent.
     */
    private boolean openAtIndex;

    /**
     * Feature switches read by both menus and by the share and wallpaper paths; of the three, only
     * wallpaperAllowed depends on FeatureFlags.
     */
    private boolean wallpaperAllowed;
    private boolean shareAllowed;
    private boolean captionsAllowed;

    private final BroadcastReceiver wallpaperReceiver;
    /**
     * Set just before a direct WallpaperManager write and cleared on failure or by the receiver,
     * so the success toast appears only for changes this activity started.
     */
    private boolean wallpaperPending;

    /**
     * Whether captions are shown; saved and restored under the "CaptionState" key.
     */
    private boolean captionState;
    /**
     * Shared by all instances of this activity and consulted only by isParentReachable.
     */
    private static MivorioActivity.ParentNavigator parentNavigator = new MivorioActivity.ParentNavigator();
    /**
     * Request code passed by the rationale dialog path; it is set to 2, the only code
     * onRequestPermissionsResult handles itself.
     */
    private int permissionRequestCode;

    private Uri copyAssetToPictures(int photoNumber, boolean wallpaper) {
        String photoFile = this.getPhotoAssetPath(photoNumber);
        if (photoFile != "") {
            Uri photoUri = Uri.parse(photoFile);
            if (photoUri != null) {
                //Get file specific part of the filename (without the folder details)
                String fileName = photoUri.getLastPathSegment();
                // The extension keeps its dot, e.g. "rose.jpg" gives ".jpg".
                String fileExt = fileName.substring(fileName.lastIndexOf("."));

                if (wallpaper){
                    if (fileName == null || "".equals(fileName)) {
                        //If we got here it could be wrong, use a constant name and jpg extension instead
                        fileName = "wallpaper";
                        fileExt = ".jpg";
                    }
                    else {
                        fileExt = fileName.substring(fileName.lastIndexOf("."));
                        fileName = "wallpaper";
                    }
                }
                else {
                    if (fileName == null || "".equals(fileName)) {
                        //If we got here it could be wrong, use a constant name and jpg extension instead
                        fileName = "image";
                        fileExt = ".jpg";
                    }
                }

                //Copy file to external storage
                File dir = null;
                // From API 8 getExternalStoragePublicDirectory is available; older releases build
                // the same Pictures path from the storage root by hand.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    dir = new File(Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_PICTURES), File.separator + "Rosas y flores hermosas");
                }
                else {
                    dir = new File(Environment.getExternalStorageDirectory() + File.separator +
                            "Pictures" + File.separator + "Rosas y flores hermosas");
                }

                // The result of mkdirs is not checked, so a folder that cannot be created shows up
                // later as an IOException from the copy.
                if (!dir.exists()) {
                    dir.mkdirs();
                }

                String externalImagePath = dir.getAbsolutePath();
                if (externalImagePath != null) {
                    externalImagePath = Photogallery_1609881245_a73f86ff79_Content.uniqueFilePath(externalImagePath, fileName, fileExt);
                }

                Uri fileUri = null;
                File file = null;
                if (externalImagePath != null) fileUri= Uri.parse(externalImagePath);
                if (fileUri != null) file = new File(fileUri.getPath());

                if (file != null) {
                    try {
                        // AssetManager.openFd works only for assets stored uncompressed in the
                        // package; for others it throws, which ends in the null return.
                        Photogallery_1609881245_a73f86ff79_Content.copyStream(this.getResources().getAssets().openFd(photoFile), file);

                        //Refresh to show the file for the gallery
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri );
                        this.sendBroadcast( intent );

                    } catch (IOException e) {
                        e.printStackTrace();
                        // A failed copy makes the method return null, which setWallpaperViaAttach
                        // reports to the user with a toast.
                        fileUri = null;
                    }
                }

                return fileUri;
            }
        }

        return null;
    }

    /**
     * Returns the MediaStore content Uri for file. It first looks for a row whose DATA column
     * equals the absolute path and builds EXTERNAL_CONTENT_URI/<id> from it; otherwise it inserts
     * a new row for a file that exists, and returns null when there is neither a row nor a file.
     * The cursor is closed on each of the three branches.
     */
    private static Uri findOrInsertMediaUri(final Context context, final File file) {
        final String path = file.getAbsolutePath();
        final Cursor mediaCursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{ MediaStore.Images.Media._ID },
                MediaStore.Images.Media.DATA + "=? ",
                new String[] { path },
                null);

        if (mediaCursor != null && mediaCursor.moveToFirst()) {
            // Only the first matching row is used if several rows share the path.
            final int id = mediaCursor.getInt(mediaCursor.getColumnIndex(MediaStore.MediaColumns._ID));
            mediaCursor.close();
            return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    String.valueOf(id));
        } else if (file.exists()) {
            if (mediaCursor != null) {
                mediaCursor.close();
            }
            final ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, path);
            // Inserting a row that holds only the DATA path yields a content Uri at once, even
            // when the scan started in copyAssetToPictures has not added one yet.
            return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } else {
            if (mediaCursor != null) {
                mediaCursor.close();
            }
            return null;
        }
    }

    private static String uniqueFilePath(String path, String baseFileName, String extension) {
        String uniqueFileName = baseFileName + extension;
        File file = new File(path, uniqueFileName);
        int fileNum = 0;

        while (file.exists()) {
            fileNum++;
            uniqueFileName = baseFileName + fileNum + extension;
            file = new File(path, uniqueFileName);
        }

        return "file://" + path + File.separator + uniqueFileName;
    }

    /**
     * Sets the current page as wallpaper once WRITE_EXTERNAL_STORAGE is granted. If it is not, it
     * requests it, first showing a rationale dialog when the system says one is due, and
     * onRequestPermissionsResult completes the work under request code 2.
     */
    private void checkPermissionAndSetWallpaper() {
        this.permissionRequestCode = 2;

        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                // Show an expanation to the user *asynchronously* -- don't block
                // this thread waiting for the user's response! After the user
                // sees the explanation, try again to request the permission.

                String message = getString(R.string.file_save_permission_request);
                this.showRationale(message, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Only OK triggers the request; Cancel leaves the permission denied and no
                        // wallpaper is set.
                        if (whichButton == DialogInterface.BUTTON_POSITIVE) {
                            ActivityCompat.requestPermissions(Photogallery_1609881245_a73f86ff79_Content.this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    permissionRequestCode);
                        }
                    }
                });
            } else {

                // No explanation needed, we can request the permission.

                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        2);
            }
        } else {
            // Permission has already been granted
            Photogallery_1609881245_a73f86ff79_Content.this.applyWallpaper(pager.getCurrentItem());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // Code 2 is the wallpaper request; every other code goes to the superclass.
        switch (requestCode) {
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // The page is read again here, so the wallpaper comes from whichever page is
                    // current when the user answers.
                    this.applyWallpaper(pager.getCurrentItem());
                }
                return;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Sets the starting flags; captionState begins as captionsAllowed and onCreate may replace it
     * from saved state.
     */
    public Photogallery_1609881245_a73f86ff79_Content() {
        this.themeId = -1;
        this.openAtIndex = true;
        this.wallpaperAllowed = !FeatureFlags.isWallpaperDisabled();
        this.shareAllowed = true;
        this.captionsAllowed = true;
        this.wallpaperReceiver = new WallpaperReceiver();
        this.wallpaperPending = false;
        this.captionState = this.captionsAllowed;
        this.imageCache = null;
    }

    /**
     * Shows or hides the caption on the page at position. Out-of-range positions are ignored,
     * which lets onPageScrolled pass position + 1 on the last page.
     * FragmentStatePagerAdapter.instantiateItem returns the fragment it already holds for the
     * position and otherwise builds one through getItem.
     */
    private void updateFragment(int position, boolean showCaption, boolean animate) {
        if (position < 0 || position >= this.adapter.getCount()) {
            return;
        }

        PhotoViewerFragment fragment = (PhotoViewerFragment) this.adapter.instantiateItem(pager, position);
        if (fragment != null) {
            fragment.setCaptionVisible(showCaption, animate);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setToolbarTitle(R.string.Photogallery_1609881245_a73f86ff79_activity_title);
        // Saved state takes priority over the default; the key matches the one used in
        // onSaveInstanceState and onRestoreInstanceState.
        this.captionState = savedInstanceState != null ? savedInstanceState.getBoolean("CaptionState", true): this.captionsAllowed;
        this.imageCache =  ImageCache.getInstance(this);

        final IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered here and unregistered in onDestroy, so the receiver stays active for the
        // whole life of the activity.
        this.registerReceiver(this.wallpaperReceiver, filter);

        this.adapter =new Photogallery_1609881245_a73f86ff79_Content.PhotoPagerAdapter(this.getSupportFragmentManager());

        this.pager = findViewById(R.id.pager);
        // A 16dp gap between pages converted to pixels for the screen density, e.g. 32 px at
        // density 2.0.
        int pageMargin = (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, this.getResources()
                        .getDisplayMetrics());
        pager.setPageMargin(pageMargin);
        pager.setAdapter(this.adapter);
        pager.setOnPageChangeListener(this);

        if (this.openAtIndex) {
            int index = -1;
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                index = bundle.getInt("index_position", -1);
            }

            // -1 means the extra is absent; smoothScroll false jumps straight to the page, and
            // ViewPager clamps an index past the end to the last page.
            if (index != -1) {
                pager.setCurrentItem(index, false);
            }
        }

        LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
        // Loads the content ad into the layout from photo_main; onDelayedAdLoad repeats the same
        // call.
        AdLoader.loadAd(this, contentAdLayout, AdPlacement.CONTENT);

    }

    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; without it the receiver would leak once the
        // activity is gone.
        this.unregisterReceiver(this.wallpaperReceiver);
    }

    public void onPageScrollStateChanged(int state) {
    }



    /**
     * During a swipe both the page being left (position) and the page coming in (position + 1) get
     * the current caption state, so neither shows a stale caption.
     */
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        this.updateFragment(position, this.captionState, false);
        this.updateFragment(position + 1, this.captionState, false);
    }

    /**
     * Refreshes the caption on the given page without animation.
     */
    public void onPageSelected(int position) {
        // The pager's activeView is reset on every page change, before the newly selected page's
        // caption is refreshed.
        this.pager.activeView = null;
        this.updateFragment(position, this.captionState, false);
    }

    public void onStart() {
        super.onStart();
    }

    public void onResume() {
        super.onResume();
    }

    public void onPause() {
        super.onPause();
    }

    /**
     * Captions default to shown when the bundle lacks the key.
     */
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (null != savedInstanceState) {
            this.captionState = savedInstanceState.getBoolean("CaptionState", true);
        }

        super.onRestoreInstanceState(savedInstanceState);
    }

    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (null != outState) {
            outState.putBoolean("CaptionState", this.captionState);
        }
    }

    public void onStop() {
        super.onStop();
    }

    protected String getActivityTitleForAnalytics() {
        return this.getString(R.string.Photogallery_1609881245_a73f86ff79_activity_title);
    }

    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Group ids carry the action, 1 for wallpaper and 3 for share, and every item has id 0, so
     * onContextItemSelected switches on the group id rather than the item id.
     */
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (this.wallpaperAllowed) {
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }

        if (this.shareAllowed) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    public boolean onContextItemSelected(MenuItem item) {
        int i = this.pager.getCurrentItem();
        Intent intent = null;
        boolean result = false;
        // A current item of -1 is treated as no photo, and the selection goes to the superclass.
        switch(i) {
            case -1:
                result = super.onContextItemSelected(item);
                break;
            default:
                switch(item.getGroupId()) {
                    case 1:
                        if (this.wallpaperAllowed) {
                            this.checkPermissionAndSetWallpaper();
                        }
                        result = true;
                        break;
                    // Group 2 is never added by onCreateContextMenu; it is consumed with no
                    // action.
                    case 2:
                        result = true;
                        break;
                    case 3:
                        if (this.shareAllowed) {
                            intent = this.createShareChooser(i);
                            if (intent != null) {
                                this.startActivity(intent);
                            }
                        }

                        result = true;
                        break;
                    default:
                        result = super.onContextItemSelected(item);
                        break;
                }
        }

        return result;
    }

    /**
     * Removes the captions and wallpaper items from the inflated menu when those features are off;
     * share is added in code instead of from the menu resource.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
        if (menu != null) {
            if (!this.captionsAllowed) {
                menu.removeItem(R.id.captions);
            }

            if (!this.wallpaperAllowed) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }

        if (this.shareAllowed) {
            // Order 0 in group 0 with the id R.id.share, which onOptionsItemSelected handles.
            MenuItem item = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if (item != null) {
                // Always shown as an action, keeping share on the toolbar.
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                if (item != null) {
                    item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    item.setIcon(R.drawable.ic_share_black_24dp);
                }
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        boolean result = false;
        PhotoViewerFragment fragment;
        switch(id) {
            case R.id.captions:
                // The current page is animated. Other live pages are reached through the
                // adapter's weak references, and pages not yet built read captionState in getItem.
                this.captionState = !this.captionState;
                int initial = this.pager.getCurrentItem();
                this.updateFragment(initial, this.captionState, true);

                // Walks every index up to getCount; indices missing from the map and references
                // already cleared both give null and are skipped.
                for(int i = 0; i < this.adapter.getCount(); ++i) {
                    fragment = this.adapter.fragments.get(i) != null ?
                            (PhotoViewerFragment) this.adapter.fragments.get(i).get() : null;
                    if (i != initial && fragment != null) {
                        fragment.setCaptionVisible(this.captionState, false);
                    }
                }
                result = true;
                break;
            case R.id.set_as_wallpaper:
                // Unlike the context menu this path does not check wallpaperAllowed again;
                // onCreateOptionsMenu removes the item when it is off.
                this.checkPermissionAndSetWallpaper();
                result = true;
                break;
            case R.id.share:
                Intent chooser = this.createShareChooser(this.pager.getCurrentItem());
                if (chooser != null) {
                    startActivity(chooser);
                }
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    /**
     * OK and Cancel share the same listener, so the listener must check whichButton to tell them
     * apart.
     */
    private void showRationale(String message, final DialogInterface.OnClickListener listener) {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this)
                .setMessage(message);
        builder.setPositiveButton(android.R.string.ok, listener)
                .setNegativeButton(android.R.string.cancel, listener)
                .create().show();
    }

    /**
     * Maps the two unpinned detail styles to their pinned counterparts and returns any other style
     * from the superclass unchanged.
     */
    @Override
    protected int getDetailOverridesResId() {
        int response = super.getDetailOverridesResId();
        if (response == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            response = R.style.DetailOverrides_PinnedWithBackgroundImage;
        } else if (response == R.style.DetailOverrides_UnpinnedNoImage) {
            response = R.style.DetailOverrides_PinnedNoImage;
        }
        return response;
    }

    /**
     * Copies the asset of page index into the app's private files directory, naming it by
     * System.currentTimeMillis() plus the asset's extension, and returns an ACTION_SEND intent
     * carrying a provider Uri for the copy. Returns null when sharing is off, the index has no
     * asset, or anything in the copy or Uri lookup throws.
     */
    private Intent createShareIntent(int index) {
        if (this.shareAllowed) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/*");
            String photoFile = this.getPhotoAssetPath(index);
            if (photoFile != "") {
                String fileExt = photoFile.substring(photoFile.lastIndexOf("."));
                String fileName = System.currentTimeMillis() + fileExt;
                File file = new File(this.getFilesDir(), fileName);

                try (InputStream inputStream = this.getAssets().open(photoFile);
                        FileOutputStream outputStream = new FileOutputStream(file)) {
                    // 1 KB buffer; the loop stops once read returns -1 at end of stream.
                    byte[] buffer = new byte[1024];

                    int size;
                    while ((size = inputStream.read(buffer, 0, 1024)) > 0) {
                        outputStream.write(buffer, 0, size);
                    }

                    Uri fileUri = FileProviderWrapper.getUriForFile(this.getApplicationContext(),
                            this.getPackageName() + ".provider", file);
                    // The read grant lets the receiving app open the provider Uri.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.putExtra(Intent.EXTRA_STREAM, fileUri);
                    return intent;

                } catch (Exception e) {
                    // Any failure, including a missing asset or a provider error, falls through to
                    // the null return below.
                    ;
                }
            }
        }

        return null;
    }

    /**
     * Wraps the share intent in a chooser titled share_using; a null share intent passes through,
     * and callers then skip startActivity.
     */
    private Intent createShareChooser(int index) {
        if (this.shareAllowed) {
            Intent shareIntent = this.createShareIntent(index);
            if (shareIntent != null) {
                return Intent.createChooser(shareIntent, this.getString(R.string.share_using));
            }
        }

        return null;
    }

    /**
     * Maps a page index to its asset path in the gallery folder, e.g. index 0 with file name
     * "a.jpg" gives the folder prefix plus "a.jpg". It returns "" for out-of-range indices or
     * blank entries, and every caller tests for that before going on.
     */
    private String getPhotoAssetPath(int index) {
        String assetPath = "";
        String[] filenames = this.getResources().getStringArray(R.array.Photogallery_1609881245_a73f86ff79_photo_files);
        if (index >= 0 && index < filenames.length && !"".equals(filenames[index])) {
            assetPath = "Photogallery_1609881245_a73f86ff79/gallery_4/" + filenames[index];
        }

        return assetPath;
    }

    /**
     * Copies an asset descriptor's bytes into file through buffered streams with an 8 KB buffer. A
     * read, write or close failure is printed and rethrown to the caller. The finally block closes
     * the input first, then the output, which flushes the buffered bytes to disk.
     */
    private static void copyStream(AssetFileDescriptor assetFileDescriptor, File file) throws IOException {
        InputStream inputStream = null;
        OutputStream outputStream = null;

        try {
            byte[] buffer = new byte[8192];
            inputStream = new BufferedInputStream(assetFileDescriptor.createInputStream());
            outputStream = new BufferedOutputStream(new FileOutputStream(file));

            int len;
            while ((len = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (null != inputStream) {
                    inputStream.close();
                }

                if (null != outputStream) {
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }

    }

    /**
     * Picks one of two routes. Below API 9, when PermissionHelper reports that no permission is
     * needed, it streams the asset straight into WallpaperManager; in every other case it hands
     * off to setWallpaperViaAttach.
     */
    private void applyWallpaper(int index) {
        if (this.wallpaperAllowed) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !PermissionHelper.isPermissionRequired()) {
                String photoFile = this.getPhotoAssetPath(index);
                if (photoFile != "") {
                    try {
                        // Set before the write so that the WALLPAPER_CHANGED broadcast which
                        // setStream triggers makes the receiver show the success toast.
                        this.wallpaperPending = true;
                        try (InputStream inputStream = this.getResources().getAssets().open(photoFile)) {
                            WallpaperManager manager = WallpaperManager.getInstance(this);
                            manager.setStream(inputStream);
                        }

                        this.getActivityTitleForAnalytics();
                        return;
                    } catch (IOException e) {
                        // Clearing the flag on failure keeps a later change from elsewhere from
                        // being reported as success.
                        this.wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        return;
                    }
                }
            } else {
                this.setWallpaperViaAttach(index);
            }
        }

    }

    /**
     * Copies the asset to public Pictures, resolves its MediaStore content Uri and offers an
     * ATTACH_DATA chooser, so the app the user picks sets the wallpaper. If no app handles the
     * intent, it either asks PermissionHelper to request a permission or writes the asset directly
     * through WallpaperManager.
     */
    private void setWallpaperViaAttach(int index) {
        if (wallpaperAllowed) {
            String photoFile = this.getPhotoAssetPath(index);
            if (photoFile != "") {
                 // wallpaperAllowed is true inside this block, so the copy is named wallpaper,
                 // wallpaper1 and so on, with the asset's extension.
                 Uri fileUri = copyAssetToPictures(index, wallpaperAllowed);
                 if (fileUri == null) {
                     Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                     return;
                 }
                 Uri contentUri = Photogallery_1609881245_a73f86ff79_Content.findOrInsertMediaUri(this, new File(fileUri.getPath()));

                if (contentUri != null) {
                    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    intent.setDataAndType(contentUri, "image/*");
                    intent.putExtra("mimeType", "image/*");
                    // The read and write grants let the chosen app open the content Uri.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    getActivityTitleForAnalytics();

                    try {
                        this.startActivity(chooser);
                    } catch (ActivityNotFoundException e) {
                        // No app handles the attach intent; fall back to setting the wallpaper directly
                        if (PermissionHelper.canRequestPermission()) {
                            PermissionHelper.requestPermission(this);
                        } else {
                            try {
                                if (photoFile != "") {
                                    try {
                                        // As in applyWallpaper, setting the pending flag lets the
                                        // receiver confirm that the fallback write succeeded.
                                        this.wallpaperPending = true;
                                        try (InputStream inputStream = this.getResources().getAssets().open(photoFile)) {
                                            WallpaperManager manager = WallpaperManager.getInstance(this);
                                            manager.setStream(inputStream);
                                        }


                                        this.getActivityTitleForAnalytics();
                                    } catch (IOException err) {
                                        this.wallpaperPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (NullPointerException err) {
                            }
                        }
                    }
                }
            }
        }
    }

    protected boolean isToolbarEnabled() {
        return true;
    }

    protected boolean isDetailActivity() {
        return true;
    }

    protected boolean isParentReachable() {
        return parentNavigator.isReachable(this, "material");
    }

    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    /**
     * The photo_main layout must contain the pager and contentAdLayout views that onCreate and
     * onDelayedAdLoad look up by id.
     */
    protected void setContentView() {
        this.setContentView(R.layout.photo_main);
    }

    public String[] getParentClassNamesArray() {
        return this.getResources().getStringArray(R.array.activity_000_classes);
    }

    /**
     * Reloads the content ad into the same layout that onCreate filled.
     */
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();

        LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
        AdLoader.loadAd(this, contentAdLayout, AdPlacement.CONTENT);
    }

    /**
     * Shows the success toast only while wallpaperPending is set, then clears it, so later
     * wallpaper changes made elsewhere stay silent.
     */
    final class WallpaperReceiver extends BroadcastReceiver {
        private WallpaperReceiver() {
        }

        public final void onReceive(Context context, Intent intent) {
            if (Photogallery_1609881245_a73f86ff79_Content.this.wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();

                Photogallery_1609881245_a73f86ff79_Content.this.wallpaperPending = false;
            }

        }
    }

    /**
     * Builds one PhotoViewerFragment per entry of the photo files array and keeps weak references
     * by position, so the activity can reach live pages without holding destroyed ones in memory.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        Map<Integer, WeakReference<Fragment>> fragments = new HashMap();

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Clears the reference but keeps the key, so the captions loop later reads null for this
         * position.
         */
        public final void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            WeakReference<Fragment> fragment = this.fragments.get(position);
            if (fragment != null) {
                fragment.clear();
            }

        }

        /**
         * The count is read from the resource array on every call, so it always matches the files
         * array that getItem indexes.
         */
        public final int getCount() {
            String[] photoFiles = Photogallery_1609881245_a73f86ff79_Content.this.getResources().getStringArray(R.array.Photogallery_1609881245_a73f86ff79_photo_files);
            return photoFiles.length;
        }

        /**
         * Files, titles and captions are read at the same position, so the title and caption
         * arrays must be at least as long as the files array, which sets getCount. The
         * captionState current at build time is passed to the new page.
         */
        public final Fragment getItem(int position) {
            Fragment response = null;
            Resources rsc = Photogallery_1609881245_a73f86ff79_Content.this.getResources();
            if (rsc != null) {
                String[] filenames = rsc.getStringArray(R.array.Photogallery_1609881245_a73f86ff79_photo_files);
                String[] titles = rsc.getStringArray(R.array.Photogallery_1609881245_a73f86ff79_photo_titles);
                String[] descriptions = rsc.getStringArray(R.array.Photogallery_1609881245_a73f86ff79_photo_captions);
                if ((filenames != null) && (titles != null) && (descriptions != null)) {
                    String filepath = "Photogallery_1609881245_a73f86ff79/gallery_4/" + filenames[position];
                    response = PhotoViewerFragment.newInstance(
                            filepath,
                            titles[position],
                            descriptions[position],
                            Photogallery_1609881245_a73f86ff79_Content.this.captionState,
                            Photogallery_1609881245_a73f86ff79_Content.this.imageCache);
                }
            }
            return response;
        }

        /**
         * Replaces any older reference for the position with one to the fragment the superclass
         * returned, whether reused or newly built.
         */
        public final Object instantiateItem(ViewGroup container, int position) {
            Object instance = super.instantiateItem(container, position);
            if (instance != null) {
                PhotoViewerFragment fragment = (PhotoViewerFragment) instance;
                WeakReference<Fragment> ref = this.fragments.get(position);
                if (ref != null) {
                    ref.clear();
                }

                this.fragments.put(position, new WeakReference<Fragment>(fragment));
            }

            return instance;
        }
    }
}
