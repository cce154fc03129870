/*
 * Checks the camera of a GameWorld from GdxTestApp: following the view entity, clamping to view
 * bounds, screen shake, accelerated following, moving and rounding the position, and view size
 * transitions driven by render calls. The expected numbers assume a 400 by 240 view.
 */
package com.fenrelor;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.fenrelor.GameEngine.Entity;
import com.fenrelor.GameEngine.Sprite;
import com.fenrelor.GameWorld.GameRenderer;
import com.fenrelor.GameWorld.GameWorld;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

public class CameraTest {
	private static final float FRAME = 1 / 60f;

	/**
	 * Adds a 20 by 20 entity at the given spot to the world and makes it the view entity.
	 */
	private static Entity followed(GameWorld world, float x, float y) {
		Entity hero = new Entity(world);
		hero.setSprite(new Sprite(GdxTestApp.texture(20, 20, Color.WHITE), 1));
		hero.setPos(x, y, false);
		world.createEntity(hero);
		world.setViewEntity(hero);
		return hero;
	}

	@Test
	void theCameraFollowsTheViewEntityWithinTheViewBoundsAndShakes() throws Exception {
		GdxTestApp.run(() -> {
			GameWorld world = GdxTestApp.world();
			Entity hero = followed(world, 1000, 500);
			world.update(FRAME);
			Vector2 topLeft = world.getCamPos(false);
			// The camera only has to keep the whole sprite, 1000..1020 by 500..520, inside the
			// view, not centre it exactly.
			assertTrue(topLeft.x <= 1000 && 1020 <= topLeft.x + 400, "camera x " + topLeft.x);
			assertTrue(topLeft.y <= 500 && 520 <= topLeft.y + 240, "camera y " + topLeft.y);

			hero.movePos(300, 0);
			world.update(FRAME);
			assertEquals(1320 - 200, world.getCamPos(true).x, 0.001f);

			world.setViewBounds(new Rectangle(0, 0, 1000, 600));
			hero.movePos(0, 400);
			world.update(FRAME);
			// With the hero at (1300, 900) the view is held inside the 1000 by 600 bounds: 600 +
			// 400 = 1000 and 360 + 240 = 600.
			assertEquals(new Vector2(600, 360), world.getCamPos(false));

			world.shakeScreen(3, 4);
			// For two frames the shaken camera must differ from the rest position yet stay within
			// 4 of it on each axis; on the third frame it is back exactly at rest.
			for (int i = 0; i < 2; i++) {
				world.update(FRAME);
				Vector2 shaken = world.getCamPos(false);
				assertNotEquals(new Vector2(600, 360), shaken);
				assertEquals(600, shaken.x, 4);
				assertEquals(360, shaken.y, 4);
			}
			world.update(FRAME);
			assertEquals(new Vector2(600, 360), world.getCamPos(false));
		});
	}

	@Test
	void acceleratingToThePointSpeedsUpUpToTheMaximumViewVelocity() throws Exception {
		GdxTestApp.run(() -> {
			GameWorld world = GdxTestApp.world();
			world.setCamPos(new Vector2(200, 120));
			Entity hero = followed(world, 300, 120);
			hero.setMaxViewVelocity(2);
			world.toggleViewAccelerateToPoint(true);
			world.update(FRAME);
			// The camera steps 0.75, then 1.5, then 2: speed grows by 0.75 a frame until the
			// maximum view velocity of 2 caps it.
			assertEquals(200.75f, world.getCamPos(true).x, 0.001f);
			world.update(FRAME);
			assertEquals(202.25f, world.getCamPos(true).x, 0.001f);
			world.update(FRAME);
			assertEquals(204.25f, world.getCamPos(true).x, 0.001f);

			world.toggleViewPredictPath(true);
			world.toggleHorizontalViewSmooth(true);
			hero.setGridVelocity(0, 4);
			world.update(FRAME);
			assertEquals(120 + 5 / 15f, world.getCamPos(true).y, 0.001f);
		});
	}

	@Test
	void placingMovingRotatingAndRoundingTheCamera() throws Exception {
		GdxTestApp.run(() -> {
			GameWorld world = GdxTestApp.world();
			world.setCamPos(new Vector2(50, 60));
			world.moveCamPos(new Vector2(5, -10));
			// (50, 60) moved by (5, -10) gives (55, 50).
			assertEquals(new Vector2(55, 50), world.getCamPos(true));

			GameRenderer renderer = new GameRenderer(world, 400, 240);
			world.setRenderer(renderer);
			renderer.setUsingIntegerViewPosition(true);
			world.setCamPos(new Vector2(10.4f, 20.6f));
			// With integer view positions 10.4 and 20.6 round to 10 and 21, and after translating
			// by 0.7 x reads as 11.
			assertEquals(new Vector2(10, 21), world.getCamPos(true));
			renderer.translateCamPos(new Vector2(0.7f, 0));
			assertEquals(new Vector2(11, 21), world.getCamPos(true));

			world.rotateCam(90);
			world.update(FRAME);
			renderer.render(FRAME, 0);
			// Rotating the camera and rendering leaves its position unchanged.
			assertEquals(new Vector2(11, 21), world.getCamPos(true));
		});
	}

	@Test
	void smoothSizeTransitionsLandOnTheAskedSizeAndCentre() throws Exception {
		GdxTestApp.run(() -> {
			GameWorld world = GdxTestApp.world();
			GameRenderer renderer = new GameRenderer(world, 400, 240);
			world.setRenderer(renderer);
			world.smoothViewSizeTransition(800, 480, 4);
			renderer.render(FRAME, 0);
			// After the first render the width is 400 + 400 * 0.4375 = 575, and a paused render
			// keeps it there.
			assertEquals(400 + 400 * 0.4375f, world.getGameDimensions().x, 0.01f);
			renderer.setSizeTransitionPaused(true);
			renderer.render(FRAME, 0);
			assertEquals(400 + 400 * 0.4375f, world.getGameDimensions().x, 0.01f);
			renderer.setSizeTransitionPaused(false);
			// Three more unpaused renders end the transition exactly on 800 by 480.
			for (int i = 0; i < 3; i++) renderer.render(FRAME, 0);
			assertEquals(new Vector2(800, 480), world.getGameDimensions());

			world.setGameDimensions(400, 240);
			world.setCamPos(new Vector2(0, 0));
			// Keeping the size and giving a new centre only moves the camera, which reaches (600,
			// 300) after ten renders.
			world.smoothViewSizeTransitionAbsolute(400, 240, 10, 600, 300);
			for (int i = 0; i < 10; i++) renderer.render(FRAME, 0);
			assertEquals(new Vector2(600, 300), world.getCamPos(true));
			assertEquals(new Vector2(400, 240), world.getGameDimensions());
		});
	}
}
