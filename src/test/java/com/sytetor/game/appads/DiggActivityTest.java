/*
 * Robolectric tests of DiggActivity. The first checks the promotion text, the store intent its tap
 * starts, and that it closes exactly at ATUO_CLOSE_TIME on the paused main looper. The second
 * checks that the no-auto-close extra keeps it open, that a second launch within DIGG_PERIOD_TIME
 * finishes at once, and that an older stored time lets it show again.
 */
package com.sytetor.game.appads;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DiggActivityTest {

	@Test
	public void promotesTheAppOpensItsStorePageAndClosesItself() {
		// Robolectric gives each test empty preferences, so this launch passes the period gate.
		DiggActivity activity = Robolectric.buildActivity(DiggActivity.class).setup().get();
		TextView promotion = (TextView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(DiggConstant.DIGG_APP_PKGNAME, promotion.getText().toString());
		promotion.performClick();
		Intent store = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("https://play.google.com/store/apps/details?id=" + DiggConstant.DIGG_APP_PKGNAME, store.getDataString());

		// The main looper runs posted tasks only when idled. At 100 ms short of the delay the
		// close has not run, and another 100 ms reaches it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(DiggConstant.ATUO_CLOSE_TIME - 100));
		assertFalse(activity.isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void showsOncePerPeriodAndStaysWithoutAutoClose() {
		Intent stay = new Intent(RuntimeEnvironment.getApplication(), DiggActivity.class)
				.putExtra(DiggConstant.IS_AUTO_CLOSE_KEY, false);
		DiggActivity first = Robolectric.buildActivity(DiggActivity.class, stay).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(DiggConstant.ATUO_CLOSE_TIME * 2));
		assertFalse(first.isFinishing());
		// This launch reads the time the first launch stored and finishes in onCreate.
		assertTrue(Robolectric.buildActivity(DiggActivity.class).setup().get().isFinishing());

		RuntimeEnvironment.getApplication().getSharedPreferences(DiggActivity.SHARE_FILE, Context.MODE_PRIVATE).edit()
				.putLong(DiggActivity.LAST_SHOW_TIME, System.currentTimeMillis() - DiggConstant.DIGG_PERIOD_TIME - 1).commit();
		assertFalse(Robolectric.buildActivity(DiggActivity.class).setup().get().isFinishing());
	}
}
