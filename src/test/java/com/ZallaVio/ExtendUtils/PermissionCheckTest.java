/*
 * Drives PermissionCheck through setting its callback, a check and a request both before and after
 * the camera permission is granted, and two package lookups, then compares the whole reply
 * sequence. Each reply is one UnitySendMessage log line of the form object.method(code|result).
 * The code is 0 for the callback setup, 1 for OnCheck, 2 for OnCall and 99 for OnCheckapk.
 */
package com.ZallaVio.ExtendUtils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageInfo;

import com.ZallaVio.InfinityDungeon.ZallaVioActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionCheckTest {
    static final String CAMERA = Manifest.permission.CAMERA;

    @Test
    public void repliesCodeAndResultToTheCallback() {
        Activity activity = Robolectric.buildActivity(ZallaVioActivity.class).setup().get();
        PackageInfo other = new PackageInfo();
        other.packageName = "com.example.other";
        // Installs one package so OnCheckapk can answer true for it and false for a name that was
        // never installed.
        shadowOf(activity.getPackageManager()).installPackage(other);

        PermissionCheck check = new PermissionCheck();
        check.SetRequestCallBack("Permission", "OnResult");
        check.OnCheck(CAMERA);
        check.OnCall(CAMERA);
        // Before the grant, OnCall is expected to ask the system for the permission, which the
        // shadow records as the last request. It still replies 2|false at once rather than waiting
        // for an answer.
        assertEquals(CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // After this grant, both OnCheck and OnCall report true.
        shadowOf(activity.getApplication()).grantPermissions(CAMERA);
        check.OnCheck(CAMERA);
        check.OnCall(CAMERA);
        check.OnCheckapk("com.example.other");
        check.OnCheckapk("com.example.absent");

        List<String> replies = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(UnityPlayer.TAG)) {
            replies.add(item.msg);
        }
        assertEquals(List.of(
                "Permission.OnResult(0|true|RequestCallBack OK)",
                "Permission.OnResult(1|false)",
                "Permission.OnResult(2|false)",
                "Permission.OnResult(1|true)",
                "Permission.OnResult(2|true)",
                "Permission.OnResult(99|true)",
                "Permission.OnResult(99|false)"), replies);
    }
}
