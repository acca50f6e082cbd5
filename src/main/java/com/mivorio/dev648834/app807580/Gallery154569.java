/*
 * Shows the photos bundled in the app's assets as a scrolling grid of square thumbnails. Tapping
 * one opens a detail screen at that position, and a long press offers a context menu to set the
 * photo as a picture or share it. Setting a picture first checks the storage permission, then
 * copies the asset into the public Pictures folder, registers it in the media store and opens an
 * "attach data" chooser, falling back to setting the wallpaper directly. pendingItemPosition
 * carries the chosen item across the permission request, and wallpaperPending links setAsPhoto to
 * the receiver that shows the success toast.
 */
package com.mivorio.dev648834.app807580;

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

public class Gallery154569 extends MivorioActivity implements PhotoClickListener {
	
	// Setting pictures using the system is enabled unless the device features disable it
	private static boolean wallpaperEnabled = !DeviceFeatures.isWallpaperDisabled();
	// Set to true to enable sharing pictures, false to disable
	private static boolean shareEnabled = true;

	/**
	 * Shared static helper; isActivityEnabled asks it whether this screen is switched on.
	 */
	private static MivorioActivity.AppHelper featureGate = new MivorioActivity.AppHelper();

	/**
	 * -1 means not resolved yet; onCreate asks SourceIdResolver only while it is still -1.
	 */
	int sourceId = -1;
	/**
	 * Listens for the system wallpaper-changed broadcast; it is registered in onCreate and
	 * unregistered in onDestroy, so the two calls must stay paired.
	 */
	private final BroadcastReceiver wallpaperReceiver=new WallpaperReceiver();
	/**
	 * Set just before the wallpaper stream is handed to WallpaperManager and cleared by the
	 * receiver or on failure, so the success toast follows a wallpaper change that this screen
	 * started.
	 */
	private boolean wallpaperPending = false;
	private int pendingId = -1;
	
	/**
	 * Set to 2 before asking for storage permission; onRequestPermissionsResult acts only on code
	 * 2.
	 */
	int permissionRequestCode;
	/**
	 * Remembers which item was long-pressed while the permission request is pending, so the result
	 * callback can finish the job.
	 */
	private int pendingItemPosition;

    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;

    PhotoAdapter photoAdapter;

    // The width of the grid column in pixels
	private int columnWidth = 0;
	// The number of columns in the grid
	private int spanCount = 0;
	// The type of layout to use: 0 = linear, 1 = grid
	private int layoutType = 1;

	@Override
	protected boolean isHomeActivity() {
		return false;
	}

	@Override
    public String[] getActivityClasses() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
	protected String getActivityType() {
		return "Photo Index";
	}

	@Override
	protected String getActivityTitle() {
		return getString(R.string.Gallery154569_activity_title);
	}

	@Override
	protected boolean isActivityEnabled() {
		// The "none" key is passed straight to the helper, which decides whether the screen is
		// enabled.
		return featureGate.isFeatureEnabled(this, "none");
	}
	
	@Override
	protected void setupContentView() {
		setContentView(R.layout.photo_index_main);
	}
	
	@Override
	public void reloadAds() {
		super.reloadAds();
		// Reloads the page banner into the same contentAdLayout container that onCreate filled.
		AdLoader.loadBanner(this, findViewById(R.id.contentAdLayout), AdSettings.AdType.TYPE_PAGE);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Matches the registerReceiver call in onCreate.
		unregisterReceiver(wallpaperReceiver);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		// Registered before any item can be set as wallpaper, so the change broadcast is never
		// missed.
		registerReceiver(wallpaperReceiver, wallpaperFilter);
		
		if( sourceId == -1 ) {
			sourceId = SourceIdResolver.resolve(this);
		}

		initToolbar();

		// Determine the column width:
		// Start with a third of the smaller display dimension, then round the number
		// of columns up and spread them evenly over the display width.

        recyclerView = findViewById(R.id.recycler);

        if( recyclerView != null ) {

            // Both display sizes are read from the default display, in pixels.
            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

            // Example: a 1000x1600 display gives min(333, 533) = 333 pixels as the starting width.
            columnWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);

            // Integer division truncates: 1000 / 333 = 3.
            spanCount = display.getWidth() / columnWidth;
            // The double division keeps the remainder (1000 / 333.0 is about 3.003), so any
            // leftover width adds a column, making 4.
            if (spanCount < (double) display.getWidth() / columnWidth)
                spanCount++;

            // Spreads the columns evenly over the full width: 1000 / 4 = 250 pixels each.
            columnWidth = display.getWidth() / spanCount;

            // Items all use the fixed square size, so the list size does not depend on its
            // content.
            recyclerView.setHasFixedSize(true);

            // Choose the type of layout
            switch ( layoutType )
            {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    // layoutType is 1, so this grid with spanCount columns is the layout in use.
                    layoutManager = new GridLayoutManager(this, spanCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
            }

			recyclerView.setLayoutManager(layoutManager);

            // columnWidth becomes the square size of each thumbnail; the activity itself receives
            // photo clicks.
            photoAdapter = new PhotoAdapter(this, columnWidth, this);

            // If we're using the grid layout apply a decoration to address spacing between
            // grid cells.

			if( layoutType == 1 )
			{
				// The spacing decoration is added only for the grid.
				recyclerView.addItemDecoration(new SpacingDecoration(this, 4.0F));
			}

            recyclerView.setAdapter(photoAdapter);
        }

		// Loads the page banner once the content view and list are ready.
		AdLoader.loadBanner(this, findViewById(R.id.contentAdLayout), AdSettings.AdType.TYPE_PAGE);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onContextItemSelected(MenuItem aItem) {
		// The menu item id carries the adapter position, set in
		// PhotoViewHolder.onCreateContextMenu, and the group id picks the action.
		int index = aItem.getItemId();
		
		// NO_POSITION (-1) arrives when the view was no longer bound; the item is left to the
		// superclass.
		if (index == RecyclerView.NO_POSITION) {
			return super.onContextItemSelected(aItem);
		}
		
		switch ( aItem.getGroupId() ) {

			// Group 1 is "set as picture"; it needs permission to write to external storage for
			// the copy.
			case 1:
				if (!wallpaperEnabled) {
					break;
				}
				// The request code and position must be stored before any request, because the
				// permission result comes back later in onRequestPermissionsResult.
				permissionRequestCode = 2;
				pendingItemPosition = index;
				// Validate this permission can be granted
				int hasPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
				if (hasPermission != PackageManager.PERMISSION_GRANTED) {
					// Permission has not been granted to save the selected picture.
					if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
						String message = getString(R.string.file_save_permission_request);
						DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int selection) {
								switch (selection) {
									case DialogInterface.BUTTON_POSITIVE: {
										// Reads permissionRequestCode when the button is clicked,
										// so it uses the value set above.
										ActivityCompat.requestPermissions(Gallery154569.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
										break;
									}
									case DialogInterface.BUTTON_NEGATIVE:
										break;
								}
							}
						};
						AlertDialog.Builder builder = new AlertDialog.Builder(this);
						builder.setMessage(message);
						builder.setPositiveButton(android.R.string.ok, listener);
						builder.setNegativeButton(android.R.string.cancel, listener);
						builder.create().show();
					} else {
						ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
					}
					// The item is consumed now; setAsPhoto runs later from
					// onRequestPermissionsResult if permission is granted.
					return true;
				}
				// Permission is already held, so the photo is set right away.
				setAsPhoto(index);
				break;

			// This menu never adds group 2; such an item is consumed without any action.
			case 2:
				break;

			case 3:
				if (!shareEnabled) {
					break;
				}
				
				// Share the selected photo.

				Intent shareImageIntent = null;

				if( shareEnabled )
				{
					shareImageIntent = new Intent(Intent.ACTION_SEND);
					// The share intent always declares JPEG, whatever the file's extension.
					shareImageIntent.setType("image/jpeg");
					
					String imageUrl = getPhotoPath(index);
					if (imageUrl != "") {
						// Put the photo selected for sharing into the intent and build
						// the intent
						shareImageIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev648834.app807580.provider.FileAssetProvider/" + imageUrl));
						// Wraps the send intent in a chooser titled with share_using.
						shareImageIntent = Intent.createChooser(shareImageIntent,
								getString(R.string.share_using));
					} else {
						shareImageIntent = null;
					}
				}

				if (shareImageIntent != null) {
					startActivity(shareImageIntent);
				}
				break;

			default:
				// Any other group is handed to the superclass.
				return super.onContextItemSelected(aItem);
		}

		return true;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (requestCode != 2) {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			return;
		}

		// An empty result array, as when the request is interrupted, leaves the photo unset.
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			setAsPhoto(pendingItemPosition);
		}
	}

	private Uri copyToPictures(int aIndex, boolean aIsWallpaper) {
		String imageUrl = getPhotoPath(aIndex);
		String fileName = null;
		if( imageUrl != "" ) {
			File picturesFolder = null;
			Uri imageUri = Uri.parse(imageUrl);
			if (imageUri != null) {
				// The last path segment is the bare file name, e.g. "a.jpg" from ".../a.jpg".
				fileName = imageUri.getLastPathSegment();

				// Get file name, extension

				String extension = fileName.substring(fileName.lastIndexOf("."));

				// Wallpaper copies are renamed "wallpaper" but keep the original extension, so
				// repeated copies become wallpaper.jpg, wallpaper1.jpg and so on.
				if (aIsWallpaper) {
					if (fileName != null && !"".equals(fileName)) {
						extension = fileName.substring(fileName.lastIndexOf("."));
						fileName = "wallpaper";
					} else {
						fileName = "wallpaper";
						extension = ".jpg";
					}
				} else if (fileName == null || "".equals(fileName)) {
					fileName = "image";
					extension = ".jpg";
				}

				// Set the path where the image will be copied, create the folder if it
				// does not yet exist

				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO) {
					File extStorageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
					picturesFolder = new File(extStorageDir, File.separator + "Predator Vs Alien Wallpaper");
				} else {
					picturesFolder = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Predator Vs Alien Wallpaper");
				}

				// Creates the fixed subfolder, and any missing parents, on first use.
				if (!picturesFolder.exists()) {
					picturesFolder.mkdirs();
				}

				// Build the path where the image will be copied

				String folderPath = picturesFolder.getAbsolutePath();

				String result = null;
				Uri resultUri = null;
				File resultFile = null;

				if (folderPath != null) {
					// Picks a name that no existing file in the folder uses.
					result = buildUniqueFileUrl(folderPath, fileName, extension);
				}

				if (result != null) {
					resultUri = Uri.parse(result);
				}

				if (resultUri != null) {
					resultFile = new File(resultUri.getPath());
				}

				// Copy the image to the created path

				if (resultFile != null) {
					try {
						// AssetManager.openFd needs an asset stored uncompressed; otherwise it
						// throws an IOException, which the catch below handles.
						copyStream(getResources().getAssets().openFd(imageUrl), resultFile);
						// Asks the media scanner to index the new file so gallery apps can see it.
						sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, resultUri));
						return resultUri;
					} catch (IOException e) {
						e.printStackTrace();
						// The URI is returned even when the copy failed; a partial file is deleted,
						// so the caller finds no file there and offers nothing.
						resultFile.delete();
						return resultUri;
					}
				}
				// Reached only when no target file could be built; the URI may then be null.
				return resultUri;
			}
		}
		return null;
	}

	// Builds a file URL in the given directory for a file that does not exist yet,
	// appending a number 1-N to the desired file name if needed.
	// 		directory		The path where the file will reside
	// 		filename		The desired filename
	//		extension		The extension to apply
	//
	// Returns a unique file URL

	private static String buildUniqueFileUrl(String directory, String filename, String extension) {
		int index = 0;
		File file = new File(directory, filename + extension);
		while (file.exists()) {
			file = new File(directory, filename + (++index) + extension);
		}
		String outFile = filename;
		if (index > 0) {
			outFile += index;
		}
		return "file://" + directory + File.separator + outFile + extension;
	}

	private static void copyStream(AssetFileDescriptor aInFileDescriptor, File aOutFile) throws IOException {
		// Copies in 8 KB chunks.
		byte[] buf = new byte[8192];
		InputStream is = null;
		OutputStream os = null;

		try {
			is = new BufferedInputStream(aInFileDescriptor.createInputStream());
			os = new BufferedOutputStream(new FileOutputStream(aOutFile));

			int c;
			// read returns -1 at end of stream and may fill less than the whole buffer, so only c
			// bytes are written.
			while ((c = is.read(buf)) != -1) {
				os.write(buf, 0, c);
			}
		} catch (IOException e) {
			e.printStackTrace();
			// Rethrown so copyToPictures can delete the partial file.
			throw e;
		} finally {
			try {
				if (is != null) {
					is.close();
				}
				if (os != null) {
					// Closing the buffered output flushes its last chunk to the file.
					os.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
		}
	}

	private String getPhotoPath(int aIndex) {
		Resources res = getResources();
		// Reads the full-size file list on every call; aIndex must lie within this array.
		String[] filePaths = res.getStringArray(R.array.Gallery154569_photo_files);
		// An empty entry yields "", which every caller treats as "no photo".
		if (!"".equals(filePaths[aIndex])) {
			// Prefixes the asset folder that the adapter's thumbnail paths also use.
			return "Gallery154569/gallery_807580_648834_154569/"+filePaths[aIndex];
		}
		
		return "";
	}
	
	/**
	 * Runs on each wallpaper-changed broadcast, but shows the toast only while a change from this
	 * screen is pending.
	 */
	private final class WallpaperReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			if (wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully,
						Toast.LENGTH_LONG).show();
				wallpaperPending=false;
			}
		}
	}
	
	private void setAsPhoto(int aPosition) {
		if (!wallpaperEnabled) {
			return;
		}
		
		// Devices on Gingerbread or later, or where PermissionHelper reports a block, take the
		// chooser route; the rest set the wallpaper directly in the else branch.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD || PermissionHelper.isWallpaperBlocked()) {
			if (wallpaperEnabled) {
				String curUrl = getPhotoPath(aPosition);

				if (curUrl != "") {
					// Copy the photo into the public pictures folder

					Uri curUri = copyToPictures(aPosition, wallpaperEnabled);
					File curFile = new File(curUri.getPath());

					String path = curFile.getAbsolutePath();

					// Find the copied file in the media store, adding it if it is not there yet

					Uri baseUri = null;
					// Looks up the media store row whose _data column equals the copy's absolute
					// path.
					Cursor c = getContentResolver().query(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { "_id" }, "_data=? ", new String[] { path }, null);
					if (c != null && c.moveToFirst()) {
						int id = c.getInt(c.getColumnIndex("_id"));
						baseUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
					} else if (curFile.exists()) {
						ContentValues values = new ContentValues();
						values.put(MediaStore.Images.Media.DATA, path);
						baseUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
					}
					// The cursor is closed on both paths once the id has been read.
					if (c != null) {
						c.close();
					}

					// Let the user choose an app to use the image with, such as setting it as wallpaper

					if (baseUri != null) {
						// ATTACH_DATA lets the user pick an app that can use the image, such as a
						// wallpaper or contact picker.
						Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
						
						intent.setDataAndType(baseUri, "image/*");
						// Some receivers read the type from this extra rather than from the intent
						// type.
						intent.putExtra("mimeType", "image/*");
						// Grants the chosen app access to the media store URI.
						intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
						
						Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
						// Needed because the chooser is started as its own task.
						chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

						// Logs once with the file path and once without it.
						Analytics.logEvent("Photo", "Set picture as", curUrl);
						Analytics.logEvent("Photo", "Set picture as");
						
						try {
							startActivity(chooser);
						} catch (ActivityNotFoundException e) {
							// No app can take the image; if PermissionHelper wants a prompt shown,
							// that prompt replaces the direct fallback.
							if (PermissionHelper.isPromptRequired()) {
								PermissionHelper.showPrompt(this);
								return;
							}

							// No app can take the image, so set it as wallpaper directly
							try
							{
								if (curUrl != "") {
									try {
										// Set before setStream so that the wallpaper-changed
										// broadcast finds it true.
										wallpaperPending = true;

										// AssetManager.open reads the asset as a stream, so it
										// works whether or not the asset is compressed.
										InputStream stream = getResources().getAssets().open(curUrl);

								    	WallpaperManager wpManager = WallpaperManager.getInstance(this);
								    	try {
								    		wpManager.setStream(stream);
								    	} finally {
								    		// The asset stream is closed even if setStream throws.
								    		stream.close();
								    	}

								    	// Track wallpaper results
										Analytics.logEvent("Photo", "Set as wallpaper", curUrl);
										Analytics.logEvent("Photo", "Set as wallpaper");
								    			
								    } catch (IOException ioe) {
										// Reset so that a later wallpaper change does not show a
										// success toast.
										wallpaperPending = false;

								    	Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
								    }
								}
							}
							catch( java.lang.NullPointerException x ){}
						}
					}
				}
			}
		}
		else
		{
			// Direct path: the asset is streamed straight into WallpaperManager without copying it
			// first.
			String curUrl = getPhotoPath(aPosition);

			if (curUrl != "") {
				try {
					wallpaperPending = true;

					InputStream stream = getResources().getAssets().open(curUrl);

					WallpaperManager wpManager = WallpaperManager.getInstance(this);
					try {
						wpManager.setStream(stream);
					} finally {
						stream.close();
					}

					// Track wallpaper results

					Analytics.logEvent("Photo", "Set as wallpaper", curUrl);
					Analytics.logEvent("Photo", "Set as wallpaper");

				} catch (IOException e) {
					wallpaperPending = false;

					Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
				}
			}
		}
	}

	/**
	 * Binds thumbnails from the photo_index_files array, while clicks and the menu pass the same
	 * position to code that reads photo_files. Both arrays are therefore read by the same index.
	 */
	public static final class PhotoAdapter extends RecyclerView.Adapter {

        String[] photoFiles;
        Resources resources;

        private final  LayoutInflater inflater;
        private int itemSize;
        private PhotoClickListener listener;

        /**
         * Shared cache from ImageCache.getInstance, used for every bound thumbnail.
         */
        private ImageCache imageCache = null;

        // Sets the photo asset files array ID to determine which photo set to use.
        int filesArrayId = R.array.Gallery154569_photo_index_files;

        public PhotoAdapter(Context context, int size, PhotoClickListener listener ) {
            inflater = LayoutInflater.from(context);

            imageCache = ImageCache.getInstance(context);

            resources = context.getResources();

            // Set filesArrayId above to determine which photo set to use.

            photoFiles = resources.getStringArray(filesArrayId);
            itemSize = size;
            this.listener = listener;
        }

        /**
         * Forwards taps to the PhotoClickListener and builds the long-press menu for its own
         * position.
         */
        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {

           ImageView thumbnail = null;

            private PhotoClickListener clickListener;

            public PhotoViewHolder(View itemView, int size, PhotoClickListener listener) {
                super(itemView);
                this.clickListener = listener;
                itemView.setOnClickListener(this);
                // The context menu is attached only when at least one of its two actions is
                // enabled.
                if (wallpaperEnabled || shareEnabled) {
					itemView.setOnCreateContextMenuListener(this);
				}
                thumbnail = itemView.findViewById(R.id.thumbnail);
                if( thumbnail != null )
                {
                    // Forces each thumbnail to a size-by-size square using the column width.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
                    thumbnail.setLayoutParams(params);
                }
            }

            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    // The position can be NO_POSITION if the view is being removed; it is passed
                    // on unchanged.
                    int position = getAdapterPosition();
                    clickListener.onPhotoClick(position);
                }
            }

			@Override
			public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
				// The position becomes the menu item id. Group 1 (picture) and group 3 (share)
				// match the cases in onContextItemSelected.
				final int position = getAdapterPosition();
	
				menu.setHeaderTitle(R.string.photo_context_menu_title);
				if (wallpaperEnabled) {
					menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
				}
				if (shareEnabled) {
					menu.add(3, position, 0, R.string.photo_context_menu_share);
				}
			}
        }

        @Override
        public int getItemCount() {
            return photoFiles.length;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
        {
            PhotoViewHolder photoHolder = (PhotoViewHolder) holder;

            if( photoHolder != null && photoHolder.thumbnail != null )
            {
                // Uses the same asset prefix as getPhotoPath.
                String thumbUrl = "Gallery154569/gallery_807580_648834_154569/" + photoFiles[position];
                ImageLoadTask loadTask = new ImageLoadTask(photoHolder.thumbnail, thumbUrl);
                // The tag marks the view as waiting for this URL; it is cleared below when the
                // cache returns a drawable at once.
                photoHolder.thumbnail.setTag(thumbUrl);

                // The cache gets the load task along with the URL; a null result leaves the view
                // waiting for that task.
                BitmapDrawable thumb = imageCache.getDrawable(thumbUrl, loadTask);
                if( thumb != null ) {
                    photoHolder.thumbnail.setImageDrawable(thumb);
                    photoHolder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Use LayoutInflater.from(parent.getContext()) to get a context
            // in all Android versions.

            View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
            // Every holder gets the same square size and click listener.
            return new PhotoViewHolder(item, itemSize, listener);
        }
    }

    @Override
    public void onPhotoClick(int position) {
		try {
			// The detail class is looked up by name at run time; if it is absent, the exception is
			// caught and the tap does nothing.
			Class<?> c = Class.forName("com.mivorio.dev648834.app807580" + ".Gallery154569_Content");

			Intent intent = new Intent(this, c);
			// CLEAR_TOP reuses an existing detail screen in the back stack instead of stacking
			// another one.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// The detail screen gets the tapped adapter position under "index_position".
			intent.putExtra("index_position", position);
			IntentLauncher.launch(this, intent);
		} catch (ClassNotFoundException e) {
		}
    }

}
