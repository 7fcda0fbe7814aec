/*
 * Shows a swipeable photo gallery. A ViewPager pages through the photos listed in a string-array
 * resource, and each page is a PhotoViewerFragment built from that entry's asset path, title and
 * caption. A caption flag, captionState, is kept in the instance bundle and pushed to the visible
 * page and to any cached pages still alive, which the adapter tracks through weak references per
 * position. The menus offer sharing, which sends a content URI for the asset through a chooser,
 * and setting the photo as wallpaper. Setting a wallpaper first needs WRITE_EXTERNAL_STORAGE and
 * then either streams the asset straight to WallpaperManager or exports it to the public Pictures
 * folder and hands its MediaStore URI to an ATTACH_DATA chooser.
 */
package com.mivorio.dev614544.app687858;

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

public class Gallery109626_Content extends MivorioActivity implements ViewPager.OnPageChangeListener
{
	int selectedIndex = -1;
	/**
	 * When true, onCreate opens the pager at the "index_position" extra of the launching intent
	 * instead of the first page.
	 */
	private boolean restoreIndexFromIntent = true;
	/**
	 * Computed once when the activity is constructed. It controls the wallpaper menu entries, the
	 * context-menu handling and setWallpaperAt.
	 */
	private boolean wallpaperEnabled = !DeviceCheck.isWallpaperUnsupported();
	private boolean shareEnabled = true;
	/**
	 * Seeds captionState and also decides whether the captions options item survives
	 * onCreateOptionsMenu.
	 */
	private boolean captionsDefault = false;
	
	PhotoPagerAdapter pagerAdapter;
	PhotoViewPager pager;
	
	public final class PhotoPagerAdapter extends FragmentStatePagerAdapter 
	{
		/**
		 * Maps a page position to the fragment last instantiated there. The references are weak,
		 * so caption changes can reach live pages without keeping destroyed ones in memory.
		 * Entries are cleared but never removed, so a lookup can return a reference whose get() is
		 * null.
		 */
		Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();
		
		public PhotoPagerAdapter(FragmentManager fm) 
		{
			super(fm);
		}
	
		@Override
		public Fragment getItem(int i) 
		{
			PhotoViewerFragment fragment = null;
			Resources resources = getResources();
			if (resources != null)
			{
				String[] files = resources.getStringArray(R.array.Gallery109626_photo_files);
				String[] titles = resources.getStringArray(R.array.Gallery109626_photo_titles);
				String[] captions = resources.getStringArray(R.array.Gallery109626_photo_captions);
				if (files != null && titles != null && captions != null)
				{
					fragment = PhotoViewerFragment.newInstance("Gallery109626/gallery_687858_614544_109626/" + files[i], titles[i], captions[i], captionState, adHelper);
					
				}
			}
			return fragment;
		}
	
		@Override
		public int getCount() 
		{
			// The page count is the length of the files array, read fresh from resources each
			// time, so all positions used elsewhere range from 0 to that length minus one.
			return getResources().getStringArray(R.array.Gallery109626_photo_files).length;
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) 
		{
			// The superclass returns the fragment the manager already holds for this position, or
			// creates one through getItem. In both cases the old weak reference is cleared and
			// replaced, so the map always points at the current instance.
			Object obj = super.instantiateItem(container, position);
			if (obj != null)
			{
				PhotoViewerFragment fragment = (PhotoViewerFragment)obj;
				WeakReference<Fragment> ref = fragmentRefs.get(position);
				if (ref != null)
					ref.clear();
				fragmentRefs.put(position, new WeakReference<Fragment>(fragment));
			}
			return obj;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object obj) 
		{
			super.destroyItem(container, position, obj);
			// Clearing the reference after the superclass removes the page makes later caption
			// updates see null rather than a stale fragment.
			WeakReference<Fragment> ref = fragmentRefs.get(position);
			if (ref != null)
				ref.clear();
		}		
	}
	
    private final BroadcastReceiver wallpaperChangeReceiver = new WallpaperChangeReceiver();

    /**
     * Set just before a direct WallpaperManager.setStream call and cleared when that call fails or
     * when the change broadcast arrives. This limits the success toast to wallpapers set through
     * that path.
     */
    private boolean wallpaperPending = false;
    /**
     * Set to 2 before a permission request so the rationale dialog's listener requests with the
     * code that onRequestPermissionsResult checks.
     */
    private int storagePermissionRequestCode;

    private final class WallpaperChangeReceiver extends BroadcastReceiver
    {
        @Override
        public final void onReceive(Context context, Intent intent) 
        {
            // The broadcast fires for any wallpaper change on the device, so the flag filters out
            // changes this activity did not start.
            if (wallpaperPending)
            {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }
	
	@Override
	protected String getActivityTypeForAnalytics() 
	{
		return "Photo";
	}	

	@Override
	protected String getActivityTitleForAnalytics() 
	{
		return this.getString(R.string.Gallery109626_activity_title);
	}	
	
	@Override
	protected int getDetailOverridesResId()
	{
		int resId = super.getDetailOverridesResId();
		// If the unpinned one is set, then return the pinned equivalent
		if (resId == R.style.DetailOverrides_UnpinnedWithBackgroundImage)
			return R.style.DetailOverrides_PinnedWithBackgroundImage;
		else if (resId == R.style.DetailOverrides_UnpinnedNoImage)
			return R.style.DetailOverrides_PinnedNoImage;
		// Any other style, including the pinned ones themselves, passes through unchanged.
		return resId;
	}
	
	@Override
	protected boolean isToolbarEnabled()
	{
		return true;
	}	
	
	/**
	 * Java runs field initializers in declaration order, so captionsDefault, declared earlier,
	 * already holds its value here.
	 */
	private boolean captionState = captionsDefault;
	/**
	 * Null until onCreate creates it. The adapter is built after that, so every page receives the
	 * created helper.
	 */
	private AdHelper adHelper = null;
	
	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		
		if (outState != null)
		{
			// The same "CaptionState" key is read back in both onCreate and
			// onRestoreInstanceState.
			outState.putBoolean("CaptionState", captionState);
		}
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle state) 
	{
		if (state != null)
		{
			// A bundle without the key yields true, not the captionsDefault value the field starts
			// with.
			captionState = state.getBoolean("CaptionState", true);
		}		
		super.onRestoreInstanceState(state);
	}	
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		setToolbarTitle(R.string.Gallery109626_activity_title);

		if (savedInstanceState != null) 
		{
			// Read here as well because onRestoreInstanceState runs only after onCreate, while
			// pages created by setAdapter below already need the saved state.
			captionState = savedInstanceState.getBoolean("CaptionState", true);
		}			
		
		// Create the AdHelper object handed to each photo page
		adHelper = AdHelper.create(this);
		
		IntentFilter wallpaperIF = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		// Paired with unregisterReceiver in onDestroy; the receiver stays registered for the whole
		// life of the activity.
		registerReceiver(wallpaperChangeReceiver, wallpaperIF);
		
		pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
		
        pager = findViewById(R.id.pager);
        // Converts 16dp to pixels for the current screen density; for example, a density of 2.0
        // gives a 32-pixel gap between pages.
        pager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16.0f, getResources().getDisplayMetrics()));
        pager.setAdapter(pagerAdapter);
        // Scroll and selection events reach onPageScrolled and onPageSelected below, which keep
        // the captions of the visible pages in step.
        pager.setOnPageChangeListener(this);
        
        if (restoreIndexFromIntent)
        {
            Bundle bundle = getIntent().getExtras();
            // Both missing extras and a missing key yield -1, which leaves the pager on page 0.
            // Passing false jumps to the page without a scroll animation.
            int initialIndex = bundle != null ? bundle.getInt("index_position", -1) : -1; 
            if (initialIndex != -1)
            	pager.setCurrentItem(initialIndex, false);
        }
        
        LinearLayout content = findViewById(R.id.contentAdLayout);
        // The content ad is requested here and again in onDelayedAdLoad.
        AdLoader.load(this, content, AdConfig.Position.CONTENT);
	}
	
	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}
	
	@Override
	protected void onResume() 
	{
		super.onResume();
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
	}
	
	@Override
	protected void onStart() 
	{
		super.onStart();
	}
	
	@Override
	protected void onStop()
	{
		super.onStop();
	}	
	
	@Override
	public void onDelayedAdLoad()
	{
		super.onDelayedAdLoad();
		
		LinearLayout content = findViewById(R.id.contentAdLayout);
		AdLoader.load(this, content, AdConfig.Position.CONTENT);
	}
	
	@Override
	public void onDestroy() 
	{
		super.onDestroy();

		unregisterReceiver(wallpaperChangeReceiver);		
	}
	
	@Override
	protected void setContentView()
	{
		setContentView(R.layout.photo_main);
	}
	
	@Override
    protected boolean isParentReachable()
    {
        return navigationHelper.isParentReachable(this, "material");
    }
    
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
    {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);

        // The items are told apart by group id alone (1 for wallpaper, 3 for share), since every
        // item id is Menu.NONE. onContextItemSelected switches on the same numbers.
        if (wallpaperEnabled)
            menu.add(1, Menu.NONE, Menu.NONE, R.string.photo_context_menu_wallpaper);
        if (shareEnabled)
			menu.add(3, Menu.NONE, Menu.NONE, R.string.photo_context_menu_share);
    }
    
    @Override
    public boolean onContextItemSelected(MenuItem item) 
    { 
    	// Actions always use the page on screen when the item is picked, not the page on which the
    	// menu was opened.
    	int currPos = pager.getCurrentItem();
    	if (currPos != -1)
    	{
	        switch (item.getGroupId()) 
	        { 
	        case 1:
	            if (wallpaperEnabled)
	            {
					checkPermissionThenSetWallpaper();
	            }
	            return true; 
	        // No group 2 item is added above, but this case still consumes any such selection.
	        case 2:
	        	return true;
	        case 3:
	            if (shareEnabled)
	            { 
					// Null when sharing is disabled or the page has no file, and then nothing is
					// started.
					Intent intent = createShareIntent(currPos);
	            	if (intent != null)
	            		startActivity(intent);
	            }
	            return true; 
	        } 
    	}
        // Unknown groups fall through to the superclass.
        return super.onContextItemSelected(item); 
    } 
    
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.photo_viewer_options_menu, menu);
		
		if (menu != null)
		{
			// The inflated menu is trimmed of items this screen turns off; the share item is then
			// added in code rather than from XML.
			if (!captionsDefault)
				menu.removeItem(R.id.captions);
			
			if (!wallpaperEnabled)
				menu.removeItem(R.id.set_as_wallpaper);
		}
		
		if (shareEnabled)
		{
			// Added with the R.id.share id so that onOptionsItemSelected routes it, and always
			// shown as a toolbar action.
			MenuItem item = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
			if (item != null)
			{
				item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				item.setIcon(R.drawable.ic_share_black_24dp);
			}
		}
		
		return super.onCreateOptionsMenu(menu);
	}

    /**
     * If the permission is already granted, the wallpaper is set at once. Otherwise the method
     * either shows a rationale dialog whose OK button makes the request, or requests directly.
     * Both requests use code 2, and the outcome arrives in onRequestPermissionsResult.
     */
    private void checkPermissionThenSetWallpaper() 
    {
        storagePermissionRequestCode = 2;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) 
        {
            // Permission is not granted
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) 
            {
            	String message = getString(R.string.file_save_permission_request);
            	DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
		                public void onClick(DialogInterface dialog, int which) {
		                    // The same listener handles both buttons; Cancel returns without
		                    // requesting.
		                    if (which != DialogInterface.BUTTON_POSITIVE) {
		                        return;
		                    }
		                    ActivityCompat.requestPermissions(Gallery109626_Content.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, storagePermissionRequestCode);
		                }
		            };
		            new AlertDialog.Builder(this)
		            .setMessage(message)
		            .setPositiveButton(android.R.string.ok, listener)
		            .setNegativeButton(android.R.string.cancel, listener)
		            .create()
		            .show();
            } 
            else 
            {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
            }
        } 
        else 
        {
            // Permission has already been granted
            setWallpaperAt(pager.getCurrentItem());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        // Only code 2 is handled here; every other request code goes to the superclass.
        if (requestCode != 2)
        {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }
        // A cancelled request gives an empty grantResults array, and neither that nor a denial
        // does anything. The wallpaper uses the page that is current when the result arrives.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
        {
            setWallpaperAt(pager.getCurrentItem());
        }
    }

	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		switch (item.getItemId()) 
		{
		case R.id.captions:
			// Flips the flag. The current page is updated with its second argument set to true,
			// and every other live page with false.
			captionState = !captionState;
			int currentPosition = pager.getCurrentItem();
			updateFragmentState(currentPosition, captionState, true);
			// Walks every position, but only pages whose weak reference is set and still alive are
			// updated. Pages not yet created pick up captionState later through getItem.
			for (int i=0; i<pagerAdapter.getCount(); i++)
			{
				Fragment fragment = null;
				WeakReference<Fragment> ref = pagerAdapter.fragmentRefs.get(i);
				if (ref != null)
					fragment = ref.get();
				PhotoViewerFragment photoFragment = (PhotoViewerFragment)fragment;
				if (i != currentPosition && photoFragment != null)
					photoFragment.updateCaptions(captionState, false);
			}
			
			return true;
		case R.id.set_as_wallpaper:
			checkPermissionThenSetWallpaper();
			return true;
		case R.id.share:
        	// Shares the photo on the page currently shown.
        	startActivity(createShareIntent(pager.getCurrentItem()));
			return true;
		}
		
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected boolean isDetailActivity() 
	{
		return true;
	}

	@Override
	public String[] getParentClassNamesArray() 
	{
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected boolean getHandleCustomWindowColor() 
	{
		return false;
	}
	
    private Intent createShareIntent(int position)
    {
    	Intent shareIntent = null;
    	
		if (shareEnabled)
		{
			// Construct an intent to share this item
			if (shareEnabled)
			{
				Intent sendIntent = new Intent(Intent.ACTION_SEND);
				sendIntent.setType("image/jpeg");
				
			    String resPath = getPhotoPath(position);
			    if (resPath == "")
			        return null;
                    
				sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev614544.app687858.provider.FileAssetProvider/" + resPath)); 
				
				shareIntent = sendIntent;
			}

			if (shareIntent != null)
			{
				shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using)); 
			}
		}
	    
	    return shareIntent;
    }
	
    private String getPhotoPath(int position)
    {
        String[] files = getResources().getStringArray(R.array.Gallery109626_photo_files);
        // Out-of-range positions, including -1, and empty file entries all yield "", which callers
        // treat as "no photo here".
        if (position < 0 || position >= files.length || files[position] == "")
        {
            return "";
        }
        
        return "Gallery109626/gallery_687858_614544_109626/" + files[position];
    }
    
    /**
     * Chooses between two routes. Old devices without chooser support stream the asset straight to
     * WallpaperManager. All others export a copy and open a "set as" chooser, and fall back to the
     * direct stream if no activity can handle that chooser.
     */
    private void setWallpaperAt(int position)
    {
        if (!wallpaperEnabled)
            return;
        
    	// Should only set the wallpaper if it's enabled
    	if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.isChooserSupported()) 
    	{
            String resPath = getPhotoPath(position);
            if (resPath != "")
            {
                try 
                {
                    // Raised before setStream so that the change broadcast, whenever it arrives,
                    // finds the flag set.
                    wallpaperPending = true;
                    InputStream stream = this.getResources().getAssets().open(resPath);
                    try
                    {
                        WallpaperManager.getInstance(this).setStream(stream);
                    }
                    finally
                    {
                        // Closed in finally so the asset stream is released even when setStream
                        // throws.
                        stream.close();
                    }
                    
                    getActivityTitleForAnalytics();
                    
                } catch (IOException ioe) {
                    // Fail
                    wallpaperPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
    	} 
        else if (wallpaperEnabled)
    	{
            final String resPath = getPhotoPath(position);
            if (resPath != "")
    		{
        		// Copies the asset to the public Pictures folder under a "wallpaper" name. A null
        		// result means the copy failed.
        		Uri uri = exportPhoto(position, wallpaperEnabled);
        		if (uri == null)
        		{
        			Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
        			return;
        		}
    			File f = new File(uri.getPath());
    			String path = f.getAbsolutePath();
    			Uri mediaContentUri = null;
			    // Looks for an existing MediaStore row whose DATA column equals the exported path
			    // so its id can be reused.
			    Cursor c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.Media._ID }, MediaStore.Images.Media.DATA + "=? ", new String[] { path }, null);
				if (c != null && c.moveToFirst()) 
				{
					int id = c.getInt(c.getColumnIndex(MediaStore.Images.Media._ID));
					mediaContentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
				}
			 	else 
			 	{
					// With no matching row, a new one is inserted pointing at the exported file,
					// but only if that file exists.
					if (f.exists()) 
					{
						ContentValues values = new ContentValues();
						values.put(MediaStore.Images.Media.DATA, path);
						mediaContentUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
					}
				}
				// The cursor is closed whether or not a row was found.
				if (c != null)
					c.close();
			 	
				// Proceed if we found the Uri
				if (mediaContentUri != null)
				{
					// ATTACH_DATA with an image MIME type asks the user to pick a handler that
					// uses the image, such as a wallpaper setter. The read and write grant flags
					// travel with the MediaStore URI.
					Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
					intent.setDataAndType(mediaContentUri, "image/*");
					intent.putExtra("mimeType", "image/*");
					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		    		intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
					
					Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
					chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					
					getActivityTitleForAnalytics();
		
					try
					{
						startActivity(chooser);
					} 
					catch (ActivityNotFoundException ex) 
					{
						// Without any handler for the chooser, WallpaperHelper's alternative is
						// tried first, and only then the direct stream route.
						if (WallpaperHelper.hasAlternativeHandler())
						{
							WallpaperHelper.openAlternativeHandler(this);
						}
						else
					    {
					    	try 
					    	{
						        if (resPath != "")
						        {
						            try 
						            {
						                wallpaperPending = true;
						                InputStream stream = this.getResources().getAssets().open(resPath);
						                try
						                {
						                    WallpaperManager.getInstance(this).setStream(stream);
						                }
						                finally
						                {
						                    stream.close();
						                }
						                
						                getActivityTitleForAnalytics();
						                
						            } catch (IOException ioe) {
						                // Fail
						                wallpaperPending = false;
						                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
						            }
						        }
					    	} 
					    	catch (NullPointerException npe) 
					    	{
								// Ignore
					    	}
						}
					}
				}
    		}
    	}
    }

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) 
	{
		// While a swipe is in progress, both the left page and the page to its right are partly
		// visible, so both receive the caption state. updateFragmentState ignores position + 1
		// past the last page.
		updateFragmentState(position, captionState, false);
		updateFragmentState(position + 1, captionState, false);
	}
	
	/**
	 * Bounds-checks the position against getCount. It then calls instantiateItem, which returns
	 * the fragment held for that position or creates it, refreshing its weak reference, and
	 * forwards both flags to updateCaptions.
	 */
	private void updateFragmentState(int position, boolean hideCaptions, boolean hideToolbar)
	{
		if (position >= 0 && position < pagerAdapter.getCount())
		{
			PhotoViewerFragment currentFragment = (PhotoViewerFragment)pagerAdapter.instantiateItem(this.pager, position);
			if (currentFragment != null)
			{
				currentFragment.updateCaptions(hideCaptions, hideToolbar);
			}
		}
	}
	
	@Override
	public void onPageSelected(int position) 
	{
        // Disable OnTouchListener
        pager.touchListener = null;

        updateFragmentState(position, captionState, false);
	}

	@Override
	public void onPageScrollStateChanged(int state) 
	{
		
	}

	/**
	 *  Export the photo at the given index to the Pictures folder and return the
	 *  Uri for the final file
	 */
    private Uri exportPhoto(int selectedIndex, boolean useForWallpaper)
	{
    	String path = getPhotoPath(selectedIndex);
    	if (path != "")
    	{
	    	Uri uri = Uri.parse(path);
	    	if (uri != null)
	    	{
	    		String filename = uri.getLastPathSegment();
	    		// The extension is everything from the last dot onward; for example, "a.jpg" gives
	    		// ".jpg".
	    		String ext = filename.substring(filename.lastIndexOf("."));
	    		String filenameBase = "";
	    		
	    		if (useForWallpaper)
	    		{
    				// Wallpaper exports always use the base name "wallpaper" and the source
    				// extension, so repeated exports become wallpaper.jpg, wallpaper1.jpg and so
    				// on.
    				filenameBase = "wallpaper";
    				if (filename != null && !"".equals(filename))
    				{
    					ext = filename.substring(filename.lastIndexOf("."));
    				}
    				else
    				{
    					ext = ".jpg";
    				}
	    		}
	    		else		    		
	    		{
    				// Keep user happy with friendly filename
    				filenameBase = "image";
    				if (filename != null && !"".equals(filename))
    				{
    					filenameBase = filename;
    				}
    				else
    				{
    					ext = ".jpg";
    				}
	    		}
	    		
    			File folder = null;
	    		// API 8 and later use the platform's public Pictures directory; older versions
	    		// build the same path under external storage by hand.
	    		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
        			folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Fire & Ice Wallpaper");
	    		else
	    			folder = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Fire & Ice Wallpaper");
	    		
	    		if (!folder.exists())
	    		{
	    			folder.mkdirs();
	    		}
	    		
	    		String uniqueUrlString = null;
	    		String folderPath = folder.getAbsolutePath();
	    		if (folderPath != null)
	    		{
	    	    	uniqueUrlString = uniqueFileUrl(folderPath, filenameBase, ext);
	    		}
	    		
				Uri result = null;
				File file = null;
				if (uniqueUrlString != null)
				{
					result = Uri.parse(uniqueUrlString);
					if (result != null)
						file = new File(result.getPath());
				}
	    		
    			if (file != null)
    			{
					AssetManager am = getResources().getAssets();
					try
					{
						AssetFileDescriptor afd = am.openFd(path);
	    				// openFd throws IOException for assets stored compressed in the package,
	    				// and that IOException lands in the catch below, which returns null.
	    				copyStream(afd, file);
		
					    	// Asks the media scanner to index the new file so gallery apps and the
					    	// MediaStore lookup can find it.
					    	Intent scanEvent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result);
					    	sendBroadcast(scanEvent);
						return result;
					} 
					catch (IOException ioe)
					{
						ioe.printStackTrace();
						return null;
					}
    			}
    			return result;
	    	}
    	}
    	return null;
	}
    
    /**
     * Copies the descriptor's bytes in 8192-byte chunks until read returns -1. Any IOException is
     * logged and rethrown, and both streams are closed in finally.
     */
    private static void copyStream(AssetFileDescriptor input, File outputFile) throws IOException
    {
 
        InputStream inputStream = null;
        OutputStream outputStream = null;
 
        try{
 
            byte[] buffer = new byte[8192];
 
            inputStream = new BufferedInputStream(input.createInputStream());
            outputStream = new BufferedOutputStream(new FileOutputStream(outputFile));
 
            int nRead;
            while ((nRead = inputStream.read(buffer)) != -1)
            {
                outputStream.write(buffer,0, nRead);
            }
 
        }
        catch (IOException e)
        {
        	e.printStackTrace();
        	throw e;
        }
        finally
        {
 
            try
            {
                if (inputStream != null)
                    inputStream.close();
 
                if (outputStream != null)
                    outputStream.close();
 
            } 
            catch (IOException ioe)
            {
            	ioe.printStackTrace();
                throw ioe;
            }
        }
    }
 
    /**
     * Return a file URL indicating a filename that doesn't yet exist in the supplied DIRECTORY
     * @param filenameExtension should include leading period
     */
    private static String uniqueFileUrl(String directory, String filenameBase, String filenameExtension)
    {
    	String output = "";
		String candidate = filenameBase + filenameExtension;
		File file = new File(directory, candidate);
    	int counter = 0;
		
    	while (file.exists())
    	{
    		counter += 1;
    		candidate = filenameBase + String.valueOf(counter) + filenameExtension;
    		file = new File(directory, candidate);
    	}
    	
    	output = "file://" + directory + File.separator + candidate;
    	
    	return output;
    }
    
    /**
     * Static, so every instance of this activity shares one helper.
     */
    private static MivorioActivity.NavigationHelper navigationHelper = new MivorioActivity.NavigationHelper();
}
