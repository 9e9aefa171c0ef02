/*
 * Keeps the application context for static lookups. At startup it also wires the interstitial
 * helper's shared state and registers its audio receiver.
 */
package com.mivorio.dev614544.app686096;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

public class MivorioApplication extends Application {
    private static Context appContext;

    public static Context getAppContext() {
        return appContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // getAppContext returns null until this runs.
        appContext = getApplicationContext();
        // The interstitial helper tracks the audio player's state through this receiver, registered
        // for the action that it checks.
        InterstitialHelperBase.appContext = appContext;
        InterstitialHelperBase.audioReceiver = new InterstitialHelperBase.AudioServiceReceiver();
        IntentFilter filter = new IntentFilter("");
        // From Android 13 a runtime receiver must declare whether it is exported, and
        // RECEIVER_NOT_EXPORTED accepts only broadcasts from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(InterstitialHelperBase.audioReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(InterstitialHelperBase.audioReceiver, filter);
        }
    }
}
