package com.mivorio.dev614544.app686096;

import android.app.Activity;
import android.content.Intent;

/**
 * Wallpaper settings of the build (settings.xml) and the fallback offered when no app takes the
 * "set as" request.
 */
public class WallpaperHelper {
    public static boolean isChooserForced() {
        return MivorioApplication.getAppContext().getResources().getBoolean(R.bool.wallpaper_chooser_forced);
    }

    public static boolean hasFallback() {
        return MivorioApplication.getAppContext().getResources().getBoolean(R.bool.wallpaper_has_fallback);
    }

    /** Opens the system's wallpaper picker. */
    public static void showFallback(Activity activity) {
        // The chooser lets the user pick the picker app even when a default is set; its title
        // comes from R.string.set_as_chooser_title.
        activity.startActivity(Intent.createChooser(new Intent(Intent.ACTION_SET_WALLPAPER), activity.getString(R.string.set_as_chooser_title)));
    }
}
