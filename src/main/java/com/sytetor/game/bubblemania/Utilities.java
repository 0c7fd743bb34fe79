/*
 * Static helpers shared across the game: bubble-id type tests against Settings ranges, level-table
 * lookups, reusable scene2d actions, actor centering, sound and music gated by preferences,
 * texture loading and persistence of the shared GameInfo. info is the one piece of shared state.
 * getGameinfo reads cfg.txt and returns a padded GameInfo, while submitScore, convertTime and
 * saveDataToFile read info, so it must be assigned before they run. Level helpers take a 0-based
 * level and compare level + 1 with the 1-based tables in Settings.
 */
package com.sytetor.game.bubblemania;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.alpha;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.forever;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveBy;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.parallel;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleBy;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Json;
import com.sytetor.game.bubblerescue.level.GameInfo;
import com.sytetor.game.bubblerescue.level.Level;

public class Utilities {
	public static final int HIDE_TIME = -1;
	/**
	 * saveDataToFile skips writing while this is null, but submitScore and convertTime dereference
	 * it directly.
	 */
	public static GameInfo info;

	public static void MEM_LOG() {
	}

	/**
	 * The first threshold above the level picks i + 2. Level 5 gives index 1 and 3 birds. Levels
	 * 60 and up match nothing and keep the last count, 12.
	 */
	public static int getBirdCount(int level) {
		int birdCount = Settings.BirdCountLevel.length + 1;
		for (int i = 0; i < Settings.BirdCountLevel.length; i++) {
			if (Settings.BirdCountLevel[i] > level) {
				birdCount = i + 2;
				break;
			}
		}
		return birdCount;
	}

	/**
	 * Same scan as getBirdCount. Level 10 gives index 2 and 35 balls. Levels 60 and up keep the
	 * last index and get 100.
	 */
	public static int getLeftBall(int level) {
		int index = Settings.LeftBalls.length - 1;
		for (int i = 0; i < Settings.BirdCountLevel.length; i++) {
			if (Settings.BirdCountLevel[i] > level) {
				index = i;
				break;
			}
		}
		return Settings.LeftBalls[index];
	}

	/**
	 * Straight-line distance; for example, (0,0) to (3,4) gives 5.
	 */
	public static float getDistance(float x1, float y1, float x2, float y2) {
		return (float) Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2)
				* (y1 - y2));
	}

	/**
	 * Inclusive range test, so 1 and 5 both pass and 6 does not; isSplit, isDye and isBird work
	 * the same way over their own ranges.
	 */
	public static boolean isBase(int color) {
		if (color >= Settings.SpeNums.baseFirst
				&& color <= Settings.SpeNums.baseLast) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean isSplit(int color) {
		if (color >= Settings.SpeNums.splitFirst
				&& color <= Settings.SpeNums.splitLast) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean isDye(int color) {
		if (color >= Settings.SpeNums.dyeFirst
				&& color <= Settings.SpeNums.dyeLast) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean isMul(int color) {
		if (color == Settings.SpeBubs.mul) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Accepts both the plain id and its strengthened variant; isIce, isSteel, isBomb and isWave
	 * follow the same pattern.
	 */
	public static boolean isBubV(int color) {
		if (color == Settings.SpeBubs.bubV || color == Settings.SpeBubs.bubV_s) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean isWoodPlate(int color) {
		if (color == Settings.SpeBubs.plate1) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean isStonePlate(int color) {
		if (color == Settings.SpeBubs.plate2) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean isIce(int color) {
		if (color == Settings.SpeBubs.ice || color == Settings.SpeBubs.ice_s) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean isSteel(int color) {
		if (color == Settings.SpeBubs.steel
				|| color == Settings.SpeBubs.steel_s) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean isBomb(int color) {
		if (color == Settings.SpeBubs.bomb || color == Settings.SpeBubs.bomb_s) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean isQues(int color) {
		if (color == Settings.SpeBubs.ques) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean isEmpty(int color) {
		if (color == Settings.SpeBubs.empty) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean isGold(int color) {
		if (color == Settings.SpeBubs.bubGold) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean isBlack(int color) {
		if (color == Settings.SpeBubs.black) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean isEnegy(int color) {
		if (color == Settings.SpeBubs.energy) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean isWave(int color) {
		if (color == Settings.SpeBubs.wave || color == Settings.SpeBubs.wave_s) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean isDoor(int color) {
		if (color == Settings.SpeBubs.bubDoor) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean isKey(int color) {
		if (color == Settings.SpeBubs.bubKey) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean isDown(int color) {
		if (color == Settings.SpeBubs.down) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean isBird(int color) {
		if (color >= Settings.SpeNums.birdFirst
				&& color <= Settings.SpeNums.birdLast) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Linear scan of Settings.bosses; for example, 301 matches and 300 does not.
	 */
	public static boolean isBoss(int color) {
		for (int temp : Settings.bosses) {
			if (color == temp) {
				return true;
			}
		}

		return false;
	}

	public static boolean isBirdLevel(int level) {
		return true;
	}

	public static boolean isBossLevel(int level) {
		return false;
	}

	public static int getBirdLevelOrder(int level) {
		return 0;
	}

	/**
	 * Returns the index of the boss entry equal to level + 1; for example, level 12 gives 13 and
	 * index 1. A level that is not a boss also returns 0, the same result as the first boss level
	 * (level 5), so the result alone cannot tell the two apart.
	 */
	public static int getBossLevelOrder(int level) {
		int order = 0;
		for (int i = 0; i < Settings.BossLevel.length; i++) {
			if (level + 1 == Settings.BossLevel[i]) {
				order = i;
				break;
			}
		}
		return order;
	}

	/**
	 * 获取当前所在Boss序号
	 */
	public static int getCurrentLarlevOrder(int level) {
		// Counts how many boss levels lie strictly before level + 1, then wraps that count into 1
		// to 5. For level 25, 26 > 21 at index 2, so order is 3 and the result is 4. Level 0
		// passes none and gives 1; level 130 passes all 12 and gives 12 % 5 + 1 = 3.
		int order = 0;
		for (int i = Settings.BossLevel.length - 1; i >= 0; i--) {
			if (level + 1 > Settings.BossLevel[i]) {
				order = i + 1;
				break;
			}
		}
		return order % 5 + 1;
	}

	/**
	 * Only boss levels need stars: level 20 matches 21 at index 2 and needs UnlockStar[2] = 10,
	 * and every other level returns 0.
	 */
	public static int getUnlockStars(int level) {
		for (int i = 0; i < Settings.BossLevel.length; i++) {
			if (level + 1 == Settings.BossLevel[i]) {
				return Settings.UnlockStar[i];
			}
		}
		return 0;
	}

	public static void showBallCountInLevel(int bestLevel, int totalLevel) {
		for (int i = bestLevel; i <= totalLevel; i++) {
		}
	}

	/**
	 * An instance method, unlike the rest, so it needs a Utilities object; it logs under its own
	 * tag rather than Settings.TAG.
	 */
	public void log(String msg) {
		Gdx.app.log("BubbleRescue", msg);
	}

	/**
	 * The 3 to 6 second delay is drawn once when the action is built, so each call gets its own
	 * pause, which then repeats unchanged. The scale steps sum to zero on both axes (x: -0.1 + 0.2
	 * - 0.15 + 0.1 - 0.05), so each wobble returns to the starting scale.
	 */
	public static Action getBubbleShake() {
		return forever(delay(MathUtils.random() * 3 + 3, sequence(
				scaleBy(-0.1f, 0.1f, 0.2f, Interpolation.sine),
				scaleBy(0.2f, -0.2f, 0.2f, Interpolation.sine),
				scaleBy(-0.15f, 0.15f, 0.2f, Interpolation.sine),
				scaleBy(0.1f, -0.1f, 0.1f, Interpolation.sine),
				scaleBy(-0.05f, 0.05f, 0.1f, Interpolation.sine))));
	}
	
	/**
	 * One 1-second cycle grows by 0.1 while fading in to full alpha, then shrinks back while
	 * fading to 0. The scale steps cancel, so the size never drifts.
	 */
	public static Action getShineAction() {
		return forever(
			sequence(
				parallel(
					scaleBy(0.1f, 0.1f, .5f, Interpolation.sineIn), 
					alpha(1f, .5f, Interpolation.sineIn)
				),
				parallel(
					scaleBy(-0.1f, -0.1f, .5f, Interpolation.sineOut), 
					alpha(0f, .5f, Interpolation.sineOut)
				)
			)
		);
	}
	
	/**
	 * Same grow and shrink as getShineAction, without the alpha change.
	 */
	public static Action getBeatAction() {
		return forever(	
			sequence(
				scaleBy(0.1f, 0.1f, .5f, Interpolation.sineIn),
				scaleBy(-0.1f, -0.1f, .5f, Interpolation.sineOut)
			)
		);
	}
	

	/**
	 * Offsets are random whole numbers from 5 to 10, and the four steps scale them by 1, -1.5, 0.7
	 * and -0.2, which sum to zero. With dx = 8 the moves are +8, -12, +5.6 and -1.6, ending where
	 * they began. It is not wrapped in forever, so it plays once.
	 */
	public static Action getBombShake() {
		float dx = MathUtils.random(5, 10);
		float dy = MathUtils.random(5, 10);
		return sequence(moveBy(dx, dy, 0.1f), moveBy(-1.5f * dx, -1.5f * dy,
				0.1f), moveBy(0.7f * dx, 0.7f * dy, 0.1f), moveBy(-0.2f * dx,
				-0.2f * dy, 0.1f));
	}

	/**
	 * Like getBubbleShake, but with slower steps and a 3 to 13 second pause drawn once per call;
	 * the steps again cancel on both axes.
	 */
	public static Action getAnimalShake() {
		return forever(delay(MathUtils.random() * 10 + 3, sequence(
				scaleBy(-0.1f, 0.1f, 0.4f, Interpolation.sine),
				scaleBy(0.2f, -0.2f, 0.4f, Interpolation.sine),
				scaleBy(-0.1f, 0.1f, 0.4f, Interpolation.sine),
				scaleBy(0.1f, -0.1f, 0.2f, Interpolation.sine),
				scaleBy(-0.1f, 0.1f, 0.2f, Interpolation.sine))));
	}

	/**
	 * Parses data/level<i>.txt from internal files into a Level and calls calNum on it before
	 * returning.
	 */
	public static Level getLevelData(int i) {
		Json json = new Json();
		Level level = json.fromJson(Level.class,
				Gdx.files.internal("data/level" + i + ".txt").readString());
		level.calNum();
		return level;
	}

	public static void setCenterOrigin(Actor actor) {
		actor.setOrigin(actor.getWidth() / 2, actor.getHeight() / 2);
	}

	/**
	 * Centers within the fixed 480 by 800 layout, not within the parent.
	 */
	public static void setScreenCenter(Actor actor) {
		actor.setPosition((Settings.WIDTH - actor.getWidth()) / 2,
				(Settings.HEIGHT - actor.getHeight()) / 2);
	}

	/**
	 * The actor must already be added to a parent, since getParent() is null before that;
	 * setParentCenterY has the same requirement.
	 */
	public static void setParentCenterX(Actor actor, float y) {
		actor.setPosition((actor.getParent().getWidth() - actor.getWidth()) / 2,
				y);
	}

	public static void setParentCenterY(Actor actor, float x) {
		actor.setPosition(x, (actor.getParent().getHeight() - actor.getHeight()) / 2);
	}

	/**
	 * A missing preference counts as on, so sound plays until SOUND_ON is stored as false.
	 */
	public static void playSound(Sound sound) {
		if (Settings.prefs.getBoolean(Settings.SOUND_ON, true)) {
			sound.play();
		}
	}

	public static void stopSound(Sound sound) {
		sound.stop();
	}

	public static void loopSound(Sound sound) {
		if (Settings.prefs.getBoolean(Settings.SOUND_ON, true)) {
			sound.loop();
		}
	}

	/**
	 * The isPlaying check lets callers call this every time a screen shows without restarting the
	 * track.
	 */
	public static void playBgMusic(Music bgMusic) {
		if (Settings.prefs.getBoolean(Settings.MUSIC_ON, true)
				&& bgMusic != null && !bgMusic.isPlaying()) {
			bgMusic.setLooping(true);
			bgMusic.setVolume(0.5f);
			bgMusic.play();
		}
	}

	public static void stopMusic(Music bgMusic) {
		if (null != bgMusic && bgMusic.isPlaying()) {
			// Pauses rather than stops, so a later playBgMusic resumes from the same position.
			bgMusic.pause();
		}
	}

	public static Image getBgImage(String key) {
		return new Image(getBgTextureRegion(key));
	}

	public static TextureRegion getBgTextureRegion(String key) {
		return new TextureRegion(getBgTexture(key));
	}

	public static Texture getBgTexture(String key) {
		// Each call loads a new Texture from data/<key>, which the caller then owns and must
		// dispose; linear filtering smooths it when scaled.
		Texture texture = new Texture(Gdx.files.internal("data/" + key));
		texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		return texture;
	}

	public static int getRewardGold(int days) {
		// Days above 7 are clamped, so day 3 gives RewardGolds[2] = 350 and day 10 gives 1000.
		// days must be at least 1, or the index drops below 0.
		if (days > 7) {
			days = 7;
		}
		return Settings.RewardGolds[days - 1];
	}

	public static GameInfo getGameinfo() {
		Json json = new Json();
		// Reads cfg.txt from local storage, the same file that saveDataToFile writes.
		GameInfo info = json.fromJson(GameInfo.class, Gdx.files.local("cfg.txt")
				.readString());

		// A save without levs gets total_level fresh entries.
		if (info.levs == null) {
			info.levs = new GameInfo.LevInfo[Settings.total_level];
			for (int i = 0; i < Settings.total_level; i++) {
				info.levs[i] = new GameInfo.LevInfo(i);
			}
			return info;
		}

		// A shorter saved array is copied into a new array of total_level entries and padded; for
		// example, 100 saved entries keep their data and entries 100 to 127 are new. A longer
		// array is kept as is.
		if (info.levs.length < Settings.total_level) {
			GameInfo.LevInfo[] temp = new GameInfo.LevInfo[Settings.total_level];
			for (int i = 0; i < Settings.total_level; i++) {
				if (i < info.levs.length) {
					temp[i] = info.levs[i];
				} else {
					temp[i] = new GameInfo.LevInfo(i);
				}

			}
			info.levs = temp;
		}

		return info;
	}

	public static void submitScore() {
		// Writes only when the total beats the stored best, and flush persists it right away.
		int old_score = Settings.prefs.getInteger(Settings.BEST_SCORE, 0);
		int currentScore = info.getTotalScore();
		if (currentScore > old_score) {
			Settings.prefs.putInteger(Settings.BEST_SCORE, currentScore);
			Settings.prefs.flush();
		}
	}

	public static String convertTime(int time) {
		// Remaining seconds for the current HP step. With x_HP 1 and time 45, 270 - 45 = 225,
		// which gives 03:45; minutes and seconds are zero-padded to two digits.
		int times = Settings.hpNeedTimes[info.x_HP] - time;
		int minutes = times / 60;
		int second = times % 60;
		String s1 = minutes < 10 ? ("0" + minutes) : ("" + minutes);
		String s2 = second < 10 ? ("0" + second) : ("" + second);

		return s1 + ":" + s2;
	}

	public static void saveDataToFile() {
		Json json = new Json();
		FileHandle infoFile = Gdx.files.local("cfg.txt");
		if (null != info) {
			// false overwrites the file instead of appending, so cfg.txt holds only the latest
			// info.
			infoFile.writeString(json.toJson(info), false);
		}
	}

	// 根据分数计算星级
	public static int ScoreToStars(int total_ball, int level,
			int score, boolean success) {
		if (success) {
			// Checks the highest tier first, so the first threshold met gives the star count.
			// Level 10 with 30 balls targets 30 * 70 * 10 = 21000, and a score of 17000 passes 0.8
			// * 21000 = 16800, earning 2. A failed level, or a score under 60% of the target,
			// gives 0.
			for (int lev = Settings.starNumRate.length - 1; lev >= 0; lev--) {
				if (score >= Utilities.getLevelScore(total_ball, level)
						* Settings.starNumRate[lev]) {
					return lev + 1;
				}
			}
		}
		return 0;
	}

	public static int getLevelScore(int totalball, int level) {
		int score; // 每个球的得分数
		// Per-ball points rise with the level, and integer division rounds down: level 50 gives
		// 100 / 20 + 67 = 72, and level 120 gives 360 / 50 + 65 = 72. Negative levels fall into
		// the last branch.
		if ((level >= 0) && (level < 20)) {
			score = level + 60;
		} else if ((level >= 20) && (level < 100)) {
			score = (2 * level / 20) + 67;
		} else {
			score = (3 * level / 50) + 65;
		}

		return totalball * score * 10;
	}

	public static int goodTips(int num) {
		// Each pair of counts maps to the next value from 1 to 6, so 9 gives 3; anything under 4,
		// including zero or negative, keeps the default of 1.
		int propNum = 1;
		if ((num >= 4) && (num <= 5)) {
			propNum = 1;
		} else if ((num >= 6) && (num <= 7)) {
			propNum = 2;
		} else if ((num >= 8) && (num <= 9)) {
			propNum = 3;
		} else if ((num >= 10) && (num <= 11)) {
			propNum = 4;
		} else if ((num >= 12) && (num <= 13)) {
			propNum = 5;
		} else if (num >= 14) {
			propNum = 6;
		}
		return propNum;
	}
	
	
}
