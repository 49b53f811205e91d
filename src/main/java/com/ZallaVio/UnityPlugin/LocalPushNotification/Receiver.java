package com.ZallaVio.UnityPlugin.LocalPushNotification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Handles the broadcast that Sender schedules through AlarmManager below Lollipop, and turns it
 * into a notification.
 */
public class Receiver extends BroadcastReceiver
{
    private String TAG = getClass().getName();

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts with any other action are ignored. A null action would throw here.
        if (intent.getAction().equals(Define.PushAction(context))) {
            Log.d(TAG, String.format("onReceive : PushAction(%s)", Define.PushAction(context)));
            ISNotification n = new ISNotification(context);
            // A missing Text reads as null and a missing Id as 0, also when there are no extras.
            n.SetText(intent.getStringExtra("Text"));
            n.SetId(intent.getIntExtra("Id", 0));

            try {
                n.Send();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
