/*
 * Hosts the libGDX game in an Android activity and stacks a full-size overlay layout above the
 * game view for the ad SDK. Game callbacks arrive through IActivityRequestHandler: some call the
 * SDK directly, while banner requests, full-ad reloads and the rate request are posted to a
 * Handler. The best score is read from shared preferences at startup.
 */
package com.sytetor.game.bubblemania;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.sytetor.game.appads.DiggActivity;
import com.sytetor.game.mysdk.AdBannerType;
import com.sytetor.game.mysdk.SDK;

public class MainActivity extends AndroidApplication implements IActivityRequestHandler
{
	public static final String TAG						= "MainActivity";

	public static final String bannerAd 				= "ca-app-pub-0000000000000000/0000000000";
	public static final String fullAd   				= "ca-app-pub-0000000000000000/1111111111";
	
	private Context mContext;
	private SDK sdk;
	private boolean showedAds = false;
	public final int COUNT_2 = 1;
	public final int COUNT_3 = 1;
	private final int SHOW_ADS = 1;
	private final int RELOAD_ADS = 2;
	private final int FULL_ADS = 3;
	private final int RATE = 4;
	/**
	 * Static, so the pass count survives activity recreation for as long as the process lives.
	 */
	private static int pass_count=0;
	@Override
	public void onCreate (Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mContext = this;
		// mOutbox is built in the constructor, so it exists before onCreate reads the stored score
		// into it.
		mOutbox.loadLocal(this);
		RelativeLayout layout = new RelativeLayout(this);
		AndroidApplicationConfiguration cfg = new AndroidApplicationConfiguration();
		cfg.useAccelerometer = false;
		cfg.useCompass = false;
		cfg.useWakelock = true;
		View gameView = initializeForView(new BubbleMain(this), cfg);		
		layout.addView(gameView);
		
		// overlay layout that hosts the ads
		RelativeLayout rlAdmob = new RelativeLayout(this);
		layout.addView(rlAdmob, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		// The SDK places its ads into rlAdmob, which is added after the game view and so draws on
		// top of it.
		sdk = new SDK(this, rlAdmob);
		setContentView(layout);
	}
	/**
	 * Only GAME_PASS and GAME_FAIL count as a pass; other states leave the ad counters untouched.
	 */
	@Override
	public void gamePause(int state,int score)
	{		
		switch(state)
		{
			case Settings.GAME_PASS:
			case Settings.GAME_FAIL:
			{
				boolean needShowAd=false;
				// The pass after a full ad reloads the ad and can never show one. Passes 1, 3, 6
				// and 9 show an ad, while passes 2, 4, 7 and 10 reload it.
				if(showedAds)
				{
					reloadFullAd();
					needShowAd=showedAds;
					showedAds=false;
					
				}
				pass_count++;
				// full-screen ad on the first pass and every third one after
				if(!needShowAd && (pass_count==1 || pass_count % 3 == 0)){
					showFullAd();
					showedAds=true;
				}
			}
			break;
		}
	}

	public void reloadFullAd()
	{
		sdk.reloadFullAd(fullAd);
	}
	public void showFullAd()
	{
		sdk.showFullAd();
	}	
	@Override
	public void showAds()
	{
		handler.sendEmptyMessage(SHOW_ADS);
	}
	public void reloadAds()
	{
		handler.sendEmptyMessage(RELOAD_ADS);		
	}
	@Override
	public void rate()
	{
		handler.sendEmptyMessage(RATE);
	}
	@Override
	public void showAdsDigg() 
	{
		// Launches the activity directly instead of posting to the handler.
		startActivity(new Intent(MainActivity.this, DiggActivity.class));
	}
	@Override
	public void gameResume()
	{
		sdk.gameAgain();
	}
	
	@Override
	public void onStart()
	{
		super.onStart();
	}

	@Override
	public void onStop()
	{
		super.onStop();
	}
	

	
	@Override
	public void onPause()
	{
		Log.d(TAG,"onPause()");
		super.onPause();
		sdk.onPause();
	}

	@Override
	public void onResume()
	{
		Log.d(TAG,"onResume()");
		sdk.onResume();		
		super.onResume();
	}
	
	@Override
	public void onDestroy()
	{	
		Log.d(TAG,"onDestroy()");		
		sdk.onDestroy();		
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Consuming Back stops the activity's default back handling; the app closes only through
		// exit().
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void exit()
	{
		Log.d(TAG, "exit()");
		finish();
	}

	/**
	 * The no-argument Handler binds to the Looper of the thread that builds the activity, so these
	 * cases run on that thread.
	 */
	protected Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch(msg.what)
			{				
				case SHOW_ADS:
				{
					sdk.requestAd(bannerAd,fullAd,AdBannerType.CENTER_BOTTOM);
				}
				break;
				case RELOAD_ADS:
				{
					reloadFullAd();
				}
				break;
				case FULL_ADS:
				{
					showFullAd();
				}
				break;
				case RATE:
				{					
					// Opens the app's store page through an ACTION_VIEW intent started from the
					// activity context.
					Intent intent = new Intent();  
					intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.sytetor.game.bubblemania")); 
					intent.setAction("android.intent.action.VIEW");  
					mContext.startActivity(intent);  
				}
				break;
			}
		}
	};
	AccomplishmentsOutbox mOutbox;
	public MainActivity()
	{
		mOutbox = new AccomplishmentsOutbox();
	}
	/**
	 * Keeps the best score in memory and persists it under the best_score key of the private
	 * BubbleRescue preferences. A stored or default value of 0 counts as empty.
	 */
	class AccomplishmentsOutbox
	{
        int best_score=0;
        public void setScore(int score)
        {
        	best_score=score;
        }
        public int getScore()
        {
        	return best_score;
        }
        boolean isEmpty()
        {
        	return best_score == 0;
        }
        public void saveLocal(Context ctx)
        {
        	// commit writes synchronously on the calling thread.
        	SharedPreferences.Editor spe = ctx.getSharedPreferences("BubbleRescue", Context.MODE_PRIVATE).edit();            
        	spe.putInt("best_score", best_score);            
        	spe.commit();
        }
        public void loadLocal(Context ctx)
        {
        	// Falls back to 0 when nothing has been saved.
        	best_score =  ctx.getSharedPreferences("BubbleRescue", Context.MODE_PRIVATE).getInt("best_score", 0);
        }

	}
}
