// Stand-in for Unity's UnityPlayer (the engine is the host and is not rebuilt here): holds the
// current activity and records each message sent to a C# object in the Android log.
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {
    public static final String TAG = "UnitySendMessage";

    public static Activity currentActivity;

    /**
     * Only logs; nothing reaches C#.
     */
    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i(TAG, gameObject + "." + method + "(" + message + ")");
    }
}
