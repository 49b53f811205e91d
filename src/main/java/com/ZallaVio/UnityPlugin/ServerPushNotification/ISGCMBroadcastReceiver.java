/*
 * Receives an incoming cloud message broadcast and readdresses the same intent to
 * ISGCMIntentService. It starts that service under a wake lock, so the device stays awake until
 * the service calls completeWakefulIntent. The result code marks the broadcast as handled.
 */
package com.ZallaVio.UnityPlugin.ServerPushNotification;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.util.Log;

public class ISGCMBroadcastReceiver extends WakefulBroadcastReceiver
{
    private static final String TAG = "ZallaVio_GCMBroadcastReceiver";

    @Override
    public void onReceive(Context context, Intent intent)
    {
        Log.d(TAG, "Receive Server Notification Messages.");
        ComponentName comp = new ComponentName(context.getPackageName(),
                ISGCMIntentService.class.getName());
        // Start the service, keeping the device awake while it is launching.
        startWakefulService(context, intent.setComponent(comp));
        setResultCode(Activity.RESULT_OK);
    }
}
