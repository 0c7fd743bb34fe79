/*
 * Holds the game's shared constants and tunable tables: layout sizes, preference keys, bubble type
 * ids, per-level thresholds and the stored Preferences handle. Utilities reads most of the arrays
 * by scanning them with a level, and its type checks compare bubble ids against SpeNums ranges and
 * SpeBubs values. hpNeedTimes is indexed by the stored HP count and holds seconds, which
 * Utilities.convertTime formats as mm:ss.
 */
package com.sytetor.game.bubblemania;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

public class Settings {
	public static final String TAG = "BubbleShoot";
	/**
	 * Starts at 0 and is multiplied into layout offsets such as the level-tile positions, so while
	 * it stays 0 every such offset is 0.
	 */
	public static float RATE = 0;// 屏幕尺寸系数
	/**
	 * WIDTH and HEIGHT are the layout size used for centering; for example, a 300-wide tile sits
	 * at x = (480 - 300) / 2 = 90.
	 */
	public static final int WIDTH = 480;
	public static final int HEIGHT = 800;
	public static int TOP_MARGIN = 10;
	public static final int BOTTOM_MARGIN = 79;

	public static final int HORIZONTAL_MARGIN = 0;
	public static final int CANDY_PADDING = 0;
	public static final int START_POS = 675;

	public static int EVERY_GOLD = 20;
	public static final String MUSIC_ON = "music_on";
	public static final String SOUND_ON = "sound_on";
	public static final String SHOW_PROMPT = "lock_hp_prompt";
	public static final String LAST_LOGIN_TIME = "last_login_time";
	public static final String CONTINUE_LOGIN_DAYS = "continue_login_days";
	public static final String LARLEVEL_WINDOW = "largelevel_window";
	public static final String LEVEL_WINDOW = "level_window";
	public static final String PAUSE_WINDOW = "pause_window";
	public static final String EXIT_DIALOG = "exit_dialog";
	public static final String SHOW_RATE_DIALOG = "show_rate_dialog";
	/**
	 * Name of the Preferences store that prefs opens below; keys such as SOUND_ON, MUSIC_ON and
	 * BEST_SCORE are looked up in it by Utilities.
	 */
	public static final String pref_file = "BubbleRescue";
	public static final String CURRENT_HP = "current_hp";
	public static final String HP_SECOND = "hp_second";
	public static final String BEST_SCORE = "best_score";
	public static final int KEY_LEVEL = 0;// 钥匙的等级
	public static final int BIRD_LEVEL = 1;// 鸟的关卡
	public static final int BOSS_LEVEL = 2;// 鸟的Boss关卡
	public static final int MUSIC = 1;// 音乐
	public static final int SOUND = 2;// 音效
	public static final int LEADERBOARD = 2;// 排行榜
	public static final int ACHIEVEMENTS = 3;// 成就
	public static final int GAME_PAUSE = 1;// 暂停
	public static final int GAME_PASS = 2;// 通过
	public static final int GAME_FAIL = 4;// 失败
	public static final int DONOTHING = 1;
	public static int PUSHUP_DISTANCE = 40;
	public static int leftwall = 0;
	public static int rightwall = WIDTH;
	public static final int RETAIN_ROWS = 7;

	// 鸟出现的关
	public static final int[] BirdCountLevel = { 4, 8, 11, 14, 18, 22, 28, 35, 43, 51, 60 };
	/**
	 * Holds 1-based level numbers, which Utilities compares against level + 1. Each index also
	 * picks the UnlockStar entry, so boss level 21 (index 2) needs 10 stars. UnlockStar has one
	 * more entry than this table, so every index here is valid.
	 */
	public static final int[] BossLevel = { 6, 13, 21, 30, 39, 49, 59, 70, 81, 93, 105, 118 };
	/**
	 * Indexed by the same scan over BirdCountLevel that getLeftBall uses; both tables have 11
	 * entries, so every index the scan picks exists here.
	 */
	public static final int[] LeftBalls = { 20, 30, 35, 50, 40, 40, 60, 60, 75, 85, 100 };
	// 生命值恢复所需要的时间
	public static final int[] hpNeedTimes = { 180, 270, 360, 450, 540, 630, 720, 810, 900,
			990 };
	
	/**
	 * isBoss matches a bubble id exactly against each of these values.
	 */
	public static final int[] bosses = { 101, 201, 301, 401, 501, 601, 701, 801, 901, 1001, 1101, 1201, 1301, 1401 };
	
	// 关卡解锁条件
	public static final int[] UnlockStar = { 6, 8, 10, 12, 15, 16, 18, 19, 21,
			23, 26, 30, 32 };
	/**
	 * getRewardGold clamps days to 7 and reads entry days - 1, so day 1 gives 100 and day 8 or
	 * later gives 1000.
	 */
	public static final int[] RewardGolds = { 100, 200, 350, 500, 650, 800,
			1000 };
	public static float[] DropSpeeds = { 0.42f, 0.15f };

	/**
	 * Fractions of getLevelScore that ScoreToStars requires for one, two and three stars.
	 */
	public static float[] starNumRate = { 0.6f, 0.8f, 1f };
	public static float[] bossTime = { 0.1f, 0.2f, 0.25f, 0.3f };
	/**
	 * Initialized when the class first loads, so Gdx.app must already be set by then or this line
	 * throws.
	 */
	public static Preferences prefs = Gdx.app.getPreferences(pref_file);

	public static int[] rateLev = { 1, 16, 30, 47, 56, 70 };

	/**
	 * The first entry equals BOTTOM_MARGIN.
	 */
	public static int[] bottom_margins = { 79, 103 };

	public static int[] unlockLevel = { 1, 2, 3 };

	public static int[] shootSpeBall1 = { 25, 61 }; // 加分一个魔法球，1个炸弹球
	public static int[] shootSpeBall2 = { 25, 29 }; // 加分一个魔法球，1个玻璃球
	public static int[] shootSpeBall3 = { 25, 26, 29 }; // 加分一个魔法球，1个闪电球，1个玻璃球
	/**
	 * Entries here and in the neighbouring arrays are SpeBubs ids, for example 25 is mul, 31 bomb,
	 * 26 bubV, 29 ice and 60 steel_s.
	 */
	public static int[] shootSpeBall4 = { 25, 31, 26, 29 };
	public static int[] shootSpeBall5 = { 25, 31, 26, 29, 60 };
	public static int[] shootSpeBall6 = { 25, 31, 26, 29, 60 };
	/**
	 * Sizes GameInfo.levs in Utilities.getGameinfo and enters ScrollLevelView's currentY. It is
	 * smaller than SpeNums.max_level and the 150 tiles that ScrollLevelView builds.
	 */
	public static int total_level = 128;

	// 球的一些常用值都写在下面
	public static class SpeNums {
		final static int balls_top = 780;// 第一行的最低点

		final static int max_level = 150;// 最大关卡数量

		final static int freeze_time = 5;// 冰球冰冻球的时间

		final static int revive_gold = 200;// 复活需要花费的宝石值

		final static int moveup_speed = 800; // 球的上升速度

		final static int combo_time = 2;// 连击的判定时间

		final static int steel_line = 0;// 开始下沉的行数

		final static int fall_time = 2;// 下落一个球之后判定的时间

		final static int fall_down = 5;// 下落多少行之后判定失败

		final static int color_type = 8;// 球的类型

		final static int scoreSingle = 100;// 每个球加的分数

		final static int addscore = 50;// 魔法球加的分数

		// 基本数字 1——5
		final static int baseFirst = 1;
		/**
		 * isBase checks this range inclusively; with split starting at 9, ids 6 to 8 fall into
		 * none of the base, split or dye ranges.
		 */
		final static int baseLast = 5;

		// 分裂数字
		final static int splitFirst = 9;
		/**
		 * isSplit accepts 9 to 16 inclusive.
		 */
		final static int splitLast = 16;

		// 下面接收染色的数字
		final static int dyeFirst = 17;
		/**
		 * isDye accepts 17 to 24 inclusive, directly after the split range.
		 */
		final static int dyeLast = 24;

		// 下面接收鸟的飞行范围
		final static int birdFirst = 70;
		/**
		 * isBird tests this inclusive range, 70 to 83; SpeBubs.bird (100) lies outside it.
		 */
		final static int birdLast = 83;

		final static int max_hp = 10; // 设置能量数

		final static int speedRatio = 5; // 调节速度

		final static int max_larlevel = 14; // 最大升级数量

	}

	/**
	 * Ids compared by the Utilities is* checks. Where a plain and a strengthened variant exist
	 * (bubV, ice, steel, bomb, wave), the strengthened id is the plain one plus 30, and both pass
	 * the same check.
	 */
	public static class SpeBubs {
		final static int mul = 25;// 加分魔法球球

		final static int ice = 29;// 冰球

		final static int ice_s = 59;// 强化冰球

		final static int steel = 30;// 铁球

		final static int steel_s = 60;// 强化铁球

		final static int bomb = 31;// 炸弹球

		final static int bomb_s = 61;// 强力炸弹

		final static int plate1 = 27;// 木板

		final static int plate2 = 28;// 石板

		final static int bubV = 26;// 电击之后同色变成电球

		final static int bubV_s = 56;// 升级电击球
		
		final static int ques = 32;// 问号

		final static int empty = 33;// 空球

		final static int bubGold = 34;// 金球

		final static int black = 35;// 黑球

		final static int energy = 36;// 体力球

		final static int wave = 37;// 波纹球

		final static int wave_s = 67;// 强化波纹球

		final static int bubDoor = 38;// 消失球

		final static int bubS = 39;

		final static int bubKey = 40;

		final static int down = 41;

		final static int bubAddS = 42;// 固定加分球

		final static int bubKeys = 43;// 钥匙球

		final static int bird = 100;
	}

	/**
	 * Public, unlike the package-private constants in SpeNums and SpeBubs, so code outside this
	 * package can read these values.
	 */
	public static final class LinePots {
		public final static int warnline_y = 209;

		public final static int fail_y = 227;

		public final static int slow_y = 350;

		public final static int slow_warn = 279;

		public final static int normal_y = 559;

		public final static int fast_y = 703;

		public final static int fast_down = 6;
	}
}
