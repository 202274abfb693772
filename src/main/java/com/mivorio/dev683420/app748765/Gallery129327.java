/*
 * Shows the bundled asset photos as a grid of square thumbnails and lets the user open, share or
 * set each one as wallpaper. A tap opens a detail screen chosen by class name, and a long press
 * opens a context menu whose item id is the adapter position and whose group picks the action (1
 * wallpaper, 3 share). Setting a wallpaper may first need the storage permission, so the chosen
 * position is kept in pendingItemId until onRequestPermissionsResult can resume. The wallpaper is
 * then either streamed into WallpaperManager or copied into the public Pictures folder, registered
 * in MediaStore and offered through an ACTION_ATTACH_DATA chooser. wallpaperPending links the
 * direct path to WallpaperResultReceiver, which shows the success toast.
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

public class Gallery129327 extends MivorioActivity implements OnPhotoClickListener {

	/**
	 * Read once when the class loads, and also read by the static view holder to decide which
	 * context menu entries exist.
	 */
	private static boolean wallpaperSupported = !FeatureFlags.isWallpaperDisabled();
	private static boolean shareSupported = true;

	/**
	 * -1 means not yet resolved, so onCreate fills it from ThemeHelper only once.
	 */
	int themeId = -1;

	// Requests
	int permissionRequestCode;

	// Adapter and Recyclerview
	PhotoAdapter adapter;
	protected RecyclerView recyclerView;
	protected RecyclerView.LayoutManager layoutManager;

	// layout
	private int columnWidth = 0;
	private int spanCount = 0;
	/**
	 * 1 selects the grid with spacing decoration; 0 or any other value gives a single-column list.
	 */
	private int layoutMode = 1;

	// Navigation Helper
	private static ParentNavigator navigationHelper = new ParentNavigator();

	//Wallpaper
	private int lastIndex = -1;
	/**
	 * Adapter position of the photo picked for wallpaper, kept across the asynchronous permission
	 * request.
	 */
	private int pendingItemId;
	/**
	 * Set just before a direct setStream call and cleared on failure or when the wallpaper-changed
	 * broadcast arrives, so only wallpapers set here produce the success toast.
	 */
	private boolean wallpaperPending = false;
	/**
	 * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired.
	 */
	private final BroadcastReceiver wallpaperReceiver = new WallpaperResultReceiver();

	@Override
	protected void setContentView() {
		setContentView(R.layout.photo_index_main);
	}

	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//register Wallpaper Receiver (will need to unregister at destructor)
		IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		// Any wallpaper change fires this broadcast, but the receiver acts only while
		// wallpaperPending is true.
		registerReceiver(wallpaperReceiver, filter);

		// The check keeps a themeId already set before onCreate from being replaced.
		if (themeId == -1) {
			themeId = ThemeHelper.getThemeId(this);
		}

		// Set toolbar title
		setToolbarTitle(R.string.Gallery129327_activity_title);

		// initialize recyclerview
		recyclerView = findViewById(R.id.recycler);
		if (recyclerView != null) {
			Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			// The column width starts as a third of the shorter screen side, so the same base size
			// is used in both orientations.
			columnWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);
			spanCount = display.getWidth() / columnWidth;
			// Rounds the column count up when the width is not an exact multiple; on a 1920x1080
			// screen columnWidth is 360, 1920/360 gives 5, 5 is less than 5.33 so spanCount
			// becomes 6.
			if (spanCount < ((double) display.getWidth() / columnWidth)) {
				spanCount++;
			}
			// Recomputes the width so the columns fill the screen exactly: 1920/6 gives 320, while
			// a 1080x1920 screen keeps 3 columns of 360.
			columnWidth = (display.getWidth() / spanCount);

			recyclerView.setHasFixedSize(true);

			// layoutManager
			switch (layoutMode) {
				case 0:
					layoutManager = new LinearLayoutManager(this);
					break;
				// The grid column count is the spanCount computed above, and the adapter sizes
				// each thumbnail to columnWidth to match.
				case 1:
					layoutManager = new GridLayoutManager(this, spanCount);
					break;
				default:
					layoutManager = new LinearLayoutManager(this);
					break;
			}
			recyclerView.setLayoutManager(layoutManager);
			// adapter
			adapter = new PhotoAdapter(this, columnWidth, this);

			// only add decorations for grid layout
			if (layoutMode == 1) {
				// Spacing is applied only in grid mode; the list layout gets no decoration.
				int spacingSize = 4;
				final GridSpacingDecoration spacingItemDecoration = new GridSpacingDecoration(this, spacingSize);
				recyclerView.addItemDecoration(spacingItemDecoration);

			}

			recyclerView.setAdapter(adapter);
		}

		// Background ad check
		LinearLayout backgroundAdLayout = findViewById(R.id.contentAdLayout);
		// Also called again from onDelayedAdLoad with the same layout.
		AdLoader.loadAd(this, backgroundAdLayout);

	}

	//helper functions for wallpaper and sharing


	private Uri copyImageToPictures(int itemPosition, boolean forWallpaper) {
		//Gathre directory and filename information
		String srcPath = getPhotoPath(itemPosition);
		String destPath = "";
		// An empty source path means the photo array entry was empty, and the method then returns
		// null.
		if (srcPath!=""){
		Uri srcUri = Uri.parse(srcPath);
		Uri destUri = null;
		File destFile = null;

		if (srcUri!=null) {
			//get filename from Uri and split name and extansion
			String name = srcUri.getLastPathSegment();
			String extansion = name.substring(name.lastIndexOf("."));

			// For wallpaper copies the base name becomes "wallpaper" and only the asset's
			// extension is kept, so "rose.png" is written as wallpaper.png, or wallpaper1.png if
			// that exists.
			if(forWallpaper){
				//change filename for wallpaper File
				if (name == null || "".equals(name)) {
					name = "wallpaper";
					extansion = ".jpg";    //all images are jpeg by default.... Use File name if possible
				} else {
					extansion = name.substring(name.lastIndexOf("."));
					name = "wallpaper";
				}
			}else{
				//generate filename for new file
				if (name == null || "".equals(name)) {
					name = "image";    //all images are jpeg by default.... Use File name if possible
					extansion = ".jpg";
				}
			}


			//Check SDK version and use appropriate method to get root directory
			File exportDirectory;
			// The public Pictures directory API is used from FROYO on; older devices build the
			// same Pictures subfolder path under external storage by hand.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
				File directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
				exportDirectory = new File(directory, File.separator + "Rosas y flores hermosas");
			} else {
				File directory = Environment.getExternalStorageDirectory();
				exportDirectory = new File(directory + File.separator + "Pictures" + File.separator + "Rosas y flores hermosas"); // Fall back directory
			}
			// Create directory if it doesn't exist
			if (!exportDirectory.exists())
				exportDirectory.mkdirs();

			//generate new filename so with existing
			destPath = exportDirectory.getAbsolutePath();
			if (destPath != null) {
				destPath = Gallery129327.uniqueFilePath(destPath, name, extansion);
			}

			//Stores file and Uri information into variables for further use
			if (destPath != null) {
				destUri = Uri.parse(destPath);
				if (destUri != null) {
					destFile = new File(destUri.getPath());
				}
			}
		}
		//Copy Files to the calculated path
		if (destFile != null) {
			try {
				// srcPath is an asset-relative path, so the copy reads from the APK assets rather
				// than from storage.
				AssetFileDescriptor file = getResources().getAssets().openFd(srcPath);
				copyAsset(file, destFile);
				// The media scanner broadcast asks the system to index the new file so galleries
				// can see it.
				Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, destUri);
				sendBroadcast(intent);
			} catch (IOException e) {
				//Output stack trace, but we need to do something useful here
				e.printStackTrace();
				destUri = null;
			}

		}
		// Returns null when the copy threw, so callers never receive a Uri for a file that was not
		// written.
		return destUri;
	}
		// Reached when getPhotoPath returned an empty path.
		return null;
	}


	private static Uri findOrInsertMediaUri(Context context, File newFile) {
		//calculate New absolute filepath, and query MediaStore with it.
		String newPath = newFile.getAbsolutePath();
		// The selection matches the exact absolute path, so a file copied under a new unique name
		// always gets its own row.
		Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.ImageColumns._ID}, MediaStore.Images.ImageColumns.DATA + "=? ", new String[]{newPath}, null);
		if (cursor != null && cursor.moveToFirst()) {
			//If File exist it return Uri from it
			int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
			// The row id is appended to the images collection URI to form the item URI.
			Uri newUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
			cursor.close();
			return newUri;
		} else {
			if (cursor != null) {
				cursor.close();
			}
			//If file don't exist it insert the new File path into MediaStore and returns Uri
			if (newFile.exists()) {
				// Only the DATA path is stored; no other columns are given for the new row.
				ContentValues values = new ContentValues();
				values.put(MediaStore.Images.Media.DATA, newPath);
				Uri newUri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
				return newUri;
			}
			else {
				return null;
			}
		}
	}

	private static String uniqueFilePath(String directory, String name, String extension) {
		int counter = 0;
		String fileName = name + extension;
		File newFile = new File(directory, fileName);
		while (newFile.exists()) {
			counter++;
			fileName = name + counter + extension;
			newFile = new File(directory, fileName);
		}
		// The existence checks and the file write happen at different times, so the name is only
		// known to be free when checked.
		String uri = "file://" + directory + File.separator + fileName;
		return uri;
	}

	/**
	 * Copies the asset's bytes to destFile and closes both streams in the finally block; any
	 * IOException is logged and rethrown to the caller.
	 */
	private static void copyAsset(final AssetFileDescriptor assetFileDescriptor, final File destFile) throws IOException {
		BufferedInputStream in = null;
		BufferedOutputStream out = null;
		try {
			// 8192-byte chunks; read returns -1 at the end of the asset, which ends the loop.
			byte[] buf = new byte[8192];
			in = new BufferedInputStream(assetFileDescriptor.createInputStream());
			out = new BufferedOutputStream(new FileOutputStream(destFile));
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
		} catch (IOException e) {
			//Output stack trace, but we need to do something useful here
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
			} catch (IOException e) {
				//Output stack trace, but we need to do something useful here
				e.printStackTrace();
				throw e;
			}
		}

	}


	/**
	 * Maps a grid position to an asset path under the gallery folder, or "" when the array entry
	 * is empty; callers test for "" before using the result.
	 */
	private String getPhotoPath(int position) {
		String photoPath = "";
		String[] photoPaths = getResources().getStringArray(R.array.Gallery129327_photo_files);
		// Positions come from the grid, which is built from a different array, so the two arrays
		// must match in order and length.
		if (!"".equals(photoPaths[position])){
			photoPath = "Gallery129327/gallery_0/"  + photoPaths[position] ;
		}
		return photoPath;
	}


	/**
	 * Does nothing when getShareIntent returns null, which happens for an empty photo entry.
	 */
	private void shareImage(int itemPosition) {
		Intent intent = Gallery129327.getShareIntent(this, itemPosition);
		if (intent != null) {
			startActivity(intent);
		}
	}

	/**
	 * Builds an image/jpeg ACTION_SEND chooser whose stream is a content URI to the app's asset
	 * provider with the asset path appended, so the file is served straight from the assets
	 * without a copy.
	 */
	private static Intent getShareIntent(Context context, int itemPosition) {
		boolean shareSupported = true;
		Intent intent = null;
		if (shareSupported) {
			intent = new Intent(android.content.Intent.ACTION_SEND);
			intent.setType("image/jpeg");
			String path = getPhotoPath(itemPosition,context);
			if (path!=""){
				intent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev683420.app748765.provider.FileAssetProvider/"+path));
				intent = Intent.createChooser(intent, context.getString(R.string.share_using));
			} else {
				intent = null;
			}
		}
		return intent;
	}

	/**
	 * Static twin of getPhotoPath for callers with only a Context; it builds the same path, so the
	 * two must be changed together.
	 */
	private static String getPhotoPath(int position, Context context) {
		String photoPath = "";
		String[] photoPaths = context.getResources().getStringArray(R.array.Gallery129327_photo_files);
		if (!"".equals(photoPaths[position])){
			photoPath = "Gallery129327/gallery_0/" + photoPaths[position] ;
		}
		return photoPath;
	}

	/**
	 * Does nothing when wallpaper support is off or, on the direct path, when the photo path is
	 * empty.
	 */
	private void setAsWallpaper(int itemPosition) {
			if (wallpaperSupported) {
			// Set the wallpaper directly on pre-Gingerbread devices, use an intent otherwise
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || PermissionHelper.isPermissionRequired()) {
				setWallpaperFromIntent(itemPosition);
			} else {
				//Stream is set directly as wallpaper.

				String path = getPhotoPath(itemPosition);
				if (path != "") {
					try {
						// Set before the stream is applied so that the wallpaper-changed
						// broadcast, which may arrive during setStream, finds the flag set.
						wallpaperPending = true;
						try (InputStream s = getResources().getAssets().open(path)) {
							WallpaperManager.getInstance(this).setStream(s);
						}

						getActivityTitleForAnalytics();
					} catch (IOException e) {
						wallpaperPending = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			}
		}
	}

	/**
	 * Copies the asset to public storage, registers it in MediaStore and lets the user pick an app
	 * through the ACTION_ATTACH_DATA chooser; on failure it shows a toast or falls back.
	 */
	private void setWallpaperFromIntent(int itemPosition) {
		if (wallpaperSupported) {
			String path = getPhotoPath(itemPosition);
			if (path != "") {
				// wallpaperSupported is true inside this branch, so the copy is always named as a
				// wallpaper file.
				Uri uri = copyImageToPictures(itemPosition, wallpaperSupported);
				if (uri == null) {
					Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					return;
				}
				// The chooser needs a content URI that other apps can read, so the file path is
				// turned into a MediaStore URI.
				Uri exportUri = Gallery129327.findOrInsertMediaUri(this, new File(uri.getPath()));
				if (exportUri != null) {
					Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
					intent.setDataAndType(exportUri, "image/*");
					intent.putExtra("mimeType", "image/*");
					// Read and write grants let the receiving app open the MediaStore item.
					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

					// The new-task flag is added to the chooser, not to the inner intent, because
					// the chooser is the activity started here.
					Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
					// When activity from outside of activity, force new task
					chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

					getActivityTitleForAnalytics();

					try {
						startActivity(chooser);
					} catch (ActivityNotFoundException err) {
						// With no app to handle the intent, the code asks for the permission if it
						// can, and otherwise streams the asset into WallpaperManager as the direct
						// path does.
						if(PermissionHelper.canRequestPermission()) {
				   			PermissionHelper.requestPermission(this);
						} else
							try {
								if (path != "") {
									try {
										wallpaperPending = true;
										try (InputStream s = getResources().getAssets().open(path)) {
											WallpaperManager.getInstance(this).setStream(s);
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

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// The item id is the adapter position given in onCreateContextMenu; -1 is the value
		// getAdapterPosition returns when the view has no position.
		int index = item.getItemId();
		if (index != -1) {
			switch (item.getGroupId()) {
				case 1:
					if (wallpaperSupported) {
						// check permissions
						permissionRequestCode = 2;
						// Stored before any permission request so that onRequestPermissionsResult
						// can use it later.
						pendingItemId = index;
						if (android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
							// Should we show an explanation?
							if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
								// Show an explanation to the user *asynchronously* -- don't block
								// this thread waiting for the user's response! After the user
								// sees the explanation, try again to request the permission.
								String message = getString(R.string.file_save_permission_request);
								DialogInterface.OnClickListener click = new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										if (which == DialogInterface.BUTTON_POSITIVE) {
											// permissionRequestCode is 2 here, the same as the
											// literal in the direct request below; both must match
											// case 2 in onRequestPermissionsResult.
											ActivityCompat.requestPermissions(Gallery129327.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
										}
									}
								};
								android.support.v7.app.AlertDialog d = new android.support.v7.app.AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, click).setNegativeButton(android.R.string.cancel, click).create();
								d.show();
							} else {
								// No explanation needed, we can request the permission.
								ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
							}
						} else {
							// The permission is already granted, so the wallpaper is set at once.
							setAsWallpaper(pendingItemId);
						}

					}
					break;
				// Group 2 is accepted and consumed with no action; the view holder never adds
				// items to it.
				case 2:
					break;
				// Group 3 is the share entry added by the view holder.
				case 3:
					if (shareSupported) {
						shareImage(index);
					}
					break;
				default:
					return super.onContextItemSelected(item);
			}
			return true;
		}
		return super.onContextItemSelected(item);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Must run once for each registerReceiver in onCreate; removing either call leaves the two
		// unmatched.
		unregisterReceiver(wallpaperReceiver);
	}

	// Handles the result of the wallpaper storage permission request
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			// Handles the code 2 used by both wallpaper permission requests; if the request is
			// denied or cancelled, nothing happens.
			case 2: {
				// Check Permissions Granted or not
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					// Permission Granted
					setAsWallpaper(pendingItemId);
				}
				break;
			}
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
				break;
		}
	}


	@Override
	public void onPhotoClick(int position) {
		try {
								// The detail activity is looked up by name at runtime; if the
								// class cannot be found the click does nothing.
								String cls = "com.mivorio.dev683420.app748765.Gallery129327_Content";
								Class clazz = Class.forName(cls);
								Intent intent = new Intent(this, clazz);
								intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								// The detail screen gets the tapped grid position under
								// "index_position".
								intent.putExtra("index_position", position);
								ActivityLauncher.launch(this, intent);
							} catch (ClassNotFoundException e) {  }
	}



	/**
	 * Lists the grid entries from the index array and binds each thumbnail through the shared
	 * ImageCache, using thumbnailSize for every cell.
	 */
	public static final class PhotoAdapter extends RecyclerView.Adapter {

		private ImageCache imageLoader = null;
		/**
		 * Its length sets the item count, and its entries are appended to the gallery folder path
		 * to form each thumbnail's asset path.
		 */
		int photoArrayId = R.array.Gallery129327_photo_index_files;
		private final LayoutInflater inflater;
		String[] photoPaths;
		private int thumbnailSize;
		private OnPhotoClickListener clickListener;
		Resources resources;

		public PhotoAdapter(Context c, int thumbnailSize, OnPhotoClickListener clickListener) {
			inflater = LayoutInflater.from(c);
			imageLoader = ImageCache.getInstance(c);
			resources = c.getResources();
			photoPaths = resources.getStringArray(photoArrayId);
			this.thumbnailSize = thumbnailSize;
			this.clickListener = clickListener;
		}

		@Override
		public int getItemCount() {
			return photoPaths.length;
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			PhotoViewHolder vh = (PhotoViewHolder) holder;
			if (vh != null && vh.thumbnail != null) {
				// The thumbnail path is built from the index array, not from the photo array that
				// getPhotoPath reads.
				String galleryPath = "Gallery129327/gallery_0/" + photoPaths[position];
				ImageLoadCallback callback = new ImageLoadCallback(vh.thumbnail, galleryPath);
				// The path is set as the tag before loading, so the view records which image it is
				// waiting for while the callback may finish later.
				vh.thumbnail.setTag(galleryPath);
				BitmapDrawable b = imageLoader.loadDrawable(galleryPath, callback);
				// A non-null drawable means the cache had the image ready, so it is shown at once
				// and the tag is cleared.
				if (b != null) {
					vh.thumbnail.setImageDrawable(b);
					vh.thumbnail.setTag(null);
				}
			}
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
			// The view is inflated with the parent but not attached, as RecyclerView requires.
			View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.index_grid_entry, viewGroup, false);
			return new PhotoViewHolder(view, thumbnailSize, clickListener);
		}

		/**
		 * Sizes the thumbnail square, sends taps to the click listener and builds the long-press
		 * menu whose ids and groups onContextItemSelected decodes.
		 */
		public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
			ImageView thumbnail = null;
			private OnPhotoClickListener clickListener;

			public PhotoViewHolder(View itemView, int thumbnailSize, OnPhotoClickListener clickListener) {
				super(itemView);
				this.clickListener = clickListener;
				itemView.setOnClickListener(this);
				// With both features off no context menu listener is set, so a long press shows
				// nothing.
				if (Gallery129327.wallpaperSupported || Gallery129327.shareSupported) {
					itemView.setOnCreateContextMenuListener(this);
				}

				thumbnail = itemView.findViewById(R.id.thumbnail);
				if (thumbnail != null) {
					// Width and height both use the column width passed to the adapter, making
					// every thumbnail square.
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize);
					thumbnail.setLayoutParams(params);
				}
			}

			@Override
			public void onClick(View v) {
				if (clickListener != null) {
					// The current adapter position is read at click time, so it stays right after
					// items move.
					int clickPosition = getAdapterPosition();
					clickListener.onPhotoClick(clickPosition);
				}
			}

			@Override
			public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
				int position = getAdapterPosition();
				menu.setHeaderTitle(R.string.photo_context_menu_title);
				// Wallpaper
				if (Gallery129327.wallpaperSupported) {
					// Group 1 with the position as item id; onContextItemSelected reads both to
					// pick the wallpaper action and the photo.
					menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
				}

				// Share
				if (Gallery129327.shareSupported) {
					// Group 3 with the position as item id selects sharing for that photo.
					menu.add(3, position, 0, R.string.photo_context_menu_share);
				}

			}
		}



	}


	/**
	 * Inner class, so it reads and clears the activity's wallpaperPending flag directly.
	 */
	final class WallpaperResultReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Changes not started by a direct setStream call from this screen leave the flag false
			// and show no toast.
			if (wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}

	}



	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo Index";
	}

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery129327_activity_title);
	}

	@Override
	public String[] getParentClassNamesArray() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected boolean isDetailActivity() {
		return false;
	}

	/**
	 * Uses the shared static ParentNavigator with the "material" key.
	 */
	@Override
	protected boolean isParentReachable() {
		return navigationHelper.isReachable(this, "material");
	}

	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}

	@Override
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();
		// Background ad check
		LinearLayout backgroundAdLayout = findViewById(R.id.contentAdLayout);
		// Repeats the ad load from onCreate into the same layout after the delayed trigger.
		AdLoader.loadAd(this, backgroundAdLayout);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
}
