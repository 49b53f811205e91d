package com.ZallaVio.UnityPlugin.LocalPushNotification;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.os.PersistableBundle;
import android.util.Log;

/**
 * Runs the jobs that Sender schedules from Lollipop on, posting each as a notification from the
 * job's "Id" and "Text" extras.
 */
public class JobSchedulerService extends JobService
{
    private String TAG = getClass().getName();

    @Override
    public boolean onStartJob(JobParameters params) {
        PersistableBundle extras = params.getExtras();
        // "Id" and "Text" are the extras Sender puts on the job; a missing "Id" reads as 0.
        Log.d(TAG, String.format("onStartJob : id(%d)", extras.getInt("Id")));

        ISNotification n = new ISNotification(this);
        n.SetText(extras.getString("Text"));
        n.SetId(extras.getInt("Id"));

        // A failed send is only logged, so the job still ends normally.
        try {
            n.Send();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The work is done here, so the job is not kept running.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // false asks the scheduler not to run a stopped job again.
        return false;
    }
}
