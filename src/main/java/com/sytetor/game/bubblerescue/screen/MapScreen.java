/*
 * Map-style level screen that places a ScrollLevelView in a vertical scroll pane over the main
 * background, with a back button above it. show builds the stage and starts the view scrolled so
 * that the view's currentY sits 400 units from the top of the visible area; hide disposes the
 * stage, so it is rebuilt on each show. The back button and the back key both open MenuScreen.
 */
package com.sytetor.game.bubblerescue.screen;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.sytetor.game.bubblemania.Assets;
import com.sytetor.game.bubblemania.BubbleMain;
import com.sytetor.game.bubblemania.MyGameStage;
import com.sytetor.game.bubblemania.MyImageButton;
import com.sytetor.game.bubblemania.ScrollLevelView;
import com.sytetor.game.bubblemania.Settings;
import com.sytetor.game.bubblemania.Utilities;

public class MapScreen implements Screen {

	private static final int INVALID = -1;
	public int mLevel;
	public Game mGame;

	MyGameStage stage;
	/**
	 * Holds this same instance.
	 */
	MapScreen mMapScreen;
	Group group;

	MyImageButton btn_mapback;

	public MapScreen(Game game) {
		this(game, INVALID);
	}

	public MapScreen(Game game, int level) {
		mGame = game;
		mLevel = level;
		mMapScreen = this;
	}

	@Override
	public void render(float delta) {
		stage.act();
		stage.draw();
	}

	@Override
	public void show() {
		BubbleMain.myRequestHandler.gameResume();
		stage = new MyGameStage(Settings.WIDTH, Settings.HEIGHT);
		group = new Group();
		stage.addActor(group);

		Image bg = new Image(Assets.main_bg);
		group.addActor(bg);
		ScrollLevelView scrollLevelView = new ScrollLevelView(this);
		// The view's currentY is computed in its constructor, so it is read before the view goes
		// into the pane.
		float scroll_y = scrollLevelView.currentY - 400f;

		ScrollPane scrollView = new ScrollPane(scrollLevelView);
		// Turns overscroll off in both directions, so the map stops exactly at its edges.
		scrollView.setOverscroll(false, false);

		scrollView.setScrollbarsOnTop(true);
		scrollView.setSize(Settings.WIDTH, 621);
		// The pane is laid out before setScrollY so the scroll is clamped to the real content
		// height instead of zero.
		scrollView.validate();
		scrollView.setScrollY(scroll_y);
		// Jumps straight to the start position instead of animating toward it.
		scrollView.updateVisualScroll();
		scrollView.setPosition(0, Settings.BOTTOM_MARGIN);
		group.addActor(scrollView);

		btn_mapback = new MyImageButton(Assets.btn_back);
		btn_mapback.setPosition(10, 700 * Settings.RATE);// 布局
		btn_mapback.setAction(new Action() {

			@Override
			public boolean act(float delta) {
				mGame.setScreen(new MenuScreen(mGame));
				return true;
			}
		});
		stage.addActor(btn_mapback);

		stage.setMyKeyAction(new MyGameStage.MyKeyAction() {

			@Override
			public void keyDownAction(int keycode) {
				switch (keycode) {
				case Keys.BACK:
					mGame.setScreen(new MenuScreen(mGame));
					break;
				}

			}
		});
		// Input goes to the new stage only after all actors and the key handler are in place.
		Gdx.input.setInputProcessor(stage);

	}

	@Override
	public void hide() {
		dispose();
	}

	@Override
	public void resize(int width, int height) {
	}

	@Override
	public void pause() {
		Utilities.stopMusic(Assets.music_bgmain);
	}

	@Override
	public void resume() {
		Utilities.playBgMusic(Assets.music_bgmain);
	}

	@Override
	public void dispose() {
		stage.dispose();
	}

}
