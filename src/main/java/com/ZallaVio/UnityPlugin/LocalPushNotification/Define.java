package com.ZallaVio.UnityPlugin.LocalPushNotification;

import android.content.Context;
import android.content.res.Resources;

public class Define
{
    public static String PushAction(Context context)
    {
        // This package name with the app package name appended directly, with no separator.
        return String.format("%s%s", Define.class.getPackage().getName(), context.getPackageName());
    }

    /**
     * Looks up "app_name" by name in the app's own package, so the title follows whichever app
     * ships this plug-in.
     */
    public static String AppName(Context context)
    {
        Resources r = context.getResources();
        return r.getText(r.getIdentifier("app_name", "string",
                context.getPackageName())).toString();
    }
}
