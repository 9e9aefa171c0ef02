/*
 * Full-screen pager activity for one photo gallery whose photos are bundled assets listed in
 * parallel string arrays of file names, titles and captions. PhotoPagerAdapter builds a
 * PhotoViewerFragment per page and keeps weak references to live fragments so the caption toggle
 * can reach pages already created, while captionsVisible is shared with new pages and saved across
 * recreation. Menus lead to sharing through a content URI chooser, and to setting the wallpaper,
 * which first passes a storage permission check. It then either streams the asset straight to
 * WallpaperManager or copies it to a Pictures folder, registers it with MediaStore and offers a
 * set-as chooser. The wallpaper-changed receiver is registered in onCreate, removed in onDestroy,
 * and reports success only while a direct set started here is pending.
 */
package com.mivorio.dev614544.app686096;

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

public class Gallery108406_Content extends MivorioActivity
    implements ViewPager.OnPageChangeListener {
    PhotoPagerAdapter pagerAdapter;
    PhotoViewPager viewPager;
    int pendingIndex = -1;

    /**
     * When true, onCreate moves the pager to the "index_position" extra; -1 or a missing extra
     * leaves the pager where it starts.
     */
    private boolean restoreIndexFromIntent = true;
    /**
     * Hides the wallpaper entries in both menus when false and is checked again inside
     * setAsWallpaper; fixed when the activity is constructed.
     */
    private boolean wallpaperEnabled = !FeatureSupport.disablesWallpaper();
    private boolean shareEnabled = true;
    /**
     * When false, the captions item is removed from the options menu; captionsVisible also takes
     * its starting value from this field.
     */
    private boolean captionsAvailable = false;

    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    /**
     * Raised just before a direct WallpaperManager write and lowered on failure or by
     * WallpaperReceiver, so the success toast follows that write and not wallpaper changes made
     * elsewhere.
     */
    private boolean wallpaperSetPending = false;
    private boolean captionsVisible = captionsAvailable;
    private ImageCache imageCache = null;
    /**
     * Set to 2 before each request; onRequestPermissionsResult matches the literal 2, so the two
     * values must stay equal.
     */
    private int storagePermissionRequestCode;

    /**
     * Static, so every instance of this activity shares one helper; used only by
     * isParentReachable.
     */
    private static MivorioActivity.ThemeHelper themeHelper = new MivorioActivity.ThemeHelper();

    private final class WallpaperReceiver extends BroadcastReceiver {
        private WallpaperReceiver() {
        }

        public final void onReceive(Context context, Intent intent) {
            if (wallpaperSetPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperSetPending = false;
            }
        }
    }

    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Maps a position to a weak reference to the fragment last instantiated there. destroyItem
         * clears references but leaves the entries, so readers must handle both a missing key and
         * a reference whose get() is null.
         */
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<>();

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Reads the same index from all three arrays, so the title and caption arrays need at
         * least as many entries as the file array that getCount measures. The current
         * captionsVisible is passed in so a newly built page matches the last toggle.
         */
        public final Fragment getItem(int position) {
            Resources resources = Gallery108406_Content.this.getResources();
            if (resources == null) {
                return null;
            }
            String[] photoFiles = resources.getStringArray(R.array.Gallery108406_photo_files);
            String[] photoTitles = resources.getStringArray(R.array.Gallery108406_photo_titles);
            String[] photoCaptions = resources.getStringArray(R.array.Gallery108406_photo_captions);
            if (photoFiles == null ||
                    photoTitles == null ||
                    photoCaptions == null) {
                return null;
            }
            return PhotoViewerFragment.newInstance("Gallery108406/gallery_686096_614544_108406/" + photoFiles[position], photoTitles[position], photoCaptions[position], captionsVisible, imageCache);
        }

        /**
         * Also called from setFragmentCaptionState. FragmentStatePagerAdapter returns the fragment
         * it already holds for a position or builds one through getItem, and the old reference is
         * cleared and replaced so the map points at the current fragment.
         */
        public final Object instantiateItem(ViewGroup container, int position) {
            Object obj = super.instantiateItem(container, position);
            if (obj != null) {
                PhotoViewerFragment item = (PhotoViewerFragment) obj;
                WeakReference<Fragment> oldWf = fragmentRefs.get(position);
                if (oldWf != null) {
                    oldWf.clear();
                }
                fragmentRefs.put(position, new WeakReference<Fragment>(item));
            }
            return obj;
        }

        /**
         * Clearing the reference makes the caption toggle skip this page; the page gets
         * captionsVisible again through getItem if it is rebuilt.
         */
        public final void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            WeakReference<Fragment> oldWf = fragmentRefs.get(position);
            if (oldWf != null) {
                oldWf.clear();
            }
        }

        /**
         * Page count comes from the photo file array alone.
         */
        public final int getCount() {
            return getResources().getStringArray(R.array.Gallery108406_photo_files).length;
        }

    }

    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery108406_activity_title);
    }

    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    private Uri exportPhotoToPictures(int position, boolean forWallpaper) {
        String assetUrl = getPhotoPath(position);
        if (assetUrl == "") {
            return null;
        }

        Uri assetUri = Uri.parse(assetUrl);
        if (assetUri == null) {
            return null;
        }

        String destFileName = "";
        String assetFileName = assetUri.getLastPathSegment();
        String extension = assetFileName.substring(assetFileName.lastIndexOf("."));

        if (forWallpaper) {
            destFileName = "wallpaper";
            if (assetFileName != null && !"".equals(assetFileName)) {
                extension = assetFileName.substring(assetFileName.lastIndexOf("."));
                assetFileName = "wallpaper";
            } else {
                extension = ".jpg";
                assetFileName = "wallpaper";
            }
        } else {
            if (assetFileName == null || "".equals(assetFileName)) {
                destFileName = "image";
                extension = ".jpg";
            } else {
                destFileName = assetFileName;
            }
        }

        // On API 8 and higher use the public Pictures directory,
        // otherwise build the Pictures path under external storage
        File destDirectory = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            destDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                    File.separator + "Military Wallpaper");
        } else {
            destDirectory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" +
                    File.separator + "Military Wallpaper");
        }
        if (!destDirectory.exists()) {
            // Create the directory
            destDirectory.mkdirs();
        }
        String destPath = destDirectory.getAbsolutePath();
        if (destPath != null) {
            destPath = uniqueFileUrl(destPath, destFileName, extension);
        }

        Uri destUri = null;
        if (destPath != null) {
            destUri = Uri.parse(destPath);
        }

        File destFile = null;
        if (destUri != null) {
            destFile = new File(destUri.getPath());
        }

        // A failed copy is logged and returns null.
        if (destFile != null) {
            try {
                // After the copy, the scan broadcast asks the system to index the new file, which
                // lets setAsWallpaper find it in MediaStore.
                copyAssetToFile(getResources().getAssets().openFd(assetUrl), destFile);
                Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, destUri);
                this.sendBroadcast(scanIntent);
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }

        return destUri;
    }

    // Appends an increasing number to the file name until no such file exists
    private static String uniqueFileUrl(String baseDirectoryPath, String baseFileName, String fileExtension) {
        String returnVal = baseFileName + fileExtension;
        File checkFile = new File(baseDirectoryPath, returnVal);
        int i = 0;
        while (checkFile.exists()) {
            i++;
            returnVal = baseFileName + i + fileExtension;
            checkFile = new File(baseDirectoryPath, returnVal);
        }
        return "file://" + baseDirectoryPath + File.separator + returnVal;
    }

    /**
     * Wallpaper entry point for both menus. If write-storage permission is held, the current page
     * is set at once; otherwise permission is requested, after an explanation dialog when the
     * platform says a rationale is due, and a grant is picked up in onRequestPermissionsResult.
     */
    private void checkStoragePermissionThenSet() {
        storagePermissionRequestCode = 2;

        int permissionCheck = ContextCompat.checkSelfPermission(Gallery108406_Content.this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(Gallery108406_Content.this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                String message = getString(R.string.file_save_permission_request);

                DialogInterface.OnClickListener onClick = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                ActivityCompat.requestPermissions(Gallery108406_Content.this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        storagePermissionRequestCode);
                                break;
                            case DialogInterface.BUTTON_NEGATIVE:
                                // do nothing
                                break;
                        }
                    }
                };
                new AlertDialog.Builder(this)
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok, onClick)
                        .setNegativeButton(android.R.string.cancel, onClick).create().show();
            } else {
                ActivityCompat.requestPermissions(Gallery108406_Content.this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        storagePermissionRequestCode);
            }
        }
        else {
            setAsWallpaper(viewPager.getCurrentItem());
        }
    }

    /**
     * While dragging, the page at position and the page to its right can both be on screen, so
     * both get the current caption state without animation; a position past the end is ignored by
     * setFragmentCaptionState.
     */
    public void onPageScrolled(int position, float offset, int offsetPixels)
    {
        setFragmentCaptionState(position, captionsVisible, false);
        setFragmentCaptionState(position + 1, captionsVisible, false);
    }

    /**
     * Only one permission is requested, so the first result decides; a denial leaves the wallpaper
     * unchanged with no message.
     */
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        switch(requestCode) {
            case 2:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsWallpaper(viewPager.getCurrentItem());
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public void onPageScrollStateChanged(int state)
    {
    }

    /**
     * Applies the shared caption state to the newly selected page after resetting the pager's
     * currentView field.
     */
    public void onPageSelected(int position)
    {
        this.viewPager.currentView = null;
        setFragmentCaptionState(position, this.captionsVisible, false);
    }

    /**
     * Swaps each unpinned detail style from the base class for its pinned counterpart while
     * keeping the with-image or no-image choice; any other style passes through unchanged.
     */
    @Override
    protected int getDetailOverridesResId()
    {
        int defaultResId = super.getDetailOverridesResId();
        if (defaultResId == R.style.DetailOverrides_UnpinnedWithBackgroundImage)
            return R.style.DetailOverrides_PinnedWithBackgroundImage;
        if (defaultResId == R.style.DetailOverrides_UnpinnedNoImage)
            return R.style.DetailOverrides_PinnedNoImage;
        return defaultResId;
    }

    protected boolean getHandleCustomWindowColor()
    {
        return false;
    }

    public String[] getParentClassNamesArray()
    {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    protected boolean isDetailActivity()
    {
        return true;
    }

    /**
     * Parent navigation is offered only while the material theme is active.
     */
    protected boolean isParentReachable() {
        return themeHelper.isThemeActive(this, "material");
    }

    protected boolean isToolbarEnabled()
    {
        return true;
    }

    public void onBackPressed()
    {
        super.onBackPressed();
    }

    /**
     * Returns early for positions outside the adapter, such as -1 or position + 1 on the last
     * page. The fragment comes from instantiateItem, which builds one if none is held and
     * refreshes its weak reference.
     */
    private void setFragmentCaptionState(int position, boolean visible, boolean animate)
    {
        if (position < 0)
            return;
        if (position >= this.pagerAdapter.getCount())
            return;
        PhotoViewerFragment photoViewerFragment = (PhotoViewerFragment)this.pagerAdapter.instantiateItem(this.viewPager, position);
        if (photoViewerFragment != null)
            photoViewerFragment.setCaptionVisible(visible, animate);
    }

    /**
     * Group ids match onCreateContextMenu: 1 is the wallpaper entry and 3 the share entry. Each
     * handled group returns true even when its feature is off, and group 2 is consumed without
     * action.
     */
    public boolean onContextItemSelected(MenuItem item)
    {
        int currPosition = viewPager.getCurrentItem();
        if (currPosition != -1)
        {
            switch (item.getGroupId())
            {
                default:
                    return super.onContextItemSelected(item);
                case 2:
                    return true;
                case 1:
                    if (wallpaperEnabled) {
                        checkStoragePermissionThenSet();
                    }
                    return true;
                case 3:
                    if (shareEnabled) {
                        Intent shareIntent = createShareIntent(currPosition);
                        // createShareIntent returns null when the page has no photo path, so
                        // nothing is started in that case.
                        if (shareIntent != null)
                            startActivity(shareIntent);
                    }
                    return true;
            }
        }
        return super.onContextItemSelected(item);
    }

    /**
     * Caption state is restored before the adapter exists, so pages built here start with it; a
     * missing key defaults to true, unlike the initial value copied from captionsAvailable.
     */
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.Gallery108406_activity_title);
        if (savedInstanceState != null)
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        this.imageCache = ImageCache.getInstance(this);
        IntentFilter filter = new IntentFilter("android.intent.action.WALLPAPER_CHANGED");
        // Paired with unregisterReceiver in onDestroy.
        registerReceiver(this.wallpaperReceiver, filter);
        this.pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        this.viewPager = ((PhotoViewPager)findViewById(R.id.pager));
        // 16 dp between pages, so on a density 2.0 screen this is 32 pixels.
        this.viewPager.setPageMargin((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16.0F, getResources().getDisplayMetrics()));
        this.viewPager.setAdapter(this.pagerAdapter);
        this.viewPager.setOnPageChangeListener(this);
        if (this.restoreIndexFromIntent)
        {
            Bundle extras = getIntent().getExtras();
            int position = -1;
            if (extras != null)
                position = extras.getInt("index_position", -1);
            if (position != -1)
                this.viewPager.setCurrentPage(position, false);
        }
        AdManager.loadBanner(this, (LinearLayout)findViewById(R.id.contentAdLayout), AdConfig.Location.CONTENT);
    }

    /**
     * Group ids 1 and 3 are the values onContextItemSelected switches on; every item id is 0.
     */
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo info)
    {
        super.onCreateContextMenu(menu, view, info);
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (this.wallpaperEnabled)
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        if (this.shareEnabled)
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
    }

    /**
     * Starts from the inflated menu and drops the captions and wallpaper items when those features
     * are off. It then adds a share action, always shown in the app bar, whose id R.id.share is
     * handled in onOptionsItemSelected.
     */
    public boolean onCreateOptionsMenu(Menu menu)
    {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.photo_viewer_options_menu, menu);
        if (menu != null)
        {
            if (!this.captionsAvailable)
                menu.removeItem(R.id.captions);
            if (!this.wallpaperEnabled)
                menu.removeItem(R.id.set_as_wallpaper);
        }
        if (this.shareEnabled)
        {
            MenuItem shareItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if (shareItem != null) {
                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                if (shareItem != null) {
                    shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    shareItem.setIcon(R.drawable.ic_share_black_24dp);
                }
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    public void onDelayedAdLoad()
    {
        super.onDelayedAdLoad();
        AdManager.loadBanner(this, (LinearLayout)findViewById(R.id.contentAdLayout), AdConfig.Location.CONTENT);
    }

    public void onDestroy()
    {
        super.onDestroy();
        unregisterReceiver(this.wallpaperReceiver);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        boolean returnVal = true;
        switch (item.getItemId())
        {
            case R.id.captions:
                // The toggle animates only the visible page and updates other live fragments found
                // through the weak references without animation; pages not yet built pick up
                // captionsVisible in getItem.
                this.captionsVisible = (!this.captionsVisible);
                int currentPosition = this.viewPager.getCurrentItem();
                setFragmentCaptionState(currentPosition, this.captionsVisible, true);
                for (int i = 0; i < this.pagerAdapter.getCount(); i++)
                {
                    WeakReference<Fragment> reference = this.pagerAdapter.fragmentRefs.get(i);
                    PhotoViewerFragment fragment = reference != null ? (PhotoViewerFragment) reference.get() : null;
                    if ((i != currentPosition) && (fragment != null))
                        fragment.setCaptionVisible(this.captionsVisible, false);
                }
                break;
            case R.id.share:
                startActivity(createShareIntent(this.viewPager.getCurrentItem()));
                break;
            case R.id.set_as_wallpaper:
                checkStoragePermissionThenSet();
                break;
            default:
                returnVal = super.onOptionsItemSelected(item);

        }
        return returnVal;
    }

    protected void onPause()
    {
        super.onPause();
    }

    /**
     * Reads the caption flag before super restores the rest of the state, using the key written in
     * onSaveInstanceState.
     */
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        if (savedInstanceState != null)
            this.captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        super.onRestoreInstanceState(savedInstanceState);
    }

    protected void onResume()
    {
        super.onResume();
    }

    /**
     * Saves the caption flag under CaptionState, which onCreate and onRestoreInstanceState read
     * back.
     */
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        if (outState != null)
            outState.putBoolean("CaptionState", this.captionsVisible);
    }

    protected void onStart()
    {
        super.onStart();
    }

    protected void onStop()
    {
        super.onStop();
    }

    /**
     * Copies the asset into the file in 8 KB chunks until read returns -1 and closes the streams
     * in finally. An IOException from reading, writing or closing is printed and rethrown, and
     * exportPhotoToPictures turns it into a null result.
     */
    private static void copyAssetToFile(AssetFileDescriptor descriptor, File file)
            throws IOException {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            byte[] buffer = new byte[8192];
            inputStream = new BufferedInputStream(descriptor.createInputStream());
            outputStream = new BufferedOutputStream(new FileOutputStream(file));
            while (true) {
                int read = inputStream.read(buffer);
                if (read == -1)
                    break;
                outputStream.write(buffer, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException closeException) {
                closeException.printStackTrace();
                throw closeException;
            }
        }
    }

    protected void setContentView()
    {
        setContentView(R.layout.photo_main);
    }

    /**
     * Builds a chooser around an ACTION_SEND for the page's asset, addressed through the app's
     * FileAssetProvider content URI. Returns null when sharing is off or the position has no
     * photo.
     */
    private Intent createShareIntent(int position) {
        Intent shareIntent = null;
        if (shareEnabled)
        {
            if (shareEnabled)
            {
                shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/jpeg");
                String assetUrl = getPhotoPath(position);
                if (assetUrl != "")
                {
                    Uri imageUri = Uri.parse("content://com.mivorio.dev614544.app686096.provider.FileAssetProvider/" + assetUrl);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                } else {
                    shareIntent = null;
                }
            }
            if (shareIntent != null) {
                shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
            }
        }
        return shareIntent;
    }

    /**
     * Maps a position to its asset path under the gallery folder. An out-of-range position or a
     * blank entry yields the empty string, which callers treat as no photo.
     */
    private String getPhotoPath(int position) {
        String assetUrl = "";
        Resources resources = getResources();
        String[] photoFiles = resources.getStringArray(R.array.Gallery108406_photo_files);
        if (position >= 0 && position < photoFiles.length)
        {
            if (!photoFiles[position].isEmpty())
            {
                assetUrl = "Gallery108406/gallery_686096_614544_108406/" + photoFiles[position];
            }
        }
        return assetUrl;
    }

    /**
     * Sets the photo at the given position as wallpaper, directly on old devices
     * or through a "set as" chooser otherwise.
     */
    private void setAsWallpaper(int position) {
        if (wallpaperEnabled) {
            // Before Gingerbread, unless WallpaperHelper forces the chooser, the asset is streamed
            // straight into WallpaperManager. The pending flag is raised first so
            // WallpaperReceiver shows the success toast, and lowered again if opening or writing
            // fails.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.isChooserForced()) {
                String assetUrl = getPhotoPath(position);
                if (assetUrl != "") {
                    try {
                        wallpaperSetPending = true;
                        InputStream stream = getResources().getAssets().open(assetUrl);
                        try {
                            WallpaperManager.getInstance(this).setStream(stream);
                        } finally {
                            stream.close();
                        }
                        getActivityTitleForAnalytics();
                    } catch (IOException e) {
                        wallpaperSetPending = false;
                        Toast.makeText(Gallery108406_Content.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
            else {
                if (wallpaperEnabled) {
                    String assetUrl = getPhotoPath(position);
                    if (assetUrl != "") {
                        // The chooser path needs a real file, so the asset is first copied out
                        // under a wallpaper name.
                        Uri destUri = exportPhotoToPictures(position, wallpaperEnabled);
                        if (destUri == null) {
                            Toast.makeText(Gallery108406_Content.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                            return;
                        }
                        File file = new File(destUri.getPath());
                        String absoluteFilePath = file.getAbsolutePath();
                        // Looks up the copy in MediaStore by its absolute path to get a content
                        // URI that other apps can open.
                        String selection = MediaStore.Images.Media.DATA + "=? ";
                        String[] selectionArgs = new String[]{absoluteFilePath};
                        String[] projection = new String[]{MediaStore.Images.ImageColumns._ID};
                        Cursor cursor = getContentResolver().query(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                projection,
                                selection,
                                selectionArgs, null);
                        Uri provider = null;
                        if (cursor != null && cursor.moveToFirst()) {
                            int id = cursor.getInt(cursor
                                    .getColumnIndex(MediaStore.MediaColumns._ID));
                            provider = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + id);
                        } else if (file.exists()) {
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.DATA,
                                    absoluteFilePath);
                            provider = getContentResolver().insert(
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                    values);
                        }
                        if (cursor != null) {
                            cursor.close();
                        }

                        if (provider != null) {
                            // The grant flags let the app picked from the chooser read the
                            // MediaStore URI; FLAG_ACTIVITY_NEW_TASK is set on the chooser itself.
                            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);

                            // Let the user pick an app to set the image with.
                            intent.setDataAndType(provider, "image/*");
                            intent.putExtra("mimeType", "image/*");
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            Intent chooserIntent = Intent.createChooser(
                                    intent, getString(R.string.set_as_chooser_title));
                            chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            try {
                                getActivityTitleForAnalytics();
                                startActivity(chooserIntent);
                            } catch (ActivityNotFoundException e) {
                                if (WallpaperHelper.hasFallback()) {
                                    WallpaperHelper.showFallback(this);
                                } else  {
                                    try {
                                        if (assetUrl != "") {
                                            try {
                                                wallpaperSetPending = true;
                                                InputStream stream = getResources().getAssets().open(assetUrl);
                                                try {
                                                    WallpaperManager.getInstance(this).setStream(stream);
                                                } finally {
                                                    stream.close();
                                                }
                                                getActivityTitleForAnalytics();
                                            } catch (IOException e1) {
                                                wallpaperSetPending = false;
                                                Toast.makeText(Gallery108406_Content.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    } catch (NullPointerException npe) {

                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
