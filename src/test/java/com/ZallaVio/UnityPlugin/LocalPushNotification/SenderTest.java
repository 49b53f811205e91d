/*
 * Exercises local notifications. Sender schedules one job per id from Lollipop on and alarms below
 * it; JobSchedulerService posts the notification when a job runs; the Service's Receiver posts one
 * for each Define.PushAction broadcast. Each test builds ZallaVioActivity first and reads jobs,
 * alarms and notifications from its system services.
 */
package com.ZallaVio.UnityPlugin.LocalPushNotification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;

import com.ZallaVio.InfinityDungeon.ZallaVioActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SenderTest {
    Activity activity;
    JobScheduler jobs;
    ShadowNotificationManager notifications;

    @Before
    public void startGame() {
        activity = Robolectric.buildActivity(ZallaVioActivity.class).setup().get();
        jobs = (JobScheduler) activity.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        notifications = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    @Test
    public void sendSchedulesAJobThatPostsTheNotification() throws Exception {
        Sender sender = new Sender();
        sender.SetText("Your energy is full");
        // The timer is in seconds: 60 becomes a minimum latency of 60000 ms.
        sender.SetTimer(60);
        sender.Send(7);

        JobInfo job = jobs.getPendingJob(7);
        assertEquals(60000, job.getMinLatencyMillis());
        assertEquals(JobSchedulerService.class.getName(), job.getService().getClassName());
        // Builds the parameters from the pending job's id and extras, the only part onStartJob
        // reads. The other arguments are left null, false or 0.
        JobParameters params = new JobParameters(null, null, job.getId(), job.getExtras(), null, null, 0,
                false, false, false, null, null, null);
        // Calls onStartJob directly rather than waiting for the scheduler to fire the job.
        Robolectric.buildService(JobSchedulerService.class).create().get().onStartJob(params);

        assertEquals("Your energy is full", shadowOf(notifications.getNotification(7)).getContentText());
        assertEquals("Dungeon Game", shadowOf(notifications.getNotification(7)).getContentTitle());
        // Besides the notification under id 7, a group summary is expected under id -1.
        assertTrue((notifications.getNotification(-1).flags & Notification.FLAG_GROUP_SUMMARY) != 0);
    }

    @Test
    public void cancelRemovesPendingJobs() throws Exception {
        Sender sender = new Sender();
        // Send with no text or timer set still schedules a job, one for each id.
        sender.Send(1);
        sender.Send(2);
        sender.Send(3);
        sender.Cancel(2);
        assertNull(jobs.getPendingJob(2));
        // Cancel removes only its own id, leaving jobs 1 and 3.
        assertEquals(2, jobs.getAllPendingJobs().size());
        sender.CancelAll();
        assertTrue(jobs.getAllPendingJobs().isEmpty());
    }

    @Test
    public void serviceReceiverTurnsOnlyThePushActionIntoANotification() {
        // Creating the Service registers its Receiver for the push action, so the broadcast below
        // reaches it.
        Robolectric.buildService(Service.class).create();
        // Delivered with a different action. The two notifications counted below are the one for
        // id 5 and, as in the first test, the group summary, so this intent posts nothing.
        new Receiver().onReceive(activity, new Intent("some.other.action").putExtra("Text", "ignored").putExtra("Id", 4));
        activity.sendBroadcast(new Intent(Define.PushAction(activity)).putExtra("Text", "Come back!").putExtra("Id", 5));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, notifications.size());
        assertEquals("Come back!", shadowOf(notifications.getNotification(5)).getContentText());
    }

    @Test
    public void cancelAllBelowLollipopCancelsPendingAlarms() throws Exception {
        int sdk = Build.VERSION.SDK_INT;
        // Forcing SDK_INT to KitKat makes Sender take its pre-Lollipop path. The finally block
        // restores the value so later tests in the same JVM see the real one.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.KITKAT);
        try {
            Sender sender = new Sender();
            sender.Send(1);
            sender.Send(2);
            sender.CancelAll();
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        // Checked after restoring SDK_INT: CancelAll must have removed every alarm the two Sends
        // set.
        assertTrue(shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().isEmpty());
    }

    @Test
    public void olderNotificationStillOpensTheGameAndAPushWithoutExtrasStillPosts() {
        Receiver receiver = new Receiver();
        receiver.onReceive(activity, new Intent(Define.PushAction(activity)).putExtra("Text", "First").putExtra("Id", 5));
        // A push with no extras still posts, under id 0.
        receiver.onReceive(activity, new Intent(Define.PushAction(activity)));

        // The first notification's PendingIntent must still be usable after the second push has
        // been posted.
        assertFalse(shadowOf(notifications.getNotification(5).contentIntent).isCanceled());
        assertNotNull(notifications.getNotification(0));
    }
}
