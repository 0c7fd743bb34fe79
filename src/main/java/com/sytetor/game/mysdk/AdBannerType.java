/*
 * Positions that SDK.setBannerParams maps to RelativeLayout rules for the banner.
 */
package com.sytetor.game.mysdk;

public enum AdBannerType{
	LEFT_BOTTOM,
	LEFT_TOP,
	RIGHT_BOTTOM,
	RIGHT_TOP,
	CENTER_TOP,
	CENTER_BOTTOM
}
