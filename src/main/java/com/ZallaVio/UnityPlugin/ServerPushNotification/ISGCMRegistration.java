/*
 * Obtains a cloud messaging registration id for a sender id and reports it to a Unity object
 * through UnitySendMessage. Registar first checks Play services. It then reuses an id cached in
 * private SharedPreferences if that id was saved under the current app version code. Otherwise a
 * background thread registers, reports the new id and caches it along with the version. The caller
 * sets the callback names before Registar, and m_sRegID is written by both the calling thread and
 * the registration thread.
 */
package com.ZallaVio.UnityPlugin.ServerPushNotification;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.unity3d.player.UnityPlayer;

//GCM伺服器註冊
public class ISGCMRegistration {

    private static final String TAG = "ZallaVio_GoogldCloudRegistration";
    private static final String PROPERTY_REG_ID = "IS_K3_Registration_ID";
    private static final String PROPERTY_APP_VERSION = "IS_K3_AppVersion";
    /**
     * Request code passed with the Play services error dialog.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    /**
     * Unity object and method that receive the id; the caller sets them before Registar.
     */
    public String sUnityCallBackObjectName = "";
    public String sFnOnFinishRegName = "";

    private String m_sRegID = "";
    private Context context = null;
    private GoogleCloudMessaging gcm = null;
    /**
     * True only when getInstance succeeded. While false, Registar does nothing at all.
     */
    private boolean bSystemAvailable =false;

    public ISGCMRegistration(){
        // This runs outside the try, so the current Unity activity must exist when the object is
        // constructed.
        context = Define.UnityActivityContext();
        try
        {
            gcm = GoogleCloudMessaging.getInstance(context);
            bSystemAvailable = true;
        } catch (Exception e) {
            Log.d(TAG, e.toString());
            bSystemAvailable = false;
        }
    }

    public void Registar(String sSenderID){

        if(bSystemAvailable) {

            // Stops only when both names are empty, so setting one of them is enough to continue.
            if(sUnityCallBackObjectName.isEmpty() &&
                    sFnOnFinishRegName.isEmpty()) {
                Log.d(TAG, "Unity Object or CallBack Funtion does not assigned.");
            }
            else {
                Log.d(TAG, "Sender Id: " + sSenderID);
                if (!sSenderID.isEmpty()) {
                    // When this returns false, possibly after showing a dialog, nothing is
                    // registered and a later Registar call has to retry.
                    if (checkPlayServices()) {
                        Log.d(TAG, "Sender Id: " + sSenderID);
                        m_sRegID = getRegistrationId(context);
                        if (m_sRegID.isEmpty()) {
                            Log.d(TAG, "save reg id is empty.");
                            registerInBackground(sSenderID);
                        } else {
                            // A valid cached id is reported at once, on the caller's thread.
                            returnRegistrationResult();
                        }
                    } else {

                        Log.d(TAG, "No vaild Google Play Services APK found.");
                    }
                } else {
                    Log.d(TAG, "Sender ID is Empty");
                }
            }
        }
    }

    //Gogle Play服務檢查
    private boolean checkPlayServices(){

        boolean bRet = false;

        try
        {
            int result = GooglePlayServicesUtil.isGooglePlayServicesAvailable(Define.UnityPlayerActivity());
            Log.d(TAG, "Result: " + result);
            if (result != ConnectionResult.SUCCESS) {
                // Recoverable problems, such as an outdated Play services install, get a dialog
                // against the current activity. Any other code only logs.
                if (GooglePlayServicesUtil.isUserRecoverableError(result)) {
                    GooglePlayServicesUtil.getErrorDialog(result, Define.UnityPlayerActivity(),
                            PLAY_SERVICES_RESOLUTION_REQUEST).show();
                } else {

                    Log.d(TAG, "This Device is not supported with Google Play Services.");
                }
            } else {

                bRet = true;
            }
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }

        return bRet;
    }

    //註冊ID讀取
    private String getRegistrationId(Context context) {

        final SharedPreferences prefs = getGCMPreferences(context);
        // An empty default stands for "never registered".
        String registrationId = prefs.getString(PROPERTY_REG_ID, "");

        if (registrationId.isEmpty()) {
            Log.d(TAG, "Registration is not found");
            registrationId = "";
        }
        else {
            // Check if app was updated;
            // if so, it must clear the registration ID
            // since the existing regID is not guaranteed to work with the new
            // app version.
            int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
            int currentVersion = getAppVersion(context);
            if (registeredVersion != currentVersion) {
                Log.d(TAG, "App version is changed.");
                registrationId = "";
            }
        }
        return registrationId;
    }

    //背景註冊機制
    private void registerInBackground(final String sSenderID)
    {
        Log.d(TAG, "Start Registration in Background");

        if(gcm!=null)
        {
            try {
                new Thread(new Runnable() {
                    @Override
                    public void run() {

                        Log.d(TAG," run start!");

                        try {
                            // register blocks on the network, which is why it runs on its own
                            // thread. On failure the exception is logged and nothing is reported
                            // or stored, so the next Registar tries again.
                            m_sRegID = gcm.register(sSenderID);

                            Log.d(TAG, " Registration is finished: " + m_sRegID);
                            // Reports before storing, so Unity still gets the id even if saving it
                            // then throws.
                            returnRegistrationResult();
                            storeRegistrationId(context);
                        } catch (Exception e) {
                            Log.d(TAG, e.toString());
                        }
                    }
                }).start();
            } catch (Exception e1) {
                Log.d(TAG, e1.toString());
            }
        }
        else
        {
            Log.d(TAG, "registerInBackground(): gcm is null");
        }
    }

    //註冊ID回傳unity c#
    private void returnRegistrationResult()
    {
        // Sends when either name is set, passing the id as the message string.
        if(!sUnityCallBackObjectName.isEmpty() ||
                !sFnOnFinishRegName.isEmpty())

            UnityPlayer.UnitySendMessage( sUnityCallBackObjectName, sFnOnFinishRegName,  m_sRegID);
    }

    private void storeRegistrationId(Context context) {

        final SharedPreferences prefs = getGCMPreferences(context);
        int appVersion = getAppVersion(context);
        Log.d(TAG, "Saving regId on app version " + appVersion);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PROPERTY_REG_ID, m_sRegID);
        editor.putInt(PROPERTY_APP_VERSION, appVersion);
        // commit writes synchronously, which here happens on the registration thread.
        editor.commit();
    }

    private int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            // Example: an app at version code 4 returns 4, and that value is stored beside the id
            // and compared on later runs.
            return packageInfo.versionCode;
        } catch (Exception e) {

            // Rethrown unchecked. When reached from getRegistrationId, it propagates out of
            // Registar on the caller's thread.
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    private SharedPreferences getGCMPreferences(Context context) {
        // Uses a private preferences file named after this class's simple name.
        return context.getSharedPreferences(ISGCMRegistration.class.getSimpleName(),
                Context.MODE_PRIVATE);
    }
}
