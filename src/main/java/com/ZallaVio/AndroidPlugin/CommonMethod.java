/*
 * Static helpers for Unity code, each working through UnityPlayer.currentActivity. They read the
 * app's package name and version and the device language, open a web page or a store listing, and
 * clear WebView cookies. Every call needs a current activity to be set by the Unity player.
 */
package com.ZallaVio.AndroidPlugin;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.URLUtil;

import com.unity3d.player.UnityPlayer;

import java.util.Locale;

public class CommonMethod {

    public static String getPackageName() {
        return UnityPlayer.currentActivity.getPackageName();
    }

    public static String getVersionName() {
        String packageName = UnityPlayer.currentActivity.getPackageName();
        String versionName;
        // If the package lookup throws, the exception is printed and "undefined" is returned in
        // place of a version name.
        try {
            PackageInfo pInfo = UnityPlayer.currentActivity.getPackageManager().getPackageInfo(packageName, 0);
            versionName = pInfo.versionName;
        } catch (Exception e) {
            System.out.println(e);
            versionName = "undefined";
        }
        return versionName;
    }

    public static int getVersionCode() {
        String packageName = UnityPlayer.currentActivity.getPackageName();
        int versionCode = -1;
        try {
            PackageInfo pInfo = UnityPlayer.currentActivity.getPackageManager().getPackageInfo(packageName, 0);
            versionCode = pInfo.versionCode;
        } catch (Exception e) {
            // keep -1 when the package info is unavailable
        }
        return versionCode;
    }

    public static String getDeviceLanguage() {
        // Only the language part of the default locale is returned, for example "en" for an
        // English (US) locale, with no country.
        return Locale.getDefault().getLanguage();
    }

    public static void openURL(String url) {
        String tmpUrl = url;
        if (!URLUtil.isHttpUrl(tmpUrl) && !URLUtil.isHttpsUrl(tmpUrl)) {
            tmpUrl = "http://" + tmpUrl;
        }
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(tmpUrl));
        UnityPlayer.currentActivity.startActivity(browserIntent);
    }

    public static void openMarket(String appName) {
        try {
            // The market: scheme is tried first and is handled by a store app. If no activity
            // handles it, the catch opens the same listing by its web URL.
            UnityPlayer.currentActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appName)));
        } catch (ActivityNotFoundException e) {
            UnityPlayer.currentActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appName)));
        }
    }

    public static void clearCookie() {
        final Activity activity = UnityPlayer.currentActivity;
        // The clearing is posted to the UI thread, so this method returns before the cookies are
        // actually removed.
        activity.runOnUiThread(new Runnable(){
            @Override  
            public void run() {
                CookieSyncManager.createInstance(activity);
                CookieManager cookieManager = CookieManager.getInstance();
                cookieManager.removeAllCookie();
            }
        });
    }

}
