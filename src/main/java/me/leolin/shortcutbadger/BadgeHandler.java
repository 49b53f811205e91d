/*
 * Schedules, cancels and clears a home-screen badge count from Unity's current activity.
 * SetupBadge sets a wake-up alarm that later sends BadgeReceiver a broadcast carrying the id and
 * count, which the receiver passes to ShortcutBadger; CancelBadge rebuilds the same PendingIntent
 * to withdraw that alarm.
 */
package me.leolin.shortcutbadger;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.unity3d.player.UnityPlayer;

import java.util.Calendar;

public class BadgeHandler {
    public void SetupBadge(int id, int count, int delay) throws Exception {
        Calendar fireTime = Calendar.getInstance();
        fireTime.add(Calendar.SECOND, delay);

        Activity activity = UnityPlayerActivity();
        Intent alarmIntent = new Intent(activity, BadgeReceiver.class);
        alarmIntent.setAction(BadgeHandler.GetAction(activity));
        alarmIntent.putExtra("id", id);
        alarmIntent.putExtra("count", count);

        // The id doubles as the request code, so each id names one alarm; FLAG_UPDATE_CURRENT puts
        // the new count into an existing intent with that id, and the alarm set next replaces the
        // old one.
        PendingIntent pending = PendingIntent.getBroadcast(activity, id, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = AlarmManager();
        // RTC_WAKEUP fires at wall-clock time, delay seconds from now, even if the device sleeps.
        alarmManager.set(AlarmManager.RTC_WAKEUP, fireTime.getTimeInMillis(), pending);
    }

    public void CancelBadge(int id) throws Exception {
        Activity activity = UnityPlayerActivity();
        Intent alarmIntent = new Intent(activity, BadgeReceiver.class);
        alarmIntent.setAction(BadgeHandler.GetAction(activity));
        alarmIntent.putExtra("id", id);

        // Extras are ignored when PendingIntents are matched, so leaving out the count still finds
        // the alarm set for this id.
        PendingIntent pending = PendingIntent.getBroadcast(activity, id, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = AlarmManager();
        alarmManager.cancel(pending);
    }

    public void RemoveBadge() {
        ShortcutBadger.removeCount(UnityPlayerActivity());
    }

    private Activity UnityPlayerActivity() {
        return UnityPlayer.currentActivity;
    }

    private AlarmManager AlarmManager() throws Exception {
        AlarmManager alarmManager = (AlarmManager) UnityPlayerActivity().getSystemService(Context.ALARM_SERVICE);

        // getSystemService can return null, and this turns that into a checked failure for the
        // callers.
        if(alarmManager == null){
            throw new Exception("AlarmManager not found");
        }

        return alarmManager;
    }

    // Broadcast action built from this library's package and the app's package.
    public static String GetAction(Context context)
    {
        // The two names are joined with no separator.
        return String.format("%s%s", BadgeHandler.class.getPackage().getName(), context.getPackageName());
    }
}
