/*
 * Gates the game's start on the storage write permission. On API 23 and up a missing permission
 * first shows a full-screen image; tapping it opens a tips dialog, and that dialog's button sends
 * the system request. Once everything is granted, the activity named in this activity's manifest
 * meta-data is started and this one finishes. A denial leads to a dialog that offers a retry or
 * the app settings screen, or exits. m_isHelpImageShow and m_isLaunchAndroidPermissionSetting
 * carry the step reached across these callbacks.
 */
package com.ZallaVio;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.facebook.login.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PermissionChecker extends Activity{
	static final String TAG = "PermissionChecker";
	/**
	 * These are the permissions that must be granted before launch; checkPermission requests only
	 * those still missing.
	 */
	static final String[] m_permissions = new String[]{
		Manifest.permission.WRITE_EXTERNAL_STORAGE,
		};
	boolean m_allGranted = false;
	/**
	 * Set just before the settings screen opens and cleared in onResume, so exactly one recheck
	 * runs when the user comes back.
	 */
	boolean m_isLaunchAndroidPermissionSetting = false;	// flag for launch permission setting
	/**
	 * While false, a missing permission shows the image. A tap sets it to true, so later checks go
	 * straight to the tips dialog.
	 */
	boolean m_isHelpImageShow = false;
	Activity m_activity;

	RelativeLayout layout;
	ImageView imgView;
	
	void initView(){
		Log.d("MainActivity", "initView");
        // getIdentifier returns 0 when no drawable named splash2 exists. The error is logged, but
        // the view is still built with id 0.
        int id = this.getResources().getIdentifier("splash2", "drawable", getPackageName());
        if(id == 0)
        	Log.e("MainActivity", "failed to find splash2 image!");

        // black background view
        layout = new RelativeLayout(this);
        layout.setBackgroundColor(Color.BLACK);
        layout.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams layoutparams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // image view
        imgView = new ImageView(this);
        imgView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imgView.setImageResource(id);
        imgView.setVisibility(View.VISIBLE);
        // A tap marks the image as shown and reruns the check, which then shows the tips dialog if
        // a permission is still missing.
        imgView.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v) {
        		m_isHelpImageShow = true;
        		checkPermission();
        	}
        });
        imgView.setClickable(true);
        layout.addView(imgView, layoutparams);
        
        // addContentView lays the black layout over the existing content rather than replacing it.
        addContentView(layout, layoutparams);
        Log.d("MainActivity", "initView - done!");
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.abc_action_bar_title_item);

		Log.d(TAG, "PermissionChecker running...");
		
		m_activity = this;
		
		// Runtime permission checks apply from API 23 (M) on. Older versions grant permissions at
		// install, so the game starts at once.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
			checkPermission();
		}
		else{
			launchGame();
		}
	}

	@Override
    protected void onResume(){
    	super.onResume();
    	
    	// Only a return from the settings screen triggers a recheck; other resumes, such as after
    	// a dialog closes, do not.
    	if(m_isLaunchAndroidPermissionSetting){
    		m_isLaunchAndroidPermissionSetting = false;
    		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
    			checkPermission();
    	}
    }
	
	void checkPermission(){
		// check permission
		List<String> renewList = new ArrayList<String>();
		for(int i=0; i<m_permissions.length; i++){
			if(ContextCompat.checkSelfPermission(this, m_permissions[i]) != PackageManager.PERMISSION_GRANTED){
				renewList.add(m_permissions[i]);
			}
		}
		
		if(renewList.size() != 0){
			// tips dialog
			if(!m_isHelpImageShow){
				initView();
			}
			else{
				showTips(renewList);
			}
		}
		else{
			Log.d(TAG, "all permission granted");
			launchGame();
		}
	}
	
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    	Log.d(TAG, 
    			"onRequestPermissionsResult -> " + requestCode + 
    			"\nPermission: " + Arrays.toString(permissions) +
    			"->" + Arrays.toString(grantResults));
    	 
    	// An empty grantResults array leaves this true, so the game launches.
    	boolean allGranted = true;	// true in advance
    	for(int r : grantResults){
    		if(r != PackageManager.PERMISSION_GRANTED){
    			allGranted = false;
    			break;
    		}
    	}
    	
    	if(allGranted){
    		launchGame();
    	}
    	else{
    		// A single denied result is enough to show the follow-up dialog, and it receives every
    		// permission from the request.
    		showPermissionDialog(permissions);
    	}
    }
	
    void launchGame(){
    	Log.d(TAG, "launch game");
    	
    	try {
    		// The target class comes from the "next_intent_uri" meta-data string on this
    		// activity's manifest entry. Missing meta-data or an unknown class throws; the
    		// exception is logged and this activity stays on screen.
    		ActivityInfo ai = getPackageManager().getActivityInfo(getComponentName(), PackageManager.GET_META_DATA);
            String className = ai.metaData.getString("next_intent_uri");
            Log.d(TAG, "try launch: " + className);
            
            Intent intent = new Intent();
            intent.setClassName(m_activity, className);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);

            // finish removes the checker from the back stack once the game activity has been
            // started.
            finish();
        } catch (Exception e) {
            Log.e(TAG, "launchGame failed: " + e.getMessage());
        }
    }
    
    void launchAndroidPermissionSetting(){
    	Log.d(TAG, "launch android permission setting");
    	
    	m_isLaunchAndroidPermissionSetting = true;
    	
    	Intent intent = new Intent();
    	intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
    	// A package: URI naming this app opens this app's own details page in settings.
    	intent.setData(Uri.fromParts("package", getPackageName(), null));
    	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
    	startActivity(intent);
    }
    
    /**
     * The resource is found by name at runtime, and the result is 0 when no match exists.
     */
    int getResId(String defType, String name){
    	return getResources().getIdentifier(name, defType, getPackageName());
    }

	void showTips(final List<String> renewList) {
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Request code 0 is used; onRequestPermissionsResult handles the result without
				// looking at the code.
				ActivityCompat.requestPermissions(m_activity, renewList.toArray(new String[0]), 0);
			}
		};
		
		String sTitle = getString(getResId("string", "pchecker_permission_deny_title"));
		String sMsg = getString(getResId("string", "pchecker_permission_deny_write_external"));
		String sBtn = getString(getResId("string", "pchecker_confirm"));

		AlertDialog dialog = new AlertDialog.Builder(this)
		.setTitle(sTitle)
		.setMessage(sMsg)
		.setPositiveButton(sBtn, listener)
		.setCancelable(false)
		.create();
		// The dialog can be closed neither by back nor by an outside touch, so the button is the
		// only way forward.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}
	
	void showPermissionDialog(String[] permissions){
		Log.d(TAG, "showPermissionDialog");

		boolean shouldShowPermissionRationale = false;
		for(String p: permissions){
			// The values are ORed, so the result is true if any permission may still show the
			// system prompt. If all are false, for example after "don't ask again", re-requesting
			// would not prompt, and the positive button opens settings instead.
			shouldShowPermissionRationale |= ActivityCompat.shouldShowRequestPermissionRationale(this, p);
		}
		Log.d(TAG, "shouldShowPermissionRationale = " + shouldShowPermissionRationale);
		
		String sTitle = getString(getResId("string", "pchecker_tips_title"));
		Log.d(TAG, "title=" + sTitle);
		String sMsg = getString(getResId("string", "pchecker_tips_open_settings"));
		Log.d(TAG, "msg=" + sMsg);
		String sNegBtn = getString(getResId("string", "pchecker_cancel"));
		Log.d(TAG, "negbtn=" + sNegBtn);
		String sPosBtn = "";

		DialogInterface.OnClickListener negListener = new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog, int which){
					// Cancel ends the process with status 1 rather than continuing without the
					// permission.
					System.exit(1);
				}
			};
		
		DialogInterface.OnClickListener posListener = null;
		if(shouldShowPermissionRationale){
			posListener = new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog, int which){
					ActivityCompat.requestPermissions(m_activity, permissions, 0);
				}
			};
			
			sPosBtn = m_activity.getString(getResId("string", "pchecker_resetting"));
			Log.d(TAG, "posbtn=" + sPosBtn);
		}
		else{
			posListener = new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog, int which){
					launchAndroidPermissionSetting();
				}
			};
			
			sPosBtn = m_activity.getString(getResId("string", "pchecker_app_setting"));
			Log.d(TAG, "posbtn=" + sPosBtn);
		}
		
		// The dialog cannot be cancelled, so the user must choose retry or settings, or exit.
		AlertDialog dialog = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
							.setTitle(sTitle)
							.setMessage(sMsg)
							.setNegativeButton(sNegBtn, negListener)
							.setPositiveButton(sPosBtn, posListener)
							.setCancelable(false)
							.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}
}
