/*
 * Covers the launcher gate that holds the game back until write access to external storage is
 * granted. A tap and a dialog lead to the request, and a grant then starts ZallaVioActivity and
 * finishes the gate. A permission granted beforehand skips straight to the game. A denial either
 * asks again or, once the system will no longer show the request, sends the user to the app's
 * settings screen and checks again on resume.
 */
package com.ZallaVio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.ZallaVio.InfinityDungeon.ZallaVioActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PermissionCheckerTest {
    static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    /**
     * Clicks the newest dialog's positive button, then idles the main looper so anything the click
     * queued has run before the next assertion.
     */
    static void clickPositive() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tapRequestsPermissionAndGrantLaunchesTheGame() {
        PermissionChecker gate = Robolectric.buildActivity(PermissionChecker.class).setup().get();
        // Without the permission the gate starts nothing on its own; it waits for the tap.
        assertNull(shadowOf(gate).getNextStartedActivity());
        gate.imgView.performClick();
        clickPositive();
        assertEquals(WRITE, shadowOf(gate).getLastRequestedPermission().requestedPermissions[0]);

        shadowOf(gate.getApplication()).grantPermissions(WRITE);
        // The shadow grant comes first, so any check made inside the callback agrees with the
        // result array.
        gate.onRequestPermissionsResult(0, new String[]{WRITE}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent next = shadowOf(gate).getNextStartedActivity();
        assertEquals(ZallaVioActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(gate.isFinishing());
    }

    @Test
    public void alreadyGrantedGoesStraightOn() {
        // Granted before the gate is built, so its start-up check alone launches the game and
        // finishes it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE);
        PermissionChecker gate = Robolectric.buildActivity(PermissionChecker.class).setup().get();
        assertEquals(ZallaVioActivity.class.getName(), shadowOf(gate).getNextStartedActivity().getComponent().getClassName());
        assertTrue(gate.isFinishing());
    }

    @Test
    public void denialAsksAgainOrOpensSettingsAndRechecksOnReturn() {
        ActivityController<PermissionChecker> controller = Robolectric.buildActivity(PermissionChecker.class).setup();
        PermissionChecker gate = controller.get();
        int[] denied = {PackageManager.PERMISSION_DENIED};

        // The user may still be asked: the dialog's button requests the permission again.
        shadowOf(gate.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE, true);
        // With the rationale flag true, the denial's dialog button is expected to request the
        // permission again.
        gate.onRequestPermissionsResult(0, new String[]{WRITE}, denied);
        clickPositive();
        assertEquals(WRITE, shadowOf(gate).getLastRequestedPermission().requestedPermissions[0]);

        // "Don't ask again": only the app's settings screen can grant it.
        shadowOf(gate.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE, false);
        gate.onRequestPermissionsResult(0, new String[]{WRITE}, denied);
        clickPositive();
        // With the rationale flag false, the button opens the app details settings page instead of
        // requesting.
        Intent settings = shadowOf(gate).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        // The data URI is package: followed by this app's package name, which selects the app on
        // the settings screen.
        assertEquals("package:" + gate.getPackageName(), settings.getDataString());

        shadowOf(gate.getApplication()).grantPermissions(WRITE);
        // Pausing and resuming plays the return from settings. The gate checks again on resume
        // and, now granted, starts the game.
        controller.pause().resume();
        assertEquals(ZallaVioActivity.class.getName(), shadowOf(gate).getNextStartedActivity().getComponent().getClassName());
    }
}
