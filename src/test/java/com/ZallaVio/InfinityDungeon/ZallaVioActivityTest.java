/*
 * Checks that ZallaVioActivity keeps the screen on, logs activity results under
 * UnityPlayerActivity with their request and result codes, and reports language and country from
 * the default Locale.
 */
package com.ZallaVio.InfinityDungeon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Activity;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class ZallaVioActivityTest {
    @Test
    public void keepsScreenOnPassesUnclaimedResultsToUnityAndTellsLocale() {
        ZallaVioActivity activity = Robolectric.buildActivity(ZallaVioActivity.class).setup().get();
        assertNotEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // RESULT_OK is -1, which is why the logged line ends in -1.
        activity.onActivityResult(10001, Activity.RESULT_OK, null);
        assertEquals("onActivityResult 10001 -1", ShadowLog.getLogsForTag("UnityPlayerActivity").get(0).msg);

        // The locale is changed after the activity was built, so passing shows the getters read
        // the default Locale on every call.
        Locale.setDefault(Locale.KOREA);
        assertEquals("ko", activity.GetLanguage());
        assertEquals("KR", activity.GetLocale());
    }
}
