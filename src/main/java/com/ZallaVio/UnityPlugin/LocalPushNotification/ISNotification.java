/*
 * Builds and posts one local notification for the app. It is titled with the app name and opens
 * the app's launch activity when tapped, and on API 22 and above it is grouped under the package
 * name with a separate summary. The constructor prepares the builder and registers the channel on
 * Android O and later. SetText and SetId fill in the message and id, and Send posts it through the
 * system notification service. Receiver drives this sequence for each push broadcast it accepts.
 */
package com.ZallaVio.UnityPlugin.LocalPushNotification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import java.lang.reflect.Method;

public class ISNotification
{
    private String TAG = getClass().getName();
    /**
     * Configured in the constructor, changed by SetText, and built in Send.
     */
    private NotificationCompat.Builder mBuilder = null;
    /**
     * Id passed to notify. It stays 0 unless SetId is called, so posts made without an id replace
     * each other.
     */
    private int mId = 0;
    private Context mContext = null;

    public ISNotification(Context context)
    {
        mContext = context;

        // Android O and later need a channel. Registering an id that already exists doesn't create
        // a second channel, so every new instance may repeat this step.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Create the NotificationChannel
            CharSequence name = "Channel Name";
            String description = "Channel Description";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel("com.ZallaVio.UnityPlugin", name, importance);
            channel.setDescription(description);
            // Register the channel with the system
            NotificationManager notificationManager = mContext.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);

            // The builder must name the channel id registered just above, or on O and later the
            // notification is not shown.
            mBuilder = new NotificationCompat.Builder(context, "com.ZallaVio.UnityPlugin");
        }
        else {
            mBuilder = new NotificationCompat.Builder(context);
        }

        // DEFAULT_ALL turns on the default sound, vibration and lights. Auto-cancel removes the
        // notification once it is tapped.
        mBuilder.setDefaults(Notification.DEFAULT_ALL);
        mBuilder.setAutoCancel(true);
        mBuilder.setContentTitle(AppName());
        mBuilder.setSmallIcon(AppActionBarIconId());
        mBuilder.setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), AppIconId()));

        // The test is strictly greater, so API 21 itself gets no color and no group, and in Send
        // it gets no summary.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            mBuilder.setColor(Color.BLUE);
            mBuilder.setGroup(mContext.getPackageName());
        }

        mBuilder.setContentIntent(ReturnUnityPlayerActivityIntent());
    }

    public void SetText(String text)
    {
        mBuilder.setContentText(text);
        mBuilder.setTicker(text);
    }

    public void SetId(int id) {
        mId = id;
    }

    public void Send() throws Exception
    {
        Log.d(TAG, "Notification Fire Now");

        Object obj = NotificationManager();
        // notify(int, Notification) is looked up and invoked by reflection on the service object,
        // and any failure surfaces as an exception from Send.
        Method fn = obj.getClass().getMethod("notify", int.class, Notification.class);
        fn.invoke(obj, mId, mBuilder.build());

        // Uses the same threshold as the constructor's grouping, so a summary is posted only when
        // the child carries the group.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            NotificationCompat.Builder summaryBuilder;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                summaryBuilder = new NotificationCompat.Builder(mContext, "com.ZallaVio.UnityPlugin");
            }
            else {
                summaryBuilder = new NotificationCompat.Builder(mContext);
            }

            summaryBuilder.setContentTitle(AppName());
            summaryBuilder.setColor(Color.BLUE);
            summaryBuilder.setSmallIcon(AppActionBarIconId());
            summaryBuilder.setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), AppIconId()));
            summaryBuilder.setGroup(mContext.getPackageName());
            // Marks this as the group summary. Because it is always posted with id -1, each Send
            // replaces the previous summary instead of adding another.
            summaryBuilder.setGroupSummary(true);

            fn.invoke(obj, -1, summaryBuilder.build());
        }
    }

    private PendingIntent ReturnUnityPlayerActivityIntent()
    {
        Intent intent = mContext.getPackageManager().getLaunchIntentForPackage(mContext.getPackageName());
        // SINGLE_TOP reuses the activity when it is already on top of its task instead of starting
        // a second instance.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_TASK_ON_HOME);

        // Request code 0 with FLAG_UPDATE_CURRENT means every instance shares one content intent,
        // so notifications posted earlier still open the game.
        return PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private int AppIconId()
    {
        String packageName = mContext.getPackageName();
        return mContext.getResources().getIdentifier("app_icon", "drawable",
                packageName);
    }

    private int AppActionBarIconId()
    {
        String packageName = mContext.getPackageName();
        int resId = mContext.getResources().getIdentifier("actionbar_icon", "drawable",
                packageName);
        // getIdentifier returns 0 when no drawable named actionbar_icon exists. In that case, or
        // below Lollipop, app_icon becomes the small icon.
        if (resId == 0 || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            resId = mContext.getResources().getIdentifier("app_icon", "drawable", packageName);
        }
        return resId;
    }

    private String AppName()
    {
        return Define.AppName(mContext);
    }

    private Object NotificationManager() throws Exception
    {
        Object obj = mContext.getSystemService(Context.NOTIFICATION_SERVICE);

        // Send relies on this to fail with a clear message rather than invoking notify on null.
        if (obj == null) {
            throw new Exception("NotificationManager not found");
        }

        return obj;
    }
}
