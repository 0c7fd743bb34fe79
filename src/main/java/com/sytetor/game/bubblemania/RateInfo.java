/*
 * Builds the cumulative odds table for a shooter pool of base colours followed by special balls.
 */
package com.sytetor.game.bubblemania;

/**
 * Odds of BallEmitter.shootRandom's pool: the base colours first, then the special balls of
 * Settings.shootSpeBall1.
 */
public class RateInfo
{
	/**
	 * Returns ballNum ascending thresholds out of 10000. Each special ball gets rateLev * 100, the
	 * base colours share the rest evenly, and the last threshold is 10000.
	 */
	public float[] getShootRate(int rateLev, int ballNum)
	{
		float[] rates = new float[ballNum];
		int baseNum = ballNum - Settings.shootSpeBall1.length;
		float speRate = rateLev * 100;
		// For example, with rateLev 2, ballNum 7 and two special balls, speRate is 200 and
		// baseRate is (10000 - 400) / 5 = 1920. The thresholds are then 1920, 3840, 5760, 7680,
		// 9600, 9800 and 10000.
		float baseRate = (10000 - speRate * Settings.shootSpeBall1.length) / baseNum;
		float sum = 0;
		for (int i = 0; i < ballNum; i++)
		{
			sum += i < baseNum ? baseRate : speRate;
			// Forcing the last entry keeps float rounding in the running sum from leaving the top
			// threshold below 10000.
			rates[i] = i == ballNum - 1 ? 10000 : sum;
		}
		return rates;
	}
}
