/*
 * Level layout data: the initial grid in levballs and the balls to be served in serveballs. calNum
 * stores in ballsNum how many grid entries are nonzero, treating 0 as an empty cell, and
 * getBallNum counts the entries equal to one given value.
 */
package com.sytetor.game.bubblerescue.level;

public class Level {

	// ============ main function ================
	public void calNum() {
		int num = 0;
		for (int b : levballs.balls) {
			if (b != 0) {
				num++;
			}
		}
		levballs.ballsNum = num;

	}

	public int getBallNum(int ball) {
		int num = 0;
		for (int b : levballs.balls) {
			if (ball == b) {
				num++;
			}
		}

		return num;
	}

	public int type;
	public int target;

	public static class Levballs {
		public int oneline;
		public int[] balls;
		public int lines;
		public int[][] rowBalls;
		public int ballsNum;

		Levballs() {
		}
	}

	public static class Serveballs {
		public int oneline;
		public int[] balls;
		public int lines;
		public int[][] rowBalls;

		Serveballs() {
		}
	}

	public Levballs levballs = new Levballs();
	public Serveballs serveballs = new Serveballs();

}
