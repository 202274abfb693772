/*
 * Shows a swipeable viewer over a fixed set of bundled photo assets, with captions that can be
 * toggled, sharing, and a set-as-wallpaper action. File names, titles and captions come from three
 * parallel string arrays, and PhotoPagerAdapter builds one viewer fragment per index while keeping
 * weak references so caption changes can reach pages that are already alive. Sharing copies the
 * asset into private storage and hands it out through a provider URI. Setting a wallpaper first
 * checks the write-storage permission, then either streams the asset to WallpaperManager or
 * exports it to the public Pictures folder and offers an attach-data chooser. The receiver
 * registered in onCreate and unregistered in onDestroy reports success only while wallpaperPending
 * is set.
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

public class Gallery129351_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {

    /**
     * Created in onCreate; applyCaptionState and the caption toggle read both it and its
     * fragmentRefs map.
     */
    PhotoPagerAdapter pagerAdapter;
    int startIndex = -1;
    /**
     * When true, onCreate opens the page given by the "index_position" intent extra.
     */
    private boolean useIntentIndex = true;
    /**
     * Read once when the activity is constructed; it gates the wallpaper menu entries and both
     * wallpaper paths.
     */
    private boolean wallpaperSupported = !FeatureFlags.isWallpaperDisabled();
    /**
     * Set to 2 before every storage request, so the result lands in case 2 of
     * onRequestPermissionsResult.
     */
    private int permissionRequestCode;
    PhotoViewPager pager;
    private boolean shareEnabled = true;
    /**
     * When false, onCreateOptionsMenu removes the captions item; it also seeds captionsVisible
     * when there is no saved state.
     */
    private boolean captionsAvailable = true;
    /**
     * Created along with the activity so the same instance can be registered in onCreate and
     * unregistered in onDestroy.
     */
    private final BroadcastReceiver wallpaperChangeReceiver = new WallpaperChangeReceiver();
    /**
     * Set just before a wallpaper stream is applied, so the change broadcast shows the success
     * toast once.
     */
    private boolean wallpaperPending = false;
    private boolean captionsVisible = captionsAvailable;
    /**
     * Filled in onCreate and passed to every fragment that getItem creates.
     */
    private ImageCache imageCache = null;
    /**
     * Static, so all instances share one checker; isParentReachable queries it.
     */
    private static MivorioActivity.ParentNavigator parentChecker = new MivorioActivity.ParentNavigator();

    /**
     * Pages are built from resources on demand, and instantiateItem records each live fragment by
     * its position.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Weak references let fragments that the state adapter drops be collected. Entries are
         * cleared but never removed, so a lookup can return a reference whose get() is null.
         */
        Map<Integer,WeakReference<Fragment>> fragmentRefs = new HashMap<>();
        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(final int position) {
            Resources r = ( Gallery129351_Content.this).getResources();
            if (r != null) {
                String[] titles,captions,images;
                images = r.getStringArray(R.array.Gallery129351_photo_files);
                titles = r.getStringArray(R.array.Gallery129351_photo_titles);
                captions = r.getStringArray(R.array.Gallery129351_photo_captions);
                if (images != null && titles != null && captions != null) {
                    return PhotoViewerFragment.newInstance("Gallery129351/gallery_1/" + images[position], titles[position],captions[position],captionsVisible,imageCache);
                }
            }
            return null;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object result = super.instantiateItem(container, position);
            if (result != null) {
                PhotoViewerFragment frag = (PhotoViewerFragment) result;
                WeakReference<Fragment> fragRef = fragmentRefs.get(position);
                if (fragRef != null) {
                    fragRef.clear();
                }
                fragmentRefs.put(position, new WeakReference<Fragment>(frag));
            }
            return result;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            WeakReference<Fragment> fragRef = fragmentRefs.get(position);
            if (fragRef != null) {
                fragRef.clear();
            }
        }

        @Override
        public int getCount() {
            String [] photos = (Gallery129351_Content.this.getResources()).getStringArray(R.array.Gallery129351_photo_files);
            return photos.length;
        }
    }

    private Uri exportPhotoToPictures(int pos, boolean isWallpaper) {
        String asset = getPhotoAssetPath(pos);
        Uri retVal = null;
        File fImage = null;
        if (asset != "") {
            Uri uriAsset = Uri.parse(asset);
            if (uriAsset != null) {
                String pathSegment = uriAsset.getLastPathSegment();
                String nameSegment = "image";
                // The asset file name must contain a dot, because the extension is cut from the
                // last '.' here, before the null checks below. For example, "rose.png" gives
                // ".png".
                String fExt = pathSegment.substring(pathSegment.lastIndexOf("."));
                // Wallpaper exports are always named "wallpaper" plus the extension. For example,
                // "rose.png" becomes "wallpaper.png", or "wallpaper1.png" if that name is taken.
                if (isWallpaper) {
                    nameSegment = "wallpaper";
                    if(pathSegment!=null && !"".equals(pathSegment)) { //keep the original extension
                        nameSegment = "wallpaper";
                        fExt = pathSegment.substring(pathSegment.lastIndexOf("."));
                    } else { //use a generic extension
                        nameSegment = "wallpaper";
                        fExt = ".jpg";
                    }
                } else {
                    if (pathSegment != null && !"".equals(pathSegment)) {
                        nameSegment = pathSegment;
                    } else {
                        nameSegment = "image";
                        fExt = ".jpg";
                    }
                }
                File f;
                // Both branches name the same folder. The older branch assembles the Pictures path
                // by hand from the root of external storage.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) { //can directly store imagefile to shared location
                    //Use pictures directory
                    f = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), java.io.File.separator + "Rosas y flores hermosas");
                } else {
                    f = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Rosas y flores hermosas");
                }
                if (!f.exists()) {
                    f.mkdirs();
                }

                String destPath = f.getAbsolutePath();
                if (destPath != null) {
                    destPath = buildUniqueFilePath(destPath,nameSegment, fExt);
                }
                if (destPath != null) {
                    retVal = Uri.parse(destPath);
                    if (retVal != null) {
                        fImage = new File(retVal.getPath());
                    }
                }
                if (fImage != null) {
                    try {
                        // openFd works only for assets stored uncompressed, otherwise it throws
                        // IOException. That exception is caught below, the scan broadcast is
                        // skipped and null is returned.
                        copyAssetToFile(getResources().getAssets().openFd(asset), fImage);
                        //link to gallery
                        sendBroadcast(new Intent(
                                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, retVal));
                    } catch (IOException e) {
                        e.printStackTrace();
                        retVal = null;
                    }
                }
            }
        }
        return retVal;
    }

    private static String buildUniqueFilePath(String destPath, String fname, String fExt) {

        String fileName = fname + fExt;
        int fCount = 0;
        File f = new File(destPath, fileName);
        while (f.exists()) {
            fCount++;
            fileName = fname + fCount + fExt;
            f = new File(destPath, fileName);
        }
        return "file://" + destPath + File.separator + fileName;
    }

    /**
     * Finds the media-store entry for the file by comparing its absolute path with the DATA column
     * and returns a content URI ending in the row _ID. If there is no row but the file exists, it
     * inserts one holding only DATA. If neither applies, it returns null.
     */
    private static Uri findMediaStoreUri(Context ctx, File mediaFile) {
        Uri retVal = null;

        String selPath = mediaFile.getAbsolutePath();
        // Find the image by its path:
        String [] filePathColumn = { MediaStore.Images.Media._ID };
        String selection = MediaStore.Images.Media.DATA +"=? ";
        String [] selectionArgs = { selPath };
        Cursor existingImages = ctx.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                filePathColumn,selection, selectionArgs, null);

        // Only the first matching row is used, even if several rows carry the same path.
        if (existingImages != null && existingImages.moveToFirst()) {
            int columnIndex = existingImages.getColumnIndex(filePathColumn[0]);
            int id = existingImages.getInt(columnIndex);
            retVal = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
        } else if (mediaFile.exists()){
            //we didnt find a database entry, lets insert it
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, selPath);
            retVal = ctx.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,values);
        }
        if (existingImages != null) {
            existingImages.close();
        }
        return retVal;
    }

    /**
     * Copies in 8 KB chunks until read returns -1. Errors are logged and rethrown, so callers
     * still see the IOException. Both buffered streams are closed in finally, which also flushes
     * the output.
     */
    private static void copyAssetToFile(AssetFileDescriptor assetFile, File dest) throws IOException{
        InputStream ins = null;
        OutputStream outs = null;
        try {
            ins = new BufferedInputStream(assetFile.createInputStream());
            outs = new BufferedOutputStream(new FileOutputStream(dest));
            byte[] buff = new byte[8192];
            int bytesRead = 0;
            while((bytesRead = ins.read(buff)) != -1) {
                outs.write(buff, 0, bytesRead);
            }

        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if(ins != null) {
                    ins.close();
                }
                if (outs != null) {
                    outs.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * If storage permission is already held, sets the current page as wallpaper at once. Otherwise
     * it asks for the permission, first through a rationale dialog when the system suggests one.
     * The answer comes back through onRequestPermissionsResult, which then calls setAsWallpaper.
     */
    private void requestStoragePermissionAndSetWallpaper() {
        permissionRequestCode = 2;
        if (ContextCompat
                .checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Should we show an explanation?
            if (ActivityCompat
                    .shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                showPermissionRationale(
                        getString(R.string.file_save_permission_request),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The same listener handles every button, so only the positive
                                // button triggers the request; other buttons just dismiss the
                                // dialog.
                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                    ActivityCompat.requestPermissions(Gallery129351_Content.this,
                                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                            permissionRequestCode);
                                }
                            }});
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        permissionRequestCode);
            }
        } else {
            // Uses the page shown at this moment; with a delayed grant, the page current when the
            // result arrives is used instead.
            setAsWallpaper(pager.getCurrentItem());
        }

    }

    /**
     * The bounds check lets callers pass pos+1 past the last page without effect. instantiateItem
     * returns the attached fragment, so the change lands on the page that is actually showing.
     */
    private void applyCaptionState(int pos, boolean vis, boolean anim) {
        if (pos >= 0 && pos < pagerAdapter.getCount()) {
            PhotoViewerFragment frag = (PhotoViewerFragment)pagerAdapter.instantiateItem(pager, pos);
            if (frag != null) {
                frag.setCaptionVisible(vis, anim);
            }
        }
    }

    /**
     * Shows a dialog with the explanation text. The handler is passed to more than one builder
     * call, and it checks for BUTTON_POSITIVE itself, so only that button acts.
     */
    private void showPermissionRationale(String explain, DialogInterface.OnClickListener handler) {
        // can prompt user explaining
        new android.support.v7.app.AlertDialog.Builder(this)
                .setMessage(explain)
                .setPositiveButton(android.R.string.ok, handler)
                .setNegativeButton(android.R.string.cancel, handler)
                .create()
                .show();
    }

    /**
     * Copies the asset into the app's private files directory under a timestamp name that keeps
     * the extension. For example, millis 1000 and "…/rose.jpg" give "1000.jpg". It returns an
     * ACTION_SEND intent carrying a provider URI with read permission granted. Any failure returns
     * null.
     */
    private Intent buildShareIntent(int position) {
        if (shareEnabled) {
            Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
            shareIntent.setType("image/*");
            String assetPath = getPhotoAssetPath(position);
            if (assetPath != "") {
                String fileExt = assetPath.substring(assetPath.lastIndexOf("."));
                String fileName = System.currentTimeMillis()
                        + fileExt;
                File outputFile = new File(getFilesDir(), fileName);
                try (InputStream in = getAssets().open(assetPath);
                        FileOutputStream out = new FileOutputStream(outputFile)) {
                    byte[] buff = new byte[1024];
                    int read = 0;
                    // Stops on the first read that returns 0 or less; the stream signals its end
                    // with -1.
                    while ((read = in.read(buff, 0, buff.length)) > 0) {
                        out.write(buff, 0, read);
                    }

                    // The authority is the package name plus ".provider", so the provider looked
                    // up must be registered under exactly that name.
                    Uri shareUri = FileProviderWrapper.getUriForFile(getApplicationContext(),
                            getPackageName() + ".provider",outputFile);
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                    shareIntent.putExtra(Intent.EXTRA_STREAM,
                            shareUri);
                    return shareIntent;
                } catch (Exception e) {
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * Returns null when sharing is off or the share intent could not be built, so callers must
     * check before starting it.
     */
    private Intent createShareChooser(int position) {
        if (shareEnabled) {
            Intent shareIntent = buildShareIntent(position);
            if (shareIntent != null) {
                return Intent.createChooser(shareIntent,
                        getString(R.string.share_using));
            }
        }
        return null;
    }

    /**
     * Returns "" for positions outside the files array or for an empty entry. Callers treat "" as
     * "no photo".
     */
    private String getPhotoAssetPath(int position) {
        String[] photos = getResources().getStringArray(R.array.Gallery129351_photo_files);
        String asset="";
        if (position >= 0 && position < photos.length) {
            if (!"".equals(photos[position])) {
                asset = "Gallery129351/gallery_1/"
                        + photos[position];
            }
        }
        return asset;
    }

    /**
     * Listens for wallpaper-change broadcasts. It shows the toast only while a request from this
     * screen is pending, then clears the flag, so each request gives at most one toast and changes
     * made elsewhere give none.
     */
    final class WallpaperChangeReceiver extends BroadcastReceiver {
        private WallpaperChangeReceiver()
        {
        }

        @Override
        public final void onReceive(Context context, Intent intent)
        {
            if (wallpaperPending)
            {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    private void setAsWallpaper(int pos) {
        String asset;
        // Does nothing at all when wallpapers are not supported.
        if (wallpaperSupported) {
            // Only this narrow case streams directly; every other platform or permission state
            // goes through the attach-data chooser.
            if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) && !PermissionHelper.isPermissionRequired()) { //older platforms: set the wallpaper directly

                asset = getPhotoAssetPath(pos);
                if (asset != "") {
                    try {
                        wallpaperPending = true; //the receiver reports success once the wallpaper changes
                        try (InputStream ins = getResources().getAssets().open(asset)) {
                            WallpaperManager.getInstance(this).setStream(ins);
                        }
                        getActivityTitleForAnalytics();
                    } catch (IOException e) {
                        // The flag is reset on failure so a later unrelated wallpaper change does
                        // not show the success toast.
                        wallpaperPending = false;
                        //use toast to notify there was a problem
                        Toast.makeText(Gallery129351_Content.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            } else { //hand the image to a "set as" chooser
                setAsWallpaperViaAttach(pos);
            }
        }
    }

    /**
     * Exports the photo, resolves its media-store URI and offers a "set as" chooser with
     * ACTION_ATTACH_DATA. If no activity can handle the chooser, it either requests permission
     * through PermissionHelper and stops, or falls back to streaming the asset straight into
     * WallpaperManager.
     */
    private void setAsWallpaperViaAttach(int pos) {
        String asset;
        if (wallpaperSupported) {
            asset = getPhotoAssetPath(pos);
                if (asset != "") {
                    // wallpaperSupported is always true inside this branch, so the export always
                    // uses the "wallpaper" base name.
                    Uri retVal = exportPhotoToPictures(pos,wallpaperSupported);
                    if (retVal == null) {
                        Toast.makeText(Gallery129351_Content.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        return;
                    }
                    Uri mediaStoreUri = findMediaStoreUri(this, new File(retVal.getPath()));
                    // When no media-store URI can be found or inserted, nothing happens and no
                    // message is shown.
                    if (mediaStoreUri != null) {
                        Intent setWallpaperIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                        setWallpaperIntent.setDataAndType(mediaStoreUri,"image/*");
                        setWallpaperIntent.putExtra("mimeType","image/*");
                        // Both read and write grants travel with the URI to whichever app the user
                        // picks.
                        setWallpaperIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        Intent chooser = Intent.createChooser(setWallpaperIntent, getString(R.string.set_as_chooser_title));
                        // The chooser is started in a new task.
                        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getActivityTitleForAnalytics();
                        try {
                            startActivity(chooser);
                        } catch (ActivityNotFoundException anfe) {
                            // When a permission request is possible, the method returns here and
                            // leaves the fallback for a later attempt.
                            if (PermissionHelper.canRequestPermission()) {
                                PermissionHelper.requestPermission(this);
                                return;
                            }
                            //no chooser available: set the wallpaper directly
                            try {
                                if (asset != "") {
                                    try {
                                        // As in setAsWallpaper, the flag is raised before
                                        // setStream so the change broadcast can report success.
                                        wallpaperPending = true; //the receiver reports success once the wallpaper changes
                                        try (InputStream ins = getResources().getAssets().open(asset)) {
                                            WallpaperManager.getInstance(this).setStream(ins);
                                        }
                                        getActivityTitleForAnalytics();
                                    } catch (IOException e) {
                                        wallpaperPending = false;
                                        //use toast to notify there was a problem
                                        Toast.makeText(Gallery129351_Content.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (NullPointerException npe) {
                                // ignored
                            }
                        }
                    }
                }
        }
    }

    @Override
    protected int getDetailOverridesResId() {
        // Swaps the two unpinned detail styles for their pinned counterparts; any other style
        // passes through unchanged.
        int resId = super.getDetailOverridesResId();
        if (resId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            resId = R.style.DetailOverrides_PinnedWithBackgroundImage;
        } else if (resId == R.style.DetailOverrides_UnpinnedNoImage) {
            resId = R.style.DetailOverrides_PinnedNoImage;
        }
        return resId;
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The base onCreate runs first, and the steps below depend on the pager and ad views
        // already existing.
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.Gallery129351_activity_title);
        if (savedInstanceState != null) {
            // Falls back to visible captions when the key is missing from the saved state.
            captionsVisible = savedInstanceState.getBoolean("CaptionState",true);
        } else {
            captionsVisible = captionsAvailable;
        }

        // Caption state and the image cache are set before the adapter exists, so the first
        // fragments it builds already get them.
        imageCache = ImageCache.getInstance(this);
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered here and unregistered in onDestroy; the two calls must stay paired.
        this.registerReceiver(wallpaperChangeReceiver,filter);
        pagerAdapter = new PhotoPagerAdapter(
                getSupportFragmentManager());
        pager = findViewById(R.id.pager);
        // The 16 dp gap is converted to pixels; at a density of 2.0 it becomes 32 px.
        pager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));
        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(this);
        if (useIntentIndex) {
            Bundle bundle = this.getIntent().getExtras();
            int index = -1;
            if (bundle != null) {
                index = bundle.getInt("index_position", -1);
            }
            // -1 means the extra is missing, so the pager keeps its default first page.
            if (index != -1) {
                pager.setCurrentItem ( index, false);
            }
        }
        // Fills the content ad slot at creation; onDelayedAdLoad fills the same slot again later.
        AdLoader.loadAd(this, findViewById(R.id.contentAdLayout),AdPlacement.CONTENT);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (wallpaperSupported) {
            // Items are told apart by group id (1 for wallpaper, 3 for share); every item id is 0.
            menu.add(1, 0, 0,
                    R.string.photo_context_menu_wallpaper);
        }
        if (shareEnabled) {
            menu.add(3, 0, 0,
                    R.string.photo_context_menu_share);
        }

    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        Intent shareIntent;
        // The action always applies to the page currently showing, not to the view that opened the
        // menu.
        int pos = pager.getCurrentItem();
        if (pos != -1) {
            switch (item.getGroupId()) {
                case 1:
                    if (wallpaperSupported) {
                        requestStoragePermissionAndSetWallpaper();
                    }
                    return true;
                // Group 2 is consumed without any action.
                case 2:
                    return true;
                case 3:
                    if (shareEnabled) {
                        shareIntent = createShareChooser(pos);
                        if (shareIntent != null) {
                            startActivity(shareIntent);
                        }
                    }
                    return true;
                default:
                    return super.onContextItemSelected(item);
            }
        } else {
            return super.onContextItemSelected(item);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Items for features that are off are removed from the inflated menu. Share is added in
        // code with the same R.id.share that onOptionsItemSelected matches.
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
        if (menu != null) { //Should be no need to check for null here....
            if (!captionsAvailable) {
                //remove the captions menu
                menu.removeItem(R.id.captions);
            }
            if (!wallpaperSupported) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }
        if (shareEnabled) {
            MenuItem shareItem = menu.add(Menu.NONE, R.id.share, Menu.NONE,
                    R.string.options_menu_share);
            if (shareItem != null) {
                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
                if (shareItem != null) {
                    shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
                    shareItem.setIcon(R.drawable.ic_share_black_24dp);
                }
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent shareIntent;
        switch (item.getItemId()) {
            case R.id.captions:
                // The visible page is animated. Other live fragments found through their weak
                // references change without animation, and cleared references are skipped.
                captionsVisible = !captionsVisible;
                int startPos = pager.getCurrentItem();
                applyCaptionState(startPos,captionsVisible,true);
                //set the visibility state on any instantiated fragments (like the adjacent captions)
                for (int i=0; i < pagerAdapter.getCount(); i++) {
                    WeakReference<Fragment> frRef = pagerAdapter.fragmentRefs.get(i);
                    PhotoViewerFragment vwFrag = (PhotoViewerFragment)(frRef != null ? frRef.get() : null);
                    if (i != startPos && vwFrag != null) {
                        vwFrag.setCaptionVisible(captionsVisible,false);
                    }
                }
                return true;
            case R.id.share:
                // Shares the page showing when the item is tapped.
                int pos = pager.getCurrentItem();
                shareIntent = createShareChooser(pos);
                if (shareIntent != null) {
                    startActivity(shareIntent);
                }
                return true;
            case R.id.set_as_wallpaper:
                requestStoragePermissionAndSetWallpaper();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            // Matches permissionRequestCode. If the request is cancelled or refused, nothing
            // happens.
            case 2: { //wallpaper
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // permission was granted
                    setAsWallpaper(pager.getCurrentItem());
                }

                return;
            }

            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        // Loads into the same slot and placement as onCreate.
        AdLoader.loadAd(this, findViewById(R.id.contentAdLayout),AdPlacement.CONTENT);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering a receiver that is not registered throws IllegalArgumentException, which
        // is why it is paired with the registration in onCreate.
        this.unregisterReceiver(wallpaperChangeReceiver);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void setContentView() {
        // The layout must contain R.id.pager and R.id.contentAdLayout, which onCreate looks up.
        setContentView(R.layout.photo_main);
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    // page selected
    @Override
    public final void onPageSelected(int pos) {
        // Resets the pager's cached page, then applies the current caption state to the newly
        // selected page without animation.
        pager.activeView = null;
        applyCaptionState(pos,captionsVisible,false);
    }

    // page scrolled
    @Override
    public final void onPageScrolled(int pos, float positionOffset, int positionOffsetPixels) {
        // While dragging, both the page being left and the next one get the current caption state;
        // pos+1 past the end is ignored by applyCaptionState.
        applyCaptionState(pos,captionsVisible,false);
        applyCaptionState(pos+1,captionsVisible,false);
    }

    // scroll state changed
    @Override
    public final void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            // Saved under the same key that onCreate and onRestoreInstanceState read back, with
            // true as their default.
            outState.putBoolean("CaptionState",captionsVisible);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Assigned before super so that the flag is already current when the base restore
            // runs.
            captionsVisible = savedInstanceState.getBoolean("CaptionState",true);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected boolean isParentReachable() {
        // Delegates to the shared static checker with the "material" argument.
        return parentChecker.isReachable(this,"material");
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        // Every instance reports the same fixed analytics type.
        return "Photo";
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery129351_activity_title);
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
