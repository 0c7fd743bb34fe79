/*
 * Shows a full-screen promotion at most once per DIGG_PERIOD_TIME, using a time kept in the
 * private preferences file. onCreate finishes at once when the stored showing is too recent.
 * Otherwise it stores the current time and shows a TextView whose tap opens the store page for
 * DIGG_APP_PKGNAME. Unless the launching intent sets IS_AUTO_CLOSE_KEY to false, the activity
 * finishes itself ATUO_CLOSE_TIME milliseconds later.
 */
package com.sytetor.game.appads;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * The house ad: a full-screen promotion of DIGG_APP_PKGNAME, shown at most once per
 * DIGG_PERIOD_TIME.
 */
public class DiggActivity extends Activity implements DiggConstant
{
	public static final String SHARE_FILE = "digg_saved";
	public static final String LAST_SHOW_TIME = "last_show_time";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		SharedPreferences sp = getSharedPreferences(SHARE_FILE, MODE_PRIVATE);
		long now = System.currentTimeMillis();
		// A missing key reads as 0, so the first launch compares the whole current time against
		// the period and is shown.
		if (now - sp.getLong(LAST_SHOW_TIME, 0) < DIGG_PERIOD_TIME)
		{
			finish();
			return;
		}
		// The time is stored with commit before the view is built, so a launch right after this
		// one already sees it and finishes.
		sp.edit().putLong(LAST_SHOW_TIME, now).commit();

		TextView promotion = new TextView(this);
		promotion.setText(DIGG_APP_PKGNAME);
		promotion.setGravity(Gravity.CENTER);
		promotion.setTextColor(Color.WHITE);
		promotion.setBackgroundColor(Color.rgb(0, 90, 160));
		promotion.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				startActivity(new Intent(Intent.ACTION_VIEW,
						Uri.parse("https://play.google.com/store/apps/details?id=" + DIGG_APP_PKGNAME)));
			}
		});
		setContentView(promotion);

		// The extra defaults to true, so an intent without it closes after the delay.
		if (getIntent().getBooleanExtra(IS_AUTO_CLOSE_KEY, true))
		{
			new Handler().postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					finish();
				}
			}, ATUO_CLOSE_TIME);
		}
	}
}
