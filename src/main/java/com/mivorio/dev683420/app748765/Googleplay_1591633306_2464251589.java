package com.mivorio.dev683420.app748765;

import android.content.Context;
import android.widget.Toast;

public class Googleplay_1591633306_2464251589 {

    public void runIntent(Context ctx) {
        String uri = ctx.getApplicationContext().getResources().
                                getString(R.string.Googleplay_1591633306_2464251589_sublink);

        if (FeatureFlags.isAmazonStore()) { //going to Amazon AppStore, rather than Google Play
            String packageName = FeatureFlags.getAmazonId(uri);
            // An empty id leads to the toast below and nothing is opened.
            if (packageName.length() > 0) { //could be an empty string
                String marketUri =  "amzn://apps/";
                String backupUri = "http://www.amazon.com/gp/mas/dl/";
                FeatureFlags.openUri(ctx, marketUri + packageName, backupUri + packageName);
                return;
            } else {
                Toast.makeText(ctx, R.string.unable_to_open_market_link, Toast.LENGTH_SHORT).show();
            }
        } else if (FeatureFlags.isAlternateMarket()) {
            String mktUri = FeatureFlags.resolveMarketLink(ctx,uri);
            // A null or empty resolved link is silently ignored.
            if (mktUri != null && !mktUri.equals("")) {
                FeatureFlags.openUri(ctx, mktUri, mktUri);
            }
        } else {
            String marketUri = "market://";
            String backupUri = "http://";
            if (uri.startsWith("details?") || uri.startsWith("developer?")) {
                backupUri = "http://play.google.com/store/apps/" + uri;
                uri = marketUri + uri;
            } else if (uri.startsWith("dev?")) {
                // Unlike the branch above, "dev?" links fall back to an https web address.
                backupUri = "https://play.google.com/store/apps/" + uri;
                uri = marketUri + uri;
            } else {
                //google play style uri
                backupUri = backupUri + "play.google.com/store/" + uri;
                uri = marketUri + uri;
            }
            FeatureFlags.openUri(ctx,uri,backupUri);
        }
    }

}
