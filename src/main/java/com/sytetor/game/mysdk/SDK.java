/*
 * Wraps AdMob for one activity: a banner placed in a caller-supplied RelativeLayout and one
 * interstitial, each gated by on/off flags kept in static fields. The constructor loads those
 * flags from the "mysdk_saved" SharedPreferences (all default to true, the rate to 0.8), and
 * saveAdSetting writes them back. requestAd must be called before gameAgain, showFullAd or exit,
 * because it creates adView and interstitialAd and sets mType for setBannerParams.
 * fullAdRequestSuccess becomes true only in an ad listener's onAdLoaded, so every show call is a
 * no-op until an interstitial has actually loaded. The same preferences file also stores a
 * last-notify time and a comma-separated list of data files checked by isFilesExist.
 */
package com.sytetor.game.mysdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.util.Random;

public class SDK {

	public static final String TAG = "SDK";
	public static final String PACKAGE_NAME = "com.sytetor.game.mysdk";
	public static final String SHARE_FILE = "mysdk_saved";
	public static final String myBanner = "mybanner";
	public static final String myFullBanner = "myfullbanner";
	public static final String myHalfBanner = "myhalfbanner";
	public static final String admobFull = "admobfull";
	public static final String admobBanner = "admobbanner";
	public static final String admobFullRate = "admobfullrate";
	
	private RelativeLayout mLayout;
	/**
	 * Static so the static setBannerParams can read it; requestAd sets it before building the
	 * banner.
	 */
	public static AdBannerType mType;
	private AdView adView;
	private InterstitialAd interstitialAd;
	private Activity mActivity;
	private Application app;
	/**
	 * Written by the ad listener callbacks and read by the show paths; false again after each
	 * close until the next load completes.
	 */
	private boolean fullAdRequestSuccess = false;
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;
		
	//Bannerad
	public static boolean openMyBanner;
	class HalfImageBanner{
		String imgpath;
		String url;
		String title;
		String pname;
		int orientation;
		
		/**
		 * True only when both image paths are non-null and equal; two banners with null paths
		 * compare unequal.
		 */
		public boolean equal(HalfImageBanner banner)
		{
			if(banner.imgpath != null && imgpath != null)
			{
				if(banner.imgpath.equals(imgpath))
					return true;
			}
			return false;
		}
	}
	
	//FullAd
	public static boolean openMyFullBanner;
	class FullImageBanner{
		String imgpath;
		String url;
		String title;
		String pname;
		float duration;
		
		public boolean equal(FullImageBanner anFullBanner)
		{
			if(anFullBanner.imgpath != null && imgpath != null)
			{
				if(anFullBanner.imgpath.equals(imgpath))
					return true;
			}
			return false;
		}
	}
	
	//halfad
	public static boolean openMyHalfBanner;
	class AppData{
		String icon;
		String url;
		String title;
		String pname;
		String desc;
		
		public boolean equal(AppData data){
			if(data.icon != null && icon != null)
			{
				if(data.icon.equals(icon))
					return true;
			}
			return false;
		}
	}
	
	public static boolean openAdmobFull;
	public static boolean openAdmobBanner;
	/**
	 * Loaded and saved with the other settings; 0.8 when nothing is stored.
	 */
	public static float admobRate = 0.00f;
		
	public SDK(Activity activity,RelativeLayout layout) {
		fullAdRequestSuccess = false;
		mActivity = activity;
		mLayout = layout;
		app = activity.getApplication();
		
		LOG(PACKAGE_NAME);
		sp = mActivity.getSharedPreferences(SHARE_FILE, Context.MODE_PRIVATE);
		editor = sp.edit();
		
		// Defaults are true, so on a first run with no saved file every ad source is enabled.
		openMyBanner = sp.getBoolean(myBanner, true);
		openMyFullBanner = sp.getBoolean(myFullBanner, true);
		openMyHalfBanner = sp.getBoolean(myHalfBanner, true);
		openAdmobFull = sp.getBoolean(admobFull, true);
		openAdmobBanner = sp.getBoolean(admobBanner, true);
		admobRate = sp.getFloat(admobFullRate, 0.8f);
	}
	
	//保存广告配置信息到本地
	public void saveAdSetting()
	{
		editor.putBoolean(myBanner, openMyBanner);
		editor.putBoolean(myFullBanner, openMyFullBanner);
		editor.putBoolean(myHalfBanner, openMyHalfBanner);
		editor.putBoolean(admobFull, openAdmobFull);
		editor.putBoolean(admobBanner , openAdmobBanner);
		editor.putFloat(admobFullRate, admobRate);
		// commit writes synchronously on the calling thread and returns whether the write
		// succeeded.
		editor.commit();
	}
	
	/**
	 * The null check lets these lifecycle calls arrive before requestAd has created the banner.
	 */
	public void onResume() {
		if (adView != null) {
			adView.resume();
		}
	}

	public void onPause() {
		if (adView != null) {
			adView.pause();
		}
	}

	public void onDestroy() {
		if (adView != null) {
			adView.destroy();
		}
	}
	
	public void gameAgain()
	{
		mActivity.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				// The banner must be detached before re-adding, since addView throws if the child
				// already has a parent; this also clears any other views placed in mLayout.
				mLayout.removeAllViews();
				if (openAdmobBanner && adView != null) {
                    mLayout.addView(adView);
				}
			}});
	}
		
	public void requestAd(String bannerId,String fullId,AdBannerType type){
		mType = type;
		// The banner is always created and loaded; openAdmobBanner only decides whether it is
		// attached to the layout now.
		adView = new AdView(mActivity);
		adView.setAdUnitId(bannerId);
		adView.setAdSize(AdSize.SMART_BANNER);
		RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
					                                    RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Must follow the mType assignment above; switching on a null enum would throw
		// NullPointerException.
		setBannerParams(adParams);
		
        adView.setLayoutParams(adParams);
        
		interstitialAd = new InterstitialAd(mActivity);
		interstitialAd.setAdUnitId(fullId);
		
		AdRequest adRequest =  new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).
				                                       addTestDevice("TEST_DEVICE_ID").build();
		// The same request, with emulator and listed test devices, serves both the banner and the
		// first interstitial load.
		adView.loadAd(adRequest);
		if (openAdmobBanner)
			mLayout.addView(adView);
				
		interstitialAd.loadAd(adRequest);
		interstitialAd.setAdListener(new AdListener(){
			@Override
			public void onAdLoaded() {
				fullAdRequestSuccess = true;
				LOG("onreceivedAd");
			}
			@Override
			public void onAdFailedToLoad(int error) {
				fullAdRequestSuccess = false;
				LOG("onFailedToReceiveAd");
			}
			@Override
			public void onAdOpened() {
				LOG("onPresentScreen");
			}
			@Override
			public void onAdClosed() {
				LOG("onDismissScreen");
				fullAdRequestSuccess = false;
				// Starts loading the next interstitial so a later show can succeed; the flag stays
				// false until that load reports onAdLoaded.
				interstitialAd.loadAd(new AdRequest.Builder().build());
			}
			@Override
			public void onAdLeftApplication() {
				LOG("onLeaveApplication");
			}});
	}
	
	public void reloadAds(String fullId)
	{
		LOG("reloadAds");
		// Replaces the current interstitial and its listener with a fresh instance; the new
		// listener's callbacks update fullAdRequestSuccess from here on.
		interstitialAd = new InterstitialAd(mActivity);
		interstitialAd.setAdUnitId(fullId);
		
		AdRequest adRequest =  new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).
				                                       addTestDevice("TEST_DEVICE_ID").build();
		interstitialAd.loadAd(adRequest);
		interstitialAd.setAdListener(new AdListener(){
			@Override
			public void onAdLoaded() {
				fullAdRequestSuccess = true;
				LOG("onreceivedAd");
			}
			@Override
			public void onAdFailedToLoad(int error) {
				fullAdRequestSuccess = false;
				LOG("onFailedToReceiveAd");
			}
			@Override
			public void onAdOpened() {
				LOG("onPresentScreen");
			}
			@Override
			public void onAdClosed() {
				LOG("onDismissScreen");
				fullAdRequestSuccess = false;
				interstitialAd.loadAd(new AdRequest.Builder().build());
			}
			@Override
			public void onAdLeftApplication() {
				LOG("onLeaveApplication");
			}});
	}
	
	public static void setBannerParams(RelativeLayout.LayoutParams params)
	{
		// Example: RIGHT_TOP gives ALIGN_PARENT_RIGHT plus ALIGN_PARENT_TOP; CENTER_BOTTOM and any
		// value not listed fall to the default bottom-center rules.
		switch(mType)
		{
		case CENTER_TOP:
			params.addRule( RelativeLayout.CENTER_HORIZONTAL );
			params.addRule( RelativeLayout.ALIGN_PARENT_TOP );
			break;
		case LEFT_BOTTOM:
			params.addRule( RelativeLayout.ALIGN_PARENT_LEFT );
			params.addRule( RelativeLayout.ALIGN_PARENT_BOTTOM );
			break;
		case LEFT_TOP:
			params.addRule( RelativeLayout.ALIGN_PARENT_LEFT );
			params.addRule( RelativeLayout.ALIGN_PARENT_TOP );
			break;
		case RIGHT_BOTTOM:
			params.addRule( RelativeLayout.ALIGN_PARENT_RIGHT );
			params.addRule( RelativeLayout.ALIGN_PARENT_BOTTOM );
			break;
		case RIGHT_TOP:
			params.addRule( RelativeLayout.ALIGN_PARENT_RIGHT );
			params.addRule( RelativeLayout.ALIGN_PARENT_TOP );
			break;
		case CENTER_BOTTOM:
		default:
			params.addRule( RelativeLayout.CENTER_HORIZONTAL );
			params.addRule( RelativeLayout.ALIGN_PARENT_BOTTOM );
			break;
		}
	}
	
	public void reloadFullAd(final String fullId){
		// Posted to the UI thread, so callers on other threads may use it.
		mActivity.runOnUiThread(new Runnable() {
		@Override
			public void run() {
				reloadAds(fullId);
			}
		});
	}
	
	public void showFullAd(){
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Shows only when interstitials are enabled and one has finished loading;
				// otherwise nothing happens.
				if(openAdmobFull)
					if (fullAdRequestSuccess) {
						interstitialAd.show();
					}
			}
		});
	}
	
	/**
	 * Same gating as showFullAd, with the exit attempt logged; then the listener gets the exit
	 * event.
	 */
	public void exit(final OnExitListener listener){
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (openAdmobFull) {
						Log.d(TAG, "fullbanner exit");
					if (fullAdRequestSuccess) {
						interstitialAd.show();
					}
				}
				// Runs regardless of the flags or whether an ad was shown, in the same UI-thread
				// task as the show attempt.
				listener.onExitEvent();
			}
		});
	}
	
	//只支持admob的接入情形
	public void exit(){
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (openAdmobFull) {
					Log.d(TAG, "fullbanner exit");
					if (fullAdRequestSuccess) {
						interstitialAd.show();
					}
				}
			}
		});
	}
	
	public static int random(int range) {
		// Returns 0 to range-1; range must be positive or nextInt throws IllegalArgumentException.
		return new Random().nextInt(range);
	}
	
	public void setLastNotifyTime(long time) {
		editor.putLong("update_data_last_time", time);
		editor.commit();
	}

	public long getLastNotifyTime() {
		// -1 means no time has been stored yet.
		return sp.getLong("update_data_last_time", -1);
	}
	
	public void setZipName(String value) {
		editor.putString("datazip_name", value);
		editor.commit();
	}

	public String getZipName() {
		return sp.getString("datazip_name", "app.zip");
	}
	
	public void setZipFile(String value) {
		editor.putString("datazip_files", value);
		editor.commit();
	}

	public String getZipFile() {
		return sp.getString("datazip_files", "");
	}
	
	/**
	 * True only when the stored list is non-empty and every trimmed name exists under the app
	 * files dir; for "a.dat, b.dat" it checks a.dat then b.dat, and a missing a.dat breaks early
	 * so i stays below the length and false is returned.
	 */
	public boolean isFilesExist() {
		String files = getZipFile();
		if (!"".equals(files)) {
			String[] fileList = files.split(",");
			int i = 0;
			for (i = 0; i < fileList.length; i++) {
				File f = new File(app.getFilesDir() + File.separator
						+ fileList[i].trim());
				if (!f.exists())
					break;
			}
			if (i == fileList.length)
				return true;
		}
		return false;
	}
	
	/**
	 * Returns null when the file cannot be decoded or decoding throws.
	 */
	public static Bitmap getBitMap(String path) {
		Bitmap bit = null;
		try {
			bit = BitmapFactory.decodeFile(path);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bit;
	}
	
	public void LOG(String msg)
	{
		// Logs at info level under PACKAGE_NAME rather than TAG.
		Log.i(PACKAGE_NAME,msg);
	}
}
