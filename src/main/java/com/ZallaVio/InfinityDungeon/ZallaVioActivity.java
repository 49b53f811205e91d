/*
 * Unity's main activity, extended to keep the screen on and to route activity results through a
 * static table of callbacks keyed by request code. onCreate registers
 * iabWrapper.HandleActivityResult under key 0, and onActivityResult always dispatches to that
 * key-0 entry, passing the real request code along. GetLanguage and GetLocale expose the device's
 * default locale language and country codes to callers.
 */
package com.ZallaVio.InfinityDungeon;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

import com.ZallaVio.tools.iabWrapper;
import com.unity3d.player.UnityPlayerActivity;

import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

public class ZallaVioActivity extends UnityPlayerActivity {

    public interface IEventNetResult {
        boolean cbEvent(int reqID, int result, Intent data);
    }

	private static final String TAG = "com.ZallaVio.InfinityDungeon.ZallaVioActivity";
    /**
     * Static TreeMap shared by every instance; registerOnActivityResultCBFunc overwrites any entry
     * already stored under the same code.
     */
    protected static Map <Integer, IEventNetResult> mMapNetResults = new TreeMap<Integer, IEventNetResult>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        registerOnActivityResultCBFunc(0,
                new IEventNetResult() {
                    public boolean cbEvent(int reqID, int result, Intent data){
                        return iabWrapper.HandleActivityResult(reqID, result, data);
                    }
                }
        );
    }

    @Override
    public void onActivityResult(int reqID, int result, Intent data){
        boolean ret = false;
        // Looks up key 0, not reqID, so a result for request 1001 still goes to the key-0 handler.
        IEventNetResult ie = mMapNetResults.get(0);
        if(ie != null){
            try {
                ret = ie.cbEvent(reqID, result, data);
            }catch(Exception e){}

            // Entry 0 is kept across results, while any other code's entry is dropped once its
            // result arrives.
            if(reqID != 0) {
                mMapNetResults.remove(reqID);
            }
        }

        Log.d(TAG, "onActivityResult called! requestCode: " + reqID + "  ret:" + ret);

        if(!ret) {
            super.onActivityResult(reqID, result, data);
        }
    }

    public static void registerOnActivityResultCBFunc(int reqCode, IEventNetResult iEventNetResult){
        mMapNetResults.put(reqCode, iEventNetResult);
    }

    @Override
    protected void onResume() {
        Log.d(TAG, "onResume");
        super.onResume();
    }

    public String GetLanguage() {
        String language = Locale.getDefault().getLanguage();
        Log.d(TAG, "GetLanguage: "  + language);
        return language;
    }

    public String GetLocale() {
        String country = Locale.getDefault().getCountry();
        Log.d(TAG, "GetCountry: "  + country);
        return country;
    }
}
