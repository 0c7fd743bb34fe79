/*
 * Stand-in for the device under the game: its GPU, GL thread and touch screen. Robolectric gives
 * the GL view no surface and the JVM host has no GPU, so a GL20/GL10 that draws nothing and
 * answers as a working GL is installed, and this class plays the GL thread's part: surface
 * created, surface changed to 480x800, then frames of exactly 1/60 s with the main looper idled
 * after each. Stage point (x, y) is screen point (x, 800 - y).
 */
package com.sytetor.game.device;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.graphics.GL20;
import com.sytetor.game.bubblemania.BubbleMain;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.khronos.opengles.GL10;

import static org.robolectric.Shadows.shadowOf;

public class GameDevice {
	public static final int WIDTH = 480, HEIGHT = 800;
	static final long FRAME_NANOS = 1000000000L / 60;
	static final Field LAST_FRAME_TIME;
	static {
		try {
			LAST_FRAME_TIME = AndroidGraphics.class.getDeclaredField("lastFrameTime");
			LAST_FRAME_TIME.setAccessible(true);
		} catch (NoSuchFieldException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	public final ActivityController<? extends Activity> controller;
	public final Activity activity;
	AndroidGraphics graphics;
	final GL10 gl10;

	/**
	 * Starts the activity; for the game, plays the surface's creation and the frames until the
	 * assets have loaded and the first screen is set.
	 */
	public GameDevice(Class<? extends Activity> type) throws Exception {
		// the device's decoder: every track lasts an hour (Robolectric's player piles up a
		// looping track's end events at each loop, so a short one floods the main looper)
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			@Override
			public ShadowMediaPlayer.MediaInfo get(DataSource source) {
				return new ShadowMediaPlayer.MediaInfo(3600000, 0);
			}
		});
		InvocationHandler gpu = new StandInGpu();
		gl10 = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class }, gpu);
		controller = Robolectric.buildActivity(type).setup();
		activity = controller.get();
		if (activity instanceof AndroidApplication) {
			graphics = (AndroidGraphics) ((AndroidApplication) activity).getGraphics();
			graphics.onSurfaceCreated(gl10, null);
			Gdx.gl = Gdx.gl20 = (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(),
					new Class<?>[] { GL20.class }, gpu);
			graphics.onSurfaceChanged(gl10, WIDTH, HEIGHT);
			while (BubbleMain.game.getScreen() == null) {
				Thread.sleep(5);
				frame();
			}
		} else {
			frame();
		}
	}

	/** One frame of exactly 1/60 s, then the main looper's tasks that are due. */
	public void frame() throws Exception {
		if (graphics != null) {
			LAST_FRAME_TIME.setLong(graphics, System.nanoTime() - FRAME_NANOS);
			graphics.onDrawFrame(gl10);
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofNanos(FRAME_NANOS));
	}

	public void frames(int count) throws Exception {
		for (int i = 0; i < count; i++) {
			frame();
		}
	}

	public void seconds(float seconds) throws Exception {
		frames(Math.round(seconds * 60));
	}

	/**
	 * The activity's pause: AndroidGraphics hands the game's pause to the GL thread, so this waits
	 * until that thread has run it.
	 */
	public void pause() throws Exception {
		controller.pause();
		if (graphics != null) {
			final CountDownLatch done = new CountDownLatch(1);
			((GLSurfaceView) graphics.getView()).queueEvent(new Runnable() {
				@Override
				public void run() {
					done.countDown();
				}
			});
			done.await(10, TimeUnit.SECONDS);
		}
	}

	/** The activity's resume; the game resumes on the next frame. */
	public void resume() throws Exception {
		controller.resume();
		frame();
	}

	public View view() {
		return graphics != null ? graphics.getView() : activity.getWindow().getDecorView();
	}

	public void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		view().dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, HEIGHT - y, 0));
	}

	public void tap(float x, float y) throws Exception {
		touch(MotionEvent.ACTION_DOWN, x, y);
		frame();
		touch(MotionEvent.ACTION_UP, x, y);
		frames(2);
	}

	/**
	 * Holds at the first point, moves to the second over ten frames, rests there for ten more (so
	 * nothing flings: the touch times are the host's real ones) and releases.
	 */
	public void drag(float x1, float y1, float x2, float y2) throws Exception {
		touch(MotionEvent.ACTION_DOWN, x1, y1);
		frame();
		for (int i = 1; i <= 20; i++) {
			touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * Math.min(i, 10) / 10, y1 + (y2 - y1) * Math.min(i, 10) / 10);
			frame();
		}
		touch(MotionEvent.ACTION_UP, x2, y2);
		frames(2);
	}

	public void back() throws Exception {
		View target = graphics != null ? graphics.getView() : null;
		KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
		if (target != null) {
			target.dispatchKeyEvent(down);
			frame();
			target.dispatchKeyEvent(up);
		} else {
			activity.dispatchKeyEvent(down);
			activity.dispatchKeyEvent(up);
		}
		frames(2);
	}

	/** The GPU: ids from glGen and glCreate, shaders compile and programs link, nothing drawn. */
	static class StandInGpu implements InvocationHandler {
		int ids;

		@Override
		public Object invoke(Object proxy, Method method, Object[] args) {
			String name = method.getName();
			Class<?> type = method.getReturnType();
			if (name.startsWith("glGen") || name.startsWith("glCreate")) {
				if (type == int.class) {
					return ++ids;
				}
				IntBuffer buffer = (IntBuffer) args[1];
				for (int i = 0; i < (Integer) args[0]; i++) {
					// One counter serves every kind of object, so a texture and a buffer never
					// share an id, unlike a real GL, where ids are kept per kind and can coincide.
					buffer.put(buffer.position() + i, ++ids);
				}
				return null;
			}
			if (name.equals("glGetShaderiv") || name.equals("glGetProgramiv")) {
				// Compile and link status read 1 (true) and every other queried parameter reads 0,
				// where a real GL reports the shader's or program's actual state.
				int pname = (Integer) args[1];
				((IntBuffer) args[2]).put(0, pname == GL20.GL_COMPILE_STATUS || pname == GL20.GL_LINK_STATUS ? 1 : 0);
				return null;
			}
			if (name.equals("glCheckFramebufferStatus")) {
				// Every framebuffer reads as complete, whatever its attachments.
				return GL20.GL_FRAMEBUFFER_COMPLETE;
			}
			if (name.equals("glGetString")) {
				return "OpenGL ES 2.0";
			}
			if (type == String.class) {
				return "";
			}
			// Other queries answer empty, 0, false or null, so glGetError always reports
			// GL_NO_ERROR.
			if (type == int.class) {
				return 0;
			}
			if (type == boolean.class) {
				return false;
			}
			if (type == float.class) {
				return 0f;
			}
			return null;
		}
	}
}
