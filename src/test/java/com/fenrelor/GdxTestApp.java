package com.fenrelor;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.utils.ScreenUtils;
import com.fenrelor.GameEngine.ControllerEvent;
import com.fenrelor.GameEngine.Entity;
import com.fenrelor.GameEngine.TouchEvent;
import com.fenrelor.GameWorld.GameRenderer;
import com.fenrelor.GameWorld.GameWorld;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * One real Lwjgl3 application (a 400x240 window, under Xvfb where there is no screen) shared by
 * every test; test code runs on its render thread.
 */
public class GdxTestApp {
	public interface Body {
		void run() throws Exception;
	}

	/**
	 * Released once create() has run, so Gdx.app exists before any test posts work to it.
	 */
	private static final CountDownLatch started = new CountDownLatch(1);

	static {
		// The Lwjgl3Application constructor runs the main loop and only returns when the window
		// closes, so it needs a thread of its own.
		Thread thread = new Thread(() -> {
			Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
			config.setWindowedMode(400, 240);
			config.setResizable(false);
			config.useVsync(false);
			new Lwjgl3Application(new ApplicationAdapter() {
				@Override
				public void create() {
					started.countDown();
				}
			}, config);
		}, "gdx");
		// Daemon, so the JVM can exit after the tests even though the loop never ends.
		thread.setDaemon(true);
		thread.start();
	}

	/** Runs the body on the render thread and waits for it; a failure inside is thrown here. */
	public static void run(Body body) throws Exception {
		// Posting before create() would find Gdx.app unset.
		started.await();
		// A one-element array, because the lambda can only capture effectively final locals.
		Throwable[] failure = new Throwable[1];
		CountDownLatch done = new CountDownLatch(1);
		Gdx.app.postRunnable(() -> {
			try {
				body.run();
			} catch (Throwable t) {
				// Catching everything matters: an escaping throwable would skip countDown and
				// leave the caller waiting for good.
				failure[0] = t;
			}
			done.countDown();
		});
		done.await();
		// Exceptions are rethrown unchanged; any other throwable is rethrown as an Error.
		if (failure[0] instanceof Exception) throw (Exception) failure[0];
		if (failure[0] != null) throw (Error) failure[0];
	}

	/** A texture of the given size filled with one colour. */
	public static Texture texture(int width, int height, Color color) {
		return halves(width, height, color, color, false);
	}

	/** A texture whose first half (left, or top when vertical) has one colour and second half another. */
	public static Texture halves(int width, int height, Color first, Color second, boolean vertical) {
		Pixmap pixmap = new Pixmap(width, height, Pixmap.Format.RGBA8888);
		// The whole pixmap gets the second colour, then the first half is painted over. With width
		// 5 and not vertical, the first colour covers columns 0-1 and the second covers 2-4.
		pixmap.setColor(second);
		pixmap.fill();
		pixmap.setColor(first);
		pixmap.fillRectangle(0, 0, vertical ? width : width / 2, vertical ? height / 2 : height);
		Texture texture = new Texture(pixmap);
		// The pixels are already in the texture, so the pixmap can go; the caller owns the
		// texture.
		pixmap.dispose();
		return texture;
	}

	/** The colour drawn at window pixel (x, y), counted from the top-left corner. */
	public static Color pixel(int x, int y) {
		// Framebuffer rows count from the bottom, so y is flipped: in a 240-high window, y = 10
		// reads row 229.
		byte[] rgba = ScreenUtils.getFrameBufferPixels(x, Gdx.graphics.getBackBufferHeight() - 1 - y, 1, 1, false);
		// The & 255 turns a signed byte into 0..255. Alpha is fixed at 1, so it never takes part
		// in comparisons.
		return new Color((rgba[0] & 255) / 255f, (rgba[1] & 255) / 255f, (rgba[2] & 255) / 255f, 1);
	}

	/** Fails unless window pixel (x, y) shows about the expected colour. */
	public static void assertPixel(int x, int y, Color expected) {
		Color actual = pixel(x, y);
		// The 0.06 tolerance is about 15 of 255 steps per channel.
		if (Math.abs(actual.r - expected.r) > 0.06f || Math.abs(actual.g - expected.g) > 0.06f || Math.abs(actual.b - expected.b) > 0.06f)
			throw new AssertionError("pixel (" + x + ", " + y + ") is " + actual + ", expected " + expected);
	}

	/** A world with its 400x240 renderer, as a game sets them up. */
	public static GameWorld world() {
		GameWorld world = new GameWorld();
		renderer(world);
		return world;
	}

	/** Gives the world a new 400x240 renderer and returns it. */
	public static GameRenderer renderer(GameWorld world) {
		GameRenderer renderer = new GameRenderer(world, 400, 240);
		world.setRenderer(renderer);
		return renderer;
	}

	/** An entity that keeps, for each of its updates, a copy of what the world handed it. */
	public static class Probe extends Entity {
		public int updates = 0, animationEnds = 0;
		public Runnable onUpdate = null;
		public List<TouchEvent> touches;
		public List<Character> typed;
		public List<Integer> firstDown, firstUp, down;
		public List<ControllerEvent> controllerEvents;

		public Probe(GameWorld world) {
			super(world);
		}

		@Override
		public void update(float delta, List<TouchEvent> touchesDown, List<Character> charactersTyped, List<Integer> keysFirstDown,
				List<Integer> keysFirstUp, List<Integer> keysDown, List<ControllerEvent> controllerEvents) {
			// The base update still runs, so a probe behaves as a plain entity apart from its
			// recording.
			super.update(delta, touchesDown, charactersTyped, keysFirstDown, keysFirstUp, keysDown, controllerEvents);
			updates++;
			// These are copies, so assertions made after the update see exactly what this update
			// was given.
			touches = new ArrayList<>(touchesDown);
			typed = new ArrayList<>(charactersTyped);
			firstDown = new ArrayList<>(keysFirstDown);
			firstUp = new ArrayList<>(keysFirstUp);
			down = new ArrayList<>(keysDown);
			this.controllerEvents = new ArrayList<>(controllerEvents);
			// Runs last and inside the world's update, so a test can act in the middle of an
			// update.
			if (onUpdate != null) onUpdate.run();
		}

		@Override
		protected void animationEnd() {
			animationEnds++;
		}
	}
}
