/*
 * Loads level files from the test resources into a GameWorld and checks the camera, music,
 * backgrounds, entities, masks and per-class editor attributes they produce. The assets are
 * registered once, under the names the files use, before any test runs. Levels load either through
 * load directly or through a LoadingThread run on the test's own thread. Entities appear only
 * after the next world update, and so do backgrounds after a LoadingThread.
 */
package com.fenrelor;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.fenrelor.GameEngine.Background;
import com.fenrelor.GameEngine.BackgroundTemplate;
import com.fenrelor.GameEngine.Entity;
import com.fenrelor.GameEngine.MaskCircle;
import com.fenrelor.GameEngine.MaskPart;
import com.fenrelor.GameEngine.MaskSurface;
import com.fenrelor.GameEngine.MusicTemplate;
import com.fenrelor.GameEngine.Sprite;
import com.fenrelor.GameWorld.GameWorld;
import com.fenrelor.Utils.CustomParameterValue;
import com.fenrelor.Utils.LoadingThread;
import com.fenrelor.Utils.Method;
import com.fenrelor.Utils.Pair;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

public class LevelLoadingTest {
	private static final String LEVEL = "src/test/resources/levels/level-v1.1.txt", OLD_LEVEL = "src/test/resources/levels/level-v1.txt",
			SKIPS = "src/test/resources/levels/level-skips.txt";
	private static Sprite hero;
	private static BackgroundTemplate sky;
	private static MusicTemplate theme;

	/** An entity class a level names, with a setter whose default is a CustomParameterValue. */
	public static class Crate extends Entity {
		int lives = 3;
		String saveData = null;

		public Crate(GameWorld world) {
			super(world);
		}

		@Override
		protected void loadLevelEditorMethods() {
			super.loadLevelEditorMethods();
			// Pairs the setter with its getter so that a value stored in the level can be applied
			// to the crate. The level file gives 7 lives, which the test checks.
			levelEditorMethods.add(new Pair<Method, Method>(new Method(Crate.class, "setLives", "Lives ", new Object[] { new CustomParameterValue(0, int.class, 3) }),
					new Method(Crate.class, "getLives")));
		}

		public void setLives(int lives) {
			this.lives = lives;
		}

		public int getLives() {
			return lives;
		}

		@Override
		public void useExtraSaveData(String saveData) {
			this.saveData = saveData;
		}
	}

	/** A mask surface class with one extra attribute. */
	public static class IceSurface extends MaskSurface {
		float friction = 0;

		public IceSurface(Entity master) {
			super(master);
		}

		public IceSurface(float x1, float y1, float x2, float y2, Entity master) {
			super(x1, y1, x2, y2, master);
		}

		@Override
		protected void loadLevelEditorMethods() {
			super.loadLevelEditorMethods();
			// Adds friction as an editable attribute of each surface. The level gives 0.5 to every
			// edge of the crate's first polygon.
			levelEditorMethods.add(new Pair<Method, Method>(new Method(IceSurface.class, "setFriction", "Friction ", new Object[] { 0f }),
					new Method(IceSurface.class, "getFriction")));
		}

		public void setFriction(float friction) {
			this.friction = friction;
		}

		public float getFriction() {
			return friction;
		}
	}

	@BeforeAll
	static void registerLevelEditorLists() throws Exception {
		GdxTestApp.run(() -> {
			hero = new Sprite(GdxTestApp.texture(8, 8, Color.RED), 1);
			sky = new BackgroundTemplate(GdxTestApp.texture(64, 64, Color.SKY), 1);
			theme = new MusicTemplate(Gdx.files.classpath("audio/music.wav"));
			List<Pair<String, ?>> sprites = new ArrayList<>(), backgrounds = new ArrayList<>(), music = new ArrayList<>();
			sprites.add(new Pair<>("hero", hero));
			backgrounds.add(new Pair<>("sky", sky));
			music.add(new Pair<>("theme", theme));
			GameWorld.addToLevelEditorLists(sprites, Sprite.class);
			GameWorld.addToLevelEditorLists(backgrounds, BackgroundTemplate.class);
			GameWorld.addToLevelEditorLists(music, MusicTemplate.class);
		});
	}

	/**
	 * Returns the first element that is an instance of the type, or null when there is none.
	 */
	private static <T> T find(List<?> objects, Class<T> type) {
		for (Object object : objects) if (type.isInstance(object)) return type.cast(object);
		return null;
	}

	@Test
	void aLevelFileBuildsItsCameraBackgroundsEntitiesMasksAndMusic() throws Exception {
		GdxTestApp.run(() -> {
			GameWorld world = GdxTestApp.world();
			assertEquals("Successful!", world.load(LEVEL, GameWorld.getLevelEditorListClasses(), GameWorld.getLevelEditorLists()));
			assertEquals(new Vector2(200, 120), world.getCamPos(true));
			assertSame(theme, world.musicToLoad);
			assertEquals(1, world.getBackgrounds().size());
			Background background = world.getBackgrounds().get(0);
			assertSame(sky, background.getTemplate());
			assertEquals(new Vector2(0.5f, 0.25f), background.getParallax());
			assertTrue(background.getTilingX());
			assertEquals(new Vector2(3, 4), background.getOffset());

			// Entities read from the file are queued and join the list only at the next update.
			// The crate is expected first and the plain entity second.
			assertTrue(world.getEntityList().isEmpty());
			world.update(1 / 60f);
			assertEquals(2, world.getEntityList().size());
			Crate crate = find(world.getEntityList(), Crate.class);
			Entity plain = world.getEntityList().get(1);
			assertSame(crate, world.getEntityList().get(0));

			assertSame(hero, plain.getSprite());
			assertEquals(new Vector2(30, 40), plain.getPos(false));
			assertEquals(2, plain.getDepth());
			assertTrue(plain.getMask().isOutline());
			assertEquals(2, plain.getMask().getMaskParts().size());
			assertEquals(4, plain.getMask().getMaskParts().get(0).getSurfaceType());

			assertEquals(new Vector2(100, 50), crate.getPos(false));
			assertEquals(7, crate.lives);
			assertEquals(45, crate.getRotation());
			assertEquals("hello", crate.saveData);
			// A freshly built Entity reports no editor methods, while the loaded crate reports
			// eight.
			assertEquals(8, crate.getLevelEditorMethods().size());
			assertTrue(new Entity(world).getLevelEditorMethods().isEmpty());
			// The crate's mask holds two polygons: one made of IceSurface edges of surface type 1,
			// and one of type 2. It also holds a circle of radius 4 and type 3.
			List<List<MaskSurface>> polygons = crate.getMask().getSurfacesOfPolygon();
			assertEquals(2, polygons.size());
			for (MaskSurface edge : polygons.get(0)) {
				assertEquals(0.5f, ((IceSurface) edge).friction);
				assertEquals(1, edge.getSurfaceType());
			}
			assertEquals(2, polygons.get(1).get(0).getSurfaceType());
			MaskCircle circle = find(crate.getMask().getMaskParts(), MaskCircle.class);
			assertEquals(3, circle.getSurfaceType());
			assertEquals(4, circle.getCircle().radius);

			// Restarting the level rebuilds it from the file. The entity count and the background
			// come back, but the entities are new instances.
			world.restartLevel();
			assertEquals(2, world.getEntityList().size());
			assertNotSame(crate, find(world.getEntityList(), Crate.class));
			assertEquals(1, world.getBackgrounds().size());

			// Each failure is reported only through the returned message: a missing file on either
			// load path, and an unrecognized version. Debug mode stays off after every failure.
			assertEquals("Doesn't exist!", world.load("src/test/resources/levels/missing.txt", GameWorld.getLevelEditorListClasses(), GameWorld.getLevelEditorLists()));
			assertFalse(world.isDebug());
			assertEquals("Doesn't exist!", world.loadWithMultiThreading(Gdx.files.internal("src/test/resources/levels/missing.txt"), GameWorld.getLevelEditorListClasses(), GameWorld.getLevelEditorLists()));
			assertFalse(world.isDebug());
			assertEquals("Unrecognized version.", world.load("src/test/resources/levels/bad-version.txt", GameWorld.getLevelEditorListClasses(), GameWorld.getLevelEditorLists()));
			assertFalse(world.isDebug());
		});
	}

	@Test
	void theOlderFormatLoadsDirectlyAndThroughTheLoadingThreadAfterTheNextUpdate() throws Exception {
		GdxTestApp.run(() -> {
			GameWorld world = GdxTestApp.world();
			// The older format is read through a file handle, and its entity is listed only after
			// one update.
			assertEquals("Successful!", world.load(Gdx.files.internal(OLD_LEVEL), GameWorld.getLevelEditorListClasses(), GameWorld.getLevelEditorLists()));
			world.update(1 / 60f);
			assertEquals(new Vector2(5, 6), world.getEntityList().get(0).getPos(false));
			assertEquals(new Vector2(0.5f, 0.5f), world.getBackgrounds().get(0).getParallax());
			assertSame(theme, world.musicToLoad);
		});

		// A one-element array carries the world out of the render-thread lambda. The LoadingThread
		// is then run on the test thread itself, by calling run rather than start.
		GameWorld[] threaded = new GameWorld[1];
		GdxTestApp.run(() -> threaded[0] = GdxTestApp.world());
		new LoadingThread(threaded[0], Gdx.files.internal(OLD_LEVEL), GameWorld.getLevelEditorListClasses(), GameWorld.getLevelEditorLists()).run();
		GdxTestApp.run(() -> {
			GameWorld world = threaded[0];
			// Once the thread has run, the camera is already placed and the music already playing.
			// Entities and backgrounds wait for the next update.
			assertEquals(new Vector2(60, 70), world.getCamPos(true));
			assertTrue(theme.isPlaying());
			theme.stop();
			assertTrue(world.getEntityList().isEmpty());
			assertTrue(world.getBackgrounds().isEmpty());
			world.update(1 / 60f);
			assertEquals(1, world.getEntityList().size());
			Entity loaded = world.getEntityList().get(0);
			assertEquals(new Vector2(5, 6), loaded.getPos(false));
			// This entity's mask is read as four parts, the second of surface type 1.
			List<MaskPart> parts = loaded.getMask().getMaskParts();
			assertEquals(4, parts.size());
			assertEquals(1, parts.get(1).getSurfaceType());
			assertEquals(1, world.getBackgrounds().size());
		});
	}

	@Test
	void aSkippedBackgroundOrEntityLeavesTheNextSectionToBeRead() throws Exception {
		GdxTestApp.run(() -> {
			GameWorld direct = GdxTestApp.world(), threaded = GdxTestApp.world();
			// The skips file holds a background and an entity that are skipped. Both load paths
			// must still read the sections after them, ending with two entities and one
			// background.
			direct.load(SKIPS, GameWorld.getLevelEditorListClasses(), GameWorld.getLevelEditorLists());
			assertSame(theme, direct.musicToLoad);
			new LoadingThread(threaded, Gdx.files.internal(SKIPS), GameWorld.getLevelEditorListClasses(), GameWorld.getLevelEditorLists()).run();
			assertTrue(theme.isPlaying());
			theme.stop();
			for (GameWorld world : new GameWorld[] { direct, threaded }) {
				world.update(1 / 60f);
				assertEquals(2, world.getEntityList().size());
				assertEquals(new Vector2(5, 6), world.getEntityList().get(0).getPos(false));
				assertEquals(new Vector2(7, 8), world.getEntityList().get(1).getPos(false));
				assertEquals(1, world.getBackgrounds().size());
				assertEquals(new Vector2(0.5f, 0.5f), world.getBackgrounds().get(0).getParallax());
			}
		});
	}
}
