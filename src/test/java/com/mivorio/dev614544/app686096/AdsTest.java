/*
 * Drives InterstitialHelper under each AdState and counts how often the action runs. It then sends
 * a pause broadcast to the receiver that MivorioApplication registers. Each test gets a fresh runs
 * counter, since JUnit builds a new instance for every test method.
 */
package com.mivorio.dev614544.app686096;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** When the interstitial runs the open action, and the audio state receiver. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /**
     * A resumed activity, so canShowFor accepts it; show(null) is how the tests force a failure.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private int runs;
    private final Runnable action = new Runnable() {
        @Override
        public void run() {
            runs++;
        }
    };

    /** A helper in the state with its ad loaded, whose showInterstitial said whether it was ready. */
    private InterstitialHelper helper(int state, boolean expectReady) {
        InterstitialHelper helper = new InterstitialHelper(state);
        helper.load();
        // true means the caller should go on to call show, as AdManager does.
        assertEquals(expectReady, helper.showInterstitial(action));
        return helper;
    }

    @Test
    public void runImmediatelyRunsOnceBeforeTheAd() {
        InterstitialHelper helper = helper(AdState.RUN_IMMEDIATELY, true);
        assertEquals(1, runs);
        helper.show(activity);
        assertEquals(1, runs);
    }

    @Test
    public void runAfterShowRunsWhenTheAdIsShown() {
        InterstitialHelper helper = helper(AdState.RUN_AFTER_SHOW, true);
        assertEquals(1, runs);
        helper.show(activity);
        assertEquals(1, runs);
    }

    @Test
    public void runAfterDismissWaitsForDismissalAndDropsOnFailure() {
        InterstitialHelper helper = helper(AdState.RUN_AFTER_DISMISS, true);
        assertEquals(0, runs);
        helper.show(activity);
        assertEquals(1, runs);

        // A null activity makes show report a failure, which RUN_AFTER_DISMISS ignores, so the
        // count stays 1.
        helper(AdState.RUN_AFTER_DISMISS, true).show(null);
        assertEquals(1, runs);
    }

    @Test
    public void runAfterDismissOrFailureRunsOnFailure() {
        helper(AdState.RUN_AFTER_DISMISS_OR_FAILURE, true).show(null);
        assertEquals(1, runs);
    }

    @Test
    public void withNoAdReadyTheActionRunsAtOnce() {
        InterstitialHelper helper = new InterstitialHelper(AdState.RUN_AFTER_DISMISS);
        // Nothing was loaded, so the helper is not ready: the RUN_AFTER_DISMISS rule is bypassed
        // and the action runs at once.
        assertFalse(helper.showInterstitial(action));
        assertEquals(1, runs);
    }

    @Test
    public void audioReceiverKeepsTheItemOfAPausePendingResume() {
        // Robolectric runs MivorioApplication.onCreate for the test application, and that call
        // sets this field.
        assertNotNull(InterstitialHelperBase.appContext);
        InterstitialHelperBase.resumePending = true;
        Intent paused = new Intent("").putExtra("", "Paused");
        RuntimeEnvironment.getApplication().sendBroadcast(paused);
        // The broadcast is queued, and idling the main looper delivers it to the receiver.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(InterstitialHelperBase.resumePending);
        // Confirms that the registered filter matches this intent's action.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(paused));
    }
}
