/*
 * Shows a grid of photo thumbnails read from an app asset folder, opens a detail screen when one
 * is tapped, and offers a long-press menu to set a photo as wallpaper or share it. PhotoAdapter
 * reads file names from a string array and loads each thumbnail through the shared ImageCache.
 * Taps return through OnPhotoClickListener, and menu choices arrive in onContextItemSelected with
 * the photo position carried as the menu item id. Setting a wallpaper needs storage permission, so
 * the chosen position is kept in pendingItemId until onRequestPermissionsResult can resume. The
 * asset is then either copied into the public Pictures folder, registered with MediaStore and
 * handed to a "set as" chooser, or written directly through WallpaperManager.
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

public class Photogallery_1609881245_a73f86ff79 extends MivorioActivity implements OnPhotoClickListener
{
	/**
	 * Static because the static nested PhotoViewHolder reads these flags to decide which
	 * context-menu entries exist. wallpaperAllowed is fixed once, when the class loads, from
	 * FeatureFlags.
	 */
	private static boolean wallpaperAllowed = !FeatureFlags.isWallpaperDisabled();
	private static boolean shareAllowed = true;

	private static ParentNavigator parentHelper = new ParentNavigator();

	protected RecyclerView recyclerView;
	protected RecyclerView.LayoutManager layoutManager;
	PhotoAdapter adapter;
	int themeId = -1;
	/**
	 * Set to 2 by the wallpaper menu branch and used as the request code from the rationale
	 * dialog. onRequestPermissionsResult acts only on code 2.
	 */
	int permissionRequestCode;

	/**
	 * Photo position remembered across the asynchronous permission request, so the grant callback
	 * knows which photo to apply.
	 */
	private int pendingItemId;
	private int lastPosition = -1;
	
	/**
	 * Raised just before a direct WallpaperManager write, and cleared either on failure or by
	 * WallpaperReceiver once it has shown the success toast.
	 */
	private boolean wallpaperPending = false;
	private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

	/**
	 * thumbWidth and columnCount are both computed in onCreate from the display size. layoutMode 1
	 * selects the grid, and any other value selects a vertical list.
	 */
	private int thumbWidth = 0;
	private int columnCount = 0;
	private int layoutMode = 1;

	public static final class PhotoAdapter extends RecyclerView.Adapter {
		private final LayoutInflater inflater;
		private ImageCache imageCache = null;
		/**
		 * Thumbnails come from this array, while getPhotoPath resolves tapped or menu positions
		 * against the photo_files array.
		 */
		int photoArrayId = R.array.Photogallery_1609881245_a73f86ff79_photo_index_files;
		String[] photoFiles;
		Resources resources;
		private int thumbSize;
		private OnPhotoClickListener clickListener;

		public PhotoAdapter(Context context, int expectedThumbSize, OnPhotoClickListener listener){
			inflater = LayoutInflater.from(context);
			imageCache = ImageCache.getInstance(context);
			resources = context.getResources();
			photoFiles = resources.getStringArray(photoArrayId);
			thumbSize = expectedThumbSize;
			clickListener = listener;
		}

		@Override
		public final int getItemCount() {
			return photoFiles.length;
		}

		@Override
		public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			PhotoViewHolder viewHolder = (PhotoViewHolder) holder;
			if(viewHolder != null && viewHolder.thumbnail != null){
				// Path is relative to the assets root and uses the same folder prefix as
				// getPhotoPath.
				final String path = "Photogallery_1609881245_a73f86ff79/gallery_4/" + photoFiles[position];
				ImageLoadCallback callback = new ImageLoadCallback(viewHolder.thumbnail, path);
				viewHolder.thumbnail.setTag(path); //Tag the view with the path being loaded
				// A non-null result is applied at once. Otherwise the view keeps its tag and the
				// callback receives the image later.
				BitmapDrawable d = imageCache.loadDrawable(path, callback);
				if(d != null){
					viewHolder.thumbnail.setImageDrawable(d);
					viewHolder.thumbnail.setTag(null); //The cached drawable was set directly, so the tag is cleared
				}
			}
		}

		public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
			ImageView thumbnail = null;
			private OnPhotoClickListener listener;

			/**
			 * Every holder takes clicks. The context-menu listener is attached only when at least
			 * one menu action is enabled, so a menu is never built with a header and no entries.
			 */
			public PhotoViewHolder(View view, int thumbSize, OnPhotoClickListener callback) {
				super(view);
				listener = callback;
				view.setOnClickListener(this);

				if (wallpaperAllowed || shareAllowed) {
					view.setOnCreateContextMenuListener(this);
				}
				
				thumbnail = view.findViewById(R.id.thumbnail);
				if(thumbnail != null){
					//Fix the size of the thumbnails
					LinearLayout.LayoutParams lParam = new LinearLayout.LayoutParams(thumbSize, thumbSize);
					// Forces a square thumbSize by thumbSize image, so the grid cells match the
					// width computed in onCreate.
					thumbnail.setLayoutParams(lParam);
				}
			}

			@Override
			public final void onClick(View view) {
				if(listener != null){
					// May be RecyclerView.NO_POSITION (-1) while the holder is being removed. It
					// is passed on unchecked.
					int pos = getAdapterPosition();
					listener.onPhotoClick(pos);
				}
			}

			@Override
			public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
				int pos = getAdapterPosition();
				menu.setHeaderTitle(R.string.photo_context_menu_title);
				if (wallpaperAllowed) {
					// The menu item id is the adapter position. onContextItemSelected reads it
					// back with getItemId and picks the action from the group id.
					menu.add(Photogallery_1609881245_a73f86ff79.MENU_GROUP_WALLPAPER, pos, 0, R.string.photo_context_menu_wallpaper);
				}
				if (shareAllowed) {
					menu.add(Photogallery_1609881245_a73f86ff79.MENU_GROUP_SHARE, pos, 0, R.string.photo_context_menu_share);
				}
			}
		}

		@Override
		public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			// create a new view
			View v = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.index_grid_entry, parent, false);
			return new PhotoViewHolder(v, thumbSize, clickListener);
		}
	}

	private Uri copyAssetToPictures(int itemId, boolean forWallpaper){
		// copy the file to the Picture location
		String path = getPhotoPath(itemId);
		Uri fromUri = null;

		if (path != "") {
			fromUri = Uri.parse(path);

			if (fromUri != null) {
				String uniqueFilename = fromUri.getLastPathSegment();
				// The extension includes its dot: "rose.jpg" gives ".jpg".
				String uniqueExt = uniqueFilename.substring(uniqueFilename.lastIndexOf("."));
				if (forWallpaper) {
					if (uniqueFilename != null && !"".equals(uniqueFilename)) {
						uniqueFilename = "wallpaper";
					} else {
						uniqueFilename = "wallpaper";
						uniqueExt = ".jpg";
					}
				} else if (uniqueFilename == null || "".equals(uniqueFilename)) {
					uniqueFilename = "image";
					uniqueExt = ".jpg";
				}

				String parentDirName = "";

				// The public Pictures directory API exists from Froyo. Older devices build the
				// same path by hand under external storage.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					parentDirName = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + File.separator;
				} else {
					parentDirName = Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator;
				}
				parentDirName += "Rosas y flores hermosas";

				File parentDir = new File(parentDirName);
				if (!parentDir.exists()) {
					// The album subfolder is created on first use. Later copies land beside
					// earlier ones.
					parentDir.mkdirs();
				}

				String toPath = uniqueFilePath(parentDir.getAbsolutePath(), uniqueFilename, uniqueExt);
				File toFile = null;
				Uri toUri = null;
				if(toPath != null){
					toUri = Uri.parse(toPath);
					if(toUri != null){
						toFile = new File(toUri.getPath());
					}
				}

				if (toFile != null) {
					try {
						// AssetManager.openFd works only for assets stored uncompressed. Its
						// FileNotFoundException is an IOException, so that case also ends with a
						// null result.
						AssetFileDescriptor src = getResources().getAssets().openFd(path);
						copyStream(src, toFile);

						//Notify the system that we have a new file that needs to be scanned
						Intent m = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, toUri);
						// Asks the media scanner to index the new file so other apps can see it.
						sendBroadcast(m);
					} catch (IOException e) {
						e.printStackTrace();
						toUri = null;
					}
				}

				// The caller gets the destination Uri, not the asset Uri. It stays null when no
				// destination could be made, and is null when the copy throws.
				fromUri = toUri;
			}
		}
		
		return fromUri;
	}

	/**
	 * Looks up the MediaStore image row whose DATA column equals the file's absolute path and
	 * returns its content Uri. If there is no row but the file exists, it inserts one and returns
	 * the new Uri. Otherwise it returns null. The cursor is closed on each branch.
	 */
	private static Uri findOrInsertMediaUri(Context context, File file){
		final String fPath = file.getAbsolutePath();
		Cursor cursor = context.getContentResolver().query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.Media._ID },
				MediaStore.Images.Media.DATA + "=? ",
				new String[] { fPath }, null);

		if (cursor != null && cursor.moveToFirst()) {
			int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
			Uri uri_target = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Integer.toString(id));
			cursor.close();
			return uri_target;
		}else if (file.exists()) {
			if (cursor != null) {
				cursor.close();
			}
			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.Media.DATA, fPath);
			return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		}

		if (cursor != null) {
			cursor.close();
		}
		return null;
	}

	/**
	 * Copies the asset's bytes to the file in 8 KB chunks. A failure is printed and rethrown to
	 * the caller, and both streams are closed in finally whether or not the copy succeeded.
	 */
	private static void copyStream(AssetFileDescriptor from, File to) throws IOException {
		InputStream in = null;
		OutputStream out = null;
		try {
			final int BUFFER_SIZE = 8 * 1024;
			byte[] buffer = new byte[BUFFER_SIZE];
			in = new BufferedInputStream(from.createInputStream());
			out = new BufferedOutputStream(new FileOutputStream(to));

			int len=0;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
		}catch (IOException e){
			e.printStackTrace();
			throw e;
		}finally{
			try{
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			}catch(IOException ioe){
				ioe.printStackTrace();
				throw ioe;
			}
		}
	}

	private static String uniqueFilePath(String toPath, String uniqueFilename, String uniqueExt){
		String fullPath = uniqueFilename + uniqueExt;
		File f = new File(toPath, fullPath);
		int i = 0;

		while (f.exists()) {
			i++;
			fullPath = uniqueFilename + i + uniqueExt;
			f = new File(toPath, fullPath);
		}

		return "file://" + toPath + File.separator + fullPath;
	}

	/**
	 * Returns the asset-relative path for a position, or "" when that array entry is empty.
	 * Callers treat "" as "no photo". itemId must be a valid index into photo_files.
	 */
	private String getPhotoPath(int itemId){
		String path = "";
		String[] photoFiles = getResources().getStringArray(R.array.Photogallery_1609881245_a73f86ff79_photo_files);
		String selected = photoFiles[itemId];
		if (!"".equals(selected)) {
			path = "Photogallery_1609881245_a73f86ff79/gallery_4/" + selected;
		}

		return path;
	}

	/**
	 * On Gingerbread and later, or whenever PermissionHelper reports a permission requirement, the
	 * work goes through the chooser. Otherwise the asset stream is written straight into
	 * WallpaperManager.
	 */
	private void setAsWallpaper(int itemId){
		//If wallpaper is disabled, don't do anything
		if (!wallpaperAllowed) return;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || PermissionHelper.isPermissionRequired()) {
			setWallpaperViaChooser(itemId);
		} else {
			String path = getPhotoPath(itemId);
			if (path != "") {
				try {
					// Raised before writing so that the ACTION_WALLPAPER_CHANGED broadcast
					// triggered by setStream produces the success toast.
					wallpaperPending = true;
					try (InputStream in = getResources().getAssets().open(path)) {
						WallpaperManager.getInstance(Photogallery_1609881245_a73f86ff79.this).setStream(in);
					}
					getActivityTitleForAnalytics();
				}catch(IOException e){
					wallpaperPending = false;
					Toast.makeText(Photogallery_1609881245_a73f86ff79.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
				}
			}
		}
	}

	/**
	 * Copies the asset to Pictures, finds or creates its MediaStore Uri, and offers it through an
	 * ACTION_ATTACH_DATA chooser. A failed copy shows the failure toast and stops. If no activity
	 * can take the chooser, it either requests permission through PermissionHelper or sets the
	 * wallpaper directly.
	 */
	private void setWallpaperViaChooser(int itemId){
		//If wallpaper is disabled, don't do anything
		if (!wallpaperAllowed) return;

		Intent intent = null;

		String path = getPhotoPath(itemId);
		if (path != "") {
			Uri picture = copyAssetToPictures(itemId, wallpaperAllowed);
			// copyAssetToPictures returns null when the copy failed.
			if (picture == null) {
				Toast.makeText(Photogallery_1609881245_a73f86ff79.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
				return;
			}
			Uri target = findOrInsertMediaUri(Photogallery_1609881245_a73f86ff79.this, new File(picture.getPath()));
			if(target != null){
				intent = new Intent(Intent.ACTION_ATTACH_DATA);
				intent.setDataAndType(target, "image/*");
				intent.putExtra("mimeType", "image/*");
				// Lets the app picked from the chooser open the MediaStore content Uri.
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

				String chooserTitle = getString(R.string.set_as_chooser_title);
				Intent chooserIntent = Intent.createChooser(intent, chooserTitle);
				chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				getActivityTitleForAnalytics();
				try {
					startActivity(chooserIntent);
				}catch(ActivityNotFoundException anfe){
					//Fall through to doing it programmatically
					if (PermissionHelper.canRequestPermission()) {
						PermissionHelper.requestPermission(Photogallery_1609881245_a73f86ff79.this);
					}else {
						try {
							if (path != "") {
								try {
									wallpaperPending = true;
									try (InputStream imgIs = getResources().getAssets().open(path)) {
										WallpaperManager.getInstance(Photogallery_1609881245_a73f86ff79.this).setStream(imgIs);
									}
									getActivityTitleForAnalytics();
								}catch(IOException e){
									wallpaperPending = false;
									Toast.makeText(Photogallery_1609881245_a73f86ff79.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
								}
							}
						}catch(NullPointerException npe){
							//Ignore this
						}
					}
				}
			}
		}
	}

	/**
	 * Menu group ids shared with PhotoViewHolder. The view holder never adds the chooser group,
	 * and selecting it only returns true.
	 */
	public static final int MENU_GROUP_WALLPAPER = 1;
	public static final int MENU_GROUP_WALLPAPER_CHOOSER = 2;
	public static final int MENU_GROUP_SHARE = 3;

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		// An item id of -1 corresponds to RecyclerView.NO_POSITION, so such items fall through to
		// the superclass.
		if(itemId != -1) { //Check to make sure we are processing *our* menu responses
			Intent intent = null;
			switch(item.getGroupId()){
				case MENU_GROUP_WALLPAPER: {
					if (!wallpaperAllowed) return true;
					// The value 2 must match the case handled in onRequestPermissionsResult.
					permissionRequestCode = 2;
					// Saved because the grant arrives later, in a separate callback.
					pendingItemId = itemId;
					if (ContextCompat.checkSelfPermission(Photogallery_1609881245_a73f86ff79.this,
							Manifest.permission.WRITE_EXTERNAL_STORAGE)
							!= PackageManager.PERMISSION_GRANTED) {

						// Should we show an explanation?
						if (ActivityCompat.shouldShowRequestPermissionRationale(Photogallery_1609881245_a73f86ff79.this,
								Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
							// Show an explanation to the user; the permission is requested
							// again once the user accepts it.
							DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									if(which == DialogInterface.BUTTON_POSITIVE) {
										ActivityCompat.requestPermissions(Photogallery_1609881245_a73f86ff79.this,
												new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
												permissionRequestCode);
									}
								}
							};

							String message = getString(R.string.file_save_permission_request);
							android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(Photogallery_1609881245_a73f86ff79.this)
									.setMessage(message)
									.setPositiveButton(android.R.string.ok, listener)
									.setNegativeButton(android.R.string.cancel, listener);
							builder.create().show();
						} else {
							// No explanation needed, we can request the permission.
							ActivityCompat.requestPermissions(Photogallery_1609881245_a73f86ff79.this,
									new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
									2);
						}
					} else {
						// Permission is already held, so the wallpaper is applied immediately.
						setAsWallpaper(pendingItemId);
					}
					return true;
				}
				case MENU_GROUP_WALLPAPER_CHOOSER:{
					return true;
				}
				case MENU_GROUP_SHARE: {
					if (!shareAllowed) return true;

					if (shareAllowed) {
						intent = new Intent(Intent.ACTION_SEND);
						intent.setType("image/jpeg");

						String path = getPhotoPath(itemId);
						if (path != "") {
							// Points at the asset path under the app's FileAssetProvider
							// authority. Unlike the wallpaper flow, nothing is copied to storage
							// before sharing.
							Uri uri = Uri.parse("content://com.mivorio.dev683420.app748765.provider.FileAssetProvider/" + path);
							intent.putExtra(Intent.EXTRA_STREAM, uri);
							String chooserTitle = getString(R.string.share_using);
							intent = Intent.createChooser(intent, chooserTitle);
						}else{
							intent = null;
						}
					}

					if (intent != null) {
						startActivity(intent);
					}
					return true;
				}
				default:
					break;
			}
		}

		return super.onContextItemSelected(item);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
										   String permissions[], int[] grantResults) {
		// Both permission requests in this class use code 2, so every other code goes to the
		// superclass.
		switch (requestCode) {
			case 2: {
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					// Resumes with the position saved before the request. A denial or a cancelled
					// request (empty results) does nothing.
					setAsWallpaper(pendingItemId);
				}
				return;
			}
			default: {
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			}
		}
	}

	@Override
	protected void setContentView(){
		setContentView(R.layout.photo_index_main);
	}

	@Override
	public final void onPhotoClick(int position) {
		try {
			// The detail activity is resolved by name at run time. If the class is absent, the tap
			// is ignored.
			Class<?> contentActivity = Class.forName("com.mivorio.dev683420.app748765.Photogallery_1609881245_a73f86ff79_Content");
			Intent intent = new Intent(Photogallery_1609881245_a73f86ff79.this, contentActivity);
			// CLEAR_TOP reuses an existing detail activity in the task instead of stacking a new
			// one. The position travels as "index_position".
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("index_position", position);
			ActivityLauncher.launch(Photogallery_1609881245_a73f86ff79.this, intent);
		} catch (ClassNotFoundException e) {

		}
	}

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Photogallery_1609881245_a73f86ff79_activity_title);
	}

	@Override
	protected boolean isParentReachable() {
		return parentHelper.isReachable(this, "material");
	}

	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}

	/**
	 * ACTION_WALLPAPER_CHANGED fires for any wallpaper change. The flag limits the toast to
	 * changes made while a direct write from this screen is pending.
	 */
	final class WallpaperReceiver extends BroadcastReceiver {
		@Override
		public final void onReceive(Context context, Intent intent) {
			if(wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		registerReceiver(wallpaperReceiver, filter);

		// The theme id is computed only once per instance, while it still holds its initial -1.
		if (themeId == -1) {
			themeId = ThemeHelper.getThemeId(this);
		}

		setToolbarTitle(R.string.Photogallery_1609881245_a73f86ff79_activity_title);

		//Inflate the index rows based on device size
		recyclerView = findViewById(R.id.recycler);
		if (recyclerView != null) {
			Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			// Columns are rounded up so they fill the width exactly. For 1080 by 1920, the start
			// is min(360, 640) = 360, giving 3 columns of 360. For 1000 by 1920, the start is 333,
			// and 1000/333 = 3 is less than 3.003, so there are 4 columns and thumbWidth = 250.
			thumbWidth = Math.min(display.getWidth()/3, display.getHeight()/3);
			columnCount = display.getWidth() / thumbWidth;
			if(columnCount < (double)display.getWidth() / (double)thumbWidth){
				columnCount++;
			}
			thumbWidth = display.getWidth() / columnCount;

			// use this setting to improve performance if you know that changes
			// in content do not change the layout size of the RecyclerView
			recyclerView.setHasFixedSize(true);
			switch (layoutMode){
				case 0: {
					layoutManager = new LinearLayoutManager(this);
					break;
				}
				case 1: {
					layoutManager = new GridLayoutManager(this, columnCount);
					break;
				}
				default: {
					layoutManager = new LinearLayoutManager(this);
					break;
				}
			}
			recyclerView.setLayoutManager(layoutManager);
			adapter = new PhotoAdapter(this, thumbWidth, this);
			if(layoutMode == 1) {
				// Spacing is added only in grid mode, where the column layout uses it.
				recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4f));
			}
			recyclerView.setAdapter(adapter);
		}

		//Create the ad bar in our custom content area
		LinearLayout adContentLayout = findViewById(R.id.contentAdLayout);
		// The ad is also reloaded into the same layout by onDelayedAdLoad.
		AdLoader.loadAd(this, adContentLayout);
	}

	@Override
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();

		//Create the ad bar in our custom content area
		LinearLayout adContentLayout = findViewById(R.id.contentAdLayout);
		AdLoader.loadAd(this, adContentLayout);
	}

	@Override
	public void onStart() {
		super.onStart();
	};

	@Override
	public void onResume() {
		super.onResume();
	};

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// Pairs with the registration in onCreate. Without it the activity would leak its
		// receiver.
		unregisterReceiver(wallpaperReceiver);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected boolean getHandleCustomWindowColor()
	{
		return false;
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		// Fixed analytics label for this screen type, reported alongside the title from
		// getActivityTitleForAnalytics.
		return "Photo Index";
	}

	@Override
	protected boolean isDetailActivity() {
		return false;
	}

	@Override
	public String[] getParentClassNamesArray(){
		// Candidate parent activity names come from a resource array rather than from code.
		return getResources().getStringArray(R.array.activity_000_classes);
	}
}
