/*
 * Static helpers that read UnityPlayer.currentActivity and derive from it the app name, package
 * name, application context and a push action string. Each helper dereferences that activity, so
 * it must be set.
 */
package com.ZallaVio.UnityPlugin.ServerPushNotification;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;

import com.unity3d.player.UnityPlayer;

public class Define
{
    public static String PushAction()
    {
		// Joins the two names with no separator: package a.b and app c.d give a.bc.d.
		return String.format("%s%s", Define.class.getPackage().getName(), AppPackageName());
    }

    public static Activity UnityPlayerActivity() {

        return UnityPlayer.currentActivity;
    }


    public static String AppName() {
        Resources r = UnityPlayerActivity().getResources();
        return r.getText(r.getIdentifier("app_name", "string",
                AppPackageName())).toString();
    }

	public static Context UnityActivityContext(){
		return UnityPlayer.currentActivity.getApplicationContext();
	}

    private static String AppPackageName()
    {
    	return UnityPlayerActivity().getPackageName();
    }
}
