/*
 * Schedules and cancels local notifications, using a text and delay set on the instance
 * beforehand. Below Lollipop, Send sets a one-shot wakeup alarm that broadcasts the push action
 * with Text and Id extras, the form Receiver reads. It keeps each alarm's PendingIntent in a
 * static array keyed by id so CancelAll can cancel them. From Lollipop on, Send schedules a
 * JobScheduler job with the same id and the same extras in a persistable bundle. The first
 * construction in a process starts a service once, and every call goes through
 * UnityPlayer.currentActivity, so that activity must be set.
 */
package com.ZallaVio.UnityPlugin.LocalPushNotification;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.PersistableBundle;
import android.util.Log;
import android.util.SparseArray;

import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Method;
import java.util.Calendar;

public class Sender {

    private String TAG = getClass().getName();

    /**
     * Static, so the service start in the constructor happens once per process, not once per
     * Sender.
     */
    private static boolean mIsInitial = false;
    /**
     * Text used by the next Send. It keeps its value between calls on the same instance.
     */
    private String mText = "undefined";
    /**
     * Delay in seconds for the next Send. It also keeps its value between calls.
     */
    private int mTimerSecond = 0;
    /**
     * Shared by all Sender instances and filled only below Lollipop. It maps a notification id to
     * its alarm PendingIntent, and put replaces any earlier entry for the same id.
     */
    static SparseArray<PendingIntent> mPendingIntents = new SparseArray<PendingIntent>();

    public Sender()
    {
        if(!mIsInitial) {
            Log.d(TAG, String.format("StartService : PushAction(%s)", Define.PushAction(UnityPlayerActivity())));

            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                UnityPlayerActivity().startService(new Intent(UnityPlayerActivity(), JobSchedulerService.class));
            }
            else{
                UnityPlayerActivity().startService(new Intent(UnityPlayerActivity(),Service.class));
            }

            mIsInitial = true;
        }
    }

    public void SetText(String text) {
        mText = text;
    }

    public void SetTimer(int second) {
        mTimerSecond = second;
    }

    public void Send(int id) throws Exception {

        Log.d(TAG, String.format("Send : id(%d), text(%s), second(%d)", id, mText, mTimerSecond));

        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            Intent intent = new Intent();
            intent.setAction(Define.PushAction(UnityPlayerActivity()));
            intent.putExtra("Text", mText);
            intent.putExtra("Id", id);
            // The request code is the notification id, so each id gets its own PendingIntent.
            // CANCEL_CURRENT drops an earlier one for the same id, and ONE_SHOT lets it fire only
            // once.
            PendingIntent pi = PendingIntent.getBroadcast(UnityPlayerActivity(), id, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_CANCEL_CURRENT);

            Object obj = AlarmManager();
            Method fn = obj.getClass().getMethod("set", int.class, long.class, PendingIntent.class);
            // set(int, long, PendingIntent) is called by reflection with the wall-clock fire time,
            // and RTC_WAKEUP wakes the device when that time arrives.
            fn.invoke(obj, AlarmManager.RTC_WAKEUP, FireTimeMilliSecond(), pi);

            mPendingIntents.put(id,pi);
        }
        else{

            JobScheduler jobScheduler = (JobScheduler) UnityPlayerActivity().getSystemService(Context.JOB_SCHEDULER_SERVICE);
            // The job id is the notification id, so scheduling the same id again replaces the
            // pending job.
            JobInfo.Builder builder = new JobInfo.Builder(id, new ComponentName(UnityPlayerActivity(), JobSchedulerService.class));
            // Multiplying by a long avoids int overflow: 3,000,000 seconds give 3,000,000,000 ms,
            // which is above the int limit of 2,147,483,647.
            builder.setMinimumLatency(mTimerSecond * 1000L);

            PersistableBundle extras = new PersistableBundle();
            extras.putInt("Id", id);
            extras.putString("Text", mText);
            builder.setExtras(extras);

            if (jobScheduler.schedule(builder.build()) < 0) {
                //If something goes wrong
                Log.d(TAG, "Error: jobScheduler.schedule(builder.build())");
            }

        }

    }

    public void CancelAll() throws Exception {
        // Below Lollipop this clears notifications already shown and cancels the pending alarms
        // stored by Send. From Lollipop on it cancels pending jobs but leaves shown notifications.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            NotificationManager notificationManager = (NotificationManager) UnityPlayerActivity().getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancelAll();

            Object obj = AlarmManager();
            Method fn = obj.getClass().getMethod("cancel", PendingIntent.class);
            // Each stored alarm is cancelled, and then the array is cleared so the ids start
            // fresh.
            for (int i = 0; i < mPendingIntents.size(); i++) {
                fn.invoke(obj, mPendingIntents.valueAt(i));
            }
            mPendingIntents.clear();

        }
        else{
            JobScheduler jobScheduler = (JobScheduler) UnityPlayerActivity().getSystemService(Context.JOB_SCHEDULER_SERVICE);
            jobScheduler.cancelAll();
        }
    }

    public void Cancel(int id) throws Exception {

        Log.d(TAG, String.format("Cancel : id(%d)", id));

        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // The intent is rebuilt with the same action and request code as in Send; extras play
            // no part in PendingIntent matching.
            Intent intent = new Intent();
            intent.setAction(Define.PushAction(UnityPlayerActivity()));
            intent.putExtra("Text", mText);
            intent.putExtra("Id", id);
            PendingIntent pi = PendingIntent.getBroadcast(UnityPlayerActivity(), id, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_CANCEL_CURRENT);

            Object obj = AlarmManager();
            Method fn = obj.getClass().getMethod("cancel", PendingIntent.class);
            fn.invoke(obj, pi);

            mPendingIntents.remove(id);
        }

        else{
            JobScheduler jobScheduler = (JobScheduler) UnityPlayerActivity().getSystemService(Context.JOB_SCHEDULER_SERVICE);
            // Cancels only the pending job with this id. A notification already shown stays.
            jobScheduler.cancel(id);
        }
    }

    /**
     * Example: with mTimerSecond 30, the result is the current time plus 30,000 ms, in epoch
     * milliseconds as RTC alarms expect.
     */
    private long FireTimeMilliSecond() {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.SECOND, mTimerSecond);
        return cal.getTimeInMillis();
    }

    private Activity UnityPlayerActivity()
    {
        return UnityPlayer.currentActivity;
    }

    private Object AlarmManager() throws Exception
    {
        // Used by Send, Cancel and CancelAll below Lollipop. A null service becomes an exception
        // thrown to the caller.
        Object am = UnityPlayerActivity().getSystemService(Context.ALARM_SERVICE);
        if (am == null) {
            throw new Exception("AlarmManager not found");
        }
        return am;
    }
}
