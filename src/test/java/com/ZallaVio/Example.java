/*
 * Walks the app's start-up and each plug-in call end to end, printing what happens instead of
 * asserting it. The permission gate is driven by hand through tap, dialog, request and grant, and
 * the intent it starts is then used to build the game activity. Once the game runs, Play services
 * are installed in the shadow package manager and a local HTTP server serves the OBB. Each plug-in
 * is then called in turn, and after each call that replies later, printUnityMessages prints the
 * new UnitySendMessage lines logged under UnityPlayer.TAG.
 */
package com.ZallaVio;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.ZallaVio.AndroidPlugin.CommonMethod;
import com.ZallaVio.ExtendUtils.PermissionCheck;
import com.ZallaVio.ISOBBDownloader.ISOBBDownloader;
import com.ZallaVio.InfinityDungeon.ZallaVioActivity;
import com.ZallaVio.UnityPlugin.LocalPushNotification.Sender;
import com.ZallaVio.UnityPlugin.ServerPushNotification.ISGCMRegistration;
import com.sun.net.httpserver.HttpServer;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.net.InetSocketAddress;
import java.util.List;

import me.leolin.shortcutbadger.BadgeHandler;

/**
 * The start: Android launches the gate, a user taps through it and grants storage, the game
 * activity comes up, and a C# script calls the plug-in classes once each. Prints each message that
 * UnitySendMessage delivers. Run with: mvn -q test -Dtest=Example
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
    /**
     * Number of UnityPlayer.TAG log entries already printed. The log keeps growing over the whole
     * run, so this index lets each call print only the new entries.
     */
    int printed = 0;

    /**
     * Polls every 50 ms, up to 200 times (about 10 seconds), until the log is longer than printed.
     * It then prints every entry from printed onward and moves printed to the log size. If nothing
     * arrives in time it prints nothing and the run carries on.
     */
    void printUnityMessages() throws InterruptedException {
        // Some replies come from a background thread: wait for at least one new message.
        for (int i = 0; i < 200 && ShadowLog.getLogsForTag(UnityPlayer.TAG).size() <= printed; i++) {
            Thread.sleep(50);
        }
        List<ShadowLog.LogItem> items = ShadowLog.getLogsForTag(UnityPlayer.TAG);
        for (; printed < items.size(); printed++) {
            System.out.println("  UnitySendMessage " + items.get(printed).msg);
        }
    }

    @Test
    public void run() throws Exception {
        // Android starts the launcher activity; the user taps the splash, then the tips dialog.
        PermissionChecker gate = Robolectric.buildActivity(PermissionChecker.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        gate.imgView.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs whatever the dialog click queued, before the permission
        // request is read back.
        shadowOf(Looper.getMainLooper()).idle();
        String[] asked = shadowOf(gate).getLastRequestedPermission().requestedPermissions;
        System.out.println("PermissionChecker requests " + String.join(", ", asked));
        // The grant goes into the shadow application first, so later permission checks see it. The
        // result array passed to the callback does not change what those checks report.
        shadowOf(gate.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        gate.onRequestPermissionsResult(0, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent next = shadowOf(gate).getNextStartedActivity();
        System.out.println("granted; PermissionChecker starts " + next.getComponent().getClassName()
                + (gate.isFinishing() ? " and finishes" : ""));
        // Builds the game from the gate's own intent, so it starts just as the gate asked.
        ZallaVioActivity game = Robolectric.buildActivity(ZallaVioActivity.class, next).setup().get();
        System.out.println("ZallaVioActivity running; language " + game.GetLanguage() + ", country " + game.GetLocale());

        // The device has Play services, and the game's OBB server answers on this machine.
        PackageInfo gms = new PackageInfo();
        gms.packageName = "com.google.android.gms";
        shadowOf(game.getPackageManager()).installPackage(gms);
        // Port 0 lets the system pick a free port, and a backlog of 0 takes the system default.
        HttpServer obbServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        obbServer.createContext("/", exchange -> {
            // Declaring the length 4096 up front sends it as the response's content length, and
            // the file-size query reports that number.
            exchange.sendResponseHeaders(200, 4096);
            exchange.getResponseBody().write(new byte[4096]);
            exchange.close();
        });
        obbServer.start();

        // Unity's C# scripts.
        System.out.println("CommonMethod: " + CommonMethod.getPackageName() + " " + CommonMethod.getVersionName()
                + " (" + CommonMethod.getVersionCode() + "), device language " + CommonMethod.getDeviceLanguage());

        System.out.println("PermissionCheck:");
        PermissionCheck check = new PermissionCheck();
        check.SetRequestCallBack("PermissionObject", "OnPermissionResult");
        check.OnCheck(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        printUnityMessages();

        System.out.println("ISOBBDownloader:");
        // The port is only known once the server is bound, so the URL is built from its address.
        String serverUrl = "http://127.0.0.1:" + obbServer.getAddress().getPort();
        ISOBBDownloader obb = new ISOBBDownloader("OBBObject");
        obb.SetServerUrl(serverUrl);
        obb.SetOBBFileName("main.1.obb");
        obb.GetFileLength(serverUrl + "/main.1.obb");
        printUnityMessages();
        // Stopped with no delay once the reply has been printed, since nothing later uses the
        // server.
        obbServer.stop(0);

        Sender sender = new Sender();
        sender.SetText("Your stamina is full");
        // The timer is in seconds; the line below prints the job's minimum latency back in
        // seconds, here 3600.
        sender.SetTimer(3600);
        sender.Send(1);
        // On this SDK Sender schedules through JobScheduler, so the pending job is looked up by
        // the id passed to Send.
        JobInfo job = game.getSystemService(JobScheduler.class).getPendingJob(1);
        System.out.println("Sender: job " + job.getId() + " pending, due in " + job.getMinLatencyMillis() / 1000 + " s");

        System.out.println("ISGCMRegistration:");
        ISGCMRegistration registration = new ISGCMRegistration();
        registration.sUnityCallBackObjectName = "PushObject";
        registration.sFnOnFinishRegName = "OnRegistered";
        // Registration replies to Unity later, so printUnityMessages waits for that reply.
        registration.Registar("123456789012");
        printUnityMessages();

        // SetupBadge(3, 5, 60) in BadgeHandlerTest schedules an alarm more than 50 s ahead that
        // broadcasts count 5, and CancelBadge(3) later cancels it. The first argument is therefore
        // the id, the second the count and the third the delay in seconds.
        new BadgeHandler().SetupBadge(1, 3, 60);
        long due = shadowOf(game.getSystemService(AlarmManager.class)).getNextScheduledAlarm().getTriggerAtMs();
        // Adding 500 ms before dividing rounds to the nearest second. A trigger 59998 ms away
        // gives 60498 / 1000 = 60.
        System.out.println("BadgeHandler: badge alarm due in " + (due - System.currentTimeMillis() + 500) / 1000 + " s");
    }
}
