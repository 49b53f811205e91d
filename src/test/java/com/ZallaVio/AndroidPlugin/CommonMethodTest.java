/*
 * Checks CommonMethod's static helpers against a running ZallaVioActivity: app and device info,
 * link opening, the store fallback and cookie clearing. None of the calls pass a Context, so each
 * test relies on the activity built in the @Before step being up first.
 */
package com.ZallaVio.AndroidPlugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.webkit.CookieManager;

import com.ZallaVio.InfinityDungeon.ZallaVioActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommonMethodTest {
    Activity activity;

    @Before
    public void startGame() {
        // setup() drives the activity through create, start and resume, so it is fully running
        // before any helper is called.
        activity = Robolectric.buildActivity(ZallaVioActivity.class).setup().get();
    }

    @Test
    public void reportsAppAndDeviceInfo() {
        assertEquals("com.ZallaVio.InfinityDungeon", CommonMethod.getPackageName());
        assertEquals("1.0", CommonMethod.getVersionName());
        assertEquals(1, CommonMethod.getVersionCode());
        assertEquals(java.util.Locale.getDefault().getLanguage(), CommonMethod.getDeviceLanguage());
    }

    @Test
    public void opensLinksAndFallsBackToTheWebStore() {
        CommonMethod.openURL("example.com/x");
        assertEquals("http://example.com/x", shadowOf(activity).getNextStartedActivity().getDataString());

        // No app takes market:, only a browser takes the web store page.
        String web = "http://play.google.com/store/apps/details?id=com.example.game";
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        // The browser is registered only for this exact view intent, so the URI openMarket builds
        // for its fallback must equal this one character for character.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        // With checkActivities on, starting an intent that no registered activity resolves throws.
        // The market: attempt therefore fails, and openMarket must fall back to the web page.
        shadowOf(activity.getApplication()).checkActivities(true);
        CommonMethod.openMarket("com.example.game");
        assertEquals(web, shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void clearCookieRemovesCookies() {
        CookieManager.getInstance().setCookie("http://example.com", "session=1");
        CommonMethod.clearCookie();
        // Cleared cookies are expected to read back as null, not as an empty string.
        assertNull(CookieManager.getInstance().getCookie("http://example.com"));
    }
}
