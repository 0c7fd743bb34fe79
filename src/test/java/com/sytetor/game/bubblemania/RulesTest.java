/*
 * Checks the score per level band, stars from score, best-score saving and unlocking, padding of a
 * short saved file, shoot odds, and the balls of every level.
 */
package com.sytetor.game.bubblemania;

import com.badlogic.gdx.Gdx;
import com.sytetor.game.Launch;
import com.sytetor.game.bubblerescue.level.GameInfo;
import com.sytetor.game.bubblerescue.level.Level;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rules the jobs rest on, inside the started game (Settings needs its Gdx.app). */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	@Test
	public void levelScoreStepsByLevelBandAndStarsNeedSixtyEightyAndAHundredPercent() throws Exception {
		Launch.game();
		// The factor changes at the band edges: 79 at level 19 and 69 at 20, 76 at 99 and 71 at
		// 100, giving 7900, 6900, 7600 and 7100.
		assertEquals(10 * 79 * 10, Utilities.getLevelScore(10, 19));
		assertEquals(10 * 69 * 10, Utilities.getLevelScore(10, 20));
		assertEquals(10 * 76 * 10, Utilities.getLevelScore(10, 99));
		assertEquals(10 * 71 * 10, Utilities.getLevelScore(10, 100));

		// With 6000 as the full mark, scores just over 3600 (60%) give one star, just over 4800
		// (80%) two and 6000 three; with the last argument false the result is 0.
		assertEquals(0, Utilities.ScoreToStars(10, 0, 3599, true));
		assertEquals(1, Utilities.ScoreToStars(10, 0, 3601, true));
		assertEquals(1, Utilities.ScoreToStars(10, 0, 4799, true));
		assertEquals(2, Utilities.ScoreToStars(10, 0, 4801, true));
		assertEquals(2, Utilities.ScoreToStars(10, 0, 5999, true));
		assertEquals(3, Utilities.ScoreToStars(10, 0, 6000, true));
		assertEquals(0, Utilities.ScoreToStars(10, 0, 6000, false));
	}

	@Test
	public void savedScoresKeepTheBestStarsOnlyRiseAndUnlockingStopsAtTheLastLevel() throws Exception {
		Launch.game();
		GameInfo info = Utilities.info;
		// An unfinished 5000 is kept (true) but leaves the level unfinished with no stars; a
		// finished 4000 returns false and keeps 5000 yet marks the level finished; a later
		// unfinished 6500 raises the score while the stars stay 3.
		assertTrue(info.saveScore(10, 0, 5000, false));
		assertFalse(info.getFinishInfo(0));
		assertEquals(0, info.getStarsInLevel(0));
		assertFalse(info.saveScore(10, 0, 4000, true));
		assertTrue(info.getFinishInfo(0));
		assertEquals(5000, info.getScoreInLevel(0));
		assertTrue(info.saveScore(10, 0, 6000, true));
		assertEquals(3, info.getStarsInLevel(0));
		assertTrue(info.saveScore(10, 0, 6500, false));
		assertEquals(6500, info.getScoreInLevel(0));
		assertEquals(3, info.getStarsInLevel(0));

		// 5 gives six active levels, and the later 2 does not lower the count; 127 leaves 127
		// rather than 128.
		info.updateLevs(5);
		info.updateLevs(2);
		assertEquals(6, info.x_active_count);
		info.updateLevs(127);
		assertEquals(127, info.x_active_count);
	}

	@Test
	public void aShortSavedLevelListIsPaddedKeepingItsEntries() throws Exception {
		Launch.game();
		// Only two entries are saved; getGameinfo must pad the list to total_level, keep entry 0's
		// values and number the new entries by index.
		Gdx.files.local("cfg.txt").writeString(
				"{\"x_active_count\":1,\"levs\":[{\"level\":0,\"maxScore\":900,\"starNum\":2,\"finishInfo\":1},{\"level\":1}]}", false);
		GameInfo info = Utilities.getGameinfo();
		assertEquals(Settings.total_level, info.levs.length);
		assertEquals(900, info.getScoreInLevel(0));
		assertEquals(2, info.getStarsInLevel(0));
		assertEquals(127, info.levs[127].level);
	}

	@Test
	public void shootOddsGiveEachSpecialBallAHundredthPerRateLevelAndShareTheRest() throws Exception {
		Launch.game();
		// Thresholds are cumulative out of 10000: the last two take 300 each and the first three
		// share 9400, so 3133.3, 6266.7, 9400, 9700, 10000.
		float third = (10000 - 600) / 3f;
		assertArrayEquals(new float[] { third, 2 * third, 9400, 9700, 10000 }, new RateInfo().getShootRate(3, 5), 0.01f);
	}

	@Test
	public void everyLevelHasRowsOfNineOneKeyAndOnlyBallsWithArt() throws Exception {
		Launch.game();
		List<Integer> art = Arrays.asList(0, 1, 2, 3, 4, 5, 25, 27, 33, 40, 61);
		for (int n = 1; n <= Settings.total_level; n++) {
			Level level = Utilities.getLevelData(n);
			assertEquals(9, level.levballs.oneline);
			assertEquals(level.levballs.lines * 9, level.levballs.balls.length);
			// Ball 40 appears exactly once in each level's grid.
			assertEquals("level " + n, 1, level.getBallNum(40));
			for (int ball : level.levballs.balls) {
				assertTrue("level " + n + ": " + ball, art.contains(ball));
			}
			for (int ball : level.serveballs.balls) {
				assertTrue("level " + n + ": " + ball, art.contains(ball));
			}
		}
	}
}
