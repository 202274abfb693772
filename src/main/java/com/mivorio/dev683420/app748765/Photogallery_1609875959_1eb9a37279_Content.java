/*
 * Shows a swipeable gallery of photos stored as app assets, one PhotoViewerFragment per page, with
 * a captions toggle, sharing and setting a photo as wallpaper. The adapter builds each page from
 * three parallel string arrays (file names, titles, captions) and keeps weak references to live
 * fragments by position, so caption changes can be pushed to pages already built. captionsVisible
 * is the shared state: getItem and refreshFragment read it, and it is saved and restored across
 * recreation. Sharing copies the asset into internal storage and hands a FileProvider URI to a
 * chooser. The wallpaper path runs ensureStoragePermission, then applyWallpaper, which either
 * saves a copy to the public Pictures folder and launches an "attach data" chooser, or streams the
 * asset into WallpaperManager; a receiver registered in onCreate toasts success when that direct
 * path completes.
 */
package com.mivorio.dev683420.app748765;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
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
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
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
 * Implements OnPageChangeListener so scrolling and page selection refresh caption visibility on
 * the affected pages; onCreate registers this activity as the pager's listener.
 */
public class Photogallery_1609875959_1eb9a37279_Content extends MivorioActivity implements
        ViewPager.OnPageChangeListener {
    /**
     * Both pager and pagerAdapter are assigned in onCreate; refreshFragment and the menu handlers
     * dereference them, so they rely on onCreate having run.
     */
    PhotoViewPager pager;
    PhotoPagerAdapter pagerAdapter;
    int currentIndex = -1;
    /**
     * When true, onCreate opens the pager at the page given by the "index_position" intent extra.
     */
    private boolean useIntentIndex = true;
    /**
     * Fixed when the activity is constructed; it gates the wallpaper menu entries and both
     * wallpaper paths.
     */
    private boolean wallpaperEnabled = !FeatureFlags.isWallpaperDisabled();
    private boolean shareEnabled = true;
    private boolean captionsEnabled = true;
    /**
     * Registered in onCreate and unregistered in onDestroy, so it receives broadcasts only while
     * the activity exists.
     */
    private final BroadcastReceiver wallpaperChangeReceiver = new WallpaperChangeReceiver();
    /**
     * Set to true only just before WallpaperManager.setStream, and cleared on failure or when the
     * receiver sees the change, so the success toast follows only the direct WallpaperManager
     * path, not the chooser path.
     */
    private boolean wallpaperPending = false;
    /**
     * Starts from captionsEnabled but is overwritten in onCreate and onRestoreInstanceState from
     * the "CaptionState" key; getItem reads it for every newly built page.
     */
    private boolean captionsVisible = captionsEnabled;
    /**
     * Obtained in onCreate and handed to every PhotoViewerFragment that getItem creates.
     */
    private ImageCache imageCache = null;
    /**
     * Set to 2 by ensureStoragePermission and passed by the rationale dialog's request;
     * onRequestPermissionsResult acts only on code 2.
     */
    private int permissionRequestCode = 0;
    /**
     * Static, so one checker is shared by every instance of this activity.
     */
    private static MivorioActivity.ParentNavigator parentChecker = new MivorioActivity.ParentNavigator();

    /**
     * Non-static inner class so onReceive can read and clear the activity's wallpaperPending flag.
     */
    final class WallpaperChangeReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }


    /**
     * FragmentStatePagerAdapter creates and destroys page fragments as the user swipes; this
     * subclass also records each instantiated fragment by position so the activity can reach
     * offscreen pages.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Weak references keep the map from holding destroyed fragments alive; keys are never
         * removed, only their references cleared, so the map holds at most one entry per page
         * position.
         */
        Map<Integer, WeakReference<Fragment>> fragmentCache = new HashMap<Integer, WeakReference<Fragment>>();

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            // The superclass returns the fragment it already holds for this position or calls
            // getItem to build one; the cast assumes every page is a PhotoViewerFragment.
            Object obj = super.instantiateItem(container, position);

            if (obj != null) {
                PhotoViewerFragment pwf = (PhotoViewerFragment) obj;
                // Clearing the previous reference before storing the new one drops the stale
                // handle when the fragment at this position was rebuilt.
                WeakReference<Fragment> wr = fragmentCache.get(position);

                if (wr != null) {
                    wr.clear();
                }

                fragmentCache.put(position, new WeakReference<Fragment>(pwf));
            }   // if

            return obj;
        }


        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);

            // The key stays in the map after destruction, so later lookups find a WeakReference
            // whose get() returns null, which the captions loop treats like a page that never
            // existed.
            WeakReference<Fragment> wr = fragmentCache.get(position);
            if (wr != null)
                wr.clear();
        }


        
        // FragmentStatePagerAdapter implementation
        

        @Override
        public final int getCount() {
            // The page count is the length of the file-name array, read from resources on every
            // call.
            Resources res = getResources();
            return res.getStringArray(R.array.Photogallery_1609875959_1eb9a37279_photo_files).length;
        }


        @Override
        public final Fragment getItem(int position) {
            // Builds the page from the same index in three parallel arrays, so the title and
            // caption arrays must be at least as long as the file array or indexing throws.
            // Example: position 2 yields the asset path
            // "Photogallery_1609875959_1eb9a37279/gallery_3/" followed by the third file name.
            PhotoViewerFragment pwf = null;
            Resources res = getResources();
            if (res != null) {
                String[] photoFiles = res.getStringArray(R.array.Photogallery_1609875959_1eb9a37279_photo_files);
                String[] photoTitles = res.getStringArray(R.array.Photogallery_1609875959_1eb9a37279_photo_titles);
                String[] photoCaptions = res.getStringArray(R.array.Photogallery_1609875959_1eb9a37279_photo_captions);
                if ((photoFiles != null) && (photoTitles != null) && (photoCaptions != null)) {
                    pwf = PhotoViewerFragment
                            .newInstance("Photogallery_1609875959_1eb9a37279" + "/" + "gallery_3" + "/"
                                            + photoFiles[position],
                                    photoTitles[position], photoCaptions[position], captionsVisible, imageCache);
                }   // if
            }   // if

            // Null is returned only when the resources or one of the arrays is null.
            return pwf;
        }


    }	// PhotoPagerAdapter

    
    // MivorioActivity implementation
    

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Photogallery_1609875959_1eb9a37279_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }


    @Override
    protected int getDetailOverridesResId() {
        // Replaces each unpinned detail style with the pinned style of the same background
        // variant; any other style passes through unchanged.
        int resId = super.getDetailOverridesResId();
        if (resId == R.style.DetailOverrides_UnpinnedWithBackgroundImage)
            resId = R.style.DetailOverrides_PinnedWithBackgroundImage;
        else if (resId == R.style.DetailOverrides_UnpinnedNoImage)
            resId = R.style.DetailOverrides_PinnedNoImage;

        return resId;
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected boolean isParentReachable() {
        // Reachability of the parent is delegated to the shared static checker with the "material"
        // key.
        return parentChecker.isReachable(this, "material");
    }

    @Override
    public String[] getParentClassNamesArray()
    {
        // The candidate parent activity class names come from a string array resource.
        return getResources().getStringArray(R.array.activity_000_classes);
    }	// getParentClassNamesArray


    
    // ViewPager implementation
    

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Refreshes the page at position and the page after it without animation. When position
        // is the last page, position + 1 is out of range and refreshFragment ignores it.
        refreshFragment(position, captionsVisible, false);
        refreshFragment(position + 1, captionsVisible, false);
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    @Override
    public final void onPageSelected(int position) {
        // Selecting a page resets the pager's activeView before the newly selected page's captions
        // are refreshed.
        pager.activeView = null;

        refreshFragment(position, captionsVisible, false);
    }


    
    // Activity implementation
    

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean handled = false;
        // The group IDs handled below match those added in onCreateContextMenu: 1 for wallpaper
        // and 3 for share; group 2 is consumed without any action.
        int currentItem = pager.getCurrentItem();

        if (currentItem != -1) {
            switch (item.getGroupId()) {
                // Wallpaper menu item
                case 1:
                    if (wallpaperEnabled) {
                        // Wallpaper goes through the permission check, which applies the pager's
                        // current page either right away or after the user grants access.
                        ensureStoragePermission();
                    }   // if
                    handled = true;
                    break;

                case 2:
                    handled = true;
                    break;

                case 3:
                    // Share menu item
                    if (shareEnabled) {
                        // The chooser is null when sharing is off or the asset copy failed; the
                        // menu item is still reported as handled.
                        Intent chooser = createShareChooser(currentItem);
                        if (chooser != null) {
                            startActivity(chooser);
                        }   // if
                    }   // if
                    
                    handled = true;
                    break;

                default:
                    // Unknown groups return straight to the superclass without reaching the
                    // handled check below.
                    return super.onContextItemSelected(item);
            }   // switch
        }   // if

        // Reached with handled false only when the current item is -1, which then defers to the
        // superclass.
        if (!handled)
            handled = super.onContextItemSelected(item);

        return handled;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.Photogallery_1609875959_1eb9a37279_activity_title);

        if (savedInstanceState != null) {
            // Restoring captionsVisible before the adapter exists ensures pages built by getItem
            // start with the saved state; a missing key defaults to true.
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        } else {
            captionsVisible = captionsEnabled;
        }   // if

        // Fetched before the adapter is created so every fragment built by getItem receives the
        // cache.
        imageCache = ImageCache.getInstance(this);

        // Register receiver for ACTION_WALLPAPER_CHANGED broadcasts
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Paired with unregisterReceiver in onDestroy.
        registerReceiver(wallpaperChangeReceiver, filter);

        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());

        pager = findViewById(R.id.pager);

        // Converts 16 dp to pixels for the current display, e.g. 32 px at a density of 2.0.
        pager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources()
                .getDisplayMetrics()));

        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(this);

        // A missing extra or -1 leaves the pager on its first page; ViewPager clamps other
        // out-of-range indexes to the valid range.
        if (useIntentIndex) {
            Bundle extras = getIntent().getExtras();
            int indexPosition = -1;
            if (extras != null) {
                indexPosition = extras.getInt("index_position", -1);
            }

            if (indexPosition != -1) {
                pager.setCurrentItem(indexPosition, false);
            }
        }   // if
        
        // onDelayedAdLoad repeats this same call into the same container.
        AdLoader.loadAd(this, findViewById(R.id.contentAdLayout), 
                AdPlacement.CONTENT);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(
                R.string.photo_context_menu_title);

        if (wallpaperEnabled) {
            // These group IDs must stay in step with the switch in onContextItemSelected.
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }   // if

        if (shareEnabled) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }   // if
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // The inflated menu is trimmed: the captions and wallpaper items are removed when their
        // features are off, and share is added in code with an icon and always shown as an action.
        inflater.inflate(R.menu.photo_viewer_options_menu, menu);

        if (menu != null) {
            if (!captionsEnabled) {
                menu.removeItem(R.id.captions);
            }   // if

            if (!wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }   // if
        }   // if

        if (shareEnabled) {
            MenuItem shareItem = menu.add(Menu.NONE, R.id.share, 0, R.string.options_menu_share);
            if (shareItem != null) {
                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

                if (shareItem != null) {
                    shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    shareItem.setIcon(R.drawable.ic_share_black_24dp);
                }
            }   // if
        }   // if

        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public void onDelayedAdLoad() {
        // Reloads the content ad into the same container when the base class signals a delayed
        // load.
        super.onDelayedAdLoad();

        AdLoader.loadAd(this, findViewById(R.id.contentAdLayout),
                AdPlacement.CONTENT);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Balances the registration in onCreate.
        unregisterReceiver(wallpaperChangeReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            case R.id.share:
                // Shares the page the user is looking at; nothing starts when the chooser could
                // not be built.
                Intent chooser = createShareChooser(pager.getCurrentItem());
                if (chooser != null) {
                    startActivity(chooser);
                }   // if
                break;

            case R.id.captions:
                // The new state is pushed to the current page with animation, and to the other
                // cached pages without. Pages created later read captionsVisible in getItem.
                captionsVisible = !captionsVisible;
                int currentItem = pager.getCurrentItem();

                // Transmission requests to PhotoViewerFragment currently visible to user
                refreshFragment(currentItem, captionsVisible, true);

                // Transmission requests to all offscreen PhotoViewerFragments
                for (int i = 0; i < pagerAdapter.getCount(); i++) {
                    Fragment fragment = null;
                    // Positions never instantiated have no map entry and destroyed ones return
                    // null from get(), so both are skipped.
                    WeakReference<Fragment> wr = pagerAdapter.fragmentCache.get(i);
                    if (wr != null) {
                        fragment = wr.get();
                    }
                    PhotoViewerFragment pwf = (PhotoViewerFragment) fragment;

                    if (i != currentItem) {
                        if (pwf != null)
                            pwf.setCaptionVisible(captionsVisible, false);
                    }   // if
                }   // for
                break;

            case R.id.set_as_wallpaper:
                // The options-menu wallpaper item takes the same permission path as the
                // context-menu item.
                ensureStoragePermission();
                break;

            default:
                // Items not handled here, such as toolbar navigation, go to the superclass.
                handled = super.onOptionsItemSelected(item);
                break;
        }   // switch

        return handled;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2:
                // Code 2 matches ensureStoragePermission; a denial or an empty result array, as on
                // a cancelled request, does nothing.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    applyWallpaper(pager.getCurrentItem());
                }
                break;

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Reads the same key and default as onCreate, so both restore paths agree.
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (outState != null) {
            // Written under "CaptionState", the key read by onCreate and onRestoreInstanceState.
            outState.putBoolean("CaptionState", captionsVisible);
        }   // if
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }


    @Override
    protected void setContentView() {
        // The layout must supply the pager and contentAdLayout views that onCreate looks up by id.
        setContentView(R.layout.photo_main);
    }

    
    // Supporting functions
    

    @SuppressWarnings("null")
    private Intent createShareIntent(int position) {
        // Copies the asset into the app's internal files directory under a name made from the
        // current time in milliseconds plus the original extension, e.g. "rose.jpg" at 123456 ms
        // becomes "123456.jpg", then attaches a content URI for it.
        if (shareEnabled) {
            // Initialize the intent for sharing
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/*");

            // Photogallery files are stored in assets, and we need to make a copy of the asset
            // file for the share operation.
            String assetName = getPhotoAssetPath(position);
            if (assetName != "") {
                // Get the extension from the original filename in the assets directory.
                String ext = assetName.substring(assetName.lastIndexOf("."));
                String fileName = System.currentTimeMillis() + ext;
                File sharedFile = new File(getFilesDir(), fileName);

                // Try-with-resources closes both streams; any exception during the copy or URI
                // lookup turns into a null result, so no share starts.
                try (InputStream         openFileIS = getAssets().open(assetName);
                     FileOutputStream    saveFileFOS = new FileOutputStream(sharedFile)) {
                    int                 readBytesCount;
                    byte[]              buffer = new byte[1024];

                    // Copies in 1 KB chunks until read reports end of stream.
                    while ( (readBytesCount = openFileIS.read(buffer, 0, 1024)) > 0) {
                        saveFileFOS.write(buffer, 0, readBytesCount);
                    }   // while

                    // The authority is the package name followed by ".provider".
                    Uri fileUri = FileProviderWrapper.getUriForFile(getApplicationContext(), getPackageName() + ".provider", sharedFile);

                    // The read grant lets the receiving app open the content URI without storage
                    // permissions of its own.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.putExtra(Intent.EXTRA_STREAM, fileUri);
                    return intent;
                } catch (Exception ex) {
                    return null;
                }
            }   // if
        }   // if

        return null;
    }


    /**
     * Wraps the share intent in a chooser titled from share_using; returns null when sharing is
     * off or the intent could not be built.
     */
    private Intent createShareChooser(int position) {
        Intent result = null;

        if (shareEnabled) {
            Intent intent = createShareIntent(position);
            if (intent != null) {
                Resources res = getResources();

                // Show the share dialog so the user can pick what they want to use.
                result = Intent.createChooser(intent, res.getString(R.string.share_using));
            }   // if
        }   // if

        return result;
    }


    /**
     * Returns "" for an out-of-range position or an empty file name, and callers test for ""
     * before using the path. Example: with files ["a.jpg"], position 0 yields
     * "Photogallery_1609875959_1eb9a37279/gallery_3/a.jpg" and position 1 yields "".
     */
    private String getPhotoAssetPath(int position) {
        String              assetName = "";
        String[]            photoFiles;
        Resources           res = getResources();

        photoFiles = res.getStringArray(R.array.Photogallery_1609875959_1eb9a37279_photo_files);
        if (position >= 0 && position < photoFiles.length) {
            String fileName = photoFiles[position];
            if (!"".equals(fileName)) {
                assetName =
                        "Photogallery_1609875959_1eb9a37279" + "/" + "gallery_3" + "/" + fileName;
            }   // if
        }   // if

        return assetName;
    }

    /**
     * Copies through 8 KB buffered streams until read returns -1; errors are printed and rethrown,
     * and closing the output in finally flushes its buffer, so a failure there also surfaces as
     * IOException.
     */
    private static void copyAssetToFile(AssetFileDescriptor descriptor, File dstFile) throws IOException {
        InputStream input = null;
        OutputStream output = null;

        try {
            byte[] buffer = new byte[8192];
            input = new BufferedInputStream(descriptor.createInputStream());
            output = new BufferedOutputStream(new FileOutputStream(dstFile));

            for(int count; (count=input.read(buffer)) != -1; ) {
                output.write(buffer, 0, count);
            }
        } catch (IOException ex) {
            ex.printStackTrace();
            throw ex;
        } finally {
            try {
                if (input != null) {
                    input.close();
                }

                if (output != null) {
                    output.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
                throw ex;
            }
        }
    }

    /**
     * Sets the photo at the given position as wallpaper, either directly through the
     * WallpaperManager on older platforms or through a "set as" chooser.
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    private void applyWallpaper(int position) {
        if (wallpaperEnabled) {
            // On Gingerbread or later, or when PermissionHelper reports a permission is required,
            // the saved-copy chooser path is taken; otherwise the asset is streamed straight into
            // WallpaperManager.
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) || PermissionHelper.isPermissionRequired()) {
                setAsWallpaper(position);
            } else {
                String assetName = getPhotoAssetPath(position);
                if (assetName != "") {
                    try {
                        // Set before setStream so the receiver's broadcast produces a success
                        // toast; reset if opening or streaming fails.
                        wallpaperPending = true;
                        try (InputStream is = getResources().getAssets().open(assetName)) {
                            WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                            wallpaperManager.setStream(is);
                        }

                        getActivityTitleForAnalytics();
                    } catch (IOException ex) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }   // try
                }   // if
            }   // if
        }   // if
    }

    private void ensureStoragePermission() {
        // Three outcomes: permission already held applies the wallpaper now, a needed rationale
        // shows a dialog first, and otherwise the request goes out directly; results arrive in
        // onRequestPermissionsResult with code 2.
        permissionRequestCode = 2;

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                showPermissionRationale(getString(R.string.file_save_permission_request),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public final void onClick(DialogInterface dialog, int which) {
                                // Both dialog buttons share this listener, and only the positive
                                // button requests the permission; cancel leaves things as they
                                // are.
                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                    ActivityCompat.requestPermissions(Photogallery_1609875959_1eb9a37279_Content.this,
                                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                            permissionRequestCode);
                                }
                            }
                        });
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
            }
        } else {
            applyWallpaper(pager.getCurrentItem());
        }
    }

    private void showPermissionRationale(String permissionNotificationMessage, DialogInterface.OnClickListener listener) {
        // The same listener is attached to OK and Cancel, so its which argument decides the
        // action.
        new AlertDialog.Builder(this).setMessage(permissionNotificationMessage).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    private void setAsWallpaper(int position) {
        if (wallpaperEnabled) {
            String assetName = getPhotoAssetPath(position);
            if ("" != assetName) {
                // Save to disk in the DIRECTORY_PICTURES
                Uri uri = saveToGallery(position, wallpaperEnabled);
                if (uri == null) {
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    return;
                }   // if
                Uri contentUri = findOrInsertMediaUri(this, new File(uri.getPath()));

                if (contentUri != null) {
                    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    intent.setDataAndType(contentUri, "image/*");
                    intent.putExtra("mimeType", "image/*");
                    // Read and write grants let the chosen app use the MediaStore content URI.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    
                    Intent chooserIntent = Intent.createChooser(intent,
                            getString(R.string.set_as_chooser_title));

                    // The chooser is started with FLAG_ACTIVITY_NEW_TASK.
                    chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    getActivityTitleForAnalytics();

                    try {
                        startActivity(chooserIntent);
                        return;
                    } catch (ActivityNotFoundException ex) {
                        // When no activity can take the chooser, either PermissionHelper requests
                        // its permission or the asset is streamed into WallpaperManager as in
                        // applyWallpaper.
                        if (PermissionHelper.canRequestPermission()) {
                            PermissionHelper.requestPermission(this);
                            return;
                        } else {
                            try {
                                if ("" != assetName) {
                                    try {
                                        wallpaperPending = true;
                                        try (InputStream is = getResources().getAssets().open(assetName)) {
                                            WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                                            wallpaperManager.setStream(is);
                                        }

                                        getActivityTitleForAnalytics();
                                    } catch (IOException ex1) {
                                        wallpaperPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG)
                                                .show();
                                    }   // try
                                }   // if
                            } catch (NullPointerException e3) {
                                return;
                            }   // try
                        }   // if
                    }   // try
                }   // if
            }   // if
        }   // if
    }
    /**
     * Called from setAsWallpaper with isWallpaper true, so the copy is named "wallpaper" plus the
     * asset's extension. Example: ".../rose.png" becomes "wallpaper.png", or "wallpaper1.png" if
     * that already exists. Returns null when the path is empty or the copy fails.
     */
    private Uri saveToGallery(int position, boolean isWallpaper) {
        String assetPath = getPhotoAssetPath(position);
        if ("" == assetPath) {
            return null;
        }   // if

        // Uri.parse is used only to take the last path segment of the asset path, i.e. its file
        // name.
        Uri fileUri = Uri.parse(assetPath);
        if (fileUri == null) {
            return null;
        }   // if

        String assetFileName = fileUri.getLastPathSegment();
        String extension = assetFileName.substring(assetFileName.lastIndexOf("."));
        String baseFileName = assetFileName;

        if (isWallpaper) {
            if (assetFileName == null || "".equals(assetFileName)) {
                baseFileName = "wallpaper";
                extension = ".jpg";
            } else {
                extension = assetFileName.substring(assetFileName.lastIndexOf("."));
                baseFileName = "wallpaper";
            }   // if
        } else {
            if (assetFileName == null || "".equals(assetFileName)) {
                baseFileName = "image";
                extension = ".jpg";
            }   // if
        }   // if

        String storageDir = "";
        // On Froyo or later the public Pictures directory is used; older platforms build the same
        // location from the external storage root. Both append a fixed subfolder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            File dir = Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_PICTURES);
            storageDir = dir.getAbsolutePath() + File.separator + "Rosas y flores hermosas";
        } else {
            storageDir = Environment.getExternalStorageDirectory() + File.separator +
                    Environment.DIRECTORY_PICTURES + File.separator + "Rosas y flores hermosas";
        }   // if

         File storageDirFile = new File(storageDir);
        if (!storageDirFile.exists()) {
            // The mkdirs result is not checked; a missing directory makes the later
            // FileOutputStream throw, which the catch below turns into a null result.
            storageDirFile.mkdirs();
        }   // if

        String absPath = storageDirFile.getAbsolutePath();
        String newFileUri = null;
        if (absPath != null) {
            newFileUri = buildUniqueFileUri(absPath, baseFileName, extension);
        }   // if

        Uri imagePath = null;
        File imageFile = null;
        if (newFileUri != null) {
            imagePath = Uri.parse(newFileUri);
            if (imagePath != null) {
                imageFile = new File(imagePath.getPath());
            }   // if
        }   // if
        
        if (imageFile != null) {
            try {
                // AssetManager.openFd throws for compressed assets, so the gallery images must be
                // stored uncompressed; any IOException here returns null and setAsWallpaper shows
                // a failure toast.
                AssetFileDescriptor fd = getResources().getAssets().openFd(assetPath);
                copyAssetToFile(fd, imageFile);
                
                // Notify the SD card's Media Scanner to update itself.
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, imagePath));
            } catch (IOException ex) {
                ex.printStackTrace();
                imagePath = null;
            }   // try
        }   // if
        
        return imagePath;
    }

    private static String buildUniqueFileUri(String absolutePath, String baseFileName, String extension) {
        String fileName = baseFileName + extension;
        File file = new File(absolutePath, fileName);

        int suffix = 0;
        while (file.exists()) {
            suffix++;
            fileName = baseFileName + suffix + extension;
            file = new File(absolutePath, fileName);
        }   // while

        return "file://" + absolutePath + File.separator + fileName;
    }

    /**
     * Looks up the image's MediaStore row by its DATA path; a match becomes a content URI with the
     * row id appended, e.g. id 42 gives .../images/media/42. Otherwise a new row is inserted if
     * the file exists, and null is returned if neither applies.
     */
    private static Uri findOrInsertMediaUri(Context context, File filePath) {
        String[] MEDIA_STORE_PROJECTION = new String[] {
                MediaStore.Images.Media._ID
        };

        ContentResolver contentResolver = context.getContentResolver();
        String filePathStr = filePath.getAbsolutePath();

        String selection = MediaStore.Images.Media.DATA + "=? ";
        String [] selectionArgs = new String[] { filePathStr };

        Uri retVal = null;

        Cursor cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                MEDIA_STORE_PROJECTION, selection, selectionArgs, null);
        if (cursor != null && cursor.moveToFirst()) {
            int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media._ID);
            int id = cursor.getInt(columnIndex);

            retVal = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
        } else {
            if (filePath.exists()) {
                ContentValues contentValues = new ContentValues();
                contentValues.put(MediaStore.Images.Media.DATA, filePathStr);
                
                retVal = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            }   // if
        }   // if
        // The cursor is closed on both the found and the insert branch.
        if (cursor != null) {
            cursor.close();
        }   // if
        
        return retVal;
    }
    
    /**
     * The bounds check lets callers pass position + 1 past the last page safely. instantiateItem
     * returns the existing fragment or builds one through getItem, and either way records it in
     * fragmentCache.
     */
    private void refreshFragment(int index, boolean showCaption, boolean animate) {
        if (index >= 0 && index < pagerAdapter.getCount()) {
            PhotoViewerFragment pwf = (PhotoViewerFragment) pagerAdapter.instantiateItem(pager, index);
            if (pwf != null) {
                pwf.setCaptionVisible(showCaption, animate);
            }   // if
        }   // if
    }

}
