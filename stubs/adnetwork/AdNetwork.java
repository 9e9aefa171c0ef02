/*
 * Stand-in for the ad network that the app's AdManager serves ads from. Ad services are not
 * rebuilt here: the banner is a plain grey strip, and an interstitial is "loaded" at once, and
 * when shown reports that it was shown and dismissed, since nobody sees it.
 */
package adnetwork;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public final class AdNetwork {
    private AdNetwork() {
    }

    /** A banner view of the given height in pixels. */
    public static View createBanner(Context context, int height) {
        View banner = new View(context);
        banner.setBackgroundColor(0xFFE0E0E0);
        banner.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        return banner;
    }

    public interface Listener {
        void onShown();

        void onDismissed();

        void onFailed();
    }

    public static final class Interstitial {
        private final Listener listener;
        private boolean loaded;

        public Interstitial(Listener listener) {
            this.listener = listener;
        }

        public void load() {
            loaded = true;
        }

        public boolean isLoaded() {
            return loaded;
        }

        /** Shows the loaded ad; without one, reports a failure. */
        public void show(Activity activity) {
            if (!loaded) {
                listener.onFailed();
                return;
            }
            loaded = false;
            listener.onShown();
            listener.onDismissed();
        }
    }
}
