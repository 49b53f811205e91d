/*
 * Checks that server push messages become notifications. An ordered RECEIVE broadcast with the
 * app's package as its category is expected to start ISGCMIntentService, which posts
 * message_content as notification 1. Messages typed send_error or deleted_messages post nothing.
 */
package com.ZallaVio.UnityPlugin.ServerPushNotification;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class ISGCMBroadcastReceiverTest {
    /**
     * Builds a RECEIVE intent carrying the message text. A null type leaves message_type out, so
     * the intent reads as an ordinary message.
     */
    static Intent gcm(String type) {
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message_content", "New dungeon open");
        return type == null ? intent : intent.putExtra("message_type", type);
    }

    @Test
    public void messageBecomesANotificationAndErrorsDoNot() {
        Context context = RuntimeEnvironment.getApplication();
        // Clears any activity another test left in the static field, so the service runs with no
        // game activity set.
        UnityPlayer.currentActivity = null;
        ShadowNotificationManager notifications = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
        ISGCMIntentService service = Robolectric.buildService(ISGCMIntentService.class).create().get();

        for (String type : new String[]{"send_error", "deleted_messages"}) {
            service.onHandleIntent(gcm(type));
        }
        assertEquals(0, notifications.size());

        // The package-name category lets this app's receiver match the broadcast.
        context.sendOrderedBroadcast(gcm(null).addCategory(context.getPackageName()), null);
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(ISGCMIntentService.class.getName(), started.getComponent().getClassName());
        // The started intent is handed to onHandleIntent by hand, because the shadow only records
        // the service start.
        service.onHandleIntent(started);
        assertEquals("New dungeon open", shadowOf(notifications.getNotification(1)).getContentText());
    }
}
