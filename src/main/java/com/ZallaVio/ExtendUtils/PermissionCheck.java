/*
 * Lets Unity scripts query Android runtime permissions and installed packages, and answers each
 * query by sending a "code|result" string to a Unity object and method. SetRequestCallBack stores
 * that target, and every other public method reports to it, so it has to be called first. Each
 * reply starts with a code that names the query: 0 for setup, 1 for a check, 2 for a request and
 * 99 for a package lookup.
 */
package com.ZallaVio.ExtendUtils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

public class PermissionCheck {
	private static final String TAG = "com.ZallaVio.permissionchecker";
	Context _context;
	String _caller;
	String _func;
	/**
	 * Request code handed to requestPermissions; nothing in this class reads it back.
	 */
	private final int REQUEST_CODE_ASK_PERMISSIONS = 123; 
	
	public void SetRequestCallBack(String objectname, String func) {
		_caller = objectname;
		_func = func;
		Log.d(TAG, "Set  Object = " + _caller + " function = "+ _func);
		// Sends an immediate acknowledgement so the Unity side can confirm the callback target is
		// wired up.
		UnityPlayer.UnitySendMessage(_caller, _func, "0|true|RequestCallBack OK");
	}

	public void OnCheckapk(String apkName) {
		boolean checkresult = appInstalledOrNot(apkName);
		Log.d(TAG, "OnCheckapk => " + apkName + " result = " + checkresult);
		UnityPlayer.UnitySendMessage(_caller, _func, "99|" + checkresult);
	}
	
	public void OnCheck(String param) {
		// Before API 23 permissions are granted at install time, so the else branch reports true
		// without checking.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			int permissionState = ContextCompat.checkSelfPermission(UnityPlayer.currentActivity, param);
			if (permissionState != PackageManager.PERMISSION_GRANTED) {
				Log.d(TAG, "Check Fail" + param);
				UnityPlayer.UnitySendMessage(_caller, _func, "1|false");
			} else {
				UnityPlayer.UnitySendMessage(_caller, _func, "1|true");

			}
		} else {
			Log.d(TAG, "checkSelfPermission SDK to old to get requestPermission need upper than 23 ");
			UnityPlayer.UnitySendMessage(_caller, _func, "1|true");
		}

	}

	public void OnCall(String param) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			int permissionState = ContextCompat.checkSelfPermission(UnityPlayer.currentActivity, param);
			if (permissionState != PackageManager.PERMISSION_GRANTED) {
				Log.d(TAG, "CallPermission"+ param);
                ActivityCompat.requestPermissions(UnityPlayer.currentActivity,  new String[]{ param }, REQUEST_CODE_ASK_PERMISSIONS);
				// Replies false right away, while the system permission dialog may still be open;
				// the user's answer is not reported by this method.
				UnityPlayer.UnitySendMessage(_caller, _func, "2|false");
			} else {
				Log.d(TAG, "checkSelfPermission" + param + " granted ");
				UnityPlayer.UnitySendMessage(_caller, _func, "2|true");
			}
		} else {
			Log.d(TAG, "checkSelfPermission SDK to old to get requestPermission need upper than 23 ");
			UnityPlayer.UnitySendMessage(_caller, _func, "2|true");
		}

	}

	private boolean appInstalledOrNot(String packageName) {
		PackageManager pm = UnityPlayer.currentActivity.getPackageManager();
		boolean app_installed;
		try {
			// getPackageInfo throws NameNotFoundException for a package that is not installed, and
			// that is the only path that returns false.
			pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
			app_installed = true;
		}
		catch (PackageManager.NameNotFoundException e) {
			app_installed = false;
		}
		return app_installed;
	}
}
