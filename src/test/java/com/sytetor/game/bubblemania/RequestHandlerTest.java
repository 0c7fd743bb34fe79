/*
 * Calls MainActivity's handler methods straight from the test and checks their Android effects:
 * the banner put back by gameResume, a second view after showAds, the store and DiggActivity
 * intents, finishing on exit, and which gamePause calls present the full ad. Each log check
 * records ShadowLog's size first and passes it to Launch.said.
 */
package com.sytetor.game.bubblemania;

import android.content.Intent;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;
import com.sytetor.game.Launch;
import com.sytetor.game.appads.DiggActivity;
import com.sytetor.game.device.GameDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RequestHandlerTest {

	@Test
	public void handlerRequestsAdsReattachesTheBannerRatesOpensTheHouseAdAndExits() throws Exception {
		GameDevice device = Launch.game();
		MainActivity activity = (MainActivity) device.activity;
		AdView banner = (AdView) MenuTest.find(activity.getWindow().getDecorView(), AdView.class);
		ViewGroup layer = (ViewGroup) banner.getParent();
		// Emptying the banner's parent makes gameResume add the banner back as child 0.
		layer.removeAllViews();
		activity.gameResume();
		assertEquals(banner, layer.getChildAt(0));

		int logs = ShadowLog.getLogs().size();
		activity.showAds();
		device.frame();
		assertEquals(2, layer.getChildCount());
		assertTrue(Launch.said(logs, "onreceivedAd"));

		activity.rate();
		device.frame();
		assertEquals("https://play.google.com/store/apps/details?id=com.sytetor.game.bubblemania",
				Launch.started(device, Intent.ACTION_VIEW).getData().toString());
		activity.showAdsDigg();
		assertEquals(DiggActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		activity.exit();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void theFullAdShowsOnTheFirstThirdSixthAndNinthFinishedLevel() throws Exception {
		GameDevice device = Launch.game();
		MainActivity activity = (MainActivity) device.activity;
		// A first pause before the loop; each pass then passes 4 on odd passes and 2 on even ones,
		// with the pass number, and keeps the passes whose frame logs onPresentScreen.
		activity.gamePause(1, 1);
		List<Integer> shown = new ArrayList<Integer>();
		for (int pass = 1; pass <= 10; pass++) {
			int logs = ShadowLog.getLogs().size();
			activity.gamePause(pass % 2 == 0 ? 2 : 4, pass);
			device.frame();
			if (Launch.said(logs, "onPresentScreen")) {
				shown.add(pass);
			}
		}
		assertEquals("[1, 3, 6, 9]", shown.toString());
	}
}
