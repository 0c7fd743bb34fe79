/*
 * Runs the shooter at the bottom of the board: the ball about to be fired, the waiting next ball,
 * the aiming arrow, a dotted trajectory and, on bird levels, the bird and remaining-ball counters.
 * setBullet must supply the level's list before Assemble creates a next ball, and Assemble must
 * have run once before ready(). ready() turns that next ball into the shot ball, builds a new next
 * ball, and after a short move animation sets the ready flag. emit() and swapBall() act only while
 * that flag is set. changeAngle turns a touch point into a clamped aim angle that drives the
 * arrow, the trajectory dots and the launch velocity in emit.
 */
package com.sytetor.game.bubblemania;

import android.util.Log;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.sytetor.game.bubblerescue.screen.GameScreen;

import java.util.ArrayList;

public class BallEmitter extends Group {
	private static final String TAG = "BallEmitter";
	GameScreen mGameScreen;
	GameScreen.GameState mGameState;
	public Group ballsContainer;
	/**
	 * Aim angle in radians, measured from the positive x axis, so 90 degrees points straight up.
	 */
	float angle = 90 * MathUtils.degreesToRadians;
	/**
	 * Speed of a fired ball, which emit splits into x and y parts by the cosine and sine of the
	 * aim angle.
	 */
	final float BallVelocity = 25.0f * Settings.RATE;
	float centerX, centerY;
	/**
	 * 30 and 150 degrees: changeAngle clamps the aim to this range.
	 */
	final float MIN_ANGLE = MathUtils.PI / 6;
	final float MAX_ANGLE = MathUtils.PI * 5 / 6;
	/**
	 * Spot where each new next ball appears; the shot slot lies deltax, deltay away from it.
	 */
	final int ballx = (int) (32.0f * Settings.RATE), bally = (int) (94.0f * Settings.RATE);
	public int[] shootSpeBall;
	Ball shootBall, nextBall;

	/**
	 * Position of the next entry in bullet that Assemble will read.
	 */
	int index = 0;

	/**
	 * Set only by the end of the ready() animation and cleared by emit, so a second emit before
	 * the next ready() does nothing.
	 */
	boolean ready = false;
	int deltax = (int) (189.0f * Settings.RATE), deltay = 0;

	/**
	 * Once true, Assemble stops reading bullet and every later ball comes from shootRandom.
	 */
	boolean zeroShootFlag = false;

	int bullet[];// 当前关卡射击列表
	BallsPoint longPointer;
	RateInfo rateInfo;

	public BallEmitter(GameScreen gameScreen) {
		super();
		mGameScreen = gameScreen;
		mGameState = mGameScreen.gameState;
		init();
	}

	@Override
	public void act(float delta) {
		// While paused, child actions and animations are not advanced, so they freeze in place.
		if (!mGameState.isGamePause)
			super.act(delta);

	}

	public void draw(SpriteBatch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		// Counters are rewritten on every draw, so they follow game state without explicit update
		// calls.
		updateLabel();
	}

	public void updateLabel() {
		// bird level
		if (mGameState.level_type == Settings.BIRD_LEVEL) {
			bird1Label.setText(mGameState.current_birds[0] + "/"
					+ mGameState.target_birds[0]);
			leftBallLabel.setText(mGameState.left_balls + "");
			leftBallLabel.setPosition(
					left_panel.getX() + 60 * Settings.RATE
							- leftBallLabel.getWidth() / 2,
					left_panel.getY() + 15 * Settings.RATE);

			// The tick is only ever shown here, never hidden again.
			if (mGameState.current_birds[0] == mGameState.target_birds[0]) {
				tick[0].setPosition(bird1Label.getRight(), bird1Label.getY());
				tick[0].setVisible(true);
			}
			if (mGameState.bird_type[1] != 0) {
				bird2Label.setText(mGameState.current_birds[1] + "/"
						+ mGameState.target_birds[1]);
				if (mGameState.current_birds[1] == mGameState.target_birds[1])
					tick[1].setVisible(true);
			}

		}
	}

	ImageFont bird1Label, bird2Label, steelCount, waveCount, leftBallLabel;
	Image light, wave;
	VerticalProgress bigbombProgress;
	Image left_panel;

	public void init() {

		Log.d(TAG, "init()");
		angle = 90 * MathUtils.degreesToRadians;

		getSpeColor();
		rateInfo = new RateInfo();

		ballsContainer = new Group();
		addActor(ballsContainer);
		int longNum = 12;
		// Twelve dots starting at 90 degrees, anchored at the centre of the shot slot.
		longPointer = new BallsPoint(90, longNum);
		longPointer.setPosition(ballx + deltax + GameScreen.slotWidth / 2, bally
				+ deltay + GameScreen.slotWidth / 2);
		setPointVisibility(false);
		addActor(longPointer);

		Image place_bubble = new Image(Assets.place_bubble);
		place_bubble.setPosition(22, 84);
		addActor(place_bubble);

		baseIndicator = new Image(Assets.arrow);
		baseIndicator.setOrigin(41, 0 * Settings.RATE);
		baseIndicator.setPosition(
				(Settings.WIDTH - baseIndicator.getWidth()) / 2 + 4, 129);
		baseIndicator.setTouchable(Touchable.disabled);
		addActor(baseIndicator);

		Image place_shooter = new Image(Assets.place_shooter);
		place_shooter.setPosition(
				(Settings.WIDTH - place_shooter.getWidth()) / 2 + 5, 75);
		addActor(place_shooter);

		Image swapball = new Image(Assets.swapball);
		swapball.setPosition(110, 89);
		addActor(swapball);

		MyImageButton swapImage = new MyImageButton(Assets.swap);
		swapImage.setSize(150, 70);
		swapImage.setPosition(15, 89);
		// The button's action swaps only when a shot ball is in place and ready.
		swapImage.setAction(new Action() {

			@Override
			public boolean act(float delta) {
				if (ready)
					swapBall();
				return true;
			}
		});
		addActor(swapImage);

		// Pivot used by changeAngle; centerY takes a fixed 15 * RATE offset rather than deltay.
		centerX = ballx + deltax + GameScreen.slotWidth / 2;
		centerY = bally + 15 * Settings.RATE + GameScreen.slotWidth / 2;

		setSize(Settings.WIDTH, Settings.HEIGHT);
		Image main_top = new Image(Assets.panel_top);
		main_top.setY((Settings.HEIGHT - main_top.getHeight()) + 5);
		addActor(main_top);
		initLeftPanel();
	}

	final int WAVE_ROWS = 4;
	Image[] tick = new Image[2];

	public void initLeftPanel() {
		// Only bird levels create these widgets; other level types get none of them.
		switch (mGameState.level_type) {
		case Settings.BIRD_LEVEL:
			bird1Label = new ImageFont(Assets.progressHash, 4, 8, 0.8f);
			bird1Label.setText(mGameState.current_birds[0] + "/"
					+ mGameState.target_birds[0]);
			bird1Label.setPosition(60, 766);

			tick[0] = new Image(Assets.explode);
			tick[0].setVisible(false);

			addActor(bird1Label);
			addActor(tick[0]);

			if (mGameState.bird_type[1] != 0) {
				bird2Label = new ImageFont(Assets.gamescoreHash, 4, 8, 0.6f);
				bird2Label.setText(mGameState.current_birds[1] + "/"
						+ mGameState.target_birds[1]);
				bird2Label.setPosition(0, 0);
				tick[1] = new Image(Assets.explode);
				tick[1].setPosition(0, 0);
				tick[1].setVisible(false);
				addActor(bird2Label);
				addActor(tick[1]);
			}

			left_panel = new Image(Assets.explode);
			// Starts just past the right screen edge; showLeftpanel slides it left by its own
			// width over 0.3 seconds.
			left_panel.setPosition(Settings.WIDTH, 187 * Settings.RATE);

			// left ball label
			leftBallLabel = new ImageFont(Assets.gamescoreHash, 2, 4, 0.8f);

			addActor(left_panel);
			addActor(leftBallLabel);

			Log.d(TAG, "initLeftPanel() Bird Level");

			break;

		}

	}

	public void getSpeColor() {
		shootSpeBall = Settings.shootSpeBall1;
	}

	public void setPointVisibility(boolean isvisible) {
		// setVisible is called only when the state actually changes.
		if (longPointer.isVisible() != isvisible)
			longPointer.setVisible(isvisible);
	}

	public void showLeftpanel() {
		left_panel.addAction(Actions.moveBy(-left_panel.getWidth(), 0, 0.3f));
	}

	// ==========================================================
	// shooting
	// ----------------------------------------------------------
	Image baseIndicator;

	/**
	 * In a bird level, each shot takes one from left_balls while any remain. When the count drops
	 * to exactly 10, a banner slides in from the left, stays for one second, slides back out and
	 * removes itself. The launch velocity is (BallVelocity * cos(angle), BallVelocity *
	 * sin(angle)). For example, at 90 degrees it is (0, 25 * RATE). The sound played depends on
	 * the ball's value.
	 */
	public void emit() {
		if (ready) {
			if (mGameState.level_type == Settings.BIRD_LEVEL) {
				if (mGameState.left_balls > 0) {
					mGameState.left_balls--;

					if (mGameState.left_balls == 10) {
						Image tenballleft = new Image(Assets.explode);
						tenballleft.setPosition(-tenballleft.getWidth(),
								279 * Settings.RATE);
						addActor(tenballleft);

						tenballleft.addAction(Actions.sequence(Actions
								.moveBy(tenballleft.getWidth(), 0, 0.3f,
										Interpolation.sine), Actions.delay(
								1.0f, Actions.moveBy(-tenballleft.getWidth(),
										0, 0.5f, Interpolation.sine)), Actions
								.removeActor()));
					}
				} else {
					// When left_balls is already zero, the game state is flagged as out of balls.
					if (mGameState.left_balls == 0)
						mGameState.noBallLeft = true;
				}

			}
			ready = false;
			getBall().setVelocity(BallVelocity * MathUtils.cos(angle),
					BallVelocity * MathUtils.sin(angle));
			if (Utilities.isIce(getBall().mValue)) {
				Utilities.playSound(Assets.sound_iceShoot);
			} else if (Utilities.isSteel(getBall().mValue)) {
				Utilities.playSound(Assets.sound_bombCome);
			} else {
				Utilities.playSound(Assets.sound_bubComShoot);

			}
		}
	}

	public Ball getBall() {
		return shootBall;
	}

	public void setBallNull() {
		shootBall = null;
	}

	public void setBullet(int kinds[]) {
		bullet = kinds;
	}

	/**
	 * Detaches the waiting ball and clones it as the shot ball, then creates a fresh next ball.
	 * Over 0.3 seconds the shot ball moves by deltax, deltay into the shot slot while scaling to
	 * 1.1, and only then do ready and the trajectory colour change.
	 */
	public void ready() {

		nextBall.remove();
		shootBall = nextBall.clone();
		Assemble();
		addActor(shootBall);

		shootBall.addAction(new SequenceAction(new ParallelAction(Actions
				.moveBy(deltax, deltay, 0.3f, Interpolation.sine), Actions
				.scaleTo(1.1f, 1.1f, 0.3f)), new Action() {

			@Override
			public boolean act(float delta) {
				ready = true;
				changeIndicator(shootBall.mValue);
				return true;
			}
		}));
	}

	public void Assemble() {

		// With the list {3, 5, 0}, the first call uses 3 and the second uses 5. The third reads 0,
		// sets the flag and takes a random type instead, and so does every call after it.
		int type = 1;
		// 确认本次射球类型
		if (index < bullet.length) {
			if (zeroShootFlag == false) {
				type = bullet[index];
				index++;
				if (type == 0 || index == bullet.length) {
					zeroShootFlag = true;
				}
			}
		}

		if (zeroShootFlag) {
			type = shootRandom();
		}

		nextBall = new Ball(type);
		// The new ball grows from scale 0 to full size over 0.2 seconds.
		nextBall.setScale(0);
		nextBall.setPosition(ballx, bally);
		nextBall.addAction(Actions.scaleTo(1, 1, 0.2f));
		nextBall.setTouchable(Touchable.disabled);
		addActor(nextBall);

		// In a bird level with at most one ball left, the next ball is made transparent; showBalls
		// fades it back in.
		if (mGameState.level_type == Settings.BIRD_LEVEL
				&& mGameState.left_balls <= 1)
			nextBall.addAction(Actions.alpha(0));
	}

	// -随机产生球名称
	private int shootRandom() {
		// ran lies in 0..9999 and is compared with rateTable entries read as cumulative upper
		// bounds; the first bound above ran picks that index in the pool. For example, with bounds
		// {5000, 10000}, ran = 7312 picks pool entry 1. If no bound exceeds ran, the type stays 1.
		int ballName = 1;
		int rateLev = 0;
		updateBallPool();

		int ran = MathUtils.random(9999);
		int ballNum = shootComBall.size();
		// current_level + 1 is compared against ascending thresholds. A level number below
		// rateLev[0] leaves rateLev at 0.
		if (Settings.rateLev[0] <= (mGameState.current_level + 1)
				&& (mGameState.current_level + 1) < Settings.rateLev[1]) {
			rateLev = 1;
		} else if (Settings.rateLev[1] <= (mGameState.current_level + 1)
				&& (mGameState.current_level + 1) < Settings.rateLev[2]) {
			rateLev = 2;
		} else if (Settings.rateLev[2] <= (mGameState.current_level + 1)
				&& (mGameState.current_level + 1) < Settings.rateLev[3]) {
			rateLev = 3;
		} else if (Settings.rateLev[3] <= (mGameState.current_level + 1)
				&& (mGameState.current_level + 1) < Settings.rateLev[4]) {
			rateLev = 4;
		} else if (Settings.rateLev[4] <= (mGameState.current_level + 1)
				&& (mGameState.current_level + 1) < Settings.rateLev[5]) {
			rateLev = 5;
		} else if ((mGameState.current_level + 1) >= Settings.rateLev[5]) {
			rateLev = 6;
		}
		// The pool size is passed so the table lines up with shootComBall's indexes.
		float[] rateTable = rateInfo.getShootRate(rateLev, ballNum);
		if (rateTable.length != 0) {
			for (int i = 0; i < rateTable.length; i++) {
				if (ran < rateTable[i]) {
					ballName = shootComBall.get(i);
					break;
				}
			}
		} else {
			rateInfo.getShootRate(1, 2);
		}
		return ballName;
	}

	ArrayList<Integer> shootComBall;

	// 产生射球池
	public void updateBallPool() {
		// The pool holds the colours returned by the screen search. If that search finds none, one
		// random value from 1 to 5 is used. The special values in shootSpeBall are then always
		// appended.
		shootComBall = mGameScreen.searchEye_baseBubs();
		if (shootComBall.size() == 0) {
			shootComBall.add(MathUtils.random(1, 5));
		}
		for (int n : shootSpeBall) {
			shootComBall.add(n);
		}
	}

	public void showBalls() {

		Log.d(TAG, "showBalls()");

		// Both balls fade to full opacity over 0.5 seconds; noBallLeft is cleared only after the
		// next ball's fade ends.
		shootBall.addAction(Actions.alpha(1, 0.5f, Interpolation.sine));
		nextBall.addAction(Actions.sequence(Actions.alpha(1, 0.5f,
				Interpolation.sine), new Action() {

			@Override
			public boolean act(float delta) {
				mGameState.noBallLeft = false;
				return true;
			}
		}));
	}

	/**
	 * Exchanges colours rather than actors. Both values are captured before the animations, so
	 * each ball receives the other's original value. Each ball fades out in 0.1 seconds, changes
	 * colour and fades back in. isSwapBall stays true until the next ball has faded back in.
	 */
	private void swapBall() {
		if (ready) {
			mGameScreen.gameState.isSwapBall = true;
			final int shootballValue = shootBall.mValue;
			final int nextballValue = nextBall.mValue;
			nextBall.addAction(new SequenceAction(Actions.fadeOut(0.1f),
					new Action() {
						@Override
						public boolean act(float delta) {
							nextBall.changeColor(shootballValue);
							return true;
						}
					}, Actions.fadeIn(0.1f), new Action() {

						@Override
						public boolean act(float delta) {
							mGameState.isSwapBall = false;
							return true;
						}
					}));
			shootBall.addAction(new SequenceAction(Actions.fadeOut(0.1f),
					new Action() {
						@Override
						public boolean act(float delta) {
							shootBall.changeColor(nextballValue);
							changeIndicator(shootBall.mValue);
							return true;
						}
					}, Actions.fadeIn(0.1f)));

		}
	}

	// ==========================================================
	// pointer
	// ----------------------------------------------------------
	public float getCenterX() {
		return centerX;
	}

	public float getCenterY() {
		return centerY;
	}

	/**
	 * Angle of the touch relative to the pivot, clamped to 30–150 degrees. A touch 100 units right
	 * of and above the pivot gives 45 degrees: the arrow rotates by -45 and the dots follow 45. A
	 * touch below and to the left gives a negative angle, which clamps to 30 degrees. The arrow
	 * uses degrees minus 90 because at rotation 0 it points up.
	 */
	public void changeAngle(float x, float y) {
		if (x == getCenterX()) {
			angle = 90 * MathUtils.degreesToRadians;
		} else {
			angle = MathUtils.atan2(y - getCenterY(), x - getCenterX());
			if (angle > MAX_ANGLE) {
				angle = MAX_ANGLE;
			} else if (angle < MIN_ANGLE) {
				angle = MIN_ANGLE;
			}
			baseIndicator.setRotation((float) (angle * 180 / Math.PI) - 90);
			longPointer.updateBallsPosition((float) (angle * 180 / Math.PI));
		}
	}

	// ==========================================================
	// indicator
	// ----------------------------------------------------------
	/* only indicates the color */
	public void changeIndicator(int value) {
		// Recolours every trajectory dot to the given ball type.
		longPointer.changeBall(value);
	}

	// indicator 轨迹球
	public class BallsPoint extends Group {
		Image balls[];
		final float deltaD = 45.0f * Settings.RATE;
		/**
		 * Dots with an index below this are never made visible by updateBallsVisibility; the
		 * constructor hides indexes 0 to 3.
		 */
		final int offset = 3;
		float mAngle;

		public BallsPoint(float angle, int length) {
			super();
			mAngle = angle;
			balls = new Image[length];
			for (int i = 0; i < balls.length; i++) {
				balls[i] = new Image(Assets.ball.get("1"));
				balls[i].setOrigin(balls[i].getWidth() / 2,
						balls[i].getHeight() / 2);

				if (i <= 3) {
					balls[i].setVisible(false);
				}

				// Even dots start pulsing at once and odd dots after 0.5 seconds. Each pulse
				// cycles between scale 0.15 and 0.3 in half-second steps, so neighbouring dots
				// pulse out of phase.
				if (i % 2 == 0) {
					balls[i].addAction(Actions.forever(Actions.sequence(
							Actions.scaleTo(0.15f, 0.15f, 0.5f), Actions
									.scaleTo(0.3f, 0.3f, 0.5f))));
				} else {
					balls[i].addAction(Actions.delay(0.5f, Actions.forever(Actions.sequence(Actions
							.scaleTo(0.15f, 0.15f, 0.5f), Actions.scaleTo(
							0.3f, 0.3f, 0.5f)))));
				}

				// The group is sized to one dot.
				this.setSize(balls[0].getWidth(), balls[0].getHeight());
				this.addActor(balls[i]);
			}
		}

		public void changeBall(final int type) {
			for (Image n : balls) {
				n.setDrawable(new TextureRegionDrawable(Assets.ball.get(String
						.valueOf(type))));
			}
		}

		@Override
		public void setPosition(float x, float y) {
			super.setPosition(x, y);
			// Moving the group re-lays the dots along the current angle.
			updateBallsPosition(mAngle);
		}

		/**
		 * Angle is in degrees. Each dot's x is computed in parent coordinates and mirrored about a
		 * wall it would pass, then stored relative to the group. For example, with the right limit
		 * at R, x = R + 20 becomes R - 20. dy is already relative to the group.
		 */
		public void updateBallsPosition(float angle) {
			mAngle = angle;
			float dx, dy;

			for (int i = 0; i < balls.length; i++) {

				dx = getX() + i * deltaD * MathUtils.cosDeg(mAngle)
						- balls[i].getWidth() / 2;

				// reflect off the side walls
				if (dx > Settings.rightwall - GameScreen.slotWidth) {
					dx = 2 * (Settings.rightwall - GameScreen.slotWidth) - dx;
				} else if (dx < Settings.leftwall) {
					dx = 2 * Settings.leftwall - dx;
				}

				dy = i * deltaD * MathUtils.sinDeg(mAngle)
						- balls[i].getWidth() / 2;
				balls[i].setPosition(dx - getX(), dy);
			}

		}

		@Override
		public void act(float delta) {
			super.act(delta);
			updateBallsVisibility();
		}

		/**
		 * Scanning from offset, each dot is shown until the first one whose centre, in parent
		 * coordinates, the screen reports as colliding. That dot and every one after it are then
		 * hidden. With no collision, firstHit stays at the dot count and nothing is hidden.
		 */
		public void updateBallsVisibility() {
			int totalBall = balls.length;
			int firstHit = balls.length;
			for (int i = offset; i < totalBall; i++) {
				if (!balls[i].isVisible()) {
					balls[i].setVisible(true);
				}

				if (mGameScreen.point_collision_check(balls[i].getX() + getX()
						+ balls[i].getWidth() / 2,
						balls[i].getY() + getY() + balls[i].getHeight() / 2)) {
					firstHit = i;
					break;
				}
			}

			// hide the balls from the first collision onward
			for (int i = totalBall - 1; i >= offset; i--) {
				if (i >= firstHit) {
					if (balls[i].isVisible()) {
						balls[i].setVisible(false);
					}
				}
			}
		}

	}

	// ==========================================================

	public void dispose() {

	}

}
