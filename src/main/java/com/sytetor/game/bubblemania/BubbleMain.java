/*
 * The libGDX Game entry point. create sets screen constants, starts loading assets and builds a
 * splash stage. render draws that stage and pumps the asset manager every frame until loading
 * finishes and the menu screen is shown, then passes rendering to the current screen. The Activity
 * passed in is kept as the static request handler.
 */
package com.sytetor.game.bubblemania;

import android.app.Activity;
import android.util.Log;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.FPSLogger;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.sytetor.game.bubblerescue.screen.MenuScreen;

public class BubbleMain extends Game {
	public static final String TAG = "BubbleRescue";

	public static BubbleMain game;

	FPSLogger fps;
	Stage stage;// 启动画面舞台
	public static IActivityRequestHandler myRequestHandler;

	boolean firstTimeCreate = true;

	boolean isLoaded = false;
	boolean showProgress = false;

	public BubbleMain(Activity activity) {
		super();
		// The Activity must implement IActivityRequestHandler, or this cast throws
		// ClassCastException.
		myRequestHandler = (IActivityRequestHandler) activity;
	}

	public static boolean hasLogin = false;
	public static boolean showLoginPrompt = true;

	@Override
	public void create() {
		game = this;

		Settings.RATE = 1.0f;
		Settings.leftwall = 0;
		Settings.rightwall = Settings.WIDTH;

		Assets.load();

		stage = new MyGameStage(Settings.WIDTH, Settings.HEIGHT);

		init();
	}

	public void init() {
		// The bundled config is copied to local storage only once, so later changes to the local
		// copy survive restarts.
		if (!Gdx.files.local("cfg.txt").exists()) {
			Gdx.files.internal("data/cfg.txt").copyTo(Gdx.files.local("cfg.txt"));
		}
		if (Utilities.info == null) {
			Utilities.info = Utilities.getGameinfo();
		}
	}

	@Override
	public void render() {
		
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		if (isLoaded) {
			super.render();
		} else {
			stage.act();
			stage.draw();

			// update() returns true once every queued asset is loaded, and the remaining asset
			// groups are then fetched.
			if (Assets.assetManager.update()) {
				isLoaded = true;
				Assets.getBackground();
				Assets.getFont();
				Assets.getMusic();

				// Only the first load opens the menu; after a reload on resume, the current screen
				// is kept.
				if (firstTimeCreate) {
					firstTimeCreate = false;
					game.setScreen(new MenuScreen(this));
				}
			} else {
				// The loading background is added once, as soon as its own atlas is ready.
				if (Assets.assetManager
						.isLoaded("image/load.txt", TextureAtlas.class)
						&& !showProgress) {
					showProgress = true;
					Assets.getLoad();
					stage.addActor(new Image(Assets.load_bg));
				}
			}

		}
	}

	@Override
	public void resize(int width, int height) {
		stage.getViewport().update(width, height, true);
		super.resize(width, height);
	}

	@Override
	public void resume() {
		// Forces render back onto the loading path on resume.
		isLoaded = false;
		Utilities.playBgMusic(Assets.music_bgmain);
		super.resume();
	}

	@Override
	public void pause() {
		super.pause();

		Utilities.stopMusic(Assets.music_bgmain);
	}

	@Override
	public void dispose() {
		Log.d(TAG, "dispose()");

		stage.dispose();
		Assets.dispose();

		super.dispose();
	}
}
