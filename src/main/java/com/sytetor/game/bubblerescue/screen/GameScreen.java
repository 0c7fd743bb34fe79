/*
 * Runs one level of a bubble shooter. It builds the ball grid from level data, moves the panel and
 * its warning line each frame, and resolves shots fired from the emitter. render probes the shot
 * twice per frame against the grid. Each hit either fixes the shot into a cell through fixBall,
 * which dispatches to a special effect or a same-colour flood, or fires the effect of the
 * neighbour that was struck. Most paths end in removeLeftBalls, which drops balls cut off from row
 * 0, scores, and checks for the end of the level. The methods share state through ballArray, each
 * ball's hasSelected flag, select_count and the counters in GameState. GameState's exploding and
 * flying counts must return to zero before another shot is allowed. show has to run before render,
 * because it creates the stage, panel and emitter that render uses.
 */
package com.sytetor.game.bubblerescue.screen;

import android.util.Log;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.sytetor.game.bubblemania.Assets;
import com.sytetor.game.bubblemania.Ball;
import com.sytetor.game.bubblemania.BallEmitter;
import com.sytetor.game.bubblemania.BallsPanel;
import com.sytetor.game.bubblemania.Boss;
import com.sytetor.game.bubblemania.BubbleMain;
import com.sytetor.game.bubblemania.ImageFont;
import com.sytetor.game.bubblemania.MyAnimation;
import com.sytetor.game.bubblemania.MyGameStage;
import com.sytetor.game.bubblemania.MyImageButton;
import com.sytetor.game.bubblemania.PopWindow;
import com.sytetor.game.bubblemania.Settings;
import com.sytetor.game.bubblemania.Utilities;
import com.sytetor.game.bubblerescue.level.Level;

import java.util.ArrayList;

/**
 * Screen lifecycle: the constructor sizes the slots and creates the game state, show builds every
 * actor, render drives the frame loop, and hide saves data and then disposes.
 */
public class GameScreen implements Screen {
	public static final String TAG = "GameScreen";
	/**
	 * Self reference that is handed to Boss and BallEmitter. dispose sets it to null.
	 */
	public GameScreen gameScreen;
	MyGameStage stage;

	/**
	 * show fills these nine frames from Assets.bomb_sprite. bombAround turns them into its
	 * explosion animation.
	 */
	TextureRegion[] bomb = new TextureRegion[9];
	Group backGroup;
	/**
	 * Bomb animations waiting for removal. render clears the whole batch 20 frames after the list
	 * first becomes non-empty.
	 */
	ArrayList<MyAnimation> explodeAnimationsEffects;
	
	BallEmitter ballEmitter;
	BallsPanel ballsPanel;
	/**
	 * Indexed [column][row], with row 0 at the top of the panel; null marks an empty cell.
	 * initBallpanel sizes it MAX_COLUMNS by MAX_ROWS.
	 */
	Ball[][] ballArray;
	/**
	 * Static, so every instance shares these sizes and the constructor of the newest screen
	 * overwrites them.
	 */
	public static int slotWidth, slotHeight;
	public static int ballWidth, ballHeight;
	/**
	 * Equal to slotWidth, so a neighbour counts as touched when the centre-to-centre distance is
	 * at most one slot width.
	 */
	public float COLLISION_DISTANCE;
	public GameState gameState;
	/**
	 * Filled by getConnectBalls with every ball reachable from row 0. removeLeftBalls drops the
	 * balls missing from it.
	 */
	ArrayList<Ball> connectBalls = new ArrayList<Ball>();
	/**
	 * Scratch list that bombAround and shakeAround both reuse. Each of them clears it before
	 * filling it.
	 */
	ArrayList<Ball> currentSelectBalls = new ArrayList<Ball>();
	/**
	 * Holds one colour's flood result from mulSelect. mulImpl clears it before each colour it
	 * tries.
	 */
	ArrayList<Ball> mulSelectBalls = new ArrayList<Ball>();
	
	public int display_bestscore;
	/**
	 * display_score climbs toward gameState.current_score in updateLabels. last_score keeps the
	 * most recent award.
	 */
	public int display_score,last_score;
	
	public ImageFont scoreLable;  //文字准备写1000s
	public ImageFont levelLable;
	public ImageFont bestScoreLable;

	// 爆炸动画存在的帧数计数
	int explodeFrames = 0;

	/**
	 * ***********warning line***************
	 */
	MyAnimation warn_line;

	/**
	 * MAX_ROWS is ROWS plus Settings.RETAIN_ROWS. The spare rows below the level's own lines hold
	 * fixed shots and spawned balls.
	 */
	private int MAX_COLUMNS = 9;
	private int MAX_ROWS;
	private int COLUMNS = 9;
	private int ROWS;
	
	final String SPLIT = ":";

	/**
	 * ************特效判断********************
	 */
	int select_count;
	/**
	 * Created only when the level is a boss level; otherwise it stays null.
	 */
	Boss boss;
	Game game;

	/**
	 * The screen constructor
	 */
	public GameScreen(Game game,int level, boolean longPoint,boolean moreScore,boolean moreGold) {
		this.game = game;
		gameScreen = this;

		// Nine and a half slots span the width because odd rows are shifted by half a slot. With a
		// width of 480: slotWidth = (int)(480 / 9.5) = 50 and slotHeight = (int)(0.9 * 50) = 45,
		// so the rows overlap vertically.
		slotWidth = (int) (Settings.WIDTH / (COLUMNS + 0.5f));
		slotHeight = (int) (0.90f * slotWidth);
		// The subtracted term is zero, so a ball is exactly one slot wide and square.
		ballWidth = (int) (slotWidth - 0 * Settings.RATE);
		ballHeight = ballWidth;
		COLLISION_DISTANCE = slotWidth;

		explodeAnimationsEffects = new ArrayList<MyAnimation>();

		// GameState is an inner class, so it needs this screen. It reads the level type that
		// decides whether a Boss is built on the next line.
		gameState = new GameState(level);
		if(gameState.isBossLevel()){
			// The boss receives its order among boss levels from Utilities, plus this screen so it
			// can call back into it.
			boss = new Boss(Utilities.getBossLevelOrder(level), gameScreen);
		}
		
		// Sets singleScore to 150 or 100, goldRate to 2 or 1, and the long-pointer flag.
		gameState.setCurrentPropState(moreScore, moreGold, longPoint);		
	}

	/**
	 * Starts the level with no props, so singleScore is 100 and goldRate is 1.
	 */
	public GameScreen(Game game,int level) {
		this(game,level,false,false,false);
	}

	@Override
	public void show() {
		BubbleMain.myRequestHandler.gameResume();
		stage = new MyGameStage(Settings.WIDTH, Settings.HEIGHT);

		// backGroup holds the backgrounds, the warning line and the panel. It is added to the
		// stage first, so the emitter, labels and windows added later draw above it.
		backGroup = new Group();
		backGroup.setSize(Settings.WIDTH, Settings.HEIGHT);
		stage.addActor(backGroup);
		backGroup.addActor(new Image(Assets.main_bg));
		backGroup.addActor(new Image(Assets.black_bg));		
		// init has to run before the listener below, because initBallpanel is what creates
		// ballEmitter.
		init();

		Gdx.input.setInputProcessor(stage);

		// Each touch handler acts only when a shot may be fired and the touch is above 189 * RATE.
		// touchDown always returns true, so the listener keeps receiving drag and up events even
		// for touches it ignores.
		ballEmitter.addListener(new ClickListener() {
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				super.touchDown(event, x, y, pointer, button);
				if (gameState.isReadyForEmmit() && inEmmitToucharea(y)) {
					touchDownLogic(x, y);
				}
				return true;
			}

			public void touchDragged(InputEvent event, float x, float y, int pointer) {
				super.touchDragged(event, x, y, pointer);
				if (gameState.isReadyForEmmit() && inEmmitToucharea(y)) {
					touchMoveLogic(x, y);
				}
			}

			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				super.touchUp(event, x, y, pointer, button);
				if (gameState.isReadyForEmmit() && inEmmitToucharea(y)) {
					touchUpLogic(x, y);
				}

			}
		});

		stage.setMyKeyAction(new MyGameStage.MyKeyAction() {
			@Override
			public void keyDownAction(int keyCode) {
				// While playing, Back stops the warning pulse and its sound and opens the pause
				// window. While paused, it resumes and removes the actor named "pause_window".
				// When finished and not paused, it does nothing.
				if (keyCode == Keys.BACK) {

					if (!gameState.isGamePause && !gameState.isFinished) {
						Log.d(TAG, "Game Screen Back");
						warn_line.reset();
						warn_line.setStop(true);
						Assets.sound_nearFailLine.stop();
						stage.addActor(PopWindow.showPauseWindow(gameState));
					} else if (gameState.isGamePause) {
						Log.d(TAG, "Game Screen Pause Back");
						BubbleMain.myRequestHandler.gameResume();
						gameState.isGamePause = false;
						if (stage.getRoot().findActor("pause_window") != null) {
							stage.getRoot().findActor("pause_window").remove();
						}
					}
				}
			}
		});
		
		// The bomb frames are filled after init. That order is enough because bombAround only runs
		// from a shot, after show has returned.
		for(int i = 0;i < bomb.length;i++){
			bomb[i] = new TextureRegion(Assets.bomb_sprite[i]);
		}
		
		Log.d(TAG, "show()");
	}

	public void init() {
		// Clears the finish and pause flags before building the panel, score labels and pause
		// button. The order matters because initBallpanel also sets READY, which render consumes.
		gameState.isFinished = false;
		gameState.isGamePause = false;
		initBallpanel();
		initScore();
		initPauseButton();
		Log.d(TAG, "init()");
	}

	public void initBallpanel() {
		Log.d(TAG, "initBallpanel()");

		// Uses the same current_level + 1 index as the GameState constructor, so the level type
		// and the layout come from one level entry.
		Level level = Utilities.getLevelData(gameState.current_level + 1);
		// totalNum is the starting ball count that updateGameProgress measures progress against.
		gameState.totalNum = level.levballs.ballsNum;  //数目

		ROWS = level.levballs.lines;
		MAX_ROWS = ROWS + Settings.RETAIN_ROWS;

		// Built stopped and hidden. showReadyGo makes it visible at the end of the intro, and
		// scheduleBallpanel starts and stops it.
		warn_line = new MyAnimation(0.3f, Assets.warnline);
		warn_line.setStop(true);		
		warn_line.setPosition((Settings.WIDTH - warn_line.getWidth()) / 2, Settings.LinePots.warnline_y * Settings.RATE);
		warn_line.reset();
		warn_line.setVisible(false);		
		ballsPanel = new BallsPanel(gameState);
		// PANEL_TOP is the full grid height. For example, 15 rows of height 45 give 675. Starting
		// at y = -675 puts the panel's top edge at stage y 0 until setY below moves it.
		ballsPanel.PANEL_TOP = MAX_ROWS * slotHeight;
		ballsPanel.setPosition(0, -ballsPanel.PANEL_TOP);
		backGroup.addActor(warn_line);  
		backGroup.addActor(ballsPanel);

		// Added to the panel, 5 units above its top, so it moves with the grid.
		Image topline = new Image(Assets.top_line);   //红绳线
		topline.setPosition((Settings.WIDTH - topline.getWidth()) / 2,
				ballsPanel.PANEL_TOP + 5);
		ballsPanel.addActor(topline);    //拼板放红绳

		ballArray = new Ball[MAX_COLUMNS][MAX_ROWS];  //已拼板内部数组

		// The level's ball list is read row by row, with k running from 0 to ROWS * COLUMNS - 1.
		// Base colours are rotated by randomOffset into 1..5: value 5 with offset 1 gives (5 + 1)
		// % 5 + 1 = 2.
		int k = 0;
		for (int j = 0; j < ROWS; j++) {     //当前行 从上到下
			for (int i = 0; i < COLUMNS; i++) {  //当前列  
				int value = level.levballs.balls[k++];
				if(Utilities.isBase(value)){
					value = (value + gameState.randomOffset) % 5  + 1;                 
				}
				// Zero marks an empty cell. Even rows are built with isEven true, which the
				// neighbour searches use as the row's parity.
				if (value != 0) {
					if (j % 2 == 0) {
						ballArray[i][j] = new Ball(value, true);       //创建球  比如new Ball(5,true)
					} else {
						ballArray[i][j] = new Ball(value, false);
					}
					ballArray[i][j].setPos(i, j);                      //对位置赋值
					ballArray[i][j].setPanelPosition(i, j);
				}
			}
		}
		
		// Anchors the boss to the row-0 ball whose value is a boss value. If several match, the
		// last one in column order wins.
		if(gameState.isBossLevel()){
			for(int i = 0;i < COLUMNS;i++){
				if(exist(i, 0) && Utilities.isBoss(ballArray[i][0].mValue)){   //存在且是Boss状态
					boss.setPos(ballArray[i][0].getCenterX(), ballArray[i][0].getCenterY());
					boss.setBossBall(ballArray[i][0]);                        //Boss属性对其初始化 赋值
					
				}
			}
		}

		// Balls are added to the panel only after the boss is anchored. Their positions are
		// panel-local, so they move with the panel.
		for (int j = 0; j < ROWS; j++) {
			for (int i = 0; i < COLUMNS; i++) {
				if (ballArray[i][j] != null) {//EMPTY Balls
					ballsPanel.addActor(ballArray[i][j]);  //将各找到的要排的球加入，此时坐标是位于板上
				}
			}
		}

		// With this y, the bottom edge of row ROWS - 1 (PANEL_TOP - ROWS * slotHeight + y) lands
		// exactly at START_POS, and the empty retained rows lie below it.
		ballsPanel.setY(Settings.START_POS - slotHeight * Settings.RETAIN_ROWS); //此处增加飘高上移

		// The emitter takes the level's serve list and is added to the stage above backGroup. It
		// is also the parent of most effect images in this class.
		ballEmitter = new BallEmitter(gameScreen);
		ballEmitter.setBullet(level.serveballs.balls);
		stage.addActor(ballEmitter);   
		ballEmitter.Assemble();
		
		// render picks this flag up on its next frame and starts the ready-go intro exactly once.
		gameState.READY = true;
		
	}

	public void initScore(){		
		Log.d(TAG, "initScore()");
		scoreLable = new ImageFont(Assets.gamescoreHash, 8,16,0.7f);
		// The label is centred on x = 60. updateLabels re-centres it every frame because its width
		// changes with the number of digits.
		scoreLable.setPosition(60 - scoreLable.getWidth()/2, 730);
		
		levelLable = new ImageFont(Assets.levelHash, 2,4,0.6f);
		// Shows the level number as current_level + 1.
		levelLable.setText(gameState.current_level + 1 + "");
		levelLable.setPosition((Settings.WIDTH - levelLable.getWidth())/2, 745);
		
		stage.addActor(scoreLable);
		stage.addActor(levelLable);
		
	}
	
	public void initPauseButton() {
		// Pressing pause does what the Back key does: it stops the warning pulse and loop sound
		// before the pause window opens.
		final MyImageButton button = new MyImageButton(Assets.btn_pause);
		button.setPosition(378 * Settings.RATE, 730 * Settings.RATE);
		button.setAction(new Action() {
			@Override
			public boolean act(float delta) {
				warn_line.reset();
				warn_line.setStop(true);  //随时重置  不然该脉冲线会一直存在
				Assets.sound_nearFailLine.stop(); // 随时停 warning sound
				// 暂停游戏
				stage.addActor(PopWindow.showPauseWindow(gameState));

				return true;
			}
		});

		stage.addActor(button);
	}

	@Override
	public void render(float delta) {
		// Per frame: update labels, start the intro if requested, move the panel (only while
		// started, unfinished and unpaused), probe the shot (even after finishing, unless paused),
		// act and draw the stage, then clean up bomb animations.
		updateLabels();
		if (gameState.READY) {
			// Cleared before showReadyGo, so the intro runs exactly once.
			gameState.READY = false;
			showReadyGo();
		}
		if (gameState.GameStart && !gameState.isFinished && !gameState.isGamePause) {
			scheduleBallpanel();
		}
		if (gameState.GameStart && !gameState.isGamePause) {
			// The first probe uses the shot's current centre. The second uses the point half a
			// step ahead and passes isHalf, except while frozen, so fast shots are caught before
			// they overlap a ball.
			collision_check(ballEmitter.getBall().getCenterX(),ballEmitter.getBall().getCenterY(), false); // 自由中的球的实际坐标
			collision_check(ballEmitter.getBall().getNextHalfCenterX(),ballEmitter.getBall().getNextHalfCenterY(), !gameState.isIceFlag);
		}

		stage.act();
		stage.draw();
		
		// explodeFrames counts frames while any bomb animation exists. On the 20th frame the whole
		// batch is cleared, including animations added partway through. Once the list is empty,
		// the counter returns to 0.
		if(explodeAnimationsEffects.size() > 0){
			explodeFrames++;
			if(explodeFrames == 20){
				for(int i = explodeAnimationsEffects.size() - 1;i >= 0;i--){
					explodeAnimationsEffects.get(i).clear();
					explodeAnimationsEffects.get(i).remove();
					explodeAnimationsEffects.remove(i);
				}
			}			
		}else {
			explodeFrames = 0;
		}
	}

	@Override
	public void resize(int width, int height) {
	}
	
	/**
	 * The displayed score climbs in steps. For example, going from 0 to 2300 shows 1000, 2000
	 * (1000 is still more than 1000 behind), then 2100, 2200 and 2300, after which it stays equal
	 * to the real score.
	 */
	private void updateLabels() {
		if (display_score < gameState.current_score - 1000) {
			display_score += 1000;
		} else if (display_score < gameState.current_score) {
			display_score += 100;
		} else {
			display_score = gameState.current_score;
		}

		scoreLable.setText(display_score + "");
		scoreLable.setPosition(60 - scoreLable.getWidth() / 2, 730);
	}

	/**
	 * Timeline: "ready" slides in over 0.3 s, and at 0.8 s "go" is added. "go" then waits 0.2 s,
	 * grows over 0.5 s, shrinks over 0.5 s and fades over 0.3 s. Play therefore starts about 2.3 s
	 * after the intro begins.
	 */
	public void showReadyGo() {
		Log.d(TAG, "showReadyGo()");

		final Image readyLetter = new Image(Assets.readyLetter);
		final Image goLetter = new Image(Assets.goLetter);
		// "ready" starts just off the left edge and moves by its own width plus 40, so it stops at
		// x = 40.
		readyLetter.setPosition(-readyLetter.getWidth(), 400 * Settings.RATE);
		goLetter.setPosition(Settings.WIDTH - goLetter.getWidth() - 40, 400 * Settings.RATE);
		ballEmitter.addActor(readyLetter);
		Utilities.playSound(Assets.sound_levStart);

		readyLetter.addAction(new SequenceAction(Actions.moveBy(readyLetter.getWidth() + 40, 0, 0.3f),
				Actions.delay(0.5f, new Action() {
					public boolean act(float delta) {
						ballEmitter.addActor(goLetter);
						return true;
					};
				}), Actions.delay(0.8f, Actions.fadeOut(0.3f, Interpolation.sine)), Actions.removeActor()));

		goLetter.setVisible(false);
		goLetter.addAction(new SequenceAction(Actions.delay(0.2f, Actions.show()), Actions.scaleBy(0.8f, 0.8f, 0.5f),
				Actions.scaleBy(-0.8f, -0.8f, 0.5f), Actions.fadeOut(0.3f), new Action() {
					// This last action starts play. It readies the first ball, shows the warning
					// line, and sets GameStart and NATURE_DROP, which render and scheduleBallpanel
					// wait for.
					public boolean act(float delta) {
						ballEmitter.ready();
						warn_line.setVisible(true);
						gameState.GameStart = true;
						gameState.NATURE_DROP = true;
						goLetter.remove();
						return true;
					}
				}));
	}

	public void scheduleBallpanel() {
		// When the lowest ball is at or below slow_warn (279) * RATE, the warning line and its
		// looping sound start, and the isStop check keeps the loop from restarting every frame.
		// Above that line, both are reset each frame.
		if (getPanelBottom(false) > Settings.LinePots.slow_warn * Settings.RATE) {	
			warn_line.reset();
			warn_line.setStop(true);
			Assets.sound_nearFailLine.stop(); // 随时停
		} else if (warn_line.isStop()) {
			Utilities.loopSound(Assets.sound_nearFailLine);
			warn_line.setStop(false);
		}
		// Drop speed depends on how low the lowest ball is: above normal_y (559) it drops quickly,
		// above slow_y (350) at normal speed, above fail_y (227) slowly, and at or below fail_y
		// the game is lost (all times RATE). The STATE checks avoid resetting the same speed
		// every frame, and each getPanelBottom call rescans the grid.
		if (gameState.NATURE_DROP) {
			if (getPanelBottom(false) > Settings.LinePots.normal_y * Settings.RATE) {
				if (ballsPanel.STATE != BallsPanel.DROP_QUICK) {
					ballsPanel.setSpeed(BallsPanel.DROP_QUICK);
				}
			} else if (getPanelBottom(false) > Settings.LinePots.slow_y * Settings.RATE) {
				if (ballsPanel.STATE != BallsPanel.DROP_NORMAL) {
					ballsPanel.setSpeed(BallsPanel.DROP_NORMAL);
				}
			} else if (getPanelBottom(false) > Settings.LinePots.fail_y * Settings.RATE) {
				if (ballsPanel.STATE != BallsPanel.DROP_SLOW) {
					ballsPanel.setSpeed(BallsPanel.DROP_SLOW);
				}
			} else if (getPanelBottom(false) <= Settings.LinePots.fail_y * Settings.RATE && !gameState.isFinished) {
				gameState.gameOver(0);
			}
		}
	}

	/**
	 * Maps a point to a cell exactly as collision_check does, but with no side effects. It reports
	 * true when the point is within half a slot of the top or close enough to a neighbour.
	 */
	public boolean point_collision_check(float x, float y) {
		boolean collided = false;
		// Points more than one slot below the lowest ball, or more than two slots below the slow
		// warning line, cannot touch anything, so there is no grid lookup.
		if (y < getPanelBottom(false) - slotWidth || y < Settings.LinePots.slow_warn * Settings.RATE - slotWidth * 2){
			return collided;
		}
		                                                //返回第j个球离顶部多少行
		int py = (int) ((getPanelTop(false) - y) / slotHeight);  //这个Y返回是行数
		boolean isEven = py % 2 == 0;    //判断奇偶数
		int px = (int) ((x - (isEven ? 0 : slotWidth / 2) - 0 * Settings.RATE) / slotWidth);
		// A point at the far right of an odd row can map to column 9. It is clamped back to the
		// last column.
		if (px == COLUMNS)
			px = COLUMNS - 1;
		if (y >= getPanelTop(false) - slotWidth / 2) {
			collided = true;
		} else {
			// The probe's y is converted to panel-local coordinates, because ball centres are
			// stored relative to the panel.
			collided = isSampleCollision(px, py, x, y - ballsPanel.getMyY(false), isEven, false);
		}

		return collided;

	}
	
	
	// ballEmitter外圈 检测
	private boolean isSampleCollision(int px, int py, float x, float y, boolean isEven,boolean isHalf) {
		if (isEven) {
			if (exist(px - 1, py - 1) && getDistance(x, y, px - 1,py - 1, isHalf) <= COLLISION_DISTANCE) {
				return true;
			}
			if (exist(px - 1, py + 1) && getDistance(x, y, px - 1,py + 1, isHalf) <= COLLISION_DISTANCE) {
				return true;
			}
		}
		if (exist(px + 1, py - 1) && getDistance(x, y, px + 1,py - 1, isHalf) <= COLLISION_DISTANCE) {
			return true;
		}
         if (exist(px + 1, py + 1) && getDistance(x, y, px + 1,py + 1, isHalf) <= COLLISION_DISTANCE) {
    			return true;
    		}
    		if (exist(px, py - 1) && getDistance(x, y, px, py - 1, isHalf) <= COLLISION_DISTANCE) {
    			return true;
    		}
    		if (exist(px, py + 1) && getDistance(x, y, px, py + 1, isHalf) <= COLLISION_DISTANCE) {
    			return true;
    		}
    		if (exist(px - 1, py) && getDistance(x, y, px - 1, py, isHalf) <= COLLISION_DISTANCE) {
    			return true;
    		}
    		if (exist(px + 1, py) && getDistance(x, y, px + 1, py, isHalf) <= COLLISION_DISTANCE) {
    			return true;
    		}
		return false;
	}

	/**
	 * Touches at or below 189 * RATE are ignored for aiming and firing.
	 */
	public boolean inEmmitToucharea(float y) {
		return y > 189 * Settings.RATE;
	}
	
	// 可见范围内的基本颜色
	public ArrayList<Integer> searchEye_baseBubs() { 
		ArrayList<Integer> allBubs = searchEye_allBubs();
		// base_bubs
		ArrayList<Integer> baseBubs = new ArrayList<Integer>();
		if (allBubs != null) {
			for (int i = 0; i < allBubs.size(); i++) {
				if (Utilities.isBase(allBubs.get(i))) {
					baseBubs.add(allBubs.get(i));
				}
			}
			return baseBubs;
		} else {
			return baseBubs;
		}
	}
	private ArrayList<Integer> searchEye_allBubs() {
		ArrayList<Integer> table = new ArrayList<Integer>();
		// Scans from the bottom row up to the first visible row. Each value is added once, in the
		// order it is first met.
		for (int j = MAX_ROWS - 1; j >= getMaxRowRange(); j--) {  //getMaxRowRange() 返回第几行
			for (int i = 0; i < COLUMNS; i++) {
				if (exist(i, j)) {
					if (!table.contains(ballArray[i][j].mValue)) {
						table.add(ballArray[i][j].mValue);
					}
				}
			}
		}

		return table;
	}
	/**
	 * Index of the first row whose top edge is at or below 780 * RATE. For example, with the panel
	 * top at 900, RATE 1 and slotHeight 45: ceil(120 / 45) = 3. Row 2 spans 810 to 765 and is
	 * skipped. Returns 0 when the top is already on screen.
	 */
	public int getMaxRowRange() {  //返回第几行
		return getPanelTop(false) > 780 * Settings.RATE ? MathUtils.ceil((getPanelTop(false) - 780 * Settings.RATE) / slotHeight) : 0;
	}
	
	/**
	 * A steel shot passes through ordinary balls, which removeSteelCollision destroys or collects,
	 * and only a boss or key ball stops it. With neither in reach, the shot ends once it passes
	 * the panel top or the steel limit. Loose balls then drop.
	 */
	private void dealSteelBall(int px, int py, float x, float y, boolean isEven,boolean isHalf) {
		Ball ball = removeSteelCollision(px, py, x, y - ballsPanel.getMyY(isHalf), getSteelLimitY(isHalf), isEven, isHalf);
		if (ball != null) {
			// For a key, addKeyAnim also removes the in-flight shot. The boss branch removes the
			// shot itself before applying damage.
			if(Utilities.isKey(ball.mValue)){
				addKeyAnim(ball.posx, ball.posy,false);
				removeAllBalls();
			}else{
				boss.updateBossHp();
				ballEmitter.getBall().remove(); // 攻击后，去掉自由中含有boss的球
				ballEmitter.setBallNull(); // 附值为NULL
				// A boss at zero HP pays out gold and clears the board. Otherwise bossClackImpl
				// spawns blockers around it.
				if(boss.current_hp == 0){
					bossLarGoldImpl();
					removeAllBalls();					
				}else {
					bossClackImpl();
				}
			}			
			ballEmitter.ready();
		} else {
			if (y >= getPanelTop(isHalf) - slotWidth / 2 ||
					y > getSteelMaxY(isHalf) - slotWidth / 2) { // 有没超过钢铁极限曲线
				ballEmitter.getBall().remove();
				select_count = 0;
				removeLeftBalls();
				ballEmitter.ready();  //准备下个球
			}
		}

	}
	/**
	 * Stage y of the top edge of the row cut by the screen top. For example, a panel top of 900
	 * with slotHeight 45 gives floor(120 / 45) = 2, so 900 - 90 = 810.
	 */
	public float getSteelMaxY(boolean isHalf) {
		return getPanelTop(isHalf) - (MathUtils.floor((getPanelTop(isHalf) - 780 * Settings.RATE) / slotHeight) + 0) * slotHeight;
	}
	/**
	 * Index of that same cut row, 2 in the example above. removeSteelCollision leaves that row
	 * untouched.
	 */
	public int getSteelLimitY(boolean isHalf) {
		return MathUtils.floor((getPanelTop(isHalf) - 780 * Settings.RATE) / slotHeight) + 0;
	}
	/**
	 * Visits the 3 × 3 block of cells around (px, py) without regard to row parity. It skips any
	 * row group whose row equals limity. The centre cell is handled without a distance test. Every
	 * ball in reach gets its effect, and the last boss or key found is returned.
	 */
	private Ball removeSteelCollision(int px, int py, float x, float y, int limity, boolean isEven, boolean isHalf) {
		Ball ball = null;
		// is limited ?
		if (py - 1 != limity) {
			if (exist(px, py - 1) && getDistance(x, y, px, py - 1, isHalf) <= COLLISION_DISTANCE) {
				Ball tempBall = checkSteelClashBall(px, py - 1);
				if (tempBall != null) {
					ball = tempBall;
				}
			}
			if (exist(px - 1, py - 1) && getDistance(x, y, px - 1, py - 1, isHalf) <= COLLISION_DISTANCE) {
				Ball tempBall = checkSteelClashBall(px - 1, py - 1);
				if (tempBall != null) {
					ball = tempBall;
				}
			}
			if (exist(px + 1, py - 1) && getDistance(x, y, px + 1, py - 1, isHalf) <= COLLISION_DISTANCE) {
				Ball tempBall = checkSteelClashBall(px + 1, py - 1);
				if (tempBall != null) {
					ball = tempBall;
				}
			}
		}
		// is limited ?
		if (py != limity) {
			if (exist(px - 1, py) && getDistance(x, y, px - 1, py, isHalf) <= COLLISION_DISTANCE) {
				Ball tempBall = checkSteelClashBall(px - 1, py);
				if (tempBall != null) {
					ball = tempBall;
				}
			}

			if (exist(px, py)) {
				Ball tempBall = checkSteelClashBall(px, py);
				if (tempBall != null) {
					ball = tempBall;
				}
			}

			if (exist(px + 1, py) && getDistance(x, y, px + 1, py, isHalf) <= COLLISION_DISTANCE) {
				Ball tempBall = checkSteelClashBall(px + 1, py);
				if (tempBall != null) {
					ball = tempBall;
				}
			}
		}

		// is limited ?
		if (py + 1 != limity) {
			if (exist(px, py + 1) && getDistance(x, y, px, py + 1, isHalf) <= COLLISION_DISTANCE) {
				Ball tempBall = checkSteelClashBall(px, py + 1);
				if (tempBall != null) {
					ball = tempBall;
				}
			}
			if (exist(px - 1, py + 1) && getDistance(x, y, px - 1, py + 1, isHalf) <= COLLISION_DISTANCE) {
				Ball tempBall = checkSteelClashBall(px - 1, py + 1);
				if (tempBall != null) {
					ball = tempBall;
				}
			}
			if (exist(px + 1, py + 1) && getDistance(x, y, px + 1, py + 1, isHalf) <= COLLISION_DISTANCE) {
				Ball tempBall = checkSteelClashBall(px + 1, py + 1);
				if (tempBall != null) {
					ball = tempBall;
				}
			}

		}

		return ball;

	}
	/**
	 * Boss and key balls are returned unchanged for the caller to resolve. Gold, bird and energy
	 * balls are collected. Any other ball is selected and exploded at once, scoring as one ball.
	 * All of these cases return null.
	 */
	public Ball checkSteelClashBall(int x, int y) {
		Log.d(TAG, "checkSteelClashBall()");
		int color = ballArray[x][y].mValue;
		if(Utilities.isBoss(color) || Utilities.isKey(color)){
			return ballArray[x][y];
		}
		else if (Utilities.isGold(color)) {
			addGoldAnim(x, y);
		}else if (Utilities.isBird(color)) {
			addBirdAnim(x, y);
		} else if (Utilities.isEnegy(color)) {
			addEnegyAnim(x, y);
		} else {
			selectBall(x, y);
			removeBubbleAnim(x, y, 0,1);
		}		
		return null;
	}

	/**
	 * the collision check of balls within the Panel.
	 */

	public void collision_check(float x, float y, boolean isHalf) {
		if (y < getPanelBottom(isHalf) - slotWidth || y < Settings.LinePots.slow_warn * Settings.RATE - slotWidth * 2)  //bottom为下边y高度
			return; // 还没到底，还没可能碰撞

		// The same row, parity and column mapping as point_collision_check, but every panel helper
		// is called with isHalf so the half-step-ahead probe stays consistent.
		int py = (int) ((getPanelTop(isHalf) - y) / slotHeight);//放置球的坐标 row  //                  顶部板高度，已经增加移动高度
		boolean isEven = py % 2 == 0;  //偶数为true
		int px = (int) ((x - (isEven ? 0 : slotWidth / 2) - 0 * Settings.RATE) / slotWidth); //col px没有写死，会有变化
		// Uses >= rather than ==, so any overshoot past the right edge is clamped.
		if (px >= COLUMNS){
			px = COLUMNS - 1;
		}

		// check Whether the energy ball is untransformed steel
		/*************** 钢铁球 **********************************/
		if (Utilities.isSteel(ballEmitter.getBall().mValue)) {
			dealSteelBall(px, py, x, y, isEven, isHalf);

		} else { // 非钢铁球
			// 超过删球线
			if (y >= getPanelTop(isHalf) - slotWidth / 2) {
				fixBall(px, py, isEven, isHalf); // 补进
			} 
			// 没有超过删球线
			else {
				 //虽说ice属于bomb一列，不过太不重要，先特别提取出来进行单独处理
				if (Utilities.isBomb(ballEmitter.getBall().mValue) || Utilities.isIce(ballEmitter.getBall().mValue)) {
					if (isSampleCollision(px, py, x, y - ballsPanel.getMyY(isHalf), isEven, isHalf)) {
						fixBall(px, py, isEven, isHalf);
					}
				} else {	
					if (isCollision(px, py, x, y - ballsPanel.getMyY(isHalf), isEven, isHalf)) {
						// checkBall may already have consumed the shot by hitting a boss, key or
						// down ball, so the shot is fixed only if it still exists.
						if(ballEmitter.getBall() != null){
							fixBall(px, py, isEven, isHalf);
						}
					}
				}
				// 补能量球用，1点爆 补1
				if (ballEmitter.getBall() == null) {
					ballEmitter.ready();
				}
			}
		}
	}
	/** *外圈碰撞检测，用于外圈有物体扳则直接停止 */
	private boolean isCollision(int px, int py, float x, float y, boolean isEven,boolean isHalf) {
		// Every neighbour in range is handled through checkBall. The result is true when any of
		// them stops the shot.
		boolean isCollision = false;
		// Even rows reach the diagonals at px - 1 and odd rows reach those at px + 1, which
		// together with the four straight cells gives the six hexagonal neighbours.
		if (isEven) { 
			if (exist(px - 1, py - 1) && getDistance(x, y, px - 1, py - 1, isHalf) <= COLLISION_DISTANCE) {
				isCollision |= checkBall(px - 1, py - 1, isHalf);                                    //实时坐标
				}  
			if (exist(px - 1, py + 1) && getDistance(x, y, px - 1, py + 1, isHalf) <= COLLISION_DISTANCE) {
				isCollision |= checkBall(px - 1, py + 1, isHalf);
			}
		}else {
			if (exist(px + 1, py - 1) && getDistance(x, y, px + 1, py - 1, isHalf) <= COLLISION_DISTANCE){
				isCollision |= checkBall(px + 1, py - 1, isHalf);
							}
			if (exist(px + 1, py + 1) && getDistance(x, y, px + 1, py + 1, isHalf) <= COLLISION_DISTANCE){
				isCollision |= checkBall(px + 1, py + 1, isHalf);
			}
		}
		if (exist(px, py - 1) && getDistance(x, y, px, py - 1, isHalf) <= COLLISION_DISTANCE){
			isCollision |= checkBall(px, py - 1, isHalf);
		}
		if (exist(px, py + 1) && getDistance(x, y, px, py + 1, isHalf) <= COLLISION_DISTANCE){
			isCollision |= checkBall(px, py + 1, isHalf);
		}
		if (exist(px - 1, py) && getDistance(x, y, px - 1, py, isHalf) <= COLLISION_DISTANCE){
			isCollision |= checkBall(px - 1, py, isHalf);
		}
		if (exist(px + 1, py) && getDistance(x, y, px + 1, py, isHalf) <= COLLISION_DISTANCE){
			isCollision |= checkBall(px + 1, py, isHalf);
		}

		return isCollision;

	}
	/**
	 * Returns false only for gold, empty, door, energy and bird balls, which are collected or
	 * popped while the shot keeps flying. Key, boss and down balls trigger their effect and
	 * consume the shot. Any other ball stops it with a sound, and a question ball is recoloured
	 * first.
	 */
	private boolean checkBall(int x, int y, boolean isHalf) {
		boolean handled = false;
		int realcolor = ballArray[x][y].mValue;
		if (Utilities.isGold(realcolor) || Utilities.isEmpty(realcolor) || Utilities.isDoor(realcolor)|| 
				Utilities.isEnegy(realcolor) || Utilities.isBird(realcolor)) {
			if (Utilities.isGold(realcolor)) {
				addGoldAnim(x, y);
			}else if (Utilities.isBird(realcolor)) {
				addBirdAnim(x, y);
			} else if (Utilities.isEmpty(realcolor)) {
				Utilities.playSound(Assets.sound_bubSpeEmpty);
				// The increment is balanced at once, because removeBubbleAnim with order 0
				// decrements exploding_count.
				gameState.exploding_count++;
				removeBubbleAnim(x, y, 0,0);
			} else if (Utilities.isEnegy(realcolor)) {
				addEnegyAnim(x, y);
			} else if (Utilities.isDoor(realcolor)) {
			}
		} else if(Utilities.isKey(realcolor) || Utilities.isBoss(realcolor) || Utilities.isDown(realcolor)){
			//加速掉落为最后一个球时要特别判断
			if(Utilities.isKey(realcolor)){
				addKeyAnim(x, y,isHalf);
				removeAllBalls();
			}else if(Utilities.isBoss(realcolor)){
				boss.updateBossHp();
				// An earlier neighbour in the same isCollision pass may already have consumed the
				// shot.
				if(ballEmitter.getBall() != null){
					ballEmitter.getBall().remove(); // 攻击后，去掉自由中含有boss的球
					ballEmitter.setBallNull(); // 附值为NULL
				}
				if(boss.current_hp == 0){
					bossLarGoldImpl();
					removeAllBalls();					
				}else {
					bossClackImpl();
				}
			}else if(Utilities.isDown(realcolor)){
				addDownAnim(x, y, isHalf);
				removeLeftBalls();
			}
			handled = true;	
		}else {
			if (Utilities.isQues(realcolor)) {
				Utilities.playSound(Assets.sound_bubComClack); // the
																// AlphaQuestion
																// ball
				ArrayList<Integer> searchBalls = searchEye_baseBubs();
				int target_color;
				// For example, if the visible base colours are [2, 4], the index is 0 or 1, so the
				// question ball becomes 2 or 4. If none are visible, the colour is random in 1..5.
				if (searchBalls.size() == 0) {
					target_color = MathUtils.random(1, 5);
				} else {
					target_color = searchBalls.get(MathUtils.random((searchBalls.size() - 1)));
				}
				ballArray[x][y].changeColor(target_color);
			} else if (Utilities.isWoodPlate(realcolor)) {
				Utilities.playSound(Assets.sound_rebound);
			} else if(Utilities.isStonePlate(realcolor)){
				Utilities.playSound(Assets.sound_bubSpeStone);
			}else{
				Utilities.playSound(Assets.sound_bubComClack);
			}
			handled = true;			
		}
			
		return handled;
	}

	/**
	 * Adds EVERY_GOLD * goldRate to the gold total, so the more-gold prop doubles it. Then it
	 * removes the ball and flies an image to (65, 755) * RATE.
	 */
	private void addGoldAnim(int x, int y) {
		Log.d(TAG, "addGoldAnim()");
		Utilities.playSound(Assets.sound_bubSpeGold);  //金币音效
		// The position and distance are read first, because getDistance dereferences
		// ballArray[x][y], which is cleared below.
		float posx = ballArray[x][y].getCenterX();
		float posy = ballArray[x][y].getCenterY() + ballsPanel.getMyY(false);
		float distance = getDistance(65 * Settings.RATE, 755 * Settings.RATE, x, y, false);
		Utilities.info.x_gold += Settings.EVERY_GOLD * gameState.goldRate;

		// speed.
		int speed = (int) (1000 * Settings.RATE);

		// The cell is cleared only if it still holds a ball that is not already dropping.
		if (exist(x, y)) {
			ballArray[x][y].remove();
			ballArray[x][y] = null;
		}

		final Image goldImage = new Image(Assets.menu_bg);
		goldImage.setPosition(posx - goldImage.getWidth() / 2, posy - goldImage.getHeight() / 2);
		ballEmitter.addActor(goldImage);
		Utilities.setCenterOrigin(goldImage);
		Interpolation sinout = Interpolation.sineIn;
		Interpolation sinin = Interpolation.sineIn;
		// Two 0.1 s bursts, out 50 units to the right and back, rise 100 units in all while
		// spinning. Then the image flies to the counter and is removed.
		goldImage.addAction(new SequenceAction(new ParallelAction(Actions.moveBy(50 * Settings.RATE, 0, 0.10f, sinin),
				Actions.moveBy(0, 50 * Settings.RATE, 0.10f, sinin), Actions.rotateBy(360, 0.1f)),	//发散
				new ParallelAction(Actions.moveBy(-50 * Settings.RATE, 0, 0.10f, sinout),//收敛
						Actions.moveBy(0, 50 * Settings.RATE, 0.10f, sinout), Actions.rotateBy(360, 0.1f)),
				Actions.moveTo(65 *Settings.RATE, 755 *Settings.RATE, (distance / speed)),
						Actions.removeActor()));
	}

	/**
	 * updateBird starts the bird's flight and reports whether every target was already met. Only
	 * the first pass sets isFinished and schedules the success window, 2 s later. It runs before
	 * the cell is cleared because it reads the ball's position.
	 */
	private void addBirdAnim(int x, int y) {
		Log.d(TAG,"addBirdAnim");
		Utilities.playSound(Assets.sound_bubDel);
		boolean isPass = gameState.updateBird(ballArray[x][y]);  //更新鸟 检测有没通关
		if (isPass) {
			if(gameState.isFinished == false){
				gameState.isFinished = true;
				Assets.sound_nearFailLine.stop();
				stage.addAction(new SequenceAction(Actions.delay(2f),new Action() {
					public boolean act(float delta) {
						// 胜利了
						stage.addActor(PopWindow.showSuccessWindow(gameState));
						return true;
						}
					}
				));				
			}
			
		} 
		if (exist(x, y)) {
			ballArray[x][y].remove();
			ballArray[x][y] = null;
		}		
	}
	
	/**
	 * Requires ballArray[x][y] to be non-null, since the cell is cleared without a check. After a
	 * 1 s spin and grow, the image flies to (325, 104) * RATE at 600 * RATE per second. On arrival
	 * it adds one to x_waveNum and flashes the light.
	 */
	private void addEnegyAnim(int x, int y) {
		Log.d(TAG, "addEnegyAnim()");
		Utilities.playSound(Assets.sound_bubSpeEnergy);
		float posx = ballArray[x][y].getCenterX();
		float posy = ballArray[x][y].getCenterY() + ballsPanel.getMyY(false);
		float distance = getDistance(325 * Settings.RATE, 104 * Settings.RATE, x, y, false);

		// speed.
		int speed = (int) (600 * Settings.RATE);

		ballArray[x][y].remove();
		ballArray[x][y] = null;

		final Image energyFly = new Image(Assets.menu_bg);
		final Image light = new Image(Assets.menu_bg);

		Utilities.setCenterOrigin(energyFly);
		energyFly.setScale(0.0f);
		energyFly.setPosition(posx - energyFly.getWidth() / 2, posy
				- energyFly.getHeight() / 2);
		ballEmitter.addActor(energyFly);
		light.setTouchable(Touchable.disabled);
		light.addAction(Actions.alpha(0.0f));
		light.setPosition(303 * Settings.RATE, 67 * Settings.RATE);
		ballEmitter.addActor(light);
		energyFly.addAction(new SequenceAction(Actions.parallel(
				Actions.rotateBy(720.0f, 1.0f, Interpolation.sine),
				Actions.scaleTo(1.0f, 1.0f, 1.0f, Interpolation.sine)),
				Actions.moveTo(325 * Settings.RATE, 104 * Settings.RATE,
						(distance / speed), Interpolation.sine), new Action() {
					public boolean act(float delta) {
						Utilities.info.x_waveNum++;
						light.addAction(Actions.sequence(Actions.alpha(1.0f,
								0.5f, Interpolation.sine), Actions.removeActor()));
						energyFly.remove();
						return true;
					}
				}));
	}

	public void selectBallByPot(Ball ball) {
		selectBall(ball.posx, ball.posy);
	}

	/**
	 * Every selection raises exploding_count. It must be paired with a removeBubbleAnim call, or
	 * with a manual decrement for gold, bird and energy balls, otherwise isReadyForEmmit stays
	 * false and firing is blocked.
	 */
	public void selectBall(int x, int y) {
		ballArray[x][y].hasSelected = true;
		select_count++;
		gameState.exploding_count++;
	}

	// 点炸单个
	private void removeBubbleAnim(final int x, final int y, int order,final int num) {
		final Image clash_bub = new Image(Assets.explode);
		Utilities.setCenterOrigin(clash_bub);
		clash_bub.setScale(0.3f);
		clash_bub.setVisible(false);
		// The position is read while the ball is still in its cell, because the order-0 branch
		// clears it below.
		clash_bub.setPosition(ballArray[x][y].getX(), ballArray[x][y].getY());
		addScoreAnim(ballArray[x][y].getX(), ballArray[x][y].getY(), num);
		ParallelAction parallelAction = new ParallelAction(Actions.scaleTo(3.0f, 3.0f, 0.3f), Actions.fadeOut(0.3f));
		// Marks the ball as dropping straight away, so exist() treats the cell as empty for every
		// search while its delayed removal is pending.
		ballArray[x][y].isDroping = true;
		if (order == 0) {
			gameState.exploding_count--;
			if (ballArray[x][y] != null) {
				// Removing a spawned ball that is still in flight lowers flying_count, so the
				// counter does not stay above zero and block shots.
				if(ballArray[x][y].getFlying()){
					gameState.flying_count--;
				}
				ballArray[x][y].remove();
				ballArray[x][y] = null;
			}

			clash_bub.setVisible(true);
			clash_bub.addAction(new SequenceAction(parallelAction, Actions.removeActor()));
			Utilities.playSound(Assets.sound_bubDel);
		} else {
			// The delayed branch checks the cell again, because another effect may already have
			// cleared it.
			clash_bub.addAction(new SequenceAction(Actions.delay(order * 0.03f),
					new Action() {
						@Override
						public boolean act(float delta) {
							gameState.exploding_count--;
							if (ballArray[x][y] != null) {
								if(ballArray[x][y].getFlying()){
									gameState.flying_count--;
								}
								ballArray[x][y].remove();
								ballArray[x][y] = null;
							}

							Utilities.playSound(Assets.sound_bubDel);
							clash_bub.setVisible(true);
							return true;
						}
					},parallelAction,Actions.removeActor()));
		}
		ballsPanel.addActor(clash_bub);

	}
	
	/**
	 * Nothing is shown when num is 0 or less. For example, singleScore 100 and num 3 shows "300".
	 * The y is panel-local plus the panel's y, because the label is parented to the emitter rather
	 * than the panel.
	 */
	private void addScoreAnim(float x, float y, int num){
		if(num > 0){
			//添加分数动画，
			int score = gameState.singleScore * num;
			ImageFont scoreImage = new ImageFont(Assets.addscoreHash, 4,8);
			scoreImage.setText(score + "");
			scoreImage.setOrigin(scoreImage.getWidth()/2, scoreImage.getHeight()/2);
			scoreImage.setPosition(x,ballsPanel.getY() + y);
			scoreImage.setVisible(false);
			scoreImage.setScale(0.2f);
			SequenceAction sequenceAction = new SequenceAction(Actions.visible(true),						
					Actions.scaleTo(1.2f, 1.2f, 0.3f),
					Actions.scaleTo(1.0f, 1.0f, 0.2f),
					Actions.fadeOut(1.0f),					
					Actions.removeActor());
			SequenceAction shakeAction = new SequenceAction();
			// Eleven 0.2 s moves, each a random -4..4 sideways and 2 up, drift the label 22 units
			// upward while it fades.
			for(int i = 0;i < 11;i++){
				shakeAction.addAction(Actions.moveBy(MathUtils.random(-4, 4), 2.0f, 0.2f));
			}
			scoreImage.addAction(new ParallelAction(sequenceAction, shakeAction));
			ballEmitter.addActor(scoreImage);
		}
	}

	/**
	 * Sets isFinished first, so the panel stops moving and no further shot is allowed. Then it
	 * removes the key and any in-flight shot, and grows the key toward the centre of a 480 × 800
	 * layout.
	 */
	private void addKeyAnim(int x, int y,boolean isHalf) {
		Log.d(TAG, "addKeyAnim()");
		Utilities.playSound(Assets.sound_key); // the key effect sound

		gameState.isFinished = true;
		final Image keyImage = new Image(Assets.bubble_key);
		keyImage.setSize(ballWidth, ballHeight);
		float posx = ballArray[x][y].getCenterX() - keyImage.getWidth() / 2;
		float posy = ballArray[x][y].getCenterY() + ballsPanel.getMyY(isHalf) - keyImage.getHeight() / 2;

		ballArray[x][y].remove();
		ballArray[x][y] = null; // 点爆后要记得将该数组位置的重新指向至NULL

		// remove the attack ball
		if(ballEmitter.getBall() != null){
			ballEmitter.getBall().remove();
			ballEmitter.setBallNull();
		}

		keyImage.setOrigin(keyImage.getWidth() / 2, keyImage.getHeight() / 2);
		keyImage.setPosition(posx - keyImage.getWidth() / 2, posy - keyImage.getHeight() / 2);
		float dstX = 240f - keyImage.getWidth() / 2;
		float dstY = 400f - keyImage.getHeight() / 2;
		ParallelAction par = new ParallelAction(Actions.scaleBy(4f, 4f, 1f), Actions.moveTo(dstX, dstY, 1f));
		keyImage.addAction(new SequenceAction(par, Actions.fadeOut(1.5f), Actions.removeActor()));
		ballEmitter.addActor(keyImage);
	}

	// 加速掉落 （补球时触发）
	private void addDownAnimOnFix(int x, int y, boolean isHalf) {
		Log.d(TAG, "addDownAnimOnFix");
		Utilities.playSound(Assets.sound_bubSpeDown);
		ballArray[x][y].remove();
		ballArray[x][y] = null;
		// 加速效果
		ballsPanel.speedUp();
		ballsPanel.addAction(new SequenceAction(Actions.delay(2f, new Action() {
			public boolean act(float delta) {
				ballsPanel.speedNormal();
				return true;
			}
		})));
	}

	// 发射球时的加速效果
	private void addDownAnim(int x, int y, boolean isHalf) {
		Log.d(TAG, "addDownAnim()");
		Utilities.playSound(Assets.sound_bubSpeDown);
		ballArray[x][y].remove();
		ballArray[x][y] = null;
		// This works like addDownAnimOnFix, except the shot is consumed as well, unless another
		// ball in the same check has consumed it already.
		if(ballEmitter.getBall() != null){
			ballEmitter.getBall().remove();
			ballEmitter.setBallNull(); // 附值为NULL
		}

		ballsPanel.speedUp();
		ballsPanel.addAction(new SequenceAction(Actions.delay(2f, new Action() {
			public boolean act(float delta) {
				ballsPanel.speedNormal();
				return true;
			}
		})));
	}

	/**
	 * The distance is measured to the ball's centre in panel coordinates. With isHalf, that centre
	 * is lowered by half the panel's speed to match the half-step-ahead probe. Requires the cell
	 * to be non-null.
	 */
	public float getDistance(float x1, float y1, int px, int py, boolean isHalf) {
		return Utilities.getDistance(x1, y1, ballArray[px][py].getCenterX(),
				ballArray[px][py].getCenterY() - (isHalf ? ballsPanel.getSpeed() / 2.0f : 0));

	}

	/**
	 * Fixes the shot into (x, y), replacing any ball already there, removes the shot, resolves the
	 * effect of the fixed ball by type, and finally loads the next ball.
	 */
	private void fixBall(int x, int y, boolean isEven, boolean isHalf) {
		/***************** 1.add the top ball to the panel ******************/

		Ball temp = ballEmitter.getBall().clone(); // 另外的自由球
		temp.joinPanel(x, y, isEven);
		// The emitter's ball is removed just below, so the panel keeps its own copy.
		ballsPanel.addActor(temp); // !! the clone crucial !!

		/***************** 2.被攻击生成附属物 ******************/
		if (ballArray[x][y] != null) {
			// A replaced ball that was still flying in from the boss no longer counts as in
			// flight.
			if(ballArray[x][y].getFlying()){
				gameState.flying_count--;
			}
			ballArray[x][y].remove();
			ballArray[x][y] = null; // 点爆后要记得将该数组位置的重新指向至NULL	
		}
		ballArray[x][y] = temp;
		
		// remove the attack ball by touch
		ballEmitter.getBall().remove(); // 攻击后，去掉自由中的自由球残影
		ballEmitter.setBallNull(); // 附值为NULL

		/****************** 3.对刚补进去的球 解析其附属效果(例如爆炸及加速) ******************/
		if (Utilities.isIce(temp.mValue)) {  //冰的动画效果
			Utilities.playSound(Assets.sound_iceScreen);
			Texture iceTexture = Utilities.getBgTexture("ice_effect.png");
			final Image iceImage = new Image(iceTexture);
			iceImage.setOrigin(iceImage.getWidth()/2,iceImage.getHeight()/2);
			iceImage.setScale(0.2f);
			iceImage.setPosition(ballArray[x][y].getCenterX() - iceImage.getWidth()/2,
								  ballArray[x][y].getCenterY() - iceImage.getHeight()/2);
			iceImage.addAction(new SequenceAction(Actions.scaleTo(3.5f, 3.5f, 0.3f,Interpolation.exp10), 
					 Actions.fadeOut(0.5f),
					 new Action() {
						@Override
						public boolean act(float delta) {
							iceImage.remove();
							// The burst texture is loaded per shot, so it is disposed of when the
							// animation ends.
							iceTexture.dispose();
							return true;
						}
					}));
			iceImage.addAction(Actions.forever(Actions.rotateTo(720.0f, 0.5f,Interpolation.swingIn)));
			ballsPanel.addActor(iceImage);
			// the ice effect	暂停
			temp.remove();
			ballArray[x][y] = null;
			gameState.freeze();
			
		} else if (Utilities.isBomb(temp.mValue)) {  //周围6个
			shakeAround(x, y);
			bombAround(x, y, isEven);
		} else if (Utilities.isBubV(temp.mValue)) {  //同颜色清空	
			shakeAround(x, y);
			bubVImpl(x, y, isEven);
		} else if (Utilities.isMul(temp.mValue)) { //问号处理集合
			shakeAround(x, y);
			mulImpl(x, y, isEven);
		} else if (Utilities.isBlack(temp.mValue)) {
			removeLeftBalls();
		} else { // 基本球进行扩散	
			dismiss(x, y, isEven,isHalf);  
		}
		ballEmitter.ready();
	}
	
	/**
	 * Removes the bomb, then gathers two rings of neighbours. The balls are scored and exploded,
	 * and keys and a boss on its last hit point are deferred until the end. At the end, a key or a
	 * killed boss clears the board; otherwise loose balls drop.
	 */
	private void bombAround(int x, int y, boolean isEven) {
		Log.d(TAG, "bombAround()");
		/******** 球碰撞爆炸动画 ***********/
		boolean isKey = false;
		boolean isBossLastHp = false;  //BOSS 血量检测为最后一下
		Utilities.playSound(Assets.sound_bombCome);
		Utilities.playSound(Assets.sound_bomb);
		stage.getRoot().addAction(Utilities.getBombShake());
		MyAnimation bombAnimation = new MyAnimation(0.07f, bomb);
		bombAnimation.setPosition(
				ballArray[x][y].getCenterX() - bombAnimation.getWidth() / 2,
				ballArray[x][y].getCenterY() - bombAnimation.getHeight() / 2 + ballsPanel.getY());
		Utilities.setCenterOrigin(bombAnimation);
		bombAnimation.setScale(1.5f);
		
		// Registering the animation lets render remove it 20 frames later.
		explodeAnimationsEffects.add(bombAnimation);
		Image blackBG = new Image(Assets.black_bg);
		blackBG.addAction(Actions.delay(0.7f,Actions.removeActor()));
		ballEmitter.ballsContainer.addActor(blackBG);
		ballEmitter.ballsContainer.addActor(bombAnimation);

		ballArray[x][y].remove();
		ballArray[x][y] = null;
		currentSelectBalls.clear();
		// getBombAroundSix marks each ball it collects as selected, so a ball reached from two
		// ring members is listed only once and stone plates are never listed.
		ArrayList<Ball> aroundSix = getBombAroundSix(x, y);  // attack 的周围6个球 存表
		currentSelectBalls.addAll(aroundSix);
		for (int i = 0; i < aroundSix.size(); i++) {
			currentSelectBalls.addAll(getBombAroundSix(aroundSix.get(i).posx,
					aroundSix.get(i).posy));
		}

		// Counting restarts here, so the score and the link tip reflect this blast only.
		gameState.total_explode_count = 0;
		select_count = 0;
		// Key and boss balls are left out of selection, because they are resolved separately below
		// rather than exploded.
		for (int i = 0; i < currentSelectBalls.size(); i++) {
			if(Utilities.isKey(currentSelectBalls.get(i).mValue)
					||Utilities.isBoss(currentSelectBalls.get(i).mValue)
					|| Utilities.isStonePlate(currentSelectBalls.get(i).mValue)){
				continue;
			}
			selectBallByPot(currentSelectBalls.get(i)); // simply mark the
														// selected ones
		}
		gameState.total_explode_count +=select_count;
		updateBombScore(select_count);   //更新分数

		int order = 0; // Animation order
		int num = 0;
		for (int i = 0; i < currentSelectBalls.size(); i++) {
			int color = currentSelectBalls.get(i).mValue;
			int potx = currentSelectBalls.get(i).posx;
			int poty = currentSelectBalls.get(i).posy;
			if (Utilities.isKey(color)) {
				isKey = true;
				// order is reused to remember the list index of the deferred key or boss. If both
				// are present, the key wins.
				order = i;
				continue;
			}else if(Utilities.isBoss(color)){
				if(boss.current_hp == 1){
					isBossLastHp = true;
					order = i;
					continue;
				}else{
					// getBombAroundSix marked the boss ball when it collected it. The flag is
					// cleared so the surviving boss can be reached by later searches.
					boss.getBossBall().hasSelected = false;
					boss.updateBossHp();
					bossClackImpl();
				}
				continue;
			} else {
				if (Utilities.isGold(color)) {
					// selectBall raised exploding_count for these balls, but they are collected
					// rather than exploded, so the count is lowered by hand.
					gameState.exploding_count--;
					addGoldAnim(potx, poty);
				}else if (Utilities.isBird(color)) {
					gameState.exploding_count--;
					addBirdAnim(potx, poty);
				} else if (Utilities.isEnegy(color)) {
					gameState.exploding_count--;
					addEnegyAnim(potx, poty);
				} else if (Utilities.isStonePlate(color)) {
					// NOTHING ANIM
				}else {
					// num rises with each popped ball, so later pops show larger floating scores.
					// All of them use order 0 and pop at once.
					num++;
					removeBubbleAnim(potx, poty, 0,num);
				}
			}
		}

		if (isKey) {
			addKeyAnim(currentSelectBalls.get(order).posx,currentSelectBalls.get(order).posy, false);
			removeAllBalls();
		}else if(isBossLastHp){
			boss.updateBossHp();
			bossLarGoldImpl();
			removeAllBalls();
		} else {
			select_count = 0;
			removeLeftBalls();
		} 

	}

	/**
	 * Returns the neighbours that are unselected and not stone plates, up to six, and marks each
	 * one as selected. Even rows use the diagonals at x - 1 and odd rows those at x + 1.
	 */
	private ArrayList<Ball> getBombAroundSix(int x, int y) {
		ArrayList<Ball> arrayList = new ArrayList<Ball>();

		if (exist(x - 1, y) && !ballArray[x - 1][y].hasSelected && !Utilities.isStonePlate(ballArray[x - 1][y].mValue)) {
			ballArray[x - 1][y].hasSelected = true;
			arrayList.add(ballArray[x - 1][y]);
		}
		if (exist(x + 1, y) && !ballArray[x + 1][y].hasSelected && !Utilities.isStonePlate(ballArray[x + 1][y].mValue)) {
			ballArray[x + 1][y].hasSelected = true;
			arrayList.add(ballArray[x + 1][y]);
		}
		if (exist(x, y + 1) && !ballArray[x][y + 1].hasSelected && !Utilities.isStonePlate(ballArray[x][y + 1].mValue)) {
			ballArray[x][y + 1].hasSelected = true;
			arrayList.add(ballArray[x][y + 1]);
		}
		if (exist(x, y - 1) && !ballArray[x][y - 1].hasSelected && !Utilities.isStonePlate(ballArray[x][y - 1].mValue)) {
			ballArray[x][y - 1].hasSelected = true;
			arrayList.add(ballArray[x][y - 1]);
		}
		if (y % 2 == 0) {
			if (exist(x - 1, y + 1) && !ballArray[x - 1][y + 1].hasSelected && !Utilities.isStonePlate(ballArray[x - 1][y + 1].mValue)) {
				ballArray[x - 1][y + 1].hasSelected = true;
				arrayList.add(ballArray[x - 1][y + 1]);
			}
			if (exist(x - 1, y - 1) && !ballArray[x - 1][y - 1].hasSelected && !Utilities.isStonePlate(ballArray[x - 1][y - 1].mValue)) {
				ballArray[x - 1][y - 1].hasSelected = true;
				arrayList.add(ballArray[x - 1][y - 1]);
			}
		} else {
			if (exist(x + 1, y + 1) && !ballArray[x + 1][y + 1].hasSelected && !Utilities.isStonePlate(ballArray[x + 1][y + 1].mValue)) {
				ballArray[x + 1][y + 1].hasSelected = true;
				arrayList.add(ballArray[x + 1][y + 1]);
			}
			if (exist(x + 1, y - 1) && !ballArray[x + 1][y - 1].hasSelected && !Utilities.isStonePlate(ballArray[x + 1][y - 1].mValue)) {
				ballArray[x + 1][y - 1].hasSelected = true;
				arrayList.add(ballArray[x + 1][y - 1]);
			}
		}
		return arrayList;
	}	

	/**
	 * Takes the colour of the first neighbour accepted by isBubVCanRemove, explodes the V ball,
	 * then explodes every visible ball with exactly that value, bottom-up with growing delays.
	 * With no qualifying neighbour, only the V ball goes and loose balls are not checked.
	 */
	private void bubVImpl(int x, int y, boolean isEven) {
		Utilities.playSound(Assets.sound_bubVCome);

		// 遍历同颜色索引
		int color = getVAroundFirstBubble(x, y);
		select_count = 0;
		gameState.total_explode_count = 0;
		selectBall(x, y);
		removeBubbleAnim(x, y, 0,1);
		if (color != -1) {
			int top = getMaxRowRange();
			if (top <= 0)
				top = 0;
			// Animation order
			int order = 0; 
			for (int j = MAX_ROWS - 1; j >= top; j--) {
				for (int i = 0; i < MAX_COLUMNS; i++) {
					if (exist(i, j) && ballArray[i][j].mValue == color) {
						selectBall(i, j);
						order++;
						removeBubbleAnim(i, j, order,order);
					}
				}
			}


			// select_count includes the V ball. For example, four matches plus the V ball gives 5,
			// scored 100 * 5 * 2 + 700 = 1700 with the default singleScore.
			if (select_count > 0) {
				updateScore(select_count);
				gameState.total_explode_count +=  select_count;
			}
			select_count = 0;
			removeLeftBalls();
		}
	}
	
	/**
	 * If a split, dye or down ball is adjacent, its effect runs instead. Otherwise each distinct
	 * base colour next to the mul ball is flooded from the mul cell. Every colour with a connected
	 * group of at least two is exploded together with the mul ball. Loose balls drop in every
	 * case.
	 */
	private void mulImpl(int potx, int poty, boolean isEven) {
		Log.d(TAG, "mulImpl()");
		/* 周围的6个球例如split、天使之剑 */
		Ball ball = getAroundFirstSpecialBubble(potx, poty, isEven);
		select_count = 0;
		gameState.total_explode_count = 0;
		if (ball == null) { // 周围没有特殊power，进行多腾飞系列(要求同色2块或以上)
			/*****************
			 * to know how much color is setted
			 * **********************/
			boolean mulDismiss = false;
			ArrayList<Integer> colors = new ArrayList<Integer>();
			if (exist(potx - 1, poty)) {
				int color = ballArray[potx - 1][poty].mValue;
				if (Utilities.isBase(color) && !colors.contains(color)) {
					colors.add(color);
				}
			}
			if (exist(potx + 1, poty)) {
				int color = ballArray[potx + 1][poty].mValue;
				if (Utilities.isBase(color) && !colors.contains(color)) {
					colors.add(color);
				}
			}
			if (exist(potx, poty - 1)) {
				int color = ballArray[potx][poty - 1].mValue;
				if (Utilities.isBase(color) && !colors.contains(color)) {
					colors.add(color);
				}
			}
			if (exist(potx, poty + 1)) {
				int color = ballArray[potx][poty + 1].mValue;
				if (Utilities.isBase(color) && !colors.contains(color)) {
					colors.add(color);
				}
			}

			if (isEven) {
				if (exist(potx - 1, poty - 1)) {
					int color = ballArray[potx - 1][poty - 1].mValue;
					if (Utilities.isBase(color)
							&& !colors.contains(color)) {
						colors.add(color);
					}
				}
				if (exist(potx - 1, poty + 1)) {
					int color = ballArray[potx - 1][poty + 1].mValue;
					if (Utilities.isBase(color)
							&& !colors.contains(color)) {
						colors.add(color);
					}
				}
			} else {
				if (exist(potx + 1, poty - 1)) {
					int color = ballArray[potx + 1][poty - 1].mValue;
					if (Utilities.isBase(color)
							&& !colors.contains(color)) {
						colors.add(color);
					}
				}
				if (exist(potx + 1, poty + 1)) {
					int color = ballArray[potx + 1][poty + 1].mValue;
					if (Utilities.isBase(color)
							&& !colors.contains(color)) {
						colors.add(color);
					}
				}
			}

			/*****************
			 * compare among the each other of each colors
			 * **********************/

			for (int k = 0; k < colors.size(); k++) {
				int compareColor = colors.get(k);
				mulSelectBalls.clear();
				mulSelect(potx, poty, compareColor, isEven);
				// For example, a red group of three and a single blue neighbour: only red reaches
				// the threshold, so the three red balls and the mul ball explode.
				if (mulSelectBalls.size() >= 2) {
					for (int i = 0; i < mulSelectBalls.size(); i++) {
						mulSelectBalls.get(i).hasSelected = true;
						select_count++; // PLUS on the number of animated
										// balls
						gameState.exploding_count++;
					}
					mulDismiss = true;
				}
			}
			if (mulDismiss) {
				selectBall(potx, poty);
				int order = 0;
				// Explodes the selected balls from the lowest occupied row upward, so pops ripple
				// from the bottom.
				for (int j = getPanelBottomY(); j >= 0; j--) {
					for (int i = 0; i < MAX_COLUMNS; i++) {
						if (exist(i, j)) {
							if (ballArray[i][j].hasSelected) {
								order++;
								removeBubbleAnim(i, j, order,order);
							}
						}
					}
				}
				gameState.total_explode_count +=  select_count;
				updateScore(select_count);
				select_count = 0;
			}
		} else {
			// The mul ball is removed here, because the down effect consumes it instead of fixing
			// a colour.
			if (Utilities.isDown(ball.mValue)) { // 加速
				ballArray[potx][poty].remove();
				ballArray[potx][poty] = null;

				addDownAnimOnFix(ball.posx, ball.posy, false);
			} else {
				if (Utilities.isSplit(ball.mValue)) { // 分裂
					splitImpl(ball.posx, ball.posy, ball.isEven);
				} else if (Utilities.isDye(ball.mValue)) { // 染色
					dyeImpl(ball.posx, ball.posy, ball.isEven);
				}
			}

		}
		removeLeftBalls();

	}

	/**
	 * Recursive flood fill over one value. isSameColor rejects balls already in mulSelectBalls, so
	 * each ball is added once and the recursion ends. flag tracks row parity and flips on each
	 * change of row. The mul ball itself is never added unless its value equals color.
	 */
	private void mulSelect(int x, int y, int color, boolean flag) {
		if (isSameColor(x - 1, y, color)) {
			mulSelectBalls.add(ballArray[x - 1][y]);
			mulSelect(x - 1, y, color, flag);
		}
		if (isSameColor(x + 1, y, color)) {
			mulSelectBalls.add(ballArray[x + 1][y]);
			mulSelect(x + 1, y, color, flag);
		}
		if (isSameColor(x, y + 1, color)) {
			mulSelectBalls.add(ballArray[x][y + 1]);
			mulSelect(x, y + 1, color, !flag);
		}
		if (isSameColor(x, y - 1, color)) {
			mulSelectBalls.add(ballArray[x][y - 1]);
			mulSelect(x, y - 1, color, flag ? false : true);
		}

		if (flag) {
			if (isSameColor(x - 1, y + 1, color)) {
				mulSelectBalls.add(ballArray[x - 1][y + 1]);
				mulSelect(x - 1, y + 1, color, flag ? false : true);
			}
			if (isSameColor(x - 1, y - 1, color)) {
				mulSelectBalls.add(ballArray[x - 1][y - 1]);
				mulSelect(x - 1, y - 1, color, flag ? false : true);
			}
		} else {
			if (isSameColor(x + 1, y + 1, color)) {
				mulSelectBalls.add(ballArray[x + 1][y + 1]);
				mulSelect(x + 1, y + 1, color, flag ? false : true);
			}
			if (isSameColor(x + 1, y - 1, color)) {
				mulSelectBalls.add(ballArray[x + 1][y - 1]);
				mulSelect(x + 1, y - 1, color, flag ? false : true);
			}
		}
	}

	private boolean isSameColor(int x, int y, int color) {
		return exist(x, y) && ballArray[x][y].mValue == color
				&& !mulSelectBalls.contains(ballArray[x][y]);
	}

	/**
	 * Checks left, right, below, above, then the two diagonals for the row's parity. Returns the
	 * first removable value found, or INVALID_COLOR (-1) if there is none.
	 */
	private int getVAroundFirstBubble(int x, int y) {
		boolean isEven = y % 2 == 0 ? true : false;
		if (isBubVCanRemove(x - 1, y)) {
			return ballArray[x - 1][y].mValue;
		} else if (isBubVCanRemove(x + 1, y)) {
			return ballArray[x + 1][y].mValue;
		} else if (isBubVCanRemove(x, y + 1)) {
			return ballArray[x][y + 1].mValue;
		} else if (isBubVCanRemove(x, y - 1)) {
			return ballArray[x][y - 1].mValue;
		} else {
			if (isEven) {
				if (isBubVCanRemove(x - 1, y + 1)) {
					return ballArray[x - 1][y + 1].mValue;
				} else if (isBubVCanRemove(x - 1, y - 1)) {
					return ballArray[x - 1][y - 1].mValue;
				}
			} else {
				if (isBubVCanRemove(x + 1, y + 1)) {
					return ballArray[x + 1][y + 1].mValue;
				} else if (isBubVCanRemove(x + 1, y - 1)) {
					return ballArray[x + 1][y - 1].mValue;
				}
			}
		}
		return  INVALID_COLOR;
	}

	private final int INVALID_COLOR = -1;

	/**
	 * Same search order, accepting any existing ball. The boss spawners use it to decide whether
	 * an empty cell touches the grid.
	 */
	private int getAroundFirstExistBubble(int x, int y) {
		boolean isEven = y % 2 == 0 ? true : false;
		if (exist(x - 1, y)) {
			return ballArray[x - 1][y].mValue;
		} else if (exist(x + 1, y)) {
			return ballArray[x + 1][y].mValue;
		} else if (exist(x, y + 1)) {
			return ballArray[x][y + 1].mValue;
		} else if (exist(x, y - 1)) {
			return ballArray[x][y - 1].mValue;
		} else {
			if (isEven) {
				if (exist(x - 1, y + 1)) {
					return ballArray[x - 1][y + 1].mValue;
				} else if (exist(x - 1, y - 1)) {
					return ballArray[x - 1][y - 1].mValue;
				}
			} else {
				if (exist(x + 1, y + 1)) {
					return ballArray[x + 1][y + 1].mValue;
				} else if (exist(x + 1, y - 1)) {
					return ballArray[x + 1][y - 1].mValue;
				}
			}
		}
		return  INVALID_COLOR;
	}

	/**
	 * Only values 1 to 16 and 35 qualify. A cell whose ball is dropping does not count.
	 */
	private boolean isBubVCanRemove(int x, int y) {
		if (exist(x, y)) {
			int color = ballArray[x][y].mValue;
			if ((color >= 1 && color <= 16) || color == 35) {
				return true;
			}
		}
		return false;
	}

	public float getPanelTop(boolean isHalf) {
		return ballsPanel.getMyY(isHalf) + ballsPanel.PANEL_TOP;
	}

	public float getPanelBottom(boolean isHalf) {
		// This is the stage y of the bottom edge of the lowest occupied row. With PANEL_TOP 675,
		// lowest row 7, slotHeight 45 and panel y 360: 675 - 360 + 360 = 675. On an empty board it
		// returns the panel top, as no row hangs below it.
		for (int j = MAX_ROWS - 1; j >= 0; j--) {  //MAX_ROWS = ROWS + 7;
			for (int i = 0; i < COLUMNS; i++) {
				if (exist(i, j)) {   //列 行
					return (ballsPanel.PANEL_TOP- ((j + 1) * slotHeight) + ballsPanel.getMyY(isHalf));  //设板顶部高度-[行数+1]*泡泡高度 + 已增加移动距离
				}
			}
		}
		return getPanelTop(isHalf);
	}

	/**
	 * Row index of the lowest occupied row. It is 0 on an empty board, the same as when only row 0
	 * is occupied.
	 */
	public int getPanelBottomY() {
		for (int j = MAX_ROWS - 1; j >= 0; j--) {
			for (int i = 0; i < COLUMNS; i++) {
				if (exist(i, j)) {
					return ballArray[i][j].posy;
				}
			}
		}
		return 0;
	}
	/**
	 * Returns null on an empty board. showLinkAnim then falls back to its default position.
	 */
	public Ball getPanelBottomBall() {
		for (int j = MAX_ROWS - 1; j >= 0; j--) {
			for (int i = 0; i < COLUMNS; i++) {
				if (exist(i, j)) {
					return ballArray[i][j];
				}
			}
		}
		return null;
	}

	/**
	 * *****************************************************
	 * BOSS被打败，出金币
	 * ******************************************************
	 */
	public void bossLarGoldImpl() {
		int bossX = boss.getBossBall().posx;
		gameState.isFinished = true;
		int goldNum = boss.currentBossOutput * 3;
		final int col_start,col_end;
		if(bossX -2 >= 0){
			col_start = bossX -2;
		}else {
			col_start = 0;
		}
		
		if(bossX + 2 < 9){
			col_end = bossX + 2;
		}else {
			col_end = 8;
		}
		
		boss.getBossBall().addAction(new SequenceAction(new ParallelAction(Actions.scaleBy(0.6f, 0.6f, 0.5f),
						Actions.alpha(0.2f, 1.5f)), Actions.removeActor()));
		genBossLarBlockBub(new int[] { 34 }, goldNum, goldNum, col_start, col_end,0);
		
	}

	/**
	 * Scores a bomb blast. For example, 2 balls give 300, 3 give 400, and 4 give 4 * 100 * 1 + 700
	 * = 1100. Zero balls add nothing and leave last_score unchanged.
	 */
	private void updateBombScore(int count) {
		if (count > 0 && count <= 3) {
			last_score = (count) * 100 + 100;
			gameState.current_score += last_score;
		} else if (count > 3) {
			last_score = (select_count) * 100 * (select_count - 3) + 700 ;
			gameState.current_score += last_score;
		}
	}

	/**
	 * select_count starts at 1 to count the fixed ball. A special neighbour other than its own
	 * colour's split ball fires instead. Otherwise the same colour is flooded: fewer than 3
	 * connected balls clears the marks, and 3 or more explode.
	 */
	private void dismiss(int x, int y, boolean isEven, boolean isHalf) {
		select_count = 1;
		gameState.total_explode_count = 0;
		int realcolor = ballArray[x][y].mValue;
		// 周围有特殊球（加速球，分裂球，染色球）时先处理
		Ball ball = getAroundFirstSpecialBubble(x, y, isEven);
		// A split ball of the same colour (value + 8) is not treated as special, because compare
		// lets the flood absorb it.
		if (ball != null && realcolor + 8 != ball.mValue) {   //攻击有特殊符咒
			if (Utilities.isDown(ball.mValue)) {
				shakeAround(x, y);
				ballArray[x][y].remove();
				ballArray[x][y] = null;
				addDownAnimOnFix(ball.posx, ball.posy, isHalf);
				select_count = 0;
			} else {
				// 分裂球范围
				if (Utilities.isSplit(ball.mValue)) {
					splitImpl(ball.posx, ball.posy, ball.isEven);
				} // 染色球范围
				else if (Utilities.isDye(ball.mValue)) {
					dyeImpl(ball.posx, ball.posy, ball.isEven);
				} 
			}
			removeLeftBalls();
		} else {
			shakeAround(x, y);
			// 实现四周选择功能 (x,y,realcolor,isEven)
			selectAround(x, y, realcolor, isEven);
			// panel 高度 用于变量最高行
			int row_end = getPanelBottomY();
			// Called before the size check. updateScore itself ignores counts below 3.
			updateScore(select_count);
			if (select_count < 3) {
				// The marks are cleared so the next flood's compare does not skip these balls as
				// already selected.
				for (int i = 0; i < COLUMNS; i++) {
					for (int j = 0; j <= row_end; j++) {
						if (ballArray[i][j] != null && ballArray[i][j].hasSelected) {
							ballArray[i][j].hasSelected = false;
						}
					}
				}
			} else {
				int order = 0;  //根据点爆的个数于顺序有关
				for (int j = row_end; j >= 0; j--) {  
					for (int i = 0; i < COLUMNS; i++) {
						if (ballArray[i][j] != null && ballArray[i][j].hasSelected) {                  
							order++;                 
							// The flood set hasSelected directly instead of calling selectBall, so
							// exploding_count is raised here to pair with removeBubbleAnim's
							// decrement.
							gameState.exploding_count++;
							removeBubbleAnim(i, j, order,order);
						}						
					}
				}
				gameState.total_explode_count +=  select_count;
			}			
			select_count = 0;
			removeLeftBalls();
		}

	}

	/**
	 * Same neighbour order as getVAroundFirstBubble. The first split, dye or down ball found wins.
	 */
	private Ball getAroundFirstSpecialBubble(int x, int y, boolean isEven) {
		if (isSpecicalBubble(x - 1, y)) {
			return ballArray[x - 1][y];
		} else if (isSpecicalBubble(x + 1, y)) {
			return ballArray[x + 1][y];
		} else if (isSpecicalBubble(x, y + 1)) {
			return ballArray[x][y + 1];
		} else if (isSpecicalBubble(x, y - 1)) {
			return ballArray[x][y - 1];
		} else {
			if (isEven) {
				if (isSpecicalBubble(x - 1, y + 1)) {
					return ballArray[x - 1][y + 1];
				} else if (isSpecicalBubble(x - 1, y - 1)) {
					return ballArray[x - 1][y - 1];
				}
			} else {
				if (isSpecicalBubble(x + 1, y + 1)) {
					return ballArray[x + 1][y + 1];
				} else if (isSpecicalBubble(x + 1, y - 1)) {
					return ballArray[x + 1][y - 1];
				}
			}
		}
		return null;
	}

	// 附近六个是否存在分裂球或染色球炸点 (41是加速球)
	private boolean isSpecicalBubble(int x, int y) {
		if (exist(x, y)) {
			int color = ballArray[x][y].mValue;
			if (Utilities.isSplit(color) || Utilities.isDye(color) || Utilities.isDown(color)) { // SPLIT &&
																// COLOR
				return true;
			}
		}
		return false;
	}

	// 常规点爆中的一炮干几个的具体分数算法
	private void updateScore(int count) {
		if (count >= 3) {
			if (count == 3) {
				last_score = gameState.singleScore * 6;
				gameState.current_score += last_score;
			} else {
				last_score = gameState.singleScore * select_count * (select_count - 3) + 700 ;
				gameState.current_score += last_score;
			}
		}
	}

	/**
	 * *****************************************************
	 * from 17 to 24
	 * dye_ball impl.
	 * ******************************************************
	 */

	private void dyeImpl(int x, int y, boolean isEven) {
		Utilities.playSound(Assets.sound_bubSpeDye);
		/********* fix ***********/
		int realcolor = ballArray[x][y].mValue - 16;
		ArrayList<Ball> existArrayList = getAroundExistSix(x, y);  // 当前已存在的球表
		/********* dye ***********/
		Ball dyeBall = ballArray[x][y];
		dyeBall.changeColor(realcolor);
		for (int i = 0; i < existArrayList.size(); i++) {
			Ball ball = existArrayList.get(i);
			if(isDyeBall(ball.mValue)){				
				ball.changeColor(realcolor);
			}
			ball.toFront();
			float xoffset = (dyeBall.getCenterX() - ball.getCenterX())/2;
			float yoffset = (dyeBall.getCenterY() - ball.getCenterY())/2;
			existArrayList.get(i).addAction(new SequenceAction(
					Actions.moveBy(-xoffset, -yoffset, 0.1f),
					Actions.moveBy(xoffset,yoffset,0.1f))); 
		}
	}
	/**
	 * Only balls outside these special kinds are recoloured by a dye ball.
	 */
	private boolean isDyeBall(int mValue) {
		if (Utilities.isGold(mValue) || Utilities.isBlack(mValue)
				|| Utilities.isBoss(mValue) || Utilities.isKey(mValue)
				|| Utilities.isDoor(mValue) || Utilities.isDown(mValue)
				|| Utilities.isEmpty(mValue)|| Utilities.isEnegy(mValue)
				|| Utilities.isBird(mValue)) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * *****************************************************
	 * from 9 to 16
	 * split_ball impl.
	 * ******************************************************
	 */
	// x,y:  col,row  ball 原本所在位置
	private void splitImpl(int x, int y, boolean isEven) {
		Utilities.playSound(Assets.sound_bubSpeSplit);
		/********* fix ***********/
		int realcolor = ballArray[x][y].mValue - 8;  //辨别属于哪里颜色
		ArrayList<Ball> existArrayList = getAroundExistSix(x, y);  // 当前已存在的球表
		/********* split ***********/
		// add the none-exist pots
		ArrayList<Ball> noExistArrayList = getAroundNoExistSix(x, y, realcolor, isEven);
		Ball splitBall = ballArray[x][y];
		splitBall.changeColor(realcolor);
		splitBall.setZIndex(2);

		for (int i = 0; i < existArrayList.size(); i++) {
			Ball ball = existArrayList.get(i);
			ball.setZIndex(1);
			float xoffset = splitBall.getCenterX() - ball.getCenterX();
			float yoffset = splitBall.getCenterY() - ball.getCenterY();
			existArrayList.get(i).addAction(Actions.sequence(
					Actions.moveBy(xoffset, yoffset, 0.2f),            //正负之差移完动画
					Actions.moveBy(-xoffset, -yoffset, 0.2f)));
		}

		for (int i = 0; i < noExistArrayList.size(); i++) {
			Ball ball = noExistArrayList.get(i);
			ball.setZIndex(1);
			ballsPanel.addActor(ball);   //添加新球到面板
			float xoffset = splitBall.getCenterX() - ball.getCenterX();
			float yoffset = splitBall.getCenterY() - ball.getCenterY();
			noExistArrayList.get(i).addAction(Actions.sequence(
					Actions.moveBy(xoffset, yoffset, 0.2f), 
					Actions.show(),                           //显示新球
					Actions.moveBy(-xoffset, -yoffset, 0.2f)));
		}
	}

	/**
	 * Returns up to six existing, non-dropping neighbours, using the diagonals for the row's
	 * parity taken from y % 2.
	 */
	private ArrayList<Ball> getAroundExistSix(int x, int y) {
		ArrayList<Ball> arrayList = new ArrayList<Ball>();
		if (exist(x - 1, y)) {
			arrayList.add(ballArray[x - 1][y]);
		}
		if (exist(x + 1, y)) {
			arrayList.add(ballArray[x + 1][y]);
		}
		if (exist(x, y + 1)) {
			arrayList.add(ballArray[x][y + 1]);
		}
		if (exist(x, y - 1)) {
			arrayList.add(ballArray[x][y - 1]);
		}
		if (y % 2 == 0) {
			if (exist(x - 1, y + 1)) {
				arrayList.add(ballArray[x - 1][y + 1]);
			}
			if (exist(x - 1, y - 1)) {
				arrayList.add(ballArray[x - 1][y - 1]);
			}
		} else {
			if (exist(x + 1, y + 1)) {
				arrayList.add(ballArray[x + 1][y + 1]);
			}
			if (exist(x + 1, y - 1)) {
				arrayList.add(ballArray[x + 1][y - 1]);
			}
		}
		return arrayList;
	}

	// 根据父母的奇偶决定新球的奇偶
	private ArrayList<Ball> getAroundNoExistSix(int x, int y, int realcolor,
			boolean flag) {
		ArrayList<Ball> arrayList = new ArrayList<Ball>();
		if (nullInThePanel(x - 1, y)) {
			ballArray[x - 1][y] = new Ball(realcolor, flag);
			ballArray[x - 1][y].setPos(x - 1, y);
			ballArray[x - 1][y].setPanelPosition(x - 1, y);
			ballArray[x - 1][y].setVisible(false);
			arrayList.add(ballArray[x - 1][y]);
		}
		if (nullInThePanel(x + 1, y)) {
			ballArray[x + 1][y] = new Ball(realcolor, flag);
			ballArray[x + 1][y].setPos(x + 1, y);
			ballArray[x + 1][y].setPanelPosition(x + 1, y);
			ballArray[x + 1][y].setVisible(false);
			arrayList.add(ballArray[x + 1][y]);
		}
		if (nullInThePanel(x, y + 1)) {
			ballArray[x][y + 1] = new Ball(realcolor, flag ? false : true);
			ballArray[x][y + 1].setPos(x, y + 1);
			ballArray[x][y + 1].setPanelPosition(x, y + 1);
			ballArray[x][y + 1].setVisible(false);
			arrayList.add(ballArray[x][y + 1]);
		}
		if (nullInThePanel(x, y - 1)) {
			ballArray[x][y - 1] = new Ball(realcolor, flag ? false : true);
			ballArray[x][y - 1].setPos(x, y - 1);
			ballArray[x][y - 1].setPanelPosition(x, y - 1);
			ballArray[x][y - 1].setVisible(false);
			arrayList.add(ballArray[x][y - 1]);
		}
		if (flag) {
			if (nullInThePanel(x - 1, y + 1)) {
				ballArray[x - 1][y + 1] = new Ball(realcolor, flag ? false : true);
				ballArray[x - 1][y + 1].setPos(x - 1, y + 1);
				ballArray[x - 1][y + 1].setPanelPosition(x - 1, y + 1);
				ballArray[x - 1][y + 1].setVisible(false);
				arrayList.add(ballArray[x - 1][y + 1]);
			}
			if (nullInThePanel(x - 1, y - 1)) {
				ballArray[x - 1][y - 1] = new Ball(realcolor, flag ? false : true);
				ballArray[x - 1][y - 1].setPos(x - 1, y - 1);
				ballArray[x - 1][y - 1].setPanelPosition(x - 1, y - 1);
				ballArray[x - 1][y - 1].setVisible(false);
				arrayList.add(ballArray[x - 1][y - 1]);
			}
		} else {
			if (nullInThePanel(x + 1, y + 1)) {
				ballArray[x + 1][y + 1] = new Ball(realcolor, flag ? false : true);
				ballArray[x + 1][y + 1].setPos(x + 1, y + 1);
				ballArray[x + 1][y + 1].setPanelPosition(x + 1, y + 1);
				ballArray[x + 1][y + 1].setVisible(false);
				arrayList.add(ballArray[x + 1][y + 1]);
			}
			if (nullInThePanel(x + 1, y - 1)) {
				ballArray[x + 1][y - 1] = new Ball(realcolor, flag ? false : true);
			
				ballArray[x + 1][y - 1].setPos(x + 1, y - 1);
				ballArray[x + 1][y - 1].setPanelPosition(x + 1, y - 1);
				ballArray[x + 1][y - 1].setVisible(false);
				arrayList.add(ballArray[x + 1][y - 1]);
			}
		}
		return arrayList;
	}
	
	/**
	 * Does nothing while frozen. Otherwise the centre ball and two rings of neighbours hop up 15 *
	 * RATE and back over 0.4 s. It reuses currentSelectBalls, so it must not run while bombAround
	 * still needs that list.
	 */
	public void shakeAround(int x,int y){
		//说明是冰的爆球则不显示波效果
		if(gameState.isIceFlag){
			return;
		}
		ArrayList<Ball> aroundBalls = getAroundExistSix(x, y);
		currentSelectBalls.clear();
		currentSelectBalls.addAll(aroundBalls);
		for(int i = 0;i < aroundBalls.size();i++){
			ArrayList<Ball> temp = getAroundExistSix(aroundBalls.get(i).posx, aroundBalls.get(i).posy);
			for(int j = 0;j < temp.size();j++){
				if(!currentSelectBalls.contains(temp.get(j))){
					currentSelectBalls.add(temp.get(j));
				}
			}
		}
		if(!currentSelectBalls.contains(ballArray[x][y])){
			currentSelectBalls.add(ballArray[x][y]);
		}
		for(int i = 0;i < currentSelectBalls.size();i++){
			currentSelectBalls.get(i).addAction(new SequenceAction(Actions.moveBy(0, 15 * Settings.RATE, 0.2f),
					Actions.moveBy(0, -15 * Settings.RATE, 0.2f)));
		}
	
	}
	
	/**
	 * ****************************************
	 * check several key states after every collison / action
	 *  ****************************************
	 */
	
	//目前是按位置遍历
	private void removeLeftBalls() {
		getConnectBalls();
		int order = 0;
		for (int j = getPanelBottomY(); j >= 0; j--) {
			for (int i = 0; i < COLUMNS; i++) {
				if (exist(i, j) && !connectBalls.contains(ballArray[i][j])) {
					if (Utilities.isBird(ballArray[i][j].mValue)) {
						addBirdAnim(i, j);
					} else {
						order++; //add the order for the animation
						selectBall(i, j);
						removeBubbleAnim(i, j, order,order);
					}
				}
			}
		}
		// Adds singleScore * n * (n + 1) + 100. For example, 2 drops give 100 * 2 * 3 + 100 = 700,
		// and a shot with no drops still adds 100.
		updateScoreBelow(select_count);
		gameState.total_explode_count +=  select_count;
		showLinkAnim();
		updateGameProgress();
		checkBirdLevelOver(); // check whether the game should be stoped
	}

	/**
	 * Breadth-first search from the row-0 balls. The list grows while the loop runs, so newly
	 * added balls have their neighbours visited too.
	 */
	public void getConnectBalls() {
		connectBalls.clear();
		for (int i = 0; i < COLUMNS; i++) {
			if (exist(i, 0)) {
				connectBalls.add(ballArray[i][0]);
			}
		}

		for (int i = 0; i < connectBalls.size(); i++) {
			ArrayList<Ball> aroundSix = getAroundExistSix(connectBalls.get(i).posx, connectBalls.get(i).posy);
			for (int j = 0; j < aroundSix.size(); j++) {
				if (!connectBalls.contains(aroundSix.get(j))) {
					connectBalls.add(aroundSix.get(j));
				}
			}
		}
	}

	private void updateScoreBelow(int count) {
		last_score = gameState.singleScore * select_count * (select_count + 1) + 100;
		gameState.current_score += last_score;
	}

	/**
	 * Shows a praise word when goodTips picks one. It sits near the lowest ball when that ball is
	 * below 600 * RATE, on the side matching the ball's x, and otherwise at a random height.
	 */
	private void showLinkAnim() {
		int index = goodTips();
		if (index >= 0) {			
			Image linkImage = new Image(Assets.pop_word[index]);
			linkImage.setOrigin(linkImage.getWidth()/2, linkImage.getHeight()/2);
			Ball ball = getPanelBottomBall();
			float y = MathUtils.random(420 * Settings.RATE, 570 * Settings.RATE);
			float x = 150 * Settings.RATE;
			if(ball != null){
				if(ball.getY() + ballsPanel.getY() < 600 * Settings.RATE){
					y = ball.getY() + ballsPanel.getY();
				}
				if(ball.getX() < 150 * Settings.RATE){
					x = MathUtils.random(90 * Settings.RATE,150 * Settings.RATE);
					
				}else{
					x = MathUtils.random(150 * Settings.RATE,270 * Settings.RATE);
				}
			}
			linkImage.setPosition(x,y);
			linkImage.setVisible(false);
			linkImage.setScale(0.2f);
			SequenceAction sequenceAction = new SequenceAction(Actions.visible(true),						
					Actions.scaleTo(2.5f, 2.5f, 0.4f),
					Actions.scaleTo(1.3f, 1.3f, 0.3f),
					Actions.fadeOut(1.5f),					
					Actions.removeActor());
			SequenceAction shakeAction = new SequenceAction();
			for(int i = 0;i < 11;i++){
				shakeAction.addAction(Actions.moveBy(MathUtils.random(-4, 4), 2.0f, 0.2f));
			}
			linkImage.addAction(new ParallelAction(sequenceAction, shakeAction));
			ballEmitter.addActor(linkImage);
		}
	}

	/**
	 * Maps the shot's explosion total to a word index: 4 to 6 gives 0, 7 to 9 gives 1, 10 to 13
	 * gives 2, and 14 or more gives 3. Below 4 gives -1, meaning no word.
	 */
	private int goodTips() {
		int t = gameState.total_explode_count;
		if (t>= 4 && t <= 6) {

			return 0;
		} else if (t >= 7 && t <= 9) {

			return 1;
		} else if (t >= 10 && t <= 13) {

			return 2;
		} else if (t >= 14) {

			return 3;
		}
		return -1;
	}
	
	
	/**
	 * Progress is the percentage of the starting balls that are gone. For example, totalNum 80
	 * with 20 left gives 100 * 60 / 80 = 75. When spawned balls push the count to totalNum or
	 * above, including a totalNum of 0, progress is 0 and there is no division.
	 */
	public void updateGameProgress() {
		int currentNum = 0;
		for (int i = 0; i < MAX_COLUMNS; i++) {
			for (int j = 0; j < MAX_ROWS; j++) {
				if (ballArray[i][j] != null) {
					currentNum++;
				}
			}
		}
		if (currentNum >= gameState.totalNum) {
			gameState.progress = 0;
		} else {
			gameState.progress = (int) (100.0f * (gameState.totalNum - currentNum) / gameState.totalNum);
		}
	}

	public void checkBirdLevelOver() {
		// On a bird level, running out of balls before finishing ends the game through
		// gameOver(1).
		if (gameState.level_type == Settings.BIRD_LEVEL && ! gameState.isFinished && gameState.left_balls == 0) {
			gameState.gameOver(1);
		}
	}
	
	/**
	 * Explodes every ball bottom-up. The first one pops immediately, each later one 0.03 s after
	 * the one before, and gold is collected instead. After scoring, the success window opens 2 s
	 * later.
	 */
	private void removeAllBalls(){
		Assets.sound_nearFailLine.stop();
		select_count = 0;
		int order = 0;
		for (int j = getPanelBottomY(); j >= 0; j--) {
			for (int i = 0; i < COLUMNS; i++) {
				if (exist(i, j)) {
					selectBall(i, j);
					if(Utilities.isGold(ballArray[i][j].mValue)){
						addGoldAnim(i, j);
						gameState.exploding_count--;
					}else{
						removeBubbleAnim(i, j, order,order+1);
					}
					order++;
				}
			}
		}
		updateScoreBelow(select_count);
		
		stage.addAction(new SequenceAction(Actions.delay(2f),new Action() {
			@Override
			public boolean act(float delta) {
				// 胜利了
				stage.addActor(PopWindow.showSuccessWindow(gameState));
				return true;
			}
		}));
		
	}

	/**
	 * Unlike exist, this treats a cell holding a dropping ball as occupied, so new balls are never
	 * placed over one that is still popping.
	 */
	private boolean nullInThePanel(int x, int y) {
		return (x >= 0 && x < COLUMNS && y >= 0 && y < MAX_ROWS) && ballArray[x][y] == null;
	}
	
	/**
	 * Recursive flood that counts one for each new ball it reaches and marks both ends of each
	 * link. compare refuses selected balls, so each ball is reached at most once. flag flips
	 * whenever the row changes, keeping the diagonals correct.
	 */
	private void selectAround(int x, int y, int realcolor, boolean flag) {
		if (compare(x, y, x - 1, y, realcolor)) {
			select_count++;
			ballArray[x][y].hasSelected = true;
			ballArray[x - 1][y].hasSelected = true;
			selectAround(x - 1, y, realcolor, flag);
		}
		if (compare(x, y, x + 1, y, realcolor)) {
			select_count++;
			ballArray[x][y].hasSelected = true;
			ballArray[x + 1][y].hasSelected = true;
			selectAround(x + 1, y, realcolor, flag);  //此处不断递归，直至再也没有下线
		}
		if (compare(x, y, x, y + 1, realcolor)) {
			select_count++;
			ballArray[x][y].hasSelected = true;
			ballArray[x][y + 1].hasSelected = true;
			selectAround(x, y + 1, realcolor, flag ? false : true);  //换行时奇偶取反
		}
		if (compare(x, y, x, y - 1, realcolor)) {
			select_count++;
			ballArray[x][y].hasSelected = true;
			ballArray[x][y - 1].hasSelected = true;
			selectAround(x, y - 1, realcolor, flag ? false : true);
		}
		
		if (flag) {
			if (compare(x, y, x - 1, y + 1, realcolor)) {
				select_count++;
				ballArray[x][y].hasSelected = true;
				ballArray[x - 1][y + 1].hasSelected = true;
				selectAround(x - 1, y + 1, realcolor, flag ? false : true);
			}
			if (compare(x, y, x - 1, y - 1, realcolor)) {
				select_count++;
				ballArray[x][y].hasSelected = true;
				ballArray[x - 1][y - 1].hasSelected = true;
				selectAround(x - 1, y - 1, realcolor, flag ? false : true);
			}
		} else {
			if (compare(x, y, x + 1, y + 1, realcolor)) {
				select_count++;
				ballArray[x][y].hasSelected = true;
				ballArray[x + 1][y + 1].hasSelected = true;
				selectAround(x + 1, y + 1, realcolor, flag ? false : true);
			}
			if (compare(x, y, x + 1, y - 1, realcolor)) {
				select_count++;
				ballArray[x][y].hasSelected = true;
				ballArray[x + 1][y - 1].hasSelected = true;
				selectAround(x + 1, y - 1, realcolor, flag ? false : true);
			}
		}
		
	}

	/**
	 * A neighbour matches when it is unselected, not black, and is a mul ball, a split ball of
	 * realcolor (realcolor + 8), or holds the same value.
	 */
	private boolean compare(int x1, int y1, int x2, int y2, int realcolor) {
		// Check whether this bubble has been selected.
		// once the bubble has been checked, it is by no chance to be selected
		// twice
		return  exist(x1, y1)&&exist(x2, y2)&& !ballArray[x2][y2].hasSelected
				&& !Utilities.isBlack(ballArray[x2][y2].mValue) && (Utilities.isMul(ballArray[x2][y2].mValue)
						|| (Utilities.isSplit(ballArray[x2][y2].mValue) && ((ballArray[x2][y2].mValue - realcolor) == 8 ))
           				|| ballArray[x2][y2].mValue == realcolor);
	}
	
	/**
	 * Fewer than 4 balls spawn in columns bossX ± 1, and 4 or more in bossX ± 2, clamped to 0..8.
	 * Exactly larNum balls are placed unless the eligible cells run out first.
	 */
	public void bossLarImpl() {
		Utilities.playSound(Assets.sound_bossLarSkill);
		int bossX = boss.getBossBall().posx;
		final int col_start,col_end;
		int[] bossLarSkill = boss.getBossLarSkill();
		int larNum = boss.getBossLarNum();
		if (larNum<4) {
			if(bossX -1 >= 0){
				col_start = bossX -1;
			}else {
				col_start = 0;
			}
			
			if(bossX + 1 < 9){
				col_end = bossX + 1;
			}else {
				col_end = 8;
			}
		}else {
			if(bossX -2 >= 0){
				col_start = bossX -2;
			}else {
				col_start = 0;
			}
			
			if(bossX + 2 < 9){
				col_end = bossX + 2;
			}else {
				col_end = 8;
			}
		}
		
		genBossLarBlockBub(bossLarSkill, larNum, larNum, col_start, col_end,0);
	}

	/**
	 * Pulses the boss ball, then spawns 4 or 5 balls drawn from currentBossClackSkill in columns
	 * bossX ± 1, clamped to 0..8.
	 */
	public void bossClackImpl() {
		Utilities.playSound(Assets.sound_bubComClack);
		int bossX = boss.getBossBall().posx;
		final int col_start,col_end;
		
		if(bossX -1 >= 0){
			col_start = bossX -1;
		}else {
			col_start = 0;
		}
		
		if(bossX + 1 < 9){
			col_end = bossX + 1;
		}else {
			col_end = 8;
		}
		
		boss.getBossBall().addAction(new SequenceAction(new ParallelAction(Actions.scaleBy(0.6f, 0.6f, 0.5f),
				Actions.alpha(0.2f, 0.5f)), new ParallelAction(Actions.scaleBy(-0.6f, -0.6f), Actions.alpha(1f))));
		
		genBossLarBlockBub(boss.currentBossClackSkill, 4, 5, col_start, col_end, 0);
	}
	
	/**
	 * Picks between 1 and currentBossSepNums balls. Each entry is read from the sep skill at the
	 * index getBossSepRate returns, and the balls are spread over all nine columns from row 1
	 * down.
	 */
	public void bossSepImpl(){
		int[] table = null;
		Utilities.playSound(Assets.sound_bossLarSkill);
		int bossSepNum = MathUtils.random(1, boss.currentBossSepNums);
		table = new int[bossSepNum];
		for(int i = 0;i < bossSepNum;i++){
			table[i] = boss.currentBossSepSkill[boss.getBossSepRate()];
		}
		genBossSepBub(table, bossSepNum, bossSepNum, 0, 8, 1);
		
	}
	
	/**
	 * Scans from the lowest occupied row up to row_start. Each eligible empty cell, one touching a
	 * ball or in row 0, gets a ball with odds of 1 in 4, since MathUtils.random(3) returns 0..3.
	 * Spawning stops after length balls by pushing both loop indices past their limits.
	 */
	public void genBossSepBub(final int[] table,int ran_start,int ran_end,int col_start,int col_end,int row_start){     	
		final int length = MathUtils.random(ran_start, ran_end);
		int num = 0;
		for(int j = getPanelBottomY();j >= row_start;j--){
			for(int i = col_start;i <= col_end;i++){
				if(ballArray[i][j] == null && (getAroundFirstExistBubble(i, j) != INVALID_COLOR || j == 0)){
					if(MathUtils.random(3) == 1){
						// Each spawned ball counts as in flight until its return move ends, which
						// blocks firing through isReadyForEmmit.
						gameState.flying_count++;
						ballArray[i][j] = new Ball(table[MathUtils.random(table.length - 1)], j % 2 == 0);
						final Ball tempBall = ballArray[i][j];
						tempBall.setPos(i, j);
						tempBall.setPanelPosition(i, j);
						tempBall.setVisible(false);
						tempBall.setFlying(true);
						final float distanceX = boss.getCenterX() - tempBall.getCenterX();
						final float distanceY = boss.getCenterY() - tempBall.getCenterY();
						// The ball jumps instantly to the boss's centre, appears, then travels
						// back to its cell over a randomly chosen entry of Settings.bossTime.
						ballArray[i][j].addAction(new SequenceAction(Actions.moveBy(distanceX, distanceY),
								new Action() {
									@Override
									public boolean act(float delta) {
										tempBall.setVisible(true);
										tempBall.toFront();
										return true;
									}
								},
								Actions.moveBy(-distanceX, -distanceY,
										Settings.bossTime[MathUtils.random(Settings.bossTime.length - 1)]),		
								new Action() {
									@Override
									public boolean act(float delta) {
										gameState.flying_count--;
										tempBall.setFlying(false);
										addSepAnim(tempBall.getCenterX(), tempBall.getCenterY(), false);
										return true;
									}
								}));
						ballsPanel.addActor(tempBall);
						num++;
						if(num == length){
							gameState.isRunFly = false;
							i = col_end + 1;
							j = row_start - 1;
						}
					}					
				}
			}
		}
		gameState.isRunFly = false;
	}
	
	
	/**
	 * Scans top-down from row_start to the lowest occupied row. Every eligible empty cell is
	 * filled with no random skip, until length balls are placed. New balls count for exist(), so
	 * each placement can make the next cells in the scan eligible.
	 */
	public void genBossLarBlockBub(final int[] table,int ran_start,int ran_end,int col_start,int col_end,int row_start){     	
		final int length = MathUtils.random(ran_start, ran_end);
		int num = 0;
		int row_end = getPanelBottomY();
		for(int j = row_start;j < row_end + 1;j++){
			for(int i = col_start;i <= col_end;i++){
				if(ballArray[i][j] == null && (getAroundFirstExistBubble(i, j) != INVALID_COLOR || j == 0)){
					gameState.flying_count++;
					ballArray[i][j] = new Ball(table[MathUtils.random(table.length - 1)], j % 2 == 0);
					final Ball tempBall = ballArray[i][j];
					tempBall.setPos(i, j);
					tempBall.setPanelPosition(i, j);
					tempBall.setVisible(false);
					tempBall.setFlying(true);
					final float distanceX = boss.getCenterX() - tempBall.getCenterX();
					final float distanceY = boss.getCenterY() - tempBall.getCenterY();
					ballArray[i][j].addAction(new SequenceAction(Actions.moveBy(distanceX, distanceY),
							new Action() {
								@Override
								public boolean act(float delta) {
									tempBall.setVisible(true);
									tempBall.toFront();
									addSepAnim(boss.getCenterX(), boss.getCenterY(),true);
									return true;
								}
							},
							Actions.moveBy(-distanceX, -distanceY,
									Settings.bossTime[MathUtils.random(Settings.bossTime.length - 1)]),		
							new Action() {
								@Override
								public boolean act(float delta) {
									gameState.flying_count--;
									tempBall.setFlying(false);
									addSepAnim(tempBall.getCenterX(), tempBall.getCenterY(), false);
									return true;
								}
							}));
					ballsPanel.addActor(tempBall);
					num++;
					if(num == length){
						gameState.isRunFly = false;
						i = col_end + 1;
						j = row_end + 1;
					}
				}
			}
		}
		gameState.isRunFly = false;
	}
	
	/**
	 * A short pop effect at the given point, parented to the panel so it moves with the grid.
	 */
	private void addSepAnim(float x,float y,boolean isLar){
		Image sepEffect = null;
		if(isLar){
			sepEffect = new Image(Assets.menu_bg);
		}else{
			sepEffect = new Image(Assets.menu_bg);
		}
		Utilities.setCenterOrigin(sepEffect);
		sepEffect.setPosition(x - sepEffect.getWidth() / 2,
				y - sepEffect.getHeight() / 2);
		sepEffect.setVisible(false);
		sepEffect.setScale(0.1f);
		sepEffect.addAction(new SequenceAction(Actions.visible(true),
								new SequenceAction(Actions.scaleTo(1.0f, 1.0f, 0.4f), 
								Actions.fadeOut(0.3f)), Actions.removeActor()));
		ballsPanel.addActor(sepEffect);
		
	}

	/**
	 * Touching down aims the launcher at the touch point.
	 */
	private void touchDownLogic(float x, float y) {
		ballEmitter.changeAngle(x, y);
	}

	/**
	 * Dragging shows the aiming points and keeps re-aiming.
	 */
	private void touchMoveLogic(float x, float y) {
		ballEmitter.setPointVisibility(true);
		ballEmitter.changeAngle(x, y);
	}

	/**
	 * Releasing hides the aiming points and fires.
	 */
	private void touchUpLogic(float x, float y) {
		ballEmitter.setPointVisibility(false);
		ballEmitter.emit();
	}

	/**
	 * A cell exists only when it is in bounds, non-null and not dropping. Balls that are popping
	 * are therefore invisible to every neighbour search and flood.
	 */
	private boolean exist(int x, int y) {
		return (x >= 0 && x < COLUMNS && y >= 0 && y < MAX_ROWS)&&
			   (ballArray[x][y] != null && !ballArray[x][y].isDroping);
	}

	// >>>>>>>>>>>>>>>>>>>>> Life Cycle <<<<<<<<<<<<<<<<<<<<
	@Override
	public void hide() {
		// Saves progress before tearing down the screen's resources.
		Utilities.saveDataToFile();
		dispose();
	}

	@Override
	public void pause() {
		Utilities.saveDataToFile();
		warn_line.reset();
		warn_line.setStop(true);
		Assets.sound_nearFailLine.stop(); // 随时停
		Utilities.stopMusic(Assets.music_bgmain);
		if(!gameState.isGamePause && !gameState.isFinished){
			stage.addActor(PopWindow.showPauseWindow(gameState));
		}
	}

	@Override
	public void resume() {
		Utilities.playBgMusic(Assets.music_bgmain);
	}

	@Override
	public void dispose() {
		stage.dispose();
		ballArray = null;
		gameScreen = null;
		ballEmitter.clear();
		ballEmitter.dispose();
		ballsPanel.clear();
		currentSelectBalls.clear();
		mulSelectBalls.clear();

		explodeAnimationsEffects.clear();
	}
	
	/**
	 * An inner class, so its methods can reach the screen's stage, warning line, panel and emitter
	 * directly.
	 */
	public class GameState{ 
		int singleScore;
		public int[] target_birds;
		public int[] current_birds;
		public int[] bird_type; // how many kinds of birds	
		public boolean isSwapBall = false;     //是否交换
		public boolean isUpFlag = false;
		public boolean isRunFly = false;   //是否在飞行中，一般boss飞球时触发
		boolean isWaveFlag = false;
		public boolean isIceFlag = false;
		public boolean isGamePause = false;
		private boolean GameStart = false;
		public boolean isFinished = false;
	    private boolean READY = false;
		private boolean NATURE_DROP = false;
		public boolean isBossShow = false;
		boolean isHigherScore = false;
		public boolean noBallLeft = false;
		
		/**
		 * The running explosion total for the current shot. goodTips reads it to pick a praise
		 * word.
		 */
		int total_explode_count = 0;
		/**
		 * Must return to 0 before another shot is allowed. selectBall raises it, and
		 * removeBubbleAnim or the collection paths lower it.
		 */
		public int exploding_count = 0;  //当前正在爆的数目
		/**
		 * The number of boss-spawned balls still flying to their cells. It also has to be 0 before
		 * firing.
		 */
		private int flying_count = 0;
		
		public int progress = 0;    //百分比
		public int current_score = 0;  //分数
		public int current_level = 1;
		public int best_score = 0;
		public int left_balls;
        public int totalNum;       //总数量
        private int goldRate = 1;
        public int level_type;  //1:bird 2:Bos Level 
        public boolean longPointer = false;
        
        /**
         * Drawn once per play in 0..4 and added to base colours in initBallpanel, so colours
         * rotate between attempts.
         */
        int randomOffset;
        
        public boolean isBossLevel(){
        	return level_type == Settings.BOSS_LEVEL ? true : false;
        }
        
		/**
		 * Destination points, indexed by the bird's position in bird_type. Only two entries exist,
		 * so at most two bird kinds can be tracked.
		 */
		final int[][] bird_position = {{20 ,675},{80 ,10}};
		
		public GameState(int level){
			current_level = level;
			best_score = Utilities.info.getScoreInLevel(level);
			randomOffset = MathUtils.random(0, 4);
			// The level's file gives its type (Settings.KEY_LEVEL, BIRD_LEVEL or BOSS_LEVEL), so
			// the screen builds the boss for a boss level.
			level_type = Utilities.getLevelData(level + 1).type;
		}

		/**
		 * Sets isFinished and stops the warning effects at once. The fail window opens 1 s later.
		 */
		public void gameOver(int type){
			gameState.isFinished = true;
			warn_line.reset();
			warn_line.setStop(true);
			Assets.sound_nearFailLine.stop(); //it's time to say good bye to sound:)
		 
			stage.addAction(Actions.delay(1.0f, new Action() {
				@Override
				public boolean act(float delta) {
					//failed!
					stage.addActor(PopWindow.showFailWindow(gameState));
					return true;
				}
			}));
		}
		
		/**
		 * Applies only when not already frozen. It stops the natural drop, clears the panel's
		 * running actions and fades in an overlay over 0.3 s. The 5 s timer runs on the emitter,
		 * then removes the overlay and resumes the drop.
		 */
		public void freeze() {
			if(!isIceFlag){
				isIceFlag = true;			
				NATURE_DROP = false;
				final Texture freezeTexture = Utilities.getBgTexture("ice_effect1.png");
				final Image freezeImage = new Image(freezeTexture);
				ballsPanel.clearActions();
				ballEmitter.ballsContainer.addActor(freezeImage);
				freezeImage.setColor(1f,1f,1f,0f);
				freezeImage.addAction(Actions.fadeIn(0.3f));	
				ballEmitter.addAction(Actions.delay(5.0f,new Action() {
					@Override
					public boolean act(float delta) {
						freezeImage.remove();
						freezeTexture.dispose();
						unfreezed();
						return true;
					}
				}));
			}			
		}
		
		public void unfreezed(){
			isIceFlag = false;
			NATURE_DROP = true;
		}
		
		public void setCurrentPropState(boolean moreScore,boolean moreGold,boolean longer){
			isHigherScore = moreScore;
			// The score prop raises the per-ball score from 100 to 150, which every score formula
			// scales by.
			singleScore = isHigherScore?100+50:100;
			goldRate = moreGold?2:1;
			longPointer = longer;
		}

		/**
		 * Firing needs a started, unfinished, unpaused game with no ball swap and nothing
		 * exploding or flying.
		 */
		public boolean isReadyForEmmit() {
			//need to exclude the swap period
			return !isFinished && !isSwapBall && !isGamePause && 
					GameStart && exploding_count == 0 && 
					!isRunFly && flying_count == 0;
		}

		//若通关则返回true
		public boolean updateBird(Ball ball) {
			Log.e(TAG, "updateBird(Ball ball)");
			boolean isPass = true;
			int order = 0;
			float x = ball.getCenterX();
			float y = ball.getCenterY() + ballsPanel.getMyY(false);
			for(int i = 0;i < bird_type.length;i++){
				if(ball.mValue == bird_type[i]) {
					order = i;
				}
				if(current_birds[i] < target_birds[i]) {
					isPass = false;
				}
			}
				
			final Image bird = new Image(Assets.ball.get("40"));
			Utilities.setCenterOrigin(bird);
			bird.setPosition(x - bird.getWidth() / 2,
					y - bird.getHeight() / 2);
			stage.addActor(bird);
			float time = Utilities.getDistance(bird_position[order][0] * Settings.RATE, 
					bird_position[order][1] * Settings.RATE, x, y)/1000;
			bird.addAction(Actions.sequence(
					Actions.moveBy(0, -50 * Settings.RATE, 0.1f, Interpolation.sine),
					Actions.parallel(Actions.moveTo(bird_position[order][0] * Settings.RATE, 
					(bird_position[order][1] + 79) * Settings.RATE, time,
					Interpolation.sineIn), Actions.scaleBy(-0.2f, -0.2f,time)),Actions.removeActor()));	 
			return isPass;
	    }

	}

}
