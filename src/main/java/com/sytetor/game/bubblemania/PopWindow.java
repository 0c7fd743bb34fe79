/*
 * Builds the game's modal dialogs as scene2d Groups: a level preview, a pause window, a success
 * window and a fail window, each laid over a black backdrop image. showLevelWindow attaches its
 * window to the given root itself, while the pause, success and fail builders return a container
 * the caller must add to the stage. Those three first call the platform request handler's
 * gamePause with a state code and a one-based level. Each button receives an Action through
 * setAction. The pause window and its buttons share the GameState isGamePause flag, and its sound
 * and music toggles read and write the sound_on and music_on preferences.
 */
package com.sytetor.game.bubblemania;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.sytetor.game.bubblerescue.screen.GameScreen;
import com.sytetor.game.bubblerescue.screen.LevelScreen;

public class PopWindow {
	/**
	 * Pop-in effect: scales to 1.2 over 0.2s, then scaleBy subtracts 0.2 over 0.1s to settle at
	 * 1.0. Because scaleBy is relative, the result depends on the first step reaching 1.2. Callers
	 * set scale 0.2 first, so the window grows 0.2 → 1.2 → 1.0.
	 */
	public static Action getWindowShowAction(){
		return Actions.sequence(Actions.scaleTo(1.2f, 1.2f, 0.2f, Interpolation.sineIn),Actions.scaleBy(-0.2f, -0.2f, 0.1f, Interpolation.sineOut));
	}
	/**
	 * level is a zero-based index into Utilities.info.levs and is shown as level+1. Close removes
	 * the whole window, and play switches to a GameScreen for the same index.
	 */
	public static void showLevelWindow(final Game game,final Group root,final int level){
		Group windowGroup = new Group();
		windowGroup.setName("level_window");
		windowGroup.addActor(new Image(Assets.black_bg));
		final Group container = new Group();
		Image levelWindow = new Image(Assets.dialog_bg);
		container.setSize(levelWindow.getWidth(), levelWindow.getHeight());
		Utilities.setCenterOrigin(container);
		// The dialog is centred by the fixed stage size rather than by the actual viewport.
		levelWindow.setPosition((Settings.WIDTH - levelWindow.getWidth())/2, (Settings.HEIGHT - levelWindow.getHeight())/2);
		ImageFont levelFont = new ImageFont(Assets.addscoreHash,2,4);
		levelFont.setText(""+(level+1));
		levelFont.setPosition(levelWindow.getX()+235, levelWindow.getY()+347);
		MyImageButton btn_close = new MyImageButton(Assets.btn_close);
		btn_close.setPosition(levelWindow.getRight()-btn_close.getWidth()-10, levelWindow.getTop()-btn_close.getHeight()-40);
		// The remove action names windowGroup explicitly, so closing removes the backdrop too, not
		// just the dialog container.
		btn_close.setAction(Actions.removeActor(windowGroup));
		container.addActor(levelWindow);
		container.addActor(levelFont);
		container.addActor(btn_close);
		int starNum = Utilities.info.levs[level].starNum;
		// Draws three stars, using texture 0 for the first starNum and texture 1 for the rest; for
		// example, starNum 2 gives two filled stars and one empty. They sit side by side, one star
		// width apart.
		for(int i=0;i<3;i++){
			Image star = new Image(Assets.dialog_star[i < starNum ? 0 : 1]);
			star.setPosition(levelWindow.getX()+80+star.getWidth()*i, levelWindow.getY()+225);
			container.addActor(star);
		}
		ImageFont targetfFont = new ImageFont(Assets.addscoreHash,2,2,0.8f);
		targetfFont.setText(""+Utilities.getBirdCount(level));
		targetfFont.setPosition(levelWindow.getX()+190, levelWindow.getY()+135);
		container.addActor(targetfFont);
		MyImageButton btn_play = new MyImageButton(Assets.btn_play);
		btn_play.setPosition(levelWindow.getX()+(levelWindow.getWidth()-btn_play.getWidth())/2,
				levelWindow.getY()+30);
		container.addActor(btn_play);
		// Returning true ends the action after one run, so the screen switch happens once.
		btn_play.setAction(new Action(){
			public boolean act(float delta) {
				game.setScreen(new GameScreen(game,level));
				return true;
			}});
		// The container starts at 0.2 scale so the show action visibly grows it to full size.
		container.setScale(0.2f);
		container.addAction(getWindowShowAction());
		windowGroup.addActor(container);
		root.addActor(windowGroup);
	}
	/**
	 * Marks the game paused before building the window, and the caller adds the returned group.
	 * Resume and close both clear isGamePause, call gameResume and remove the window; menu calls
	 * gameResume and leaves for the level screen.
	 */
	public static Group showPauseWindow(final GameScreen.GameState gameState){
		// The pause window passes GAME_PAUSE, success GAME_PASS and fail GAME_FAIL. The level is
		// reported one-based.
		BubbleMain.myRequestHandler.gamePause(Settings.GAME_PAUSE,gameState.current_level+1);
		gameState.isGamePause = true;
		final Group window = new Group();
		window.setName("pause_window");
		window.setSize(Settings.WIDTH, Settings.HEIGHT);
		window.addActor(new Image(Assets.black_bg));
		Image bg = new Image(Assets.dialog_bg);
		// The dialog is horizontally centred but sits at a fixed 200*RATE height rather than the
		// vertical centre.
		bg.setPosition((Settings.WIDTH - bg.getWidth())/2, 200*Settings.RATE);
		window.addActor(bg);
		Image pause_word = new Image(Assets.word_pause);
		pause_word.setPosition(bg.getX()+(bg.getWidth()-pause_word.getWidth())/2,
				bg.getY()+380);
		window.addActor(pause_word);
		MyImageButton menuButton = new MyImageButton(Assets.btn_menu);
		menuButton.setScale(1.2f);
		// setScale does not change getWidth, and the origin stays at the corner, so centring
		// subtracts the scaled width. For example, a 400-wide bg with a 100-wide button gives an
		// offset of (400-120)/2 = 140.
		menuButton.setPosition(bg.getX()+(bg.getWidth()-menuButton.getWidth()*1.2f)/2, 
				bg.getY()+250);
		menuButton.setAction(new Action(){
			public boolean act(float delta) {
				BubbleMain.myRequestHandler.gameResume();
				BubbleMain.game.setScreen(new LevelScreen(BubbleMain.game,gameState.current_level));
				return true;
			}});
		final MyImageButton resumeButton = new MyImageButton(Assets.btn_resume);
		resumeButton.setScale(1.2f);
		resumeButton.setAction(new Action(){
			public boolean act(float delta) {
				gameState.isGamePause = false;
				BubbleMain.myRequestHandler.gameResume();
				window.remove();
				return true;
			}});
		resumeButton.setPosition(bg.getX()+(bg.getWidth()-resumeButton.getWidth()*1.2f)/2,
				bg.getY()+140);
		ImageFont scoreLabel = new ImageFont(Assets.progressHash,4,4,0.7f);
		scoreLabel.setText(gameState.progress+"%");
		final CheckButton soundButton = new CheckButton(
				Assets.sound[0],
				Assets.sound[1]
		);
		// The toggle starts from the stored preference, defaulting to on when the key is absent.
		soundButton.setCheck(Settings.prefs.getBoolean("sound_on",true));
		soundButton.setAction(new Action(){
			public boolean act(float delta) {
				// Flips the displayed state, then stores the new state; flush writes the
				// preference to storage.
				soundButton.setCheck(!soundButton.isActivited);
				Settings.prefs.putBoolean("sound_on", soundButton.isActivited);
				Settings.prefs.flush();
				return true;
			}});
		soundButton.setPosition(bg.getX()+194, bg.getY()+15);
		final CheckButton musicButton = new CheckButton(
				Assets.music[0],
				Assets.music[1]
		);
		musicButton.setCheck(Settings.prefs.getBoolean("music_on",true));
		musicButton.setAction(new Action(){
			public boolean act(float delta) {
				musicButton.setCheck(!musicButton.isActivited);
				Settings.prefs.putBoolean("music_on", musicButton.isActivited);
				// Switching music on starts the main track looping only if it is not already
				// playing; switching it off pauses and then stops it only if it is playing.
				if(musicButton.isActivited){
					if(!Assets.music_bgmain.isPlaying()){
						Assets.music_bgmain.setLooping(true);
						Assets.music_bgmain.play();
					}
				}else{
					if(Assets.music_bgmain.isPlaying()){
						Assets.music_bgmain.pause();
						Assets.music_bgmain.stop();
					}
				}
				Settings.prefs.flush();
				return true;
			}});
		musicButton.setPosition(bg.getX()+300, soundButton.getY());
		MyImageButton btn_close = new MyImageButton(Assets.btn_close);
		btn_close.setPosition(bg.getX()+356, bg.getY()+416);
		btn_close.setAction(new Action(){
			public boolean act(float delta) {
				gameState.isGamePause = false;
				BubbleMain.myRequestHandler.gameResume();
				window.remove();
				return true;
			}});
		window.addActor(menuButton);
		window.addActor(resumeButton);
		window.addActor(soundButton);
		window.addActor(musicButton);
		window.addActor(btn_close);
		return window;
	}
	/**
	 * Steps run in this order: notify the handler, play the success sound, build the stars, save
	 * the score, submit it, update the level list, then raise best_score.
	 */
	public static Group showSuccessWindow(final GameScreen.GameState gameState){
		BubbleMain.myRequestHandler.gamePause(Settings.GAME_PASS,gameState.current_level+1);
		Utilities.playSound(Assets.sound_success);
		final Group container = new Group();
		container.setSize(Settings.WIDTH, Settings.HEIGHT);
		container.addActor(new Image(Assets.black_bg));
		Group window = new Group();
		Image bg = new Image(Assets.dialog_bg);
		window.setSize(bg.getWidth(), bg.getHeight());
		Utilities.setCenterOrigin(window);
		Utilities.setScreenCenter(bg);
		// Stars are computed from the current score before saveScore runs, and success=true makes
		// them drop in one by one.
		Group stars = getStarImage(gameState.totalNum,gameState.current_score,gameState.current_level,true);
		stars.setPosition(bg.getX()+56,bg.getY()+330);
		window.addActor(bg);
		window.addActor(stars);
		
		// The result is persisted before any button is built. best_score is raised afterwards,
		// only when the new score is strictly higher.
		Utilities.info.saveScore(gameState.totalNum, gameState.current_level, gameState.current_score, true);
		Utilities.submitScore();
		Utilities.info.updateLevs(gameState.current_level);
		if(gameState.current_score > gameState.best_score){
			gameState.best_score = gameState.current_score;
		}
		Image word_score = new Image(Assets.word_score);
		word_score.setPosition(bg.getX()+(bg.getWidth()-word_score.getWidth())/2,bg.getY()+260);
		ImageFont scoreLabel = new ImageFont(Assets.progressHash,8,16,0.8f);
		scoreLabel.setText(""+gameState.current_score);
		scoreLabel.setPosition(bg.getX()+(bg.getWidth()-scoreLabel.getWidth())/2,
				word_score.getY()-40);
		window.addActor(word_score);
		window.addActor(scoreLabel);
		// No next button on the last level (index total_level-1), because the next index would be
		// current_level+1.
		if(gameState.current_level < Settings.total_level - 1){
			MyImageButton btn_next = new MyImageButton(Assets.btn_play);
			btn_next.setScale(1.2f);
			btn_next.setPosition(bg.getX()+(bg.getWidth()-btn_next.getWidth()*1.2f)/2, bg.getY()+80);
			btn_next.setAction(new Action(){
				public boolean act(float delta) {
					// Starts the next level index, then removes this window's container.
					BubbleMain.game.setScreen(new GameScreen(BubbleMain.game,gameState.current_level+1));
					container.remove();
					return true;
				}});
			window.addActor(btn_next);
		}
		
		container.addActor(window);
		window.setScale(0.2f);
		window.addAction(getWindowShowAction());
		
		return container;
	}
	/**
	 * Retry resumes and restarts the same level, while close goes back to the level screen for
	 * that level. The dialog drops in from above instead of scaling.
	 */
	public static Group showFailWindow(final GameScreen.GameState gameState){
		BubbleMain.myRequestHandler.gamePause(Settings.GAME_FAIL,gameState.current_level+1);
		Utilities.playSound(Assets.sound_failure);
		final Group container = new Group();
		Group window = new Group();
		container.setSize(Settings.WIDTH, Settings.HEIGHT);
		container.addActor(new Image(Assets.black_bg));
		container.addActor(window);
		Image bg = new Image(Assets.dialog_bg);
		Utilities.setScreenCenter(bg);
		Image word_lose = new Image(Assets.word_lose);
		word_lose.setPosition(bg.getX()+(bg.getWidth()-word_lose.getWidth())/2,bg.getY()+380);
		Image word_fail = new Image(Assets.word_fail);
		word_fail.setPosition(bg.getX()+(bg.getWidth()-word_fail.getWidth())/2,bg.getY()+310);
		MyImageButton btn_retry = new MyImageButton(Assets.btn_retry);
		btn_retry.setScale(1.2f);
		btn_retry.setPosition(bg.getX()+(bg.getWidth()-btn_retry.getWidth()*1.2f)/2,bg.getY()+160);
		btn_retry.setAction(new Action(){
			public boolean act(float delta) {
				BubbleMain.myRequestHandler.gameResume();
				BubbleMain.game.setScreen(new GameScreen(BubbleMain.game,gameState.current_level));
				container.remove();
				return true;
			}});
		MyImageButton btn_close = new MyImageButton(Assets.btn_close);
		btn_close.setPosition(bg.getX()+356, bg.getY()+416);
		btn_close.setAction(new Action(){
			public boolean act(float delta) {
				BubbleMain.game.setScreen(new LevelScreen(BubbleMain.game,gameState.current_level));
				return true;
			}});
		window.addActor(bg);
		window.addActor(word_lose);
		window.addActor(word_fail);
		window.addActor(btn_retry);
		window.addActor(btn_close);
		ImageFont scoreLabel = new ImageFont(Assets.progressHash,8,16,0.8f);
		scoreLabel.setText(""+gameState.current_score);
		// These offsets scale with RATE, unlike most offsets here. The label is centred on the
		// point bg.x + 215*RATE.
		scoreLabel.setPosition(bg.getX()+215*Settings.RATE-scoreLabel.getWidth()/2,
				bg.getY()+175*Settings.RATE);
		// With touch disabled, taps on the score text pass through to the retry button under it.
		scoreLabel.setTouchable(Touchable.disabled);
		window.addActor(scoreLabel);
		// drop in from above with a small bounce
		window.setY(window.getY()+600);
		// The net move is -600 + 50 - 50 = -600, so the window ends at its laid-out position after
		// 0.5s.
		window.addAction(Actions.sequence(
				Actions.moveBy(0, -600, 0.3f, Interpolation.sine),
				Actions.moveBy(0, 50, 0.1f, Interpolation.sine),
				Actions.moveBy(0, -50, 0.1f, Interpolation.sine)));
		return container;
	}
	/**
	 * Returns a group of three stars, with the count from Utilities.ScoreToStars. The first star
	 * is tilted 30°, the middle is raised 25*RATE, and the last is tilted -30°. Each star is
	 * placed at x = width*i + 30.
	 */
	public static Group getStarImage(int total_ball, int score, int level, boolean success){
		final Group container = new Group();
		// This image is used only to size the returned group.
		Image temp = new Image(Assets.dialog_star[0]);
		int starNum = Utilities.ScoreToStars(total_ball, level, score, success);
		for(int i = 0; i < 3; i++){
			Image starImage;
			if(i < starNum)
				starImage = new Image(Assets.dialog_star[0]);
			else
				starImage = new Image(Assets.dialog_star[1]);
			Utilities.setCenterOrigin(starImage);
			float yoffset = 0;
			if(i == 0){
				starImage.setRotation(30);
			}else if(i == 1){
				yoffset = 25*Settings.RATE;
			}else{
				starImage.setRotation(-30);
			}
			starImage.setPosition(starImage.getWidth()*i+30, yoffset);
			// The anonymous Action below refers to the star through this final local.
			final Image image = starImage;
			if(success){
				starImage.setVisible(false);
				// Each star is hidden and moved up 600*RATE at once, since moveBy has no duration.
				// It then waits (i+1)*0.5s, becomes visible, drops back over 0.3s and plays the
				// star sound. So the stars land at about 0.8s, 1.3s and 1.8s.
				starImage.addAction(new SequenceAction(
						Actions.moveBy(0, 600 * Settings.RATE),
						Actions.delay((i + 1) * 0.5f),
						new Action(){
							@Override
							public boolean act(float delta) {
								image.setVisible(true);
								return true;
							}}
						, Actions.moveBy(0, -600 * Settings.RATE, 0.3f),
						new Action(){
							@Override
							public boolean act(float delta) {
								Utilities.playSound(Assets.sound_getStars);
								return true;
							}}
						));
			}
			container.addActor(starImage);
		}
		// The group is sized as three star widths by one star height.
		container.setSize(temp.getWidth()*3, temp.getHeight());
		return container;
	}
}
