/*
 * Checks the home list's store entry when links open only in installed apps. checkActivities(true)
 * makes startActivity throw ActivityNotFoundException for any intent that no registered activity
 * resolves. That is what exercises the fallback to the web link and then to the toast.
 */
package com.mivorio.dev683420.app748765;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GooglePlayTest {

    @Before
    public void onlyInstalledAppsOpenLinks() {
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
    }

    @Test
    public void withNoAppForMarketLinksTheStorePageOpensOnTheWeb() throws Exception {
        ComponentName browser = new ComponentName("com.example.browser", "com.example.browser.Browser");
        ShadowPackageManager packageManager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packageManager.addActivityIfNotPresent(browser);
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        // CATEGORY_DEFAULT is needed because startActivity resolves implicit intents only against
        // filters that include it.
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("http");
        packageManager.addIntentFilterForActivity(browser, web);

        HomeActivity home = Screens.startHome();
        Intent opened = Screens.tapHomeEntry(home, 5);
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("http://play.google.com/store/apps/details?id=com.mivorio.dev683420.app748765", opened.getDataString());
    }

    @Test
    public void withNoAppForEitherLinkTheUserIsTold() {
        HomeActivity home = Screens.startHome();
        // With no handler for either link nothing starts, and the latest toast carries the
        // market-link error text.
        assertNull(Screens.tapHomeEntry(home, 5));
        assertEquals(home.getString(R.string.unable_to_open_market_link), ShadowToast.getTextOfLatestToast());
    }
}
