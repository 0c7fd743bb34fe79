package com.sytetor.game.bubblemania;

public final class BuildConfig {
	public final static boolean DEBUG = false;

	public BuildConfig() {
	}
}
