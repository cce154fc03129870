/*
 * Renders through GdxTestApp and checks screen pixels: clear colour, backgrounds with parallax,
 * tiling, offset and alpha, flipped, rotated, faded and tinted sprites, absolute entities and
 * draws that ignore the camera, the sprite helpers for tiles, strip frames, shapes and vertex
 * batches, mask outlines, and a changed game size.
 */
package com.fenrelor;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.fenrelor.GameEngine.AbsoluteEntity;
import com.fenrelor.GameEngine.Background;
import com.fenrelor.GameEngine.BackgroundTemplate;
import com.fenrelor.GameEngine.Entity;
import com.fenrelor.GameEngine.Mask;
import com.fenrelor.GameEngine.Sprite;
import com.fenrelor.GameWorld.GameRenderer;
import com.fenrelor.GameWorld.GameWorld;
import org.junit.jupiter.api.Test;

import static com.fenrelor.GdxTestApp.assertPixel;
import static org.junit.jupiter.api.Assertions.*;

public class DrawingTest {
	private static final float FRAME = 1 / 60f;

	/**
	 * Registers the entity so that render draws it.
	 */
	private static Entity entity(GameWorld world, Sprite sprite, float x, float y) {
		Entity entity = new Entity(world);
		entity.setSprite(sprite);
		entity.setPos(x, y, false);
		world.createEntity(entity);
		return entity;
	}

	@Test
	void renderShowsClearColourBackgroundsAndEntitiesWhereTheyBelong() throws Exception {
		GdxTestApp.run(() -> {
			GameWorld world = new GameWorld();
			GameRenderer renderer = GdxTestApp.renderer(world);
			renderer.setClearColor(Color.BLUE);
			// Parallax (0, 0) keeps the green background at the top-left whatever the camera does,
			// as the later check at (50, 25) shows.
			world.addBackground(new Background(new BackgroundTemplate(GdxTestApp.texture(100, 50, Color.GREEN), 1)).setParallax(new Vector2(0, 0)));
			entity(world, new Sprite(GdxTestApp.texture(20, 20, Color.RED), 1), 200, 100);
			Entity flipped = entity(world, new Sprite(GdxTestApp.halves(20, 10, Color.YELLOW, Color.MAGENTA, false), 1), 300, 150);
			flipped.setPivot(10, 5);
			flipped.setFlipHorizontally(true);
			Entity rotated = entity(world, new Sprite(GdxTestApp.halves(20, 10, Color.YELLOW, Color.MAGENTA, false), 1), 300, 200);
			rotated.setPivot(10, 5);
			rotated.setRotation(180);
			entity(world, new Sprite(GdxTestApp.texture(10, 10, Color.WHITE), 1), 100, 150).setAlpha(0.5f);
			AbsoluteEntity marker = new AbsoluteEntity(world);
			marker.setSprite(new Sprite(GdxTestApp.texture(10, 10, Color.WHITE), 1));
			marker.setPos(10, 200, false);
			world.createEntity(marker);
			world.update(FRAME);

			renderer.render(FRAME, 0);
			// Pixels use the game's y-down coordinates: the red 20 by 20 sprite at (200, 100)
			// covers (210, 110).
			assertPixel(350, 20, Color.BLUE);
			assertPixel(50, 25, Color.GREEN);
			assertPixel(210, 110, Color.RED);
			// Both the flipped sprite and the one turned 180 degrees show magenta on the left and
			// yellow on the right.
			assertPixel(303, 155, Color.MAGENTA);
			assertPixel(317, 155, Color.YELLOW);
			assertPixel(303, 205, Color.MAGENTA);
			// Half-transparent white over blue blends to (0.5, 0.5, 1).
			assertPixel(105, 155, new Color(0.5f, 0.5f, 1, 1));
			assertPixel(15, 205, Color.WHITE);

			world.setCamPos(new Vector2(250, 170));
			renderer.render(FRAME, 0);
			renderer.getPolyBatch().begin();
			renderer.getPolyBatch().draw(GdxTestApp.texture(10, 10, Color.RED), 360, 260);
			renderer.getPolyBatch().end();
			// These fit a view whose top-left is (50, 50): the red entity lands at (150, 50) and
			// the poly batch draw at (360, 260) lands at (310, 210), so that batch follows the
			// world camera while the absolute marker stays at (10, 200).
			assertPixel(315, 215, Color.RED);
			assertPixel(160, 60, Color.RED);
			assertPixel(210, 110, Color.BLUE);
			assertPixel(50, 25, Color.GREEN);
			assertPixel(15, 205, Color.WHITE);
		});
	}

	@Test
	void backgroundsTileWithParallaxOffsetAndAlpha() throws Exception {
		GdxTestApp.run(() -> {
			GameWorld world = new GameWorld();
			GameRenderer renderer = GdxTestApp.renderer(world);
			Background strip = new Background(new BackgroundTemplate(GdxTestApp.halves(100, 20, Color.RED, Color.GREEN, false), 1));
			strip.setTilingX(true).setParallax(new Vector2(0.5f, 0)).setOffset(new Vector2(110, 5));
			strip.setAlpha(0.5f);
			world.addBackground(strip);
			world.setCamPos(new Vector2(450, 120));
			renderer.setClearColor(Color.BLACK);
			renderer.render(FRAME, 0);
			Color halfRed = new Color(0.5f, 0, 0, 1), halfGreen = new Color(0, 0.5f, 0, 1);
			// Alpha 0.5 over black halves each colour, and the colours alternate along x; black at
			// y 2 and y 30 shows the strip spans only y 5 to 25 and does not tile vertically.
			assertPixel(5, 10, halfRed);
			assertPixel(30, 10, halfGreen);
			assertPixel(70, 10, halfRed);
			assertPixel(350, 10, halfGreen);
			assertPixel(30, 22, halfGreen);
			assertPixel(30, 2, Color.BLACK);
			assertPixel(30, 30, Color.BLACK);
		});
	}

	@Test
	void spriteHelpersDrawTilesStripsShapesAndBatches() throws Exception {
		GdxTestApp.run(() -> {
			GameWorld world = new GameWorld();
			GameRenderer renderer = GdxTestApp.renderer(world);
			renderer.setClearColor(Color.BLACK);
			renderer.render(FRAME, 0);
			renderer.getBatcher().begin();
			// The 25 by 15 area takes three columns and two rows of the 10 by 10 tile; cut tiles
			// keep their top-left part, so (22, 12) is still red.
			new Sprite(GdxTestApp.halves(10, 10, Color.RED, Color.GREEN, true), 1).drawTiled(0, 0, 0, 25, 15, renderer);

			Pixmap strip = new Pixmap(16, 64, Pixmap.Format.RGBA8888);
			Color[] colours = { Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW };
			for (int i = 0; i < 4; i++) {
				strip.setColor(colours[i]);
				strip.fillRectangle(0, i * 16, 16, 16);
			}
			// Four frames stacked down a 16 by 64 texture make each frame 16 by 16, and the blue
			// at (108, 8) shows that frame 2 is drawn.
			Sprite vertical = new Sprite(new TextureRegion(new Texture(strip)), 4, true);
			assertEquals(16, vertical.getWidth());
			assertEquals(16, vertical.getHeight());
			vertical.draw(100, 0, 2, 1, 1, 0, 0, 0, renderer);

			Sprite white = new Sprite(GdxTestApp.texture(4, 4, Color.WHITE), 1);
			white.drawMonocolorLine(150, 50, 250, 50, 6, Color.CYAN, renderer);
			white.drawMonocolorTriangle(150, 100, 190, 100, 150, 140, Color.ORANGE, renderer);
			white.drawMonocolorPolygon(new float[] { 200, 100, 240, 100, 240, 140 }, 4, Color.PINK, renderer);

			float c = Color.WHITE.toFloatBits();
			// Each quad holds four vertices of x, y, packed colour, u and v; the second lies far
			// outside the 400 by 240 screen rectangle, so both calls are expected to return 1.
			float[][] quads = { { 300, 100, c, 0, 0, 300, 110, c, 0, 1, 310, 110, c, 1, 1, 310, 100, c, 1, 0 },
					{ 900, 900, c, 0, 0, 900, 910, c, 0, 1, 910, 910, c, 1, 1, 910, 900, c, 1, 0 } };
			Sprite red = new Sprite(GdxTestApp.texture(10, 10, Color.RED), 1);
			Rectangle screen = new Rectangle(0, 0, 400, 240);
			assertEquals(1, red.drawAll(quads, 0, renderer, screen));
			assertEquals(1, red.drawAllOffset(quads, new Vector2(30, 0), 0, renderer, screen));
			// The offset draw puts the copy at x 330 and leaves the array unchanged.
			assertEquals(300, quads[0][0]);

			Entity tinted = new Entity(world);
			tinted.setSprite(white);
			tinted.setPos(50, 200, false);
			tinted.draw(renderer, Color.MAGENTA);
			white.drawAbsolute(60, 200, 0, 1, 1, 0, 0, 0, 0.5f, renderer);
			white.drawAbsolute(70, 200, 0, 1, 1, 0, 0, 0, Color.CYAN, renderer);
			white.draw(80, 200, 0, 1, 1, 0, 0, 0, renderer);

			Entity boxed = new Entity(world);
			boxed.setPos(300, 150, false);
			new Mask(boxed, 40, 40).draw(renderer, Color.YELLOW);
			renderer.getBatcher().end();

			assertPixel(22, 2, Color.RED);
			assertPixel(5, 7, Color.GREEN);
			assertPixel(22, 12, Color.RED);
			assertPixel(5, 17, Color.BLACK);
			assertPixel(108, 8, Color.BLUE);
			assertPixel(200, 50, Color.CYAN);
			assertPixel(160, 110, Color.ORANGE);
			assertPixel(240, 120, Color.PINK);
			assertPixel(305, 105, Color.RED);
			assertPixel(335, 105, Color.RED);
			assertPixel(52, 202, Color.MAGENTA);
			// White at alpha 0.5 over black gives grey.
			assertPixel(62, 202, Color.GRAY);
			assertPixel(72, 202, Color.CYAN);
			assertPixel(82, 202, Color.WHITE);
			// The mask draws only its outline: the top edge at y 150 is yellow, and the centre at
			// (320, 170) stays black.
			assertPixel(320, 150, Color.YELLOW);
			assertPixel(320, 170, Color.BLACK);
		});
	}

	@Test
	void theDrawnViewFollowsANewGameSizeAndDrawAbsoluteSticksToTheScreen() throws Exception {
		GdxTestApp.run(() -> {
			GameWorld world = new GameWorld();
			GameRenderer renderer = GdxTestApp.renderer(world);
			renderer.setClearColor(Color.BLACK);
			entity(world, new Sprite(GdxTestApp.texture(10, 10, Color.RED), 1), 120, 80);
			world.update(FRAME);
			world.setGameDimensions(200, 120);
			renderer.render(FRAME, 0);
			// These fit a 200 by 120 view centred where the 400 by 240 one was and stretched
			// twice: the entity at (120, 80) then covers pixels 40 to 60.
			assertPixel(55, 55, Color.RED);
			assertPixel(35, 35, Color.BLACK);

			renderer.getBatcher().begin();
			new Sprite(GdxTestApp.texture(10, 10, Color.GREEN), 1).drawAbsolute(5, 5, 0, 1, 1, 0, 0, 0, renderer);
			renderer.getBatcher().end();
			// The absolute draw ignores the camera but is scaled the same way, so the sprite at
			// (5, 5) covers pixels 10 to 30.
			assertPixel(15, 15, Color.GREEN);
		});
	}
}
