/*
 * Base for interstitial ad helpers that hold a caller's action until an ad is done, following the
 * run policy returned by getState. showInterstitial stores the action, which then runs at once,
 * right after the show attempt, or later from onAdDismissed or onAdFailed, and
 * AdManager.onInterstitialFinished is told when each of these paths completes. A nested receiver
 * records audio player state in static fields shared by all helpers.
 */
package com.mivorio.dev614544.app686096;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class InterstitialHelperBase {
    // STATIC MEMBERS
    static boolean resumePending;

    static AudioItem currentAudioItem;
    static Context appContext;
    static AudioServiceReceiver audioReceiver;

    // MEMBERS
    boolean interstitialsEnabled = true;

    private Runnable pendingAction;

    // PROTECTED METHODS
    protected abstract int getState();
    protected abstract boolean isAvailable();
    protected abstract boolean isLoaded();
    protected abstract boolean isReady();
    protected abstract void load();
    protected abstract boolean canShowFor(Activity activity);

    // METHODS
    private void runPendingAction() {
        if (pendingAction != null) {
            pendingAction.run();
            pendingAction = null;
        }
    }

    /**
     * Returns isReady(). When that is false, or the state is RUN_AFTER_SHOW, the action runs here
     * instead of waiting; with RUN_IMMEDIATELY it has already run before readiness is checked, so
     * the second check finds nothing left.
     */
    public final boolean showInterstitial(Runnable action) {
        pendingAction = action;
        if (getState() == AdState.RUN_IMMEDIATELY) {
            runPendingAction();
            AdManager.onInterstitialFinished();
        }

        boolean scheduled = isReady();
        if (!scheduled || getState() == AdState.RUN_AFTER_SHOW) {
            runPendingAction();
            AdManager.onInterstitialFinished();
        }
        return scheduled;
    }

    protected void onClosed() {

    }

    /**
     * Runs the held action only in the two after-dismiss states, but reports the interstitial
     * finished in every state.
     */
    protected final void onAdDismissed() {
        if (getState() == AdState.RUN_AFTER_DISMISS || getState() == AdState.RUN_AFTER_DISMISS_OR_FAILURE) {
            runPendingAction();
        }
        AdManager.onInterstitialFinished();
    }

    /**
     * Only RUN_AFTER_DISMISS_OR_FAILURE runs the action on failure; in other states it stays held
     * until a later showInterstitial replaces it.
     */
    protected final void onAdFailed() {
        if (getState() == AdState.RUN_AFTER_DISMISS_OR_FAILURE) {
            runPendingAction();
        }
        AdManager.onInterstitialFinished();
    }

    public static class AudioServiceReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null
                    && "".equals(intent.getAction())) {
                // get the player state from the intent
                String playerStateValue = intent.getStringExtra("");
                // valueOf needs the extra to name a PlayerState constant exactly; only the Paused
                // case changes any state.
                PlayerStates.PlayerState newPlayerState = PlayerStates.PlayerState.valueOf(playerStateValue);
                switch (newPlayerState) {
                    case Playing:
                    case Stopped:
                    case Preparing:
                        break;
                    case Paused:
                        if (resumePending) {
                            currentAudioItem = intent.getParcelableExtra("");
                            resumePending = false;
                            break;
                        }
                }
            }
        }
    }
}
