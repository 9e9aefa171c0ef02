/*
 * Drives the gallery detail activity under Robolectric, always opened at position 1, and checks
 * paging, up navigation, caption state, sharing, the asset content provider and the wallpaper
 * export. Every activity comes from controller, which runs the lifecycle and drains the main
 * looper, and page and pageTitle reach into the pager's fragment references to read what a page
 * shows. Before each test a small MediaStore replacement is registered, so the wallpaper export
 * can insert rows keyed by file path and get back predictable ids 1, 2 and so on, which the tests
 * then expect in the set-as chooser.
 */
package com.mivorio.dev614544.app686096;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/** The photo screen: browsing, sharing, the asset provider and the wallpaper. */
@RunWith(RobolectricTestRunner.class)
public class PhotoScreenTest {
    /**
     * The activity opens at index 1, and the share test shows that this is the asset shared from
     * there; the URI is the provider authority followed by this same asset path.
     */
    private static final String PHOTO_2 = "Gallery108406/gallery_686096_614544_108406/photo_2.jpg";
    private static final Uri PHOTO_2_URI = Uri.parse("content://com.mivorio.dev614544.app686096.provider.FileAssetProvider/" + PHOTO_2);

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The index_position extra of 1 is what puts the pager on its second item; with a saved state
     * the bundle is handed to the lifecycle as on a restore, and idling the main looper lets
     * posted work such as creating pager fragments finish before any assertion.
     */
    private static ActivityController<Gallery108406_Content> controller(Bundle savedState) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Gallery108406_Content.class).putExtra("index_position", 1);
        ActivityController<Gallery108406_Content> controller = Robolectric.buildActivity(Gallery108406_Content.class, intent);
        if (savedState == null) {
            controller.setup();
        } else {
            controller.setup(savedState);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private static Gallery108406_Content open() {
        return controller(null).get();
    }

    /**
     * Only positions whose fragment the pager has already built have a reference to follow, so
     * callers ask for the current page or one that was just selected and idled.
     */
    private static View page(Gallery108406_Content activity, int position) {
        return ((PhotoViewerFragment) activity.pagerAdapter.fragmentRefs.get(position).get()).getView();
    }

    private static String pageTitle(Gallery108406_Content activity, int position) {
        return ((TextView) page(activity, position).findViewById(R.id.title)).getText().toString();
    }

    /**
     * Copies the whole stream in 8 KB chunks until read returns -1, then closes it, so asset bytes
     * can be compared with bytes from the provider or from an exported file.
     */
    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    @Test
    public void opensAtTheGivenPhotoAndSwipes() {
        Gallery108406_Content activity = open();
        assertEquals("Gallery", activity.getSupportActionBar().getTitle().toString());
        assertEquals(1, activity.viewPager.getCurrentItem());
        assertEquals("Green square", pageTitle(activity, 1));
        // The banner slot is filled.
        assertEquals(1, ((LinearLayout) activity.findViewById(R.id.contentAdLayout)).getChildCount());

        // Idling after the jump lets the pager build the page at position 2, whose title is read
        // next.
        activity.viewPager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, activity.viewPager.getCurrentItem());
        assertEquals("Blue triangle", pageTitle(activity, 2));
    }

    @Test
    public void upReturnsToTheMainScreen() {
        Gallery108406_Content activity = open();
        // Pressing home must both start the main screen and finish this one.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertEquals(Gallery108406.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void captionStateIsSavedAndRestored() {
        Bundle saved = new Bundle();
        // getBoolean falls back to true here, so assertFalse only passes if the activity actually
        // wrote CaptionState as false.
        controller(null).saveInstanceState(saved);
        assertFalse(saved.getBoolean("CaptionState", true));

        // Flipping the saved flag to true and restoring from it must show the caption on the
        // current page.
        saved.putBoolean("CaptionState", true);
        Gallery108406_Content restored = controller(saved).get();
        assertEquals(View.VISIBLE, page(restored, 1).findViewById(R.id.caption).getVisibility());
    }

    @Test
    public void detailScreenPinsTheUnpinnedStyle() {
        assertEquals(R.style.DetailOverrides_PinnedNoImage, open().getDetailOverridesResId());
    }

    @Test
    public void captionUpdateIgnoresPagesOutOfRange() {
        Gallery108406_Content activity = open();
        // On the last page the page to the right is out of range.
        activity.onPageScrolled(2, 0f, 0);
        // With three pages, scrolling on page 2 would look at page 3; neither this call nor a
        // selection of -1 may throw or register a fragment for a missing position.
        activity.onPageSelected(-1);
        assertFalse(activity.pagerAdapter.fragmentRefs.containsKey(3));
    }

    @Test
    public void shareOffersTheProviderUriWhoseBytesAreTheAsset() throws Exception {
        Gallery108406_Content activity = open();
        // The chooser must wrap a SEND intent of type image/jpeg whose stream is the provider URI,
        // and reading that URI through the resolver must give exactly the asset's bytes.
        shadowOf(activity).clickMenuItem(R.id.share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(PHOTO_2_URI, uri);

        ContentResolver resolver = app.getContentResolver();
        assertArrayEquals(read(app.getAssets().open(PHOTO_2)), read(resolver.openInputStream(uri)));
        assertEquals("image/jpeg", resolver.getType(uri));
    }

    @Test
    public void providerRowsAndMissingFile() {
        ContentResolver resolver = app.getContentResolver();
        // A null projection still yields one row for an existing asset, with its file name and a
        // size of 4458 bytes.
        Cursor row = resolver.query(PHOTO_2_URI, null, null, null, null);
        assertTrue(row.moveToFirst());
        assertEquals("photo_2.jpg", row.getString(row.getColumnIndex("_display_name")));
        assertEquals(4458, row.getLong(row.getColumnIndex("_size")));

        Uri missing = Uri.parse("content://com.mivorio.dev614544.app686096.provider.FileAssetProvider/Gallery108406/none.jpg");
        // For an asset that does not exist the row has no _size column but still names the file in
        // _data, and opening it fails with the provider's message that includes the URI.
        Cursor noSize = resolver.query(missing, null, null, null, null);
        assertEquals(-1, noSize.getColumnIndex("_size"));
        assertTrue(noSize.moveToFirst());
        assertEquals("none.jpg", noSize.getString(noSize.getColumnIndex("_data")));
        try {
            resolver.openInputStream(missing);
            fail();
        } catch (FileNotFoundException e) {
            assertEquals("Unable to open file: " + missing, e.getMessage());
        }
    }

    /**
     * Exported wallpapers land in the Military Wallpaper folder under the public Pictures
     * directory.
     */
    private static File pictures(String name) {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Military Wallpaper/" + name);
    }

    /**
     * The device's MediaStore as the app's export expects it before scoped storage: rows keyed by
     * their _data path. Robolectric's own fake refuses _data on insert, as scoped storage does.
     */
    public static class LegacyMediaStore extends ContentProvider {
        /**
         * Paths in insert order; a path's row id is its index plus one, so the first insert is row
         * 1 and the second row 2.
         */
        final List<String> paths = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns._ID});
            if (paths.contains(args[0])) {
                cursor.addRow(new Object[]{paths.indexOf(args[0]) + 1});
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Returns the base URI with the new row's id appended, for example content URI plus 1
            // after the first insert.
            paths.add(values.getAsString(MediaStore.MediaColumns.DATA));
            return ContentUris.withAppendedId(uri, paths.size());
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void useLegacyMediaStore() {
        // Registering under MediaStore.AUTHORITY before every test makes the app's resolver reach
        // LegacyMediaStore for MediaStore calls in place of Robolectric's own provider.
        Robolectric.setupContentProvider(LegacyMediaStore.class, MediaStore.AUTHORITY);
    }

    /**
     * The set-as offer must be a chooser around ATTACH_DATA whose data is the external images URI
     * with the expected row id appended.
     */
    private static void assertAttachChooser(Intent chooser, long row) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row), attach.getData());
    }

    @Test
    public void wallpaperExportsACopyAndOffersTheSetAsChooser() throws Exception {
        // Granting storage access first makes the menu click export straight away: the file must
        // hold the asset's bytes and be offered as row 1.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Gallery108406_Content activity = open();
        shadowOf(activity).clickMenuItem(R.id.set_as_wallpaper);
        assertArrayEquals(read(app.getAssets().open(PHOTO_2)), read(new FileInputStream(pictures("wallpaper.jpg"))));
        assertAttachChooser(shadowOf(activity).getNextStartedActivity(), 1);

        // A second export takes the next free name.
        shadowOf(activity).clickMenuItem(R.id.set_as_wallpaper);
        // The first file is kept and the copy goes to wallpaper1.jpg as row 2.
        assertTrue(pictures("wallpaper.jpg").exists());
        assertTrue(pictures("wallpaper1.jpg").exists());
        assertAttachChooser(shadowOf(activity).getNextStartedActivity(), 2);
    }

    @Test
    public void wallpaperAsksForThePermissionWithTheRationale() {
        // When a rationale is due, the menu click shows a dialog and requests nothing; only its
        // positive button sends the request, with code 2.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        Gallery108406_Content activity = open();
        shadowOf(activity).clickMenuItem(R.id.set_as_wallpaper);
        assertNull(shadowOf(activity).getLastRequestedPermission());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
    }

    @Test
    public void wallpaperIsSetOnlyWhenThePermissionIsGranted() {
        Gallery108406_Content activity = open();
        shadowOf(activity).clickMenuItem(R.id.set_as_wallpaper);
        // Without the permission the click only requests it with code 2; the next call empties the
        // started-activity queue so later checks see only what the results start.
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
        shadowOf(activity).getNextStartedActivity();

        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // An empty result array and a denied result must both start nothing and write no file.
        activity.onRequestPermissionsResult(2, permissions, new int[0]);
        activity.onRequestPermissionsResult(2, permissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(pictures("wallpaper.jpg").exists());

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Once the permission is really held, a granted result runs the export and offers row 1.
        activity.onRequestPermissionsResult(2, permissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertAttachChooser(shadowOf(activity).getNextStartedActivity(), 1);
    }
}
