/*
 * Covers Registar. With Play services present and a sender id, it replies to Unity with a
 * registration id and stores that id in the ISGCMRegistration preferences along with the app's
 * version code. A stored id is reused only when its stored version matches the current one.
 * Without Play services a dialog appears, and with an empty sender id nothing is sent or stored.
 */
package com.ZallaVio.UnityPlugin.ServerPushNotification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.ZallaVio.InfinityDungeon.ZallaVioActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ISGCMRegistrationTest {
    Activity activity;
    SharedPreferences prefs;

    @Before
    public void startGame() {
        activity = Robolectric.buildActivity(ZallaVioActivity.class).setup().get();
        // The same preferences file Registar writes to, read back to check what it stored.
        prefs = activity.getSharedPreferences("ISGCMRegistration", Context.MODE_PRIVATE);
    }

    /**
     * Registration only goes ahead when this package is installed, so each test that expects a
     * reply installs it first.
     */
    void installPlayServices() {
        PackageInfo gms = new PackageInfo();
        gms.packageName = "com.google.android.gms";
        shadowOf(activity.getPackageManager()).installPackage(gms);
    }

    static ISGCMRegistration registration() {
        ISGCMRegistration registration = new ISGCMRegistration();
        registration.sUnityCallBackObjectName = "Push";
        registration.sFnOnFinishRegName = "OnRegistered";
        return registration;
    }

    /**
     * Polls for up to about 5 seconds for a first Unity reply, then returns the whole list, which
     * is empty if none came.
     */
    static List<ShadowLog.LogItem> replies() throws InterruptedException {
        for (int i = 0; i < 100 && ShadowLog.getLogsForTag(UnityPlayer.TAG).isEmpty(); i++) {
            Thread.sleep(50);
        }
        return ShadowLog.getLogsForTag(UnityPlayer.TAG);
    }

    @Test
    public void registersAndStoresTheIdUnderTheVersionCode() throws Exception {
        installPlayServices();
        registration().Registar("1234567890");

        String reply = replies().get(0).msg;
        assertTrue(reply, reply.matches("Push\\.OnRegistered\\(.+\\)"));
        // The reply can arrive before the preferences are written, so this waits separately for
        // the version key.
        for (int i = 0; i < 100 && !prefs.contains("IS_K3_AppVersion"); i++) {
            Thread.sleep(50);
        }
        assertEquals(reply, "Push.OnRegistered(" + prefs.getString("IS_K3_Registration_ID", "") + ")");
        // The stored version is expected to be 1, the same version code CommonMethodTest expects
        // from getVersionCode.
        assertEquals(1, prefs.getInt("IS_K3_AppVersion", 0));
    }

    @Test
    public void reusesAnIdStoredUnderTheCurrentVersionOnly() throws Exception {
        installPlayServices();
        // commit() writes synchronously, so Registar sees the stored id and version right away.
        prefs.edit().putString("IS_K3_Registration_ID", "stored-id").putInt("IS_K3_AppVersion", 1).commit();
        registration().Registar("1234567890");
        assertEquals("Push.OnRegistered(stored-id)", replies().get(0).msg);

        ShadowLog.clear();
        // A stored version of 0 no longer matches the app's code of 1, so the stored id must not
        // be sent back.
        prefs.edit().putInt("IS_K3_AppVersion", 0).commit();
        registration().Registar("1234567890");
        assertTrue(!replies().get(0).msg.contains("stored-id"));
    }

    @Test
    public void registersNothingWithoutSenderIdOrPlayServices() throws Exception {
        registration().Registar("1234567890");
        // Idles the looper so the dialog shown when Play services are missing has been created
        // before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(ShadowDialog.getLatestDialog());

        installPlayServices();
        // An empty sender id sends no reply and stores nothing, even with Play services installed.
        registration().Registar("");
        assertTrue(ShadowLog.getLogsForTag(UnityPlayer.TAG).isEmpty());
        assertTrue(prefs.getAll().isEmpty());
    }
}
