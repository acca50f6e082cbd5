/*
 * Tests the picture actions, set as wallpaper and share, from the index's context menu and from
 * the pager's options and context menus. Setting a wallpaper copies the asset into a subfolder of
 * the public Pictures directory, inserts a media store row and starts a chooser for
 * ACTION_ATTACH_DATA on that row. Sharing sends a content URI that FileAssetProvider serves.
 * Storage permission is granted, denied or explained through Robolectric's shadows, and both
 * screens use request code 2 for it.
 */
package com.mivorio.dev648834.app807580;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class PhotoActionsTest {
    private static final String ASSETS = "Gallery154569/gallery_807580_648834_154569/";
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    /** Long-presses the view and picks the context menu's entry with that title. */
    static void pickContextEntry(View view, String title) {
        // The long press opens the context menu as a dialog; the first idle lets it show so
        // getLatestDialog finds it, and the second runs what the pick posted to the main thread.
        view.performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        for (int i = 0; i < menu.getListView().getAdapter().getCount(); i++) {
            // Entries match by their displayed title; with no match nothing is clicked and the
            // later asserts fail instead.
            if (title.equals(menu.getListView().getAdapter().getItem(i).toString())) {
                shadowOf(menu).clickOnItem(i);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static byte[] asset(String name) throws Exception {
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(ASSETS + name)) {
            return in.readAllBytes();
        }
    }

    /** The chooser started last sets the copy in Pictures, which the media store's row names. */
    private void assertSetAs(Activity activity, String copyName, int row, String assetName) throws Exception {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent target = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, target.getAction());
        // Shadow rows are numbered from 1 in insert order, so the nth copy in a test is row n.
        assertEquals(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + row), target.getData());
        // Both grants let the app chosen from the chooser read and write the media row.
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION, target.getFlags());
        File copy = new File(picturesFolder(), copyName);
        assertArrayEquals(asset(assetName), Files.readAllBytes(copy.toPath()));
        // get(row - 1) because the insert log is zero-based while rows start at 1; the DATA column
        // must hold the copy's absolute path.
        assertEquals(copy.getAbsolutePath(), shadowOf(app.getContentResolver()).getInsertStatements()
                .get(row - 1).getContentValues().getAsString(MediaStore.Images.Media.DATA));
    }

    private static File picturesFolder() {
        // A fixed subfolder of the public Pictures directory; the denial test checks that it was
        // never created.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Predator Vs Alien Wallpaper");
    }

    @Test
    public void eachSetAsEntryCopiesThePhotoAndStartsTheChooser() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Gallery154569 index = GalleryIndexTest.startIndex();
        pickContextEntry(GalleryIndexTest.cell(index, 1), "Set as wallpaper");
        // The first copy is wallpaper.jpg, and each later copy in the same folder takes the next
        // number, wallpaper1.jpg and then wallpaper2.jpg, as the pager steps show.
        assertSetAs(index, "wallpaper.jpg", 1, "green.jpg");

        Gallery154569_Content pager = PhotoPagerTest.openPager(2).get();
        shadowOf(pager).clickMenuItem(R.id.set_as_wallpaper);
        assertSetAs(pager, "wallpaper1.jpg", 2, "blue.jpg");
        pickContextEntry(pager.pager, "Set as wallpaper");
        assertSetAs(pager, "wallpaper2.jpg", 3, "blue.jpg");
        // Index 4 is the fifth Analytics line, in category / action / label form with the asset
        // path as label.
        assertEquals("Photo / Set picture as / " + ASSETS + "blue.jpg", ShadowLog.getLogsForTag("Analytics").get(4).msg);
        assertEquals(6, ShadowLog.getLogsForTag("Analytics").size());
    }

    @Test
    public void theRationaleAsksAgainOnOkOnly() throws Exception {
        // With the rationale flag set, the first attempt shows an explanation dialog instead of
        // requesting permission.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        Gallery154569 index = GalleryIndexTest.startIndex();
        pickContextEntry(GalleryIndexTest.cell(index, 0), "Set as wallpaper");
        android.support.v7.app.AlertDialog rationale = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        rationale.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The negative button leaves no permission request behind.
        assertNull(shadowOf(index).getLastRequestedPermission());

        pickContextEntry(GalleryIndexTest.cell(index, 0), "Set as wallpaper");
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The positive button sends the request with code 2; feeding back a grant resumes the copy
        // for the cell that started it, red.jpg at position 0.
        assertEquals(2, shadowOf(index).getLastRequestedPermission().requestCode);
        index.onRequestPermissionsResult(2, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[] {PackageManager.PERMISSION_GRANTED});
        assertSetAs(index, "wallpaper.jpg", 1, "red.jpg");
    }

    @Test
    public void aDeniedOrCancelledRequestCopiesNothing() {
        Gallery154569_Content pager = PhotoPagerTest.openPager(0).get();
        shadowOf(pager).clickMenuItem(R.id.set_as_wallpaper);
        // No rationale flag is set here, so the pager's menu requests the permission straight
        // away.
        assertEquals(2, shadowOf(pager).getLastRequestedPermission().requestCode);
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        pager.onRequestPermissionsResult(2, permissions, new int[] {PackageManager.PERMISSION_DENIED});
        // An empty result array, as when the request is cancelled, must be handled like a denial.
        pager.onRequestPermissionsResult(2, permissions, new int[0]);
        assertFalse(picturesFolder().exists());
        // The only started activity is the permission request itself; the null that follows shows
        // that neither outcome started a chooser.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(pager).getNextStartedActivity().getAction());
        assertNull(shadowOf(pager).getNextStartedActivity());
    }

    @Test
    public void wallpaperIsOffOnlyOnAmazonDevices() {
        assertFalse(DeviceFeatures.isWallpaperDisabled());
        // setStaticField replaces Build.MANUFACTURER, and the check's ignore-case match then
        // returns true.
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "Amazon");
        assertTrue(DeviceFeatures.isWallpaperDisabled());
    }

    @Test
    public void withNoAppForTheChooserTheAssetGoesToWallpaperManager() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // checkActivities makes startActivity fail when nothing resolves the intent, so the
        // chooser cannot start and the screen sets the wallpaper through WallpaperManager instead.
        shadowOf(app).checkActivities(true);
        Gallery154569 index = GalleryIndexTest.startIndex();
        pickContextEntry(GalleryIndexTest.cell(index, 3), "Set as wallpaper");
        assertEquals(320, shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM).getHeight());

        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        // Two change broadcasts but a single toast: success is reported only once.
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Wallpaper set successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowToast.shownToastCount());
    }

    /** The chooser started last sends the asset's stream, which the app's provider serves. */
    private void assertShares(Activity activity, String assetName) throws Exception {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The MIME type is checked twice, on the send intent and as the provider's getType answers
        // for the stream URI.
        assertEquals("image/jpeg", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("image/jpeg", app.getContentResolver().getType(stream));
        // Reading through the content resolver goes through FileAssetProvider.openAssetFile, so
        // equal bytes show that the provider serves the asset as packaged.
        try (InputStream in = app.getContentResolver().openInputStream(stream)) {
            assertArrayEquals(asset(assetName), in.readAllBytes());
        }
    }

    @Test
    public void eachShareEntrySendsTheAssetThroughTheProvider() throws Exception {
        Gallery154569 index = GalleryIndexTest.startIndex();
        pickContextEntry(GalleryIndexTest.cell(index, 1), "Share");
        assertShares(index, "green.jpg");

        Gallery154569_Content pager = PhotoPagerTest.openPager(3).get();
        shadowOf(pager).clickMenuItem(R.id.share);
        assertShares(pager, "yellow.jpg");
        pickContextEntry(pager.pager, "Share");
        assertShares(pager, "yellow.jpg");
    }

    @Test(expected = FileNotFoundException.class)
    public void theProviderRefusesAMissingAsset() throws Exception {
        // The path names no asset under the provider's authority, so openAssetFile's IOException
        // surfaces as FileNotFoundException.
        app.getContentResolver().openInputStream(Uri.parse(
                "content://com.mivorio.dev648834.app807580.provider.FileAssetProvider/" + ASSETS + "none.jpg"));
    }
}
