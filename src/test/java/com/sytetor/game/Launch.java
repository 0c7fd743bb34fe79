/*
 * Provides test helpers that drive the game through a GameDevice and read back its scene2d stage.
 * game and level1 start a run. actors, all, image and count walk the stage tree, while said,
 * counting and started inspect logs, sounds and started intents. Every stage query goes through
 * stage(), which treats the current input processor as the Stage, so the queries only work while a
 * Stage holds input.
 */
package com.sytetor.game;

import android.content.Intent;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.RandomXS128;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.sytetor.game.bubblemania.MainActivity;
import com.sytetor.game.bubblemania.Settings;
import com.sytetor.game.bubblemania.Utilities;
import com.sytetor.game.device.GameDevice;

import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the game for a test as a new process would: Robolectric keeps this class loader's
 * statics between the tests of a class, so the game's stored settings, progress and pass count
 * from an earlier test are dropped first. It returns once the menu has settled.
 */
public class Launch {
	/**
	 * This is false only for the first launch in this class loader, when no earlier test has left
	 * anything to clear.
	 */
	static boolean before;

	public static GameDevice game() throws Exception {
		if (before) {
			// The clear is flushed so the launch below reads empty preferences. Nulling
			// Utilities.info and zeroing the private static pass_count by reflection keep the
			// earlier test's values from reaching this run.
			Settings.prefs.clear();
			Settings.prefs.flush();
			Utilities.info = null;
			Field passes = MainActivity.class.getDeclaredField("pass_count");
			passes.setAccessible(true);
			passes.setInt(null, 0);
		}
		before = true;
		GameDevice device = new GameDevice(MainActivity.class);
		// the menu's buttons grow in over half a second
		device.seconds(1);
		return device;
	}

	/**
	 * Opens level 1 from the menu with its base colours rotated by the given offset (4 keeps the
	 * file's colours: the rotation is the level's first random draw), and returns once Ready, Go
	 * have run and the board has sunk into place.
	 */
	public static GameDevice level1(int colourOffset) throws Exception {
		GameDevice device = game();
		// This is the menu tap. The seed is set between it and the level tap, so the level's first
		// random draw comes from it.
		device.tap(240, 310);
		long seed = 0;
		// The loop finds the smallest seed whose first nextInt(5) equals colourOffset.
		// MathUtils.random is then seeded so the level repeats that draw. An offset outside 0 to 4
		// never matches and the loop never ends.
		while (new RandomXS128(seed).nextInt(5) != colourOffset) {
			seed++;
		}
		MathUtils.random.setSeed(seed);
		device.tap(75, 657);
		device.seconds(5);
		return device;
	}

	public static Stage stage() {
		// This throws ClassCastException if the current input processor is not a Stage.
		return (Stage) Gdx.input.getInputProcessor();
	}

	/** Every actor under the stage's root, depth first. */
	public static List<Actor> actors() {
		List<Actor> all = new ArrayList<Actor>();
		collect(stage().getRoot(), all);
		return all;
	}

	/**
	 * The walk recurses into every Group regardless of visibility, so hidden actors are included.
	 */
	static void collect(Group group, List<Actor> all) {
		for (Actor actor : group.getChildren()) {
			all.add(actor);
			if (actor instanceof Group) {
				collect((Group) actor, all);
			}
		}
	}

	/** The first Image on the stage that shows the atlas region ("name" or "name#index"). */
	public static Image image(String region) {
		List<Image> shown = images(region);
		return shown.isEmpty() ? null : shown.get(0);
	}

	/** How many Images on the stage show the atlas region. */
	public static int count(String region) {
		return images(region).size();
	}

	static List<Image> images(String region) {
		List<Image> shown = new ArrayList<Image>();
		for (Image image : all(Image.class)) {
			// Play.region returns "-" for no drawable and "texture" for a non-atlas drawable, so
			// such images only match those strings.
			if (Play.region(image.getDrawable()).equals(region)) {
				shown.add(image);
			}
		}
		return shown;
	}

	public static <T> List<T> all(Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Actor actor : actors()) {
			if (type.isInstance(actor)) {
				found.add(type.cast(actor));
			}
		}
		return found;
	}

	/** Whether the app has logged this message since log line from. */
	public static boolean said(int from, String message) {
		// from must not exceed the current log count or subList throws. Callers take it from
		// ShadowLog.getLogs().size() before acting.
		for (ShadowLog.LogItem item : ShadowLog.getLogs().subList(from, ShadowLog.getLogs().size())) {
			if (item.msg.equals(message)) {
				return true;
			}
		}
		return false;
	}

	/** A Sound that counts in calls[0] how often its method (play or loop) is called. */
	public static Sound counting(final String method, final int[] calls) {
		return (Sound) Proxy.newProxyInstance(Sound.class.getClassLoader(), new Class<?>[] { Sound.class },
				new InvocationHandler() {
					@Override
					public Object invoke(Object proxy, Method called, Object[] args) {
						if (called.getName().equals(method)) {
							calls[0]++;
						}
						// Sound's play and loop variants return a long id, so they get 0L because
						// a null could not be unboxed; every other method gets null.
						return called.getReturnType() == long.class ? 0L : null;
					}
				});
	}

	/** The next started intent with this action, skipping others. */
	public static Intent started(GameDevice device, String action) {
		Intent intent;
		// This consumes the started-activity queue. Skipped intents are gone for later calls, and
		// null means no remaining intent has the action.
		while ((intent = shadowOf(device.activity).getNextStartedActivity()) != null) {
			if (action.equals(intent.getAction())) {
				return intent;
			}
		}
		return null;
	}
}
