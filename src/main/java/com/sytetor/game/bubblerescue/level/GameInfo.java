/*
 * Holds the player's saved progress: one record per level in levs, plus counters such as the
 * unlocked-level bound x_active_count and gold. saveScore marks a level finished on success and,
 * only when the score beats the stored maximum, asks Utilities.ScoreToStars for a star count and
 * stores both. Every per-level getter and both totals find records through getLevInfo, which
 * searches levs by level number rather than by index.
 */
package com.sytetor.game.bubblerescue.level;

import com.sytetor.game.bubblemania.Settings;
import com.sytetor.game.bubblemania.Utilities;

public class GameInfo {

	public int x_HP;
	public long x_HP_second;

	public int x_steelUnlock;
	public int x_steelPmt;
	public int x_deepSeaBombNum;
	public int x_superBombPmt;
	public int x_bossLevAll;

	public int x_waveNum;
	public int x_waveUnlock;
	public int x_wavePmt;

	public int x_active_count;
	public LevInfo[] levs;
	public int x_gold;
	public int x_addbubble;
	public int x_lockAllLevsByMoney = 1;

	/**
	 * Result record for one level; finishInfo is 1 once the level has been won and 0 before.
	 */
	public static class LevInfo {
		public int level;
		public int maxScore;
		public int starNum;
		public int finishInfo;

		public LevInfo() {

		}

		public LevInfo(int lev) {
			level = lev;
			finishInfo = 0;
			maxScore = 0;
			starNum = 0;
		}

		/**
		 * Replaces maxScore unconditionally but only ever raises starNum, so a later higher score
		 * earning fewer stars keeps the best star count.
		 */
		public void updateMaxScore(int score, int stars) {
			maxScore = score;
			if (stars > starNum)
				starNum = stars;
		}
	}

	GameInfo() {

	}

	/**
	 * Returns true only when score is strictly greater than the stored maximum; an equal score
	 * counts as not new and leaves stars untouched.
	 */
	public boolean saveScore(int total_ball, int level, int score, boolean success) {
		boolean isNewHigh = true;
		if (getLevInfo(level).finishInfo != 1)
			if (success)
				getLevInfo(level).finishInfo = 1;

		if (score > getLevInfo(level).maxScore) {
			int starNum = Utilities.ScoreToStars(total_ball, level, score, success);
			getLevInfo(level).updateMaxScore(score, starNum);
		} else {
			isNewHigh = false;
		}

		return isNewHigh;
	}

	/**
	 * Linear search by the level field; returns null when no entry has that number.
	 */
	public LevInfo getLevInfo(int lev) {
		LevInfo res = null;
		for (int i = 0; i < levs.length; i++)
			if (lev == levs[i].level) {
				res = levs[i];
				break;
			}
		return res;
	}

	/**
	 * Raises the unlocked bound to one past the given level, capped at total_level - 1; with 20
	 * levels, level 4 gives 5 and level 19 gives 19, never 20.
	 */
	public void updateLevs(int level) {
		if (level + 1 > x_active_count) {
			x_active_count = level + 1;
			if (x_active_count >= Settings.total_level)
				x_active_count = Settings.total_level - 1;
		}
	}

	public int getScoreInLevel(int level) {
		return getLevInfo(level).maxScore;
	}

	public int getStarsInLevel(int level) {
		return getLevInfo(level).starNum;
	}

	public boolean getFinishInfo(int level) {
		return getLevInfo(level).finishInfo == 1;
	}

	/**
	 * Sums levels 0 to total_level - 1, so each of those numbers needs a matching entry in levs.
	 */
	public int getTotalStar() {
		int starnum = 0;
		for (int i = 0; i < Settings.total_level; ++i) {
			starnum += getLevInfo(i).starNum;
		}
		return starnum;
	}

	public int getTotalScore() {

		int score = 0;
		for (int i = 0; i < Settings.total_level; ++i) {
			score += getLevInfo(i).maxScore;
		}
		return score;
	}
}
