package com.mivorio.dev614544.app686096;

/**
 * When the action handed to InterstitialHelperBase.showInterstitial runs: at once, once the ad is
 * shown, once it is dismissed, or once it is dismissed or has failed.
 */
public class AdState {
    /**
     * R.integer.interstitial_state must hold one of these four numbers.
     */
    public static final int RUN_IMMEDIATELY = 0;
    public static final int RUN_AFTER_SHOW = 1;
    public static final int RUN_AFTER_DISMISS = 2;
    public static final int RUN_AFTER_DISMISS_OR_FAILURE = 3;
}
