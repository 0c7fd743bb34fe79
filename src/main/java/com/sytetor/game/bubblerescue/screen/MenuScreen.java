/*
 * Main menu with an animated title, a play button leading to LevelScreen, and rate, sound and
 * music buttons. The sound and music toggles read their starting state from Settings.prefs and
 * write each change back with an immediate flush, and the music toggle also starts or stops the
 * background track. The three small buttons pop in through the sequence from getShowUPAction,
 * their origins centred first so they scale about their middles. Pausing saves game data and stops
 * the music; the back key asks the request handler to exit.
 */
package com.sytetor.game.bubblerescue.screen;

import android.util.Log;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.sytetor.game.bubblemania.Assets;
import com.sytetor.game.bubblemania.BeatButton;
import com.sytetor.game.bubblemania.BubbleButton;
import com.sytetor.game.bubblemania.BubbleMain;
import com.sytetor.game.bubblemania.CheckButton;
import com.sytetor.game.bubblemania.MyGameStage;
import com.sytetor.game.bubblemania.MyImageButton;
import com.sytetor.game.bubblemania.Settings;
import com.sytetor.game.bubblemania.Utilities;

public class MenuScreen implements Screen {

  public static final String TAG = "Menu Screen";

  MyGameStage menuStage;
  Game game;

  public MenuScreen(Game game) {
    this.game = game;
  }

  @Override
  public void render(float delta) {
    menuStage.act();
    menuStage.draw();
  }

  @Override
  public void show() {
    BubbleMain.myRequestHandler.showAds();
    menuStage = new MyGameStage(Settings.WIDTH, Settings.HEIGHT);
    Image bg = new Image(Assets.menu_bg);
    menuStage.addActor(bg);

    BubbleButton mygametitle = new BubbleButton(Assets.title);
    mygametitle.setFirstPosition(
        (Settings.WIDTH - mygametitle.getWidth()) / 2,
        630);
    mygametitle.setBubbleLike(true);
    mygametitle.setRatio(0.003f);

    final BeatButton play_button = new BeatButton(Assets.play, new Action() {
      @Override
      public boolean act(float delta) {
        game.setScreen(new LevelScreen(game));
        return true;
      }
    });
    play_button.setPosition((Settings.WIDTH - play_button.getWidth()) / 2, 270 *
        Settings.RATE);

    final MyImageButton rate_button = new MyImageButton(Assets.rate);
    final CheckButton sound_button = new CheckButton(Assets.sound[0],
        Assets.sound[1]);

    final CheckButton music_button = new CheckButton(Assets.music[0],
        Assets.music[1]);
    rate_button.setAction(new Action() {
      @Override
      public boolean act(float delta) {
        BubbleMain.myRequestHandler.rate();
        return true;
      }
    });
    rate_button.setPosition(90 * Settings.RATE, 120 * Settings.RATE);
    // Both switches default to on when no preference has been stored yet.
    sound_button.setCheck(Settings.prefs.getBoolean("sound_on", true));
    sound_button.setAction(new Action() {
      @Override
      public boolean act(float delta) {
        // The state is flipped before it is written, so the stored value is the new state.
        sound_button.setCheck(!sound_button.isActivited);
        Settings.prefs.putBoolean("sound_on", sound_button.isActivited);
        // Flushing on every tap keeps the choice saved even if the app is stopped before the next
        // save.
        Settings.prefs.flush();

        return true;
      }
    });
    sound_button
        .setPosition(rate_button.getRight() + 30, rate_button.getY());
    music_button.setCheck(Settings.prefs.getBoolean("music_on", true));
    music_button.setAction(new Action() {
      @Override
      public boolean act(float delta) {
        music_button.setCheck(!music_button.isActivited);
        Settings.prefs.putBoolean("music_on", music_button.isActivited);

        // Starts the looping track only when it isn't already playing and stops it only when it
        // is, so repeated taps don't restart or double the music.
        if (music_button.isActivited) {
          if (!Assets.music_bgmain.isPlaying()) {
            Assets.music_bgmain.setLooping(true);
            Assets.music_bgmain.play();
          }
        } else {
          if (Assets.music_bgmain.isPlaying()) {
            Assets.music_bgmain.pause();
            Assets.music_bgmain.stop();
          }
        }
        Settings.prefs.flush();

        return true;
      }
    });
    music_button.setPosition(sound_button.getRight() + 30, rate_button.getY());// 布局

    menuStage.addActor(mygametitle);
    menuStage.addActor(play_button);
    menuStage.addActor(rate_button);
    menuStage.addActor(sound_button);
    menuStage.addActor(music_button);
    menuStage.setMyKeyAction(new MyGameStage.MyKeyAction() {

      @Override
      public void keyDownAction(int keycode) {
        switch (keycode) {
        case Keys.BACK:
          Log.d(TAG, "Menu Back");
          BubbleMain.myRequestHandler.exit();
          break;

        }

      }
    });

    // Centred origins make the pop-in scaling grow from each button's middle rather than its
    // corner.
    Utilities.setCenterOrigin(rate_button);

    Utilities.setCenterOrigin(sound_button);

    Utilities.setCenterOrigin(music_button);

    rate_button.addAction(getShowUPAction());
    sound_button.addAction(getShowUPAction());
    music_button.addAction(getShowUPAction());

    Gdx.input.setInputProcessor(menuStage);
    Utilities.playBgMusic(Assets.music_bgmain);
    BubbleMain.myRequestHandler.showAdsDigg();
  }

  /**
   * Starting from scale 1, the button hides and drops to 0, reappears after 0.3 seconds, grows to
   * 1.1 over 0.2 seconds, then settles back to 1.0 over 0.1 seconds.
   */
  public Action getShowUPAction() {
    return Actions.sequence(
        Actions.visible(false),
        Actions.scaleBy(-1f, -1f),
        Actions.delay(0.3f, Actions.visible(true)),
        Actions.scaleBy(1.1f, 1.1f, 0.2f, Interpolation.sine),
        Actions.scaleBy(-0.1f, -0.1f, 0.1f, Interpolation.sine));
  }

  @Override
  public void hide() {
    dispose();
  }

  @Override
  public void resize(int width, int height) {
    // Passing true recentres the camera on the new viewport.
    menuStage.getViewport().update(
        width,
        height,
        true);
  }

  @Override
  public void pause() {
    // Progress is written to storage whenever the app pauses on this screen.
    Utilities.saveDataToFile();
    Utilities.stopMusic(Assets.music_bgmain);
  }

  @Override
  public void resume() {
    Utilities.playBgMusic(Assets.music_bgmain);
  }

  @Override
  public void dispose() {
    // show builds a fresh stage, so hide frees the old one through dispose.
    menuStage.dispose();
  }
}
