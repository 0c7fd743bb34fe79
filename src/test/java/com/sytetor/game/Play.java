/*
 * Drives a GameDevice from a script file and prints a snapshot at the start and after every
 * command. play reads the activity and script from system properties, and run maps each line's
 * first word to a device call. show prints the screen, visible stage actors with atlas regions and
 * ImageFont text, the Android view tree, pending intents, finishing state and new log lines.
 * logShown is the only state kept between snapshots, so each log line is printed once.
 */
package com.sytetor.game;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.sytetor.game.bubblemania.BubbleMain;
import com.sytetor.game.bubblemania.ImageFont;
import com.sytetor.game.device.GameDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the game (or -Dactivity=...) in its Android host and plays the script named by
 * -Dscript=FILE, printing what the player would see after each command.
 */
@RunWith(RobolectricTestRunner.class)
public class Play {
	GameDevice device;
	/**
	 * This is the index of the first log line not yet printed; show advances it.
	 */
	int logShown;

	@Test
	@SuppressWarnings("unchecked")
	public void play() throws Exception {
		String activity = System.getProperty("activity", "com.sytetor.game.bubblemania.MainActivity");
		device = new GameDevice((Class<? extends Activity>) Class.forName(activity));
		show("start");
		String script = System.getProperty("script");
		if (script != null) {
			// Blank lines and lines starting with # are skipped. Every other line is split on runs
			// of whitespace, run, and then used as the snapshot's header.
			for (String line : Files.readAllLines(Paths.get(script))) {
				line = line.trim();
				if (line.length() > 0 && !line.startsWith("#")) {
					run(line.split("\\s+"));
					show(line);
				}
			}
		}
	}

	/**
	 * Arguments are read by position without checks, so a missing word throws
	 * ArrayIndexOutOfBoundsException and a non-number throws NumberFormatException. The show
	 * command does nothing here because play prints a snapshot after every line anyway.
	 */
	void run(String[] word) throws Exception {
		String command = word[0];
		if (command.equals("wait")) {
			device.seconds(Float.parseFloat(word[1]));
		} else if (command.equals("tap")) {
			device.tap(Float.parseFloat(word[1]), Float.parseFloat(word[2]));
		} else if (command.equals("drag")) {
			device.drag(Float.parseFloat(word[1]), Float.parseFloat(word[2]), Float.parseFloat(word[3]),
					Float.parseFloat(word[4]));
		} else if (command.equals("key") && word[1].equals("back")) {
			device.back();
		} else if (command.equals("click")) {
			// The rest of the line is rejoined with single spaces and must equal a TextView's
			// whole text, so "click  Start   game" matches the text "Start game".
			String text = String.join(" ", java.util.Arrays.copyOfRange(word, 1, word.length));
			View view = findText(device.activity.getWindow().getDecorView(), text);
			if (view == null) {
				throw new IllegalArgumentException("no view shows " + text);
			}
			view.performClick();
			// One frame is advanced so the click's effects appear in the snapshot.
			device.frame();
		} else if (command.equals("pause")) {
			device.pause();
		} else if (command.equals("resume")) {
			device.resume();
		} else if (!command.equals("show")) {
			throw new IllegalArgumentException("unknown command: " + String.join(" ", word));
		}
	}

	/**
	 * The search is depth first in child order and returns the first exact match. Starting from
	 * the decor view means views outside the content area are found too.
	 */
	static View findText(View view, String text) {
		if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = findText(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	void show(String command) throws Exception {
		System.out.println("== " + command);
		// Stage details are printed only for the game's MainActivity once BubbleMain.game exists.
		// Other activities get only views, intents, state and logs.
		if (BubbleMain.game != null && device.activity instanceof com.sytetor.game.bubblemania.MainActivity) {
			Object screen = BubbleMain.game.getScreen();
			System.out.println("screen: " + (screen == null ? "none" : screen.getClass().getSimpleName()));
			if (Gdx.input.getInputProcessor() instanceof Stage) {
				for (Actor actor : ((Stage) Gdx.input.getInputProcessor()).getActors()) {
					actor(actor, 1);
				}
			} else {
				System.out.println("  (no input stage)");
			}
		}
		System.out.println("views:");
		view(device.activity.findViewById(android.R.id.content), 1);
		Intent intent;
		// Draining the queue prints each started intent once, in the order started.
		while ((intent = shadowOf(device.activity).getNextStartedActivity()) != null) {
			System.out.println("intent: " + intent.getAction() + " " + intent.getData() + " "
					+ (intent.getComponent() == null ? "" : intent.getComponent().getClassName()));
		}
		System.out.println("finishing: " + device.activity.isFinishing() + ", process ended: "
				+ ShadowProcess.wasKilled(android.os.Process.myPid()));
		List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
		for (; logShown < logs.size(); logShown++) {
			System.out.println("log: " + logs.get(logShown).tag + ": " + logs.get(logShown).msg);
		}
	}

	static String indent(int depth) {
		// Indentation is two spaces per level, capped at 40 so substring never runs past the
		// padding string.
		return "                                        ".substring(0, Math.min(40, depth * 2));
	}

	static void actor(Actor actor, int depth) throws Exception {
		Vector2 corner = actor.localToStageCoordinates(new Vector2(0, 0));
		Vector2 far = actor.localToStageCoordinates(new Vector2(actor.getWidth(), actor.getHeight()));
		// This is an overlap test against the GameDevice screen. Taking the min and max of the two
		// transformed corners makes their order irrelevant, and an actor touching an edge counts
		// as on screen.
		boolean onScreen = Math.max(corner.x, far.x) >= 0 && Math.min(corner.x, far.x) <= GameDevice.WIDTH
				&& Math.max(corner.y, far.y) >= 0 && Math.min(corner.y, far.y) <= GameDevice.HEIGHT;
		// A hidden or off-screen actor is skipped together with all its children.
		if (!actor.isVisible() || !onScreen) {
			return;
		}
		String name = actor.getClass().getName();
		StringBuilder line = new StringBuilder(indent(depth)).append(name.substring(name.lastIndexOf('.') + 1));
		if (actor.getName() != null) {
			line.append(" '").append(actor.getName()).append("'");
		}
		if (actor instanceof Image) {
			line.append(" ").append(region(((Image) actor).getDrawable()));
		}
		line.append(String.format(" (%.0f,%.0f %.0fx%.0f)", actor.getX(), actor.getY(), actor.getWidth(), actor.getHeight()));
		if (actor instanceof ImageFont) {
			line.append(" text=").append(text((ImageFont) actor));
		}
		System.out.println(line);
		// An ImageFont's glyph images are summarised by text= instead of being listed.
		if (actor instanceof Group && !(actor instanceof ImageFont)) {
			for (Actor child : ((Group) actor).getChildren()) {
				actor(child, depth + 1);
			}
		}
	}

	static String region(Drawable drawable) {
		if (drawable instanceof TextureRegionDrawable
				&& ((TextureRegionDrawable) drawable).getRegion() instanceof TextureAtlas.AtlasRegion) {
			TextureAtlas.AtlasRegion region = (TextureAtlas.AtlasRegion) ((TextureRegionDrawable) drawable).getRegion();
			// A region with index below 0 prints as its bare name, and any other as name#index,
			// for example "ball#25". Launch.image matches these same strings.
			return region.index < 0 ? region.name : region.name + "#" + region.index;
		}
		return drawable == null ? "-" : "texture";
	}

	/** The text an ImageFont's glyphs spell, read back from its character map. */
	static String text(ImageFont font) throws Exception {
		// The private field is read by reflection, so renaming it makes this throw
		// NoSuchFieldException at run time.
		Field field = ImageFont.class.getDeclaredField("mCharacterHashMap");
		field.setAccessible(true);
		Map<?, ?> characters = (Map<?, ?>) field.get(font);
		StringBuilder text = new StringBuilder();
		for (Actor glyph : font.getChildren()) {
			// Glyphs are matched to keys by drawable identity. A glyph found in no entry adds
			// nothing, and a drawable shared by several keys adds all of them in map order. Every
			// child must be an Image or the cast throws.
			for (Map.Entry<?, ?> entry : characters.entrySet()) {
				if (entry.getValue() == ((Image) glyph).getDrawable()) {
					text.append(entry.getKey());
				}
			}
		}
		return text.toString();
	}

	static void view(View view, int depth) {
		// Entry names are looked up only for views with an id; Resources throws NotFoundException
		// for an id that is not a resource.
		String id = view.getId() == View.NO_ID ? "" : " #" + view.getResources().getResourceEntryName(view.getId());
		String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
		String shown = view.getVisibility() == View.VISIBLE ? "" : view.getVisibility() == View.GONE ? " gone" : " invisible";
		System.out.println(indent(depth) + view.getClass().getSimpleName() + id + text + shown);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				view(((ViewGroup) view).getChildAt(i), depth + 1);
			}
		}
	}
}
