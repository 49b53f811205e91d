package com.ZallaVio.UnityPlugin.LocalPushNotification;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.util.Log;

/**
 * Started by Sender below Lollipop: keeps a Receiver registered for Define.PushAction while it
 * runs, so the alarm broadcasts that Sender schedules are turned into notifications.
 */
public class Service extends android.app.Service
{
    private String TAG = getClass().getName();
    /**
     * Set in onCreate and unregistered in onDestroy, so the receiver lives exactly as long as the
     * service.
     */
    private Receiver mReceiver = null;

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, String.format("Register Receiver : PushAction(%s)", Define.PushAction(this)));
        mReceiver = new Receiver();
        // Only broadcasts whose action equals Define.PushAction reach the receiver.
        registerReceiver(mReceiver, new IntentFilter(Define.PushAction(this)));
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(mReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Used only as a started service; binding is refused.
        return null;
    }
}
