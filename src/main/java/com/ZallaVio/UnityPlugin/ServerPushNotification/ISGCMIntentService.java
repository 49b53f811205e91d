/*
 * Handles cloud messages passed on by ISGCMBroadcastReceiver, on the IntentService worker thread.
 * It sorts each message by type and only logs send errors, server deletions and unknown types.
 * Normal messages become a single notification showing the message_content text. Exceptions are
 * logged and swallowed, and the wake lock is released after the try block whether or not it threw.
 */
package com.ZallaVio.UnityPlugin.ServerPushNotification;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;

public class ISGCMIntentService extends IntentService
{
    private static final String TAG = "ZallaVio_GoogldCloudIntentService";
    private NotificationManager mNotiManager;
    /**
     * Fixed id, so each new message replaces the notification already shown rather than stacking.
     */
    private final int NOTIFICATION_ID = 1;

    public ISGCMIntentService() {
        super("ISGCMIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        // A null bundle makes the isEmpty check below throw, and the catch logs it.
        Bundle extras = intent.getExtras();
        String messageType;

        try {
            GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
            messageType = gcm.getMessageType(intent);
            // Empty extras show nothing and go straight to releasing the wake lock.
            if (!extras.isEmpty())
            {
                if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType))
                {
                    Log.d(TAG, "Send error: " + extras.toString());
                }
                else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType))
                {
                    Log.d(TAG, "Delete messages on server: " + extras.toString());
                }
                else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType))
                {
                    Log.d(TAG, "Received: " + extras.toString());
                    //Message Process
                    sendNotification(extras);
                }
                else {
                    Log.d(TAG, "Else: " + extras.toString());
                }
            }
        }
        catch (Exception e) {
            Log.d(TAG, e.toString());
        }

        // Release the wake lock provided by the WakefulBroadcastReceiver.
        ISGCMBroadcastReceiver.completeWakefulIntent(intent);
    }

    private void sendNotification(Bundle bundle)
    {
        if(bundle != null)
        {
            mNotiManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

            NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
            Resources r = getResources();
            // If no string named app_name exists, getIdentifier returns 0 and getText throws;
            // onHandleIntent's catch logs that and no notification appears.
            String appname = r.getText(r.getIdentifier("app_name", "string",
                    getApplicationInfo().packageName)).toString();

            builder.setContentTitle(appname);
            // The small icon is the application's own icon resource.
            builder.setSmallIcon(getApplicationContext().getApplicationInfo().icon);

            builder.setDefaults(Notification.DEFAULT_ALL);

            // BigTextStyle shows the full text when expanded, while the content text is the
            // collapsed line. A missing message_content leaves both null.
            builder.setStyle(new NotificationCompat.BigTextStyle().bigText(bundle.getString("message_content")));
            builder.setContentText(bundle.getString("message_content"));

            // When the Unity activity is alive its own class is reopened; otherwise the
            // notification opens the package's ZallaVioActivity by its class name.
            if(Define.UnityPlayerActivity()!=null)
            {
                PendingIntent contentIntent = PendingIntent.getActivity(Define.UnityPlayerActivity(), 0, new Intent(Define.UnityPlayerActivity(), Define.UnityPlayerActivity().getClass()), PendingIntent.FLAG_CANCEL_CURRENT);
                builder.setContentIntent(contentIntent);
            }
            else
            {
                PendingIntent contentIntent = PendingIntent.getActivity(this, 0 , new Intent().setClassName(getPackageName(),getPackageName()+".ZallaVioActivity") , PendingIntent.FLAG_CANCEL_CURRENT);
                builder.setContentIntent(contentIntent);
            }
            mNotiManager.notify(NOTIFICATION_ID, builder.build());
        }
    }
}
