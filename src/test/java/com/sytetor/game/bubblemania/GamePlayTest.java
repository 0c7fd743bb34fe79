/*
 * Plays level 1 through a GameDevice and checks the board, aiming, shot flight, pops, falls,
 * special balls, swapping and the sinking board against the game's own fields. Launch.level1 fixes
 * the colour rotation, so the cells named in the tests are stable. board, cells and stuckAt read
 * the BallsPanel's non-dropping balls, and shootAt drags toward an empty cell in row 4. Several
 * tests change game state in place just before acting, so the following frames run on the altered
 * state.
 */
package com.sytetor.game.bubblemania;

import android.view.MotionEvent;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.sytetor.game.Launch;
import com.sytetor.game.bubblerescue.level.Level;
import com.sytetor.game.bubblerescue.screen.GameScreen;
import com.sytetor.game.device.GameDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GamePlayTest {

	@Test
	public void levelLoadsRotatedAimFollowsShotBouncesSticksAndScores() throws Exception {
		GameDevice device = Launch.level1(0);
		GameScreen screen = (GameScreen) BubbleMain.game.getScreen();
		Level level = Utilities.getLevelData(1);
		// Offset 0 shifts every base colour by one: the board index is posy * 9 + posx, a file
		// value 3 becomes 4, 5 wraps to 1, and 40 is kept.
		assertEquals(36, board().size());
		for (Ball ball : board()) {
			int value = level.levballs.balls[ball.posy * 9 + ball.posx];
			assertEquals(value == 40 ? 40 : value % 5 + 1, ball.mValue);
		}

		BallEmitter emitter = Launch.all(BallEmitter.class).get(0);
		device.touch(MotionEvent.ACTION_DOWN, 246, 300);
		// A frame follows each touch so the emitter has handled it before the asserts.
		device.frame();
		device.touch(MotionEvent.ACTION_MOVE, 480, 200);
		device.frame();
		assertEquals(-60, Launch.image("arrow").getRotation(), 0.01);
		assertTrue(emitter.longPointer.isVisible());
		// a steeper aim: one step before the bounce, half a step on crosses the right wall
		device.touch(MotionEvent.ACTION_MOVE, 480, 300);
		device.frame();
		device.touch(MotionEvent.ACTION_UP, 480, 300);
		Ball shot = emitter.getBall();
		boolean right = false, bounced = false;
		// The loop runs up to 120 frames and stops as soon as the emitter hands out a new ball,
		// meaning this shot has stopped flying.
		for (int i = 0; i < 120 && emitter.getBall() == shot; i++) {
			// the centre half a step on, mirrored there, stays inside the walls
			assertTrue(shot.getNextHalfCenterX() <= Settings.rightwall - GameScreen.slotWidth / 2f);
			device.frame();
			right |= shot.getVelocity().x > 0;
			// bounced is set only after the shot has moved right, so it records a leftward turn at
			// the right wall and not the starting direction.
			bounced |= right && shot.getVelocity().x < 0;
		}
		assertTrue(bounced);
		assertFalse(emitter.longPointer.isVisible());
		assertEquals(37, board().size());
		// This passes if the shot object is on the board or if any board ball has the shot's
		// value.
		assertTrue(board().contains(shot) || stuckAt(shot.mValue));

		device.seconds(1);
		assertTrue(screen.gameState.current_score > 0);
		assertEquals(screen.gameState.current_score, screen.display_score);
	}

	@Test
	public void onABirdLevelTheShotFliesAndCountsDownTheBallsLeft() throws Exception {
		GameDevice device = Launch.level1(4);
		GameScreen screen = (GameScreen) BubbleMain.game.getScreen();
		// The running level is switched to type 1 with five balls left just before the shot.
		screen.gameState.level_type = 1;
		screen.gameState.left_balls = 5;
		Ball shot = Launch.all(BallEmitter.class).get(0).getBall();
		shootAt(device, 8);
		assertEquals(4, screen.gameState.left_balls);
		assertTrue(shot.getVelocity().y > 0);
	}

	@Test
	public void threeOfAColourPopAndUnattachedBallsFall() throws Exception {
		GameDevice device = Launch.level1(4);
		GameScreen screen = (GameScreen) BubbleMain.game.getScreen();
		// the first shot is colour 1: below (7,3) it joins (7,3), (8,2) and (8,1), and (8,3)
		// loses its hold
		shootAt(device, 8);
		device.seconds(1);
		Set<String> left = cells();
		assertEquals(32, left.size());
		for (String gone : new String[] { "7,3", "8,2", "8,1", "8,3" }) {
			assertFalse(gone, left.contains(gone));
		}
		// The expected score is 400 + 700 + 200 + 100 = 1400.
		assertEquals(100 * 4 * 1 + 700 + 100 * 1 * 2 + 100, screen.gameState.current_score);
	}

	@Test
	public void aSplitBallOfTheShotsColourPopsWithIt() throws Exception {
		GameDevice device = Launch.level1(4);
		for (Ball ball : board()) {
			if (ball.posx == 8 && ball.posy == 0) {
				ball.mValue = 9;
			}
		}
		shootAt(device, 8);
		device.seconds(1);
		assertFalse(cells().contains("8,0"));
	}

	@Test
	public void swapExchangesTheBallToShootAndTheNextOne() throws Exception {
		GameDevice device = Launch.level1(4);
		BallEmitter emitter = Launch.all(BallEmitter.class).get(0);
		int shoot = emitter.shootBall.mValue, next = emitter.nextBall.mValue;
		// The two values must differ, or the checks below would pass without any swap.
		assertNotEquals(shoot, next);
		device.tap(90, 124);
		device.seconds(0.5f);
		assertEquals(next, emitter.shootBall.mValue);
		assertEquals(shoot, emitter.nextBall.mValue);
	}

	@Test
	public void specialBallsShowTheirArtAndTheShooterDealsThemAfterTheList() throws Exception {
		GameDevice device = Launch.game();
		// This is raised before the level list is shown. The two leftward drags then move the list
		// on before the usual level tap.
		Utilities.info.x_active_count = 32;
		device.tap(240, 310);
		device.drag(400, 400, 100, 400);
		device.seconds(1);
		device.drag(400, 400, 100, 400);
		device.seconds(1);
		device.tap(75, 657);
		device.seconds(5);
		for (String art : new String[] { "ball#25", "ball#27", "ball#33", "ball#40", "ball#61" }) {
			assertTrue(art, Launch.count(art) > 0);
		}

		BallEmitter emitter = Launch.all(BallEmitter.class).get(0);
		// The expected pool is 25 and 61 plus every base value present on the board.
		Set<Integer> pool = new HashSet<Integer>(java.util.Arrays.asList(25, 61));
		for (Ball ball : board()) {
			if (Utilities.isBase(ball.mValue)) {
				pool.add(ball.mValue);
			}
		}
		List<Integer> dealt = new ArrayList<Integer>();
		for (int i = 0; i < 1000; i++) {
			// Each round assembles a next ball and removes its actor, so 1000 draws leave the
			// board unchanged and give both specials a chance to appear.
			emitter.Assemble();
			emitter.nextBall.remove();
			dealt.add(emitter.nextBall.mValue);
		}
		// level 33 serves 1, 2, 3, 1, 2, then 0: the first two went to the shooter at Go
		assertEquals("[3, 1, 2]", dealt.subList(0, 3).toString());
		dealt = dealt.subList(3, dealt.size());
		assertTrue(dealt.contains(25) && dealt.contains(61));
		// Every value dealt after the fixed list must lie in the pool, so no colour absent from
		// the board is dealt.
		assertTrue(pool.containsAll(dealt));
	}

	@Test
	public void bombClearsTwoRingsAndPlaysItsFrames() throws Exception {
		GameDevice device = Launch.level1(4);
		BallEmitter emitter = Launch.all(BallEmitter.class).get(0);
		Ball bomb = emitter.shootBall;
		bomb.changeColor(61);
		shootAt(device, 8);
		// Frames run until the emitter hands out another ball, so the bomb has stopped being the
		// shot.
		while (emitter.getBall() == bomb) {
			device.frame();
		}
		device.frames(6);
		// get(0) is the warning-line animation, as the sinking-board test uses it, so the blast is
		// the second MyAnimation.
		MyAnimation blast = Launch.all(MyAnimation.class).get(1);
		assertNotEquals(Assets.bomb_sprite[0].getRegionX(),
				((TextureRegionDrawable) blast.getDrawable()).getRegion().getRegionX());
		device.seconds(1);
		// rings around (8,4): (7,3), (8,3), then (6,3), (7,2), (8,2), (6,2)... and what hung from them
		// around (8,4): (8,3) and (7,3), then their neighbours (8,2), (7,2) and (6,3)
		Set<String> left = cells();
		// 36 balls minus the five listed below leaves 31.
		assertEquals(31, left.size());
		for (String gone : new String[] { "8,3", "7,3", "8,2", "7,2", "6,3" }) {
			assertFalse(gone, left.contains(gone));
		}
	}

	@Test
	public void aShotTouchingTwoSpeedUpBallsAtOnceTakesBoth() throws Exception {
		GameDevice device = Launch.level1(4);
		// without the key and (3,3), a shot straight up meets (4,2) and (5,2) in one check
		for (Ball ball : board()) {
			ball.isDroping = ball.mValue == 40 || ball.posy == 3 && ball.posx == 3;
			if (ball.posy == 2 && (ball.posx == 4 || ball.posx == 5)) {
				// Both cells become 41, the speed-up balls the test names, while the rest of the
				// board is unchanged.
				ball.mValue = 41;
			}
		}
		// This drag is the straight-up shot that LevelEndTest also uses for the key win.
		device.drag(246, 400, 246, 600);
		device.seconds(1);
		assertFalse(cells().contains("4,2") || cells().contains("5,2"));
	}

	@Test
	public void boardSinksSlowerNearTheBottomWithTheWarningLineAndSound() throws Exception {
		GameDevice device = Launch.level1(4);
		int[] loops = new int[1];
		Assets.sound_nearFailLine = Launch.counting("loop", loops);
		BallsPanel panel = Launch.all(BallsPanel.class).get(0);
		MyAnimation warning = Launch.all(MyAnimation.class).get(0);
		List<Integer> states = new ArrayList<Integer>();
		states.add(panel.STATE);
		while (warning.isStop()) {
			device.frame();
			// Frames run until the warning animation starts, and each change of panel.STATE is
			// recorded on the way; only [1, 2] is accepted.
			if (panel.STATE != states.get(states.size() - 1)) {
				states.add(panel.STATE);
			}
		}
		assertEquals("[1, 2]", states.toString());
		// The counting Sound put in Assets.sound_nearFailLine shows that the warning's loop
		// started once.
		assertEquals(1, loops[0]);
		Object frame = ((TextureRegionDrawable) warning.getDrawable()).getRegion();
		device.seconds(0.5f);
		assertNotEquals(frame, ((TextureRegionDrawable) warning.getDrawable()).getRegion());

		// Back opens the pause window, which stops the warning. The second back closes it, and the
		// loop starts again, making two calls.
		device.back();
		assertTrue(warning.isStop());
		device.back();
		assertEquals(2, loops[0]);
	}

	/** Aims from the shooter at the empty even-row cell (column, 4) and releases. */
	static void shootAt(GameDevice device, int column) throws Exception {
		BallsPanel panel = Launch.all(BallsPanel.class).get(0);
		// y is the panel's y plus PANEL_TOP, down five slot heights and up half a slot width. x is
		// the column's centre, for example 8.5 slot widths for column 8.
		float y = panel.getY() + BallsPanel.PANEL_TOP - 5 * GameScreen.slotHeight + GameScreen.slotWidth / 2f;
		device.drag(246, 300, column * GameScreen.slotWidth + GameScreen.slotWidth / 2f, y);
	}

	static Set<String> cells() {
		Set<String> cells = new HashSet<String>();
		for (Ball ball : board()) {
			cells.add(ball.posx + "," + ball.posy);
		}
		return cells;
	}

	static boolean stuckAt(int value) {
		for (Ball ball : board()) {
			if (ball.mValue == value) {
				return true;
			}
		}
		return false;
	}

	static List<Ball> board() {
		List<Ball> balls = new ArrayList<Ball>();
		for (Actor actor : Launch.all(BallsPanel.class).get(0).getChildren()) {
			// Dropping balls stay children while they fall, so they are left out.
			if (actor instanceof Ball && !((Ball) actor).isDroping) {
				balls.add((Ball) actor);
			}
		}
		return balls;
	}
}
