/*
 * Shows a grid of square thumbnails for a fixed list of bundled asset images and opens a viewer
 * activity at the tapped position. A long press opens a context menu whose entries can set the
 * image as wallpaper or share it. IndexAdapter reads the thumbnail file names from a string array,
 * loads each one through ImageCache and reports taps back to this activity through
 * OnPhotoClickListener. The wallpaper path first checks storage permission, then either copies the
 * asset to the public Pictures folder, registers it in MediaStore and opens a "set as" chooser, or
 * streams the asset straight to WallpaperManager. The wallpaperSetPending flag links that direct
 * write to the WALLPAPER_CHANGED receiver, which shows a one-time success toast.
 */
package com.mivorio.dev683420.app748765;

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

/**
 * Photo index activity that shows the gallery's thumbnails and lets the user
 * pick the photo to display
 */
public class Photogallery_1609875959_1eb9a37279 extends MivorioActivity implements
        OnPhotoClickListener
{
    /**
     * Static, so one navigator is shared by every instance of this activity; it is only consulted
     * by isParentReachable.
     */
    private static ParentNavigator parentNavigator = new ParentNavigator();
    /**
     * Read once when the class is initialised. It is static so the static nested
     * ThumbnailViewHolder can read it. It gates the wallpaper menu entry, setWallpaper and
     * setAsImage.
     */
    private static boolean wallpaperEnabled = !FeatureFlags.isWallpaperDisabled();
    private static boolean shareEnabled = true ;
    /**
     * -1 is the "not resolved yet" sentinel; onCreate replaces it with the theme from ThemeHelper
     * only while it still holds -1.
     */
    int themeId = -1;

    @Override
    protected boolean getHandleCustomWindowColor()
    {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray()
    {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isParentReachable()
    {
        // Reachability of the parent screen is delegated to the shared navigator, using the key
        // "material".
        return parentNavigator.isReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled()
    {
        return true;
    }

    /**
     * Opens the photo viewer activity at the clicked position.
     *
     * @param photoPosition the position of the clicked photo
     */
    @Override
    public final void onPhotoClick(int photoPosition)
    {
        try {
            // The viewer class is looked up by name at click time. If it cannot be loaded, the
            // ClassNotFoundException is swallowed and the tap has no visible effect.
            Class<?> intentClass = Class.forName("com.mivorio.dev683420.app748765.Photogallery_1609875959_1eb9a37279_Content");
            Intent intent = new Intent(Photogallery_1609875959_1eb9a37279.this, intentClass);
            // CLEAR_TOP makes an existing viewer instance in the task come forward and removes the
            // activities above it, so repeated taps do not pile up viewers.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The receiving activity must read the same "index_position" key; the value is the
            // adapter position, which equals the index into the photo string arrays.
            intent.putExtra("index_position", photoPosition);

            ActivityLauncher.launch(this, intent);
        } catch (ClassNotFoundException e) {
        }
    }

    @Override
    protected boolean isDetailActivity()
    {
        return false;
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    /**
     * Shows the success toast only while wallpaperSetPending is true, then clears it. Later
     * wallpaper changes made elsewhere therefore stay silent until this activity writes a
     * wallpaper again.
     */
    final class WallpaperReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (wallpaperSetPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully,
                        Toast.LENGTH_LONG).show();
                wallpaperSetPending = false;
            }
        }
    }

    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    /**
     * Set to true just before a direct WallpaperManager write. It is cleared by the receiver on
     * success or by the IOException handlers on failure.
     */
    private boolean wallpaperSetPending = false;

    /**
     * Static adapter that owns no activity reference; it receives the column width and click
     * listener from the activity. The item count is fixed by the string array loaded in the
     * constructor.
     */
    public static final class IndexAdapter extends RecyclerView.Adapter {
        private ImageCache imageCache = null;
        private final LayoutInflater inflater;
        int indexFilesRes =
            R.array.Photogallery_1609875959_1eb9a37279_photo_index_files;
        Resources resources;
        String[] fileNames;

        private OnPhotoClickListener clickListener;
        private int columnWidth;

        public IndexAdapter(Context context, int _columnWidth, OnPhotoClickListener photoListener) {
            inflater = LayoutInflater.from(context);
            imageCache = ImageCache.getInstance(context);
            resources = context.getResources();
            // This array decides both the item count and the file name for each position. It holds
            // the thumbnail names, which differ from the full-size names that getAssetPath reads.
            fileNames = resources.getStringArray(indexFilesRes);
            columnWidth = _columnWidth;
            clickListener = photoListener;
        }

        @Override
        public int getItemCount()
        {
            return fileNames.length;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
        {
            ThumbnailViewHolder thumbHolder = (ThumbnailViewHolder) holder;

            if (thumbHolder != null && thumbHolder.thumbnail != null) {
                // Thumbnail assets share the folder prefix used by getAssetPath. Position 0 with
                // file name "a.jpg" gives ".../gallery_3/a.jpg".
                String assetName =
                        "Photogallery_1609875959_1eb9a37279/gallery_3/" + fileNames[position];
                ImageLoadCallback callback = new ImageLoadCallback(thumbHolder.thumbnail, assetName);
                // The tag records which asset this recycled view is waiting for; ImageLoadCallback
                // is given the same view and name.
                thumbHolder.thumbnail.setTag(assetName);

                // A non-null result means the image was available right away. It is shown at once
                // and the tag is cleared, because no load is pending for this view any more.
                BitmapDrawable drawable = imageCache.loadDrawable(assetName, callback);

                if (drawable != null) {
                    thumbHolder.thumbnail.setImageDrawable(drawable);
                    thumbHolder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            // attachToRoot is false because RecyclerView attaches the item view itself; attaching
            // it here would add it to the parent twice.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry,
                    parent, false);

            return new ThumbnailViewHolder(v, columnWidth, clickListener);
        }

        public static final class ThumbnailViewHolder
                extends RecyclerView.ViewHolder
                implements View.OnClickListener, View.OnCreateContextMenuListener
        {
            ImageView thumbnail = null;
            private OnPhotoClickListener clickListener;

            public ThumbnailViewHolder(View itemView, int columnWidth, OnPhotoClickListener listener)
            {
                super(itemView);

                clickListener = listener;

                itemView.setOnClickListener(this);

                // The context menu listener is attached only when at least one of its two entries
                // would be shown, so a long press never opens an empty menu.
                if (wallpaperEnabled || shareEnabled) {
                    itemView.setOnCreateContextMenuListener(this);
                }

                thumbnail = itemView.findViewById(R.id.thumbnail);

                if (thumbnail != null) {
                    // Forces each thumbnail to a columnWidth × columnWidth square. This assumes
                    // the thumbnail's parent in index_grid_entry is a LinearLayout.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(columnWidth, columnWidth));
                }
            }

            @Override
            public void onClick(View v)
            {
                if (clickListener != null) {
                    // getAdapterPosition returns RecyclerView.NO_POSITION (-1) when the holder is
                    // no longer bound. That value is passed on unchanged.
                    int position = this.getAdapterPosition();
                    clickListener.onPhotoClick(position);
                }
            }

            @Override
            public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
            {
                // The adapter position becomes the menu item id and the group id encodes the
                // action (1 wallpaper, 3 share; Menu.NONE is 0). onContextItemSelected decodes
                // both from the selected item.
                int position = this.getAdapterPosition();

                menu.setHeaderTitle(R.string.photo_context_menu_title);

                if (wallpaperEnabled) {
                    menu.add(Menu.NONE + 1, position, Menu.NONE + 0,
                            R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    menu.add(Menu.NONE + 3, position, Menu.NONE + 0,
                            R.string.photo_context_menu_share);
                }
            }

        }
    }

    protected RecyclerView recyclerView;
    IndexAdapter adapter;
    protected RecyclerView.LayoutManager layoutManager;

    private Uri saveImage(int position, boolean asWallpaper) {
        String assetPath = getAssetPath(position);
        Uri srcUri = null;
        if (assetPath != "")
        {
            srcUri = Uri.parse(assetPath);
        }
        if (srcUri != null) {
            String fileName = srcUri.getLastPathSegment();
            // The suffix starts at the last dot and includes it, so "rose.jpg" gives ".jpg".
            String suffix = fileName.substring(fileName.lastIndexOf("."));

            if (!asWallpaper) {
                if (fileName == null || "".equals(fileName)) {
                    fileName = "image";
                    suffix = ".jpg";
                }
            } else {
                if (fileName == null || "".equals(fileName)) {
                    fileName = "wallpaper";
                    suffix = ".jpg";
                } else {
                    suffix = fileName.substring(fileName.lastIndexOf("."));
                    fileName = "wallpaper";
                }
            }

            File picturesDirectory;

            // From API 8 the platform's public Pictures directory is used; older versions build
            // the same path by hand under external storage.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                picturesDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Rosas y flores hermosas");
            } else {
                picturesDirectory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Rosas y flores hermosas");
            }

            if (!picturesDirectory.exists()) {
                // Creates the whole folder chain when it is missing, before the unique-name search
                // probes files inside it.
                picturesDirectory.mkdirs();
            }

            Uri destUri = null;
            String uniqueDest = picturesDirectory.getAbsolutePath();

            if (uniqueDest != null) {
                uniqueDest = uniqueFileUri(uniqueDest, fileName, suffix);
            }

            File destFile = null;

            if (uniqueDest != null) {
                destUri = Uri.parse(uniqueDest);

                if (destUri != null) {
                    destFile = new File(destUri.getPath());
                }
            }

            if (destFile != null) {
                try {
                    // Any IOException from opening or copying the asset lands in the catch below
                    // and turns the result into null.
                    AssetFileDescriptor fd = getResources().getAssets().openFd(assetPath);

                    copyAsset(fd, destFile);

                    // Tells the media scanner about the new file so gallery apps list it without
                    // waiting for a full scan.
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, destUri));
                } catch (IOException e) {
                    e.printStackTrace();
                    destUri = null;
                }
            }

            // null is returned if the copy failed with an IOException, so callers never receive a
            // URI for a missing or partial file.
            return destUri;
        }

        return null;
    }

    /**
     * Looks up the MediaStore row whose DATA column equals the file's absolute path. An existing
     * row returns EXTERNAL_CONTENT_URI with its id appended. With no row, a new row holding only
     * DATA is inserted if the file exists; otherwise null is returned. The cursor is closed on
     * every branch.
     */
    private static Uri findOrInsertMediaUri(Context context, File file) {
        String path = file.getAbsolutePath();
        ContentResolver cr = context.getContentResolver();
        Cursor c = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.ImageColumns._ID},
                MediaStore.Images.ImageColumns.DATA + "=? ",
                new String[]{path}, null);

        if (c != null && c.moveToFirst()) {
            int imageId = c.getInt(c.getColumnIndex(MediaStore.Images.ImageColumns._ID));
            Uri imageUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(imageId));
            c.close();

            return imageUri;
        } else if (file.exists()) {
            if (c != null) {
                c.close();
            }
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.ImageColumns.DATA, path);
            return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } else {
            if (c != null) {
                c.close();
            }
            return null;
        }
    }

    private static String uniqueFileUri(String directory, String fileName, String suffix)
    {
        String uniqueUri;
        int version = 0;

        String uniqueName = fileName + suffix;

        File file = new File(directory, uniqueName);

        while (file.exists()) {
            version++;
            uniqueName = fileName + version + suffix;
            file = new File(directory, uniqueName);
        }

        uniqueUri = "file://" + directory + File.separator + uniqueName;
        return uniqueUri;
    }

    /**
     * Streams the asset into dest through an 8 KB buffer until read returns -1. Copy errors are
     * logged and rethrown. Both streams are closed in finally, and close errors are also rethrown,
     * so callers see any failure as an IOException.
     */
    private static void copyAsset(AssetFileDescriptor source, File dest) throws IOException
    {
        InputStream in = null;
        OutputStream out = null;

        try {
            byte[] buffer = new byte[8192];
            int bytesRead;

            in = new BufferedInputStream(source.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(dest));

            while ((bytesRead = in.read(buffer)) != -1) {
                out.write(buffer, 0, bytesRead);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e1) {
                e1.printStackTrace();
                throw e1;
            }
        }
    }

    /**
     * Maps a position to the full-size asset path from the photo_files array. An empty array entry
     * yields "", which every caller treats as "no image". The position must be inside the array.
     */
    private String getAssetPath(int position) {
        Resources r = getResources();
        String[] paths = r.getStringArray(R.array.Photogallery_1609875959_1eb9a37279_photo_files);
        String path = "";

        if (!"".equals(paths[position])) {
            path = "Photogallery_1609875959_1eb9a37279/gallery_3/" + paths[position];
        }

        return path;
    }

    private void setWallpaper(int position) {
        if (!wallpaperEnabled) {
            return;
        }

        // From API 9 (GINGERBREAD), or whenever PermissionHelper reports a permission requirement,
        // the chooser route in setAsImage is used; only older devices write the wallpaper directly
        // below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD
                || PermissionHelper.isPermissionRequired()) {
            setAsImage(position);

            return;
        }

        // Older devices: set the wallpaper directly from the asset
        String assetPath = getAssetPath(position);
        if (assetPath != "") {
            try {
                // Set before setStream so the WALLPAPER_CHANGED broadcast that follows the write
                // finds it true.
                wallpaperSetPending = true;

                try (InputStream stream = getResources().getAssets().open(assetPath)) {

                    WallpaperManager.getInstance(this).setStream(stream);
                }

                getActivityTitleForAnalytics();

            } catch (IOException e) {
                wallpaperSetPending = false;

                Toast.makeText(this, R.string.failed_to_set_wallpaper,
                        Toast.LENGTH_LONG).show();
            }
        }
    }

    private void setAsImage(int position) {
        if (!wallpaperEnabled) {
            return;
        }

        /**
         * Try to set as ... immediately
         */
        String assetPath = getAssetPath(position);
        if (assetPath == "") {
            return;
        }

        // wallpaperEnabled is always true at this point because of the early return, so the copy
        // is saved under the "wallpaper" base name.
        Uri imageUri = saveImage(position, wallpaperEnabled);
        if (imageUri == null) {
            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
            return;
        }

        Uri mediaUri = findOrInsertMediaUri(this, new File(imageUri.getPath()));

        if (mediaUri == null) {
            // No media store entry for the saved file
            return;
        }

        // ACTION_ATTACH_DATA is the platform "Set as" action. The type is also put in a "mimeType"
        // extra for handlers that read it from there, and the grant flags let the chosen app open
        // the content URI.
        Intent setAsIntent = new Intent(Intent.ACTION_ATTACH_DATA);
        setAsIntent.setDataAndType(mediaUri, "image/*");
        setAsIntent.putExtra("mimeType", "image/*");
        setAsIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION |
                Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

        setAsIntent = Intent.createChooser(setAsIntent,
                getString(R.string.set_as_chooser_title));
        // NEW_TASK is added to the chooser intent itself, so the chosen app starts in its own
        // task.
        setAsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        getActivityTitleForAnalytics();

        // If no app handles the chooser, a permission request is made when PermissionHelper allows
        // one. Otherwise the asset is streamed straight to WallpaperManager, with the same
        // pending-flag handling as setWallpaper.
        try {
            startActivity(setAsIntent);
        } catch (ActivityNotFoundException e) {
            // No activity can handle the intent, so fall back
            if (PermissionHelper.canRequestPermission()) {
                PermissionHelper.requestPermission(this);
            } else {
                // Set the wallpaper directly from the asset
                try {
                    if (assetPath != "") {
                        try {
                            wallpaperSetPending = true;

                            try (InputStream stream = getResources().getAssets().open(assetPath)) {

                                WallpaperManager.getInstance(this).setStream(stream);
                            }

                            getActivityTitleForAnalytics();

                        } catch (IOException e1) {
                            wallpaperSetPending = false;

                            Toast.makeText(this, R.string.failed_to_set_wallpaper,
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (NullPointerException e2) {
                }
            }
        }
    }

    /**
     * These two fields carry the wallpaper request across the asynchronous permission prompt;
     * onRequestPermissionsResult uses pendingItemPosition when request code 2 comes back.
     */
    int pendingRequestCode = 0;
    private int pendingItemPosition = 0;

    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        // The item id is the adapter position stored by onCreateContextMenu; -1 means the holder
        // had no position, and the item then goes to the superclass.
        int position = item.getItemId();
        Intent shareIntent = null;

        if (position != -1) {
            switch (item.getGroupId()) {
                case Menu.NONE + 1: // wallpaper
                    if (wallpaperEnabled) {
                        pendingRequestCode = 2;
                        pendingItemPosition = position;

                        // If write permission is already granted, the wallpaper is set at once.
                        // Otherwise an explanation dialog comes first when the system asks for
                        // one, and only its OK button sends the request. Both request paths use
                        // code 2, and cancelling does nothing.
                        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                                        PackageManager.PERMISSION_GRANTED) {
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                String message =
                                    getString(R.string.file_save_permission_request);
                                DialogInterface.OnClickListener dialogClickListener =
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                                ActivityCompat.requestPermissions(
                                                        Photogallery_1609875959_1eb9a37279.this,
                                                        new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                        pendingRequestCode);
                                            }
                                        }
                                };

                                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                                AlertDialog dialog = builder.
                                        setMessage(message).
                                        setPositiveButton(android.R.string.ok, dialogClickListener).
                                        setNegativeButton(android.R.string.cancel, dialogClickListener).
                                        create();

                                dialog.show();
                            } else {
                                ActivityCompat.requestPermissions(this,
                                        new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        pendingRequestCode);
                            }
                        } else {
                            setWallpaper(pendingItemPosition);
                        }
                    }
                    // The selection is consumed even when wallpapers are disabled, so it never
                    // falls through to the superclass.
                    return true;

                // Group 2 is accepted and consumed without any action.
                case Menu.NONE + 2: // Legacy
                    return true;

                case Menu.NONE + 3: // share
                    if (shareEnabled) {
                        if (shareEnabled) {
                            shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                            shareIntent.setType("image/jpeg");
                            String assetPath = getAssetPath(position);
                            if (assetPath != "")
                            {
                                // The share stream is a content URI under the FileAssetProvider
                                // authority with the asset path appended. The receiving app reads
                                // the image through it, so this path neither copies a file nor
                                // asks for storage permission.
                                shareIntent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev683420.app748765.provider.FileAssetProvider/" + assetPath));
                                shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
                            } else {
                                shareIntent = null;
                            }
                        }

                        if (shareIntent != null) {
                            startActivity(shareIntent);
                        }
                    }

                    return true;

                // Unknown groups fall through to the superclass handler.
                default:
                    break;
            }
        }

        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered here and unregistered in onDestroy. This pairing has to stay matched, because
        // unregistering a receiver that was never registered throws IllegalArgumentException.
        registerReceiver(wallpaperReceiver, filter);

        if (themeId == -1) {
            themeId = ThemeHelper.getThemeId(this);
        }

        setToolbarTitle(R.string.Photogallery_1609875959_1eb9a37279_activity_title);

        // Lookup the recyclerView in activity layout
        recyclerView = findViewById(R.id.recycler);

        if (recyclerView != null) {
            Display display = ((WindowManager) getSystemService(WINDOW_SERVICE))
                    .getDefaultDisplay();
            // Aims for about a third of the shorter screen side, then rounds the column count up
            // and shrinks the width so the columns fill the screen exactly. For 1000×1800:
            // min(333, 600) = 333, 1000/333 = 3, 3 < 3.003 so 4 columns, width 1000/4 = 250.
            columnWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            columns = display.getWidth() / columnWidth;
            if (columns < display.getWidth() / ((double) columnWidth)) {
                columns++;
            }
            columnWidth = display.getWidth() / columns;

        recyclerView.setHasFixedSize(true);
        adapter = new IndexAdapter(this, columnWidth, this);

            // layoutType is fixed at 1 by its field, so the grid branch is taken. A list would
            // reuse the same adapter and square thumbnails.
            switch (layoutType) {
                case 0: // list
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1: // grid
                    layoutManager = new GridLayoutManager(this, columns);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }

            // Attach the layout manager to the recycler view
            recyclerView.setLayoutManager(layoutManager);

            if (layoutType == 1) {
                // The 4 dp spacing decoration is added only in grid mode.
                float spacing = 4.0F; // Spacing in dp.
                GridSpacingDecoration itemDecoration = new GridSpacingDecoration(
                        this, spacing);
                recyclerView.addItemDecoration(itemDecoration);
            }

            recyclerView.setAdapter(adapter);
        }

        // Load ad
        AdLoader.loadAd(this, findViewById(R.id.contentAdLayout));
    }

    @Override
    protected String getActivityTitleForAnalytics()
    {
        return getString(R.string.Photogallery_1609875959_1eb9a37279_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics()
    {
        return "Photo Index";
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad()
    {
        super.onDelayedAdLoad();

        AdLoader.loadAd(this, findViewById(R.id.contentAdLayout));
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        // Removes the receiver registered in onCreate so the destroyed activity is no longer
        // notified.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2: {
                // An empty grantResults array means the request was interrupted; in that case, and
                // on denial, nothing happens. Other request codes go to the superclass.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setWallpaper(pendingItemPosition);
                }
                break;
            }

            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
     }

    @Override
    public void onStart()
    {
        super.onStart();
    }

    @Override
    public void onStop()
    {
        super.onStop();
    }

    @Override
    protected void setContentView()
    {
        // This layout has to provide R.id.recycler and R.id.contentAdLayout, which onCreate looks
        // up.
        setContentView(R.layout.photo_index_main);
    }

    /**
     * columnWidth and columns are computed in onCreate before the adapter and grid manager are
     * built from them. layoutType selects the list (0) or grid (1) manager.
     */
    private int columnWidth=0;
    private int columns=0;
    // 0 = list, 1 = grid
    private int layoutType = 1;
    private int lastPosition = -1;
}
