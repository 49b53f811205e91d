/*
 * Checks that SetupBadge schedules an alarm which, when fired, broadcasts the badge count to the
 * home launcher. It also checks that RemoveBadge sends a count of 0 and CancelBadge removes the
 * alarm. A home activity and a counter receiver under one launcher package are installed in the
 * shadow package manager first, because the count goes out as that package's COUNTER_CHANGED
 * broadcast.
 */
package me.leolin.shortcutbadger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.ZallaVio.InfinityDungeon.ZallaVioActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BadgeHandlerTest {
    static final String COUNTER_CHANGED = "com.anddoes.launcher.COUNTER_CHANGED";

    @Test
    public void alarmAppliesTheBadgeCountAndCancelAndRemoveClearIt() throws Exception {
        Activity activity = Robolectric.buildActivity(ZallaVioActivity.class).setup().get();
        // A launcher on the device that takes badge counts.
        ShadowPackageManager pm = shadowOf(activity.getPackageManager());
        // The home activity has to match MAIN with HOME and DEFAULT, so a home-intent lookup finds
        // this package as the launcher.
        ComponentName home = new ComponentName("com.anddoes.launcher", "com.anddoes.launcher.Launcher");
        IntentFilter homeFilter = new IntentFilter(Intent.ACTION_MAIN);
        homeFilter.addCategory(Intent.CATEGORY_HOME);
        homeFilter.addCategory(Intent.CATEGORY_DEFAULT);
        pm.addActivityIfNotPresent(home);
        pm.addIntentFilterForActivity(home, homeFilter);
        ComponentName counter = new ComponentName("com.anddoes.launcher", "com.anddoes.launcher.CounterReceiver");
        pm.addReceiverIfNotPresent(counter);
        // This receiver gives the COUNTER_CHANGED broadcast a target in the same package.
        pm.addIntentFilterForReceiver(counter, new IntentFilter(COUNTER_CHANGED));

        BadgeHandler badges = new BadgeHandler();
        // Schedules badge id 3 with count 5, 60 seconds out; CancelBadge below uses the same id 3.
        badges.SetupBadge(3, 5, 60);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // Checked as more than 50 s ahead rather than exactly 60 s, to allow for time spent
        // between scheduling and this line.
        assertTrue(alarm.getTriggerAtMs() > System.currentTimeMillis() + 50000);
        // Sends the alarm's PendingIntent by hand. Idling the looper then delivers it, which leads
        // to the launcher broadcast.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();

        List<Intent> sent = shadowOf(activity.getApplication()).getBroadcastIntents();
        // The most recent broadcast is the launcher's count update.
        Intent badge = sent.get(sent.size() - 1);
        assertEquals(COUNTER_CHANGED, badge.getAction());
        assertEquals(5, badge.getIntExtra("count", -1));
        // A matching broadcast with no extras reads as a zero count.
        new BadgeReceiver().onReceive(activity, new Intent(BadgeHandler.GetAction(activity)));
        sent = shadowOf(activity.getApplication()).getBroadcastIntents();
        assertEquals(0, sent.get(sent.size() - 1).getIntExtra("count", -1));

        // RemoveBadge sends a count of 0 at once, without an alarm.
        badges.RemoveBadge();
        sent = shadowOf(activity.getApplication()).getBroadcastIntents();
        assertEquals(0, sent.get(sent.size() - 1).getIntExtra("count", -1));

        badges.CancelBadge(3);
        // CancelBadge with the same id removes the pending alarm.
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }
}
