/*
 * Runs level 1 to its end through a GameDevice. The straight-up shot at the key wins, and a board
 * sinking to the fail line loses. The success, fail and pause windows' buttons are tapped by
 * screen position. The tests also check stored progress in Utilities.info, Settings.prefs and the
 * local cfg.txt, and that pausing stops the game, the sinking board and the music. lose and
 * buttons are shared helpers.
 */
package com.sytetor.game.bubblemania;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.sytetor.game.Launch;
import com.sytetor.game.bubblerescue.screen.GameScreen;
import com.sytetor.game.bubblerescue.screen.LevelScreen;
import com.sytetor.game.device.GameDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LevelEndTest {

	@Test
	public void theKeyWinsKeepsScoreAndStarsUnlocksSubmitsShowsTheAdAndNextPlays() throws Exception {
		GameDevice device = Launch.level1(4);
		GameScreen screen = (GameScreen) BubbleMain.game.getScreen();
		// The log count is taken before the shot, so said only searches lines logged after it.
		int logs = ShadowLog.getLogs().size();
		device.drag(246, 400, 246, 600);
		device.seconds(1.5f);
		// The score word is absent at 1.5 seconds after the winning shot and present by 2.5
		// seconds.
		assertNull(Launch.image("word_score"));
		device.seconds(1);
		assertNotNull(Launch.image("word_score"));

		int score = screen.gameState.current_score;
		// The stars are recomputed with ScoreToStars so the stored count and the star images on
		// screen can both be compared with them.
		int stars = Utilities.ScoreToStars(36, 0, score, true);
		assertTrue(score > 0);
		assertEquals(score, Utilities.info.levs[0].maxScore);
		assertEquals(stars, Utilities.info.levs[0].starNum);
		assertEquals(stars, Launch.count("star#0"));
		assertEquals(1, Utilities.info.x_active_count);
		assertEquals(score, Settings.prefs.getInteger("best_score", 0));
		assertTrue(Launch.said(logs, "onPresentScreen"));

		// current_level is zero-based: the replayed level 1 is 0, so the level opened by this tap
		// is 1.
		device.tap(240, 276);
		assertEquals(1, ((GameScreen) BubbleMain.game.getScreen()).gameState.current_level);
	}

	@Test
	public void theLastLevelsSuccessWindowOffersNoNextLevel() throws Exception {
		Launch.game();
		// Opening the success window one level before the last yields one button, and the last
		// level yields none.
		assertEquals(1, buttons(PopWindow.showSuccessWindow(new GameScreen(BubbleMain.game, Settings.total_level - 2).gameState)));
		assertEquals(0, buttons(PopWindow.showSuccessWindow(new GameScreen(BubbleMain.game, Settings.total_level - 1).gameState)));
	}

	static int buttons(Group window) {
		int count = 0;
		// get(1) throws unless the window has at least two children, and the cast requires the
		// second to be a Group.
		for (Actor actor : ((Group) window.getChildren().get(1)).getChildren()) {
			count += actor instanceof MyImageButton ? 1 : 0;
		}
		return count;
	}

	@Test
	public void theBoardAtTheFailLineLosesRetryReplaysCloseLeaves() throws Exception {
		GameDevice device = Launch.level1(4);
		GameScreen screen = (GameScreen) BubbleMain.game.getScreen();
		lose(device);
		assertTrue(screen.gameState.isFinished);
		// the game's score and level labels, then the fail window's score
		assertEquals(("" + screen.gameState.current_score).length(), Launch.all(ImageFont.class).get(2).getChildren().size);
		// After this tap a new GameScreen replaces the old one on the same zero-based level.
		device.tap(240, 356);
		GameScreen again = (GameScreen) BubbleMain.game.getScreen();
		assertNotSame(screen, again);
		assertEquals(0, again.gameState.current_level);

		// Three seconds let the new level's start run before losing again.
		device.seconds(3);
		lose(device);
		device.tap(436, 606);
		// After the close tap the game is back on the LevelScreen.
		assertTrue(BubbleMain.game.getScreen() instanceof LevelScreen);
	}

	@Test
	public void anEmptyBoardIsNotLost() throws Exception {
		GameDevice device = Launch.level1(4);
		for (Ball ball : GamePlayTest.board()) {
			// Marking every ball as dropping empties the board as board() sees it, and a second of
			// frames must not end the game.
			ball.isDroping = true;
		}
		device.seconds(1);
		assertFalse(((GameScreen) BubbleMain.game.getScreen()).gameState.isFinished);
	}

	@Test
	public void pauseButtonAndBackOpenThePauseWindowWithItsButtons() throws Exception {
		GameDevice device = Launch.level1(4);
		GameScreen screen = (GameScreen) BubbleMain.game.getScreen();
		BallsPanel panel = Launch.all(BallsPanel.class).get(0);
		device.tap(428, 760);
		assertTrue(screen.gameState.isGamePause);
		float y = panel.getY();
		device.seconds(1);
		// The panel must keep its y for a second while paused, so the board does not sink.
		assertEquals(y, panel.getY(), 0);
		// Back with the pause window open closes it and resumes; back during play opens it.
		device.back();
		assertNull(Launch.stage().getRoot().findActor("pause_window"));
		assertFalse(screen.gameState.isGamePause);

		device.back();
		assertNotNull(Launch.stage().getRoot().findActor("pause_window"));
		device.tap(240, 376);
		assertNull(Launch.stage().getRoot().findActor("pause_window"));
		device.tap(428, 760);
		device.tap(436, 646);
		assertNull(Launch.stage().getRoot().findActor("pause_window"));

		device.tap(428, 760);
		// The sound and music taps store false in prefs and stop the background music before the
		// last tap leaves for the level list.
		device.tap(274, 245);
		device.tap(380, 245);
		assertFalse(Settings.prefs.getBoolean("sound_on", true));
		assertFalse(Settings.prefs.getBoolean("music_on", true));
		assertFalse(Assets.music_bgmain.isPlaying());
		device.tap(240, 486);
		assertTrue(BubbleMain.game.getScreen() instanceof LevelScreen);
	}

	@Test
	public void leavingPausesMusicAndTheGameWritesProgressThatTheNextLaunchReads() throws Exception {
		GameDevice device = Launch.game();
		assertTrue(Gdx.files.local("cfg.txt").exists());
		device.pause();
		assertFalse(Assets.music_bgmain.isPlaying());
		device.resume();
		assertTrue(Assets.music_bgmain.isPlaying());

		device.tap(240, 310);
		device.tap(75, 657);
		device.seconds(5);
		Utilities.info.x_gold = 55;
		// Deleting cfg.txt before pausing shows that the pause writes it again. Nulling
		// Utilities.info and launching again must read x_gold 55 back from that file.
		Gdx.files.local("cfg.txt").delete();
		device.pause();
		assertNotNull(Launch.stage().getRoot().findActor("pause_window"));
		assertTrue(Gdx.files.local("cfg.txt").exists());

		Utilities.info = null;
		new GameDevice(MainActivity.class);
		assertEquals(55, Utilities.info.x_gold);
	}

	static void lose(GameDevice device) throws Exception {
		// The loop allows up to 60 × 120 = 7200 frames for the lose word to appear, then one more
		// second for the window to settle.
		for (int i = 0; i < 60 * 120 && Launch.image("word_lose") == null; i++) {
			device.frame();
		}
		assertNotNull(Launch.image("word_lose"));
		device.seconds(1);
	}
}
