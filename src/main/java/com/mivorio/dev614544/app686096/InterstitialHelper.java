/*
 * Adapts the ad network's interstitial to InterstitialHelperBase, which decides when the caller's
 * action runs. The network's callbacks are routed back into the base as dismissal or failure, and
 * state fixes the AdState rule for the helper's whole lifetime.
 */
package com.mivorio.dev614544.app686096;

import android.app.Activity;

import adnetwork.AdNetwork;

/** The app's interstitial, served by the ad network. */
public class InterstitialHelper extends InterstitialHelperBase implements AdNetwork.Listener {
    private final int state;
    private final AdNetwork.Interstitial ad = new AdNetwork.Interstitial(this);

    /** state is one of the AdState values. */
    InterstitialHelper(int state) {
        this.state = state;
    }

    @Override
    protected int getState() {
        return state;
    }

    @Override
    protected boolean isAvailable() {
        return interstitialsEnabled;
    }

    @Override
    protected boolean isLoaded() {
        return ad.isLoaded();
    }

    @Override
    protected boolean isReady() {
        // Ready means interstitials are enabled and an ad has finished loading.
        return isAvailable() && isLoaded();
    }

    @Override
    protected void load() {
        if (isAvailable()) {
            ad.load();
        }
    }

    @Override
    protected boolean canShowFor(Activity activity) {
        return activity != null && !activity.isFinishing();
    }

    void show(Activity activity) {
        // A null or finishing activity counts as a failed ad, so under
        // RUN_AFTER_DISMISS_OR_FAILURE the action still runs.
        if (canShowFor(activity)) {
            ad.show(activity);
        } else {
            onAdFailed();
        }
    }

    @Override
    public void onShown() {
    }

    @Override
    public void onDismissed() {
        onClosed();
        onAdDismissed();
    }

    @Override
    public void onFailed() {
        onAdFailed();
    }
}
