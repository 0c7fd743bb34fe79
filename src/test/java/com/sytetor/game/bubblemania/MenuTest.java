/*
 * Checks the menu that the launched game shows: the loading image kept as the first stage actor,
 * the menu images, every public Assets field loaded, the banner at the bottom centre, the house-ad
 * activity started at launch, music playing and the saved best score reaching mOutbox. The
 * remaining tests tap stage points (270,150 for sound, 400,150 for music, 140,150 for rate) and
 * press back. find is also used by RequestHandlerTest.
 */
package com.sytetor.game.bubblemania;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.google.android.gms.ads.AdView;
import com.sytetor.game.Launch;
import com.sytetor.game.appads.DiggActivity;
import com.sytetor.game.bubblerescue.screen.MenuScreen;
import com.sytetor.game.device.GameDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	@Test
	public void launchShowsLoadingThenMenuWithAdsMusicAndBestScore() throws Exception {
		// Written to the BubbleRescue preferences before launch, so the game reads 1234 when it
		// starts; commit writes at once.
		RuntimeEnvironment.getApplication().getSharedPreferences("BubbleRescue", Context.MODE_PRIVATE).edit()
				.putInt("best_score", 1234).commit();
		GameDevice device = Launch.game();

		Image loading = (Image) BubbleMain.game.stage.getActors().get(0);
		assertEquals(Assets.load_bg, ((TextureRegionDrawable) loading.getDrawable()).getRegion());
		assertTrue(BubbleMain.game.getScreen() instanceof MenuScreen);
		for (String region : new String[] { "menu_bg", "title", "play", "btn_rate#0", "btn_sound#0", "btn_music#0" }) {
			assertNotNull(region, Launch.image(region));
		}
		assertTrue(Launch.image("play").getActions().size > 0);
		// get(null) reads static fields; a public instance field would make it throw
		// NullPointerException. Arrays and maps are also checked for null entries, other values
		// only for being null.
		for (Field field : Assets.class.getFields()) {
			Object value = field.get(null);
			assertNotNull(field.getName(), value);
			if (value instanceof Object[]) {
				assertFalse(field.getName(), Arrays.asList((Object[]) value).contains(null));
			} else if (value instanceof Map) {
				assertFalse(field.getName(), ((Map<?, ?>) value).containsValue(null));
			}
		}

		AdView banner = (AdView) find(device.activity.getWindow().getDecorView(), AdView.class);
		int[] rules = ((RelativeLayout.LayoutParams) banner.getLayoutParams()).getRules();
		assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.CENTER_HORIZONTAL]);
		assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.ALIGN_PARENT_BOTTOM]);
		// Pops the first activity started since launch, which must be DiggActivity.
		Intent digg = shadowOf(device.activity).getNextStartedActivity();
		assertEquals(DiggActivity.class.getName(), digg.getComponent().getClassName());
		assertTrue(Assets.music_bgmain.isPlaying());
		assertEquals(1234, ((MainActivity) device.activity).mOutbox.getScore());

		// Resizing to half the device size must reach the stage's viewport.
		BubbleMain.game.resize(240, 400);
		assertEquals(240, Launch.stage().getViewport().getScreenWidth());
	}

	@Test
	public void soundToggleShowsItsStateStoresItAndSilencesSounds() throws Exception {
		GameDevice device = Launch.game();
		int[] plays = new int[1];
		Assets.sound_select = Launch.counting("play", plays);

		device.tap(270, 150);
		// The default given is the opposite of the expected value, so a missing key fails the
		// check.
		assertFalse(Settings.prefs.getBoolean("sound_on", true));
		assertNotNull(Launch.image("btn_sound#1"));
		// Reset after the toggle so that only the rate tap at 140,150 is counted.
		plays[0] = 0;
		device.tap(140, 150);
		assertEquals(0, plays[0]);

		device.tap(270, 150);
		assertTrue(Settings.prefs.getBoolean("sound_on", false));
		assertNotNull(Launch.image("btn_sound#0"));
		device.tap(140, 150);
		assertEquals(1, plays[0]);
	}

	@Test
	public void musicToggleStoresItAndStopsOrStartsTheMusic() throws Exception {
		GameDevice device = Launch.game();

		device.tap(400, 150);
		assertFalse(Settings.prefs.getBoolean("music_on", true));
		assertFalse(Assets.music_bgmain.isPlaying());
		assertNotNull(Launch.image("btn_music#1"));

		device.tap(400, 150);
		assertTrue(Settings.prefs.getBoolean("music_on", false));
		assertTrue(Assets.music_bgmain.isPlaying());
	}

	@Test
	public void rateOpensTheStorePage() throws Exception {
		GameDevice device = Launch.game();
		device.tap(140, 150);
		Intent store = Launch.started(device, Intent.ACTION_VIEW);
		assertEquals("https://play.google.com/store/apps/details?id=com.sytetor.game.bubblemania",
				store.getData().toString());
	}

	@Test
	public void backOnTheMenuFinishesTheActivity() throws Exception {
		GameDevice device = Launch.game();
		device.back();
		assertTrue(device.activity.isFinishing());
	}

	/**
	 * Depth-first search that checks the view itself before its children and returns the first
	 * match, or null when no view is an instance of type.
	 */
	static View find(View view, Class<?> type) {
		if (type.isInstance(view)) {
			return view;
		}
		if (view instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
				View found = find(((android.view.ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
