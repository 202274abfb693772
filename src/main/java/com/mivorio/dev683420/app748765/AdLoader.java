/*
 * Stand-in for the ad service: this build links no ad network, so no ad is ever loaded and the
 * ad slot that a screen hands in stays empty and collapsed.
 */
package com.mivorio.dev683420.app748765;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.mivorio.dev683420.app748765.ads.AdPlacement;

public class AdLoader {

    public static void loadAd(Activity activity, LinearLayout adLayout) {
        loadAd(activity, adLayout, AdPlacement.CONTENT);
    }

    public static void loadAd(Activity activity, LinearLayout adLayout, AdPlacement placement) {
        if (adLayout != null) {
            adLayout.setVisibility(View.GONE);
        }
    }
}
