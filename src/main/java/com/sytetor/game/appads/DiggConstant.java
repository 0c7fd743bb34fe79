/*
 * Shared constants: an auto-close flag key, a six-second close delay in milliseconds, a two-day
 * period in milliseconds and a target package name.
 */
package com.sytetor.game.appads;

public interface DiggConstant {
	
	String  IS_AUTO_CLOSE_KEY = "isAutoClose";
	
	int      ATUO_CLOSE_TIME = 6000;//6秒
	
	long     DIGG_PERIOD_TIME = 24 * 60 * 60 * 1000 * 2;//两天
	
	String  DIGG_APP_PKGNAME = "com.sytetor.game.popstar2016";
}
