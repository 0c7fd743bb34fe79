/*
 * Drives the level-select screen with the simulated device: the menu tap at 240,310 opens
 * LevelScreen, whose pages, level buttons, star images and page indicator are checked, and then
 * swipes and taps move between pages. The helpers named and activeDot scan Launch.actors() by
 * exact simple class name, so they see whatever the current stage holds. Every test starts over
 * with Launch.game().
 */
package com.sytetor.game.bubblemania;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.sytetor.game.Launch;
import com.sytetor.game.bubblerescue.screen.LevelScreen;
import com.sytetor.game.bubblerescue.screen.MenuScreen;
import com.sytetor.game.device.GameDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LevelSelectTest {

	@Test
	public void pagesOfSixteenSnapOnSwipeShowLocksAndStars() throws Exception {
		GameDevice device = Launch.game();
		// Set before the screen opens, so the first level is built with two stars and shows two
		// star_little#0 images.
		Utilities.info.levs[0].starNum = 2;
		device.tap(240, 310);
		assertTrue(BubbleMain.game.getScreen() instanceof LevelScreen);
		// Eight pages of sixteen buttons give the 128 buttons counted below.
		assertEquals(8, named("Page"));
		assertEquals(128, named("LevelButton"));
		Group page = null;
		for (Actor actor : Launch.actors()) {
			if (page == null && actor.getClass().getSimpleName().equals("Page")) {
				page = (Group) actor;
			}
		}
		// four rows a page of 600
		assertEquals(150, page.getChildren().get(0).getY() - page.getChildren().get(4).getY(), 0);
		assertEquals(1, Launch.count("btn_level#0"));
		assertEquals(2, Launch.count("star_little#0"));
		assertEquals(0, activeDot());

		// A 300 px leftward swipe; after a second of frames the pane rests on page 1, scrolled by
		// one 480-wide page.
		device.drag(400, 400, 100, 400);
		device.seconds(1);
		assertEquals(480, Launch.all(ScrollPane.class).get(0).getScrollX(), 0);
		assertEquals(1, activeDot());

		device.tap(75, 657);
		device.seconds(1);
		assertTrue(BubbleMain.game.getScreen() instanceof LevelScreen);
	}

	@Test
	public void backButtonAndBackKeyReturnToTheMenu() throws Exception {
		GameDevice device = Launch.game();
		device.tap(240, 310);
		device.tap(240, 730);
		assertTrue(BubbleMain.game.getScreen() instanceof MenuScreen);

		device.seconds(1);
		device.tap(240, 310);
		assertTrue(BubbleMain.game.getScreen() instanceof LevelScreen);
		device.back();
		assertTrue(BubbleMain.game.getScreen() instanceof MenuScreen);
	}

	@Test
	public void aShortSwipeSnapsBackAndTheLastLevelPlayedOpensItsPage() throws Exception {
		GameDevice device = Launch.game();
		device.tap(240, 310);
		// Only 100 px, so after settling the pane returns to page 0.
		device.drag(300, 400, 200, 400);
		device.seconds(1);
		assertEquals(0, Launch.all(ScrollPane.class).get(0).getScrollX(), 0);
		assertEquals(0, activeDot());

		// Level 20 lies in the second block of sixteen, so it opens on page 1 at scroll 480 after
		// two frames of layout.
		BubbleMain.game.setScreen(new LevelScreen(BubbleMain.game, 20));
		device.frames(2);
		assertEquals(480, Launch.all(ScrollPane.class).get(0).getScrollX(), 0);
		assertEquals(1, activeDot());
	}

	static int named(String simpleName) {
		int count = 0;
		for (Actor actor : Launch.actors()) {
			if (actor.getClass().getSimpleName().equals(simpleName)) {
				count++;
			}
		}
		return count;
	}

	/** The page whose indicator dot shows select#1. */
	static int activeDot() {
		// Matching is by region x alone; with no Indicator actor, or no dot on select[1], the
		// result is -1.
		for (Actor actor : Launch.actors()) {
			if (actor.getClass().getSimpleName().equals("Indicator")) {
				Group dots = (Group) actor;
				for (int i = 0; i < dots.getChildren().size; i++) {
					Image dot = (Image) dots.getChildren().get(i);
					if (((TextureRegionDrawable) dot.getDrawable()).getRegion().getRegionX() == Assets.select[1].getRegionX()) {
						return i;
					}
				}
			}
		}
		return -1;
	}
}
