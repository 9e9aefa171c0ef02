package com.mivorio.dev614544.app686096;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * The build's feature settings: they live in the resources (settings.xml) and, for the store
 * links, in the asset store_links.txt.
 */
public class FeatureSupport {
    private static final String STORE_LINKS_ASSET = "store_links.txt";

    /** The targeted store, read from R.string.market on first use: google, amazon or alternate. */
    static String market;

    /**
     * Cached after the first read; tests set the static field back to null to switch markets.
     */
    private static String market() {
        if (market == null) {
            market = MivorioApplication.getAppContext().getString(R.string.market);
        }
        return market;
    }

    public static boolean disablesWallpaper() {
        return MivorioApplication.getAppContext().getResources().getBoolean(R.bool.disables_wallpaper);
    }

    public static boolean useAmazonMarket() {
        return "amazon".equals(market());
    }

    public static boolean useAlternateMarket() {
        return "alternate".equals(market());
    }

    public static String getAmazonAppId(String subLink) {
        return storeLink(MivorioApplication.getAppContext(), subLink, 1);
    }

    public static String getAlternateMarketLink(Context context, String subLink) {
        return storeLink(context, subLink, 2);
    }

    /**
     * Reads column i of the store_links.txt line whose first column is the sublink; the columns
     * are separated by tabs: sublink, Amazon app id, alternate store link. "" when there is none.
     */
    private static String storeLink(Context context, String subLink, int column) {
        // The asset is read again on every call, and each line is decoded as UTF-8.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(STORE_LINKS_ASSET), "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // split drops trailing empty columns, so "sub\tid" gives two columns and asking
                // for column 2 returns "".
                String[] columns = line.split("\t");
                // The first matching line wins, and later duplicates are ignored.
                if (columns[0].equals(subLink)) {
                    return columns.length > column ? columns[column].trim() : "";
                }
            }
        } catch (IOException e) {
            // A missing or unreadable asset is logged and treated as no match.
            e.printStackTrace();
        }
        return "";
    }

    /** Views the uri, or the fallback uri when no app handles the first. */
    public static void openLink(Context context, String uri, String fallbackUri) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
        } catch (ActivityNotFoundException e) {
            // If the fallback has no handler either, ActivityNotFoundException reaches the caller.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(fallbackUri)));
        }
    }
}
