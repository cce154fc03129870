/*
 * Runs a GameWorld's update loop with Probe entities. It checks when created and destroyed
 * entities take effect, how depth orders the entity list, which entities the regions around the
 * camera keep active, how animation frames advance, and that setFPS caps the real frame rate. An
 * entity added with createEntity joins at the next update and is not updated in that update.
 */
package com.fenrelor;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.fenrelor.GameEngine.Background;
import com.fenrelor.GameEngine.BackgroundTemplate;
import com.fenrelor.GameEngine.Entity;
import com.fenrelor.GameEngine.Sprite;
import com.fenrelor.GameWorld.GameWorld;
import com.fenrelor.GdxTestApp.Probe;
import org.junit.jupiter.api.Test;

import java.util.Arrays;

import static org.junit.jupiter.api.Assertions.*;

public class WorldLoopTest {
	private static final float FRAME = 1 / 60f;

	@Test
	void creationAndDestructionWaitForTheSafePointAndKeepDepthOrder() throws Exception {
		GdxTestApp.run(() -> {
			GameWorld world = GdxTestApp.world();
			Probe deep = new Probe(world), shallow = new Probe(world), child = new Probe(world);
			deep.setDepth(5);
			child.setDepth(3);
			world.createEntity(deep);
			world.createEntity(shallow);
			assertTrue(world.getEntityList().isEmpty());
			world.update(FRAME);
			// The list is ordered by depth, so deep at 5 comes after shallow. deep joined in this
			// update and was not updated by it.
			assertEquals(Arrays.asList(shallow, deep), world.getEntityList());
			assertEquals(0, deep.updates);

			// Creating and destroying inside another entity's update are deferred: shallow is
			// still listed while the update runs and is gone afterwards. child, at depth 3, slots
			// in ahead of deep.
			deep.onUpdate = () -> {
				world.createEntity(child);
				shallow.destroy();
				assertTrue(world.getEntityList().contains(shallow));
			};
			world.update(FRAME);
			deep.onUpdate = null;
			assertEquals(Arrays.asList(child, deep), world.getEntityList());
			assertEquals(0, child.updates);
			assertTrue(child.exists());
			assertFalse(shallow.exists());

			// Changing depth re-sorts the list at once, without waiting for an update.
			deep.setDepth(1);
			assertEquals(Arrays.asList(deep, child), world.getEntityList());

			Entity blocked = new Entity(world);
			// preventCreation blocks only the next createEntity call, so the second attempt goes
			// through.
			world.preventCreation();
			world.createEntity(blocked);
			world.update(FRAME);
			assertFalse(world.getEntityList().contains(blocked));
			world.createEntity(blocked);
			world.update(FRAME);
			assertTrue(world.getEntityList().contains(blocked));

			world.addBackground(new Background(new BackgroundTemplate()));
			// restart clears both entities and backgrounds and marks the removed entities as no
			// longer existing.
			world.restart();
			assertTrue(world.getEntityList().isEmpty());
			assertTrue(world.getBackgrounds().isEmpty());
			assertFalse(deep.exists());
		});
	}

	@Test
	void entitiesOutsideTheRegionsAroundTheCameraStopAndComeBack() throws Exception {
		GdxTestApp.run(() -> {
			GameWorld world = GdxTestApp.world();
			Probe near = new Probe(world), far = new Probe(world);
			near.setPos(100, 100, false);
			far.setPos(2000, 100, false);
			world.createEntity(near);
			world.createEntity(far);
			// far, at x 2000, lies outside the regions around the camera. A segment from x -2000
			// to 2000 crosses them, while a vertical one at x 2000 does not.
			assertTrue(world.outsideRegion(far));
			assertFalse(world.outsideRegion(new Vector2(-2000, 100), new Vector2(2000, 100)));
			assertTrue(world.outsideRegion(new Vector2(2000, -2000), new Vector2(2000, 2000)));

			// The first of the 41 updates only adds the two probes. near, inside its region, is
			// then updated 40 times, and far fewer.
			for (int i = 0; i <= 40; i++) world.update(FRAME);
			assertFalse(far.isWithinRegion());
			assertTrue(far.updates < 40);
			assertEquals(40, near.updates);

			int farUpdates = far.updates;
			// With the camera moved to far, two updates make far the only active entity and stop
			// near. far gains exactly those two updates.
			world.setCamPos(new Vector2(2000, 120));
			world.update(FRAME);
			world.update(FRAME);
			assertTrue(far.isWithinRegion());
			assertFalse(near.isWithinRegion());
			assertEquals(Arrays.asList(far), world.getActiveEntityList());
			assertEquals(farUpdates + 2, far.updates);

			GameWorld open = GdxTestApp.world();
			// With regions off, an entity far from the camera is updated on every update.
			open.setUsingRegions(false);
			Probe wanderer = new Probe(open);
			wanderer.setPos(5000, 5000, false);
			open.createEntity(wanderer);
			for (int i = 0; i <= 40; i++) open.update(FRAME);
			assertEquals(40, wanderer.updates);
		});
	}

	@Test
	void framesAdvanceAtAnimationSpeedOverFpsAndWrap() throws Exception {
		GdxTestApp.run(() -> {
			GameWorld world = GdxTestApp.world();
			Probe walker = new Probe(world);
			// At 60 FPS, a speed of 15 advances 15/60 = 0.25 frame per update. Four updates reach
			// frame 1, and sixteen wrap the four-frame sprite back to 0 with one animationEnd
			// call.
			walker.setAnimationSpeed(15);
			walker.setSprite(new Sprite(GdxTestApp.texture(16, 16, Color.WHITE), 1));
			// The second setSprite replaces the one-frame sprite with a 64-pixel strip cut into
			// four frames.
			walker.setSprite(new Sprite(GdxTestApp.texture(64, 16, Color.WHITE), 4));
			world.createEntity(walker);
			world.update(FRAME);
			for (int i = 0; i < 4; i++) world.update(FRAME);
			assertEquals(1, walker.getFrame());
			for (int i = 0; i < 12; i++) world.update(FRAME);
			assertEquals(0, walker.getFrame());
			assertEquals(1, walker.animationEnds);

			// At 30 FPS the same speed gives 0.5 frame per update, so two updates reach frame 1.
			world.setFPS(30);
			world.update(FRAME);
			world.update(FRAME);
			assertEquals(1, walker.getFrame());
		});
	}

	@Test
	void setFpsCapsTheFrameRate() throws Exception {
		// setFPS on any world changes the application's frame rate, and the empty run lets one
		// frame pass so the cap is in force before timing starts. Four frames at 10 FPS take about
		// 400 ms, and the assertion asks only for 300. The rate goes back to 60 before the
		// assertion, so a failure does not slow later tests.
		GdxTestApp.run(() -> GdxTestApp.world().setFPS(10));
		GdxTestApp.run(() -> { });
		long start = System.nanoTime();
		for (int i = 0; i < 4; i++) GdxTestApp.run(() -> { });
		long elapsedMillis = (System.nanoTime() - start) / 1000000;
		GdxTestApp.run(() -> GdxTestApp.world().setFPS(60));
		assertTrue(elapsedMillis >= 300, "4 frames at 10 FPS took " + elapsedMillis + " ms");
	}
}
