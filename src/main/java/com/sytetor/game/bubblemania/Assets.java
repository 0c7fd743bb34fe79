/*
 * Loads and holds the texture regions, digit images, music and sounds the game uses, as public
 * static fields shared across the program. load queues the four atlases on one AssetManager, and
 * loadMusic queues the music and sound files on it. Queuing does not finish loading, so the caller
 * must let the manager complete before the getters run. getLoad, getBackground, getFont and
 * getMusic then fetch the loaded assets by path and split the atlases into named regions, digit
 * maps and fixed-size arrays through the getMult helpers. dispose releases the manager and the
 * atlases and music fetched earlier.
 */
package com.sytetor.game.bubblemania;

import android.util.Log;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import java.util.HashMap;

public class Assets
{
	public static final String       TAG           = "Assets";
	
	/**
	 * The single manager behind every asset in this class; it stays null until load runs, and
	 * every get call below reads from it.
	 */
	public static AssetManager        assetManager;
	
	public static TextureAtlas        game_font;
	public static TextureAtlas        game_load;
	// 菜单界面
	public static TextureAtlas        game_menu;
	public static TextureAtlas.AtlasRegion       menu_bg;
	public static TextureAtlas.AtlasRegion       black_bg;
	// 游戏画布
	public static TextureAtlas        game_main;

	public static TextureAtlas.AtlasRegion       load_bg;
	
	public static TextureAtlas.AtlasRegion       main_bg;
	public static TextureAtlas.AtlasRegion       dialog_bg;
	public static TextureAtlas.AtlasRegion       panel_top;
	
	public static TextureAtlas.AtlasRegion       readyLetter;
	public static TextureAtlas.AtlasRegion       goLetter;
	public static TextureAtlas.AtlasRegion       title;
	public static TextureAtlas.AtlasRegion       play;

	/**
	 * Each two-element array is filled by getMultRegion with the regions of one atlas name at
	 * indices 0 and 1.
	 */
	public static TextureAtlas.AtlasRegion[]     sound         = new TextureAtlas.AtlasRegion[2];
	public static TextureAtlas.AtlasRegion[]     music         = new TextureAtlas.AtlasRegion[2];
	public static TextureAtlas.AtlasRegion[]     rate          = new TextureAtlas.AtlasRegion[2];
	public static TextureAtlas.AtlasRegion[]     btn_back      = new TextureAtlas.AtlasRegion[2];
	public static TextureAtlas.AtlasRegion[]     btn_level     = new TextureAtlas.AtlasRegion[2];
	public static TextureAtlas.AtlasRegion[]     littlestar    = new TextureAtlas.AtlasRegion[2];
	public static TextureAtlas.AtlasRegion[]     select        = new TextureAtlas.AtlasRegion[2];
	public static TextureAtlas.AtlasRegion[]     btn_close     = new TextureAtlas.AtlasRegion[2];
	public static TextureAtlas.AtlasRegion[]     btn_menu      = new TextureAtlas.AtlasRegion[2];

	public static TextureAtlas.AtlasRegion[]     btn_resume    = new TextureAtlas.AtlasRegion[2];
	public static TextureAtlas.AtlasRegion[]     btn_retry     = new TextureAtlas.AtlasRegion[2];
	public static TextureAtlas.AtlasRegion[]     btn_play      = new TextureAtlas.AtlasRegion[2];
	public static TextureAtlas.AtlasRegion[]     dialog_star   = new TextureAtlas.AtlasRegion[2];
	public static TextureAtlas.AtlasRegion[]     btn_pause     = new TextureAtlas.AtlasRegion[2];
	public static TextureAtlas.AtlasRegion[]     warnline      = new TextureAtlas.AtlasRegion[2];

	/**
	 * Filled by getBackground in this order: good, great, perfect, excellent at indices 0 to 3.
	 */
	public static TextureAtlas.AtlasRegion[]     pop_word      = new TextureAtlas.AtlasRegion[4];
	public static TextureAtlas.AtlasRegion       pop_good;
	public static TextureAtlas.AtlasRegion       pop_great;
	public static TextureAtlas.AtlasRegion       pop_perfect;
	public static TextureAtlas.AtlasRegion       pop_excellent;

	public static TextureAtlas.AtlasRegion       place_shooter;
	public static TextureAtlas.AtlasRegion       place_bubble;
	public static TextureAtlas.AtlasRegion       swapball;
	public static TextureAtlas.AtlasRegion       arrow;
	public static TextureAtlas.AtlasRegion       swap;
	public static TextureAtlas.AtlasRegion       swapa;
	public static TextureAtlas.AtlasRegion       explode;
	public static TextureAtlas.AtlasRegion       top_line;

	public static TextureAtlas.AtlasRegion       bubble_key;
	/**
	 * Nine frames named bomb, indices 0 to 8, stored as plain TextureRegion through
	 * getMultTextureRegion.
	 */
	public static TextureRegion[]        bomb_sprite    = new TextureRegion[9];
	
	public static TextureAtlas.AtlasRegion       word_fail;
	public static TextureAtlas.AtlasRegion       word_lose;
	public static TextureAtlas.AtlasRegion       word_pause;
	public static TextureAtlas.AtlasRegion       word_score;
	
	/**
	 * Ball regions keyed by the ball code written as decimal text. Only keys 1 to 5, 25, 27, 33,
	 * 40 and 61 are put, so a lookup of any other code returns null.
	 */
	public static HashMap<String, TextureAtlas.AtlasRegion> ball          = new HashMap<String, TextureAtlas.AtlasRegion>();

	/**
	 * Character-keyed image maps: the digits 0 to 9 come from getMultFontRegion, and progressHash
	 * also has % while propcostHash also has x, so a number's text can be looked up one character
	 * at a time.
	 */
	public static HashMap<String, TextureRegionDrawable>   winscoreHash    = new HashMap<String, TextureRegionDrawable>();
	public static HashMap<String, TextureRegionDrawable>   levelHash          = new HashMap<String, TextureRegionDrawable>();
    public static HashMap<String, TextureRegionDrawable>   addscoreHash        = new HashMap<String, TextureRegionDrawable>();
    
    public static HashMap<String, TextureRegionDrawable>   bestscoreHash      = new HashMap<String, TextureRegionDrawable>();
    public static HashMap<String, TextureRegionDrawable>   gamescoreHash      = new HashMap<String, TextureRegionDrawable>();
    public static HashMap<String, TextureRegionDrawable>   goldHash         = new HashMap<String, TextureRegionDrawable>();
    public static HashMap<String, TextureRegionDrawable>   noreceiveHash = new HashMap<String, TextureRegionDrawable>();
    public static HashMap<String, TextureRegionDrawable>   progressHash      = new HashMap<String, TextureRegionDrawable>();
    public static HashMap<String, TextureRegionDrawable>   propcostHash = new HashMap<String, TextureRegionDrawable>();
    public static HashMap<String, TextureRegionDrawable>   starNumHash = new HashMap<String, TextureRegionDrawable>();

	public static Music               music_bgmain;
	/**
	 * Set in getMusic. Several of these fields can refer to the same object, because AssetManager
	 * keeps one instance per loaded path.
	 */
	public static Sound               sound_bubSpeEnergy,
			sound_nextBubJump, sound_bubVCome, sound_bubSpeDye,
            sound_bubSpeSplit, sound_bubSpeDown, sound_getStars, sound_booster_gain,
            sound_booster_unlocked, sound_bossCome,
            sound_bossLarSkill, sound_bubComClack, sound_bubComShoot, sound_bubDel, sound_bubSpeEmpty,
			sound_bubSpeWave, sound_bubSpeWood, sound_rebound, sound_bubSpeStone,
            sound_key, sound_bubSpeGold, sound_iceShoot, sound_iceScreen, sound_bombCome, sound_bomb,
            sound_com2, sound_com3, sound_com4,
            sound_com5, sound_levStart, sound_nearFailLine, sound_failure,
            sound_success, sound_bird_escape, sound_menu, sound_select;

	public static void load()
	{
		// Creates the manager that every later get call depends on, so load must run before any
		// getter and before loadMusic.
		assetManager = new AssetManager();
		
		// This only queues the path. The atlas is read later, while the manager is updated until
		// loading is done.
		assetManager.load("image/load.txt", TextureAtlas.class);
		assetManager.load("image/font.txt", TextureAtlas.class);
		assetManager.load("image/menu.txt", TextureAtlas.class);
		assetManager.load("image/gamescreen.txt", TextureAtlas.class);
		
		loadMusic();

		// Registers the manager with Texture so that managed textures loaded through it can be
		// reloaded after the OpenGL context is lost, as on Android pause and resume.
		Texture.setAssetManager(assetManager);
	}
	
	public static void loadMusic()
	{
		// Every path queued here must match, character for character, the path read back in
		// getMusic, because AssetManager.get looks assets up by that string and throws if the
		// asset is not loaded.
		assetManager.load("sound/bg_music.mp3", Music.class);
		
		// s_bombCome is queued once but is read into three fields in getMusic, so all three share
		// one Sound.
		assetManager.load("sound/s_bombCome.ogg", Sound.class);
	    assetManager.load("sound/s_bomb.ogg", Sound.class);
	    assetManager.load("sound/s_booster_gain.ogg", Sound.class);
	    assetManager.load("sound/s_booster_unlocked.ogg", Sound.class);
	    assetManager.load("sound/s_bossCome.ogg", Sound.class);
	    assetManager.load("sound/s_bossLarSkill.ogg", Sound.class);
	    assetManager.load("sound/s_bubComClack.ogg", Sound.class);
	    assetManager.load("sound/s_bubComShoot.ogg", Sound.class);
	    assetManager.load("sound/s_bubDel.ogg", Sound.class);
	    assetManager.load("sound/s_bubSpeDown.ogg", Sound.class);
	    assetManager.load("sound/s_bubSpeDye.ogg", Sound.class);
	    assetManager.load("sound/s_bubSpeEmpty.ogg", Sound.class);
	    assetManager.load("sound/s_bubSpeEnergy.ogg", Sound.class);
	    assetManager.load("sound/s_bubSpeGold.ogg", Sound.class);
	    assetManager.load("sound/s_bubSpeSplit.ogg", Sound.class);
	    assetManager.load("sound/s_bubSpeStone.ogg", Sound.class);
	    assetManager.load("sound/s_bubSpeWave.ogg", Sound.class);
	    assetManager.load("sound/s_bubSpeWood.ogg", Sound.class);
	    assetManager.load("sound/s_con2.ogg", Sound.class);
	    assetManager.load("sound/s_con3.ogg", Sound.class);
	    assetManager.load("sound/s_con4.ogg", Sound.class);
	    assetManager.load("sound/s_con5.ogg", Sound.class);
	    assetManager.load("sound/s_failure.ogg", Sound.class);
	    assetManager.load("sound/s_getStars.ogg", Sound.class);
	    assetManager.load("sound/s_iceScreen.ogg", Sound.class);
	    assetManager.load("sound/s_key.ogg", Sound.class);
	    // This file is read into sound_levStart.
	    assetManager.load("sound/s_readygo.ogg", Sound.class);
	    assetManager.load("sound/s_rebound.ogg", Sound.class);
	    assetManager.load("sound/s_menu.ogg", Sound.class);
	    assetManager.load("sound/s_nearFailLine.ogg", Sound.class);
	    assetManager.load("sound/s_nextBubJump.ogg", Sound.class);
	    assetManager.load("sound/s_select.ogg", Sound.class);
	    assetManager.load("sound/s_success.ogg", Sound.class);
	    assetManager.load("sound/s_bird_escape.ogg", Sound.class);
	}

	public static void getLoad()
	{
		// Reads only the loading-screen atlas, so this works once load.txt is done, even while the
		// other files are still pending.
		game_load = assetManager.get("image/load.txt");

		// findRegion returns null for a missing name, and that null is stored unchecked.
		load_bg = game_load.findRegion("loading_bg");
		
		Log.d(TAG, "getLoad()");
	}
	
	// 背景图
	public static void getBackground()
	{
		// Needs both menu.txt and gamescreen.txt fully loaded; otherwise get throws.
		game_menu = assetManager.get("image/menu.txt");
		menu_bg = game_menu.findRegion("menu_bg");
		black_bg = game_menu.findRegion("bg_black");
		
		game_main = assetManager.get("image/gamescreen.txt");
		title = game_main.findRegion("title");
		play = game_main.findRegion("play");
		// Each call fills indices 0 and 1 with the region of that name at the same index; for
		// example, btn_sound index 0 and btn_sound index 1.
		getMultRegion(game_main, sound, "btn_sound", 2);
		getMultRegion(game_main, music, "btn_music", 2);
		getMultRegion(game_main, rate, "btn_rate", 2);
		getMultRegion(game_main, btn_back, "btn_back", 2);
		
		getMultRegion(game_main, btn_level, "btn_level", 2);
		getMultRegion(game_main, littlestar, "star_little", 2);
		getMultRegion(game_main, select, "select", 2);
		
		main_bg = game_main.findRegion("main_bg");
		dialog_bg = game_main.findRegion("dialog_bg");
		panel_top = game_main.findRegion("panel_top");
		
		readyLetter = game_main.findRegion("word_ready");
		goLetter = game_main.findRegion("word_go");
		
		place_shooter = game_main.findRegion("placeshooter");//发射器
		place_bubble = game_main.findRegion("placebubble");
		swapball = game_main.findRegion("swapball");
		arrow = game_main.findRegion("arrow");//箭头
		swap = game_main.findRegion("swap");//球交换按钮
		swapa = game_main.findRegion("swapa");
		explode = game_main.findRegion("explode");
		
		top_line = game_main.findRegion("top_line");
		getMultRegion(game_main, warnline, "warnline", 2);
		
		bubble_key = game_main.findRegion("key_big");
		
		getMultTextureRegion(game_main, bomb_sprite, "bomb", 9);
		
		word_fail = game_main.findRegion("word_fail");
		word_lose = game_main.findRegion("word_lose");
		word_pause = game_main.findRegion("word_pause");
		word_score = game_main.findRegion("word_score");
		
		pop_good = game_main.findRegion("pop_good");
		pop_great = game_main.findRegion("pop_great");
		pop_perfect = game_main.findRegion("pop_perfect");
		pop_excellent = game_main.findRegion("pop_excellent");
		// Copies the four pop regions into pop_word so they can be chosen by index.
		pop_word[0] = pop_good;
		pop_word[1] = pop_great;
		pop_word[2] = pop_perfect;
		pop_word[3] = pop_excellent;
		
		getMultRegion(game_main, btn_pause, "btn_pause", 2);
		getMultRegion(game_main, btn_close, "btn_close", 2);
		getMultRegion(game_main, btn_menu, "btn_menu", 2);
		getMultRegion(game_main, btn_resume, "btn_resume", 2);
		getMultRegion(game_main, btn_play, "btn_play", 2);
		getMultRegion(game_main, btn_retry, "btn_retry", 2);
		getMultRegion(game_main, dialog_star, "star", 2);
		
		// Codes 1 to 5 come from the indexed ball regions, and the five higher codes follow one by
		// one. The key is the code as text; for example, 3 is stored under "3".
		for (int i = 1; i <= 5; i++)
		{
			ball.put(i + "", game_main.findRegion("ball", i));
		}
		ball.put("25", game_main.findRegion("ball", 25));
		ball.put("27", game_main.findRegion("ball", 27));
		ball.put("33", game_main.findRegion("ball", 33));
		ball.put("40", game_main.findRegion("ball", 40));
		ball.put("61", game_main.findRegion("ball", 61));
	
		Log.d(TAG, "getBackground()");
	}
	
	public static void getFont()
	{
		// Needs font.txt fully loaded.
		game_font = assetManager.get("image/font.txt");
		getMultFontRegion(game_font, winscoreHash, "winscore", 10);
		getMultFontRegion(game_font, progressHash, "progress", 10);
		progressHash.put("%", new TextureRegionDrawable(game_font.findRegion("progressp")));
		// The x entry is put before the propcost digits are filled; because the keys differ, this
		// order does not matter.
		propcostHash.put("x", new TextureRegionDrawable(game_font.findRegion("propcostx")));
		getMultFontRegion(game_font, levelHash, "level", 10);
	    getMultFontRegion(game_font, gamescoreHash, "gamescore", 10);
	    getMultFontRegion(game_font, addscoreHash, "addscore", 10);
        getMultFontRegion(game_font, bestscoreHash, "bestscore", 10);
        getMultFontRegion(game_font, goldHash, "gold", 10);
        getMultFontRegion(game_font, noreceiveHash, "noreceive", 10);
        getMultFontRegion(game_font, propcostHash, "propcost", 10);
        getMultFontRegion(game_font, starNumHash, "starNum", 10);
		Log.d(TAG, "getFont()");
	}
	
	public static void getMultTextureRegion(TextureAtlas textureAtlas, TextureRegion[] texRegions, String name, int num)
	{
		// Fills indices 0 to num-1 with the regions named name at the same indices. The array
		// needs at least num slots, or an ArrayIndexOutOfBoundsException is thrown, and a missing
		// index stores null.
		for (int i = 0; i < num; i++)
		{
			texRegions[i] = textureAtlas.findRegion(name, i);
		}
	}
	
	public static void getMultRegion(TextureAtlas textureAtlas, TextureAtlas.AtlasRegion[] atlasRegion, String name, int num)
	{
		for (int i = 0; i < num; i++)
		{
			// Same indexing as getMultTextureRegion, but it keeps the AtlasRegion type.
			atlasRegion[i] = textureAtlas.findRegion(name, i);
		}
	}
	
	public static void getMultFontRegion(TextureAtlas textureAtlas, HashMap<String, TextureRegionDrawable> hash, String name, int num)
	{
		for (int i = 0; i < num; i++)
		{
			// Keys are the index as text, "0" to "num-1", and each region is wrapped in a new
			// TextureRegionDrawable. Calling this again on the same map overwrites those keys.
			hash.put(i + "", new TextureRegionDrawable(textureAtlas.findRegion(name, i)));
		}
	}
	
	public static void getMusic()
	{
		// Each get throws if its path was not queued by loadMusic and fully loaded.
		music_bgmain = assetManager.get("sound/bg_music.mp3");
		
		sound_bubSpeEnergy = assetManager.get("sound/s_bubSpeEnergy.ogg");
		sound_nextBubJump = assetManager.get("sound/s_nextBubJump.ogg");
		// sound_bubVCome, sound_iceShoot and sound_bombCome all read s_bombCome.ogg, so they hold
		// the same Sound, and stopping or disposing it through one field affects the others.
		sound_bubVCome = assetManager.get("sound/s_bombCome.ogg");
		sound_bubSpeDye = assetManager.get("sound/s_bubSpeDye.ogg");
		sound_bubSpeSplit = assetManager.get("sound/s_bubSpeSplit.ogg");
		sound_bubSpeDown = assetManager.get("sound/s_bubSpeDown.ogg");
		sound_getStars = assetManager.get("sound/s_getStars.ogg");
		sound_booster_gain = assetManager.get("sound/s_booster_gain.ogg");
		sound_booster_unlocked = assetManager.get("sound/s_booster_unlocked.ogg");
		sound_bossCome = assetManager.get("sound/s_bossCome.ogg");
		sound_bossLarSkill = assetManager.get("sound/s_bossLarSkill.ogg");
		sound_bubComClack = assetManager.get("sound/s_bubComClack.ogg");
		sound_bubComShoot = assetManager.get("sound/s_bubComShoot.ogg");
		sound_bubDel = assetManager.get("sound/s_bubDel.ogg");
		sound_bubSpeEmpty = assetManager.get("sound/s_bubSpeEmpty.ogg");
		sound_bubSpeWave = assetManager.get("sound/s_bubSpeWave.ogg");
		sound_bubSpeWood = assetManager.get("sound/s_bubSpeWood.ogg");
		sound_rebound = assetManager.get("sound/s_rebound.ogg");
		sound_bubSpeStone = assetManager.get("sound/s_bubSpeStone.ogg");
		sound_key = assetManager.get("sound/s_key.ogg");
		sound_bubSpeGold = assetManager.get("sound/s_bubSpeGold.ogg");
		sound_iceShoot = assetManager.get("sound/s_bombCome.ogg");
		sound_iceScreen = assetManager.get("sound/s_iceScreen.ogg");
		sound_bombCome = assetManager.get("sound/s_bombCome.ogg");
		sound_bomb = assetManager.get("sound/s_bomb.ogg");
		// The com fields read files spelled con; the paths must keep that spelling to resolve.
		sound_com2 = assetManager.get("sound/s_con2.ogg");
		sound_com3 = assetManager.get("sound/s_con3.ogg");
		sound_com4 = assetManager.get("sound/s_con4.ogg");
		sound_com5 = assetManager.get("sound/s_con5.ogg");
		sound_levStart = assetManager.get("sound/s_readygo.ogg");
		sound_nearFailLine = assetManager.get("sound/s_nearFailLine.ogg");
		sound_failure = assetManager.get("sound/s_failure.ogg");
		sound_success = assetManager.get("sound/s_success.ogg");
		sound_bird_escape = assetManager.get("sound/s_bird_escape.ogg");
		sound_menu = assetManager.get("sound/s_menu.ogg");
		sound_select = assetManager.get("sound/s_select.ogg");
				
		Log.d(TAG, "getMusic()");
	}

	public static void dispose()
	{
		// assetManager.dispose unloads everything the manager loaded. The calls after it use the
		// references fetched earlier, so all four getters must have run first, or a null field
		// throws here.
		assetManager.dispose();
		game_font.dispose();
		game_load.dispose();
		game_menu.dispose();
		game_main.dispose();
		music_bgmain.dispose();
		Log.d(TAG, "dispose()");
	}
}
