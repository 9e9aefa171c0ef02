package com.mivorio.dev614544.app686096;

import android.app.Activity;
import android.util.TypedValue;
import android.widget.LinearLayout;

import adnetwork.AdNetwork;

/** Serves the app's banners and its interstitial from the ad network. */
public class AdManager {
    /**
     * The standard banner height in dp, turned into pixels for the current display before the
     * banner is made.
     */
    private static final float BANNER_HEIGHT_DP = 50f;

    static InterstitialHelper interstitial;

    /** Puts a banner into the layout, in place of any that it holds. */
    public static void loadBanner(Activity activity, LinearLayout layout, AdConfig.Location location) {
        if (layout == null) {
            return;
        }
        // Clears the layout first, so repeated calls leave one banner rather than a stack of them.
        layout.removeAllViews();
        // At a density of 2.0, 50 dp gives 100 px; the cast drops any fraction.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, BANNER_HEIGHT_DP, activity.getResources().getDisplayMetrics());
        layout.addView(AdNetwork.createBanner(activity, height));
    }

    /**
     * Runs the action through the app's interstitial helper, which runs it at once, after the ad
     * shows or after it is dismissed (or fails), as R.integer.interstitial_state says.
     */
    public static void showInterstitial(Activity activity, Runnable action) {
        // Made on first use and kept afterwards; its first load starts here.
        if (interstitial == null) {
            interstitial = new InterstitialHelper(activity.getResources().getInteger(R.integer.interstitial_state));
            interstitial.load();
        }
        // True means an ad is ready and should be shown now. With none ready, the helper runs the
        // action itself and returns false.
        if (interstitial.showInterstitial(action)) {
            interstitial.show(activity);
        }
    }

    /** Ends the current interstitial and loads the next one. */
    public static void onInterstitialFinished() {
        // Loads again only when no ad is held, so a loaded ad is not replaced.
        if (interstitial != null && !interstitial.isLoaded()) {
            interstitial.load();
        }
    }
}
