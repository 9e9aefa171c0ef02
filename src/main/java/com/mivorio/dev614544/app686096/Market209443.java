/*
 * Single-method helper that turns a configured store sub-link into a store link and a web link,
 * then hands both to FeatureSupport.openLink.
 */
package com.mivorio.dev614544.app686096;

import android.content.Context;
import android.widget.Toast;

public class Market209443 {

    /**
     * Opens the configured store link in the store this build targets, with a web link
     * as the fallback.
     */
    public void runIntent(Context context) {
        String subLink = context.getApplicationContext().getResources().getString(R.string.Market209443_sublink);
        if (FeatureSupport.useAmazonMarket()) {
            // An empty id from getAmazonAppId leads to a short toast instead of opening anything.
            String asin = FeatureSupport.getAmazonAppId(subLink);
            if (asin.length() > 0) {
                FeatureSupport.openLink(context, "amzn://apps/" + asin, "http://www.amazon.com/gp/mas/dl/" + asin);
            } else {
                Toast.makeText(context, R.string.unable_to_open_market_link, Toast.LENGTH_SHORT).show();
            }
        } else if (FeatureSupport.useAlternateMarket()) {
            String huaweiLinkFromAsset = FeatureSupport.getAlternateMarketLink(context, subLink);

            // A null or empty alternate link opens nothing and shows no message.
            if (huaweiLinkFromAsset != null && !huaweiLinkFromAsset.equals("")) {
                FeatureSupport.openLink(context, huaweiLinkFromAsset, huaweiLinkFromAsset);
            }
        } else {
            FeatureSupport.openLink(context, "market://" + subLink, (subLink.startsWith("details?") || subLink.startsWith("developer?") ? "http://play.google.com/store/apps/" : (subLink.startsWith("dev?") ? "https://play.google.com/store/apps/" : "http://play.google.com/store/")) + subLink);
        }
    }
}
