package me.leolin.shortcutbadger;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.unity3d.player.UnityPlayer;

import java.util.Calendar;

public class BadgeHandler {
    public void SetupBadge(int ID, int Count, int Delay) throws Exception {
        Calendar inValue = java.util.Calendar.getInstance();
        inValue.add(java.util.Calendar.SECOND, Delay);

        Activity UI = UnityPlayerActivity();
        Intent alarmIntent = new Intent(UI, BadgeReceiver.class);
        alarmIntent.setAction(BadgeHandler.GetAction(UI));
        alarmIntent.putExtra("id", ID);
        alarmIntent.putExtra("count", Count);

        // The request code is the badge ID, so each ID keeps its own pending alarm and a later
        // call with the same ID replaces its extras.
        PendingIntent pending = PendingIntent.getBroadcast(UI, ID, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = AlarmManager();
        // RTC_WAKEUP fires at wall-clock time, Delay seconds from now, even if the device sleeps.
        alarmManager.set(AlarmManager.RTC_WAKEUP, inValue.getTimeInMillis(), pending);
    }

    public void CancelBadge(int ID) throws Exception {
        Activity UI = UnityPlayerActivity();
        Intent alarmIntent = new Intent(UI, BadgeReceiver.class);
        alarmIntent.setAction(BadgeHandler.GetAction(UI));
        alarmIntent.putExtra("id", ID);

        // Intent and request code must match SetupBadge's so the same pending alarm is found and
        // cancelled.
        PendingIntent pending = PendingIntent.getBroadcast(UI, ID, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = AlarmManager();
        alarmManager.cancel(pending);
    }

    public void RemoveBadge() {
        Activity UI = UnityPlayerActivity();
        ShortcutBadger.removeCount(UI);
    }

    private Activity UnityPlayerActivity() {
        return UnityPlayer.currentActivity;
    }

    private AlarmManager AlarmManager() throws Exception {
        AlarmManager alarmManager;
        try {
            alarmManager = (AlarmManager) UnityPlayerActivity().getSystemService(Context.ALARM_SERVICE);

            if(alarmManager == null){
                throw new Exception("AlarmManager not found");
            }
        }
        catch (Exception ex) {
            throw ex;
        }

        return alarmManager;
    }

    // Broadcast action built from this library's package and the app's package.
    public static String GetAction(Context context)
    {
        // Joining both packages keeps the action distinct per app using this library.
        String PACK_NAME = BadgeHandler.class.getPackage().getName();
        String APP_PACK_NAME = context.getPackageName();
        return String.format("%s%s", PACK_NAME, APP_PACK_NAME);
    }
}
