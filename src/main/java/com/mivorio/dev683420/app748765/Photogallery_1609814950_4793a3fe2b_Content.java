/*
 * Shows the photos bundled as app assets in a swipeable pager, one PhotoViewerFragment per page,
 * and lets the user share the current photo, set it as wallpaper or toggle captions. The pager
 * adapter builds each page from three parallel string arrays of file names, titles and captions.
 * It keeps weak references to live fragments so that a caption toggle can reach every page that
 * already exists. Sharing copies the asset into internal storage and sends a FileProvider uri
 * through a chooser. Setting a wallpaper first checks the write-storage permission, then either
 * copies the asset to the public pictures folder and offers an attach-data chooser, or streams it
 * straight to WallpaperManager. Caption visibility survives recreation under the "CaptionState"
 * key.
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
import android.content.res.AssetManager;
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
 * Detail activity whose starting page comes from the "index_position" int extra of the launching
 * intent.
 */
public class Photogallery_1609814950_4793a3fe2b_Content extends MivorioActivity 
		implements ViewPager.OnPageChangeListener {
  private static MivorioActivity.ParentNavigator parentChecker = new MivorioActivity.ParentNavigator();

	/**
	 * Both are created in onCreate, and every menu and scroll handler below relies on them being
	 * set by then.
	 */
	PhotoPagerAdapter 	pagerAdapter;
	PhotoViewPager 		viewPager;
	int 				selectedIndex = -1;
	/**
	 * Never reassigned here, so onCreate always honours the index extra.
	 */
	private boolean 	restorePosition = true;
	/**
	 * Fixed at construction from FeatureFlags; it gates the wallpaper menu item, the context menu
	 * entry and both wallpaper paths.
	 */
	private boolean 	wallpaperEnabled = !FeatureFlags.isWallpaperDisabled();
	private boolean		shareEnabled = true;
	/**
	 * Seeds captionsVisible and, when false, removes the captions item from the options menu.
	 */
	private boolean 	captionsAllowed = true;
	
	/**
	 * Request code passed to requestPermissions and matched in onRequestPermissionsResult.
	 */
	private static final int SAVE_WALLPAPER_PERMISSIONS = 2;
	/**
	 * Holds the request code that the rationale dialog's listener sends, since that listener runs
	 * later, after the dialog is answered.
	 */
	private int storagePermissionRequest;


	
	/**
	 * Receives the system wallpaper-changed broadcast and shows the success toast only while
	 * wallpaperPending is set, so wallpaper changes made elsewhere show nothing.
	 */
	final class WallpaperReceiver extends BroadcastReceiver {
		@Override
		public void onReceive( Context c, Intent i ) {
			if( wallpaperPending ) {
				Toast.makeText(c, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				// Cleared so that a later, unrelated wallpaper change does not show the toast
				// again.
				wallpaperPending = false;
			}
		}
		
	}
	private final WallpaperReceiver wallpaperReceiver = new WallpaperReceiver();
	
	/**
	 * Set to true just before a direct WallpaperManager.setStream call, and reset on IOException
	 * or when the broadcast arrives.
	 */
	private boolean wallpaperPending = false;

	
	/**
	 * Copies the image at the given index from the assets to a new, uniquely named file
	 * in the public pictures folder and returns the file's uri.
	 */
	private Uri saveImage(int index, boolean isWallpaper) {

		// Stays null when no destination path is produced.
		Uri uri = null;
		
		String imagePath = getAssetPath(index);
		if(imagePath == "")
			return null;
		
		Uri assetUri = Uri.parse(imagePath);
		
		if(assetUri != null)
		{
			File outFile;
			// For an asset path ending in "rose.jpg", outName is "rose.jpg" and outExtension is
			// ".jpg".
			String outName = assetUri.getLastPathSegment();
			String outExtension = outName.substring( outName.lastIndexOf("."));
			// For a wallpaper the base name becomes "wallpaper" but keeps the asset's extension,
			// so "rose.png" is saved as wallpaper.png, or as wallpaper1.png if that file already
			// exists.
			if( isWallpaper ) {
				if( outName == null || "".equals(outName) ) {
					outName = "wallpaper";
					outExtension = ".jpg";
				}
				else {
					outExtension = outName.substring( outName.lastIndexOf("."));
					outName = "wallpaper";
				}
			} else {
				if( outName == null || "".equals(outName) ) {
					outName = "image";
					outExtension = ".jpg";
				}
			}

      File path;
      // API 8 and later use the public Pictures directory; older releases build the same Pictures
      // subfolder under the external storage root.
      if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
      {
        path = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), File.separator + "Rosas y flores hermosas");
      }
      else
      {
        path = new File( Environment.getExternalStorageDirectory() +
                File.separator + "Pictures" + File.separator + "Rosas y flores hermosas");
      }
      if( !path.exists() ) {
        path.mkdirs();
      }
			String uniquePath = findUniqueFilePath(path.getAbsolutePath(), outName, outExtension);
			if( uniquePath != null ) uri = Uri.parse(uniquePath);
			else uri = null;
			if( uri != null ) {
				outFile = new File( uri.getPath() );
			} else {
				outFile = null;
			}
			if( outFile != null ) {
				// A failed copy is logged and null is returned, so callers can tell from the
				// result whether the file was written.
				try {
					// openFd works only for assets stored uncompressed in the package; compressed
					// assets make it throw, which lands in the catch below.
					AssetFileDescriptor inFileDesc = getResources().getAssets().openFd(imagePath);
					copyAsset( inFileDesc, outFile );
					// The media scan runs asynchronously, so getMediaUri may not find the row yet
					// and then inserts it itself.
					Intent mediaScanIntent = new Intent( Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri );
	                sendBroadcast( mediaScanIntent );
				} catch( IOException e ) {
					e.printStackTrace();
					uri = null;
				}
				
				
			}
		
		}
			
		return uri;
	}

	
	 /**
     * Gets the content:// URI for the given image file, adding the file to the media store
     * if it isn't there yet.
     */
    private static Uri getMediaUri(Context context, File imageFile) {
        // Queries the media store for the row whose DATA column equals this absolute path; on a
        // hit with id 42, the result is EXTERNAL_CONTENT_URI followed by "/42".
        String filePath = imageFile.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] {MediaStore.Images.Media._ID },
                MediaStore.Images.Media.DATA + "=? ",
                new String[] {filePath}, null);
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            Uri baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            cursor.close();
            return Uri.withAppendedPath(baseUri, "" + id);
        } else {
            if (cursor != null) {
                cursor.close();
            }
            // On a miss it inserts a row holding only the path if the file exists, and returns
            // null if the file is missing, which makes attachWallpaperIntent skip the chooser.
            if (imageFile.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);
                return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        }
    }

	
	/**
	 * Generates the uri of a file based on a specified directory and filename.  If the specified file 
	 * exists, an increasing number is added to the name until a unique file is found.
	 */
	private static String findUniqueFilePath( String saveDirectory, String fileName, String fileExtension ) {
		String filePath = fileName + fileExtension;
		File saveFile = new File( saveDirectory, filePath );
		int extension = 0;
		while( saveFile.exists() ) {
			extension++;
			filePath = fileName + extension + fileExtension;
			saveFile = new File( saveDirectory, filePath );
		}
		
		// Returned as a string; saveImage parses it and later uses getPath to reach the file.
		return "file://" + saveDirectory + File.separator + filePath;
		
	}
	
	
	/**
	 * Applies the wallpaper for the current page at once when the permission is held; otherwise it
	 * asks for the permission, and a grant comes back through onRequestPermissionsResult, which
	 * uses whatever page is current at that moment.
	 */
	private void setWallpaperWithPermission() {
		storagePermissionRequest = SAVE_WALLPAPER_PERMISSIONS;
		int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		if( permissionCheck != PackageManager.PERMISSION_GRANTED ) {
			// The rationale is shown only when the system reports that one is due, and the request
			// is then made only on the positive button, so declining leaves nothing pending.
			if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) ) {
				showPermissionRationale(getString(R.string.file_save_permission_request), new DialogInterface.OnClickListener() {
					@Override
					public void onClick( DialogInterface dialog, int which ) {
						if( which == DialogInterface.BUTTON_POSITIVE ) {
							ActivityCompat.requestPermissions( Photogallery_1609814950_4793a3fe2b_Content.this, 
									new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 
									storagePermissionRequest ); 
						}
					}
				});				
			} else {
				ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, SAVE_WALLPAPER_PERMISSIONS );
			}
		} else {
			applyWallpaper(viewPager.getCurrentItem());
		}		
	}
	
	
	/**
	 * Starts from captionsAllowed and is overridden in onCreate from saved state; getItem passes
	 * the value at creation time to each new page.
	 */
	private boolean captionsVisible = captionsAllowed;
	
	/**
	 * Positions outside the adapter range are ignored, which lets onPageScrolled pass position + 1
	 * on the last page. instantiateItem returns the fragment the manager already holds for that
	 * position and also records it in fragmentRefs.
	 */
	private void refreshFragment( int position, boolean showCaption, boolean animate ) {
		if( position < 0 || position >= pagerAdapter.getCount() ) {
			return;
		}
		
		PhotoViewerFragment f = (PhotoViewerFragment)pagerAdapter.instantiateItem( viewPager, position );

		if( f != null ) {
			f.setCaptionVisible( showCaption, animate );
		}
	}
	
	
	
	
		
	public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
	    
		/**
		 * Keyed by page position; the references are weak, so the map does not keep fragments
		 * alive after the pager drops them.
		 */
		Map<Integer,WeakReference<Fragment>> fragmentRefs
			= new HashMap<Integer,WeakReference<Fragment>>();
		
		public PhotoPagerAdapter(FragmentManager fm) {
	    	super(fm);
	    }
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem( container, position, object );
			// Clearing the reference makes the caption loop in onOptionsItemSelected see null for
			// dropped pages; the map entry itself stays.
			WeakReference<Fragment> oldRef = fragmentRefs.get( position );
			if( oldRef != null ) {
				oldRef.clear();
			}
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			
			Object o = super.instantiateItem(container, position);
			if( o != null ) {
				PhotoViewerFragment f = (PhotoViewerFragment)o;
				// A fragment returned for a position replaces any earlier reference stored for it.
				WeakReference<Fragment> oldRef = fragmentRefs.get( position );
				if( oldRef != null ) {
					oldRef.clear();
				}
				fragmentRefs.put( position, new WeakReference<Fragment>(f) );
			}
			return o;
			
		}
	    
	    @Override
	    public int getCount() {
	    	// The page count is the length of the photo files array, read again from resources on
	    	// every call.
	    	Resources resources = getResources();
	    	String[] photoFiles = resources.getStringArray(R.array.Photogallery_1609814950_4793a3fe2b_photo_files);

	        return photoFiles.length;
	    }
	    
	    
	    @Override
	    public Fragment getItem(int position)
	    {
	        Fragment fragment = null;
	                	
	        Resources resources = getResources();
	    	if( resources != null )
	    	{
	    		// All three arrays are indexed by the same position, so they must be the same
	    		// length; a shorter titles or captions array throws ArrayIndexOutOfBoundsException
	    		// here.
	    		String[] photoFiles = resources.getStringArray(R.array.Photogallery_1609814950_4793a3fe2b_photo_files);
	    		String[] photoTitles = resources.getStringArray(R.array.Photogallery_1609814950_4793a3fe2b_photo_titles);
	    		String[] photoCaptions = resources.getStringArray(R.array.Photogallery_1609814950_4793a3fe2b_photo_captions);
	    		if( photoFiles != null && photoTitles != null && photoCaptions != null ) {
		            // The asset folder prefix must match the one in getAssetPath so that a page,
		            // its share and its wallpaper all refer to the same file.
		            fragment = PhotoViewerFragment.newInstance("Photogallery_1609814950_4793a3fe2b/gallery_2/" + photoFiles[position], photoTitles[position], photoCaptions[position], captionsVisible, imageCache);
	    		}
	    		
	    	}
	        
	        return fragment;
	    }
		
	}
	/**
	 * Set in onCreate before the adapter exists, so every page created by getItem receives the
	 * instance.
	 */
	private ImageCache imageCache = null;
	
	/**
	 * Copies in 8 KB chunks until read returns -1; an IOException is logged and rethrown, and the
	 * finally block closes whichever streams were opened, even after a failure.
	 */
	private static void copyAsset( AssetFileDescriptor in, File destFile ) throws IOException {
	       InputStream inputStream = null;
	       OutputStream outputStream = null;
	       
	       try {
	       	     byte[] buffer = new byte[8192];
	       	     int len;
	       	     inputStream = new BufferedInputStream(in.createInputStream());
	       	     outputStream = new BufferedOutputStream(new FileOutputStream(destFile));
	       	     while ( (len = inputStream.read(buffer)) != -1 ) {
	       	          outputStream.write(buffer, 0, len);
	       	     }
	       	} catch (IOException e) {
	       		e.printStackTrace();
	       		throw e;
	       	} finally {
	       		try {
	       			if( inputStream != null ) {
	       				inputStream.close();
	       			}
	       			if( outputStream != null ) {
	       				outputStream.close();
	       			}
	       		} catch( IOException ex ) {
	       			ex.printStackTrace();
	       			throw ex;
	       		}
	       	}
	}

	
	/**
	 * The photo_main layout must contain the R.id.pager and R.id.contentAdLayout views that
	 * onCreate looks up.
	 */
	protected void setContentView() {
		setContentView(R.layout.photo_main);
	}

	/**
	 * Called only from setWallpaperWithPermission; the listener it receives requests the storage
	 * permission only for the positive button.
	 */
	private void showPermissionRationale( String rationale, DialogInterface.OnClickListener onClickListener ) {
		new AlertDialog.Builder(this)
			.setMessage(rationale)
			.setPositiveButton(android.R.string.ok, onClickListener)
			.setNegativeButton(android.R.string.cancel, onClickListener)
			.create().show();
	}
	
	
   
   /**
    * Context menu items are told apart by group id; onContextItemSelected accepts group 2 but does
    * nothing with it.
    */
   private static final int ContextGroupWallpaper = 1;
   private static final int ContextGroupShare = 3;
   
   
   @Override
   protected String getActivityTitleForAnalytics() {
      return getString( R.string.Photogallery_1609814950_4793a3fe2b_activity_title );
   }

   @Override
   protected String getActivityTypeForAnalytics() {
      return "Photo";
   }

   @Override
   protected int getDetailOverridesResId()
   {
      // Swaps the two unpinned detail styles for their pinned counterparts and returns any other
      // style unchanged.
      int resId = super.getDetailOverridesResId();
      if( resId == R.style.DetailOverrides_UnpinnedWithBackgroundImage )
      {
         resId = R.style.DetailOverrides_PinnedWithBackgroundImage;
      } else if( resId == R.style.DetailOverrides_UnpinnedNoImage )
      {
         resId = R.style.DetailOverrides_PinnedNoImage;
      }

      return resId;
   }


   @Override
   protected boolean getHandleCustomWindowColor() { return false; }

   @Override
   public String[] getParentClassNamesArray() {
      return getResources().getStringArray( R.array.activity_000_classes );
   }

   @Override
   protected boolean isDetailActivity() {
      return true;
   }

   @Override
   protected boolean isParentReachable() {
      return parentChecker.isReachable( this, "material" );
   }

   @Override
   protected boolean isToolbarEnabled() {
      return true;
   }

   @Override
   public void onBackPressed() {
      super.onBackPressed();
   }
   

   @Override
 	public boolean onContextItemSelected(MenuItem item) {
   	
      int currentImageIndex = viewPager.getCurrentItem();
   	if( currentImageIndex != -1 ) {
   	
   		// Both context items use item id 0, so the group id is the only thing that tells them
   		// apart.
   		switch( item.getGroupId() ) {
   			case ContextGroupWallpaper:
   				// The flag is checked again even though the item is added only when the feature is
   				// on.
   				if( wallpaperEnabled ) {
   					setWallpaperWithPermission();
   				}
   				break;
   			case 2:
   				break;
   			case ContextGroupShare:
   				if( shareEnabled ) {
   					Intent shareIntent = createChooserIntent( currentImageIndex );
   					if( shareIntent != null ) {
   						startActivity(shareIntent);
   					}
   				}
   				break;
   			default:
   				return super.onContextItemSelected(item);
   		}
         	
      	return true;
   	} else return super.onContextItemSelected(item);
   
   }
   
   

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setToolbarTitle( R.string.Photogallery_1609814950_4793a3fe2b_activity_title );
		
		// Saved state takes priority; the default of true applies only when the bundle lacks the
		// key.
		captionsVisible = savedInstanceState != null ? savedInstanceState.getBoolean("CaptionState", true) : captionsAllowed;
		
		// Must run before the adapter is built so that getItem passes a non-null cache.
		this.imageCache = ImageCache.getInstance(this);
		
		
		IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Paired with unregisterReceiver in onDestroy.
        this.registerReceiver(wallpaperReceiver, wallpaperFilter);
		
		pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
		viewPager = findViewById(R.id.pager);

        // Converts 16dp to pixels for the gap between pages, for example 32 px at a display
        // density of 2.0.
        int pageMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        
        viewPager.setPageMargin( pageMargin );
		viewPager.setAdapter(pagerAdapter);
		// The activity listens to the pager itself so that scrolling and selection reapply the
		// caption state.
		viewPager.setOnPageChangeListener(this);
		
		if( restorePosition ) {
			int startingIndex = -1;
		
			Bundle bundle = getIntent().getExtras();
			if( bundle != null ) {
				// -1 means the extra is missing, and the pager then stays on page 0; a valid index
				// jumps straight to that page without animation.
				startingIndex = bundle.getInt("index_position", -1 );
			}
					
			if( startingIndex != -1 ) {
				viewPager.setCurrentItem( startingIndex, false );
			}
		}

      LinearLayout contentAdLayout = findViewById( R.id.contentAdLayout );
      AdLoader.loadAd(this, contentAdLayout, AdPlacement.CONTENT);
   }
	
   @Override
   public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
      super.onCreateContextMenu(menu, v, menuInfo);
      
      // Items are added only for enabled features, which keeps this menu in step with the checks
      // in onContextItemSelected.
      menu.setHeaderTitle(R.string.photo_context_menu_title);
      if( wallpaperEnabled ) {
      	menu.add( ContextGroupWallpaper, 0, 0, R.string.photo_context_menu_wallpaper );
      }
      if( shareEnabled ) {
      	menu.add( ContextGroupShare, 0, 0, R.string.photo_context_menu_share );
      }

      
   }
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.photo_viewer_options_menu, menu);
	
		if( menu != null ) {
			// The captions and wallpaper items come from the menu resource and are removed when
			// their features are off.
			if( !captionsAllowed ) {
				menu.removeItem( R.id.captions );
			}
			if( !wallpaperEnabled ) {
				menu.removeItem( R.id.set_as_wallpaper );
			}
		}

		if( shareEnabled ) {

			// The share item is added in code rather than from the resource, always shown as an
			// action and given the share icon.
			MenuItem shareItem = menu.add( Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share );
			if( shareItem != null ) {
				shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS );

				if( shareItem != null ) {
					shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS );
					shareItem.setIcon(R.drawable.ic_share_black_24dp);
				}
			
			}
		}
				
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();

      LinearLayout contentAdLayout = findViewById( R.id.contentAdLayout );
      AdLoader.loadAd(this, contentAdLayout, AdPlacement.CONTENT);
	}

	@Override
	public void onPageScrollStateChanged( int state ) {
	}

	@Override
	public void onPageScrolled( int position, float positionOffset, int positionOffsetPixels ) {
		// During a swipe, both the page leaving and the page entering (position + 1) get the
		// current caption state, without animation.
		refreshFragment( position, captionsVisible, false );
		refreshFragment( position + 1, captionsVisible, false );
	}

	@Override
	public void onPageSelected( int position ) {
		// a new page was selected, so the pager no longer tracks the previous page's view
		viewPager.activeView = null;
		// The newly selected page is brought in line with the current caption state.
		refreshFragment( position, captionsVisible, false );
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch( item.getItemId() ) {
			case R.id.share:
				Intent chooserIntent = createChooserIntent(viewPager.getCurrentItem());
				if( chooserIntent != null ) {
					startActivity(chooserIntent);
				}
				return true;
			case R.id.set_as_wallpaper:
				setWallpaperWithPermission();
				return true;
			case R.id.captions:
				// Flips the state: the current page is refreshed with animation, the other live
				// pages found through the weak references are updated without it, and pages
				// created later read captionsVisible in getItem.
				captionsVisible = !captionsVisible;
				int currentIndex = viewPager.getCurrentItem();
				refreshFragment( currentIndex, captionsVisible, true );
				for( int index = 0; index < pagerAdapter.getCount(); ++index ) {
					PhotoViewerFragment fragment = null;
					
					WeakReference<Fragment> fragRef = pagerAdapter.fragmentRefs.get( index );
					if( fragRef != null ) fragment = (PhotoViewerFragment)fragRef.get();
										
					if( index != currentIndex && fragment != null ) {
						fragment.setCaptionVisible( captionsVisible, false );
					}
				}
				
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}


	/**
	 * Returns "" for an out-of-range index or an empty file name, and callers treat "" as no
	 * image; with three photos, index 3 gives "".
	 */
	private String getAssetPath( int index ) {
		
		Resources resources = getResources();
    	String[] photoFiles = resources.getStringArray(R.array.Photogallery_1609814950_4793a3fe2b_photo_files);

		String assetPath = "";
		if( index >= 0 && index < photoFiles.length ) {
			String filename = photoFiles[index];
			if( !"".equals(filename) ) {
				assetPath = "Photogallery_1609814950_4793a3fe2b/gallery_2/" + filename;
			}
		}
		return assetPath;
	}
	
	
	/**
	 * Copies the asset into the app's files directory under a new name made from the current
	 * milliseconds and the asset's extension, so every share writes a new file. Any exception
	 * during the copy makes it return null, and the share then does nothing.
	 */
	private Intent createShareIntent( int index ) {
		if( shareEnabled ) {

			Intent outgoingIntent = new Intent(Intent.ACTION_SEND);
			outgoingIntent.setType("image/*");
			
			String assetPath = getAssetPath( index );
			if( assetPath == "" ) return null;
			
			// Asset file names need an extension: without a dot, lastIndexOf returns -1 and
			// substring throws here, outside the try below.
			String fileExtension = assetPath.substring(assetPath.lastIndexOf("."));
			
			String assetFileName = System.currentTimeMillis() + fileExtension;

			File assetFile = new File(getFilesDir(), assetFileName);
			
			// create stream for reading asset
			try (InputStream input = getAssets().open(assetPath);
					FileOutputStream output = new FileOutputStream(assetFile)) {
				byte[] buf = new byte[1024];
				int len = 0;
				while((len = input.read(buf, 0, 1024)) > 0){
					output.write(buf, 0, len);
				}
				
				// The authority is the package name plus ".provider" and must match a declared
				// FileProvider for getUriForFile to succeed.
				Uri contentUri = FileProviderWrapper.getUriForFile( getApplicationContext(), getPackageName() + ".provider", assetFile );
				// Lets the receiving app read the content uri without holding a storage
				// permission.
				outgoingIntent.addFlags( Intent.FLAG_GRANT_READ_URI_PERMISSION );
				outgoingIntent.putExtra(Intent.EXTRA_STREAM, contentUri );
				return outgoingIntent;
			} catch(Exception e) {
				return null;
			}
		}
		return null;

	}
	
	/**
	 * Wraps the share intent in a chooser titled share_using; a null share intent makes this
	 * return null too.
	 */
	private Intent createChooserIntent( int index ) {
		if( shareEnabled ) {
			Intent sourceIntent = createShareIntent( index );
			if( sourceIntent != null ) {
				
				return Intent.createChooser( sourceIntent, getString( R.string.share_using ) );
			} else return null;
		} else return null;
	}
	
	private void applyWallpaper( int index ) 
	{
		if( wallpaperEnabled ) {
			// On API 9 and later, or when PermissionHelper prefers the chooser, the attach-data
			// chooser path is used; otherwise the asset is streamed straight to WallpaperManager.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || PermissionHelper.isPermissionRequired()) {
				attachWallpaperIntent(index);
			} else {
				String assetPath = getAssetPath(index);
				if( assetPath != "" ) {
					try {
						// Set before setStream so that the wallpaper-changed broadcast that
						// follows finds it set and shows the success toast.
						wallpaperPending = true;
						
						AssetManager am = getResources().getAssets();
						try (InputStream imageToSet = am.open(assetPath)) {
						
							WallpaperManager.getInstance(this).setStream(imageToSet);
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
	 * Copies the asset to the public pictures folder as a wallpaper file, looks up or creates its
	 * media store uri, and offers an ACTION_ATTACH_DATA chooser with read and write grants on that
	 * uri.
	 */
	private void attachWallpaperIntent( int index ) {
		if( wallpaperEnabled ) {
			String assetPath = getAssetPath(index);
			if( assetPath != "" ) {
	
				Uri tempUri = saveImage( index, wallpaperEnabled );
				if( tempUri == null ) {
					Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					return;
				}
				
				File	tempImageFile = new File( tempUri.getPath() );
					
				Uri mediaUri = getMediaUri(this, tempImageFile);
				
				if( mediaUri != null ) {
					
					Intent outgoingIntent = new Intent(Intent.ACTION_ATTACH_DATA);
					outgoingIntent.setDataAndType(mediaUri, "image/*");
					outgoingIntent.putExtra("mimeType", "image/*");
					outgoingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
					Intent chooser = Intent.createChooser(outgoingIntent, getString( R.string.set_as_chooser_title ) );
					// NEW_TASK lets the chosen app start in its own task.
					chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			
	
					getActivityTitleForAnalytics();
	
	
					
					try {
						// When no activity can take the chooser, PermissionHelper's fallback is
						// shown if there is one; otherwise the asset is set directly, the same way
						// applyWallpaper does on its direct path.
						startActivity(chooser);
					} catch (ActivityNotFoundException ex) {
	
						if( PermissionHelper.canRequestPermission() ) {
							PermissionHelper.requestPermission( this );
						} else {
					
							try {
								if( assetPath != "" ) {
									try {
										wallpaperPending = true;
										
										AssetManager am = getResources().getAssets();
										try (InputStream imageToSet = am.open(assetPath)) {
										
											WallpaperManager.getInstance(this).setStream(imageToSet);
										}
										
										getActivityTitleForAnalytics();
	
									} catch (IOException e) {
										wallpaperPending = false;
										Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
									}
								}
							} catch(java.lang.NullPointerException e) {
								
							}
						}
					}

				}	
			}
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Balances the registerReceiver call in onCreate.
		this.unregisterReceiver(wallpaperReceiver);
	}
	
	@Override
	public void onPause() {
		super.onPause();

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		
		// Only the wallpaper request code is handled here; a denial, or an empty result array from
		// a cancelled request, leaves nothing to do.
		if( requestCode == SAVE_WALLPAPER_PERMISSIONS ) {

			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED ) {
				applyWallpaper(viewPager.getCurrentItem());
			}
		} else {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		
		if( savedInstanceState != null ) {
			// The caption flag is read again here as well as in onCreate, and this runs before the
			// base class restores view state.
			captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
		}
		super.onRestoreInstanceState(savedInstanceState);
	}
	
	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void onSaveInstanceState(Bundle bundle) {
		super.onSaveInstanceState(bundle);
		if( bundle != null ) {
			// Stored under the same key that onCreate and onRestoreInstanceState read.
			bundle.putBoolean("CaptionState", captionsVisible);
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
