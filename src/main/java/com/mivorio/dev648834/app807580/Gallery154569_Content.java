/*
 * Shows a swipeable gallery of photos stored as app assets, with one viewer fragment per page,
 * captions that can be toggled, sharing through a content URI, and setting a photo as wallpaper.
 * The pager adapter builds each fragment from three parallel string arrays and keeps weak
 * references by position, so the caption toggle can reach pages that already exist. The wallpaper
 * action always passes through ensureStoragePermission, which either calls setPhotoAs at once or
 * resumes it from onRequestPermissionsResult with request code 2. setPhotoAs copies the asset to a
 * public pictures folder with exportPhoto, finds or inserts its media-store row, and opens a "set
 * as" chooser, with a direct WallpaperManager path as fallback. A receiver registered in onCreate
 * and unregistered in onDestroy shows a success toast only while wallpaperPending is set.
 */
package com.mivorio.dev648834.app807580;

import android.Manifest;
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

public class Gallery154569_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
    /**
     * Static helper shared by every instance; in this class it is used only for the feature check
     * in isActivityEnabled.
     */
    private static MivorioActivity.AppHelper sharedHelper = new MivorioActivity.AppHelper();
    PhotoViewPager pager;
    int pendingPosition = -1;
    /**
     * While true, onCreate jumps to the page given by the "index_position" intent extra.
     */
    private boolean restorePosition = true;
    PhotoPagerAdapter pagerAdapter;
    /**
     * Read once when the instance is built; it gates the wallpaper menu item, the wallpaper
     * context item and the whole of setPhotoAs.
     */
    private boolean wallpaperEnabled = !DeviceFeatures.isWallpaperDisabled();
    private boolean shareEnabled  = true;
    private boolean captionsAvailable = true;
    /**
     * Set only just before a direct WallpaperManager.setStream call, and cleared on IOException or
     * by the receiver, so the success toast is never shown for changes made through the chooser or
     * by other apps.
     */
    private boolean wallpaperPending = false;
    /**
     * Starts from captionsAvailable; onCreate then replaces it with the saved "CaptionState" value
     * (default true) when there is saved state.
     */
    private boolean captionsVisible = captionsAvailable;
    /**
     * Null until onCreate fetches the ImageCache; every fragment built by getItem gets this same
     * instance.
     */
    private ImageCache photoSource = null;

    private final WallpaperChangedReceiver wallpaperChangedReceiver = new WallpaperChangedReceiver();

    /**
     * Shows the success toast once per pending request, then clears the flag so later
     * wallpaper-change broadcasts stay silent.
     */
    private final class WallpaperChangedReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Maps page position to the fragment last instantiated there. destroyItem clears the
         * reference but leaves the entry, so callers must expect get() to return null.
         */
        Map<Integer, WeakReference<Fragment>> fragments = new HashMap<>();

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object item) {
            // The base class removes and saves the fragment first; only then is the weak reference
            // dropped.
            super.destroyItem(container, position, item);

            WeakReference<Fragment> oldRef = fragments.get(position);
            if (oldRef != null) {
                oldRef.clear();
            }
        }

        @Override
        public final int getCount() {
            // The array is read again on every call, so the page count always equals the number of
            // photo file entries. The title and caption arrays must be at least this long, or
            // getItem indexes past their end.
            return getResources().getStringArray(R.array.Gallery154569_photo_files).length;
        }

        @Override
        public final Fragment getItem(int position) {
            Fragment result = null;

            Resources res = getResources();
            if (res != null) {
                String[] photoFiles = res.getStringArray(R.array.Gallery154569_photo_files);
                String[] photoTitles = res.getStringArray(R.array.Gallery154569_photo_titles);
                String[] photoCaptions = res.getStringArray(R.array.Gallery154569_photo_captions);

                if ((photoFiles != null) && (photoTitles != null) && (photoCaptions != null)) {
                    // The asset folder prefix must match the one in getPhotoPath, because sharing
                    // and wallpaper export find the same file through that method.
                    result = PhotoViewerFragment.newInstance("Gallery154569/gallery_807580_648834_154569/" + photoFiles[position], photoTitles[position], photoCaptions[position], captionsVisible, photoSource);
                }
            }

            return result;
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            // FragmentStatePagerAdapter returns the fragment already present at this position, or
            // else calls getItem, so the same fragment can pass through here many times. The old
            // reference is cleared and replaced each time.
            Object result = super.instantiateItem(container, position);

            if (result != null) {
                PhotoViewerFragment fragment = (PhotoViewerFragment)result;

                WeakReference<Fragment> oldRef = fragments.get(position);
                if (oldRef != null) {
                    oldRef.clear();
                }

                fragments.put(position, new WeakReference<Fragment>(fragment));
            }

            return result;
        }
    }

    @Override
    public final void onPageSelected(int position) {
        pager.currentView = null;
        applyCaptionState(position, captionsVisible, false);
    }

    @Override
    public final void onPageScrollStateChanged(int position) {
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // During a drag both the page at position and the next one are partly visible, so both get
        // the current caption state; on the last page position + 1 equals the count and is dropped
        // by the range check.
        applyCaptionState(position, captionsVisible, false);
        applyCaptionState(position + 1, captionsVisible, false);
    }

    /**
     * Works only on positions 0 to count - 1. It fetches the fragment through instantiateItem
     * rather than the weak map, so it gets the live fragment and creates one if none exists yet.
     */
    private void applyCaptionState(int position, boolean captionsVisible, boolean animate) {
        if ((position >= 0) && (position < pagerAdapter.getCount())) {
            PhotoViewerFragment fragment = (PhotoViewerFragment)pagerAdapter.instantiateItem(pager, position);
            if (fragment != null) {
                fragment.setCaptionVisible(captionsVisible, animate);
            }
        }
    }

    @Override
    protected final boolean isDetailActivity() {
        return true;
    }

    @Override
    protected final int getDetailStyle() {
        // Maps the two unpinned detail styles to their pinned forms; any other style from the
        // superclass passes through unchanged.
        int result = super.getDetailStyle();
        if (result == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            result = R.style.DetailOverrides_PinnedWithBackgroundImage;
        } else if (result == R.style.DetailOverrides_UnpinnedNoImage) {
            result = R.style.DetailOverrides_PinnedNoImage;
        }
        return result;
    }

    @Override
    protected final String getActivityTitle() {
        return getString(R.string.Gallery154569_activity_title);
    }

    @Override
    protected final String getActivityType() {
        return "Photo";
    }

    @Override
    public final String[] getActivityClasses() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final boolean isActivityEnabled() {
        return sharedHelper.isFeatureEnabled(this, "none");
    }

    @Override
    protected final void setupContentView() {
        setContentView(R.layout.photo_main);
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        final MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.photo_viewer_options_menu, menu);

        // Items that this activity has turned off are removed from the inflated menu. The share
        // item is then added in code, always shown as an action with its icon.
        if (menu != null) {
            if (!captionsAvailable) {
                menu.removeItem(R.id.captions);
            }

            if (!wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }

        if (shareEnabled) {
            MenuItem shareItem = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
            if (shareItem != null) {
                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                shareItem.setIcon(R.drawable.ic_share_black_24dp);
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;

        switch (item.getItemId()) {
            case R.id.captions:
                // The caption state is flipped once. The current page animates; other pages found
                // in the weak map change without animation. Pages missing from the map pick up the
                // state when getItem or onPageScrolled next reaches them.
                captionsVisible = !captionsVisible;
                final int currentPosition = pager.getCurrentItem();
                applyCaptionState(currentPosition, captionsVisible, true);
                for (int ndx = 0; ndx < pagerAdapter.getCount(); ndx++) {
                    Fragment cached = null;
                    WeakReference<Fragment> ref = pagerAdapter.fragments.get(ndx);
                    if (ref != null) {
                        cached = ref.get();
                    }
                    PhotoViewerFragment fragment = (PhotoViewerFragment)cached;
                    if ((ndx != currentPosition) && (fragment != null)) {
                        fragment.setCaptionVisible(captionsVisible, false);
                    }
                }
                break;
            case R.id.set_as_wallpaper:
                // The permission check runs first; it leads to setPhotoAs either now or after the
                // user grants storage access.
                ensureStoragePermission();
                break;
            case R.id.share:
                startActivity(createShareIntent(pager.getCurrentItem()));
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);

        if (wallpaperEnabled) {
            // Both items use command id 0, so onContextItemSelected dispatches on the group id: 1
            // means wallpaper and 3 means share.
            menu.add(1 /*Category*/, 0 /*command*/, 0 /*order*/, R.string.photo_context_menu_wallpaper);
        }
        if (shareEnabled) {
            menu.add(3 /*Category*/, 0 /*command*/, 0 /*order*/, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int position = pager.getCurrentItem();
        // A position of -1 sends the selection straight to the superclass.
        boolean result = (position != -1);
        if (result) {
            switch (item.getGroupId()) {
                case 1:
                    if (wallpaperEnabled) {
                        ensureStoragePermission();
                    }
                    break;

                // Group 2 is consumed without any action.
                case 2:
                    break;

                case 3:
                    if (shareEnabled) {
                        Intent shareIntent = createShareIntent(position);
                        if (shareIntent != null) {
                            startActivity(shareIntent);
                        }
                    }
                    break;

                default:
                    result = super.onContextItemSelected(item);
                    break;
            }
        } else {
            result = super.onContextItemSelected(item);
        }
        return result;
    }

    /**
     * Builds an ACTION_SEND intent of type image/jpeg whose stream is the provider URI with the
     * asset path appended, then wraps it in a chooser. It returns null when sharing is off or
     * getPhotoPath returns an empty path.
     */
    private Intent createShareIntent(int position) {
        Intent shareIntent = null;

        if (shareEnabled) {
            if (shareEnabled) {
                final Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("image/jpeg");
                final String assetPath = getPhotoPath(position);
                if (assetPath != "") {
                    sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev648834.app807580.provider.FileAssetProvider/" + assetPath));
                    shareIntent = sendIntent;
                }
            }

            if (shareIntent != null) {
                shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
            }
        }

        return shareIntent;
    }

    /**
     * Returns an empty string when the position is out of range or the file entry is empty. For
     * example, position 5 with three files gives "", and position 0 with entry "a.jpg" gives the
     * folder prefix followed by "a.jpg".
     */
    private String getPhotoPath(int position) {
        String assetPath = "";
        String[] photoFiles = getResources().getStringArray(R.array.Gallery154569_photo_files);
        if ((position >= 0) && (position < photoFiles.length) && (!"".equals(photoFiles[position]))) {
            assetPath = "Gallery154569/gallery_807580_648834_154569/" + photoFiles[position];
        }
        return assetPath;
    }

    private void setPhotoAs(int position) {
        if (wallpaperEnabled) {
            // From Gingerbread on, or when PermissionHelper reports wallpaper as blocked, the
            // photo is exported and offered to other apps through ACTION_ATTACH_DATA. On older
            // platforms it is set directly with WallpaperManager.
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) || PermissionHelper.isWallpaperBlocked()) {
                if (wallpaperEnabled) {
                    String assetPath = getPhotoPath(position);
                    if (assetPath != "") {
                        Uri assetUri = exportPhoto(position, wallpaperEnabled);
                        File assetFile = new File(assetUri.getPath());
                        String assetPathName = assetFile.getAbsolutePath();
                        ContentResolver cr = getContentResolver();

                        // Get a content-based Uri if the file is in the media database,
                        // otherwise insert the file into the database
                        Uri imageUri = null;
                        // Looks for an existing media-store row whose DATA column equals the
                        // exported file's absolute path.
                        Cursor cur = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.ImageColumns._ID}, "" + MediaStore.Images.Media.DATA + "=? ", new String[]{assetPathName}, null);
                        if ((cur != null) && cur.moveToFirst()) {
                            final int id = cur.getInt(cur.getColumnIndex(MediaStore.MediaColumns._ID));
                            imageUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                        } else {
                            // A row is inserted only when the file really exists. If exportPhoto
                            // deleted a partial copy, imageUri stays null and no chooser opens.
                            if (assetFile.exists()) {
                                ContentValues values = new ContentValues();
                                values.put(MediaStore.Images.Media.DATA, assetPathName);

                                imageUri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                            }
                        }
                        // The cursor is closed on both the found and the not-found branches.
                        if (cur != null) {
                            cur.close();
                        }
                        if (imageUri != null) {
                            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                            intent.setDataAndType(imageUri, "image/*");
                            intent.putExtra("mimeType", "image/*");
                            // Grants read and write access to the receiving app, so it can open
                            // the media-store URI.
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                            intent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            Analytics.logEvent("Photo", "Set picture as", assetPath);
                            Analytics.logEvent("Photo", "Set picture as");

                            try {
                                startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                // No app handles ACTION_ATTACH_DATA. The code shows
                                // PermissionHelper's prompt if one is required; otherwise it
                                // streams the asset straight into WallpaperManager.
                                if (PermissionHelper.isPromptRequired()) {
                                    PermissionHelper.showPrompt(this);
                                } else {
                                    try {
                                        if (assetPath != "") {
                                            try {
                                                // Set before setStream so the wallpaper-changed
                                                // broadcast that follows finds the flag and shows
                                                // the toast.
                                                wallpaperPending = true;
                                                InputStream is = getResources().getAssets().open(assetPath);
                                                WallpaperManager wpm = WallpaperManager.getInstance(this);
                                                try {
                                                    // The asset stream is closed in finally even if
                                                    // setStream throws.
                                                    wpm.setStream(is);
                                                } finally {
                                                    is.close();
                                                }

                                                Analytics.logEvent("Photo", "Set as wallpaper", assetPath);

                                                Analytics.logEvent("Photo", "Set as wallpaper");
                                            } catch (IOException e1) {
                                                // The flag is cleared on failure so a later
                                                // unrelated wallpaper change does not show a success
                                                // toast.
                                                wallpaperPending = false;
                                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    } catch (NullPointerException e1) {
                                        // ignored
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                // This older-platform path skips exporting and the media store, and writes the
                // asset straight to WallpaperManager.
                String assetPath = getPhotoPath(position);
                if (assetPath != "") {
                    try {
                        wallpaperPending = true;
                        InputStream is = getResources().getAssets().open(assetPath);
                        WallpaperManager wpm = WallpaperManager.getInstance(this);
                        try {
                            wpm.setStream(is);
                        } finally {
                            is.close();
                        }

                        Analytics.logEvent("Photo", "Set as wallpaper", assetPath);

                        Analytics.logEvent("Photo", "Set as wallpaper");
                    } catch (IOException e) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    private Uri exportPhoto(int position, boolean isWallpaper) {
        final String assetPath = getPhotoPath(position);
        Uri result = null;
        if (assetPath != "") {
            final Uri assetUri = Uri.parse(assetPath);
            if (assetUri != null) {
                final String assetName = assetUri.getLastPathSegment();
                String fileName = assetName;
                // The extension keeps its dot: "sunset.png" gives ".png".
                String fileType = assetName.substring(assetName.lastIndexOf("."));
                if (isWallpaper) {
                    if ((assetName != null) && (!"".equals(assetName))) {
                        fileType = assetName.substring(assetName.lastIndexOf("."));
                        fileName = "wallpaper";
                    } else {
                        fileName = "wallpaper";
                        fileType = ".jpg";
                    }
                } else if ((assetName == null) || ("".equals(assetName))) {
                    fileName = "image";
                    fileType = ".jpg";
                }

                final File picturesFolder;
                // From Froyo on, the public Pictures directory comes from the platform. Before
                // that, the same path is built by hand under the external storage root, with the
                // same subfolder name.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    picturesFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Predator Vs Alien Wallpaper");
                } else {
                    picturesFolder = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Predator Vs Alien Wallpaper");
                }
                if (!picturesFolder.exists()) {
                    picturesFolder.mkdirs();
                }

                // The name is made unique before copying, so an earlier export is never
                // overwritten.
                final String targetFileName = uniqueFileUri(picturesFolder.getAbsolutePath(), fileName, fileType);
                if (targetFileName != null) {
                    result = Uri.parse(targetFileName);
                }

                File targetFile = null;
                if (result != null) {
                    targetFile = new File(result.getPath());
                }
                if (targetFile != null) {
                    try {
                        copyAsset(getResources().getAssets().openFd(assetPath), targetFile);
                        // Asks the media scanner to index the new file, so it shows up in gallery
                        // apps.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result));
                    } catch (IOException e) {
                        e.printStackTrace();
                        // A partial file is deleted, so the caller finds no file and offers nothing.
                        targetFile.delete();
                    }
                }
            }
        }
        return result;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initToolbar();

        // Saved state wins over the default. A missing key reads as true, not as
        // captionsAvailable.
        captionsVisible = (savedInstanceState != null) ? savedInstanceState.getBoolean("CaptionState", true) : captionsAvailable;

        photoSource = ImageCache.getInstance(this);

        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered here and unregistered in onDestroy; the two calls must stay paired, or the
        // receiver leaks or unregistering throws.
        registerReceiver(wallpaperChangedReceiver, intentFilter);

        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        pager = findViewById(R.id.pager);

        // Converts 16dp to pixels for the current screen; at density 2.0 this gives 32 px between
        // pages.
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        pager.setPageMargin(margin);

        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(this);
        // A long press on the pager opens the context menu built in onCreateContextMenu.
        registerForContextMenu(pager);

        if (restorePosition) {
            int page = -1;
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                page = extras.getInt("index_position", -1);
            }
            if (page != -1) {
                // Jumps to the requested page without animation; a missing extra reads as -1, and
                // the pager then stays on its first page.
                pager.showPage(page, false);
            }
        }

        AdLoader.loadBanner(this, findViewById(R.id.contentAdLayout), AdSettings.AdType.TYPE_PAGE);
    }

    protected void onStart() {
        super.onStart();
    }

    protected void onResume() {
        super.onResume();
    }

    protected void onPause() {
        super.onPause();
    }

    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            // Stored under the same "CaptionState" key that onCreate and onRestoreInstanceState
            // read back.
            savedInstanceState.putBoolean("CaptionState", captionsVisible);
        }
    }

    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Restores caption visibility before the superclass restores view state, with true
            // when the key is absent.
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        }

        super.onRestoreInstanceState(savedInstanceState);
    }

    protected void onStop() {
        super.onStop();
    }

    public void onDestroy() {
        super.onDestroy();

        unregisterReceiver(wallpaperChangedReceiver);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public final void reloadAds() {
        super.reloadAds();

        // Loads the page banner into the same layout that onCreate uses.
        AdLoader.loadBanner(this, findViewById(R.id.contentAdLayout), AdSettings.AdType.TYPE_PAGE);
    }

    private static String uniqueFileUri(String dir, String name, String ext) {
        File file = new File(dir, name + ext);

        // Add suffix as required to make the name unique
        int suffix = 0;
        String fileName = name + ext;
        while (file.exists()) {
            ++suffix;
            fileName = name + suffix + ext;
            file = new File(dir, fileName);
        }

        return "file://" + dir + File.separator + fileName;
    }

    private void ensureStoragePermission() {
        // Request code 2 must match case 2 in onRequestPermissionsResult, which is where a granted
        // request resumes setPhotoAs.
        final int requestCode = permissionRequestCode = 2;
        boolean permissionGranted = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == android.content.pm.PackageManager.PERMISSION_GRANTED;
        if (!permissionGranted) {
            // When a rationale is due, a dialog explains the request first. OK then asks for the
            // permission, and Cancel does nothing.
            boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (showRationale) {
                String message = getString(R.string.file_save_permission_request);
                final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_NEGATIVE:
                                break;
                            case DialogInterface.BUTTON_POSITIVE:
                                ActivityCompat.requestPermissions(Gallery154569_Content.this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        requestCode);
                                break;
                        }
                    }
                };
                new AlertDialog.Builder(this)
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok, listener)
                        .setNegativeButton(android.R.string.cancel, listener)
                        .create()
                        .show();
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        requestCode);
            }
        } else {
            // With the permission already granted, the current page is set as the photo at once.
            setPhotoAs(pager.getCurrentItem());
        }
    }

    /* Callback received when a permissions request has been completed. */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2: {
                // An empty result array means the request was cancelled, so it is treated like a
                // denial and nothing happens.
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    setPhotoAs(pager.getCurrentItem());
                }
                break;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * Copies the asset into dst through an 8 KB buffer. IOExceptions are printed and rethrown, so
     * exportPhoto can delete the partial file, and the streams are closed in finally.
     */
    private static void copyAsset(AssetFileDescriptor src, File dst) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            byte[] tmpBuf = new byte[8192];
            in = new BufferedInputStream(src.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(dst));
            int count;
            // read returns -1 at end of stream; each chunk writes exactly the count bytes that
            // were read.
            while ((count = in.read(tmpBuf)) != -1) {
                out.write(tmpBuf, 0, count);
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
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    private int permissionRequestCode;
}
