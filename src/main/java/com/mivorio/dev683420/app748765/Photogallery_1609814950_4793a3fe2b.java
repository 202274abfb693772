/*
 * Shows a scrollable grid of photo thumbnails from bundled assets, and lets the user open a photo,
 * share it, or set it as wallpaper from a long-press menu. ThumbnailHolder sends taps to
 * onPhotoClick, which starts the detail activity for that position. It also builds the context
 * menu, whose group id (1 wallpaper, 3 share) and item id (the adapter position)
 * onContextItemSelected reads back. Setting a wallpaper first checks the storage write permission,
 * possibly through onRequestPermissionsResult. It then either streams the asset straight to
 * WallpaperManager or copies it into the public Pictures folder and offers an "attach data"
 * chooser. The wallpaperPending flag is set before a wallpaper change and cleared by
 * WallpaperReceiver, so the system broadcast turns into a success toast only for changes started
 * here.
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
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Photogallery_1609814950_4793a3fe2b extends MivorioActivity implements OnPhotoClickListener {
    /**
     * Computed once when the class loads. It is static so that the static nested ThumbnailHolder
     * can read it when deciding whether to offer the wallpaper item.
     */
    private static boolean wallpaperEnabled = !FeatureFlags.isWallpaperDisabled();
    /**
     * Never reassigned in this class, so a share item is added to every thumbnail's context menu.
     */
    private static boolean shareEnabled = true;
    private static MivorioActivity.ParentNavigator parentChecker = new MivorioActivity.ParentNavigator();
    /**
     * Filled from ThemeHelper in onCreate only while it still holds the -1 placeholder.
     */
    int themeId = -1;
    private int selectedPosition = -1;
    /**
     * Set true just before WallpaperManager.setStream and set back to false if reading the asset
     * fails. WallpaperReceiver clears it after showing the toast, so wallpaper changes made
     * elsewhere show nothing.
     */
    private boolean wallpaperPending = false;
    /**
     * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    /**
     * Side length in pixels of each square cell, worked out in onCreate from the display size and
     * then handed to the adapter.
     */
    private int thumbnailSize = 0;
    private int columnCount = 0;
    // 0 = list, 1 = grid
    private int layoutType = 1;
    GalleryAdapter adapter;
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    /**
     * Set to 2 before the rationale dialog opens; the dialog's listener reads it so that its
     * request code matches case 2 in onRequestPermissionsResult.
     */
    int permissionRequestCode;
    /**
     * Remembers the long-pressed position across the asynchronous permission request, so the
     * wallpaper can be set once permission arrives.
     */
    private int pendingPosition;
    private Uri saveImageToGallery(int position, boolean isWallpaper) {
        Uri saveUri = null;
        String photoPath = getPhotoPath(position);

        if (photoPath != "") {
            Uri fileUri = Uri.parse(photoPath);
            String filename = null;
            String extension = null;
            if (fileUri != null) {
                filename = fileUri.getLastPathSegment();
                // The extension keeps its dot, for example "rose.jpg" gives ".jpg".
                extension = filename.substring(filename.lastIndexOf("."));
                // A wallpaper copy is saved as "wallpaper" plus the asset's extension. Any other
                // save keeps the asset's own name.
                if (isWallpaper) {
                    if (filename == null || "".equals(filename)) {
                        filename="wallpaper";
                        extension = ".jpg";
                    } else {
                        extension = filename.substring(filename.lastIndexOf("."));
                        filename="wallpaper";
                    }
                } else {
                    if (filename == null || "".equals(filename)) {
                        filename="image";
                        extension = ".jpg";
                    }
                }
                File file;
                // From API 8 the public Pictures directory comes from the platform call; older
                // builds join the same path by hand from the storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    file = new File(
                            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                            File.separator + "Rosas y flores hermosas");
                } else {
                    file = new File(
                            Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_PICTURES + File.separator + "Rosas y flores hermosas");
                }
                // mkdirs also creates any missing parents. If the folder cannot be made, opening
                // the output file later throws an IOException, and that ends in a null return.
                if  (!file.exists() ) {
                    file.mkdirs();
                }
                String saveFile = file.getAbsolutePath();
                if (saveFile != null) {
                    saveFile = uniqueFileUri(saveFile, filename, extension);
                    saveUri = Uri.parse(saveFile);
                    if (saveUri != null) {
                        file = new File(saveUri.getPath());
                    } else {
                        file = null;
                    }
                    if (file != null) {
                        AssetFileDescriptor afd = null;
                        try {
                            // openFd succeeds only for assets stored uncompressed in the package;
                            // otherwise it throws an IOException, which leads to a null return
                            // below.
                            afd = getResources().getAssets().openFd(photoPath);
                            copyAssetToFile(afd, file);
                            // The scan request makes the new file visible to gallery apps and to
                            // the MediaStore lookup in findOrInsertMediaUri.
                            sendBroadcast(
                                    new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, saveUri));
                        } catch (IOException e1) {
                            e1.printStackTrace();
                            saveUri = null;
                        }
                    }
                }
            }
        }

        return saveUri;
    }

    /**
     * Turns a file path into a MediaStore content Uri. It first searches the images table for a
     * row whose DATA column equals the absolute path. If no row matches, it inserts a row holding
     * just that path, but only when the file exists. It returns null when the file is missing, and
     * the cursor is closed on each branch.
     */
    private static Uri findOrInsertMediaUri(Context context, File file) {
        String path = file.getAbsolutePath();

// Test if the file with name and path match already exists in the database
        Cursor c = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] {MediaStore.Images.Media._ID},  MediaStore.Images.Media.DATA + "=? ",
                new String[] {path}, null);

        if (c != null && c.moveToFirst()) {
// If it does, get the file's Uri by concatenating the Uri of the main file content
// with the id of the entry in the database.
            int mediaId = c.getInt(c.getColumnIndex(MediaStore.Images.Media._ID));
            c.close();
            // For a row id of 42 this gives the images content Uri with "/42" appended.
            return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(mediaId));
        } else if (file.exists()) {
            if (c != null) {
                c.close();
            }
// If it doesn't, insert the new file name into the database
            ContentValues cv = new ContentValues();
            cv.put(MediaStore.Images.Media.DATA, path);

// Inserting the content values provides a Uri for the database entry.
            return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cv);
        } else {
            if (c != null) {
                c.close();
            }
// If the file does not exist, we can't return an Uri for it.
            return null;
        }
    }

    /**
     * Tries filename+extension first, then appends 1, 2, ... until no file of that name exists in
     * base. For example, if wallpaper.jpg and wallpaper1.jpg exist, the result ends in
     * wallpaper2.jpg.
     */
    private static String uniqueFileUri(String base, String filename, String extension) {
        String saveFile;
        int suffix = 0;
        saveFile = filename+extension;
        File dup = new File(base, saveFile);
        while (dup != null && dup.exists()) {
            suffix++;
            saveFile = filename+suffix+extension;
            dup = new File(base, saveFile);
        }
        return "file://" + base + File.separator + saveFile;
    }

    /**
     * Streams the asset into output in 8 KB chunks until read returns -1. Both streams are closed
     * in the finally block, and errors are printed and rethrown so the caller decides what to do.
     */
    private static void copyAssetToFile(AssetFileDescriptor assetFile, File output) throws IOException {
        InputStream assetIn = null;
        OutputStream assetOut = null;
        try {
            byte [] buffer= new byte[8192];
            int bytesRead;
            assetIn = new BufferedInputStream(assetFile.createInputStream());
            assetOut = new BufferedOutputStream(new FileOutputStream(output));
            while ((bytesRead = assetIn.read(buffer)) != -1) {
                assetOut.write(buffer, 0 , bytesRead);
            }

        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (assetIn != null) {
                    assetIn.close();
                }
                if (assetOut != null) {
                    assetOut.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Maps a grid position to an asset path under the gallery_2 folder, using the photo_files
     * string array, and returns "" when that entry is empty. The adapter draws thumbnails from a
     * different array, so both arrays must list the photos in the same order for a position to
     * mean the same photo.
     */
    private String getPhotoPath(int position) {
        String photoPath = "";

        String[] photoFiles = getResources().getStringArray(R.array.Photogallery_1609814950_4793a3fe2b_photo_files);
        if (!"".equals(photoFiles[position])) {
            photoPath = "Photogallery_1609814950_4793a3fe2b/gallery_2/" + photoFiles[position];
        }

        return photoPath;
    }

    /**
     * On builds below Gingerbread with no runtime permission needed, the asset is streamed
     * straight to WallpaperManager. All other builds go through showSetAsDialog, which lets
     * another app apply the image.
     */
    private void setAsWallpaper(int position) {
        if(wallpaperEnabled) {
            boolean isFroyo = Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD;
            boolean permissionRequired = (PermissionHelper.isPermissionRequired());

            if (isFroyo && !permissionRequired) {
                String wallpaperPath = getPhotoPath(position);
                if (wallpaperPath != "") {
                    InputStream wallpaperStream = null;
                    try {
                        // set up the wallpaper change to be broadcast back to us
                        wallpaperPending = true;
                        wallpaperStream = getResources().getAssets().open(wallpaperPath);
                        try {
                            WallpaperManager.getInstance(this).setStream(wallpaperStream);
                        } finally {
                            // The inner finally closes the stream even when setStream throws; the
                            // outer catch then resets wallpaperPending and shows the failure
                            // toast.
                            wallpaperStream.close();
                        }
                        getActivityTitleForAnalytics();
                    } catch (IOException e) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                showSetAsDialog(position);
            }
        }
    }

    /**
     * Saves a copy of the photo, resolves a content Uri for it, and opens an ACTION_ATTACH_DATA
     * chooser with read and write grants on that Uri, so the chosen app can set it as wallpaper or
     * similar. If no activity can handle the chooser, it requests permission when PermissionHelper
     * allows; otherwise it sets the wallpaper directly from the asset.
     */
    private void showSetAsDialog(int position) {
        if(wallpaperEnabled) {
            String wallpaperPath = getPhotoPath(position);
            if (wallpaperPath != "") {
                // wallpaperEnabled is true inside this branch, so the copy is named "wallpaper"
                // plus the asset's extension.
                Uri saveFile = saveImageToGallery(position, wallpaperEnabled);
                if (saveFile == null) {
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    return;
                }
                Uri savedUri = findOrInsertMediaUri(this, new File(saveFile.getPath()));
                if (savedUri != null) {
                    Intent attachIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                    attachIntent.setDataAndType(savedUri, "image/*");
                    attachIntent.putExtra("mimeType", "image/*");
                    attachIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    Intent chooser = Intent.createChooser(attachIntent, getString(R.string.set_as_chooser_title));
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getActivityTitleForAnalytics();
                    try {
                        startActivity(chooser);
                    } catch (ActivityNotFoundException e) {
                        // Fallback taken only when starting the chooser throws
                        // ActivityNotFoundException.
                        if (PermissionHelper.canRequestPermission()) {
                            PermissionHelper.requestPermission(this);
                        } else {
                            try {
                                if (wallpaperPath != "") {
                                    try {
                                        // set up the wallpaper change to be broadcast back to us
                                        wallpaperPending = true;
                                        // try-with-resources closes the asset stream whether or
                                        // not setStream succeeds.
                                        try (InputStream wallpaperStream = getResources().getAssets().open(wallpaperPath)) {
                                            WallpaperManager.getInstance(this).setStream(wallpaperStream);
                                        }
                                        getActivityTitleForAnalytics();
                                    } catch (IOException ex) {
                                        wallpaperPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (NullPointerException ex) {
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public final void onPhotoClick(int position) {
        try {
            Class activityClass = Class.forName("com.mivorio.dev683420.app748765.Photogallery_1609814950_4793a3fe2b_Content");
            Intent intent = new Intent(this, activityClass);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            intent.putExtra("index_position", position);
            ActivityLauncher.launch(this, intent);
        } catch (ClassNotFoundException e) {
            //simply don't launch the next activity in case of exception
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Photogallery_1609814950_4793a3fe2b_activity_title);
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        return parentChecker.isReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * The menu item's id carries the adapter position and its group id picks the action: 1 sets
     * the wallpaper, 3 shares, and 2 is consumed with no action. An id of -1 and any other group
     * are passed to the superclass.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        final int position = item.getItemId();
        boolean consumed = (position != -1);

        if (consumed) {
            switch (item.getGroupId()) {
                case 1:
                    if (wallpaperEnabled) {
                        // the user has chosen to use this photo as wallpaper
                        permissionRequestCode = 2;
                        pendingPosition = position;
                        // With the permission already granted, the wallpaper is set at once.
                        // Otherwise a rationale dialog is shown first when the platform asks for
                        // one, or the request goes out directly with code 2.
                        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                String explanation = getString(R.string.file_save_permission_request);
                                DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {
                                    @Override
                                    public final void onClick(DialogInterface dialog, int button) {
                                        // The negative button does nothing, so no request is made
                                        // and pendingPosition simply waits for the next attempt.
                                        if (button == DialogInterface.BUTTON_POSITIVE) {
                                            ActivityCompat.requestPermissions(Photogallery_1609814950_4793a3fe2b.this,
                                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                    permissionRequestCode);
                                        }
                                    }
                                };
                                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                                builder.setMessage(explanation)
                                        .setPositiveButton(android.R.string.ok, dialogListener)
                                        .setNegativeButton(android.R.string.cancel, dialogListener);
                                AlertDialog dlg = builder.create();
                                dlg.show();
                            } else {
                                ActivityCompat.requestPermissions(this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        2);
                            }
                        } else {
                            // we have permission to write to external storage already
                            setAsWallpaper(pendingPosition);
                        }
                    }
                    break;
                // No menu item built in ThumbnailHolder uses group 2.
                case 2:
                    break;
                case 3:
                    if (shareEnabled) {
                        Intent shareIntent = null;
                        if (shareEnabled) {
                            shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.setType("image/jpeg");
                            String shareImagePath = getPhotoPath(position);
                            if (shareImagePath!="") {
                                // The share Uri points at the app's FileAssetProvider with the
                                // asset path appended, so the receiving app reads the image
                                // through that provider and no copy is saved. The MIME type is
                                // fixed to image/jpeg.
                                Uri fileUri = Uri.parse("content://com.mivorio.dev683420.app748765.provider.FileAssetProvider/" + shareImagePath);
                                shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
                                shareIntent= Intent.createChooser(shareIntent, getString(R.string.share_using));
                            } else {
                                shareIntent = null;
                            }
                        }
                        if (shareIntent != null) {
                            startActivity(shareIntent);
                        }
                    }
                    break;

                default:
                    return super.onContextItemSelected(item);
            }
            return consumed;
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, filter);

        if (themeId == -1) {
            themeId = ThemeHelper.getThemeId(this);
        }

        setToolbarTitle(R.string.Photogallery_1609814950_4793a3fe2b_activity_title);

        recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null) {
            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

            thumbnailSize = Math.min(display.getWidth()/3, display.getHeight()/3);
            columnCount = display.getWidth() / thumbnailSize;
            // Rounds the column count up whenever the width is not an exact multiple of the first
            // size; with 1080/360 = 3 exactly, the count stays 3.
            if (columnCount < (double) display.getWidth()  / (double) thumbnailSize) {
                columnCount += 1;
            }
            thumbnailSize = display.getWidth() / columnCount;
            recyclerView.setHasFixedSize(true);
            // layoutType is never reassigned here, so the grid branch is the one that runs.
            switch(layoutType) {

                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
            }

            recyclerView.setLayoutManager(layoutManager);

            adapter = new GalleryAdapter(this, thumbnailSize, this);

            // Cell spacing is added only to the grid layout.
            if (layoutType == 1) {
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0f));
            }

            recyclerView.setAdapter(adapter);
        }
        // The same ad container is loaded again in onDelayedAdLoad.
        AdLoader.loadAd(this, findViewById(R.id.contentAdLayout));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        AdLoader.loadAd(this, findViewById(R.id.contentAdLayout));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // permission was granted, set the pending wallpaper
                    setAsWallpaper(pendingPosition);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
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
        // This layout supplies the recycler and contentAdLayout views that onCreate looks up;
        // without a recycler, onCreate skips the grid setup.
        setContentView(R.layout.photo_index_main);
    }

    /**
     * An inner class, so it can read and clear the activity's wallpaperPending flag. It shows the
     * success toast only for a change this activity started.
     */
    final class WallpaperReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG)
                        .show();
                wallpaperPending = false;
            }
        }
    }

    /**
     * Builds one square thumbnail cell per entry in the photo_index_files array and loads each
     * image through the shared ImageCache. Clicks and context-menu events go back to the activity
     * through the holders.
     */
    public static final class GalleryAdapter extends RecyclerView.Adapter {

        private ImageCache imageCache = null;
        /**
         * This is a different array from the one getPhotoPath reads; positions are shared between
         * the two.
         */
        int photoArrayId = R.array.Photogallery_1609814950_4793a3fe2b_photo_index_files;
        Resources resources;
        String[] photoFiles;
        private final LayoutInflater inflater;
        private int thumbnailSize;
        private OnPhotoClickListener clickListener;

        public GalleryAdapter(Context context, int thumbnailSize, OnPhotoClickListener clickListener) {
            inflater = LayoutInflater.from(context);
            imageCache = ImageCache.getInstance(context);
            resources = context.getResources();
            photoFiles = resources.getStringArray(photoArrayId);

            this.thumbnailSize = thumbnailSize;
            this.clickListener = clickListener;
        }

        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ThumbnailHolder thumbHolder = (ThumbnailHolder) holder;

            // The asset path is stored as the view's tag before loading. When the cache returns a
            // drawable at once, the drawable is shown and the tag is cleared; otherwise the tag
            // stays while the callback is pending.
            if (thumbHolder != null && thumbHolder.thumbnail != null) {
                String thumbPath = "Photogallery_1609814950_4793a3fe2b/gallery_2/" + photoFiles[position];
                ImageLoadCallback callback = new ImageLoadCallback(thumbHolder.thumbnail, thumbPath);
                thumbHolder.thumbnail.setTag(thumbPath);
                BitmapDrawable cachedImage = imageCache.loadDrawable(thumbPath, callback);
                if (cachedImage != null) {
                    thumbHolder.thumbnail.setImageDrawable(cachedImage);
                    thumbHolder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder result = null;
            View cell;

            cell = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);
            result = new ThumbnailHolder(cell, thumbnailSize, clickListener);

            return result;
        }

        /**
         * Static, so it reads the outer class's static flags. It registers a context menu only
         * when at least one of wallpaper or share is enabled.
         */
        public static final class ThumbnailHolder extends RecyclerView.ViewHolder
                implements View.OnClickListener, View.OnCreateContextMenuListener {


            private OnPhotoClickListener listener;
            ImageView thumbnail = null;

            public ThumbnailHolder(View v, int size, OnPhotoClickListener listener) {
                super(v);
                this.listener = listener;
                v.setOnClickListener(this);
                if (wallpaperEnabled || shareEnabled) {
                    v.setOnCreateContextMenuListener(this);
                }

                thumbnail = v.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                   // LinearLayout params make the thumbnail a square of side size; they match a
                   // LinearLayout parent in index_grid_entry.
                   LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size,size);
                    thumbnail.setLayoutParams(params);
                }
            }

            @Override
            public final void onClick(View v) {
                if (listener != null) {
                    // The position is read at click time, so it follows the item even if the list
                    // changed after binding.
                    final int index = getAdapterPosition();
                    listener.onPhotoClick(index);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                final int position = getAdapterPosition();

                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled) {
                    menu.add(1, position, Menu.NONE, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    menu.add(3, position, Menu.NONE, R.string.photo_context_menu_share);
                }
            }
        }
    }
}
