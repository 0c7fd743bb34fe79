/*
 * A full-screen game activity that lays an empty RelativeLayout over the root view and gives it to
 * SDK, which loads a bottom-centered banner into it and an interstitial. Lifecycle callbacks are
 * forwarded to SDK so the banner pauses, resumes and is destroyed with the activity. The back key
 * and the layout's button handlers (splash, pausebanner) route through SDK for showing the
 * interstitial, restoring the banner and exiting. getDeviceInfo is a standalone static helper that
 * builds a JSON string of device identifiers.
 */
package com.sytetor.game.mysdk;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.sytetor.game.bubblemania.R;

import org.json.JSONObject;

public class MainActivity extends Activity {

	private RelativeLayout layout;
	private SDK sdk;
	
	public static final String bannerAd = "YOUR_BANNER_AD_UNIT_ID";
	public static final String fullAd = "YOUR_FULL_AD_UNIT_ID";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
		  	                       WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.main);
		
		RelativeLayout root = findViewById(R.id.root);
		// Ads get their own overlay layout so that SDK.gameAgain's removeAllViews clears only ad
		// views, never the game views inside root.
		layout = new RelativeLayout(this);
		root.addView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		
		// SDK must exist before onResume runs, since onResume, onPause and onDestroy dereference
		// it without a null check.
		sdk = new SDK(this,layout);
		sdk.requestAd(bannerAd,fullAd,AdBannerType.CENTER_BOTTOM);
		
	}
	
	//获得接入sdk信息
	public static String getDeviceInfo(Context context) {
		  try {
		   JSONObject json = new JSONObject();
		   TelephonyManager tm = (TelephonyManager) context
		     .getSystemService(Context.TELEPHONY_SERVICE);
		   String device_id = tm.getDeviceId();
		   WifiManager wifi = (WifiManager) context
		     .getSystemService(Context.WIFI_SERVICE);
		   String mac = wifi.getConnectionInfo().getMacAddress();
		   json.put("mac", mac);
		   // device_id falls back from the telephony id to the MAC, then to ANDROID_ID, each step
		   // taken only when the previous value is null or empty.
		   if (TextUtils.isEmpty(device_id)) {
		    device_id = mac;
		   }
		   if (TextUtils.isEmpty(device_id)) {
		    device_id = Settings.Secure.getString(
		      context.getContentResolver(),
		      Settings.Secure.ANDROID_ID);
		   }
		   json.put("device_id", device_id);
		   return json.toString();
		  } catch (Exception e) {
		   e.printStackTrace();
		  }
		  return null;
		 }
	
	@Override
	protected void onResume() {        
	    super.onResume();
	    sdk.onResume();
	}
	
	@Override
	protected void onPause() {
	    // The banner is paused before the activity's own pause work, mirroring onResume where it
	    // resumes after super.
	    sdk.onPause();
	    super.onPause();
	}
	
	@Override
	public void onDestroy() {
	    sdk.onDestroy();
	    super.onDestroy();
	}
	
	@Override
	public void onBackPressed() {
		// super is not called, so the activity is not finished here; the process ends only through
		// the exit listener.
		exit();
	}
	
	public void splash(View view)
	{
		showFullAd();
	}
	
	public void showFullAd()
	{
		sdk.showFullAd();
	}
	
	/**
	 * Label-driven toggle: "GamePause" (any case) just relabels to "GameAgain"; any other label
	 * restores the banner via gameAgain and relabels back to "GamePause".
	 */
	public void pausebanner(View view)
	{
		Button button = (Button)view;
		if(button.getText().toString().equalsIgnoreCase("GamePause"))
		{
			button.setText("GameAgain");
		}else{
			 sdk.gameAgain();
			 button.setText("GamePause");
		}
	}
	
	public void exit()
	{
		//退出游戏时调用（要保证全插屏一次只会弹出一次）
		sdk.exit(new OnExitListener(){
			@Override
			public void onExitEvent() {
				//处理确定退出游戏的事件
				android.os.Process.killProcess(android.os.Process.myPid());
			}});
	}
}
