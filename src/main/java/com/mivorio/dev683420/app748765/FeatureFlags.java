package com.mivorio.dev683420.app748765;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

/**
 * This build's features and store: wallpaper on, and the store is Google Play.
 */
public class FeatureFlags {

    public static boolean isWallpaperDisabled() {
        return false;
    }

    public static boolean isAmazonStore() {
        return false;
    }

    public static boolean isAlternateMarket() {
        return false;
    }

    /**
     * The package id that a Play link names: "details?id=X" gives X; "" when it names none.
     */
    public static String getAmazonId(String link) {
        int start = link.indexOf("id=");
        if (start == -1) {
            return "";
        }
        start += 3;
        int end = link.indexOf('&', start);
        return end == -1 ? link.substring(start) : link.substring(start, end);
    }

    /**
     * The market:// link for a Play link, or null when the link names no package.
     */
    public static String resolveMarketLink(Context context, String link) {
        String packageName = getAmazonId(link);
        return packageName.length() > 0 ? "market://details?id=" + packageName : null;
    }

    /**
     * Opens uri; when no app handles it, backupUri; when none handles that either, tells the user.
     */
    public static void openUri(Context context, String uri, String backupUri) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
        } catch (ActivityNotFoundException e) {
            try {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(backupUri)));
            } catch (ActivityNotFoundException e2) {
                Toast.makeText(context, R.string.unable_to_open_market_link, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
