/*
 * Slices a texture or texture region into equally sized animation frames and draws them through
 * the renderer's sprite batch. It also offers tiled fills, arrays of prebuilt quads with screen
 * culling, and flat-coloured triangles, lines and polygons. Each constructor flips every frame
 * vertically and fills two index-aligned lists, one of plain regions and one of libGDX sprites,
 * with one entry per frame. Most draw methods wrap the requested frame with modulo frames, so
 * frame 5 on a 4-frame sprite shows frame 1. The batch-tinting variants copy the batch colour, set
 * their own, draw, then restore the copy.
 */
package com.fenrelor.GameEngine;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.fenrelor.GameWorld.GameRenderer;
import com.fenrelor.Utils.FenrelorMath;
import com.fenrelor.Utils.TiledDrawableYDown;

import java.util.ArrayList;
import java.util.List;

public class Sprite extends FenrelorObject {

	/**
	 * Size of one frame in pixels, not of the whole texture. Integer division drops leftover
	 * pixels, so a 130-pixel strip of 4 frames gives 32-pixel frames.
	 */
	private int width = 0;
	private int height = 0;
	/**
	 * Stays 0 only with the no-argument constructor, because every other constructor clamps it to
	 * at least 1.
	 */
	private int frames = 0;
	/**
	 * Texture that all frames are cut from. drawAll and drawAllOffset draw with it directly and
	 * use its width to turn frame offsets into texture coordinates.
	 */
	private Texture baseTexture = null;
	/**
	 * Index-aligned with spriteImage, so entry i of each list is frame i.
	 */
	private List<TextureRegion> image = null;
	/**
	 * libGDX sprites wrapping the same flipped regions. Only the alpha draw overload uses them,
	 * because it needs per-sprite origin, scale, rotation and colour state.
	 */
	private List<com.badlogic.gdx.graphics.g2d.Sprite> spriteImage = new ArrayList<com.badlogic.gdx.graphics.g2d.Sprite>();

	/**
	 * Leaves both frame lists empty, frames at 0 and no base texture.
	 */
	public Sprite() {
		image = new ArrayList<TextureRegion>();
	}

	public Sprite(Texture image, int frames) {
		baseTexture = image;
		// A frame count below 1 is treated as a single frame.
		if (frames < 1) frames = 1;
		this.frames = frames;
		// Frames lie side by side: a 128x32 texture with 4 frames gives 32x32 frames, and frame i
		// starts at x = i * 32.
		width = image.getWidth() / frames;
		height = image.getHeight();
		this.image = new ArrayList<TextureRegion>();
		TextureRegion tempTextureRegion;
		if (frames > 1) {
			for (int i=0; i<frames; i++) {
				tempTextureRegion = new TextureRegion(image, i * width, 0, width, image.getHeight());
				// Each frame is flipped vertically before both lists take it, so the plain and
				// sprite entries have the same orientation.
				tempTextureRegion.flip(false, true);
				this.image.add(i, tempTextureRegion);
				spriteImage.add(i, new com.badlogic.gdx.graphics.g2d.Sprite(tempTextureRegion));
			}
		}
		else {
			// A single frame covers the whole texture, so width equals the texture width.
			tempTextureRegion = new TextureRegion(image, 0, 0, image.getWidth(), image.getHeight());
			tempTextureRegion.flip(false, true);
			this.image.add(0, tempTextureRegion);
			spriteImage.add(0, new com.badlogic.gdx.graphics.g2d.Sprite(tempTextureRegion));
		}
	}

	public Sprite(TextureRegion image, int frames) {
		baseTexture = image.getTexture();
		if (frames < 1) frames = 1;
		this.frames = frames;
		// Frame offsets below are relative to the given region, not to the whole texture, so a
		// region taken from a larger texture is sliced within its own bounds.
		width = image.getRegionWidth() / frames;
		height = image.getRegionHeight();
		this.image = new ArrayList<TextureRegion>();
		TextureRegion tempTextureRegion;
		if (frames > 1) {
			for (int i=0; i<frames; i++) {
				tempTextureRegion = new TextureRegion(image, i * width, 0, width, image.getRegionHeight());
				tempTextureRegion.flip(false, true);
				this.image.add(i, tempTextureRegion);
				spriteImage.add(i, new com.badlogic.gdx.graphics.g2d.Sprite(tempTextureRegion));
			}
		}
		else {
			// Builds a new region over the same area, so flipping it does not flip the caller's
			// region.
			tempTextureRegion = new TextureRegion(image);
			tempTextureRegion.flip(false, true);
			this.image.add(0, tempTextureRegion);
			spriteImage.add(0, new com.badlogic.gdx.graphics.g2d.Sprite(tempTextureRegion));
		}
	}

	/**
	 * With vertical set, frames are stacked top to bottom: each frame is the full region width and
	 * region height / frames tall, and frame i starts at i * height.
	 */
	public Sprite(TextureRegion image, int frames, boolean vertical) {
		baseTexture = image.getTexture();
		if (frames < 1) frames = 1;
		this.frames = frames;
		// Vertical example: a 32x128 region with 4 frames gives 32x32 frames, while horizontal
		// slicing of the same region gives 8x128 frames.
		width = vertical ? image.getRegionWidth() : image.getRegionWidth() / frames;
		height = vertical ? image.getRegionHeight() / frames : image.getRegionHeight();
		this.image = new ArrayList<TextureRegion>();
		TextureRegion tempTextureRegion;
		if (frames > 1) {
			for (int i=0; i<frames; i++) {
				// The horizontal slice is always built first and is then replaced when vertical is
				// set.
				tempTextureRegion = new TextureRegion(image, i * width, 0, width, image.getRegionHeight());
				if (vertical) {
					tempTextureRegion = new TextureRegion(image, 0, i * height, image.getRegionWidth(), height);
				}
				tempTextureRegion.flip(false, true);
				this.image.add(i, tempTextureRegion);
				spriteImage.add(i, new com.badlogic.gdx.graphics.g2d.Sprite(tempTextureRegion));
			}
		}
		else {
			tempTextureRegion = new TextureRegion(image);
			tempTextureRegion.flip(false, true);
			this.image.add(0, tempTextureRegion);
			spriteImage.add(0, new com.badlogic.gdx.graphics.g2d.Sprite(tempTextureRegion));
		}
	}

	/**
	 * Scale and rotation apply around (centerX, centerY), which is measured from the frame's
	 * corner at (x, y). The frame is drawn in the batch's current colour.
	 */
	public void draw(float x, float y, int frame, float stretchX, float stretchY, float rotation, float centerX, float centerY, GameRenderer renderer) {
		frame %= frames;
		renderer.getBatcher().draw(image.get(frame), x, y, centerX, centerY, width, height, stretchX, stretchY, rotation);
	}

	public void draw(float x, float y, int frame, float stretchX, float stretchY, float rotation, float centerX, float centerY, float alpha, GameRenderer renderer) {
		// The wrapper sprite keeps its origin, rotation, scale, colour and position between calls,
		// so each one is set again before drawing. Colour comes from the batch with only alpha
		// replaced, and the batch colour itself is left unchanged.
		frame %= frames;
		spriteImage.get(frame).setOrigin(centerX, centerY);
		spriteImage.get(frame).setRotation(rotation);
		spriteImage.get(frame).setScale(stretchX, stretchY);
		spriteImage.get(frame).setColor(renderer.getBatcher().getColor());
		spriteImage.get(frame).setAlpha(alpha);
		spriteImage.get(frame).setPosition(x, y);
		spriteImage.get(frame).draw(renderer.getBatcher());
	}

	public void draw(float x, float y, int frame, float stretchX, float stretchY, float rotation, float centerX, float centerY, Color tint,
			GameRenderer renderer) {
		frame %= frames;
		// A copy, since the batch sets its own colour object in place. After a different tint is
		// drawn, the previous batch colour is restored so later draws are not tinted.
		Color color = renderer.getBatcher().getColor().cpy();
		if (!tint.equals(color)) {
			renderer.getBatcher().setColor(tint);
			renderer.getBatcher().draw(image.get(frame), x, y, centerX, centerY, width, height, stretchX, stretchY, rotation);
			renderer.getBatcher().setColor(color);
		}
		else {
			renderer.getBatcher().draw(image.get(frame), x, y, centerX, centerY, width, height, stretchX, stretchY, rotation);
		}
	}

	/**
	 * positions holds one quad of 20 floats, four vertices each of x, y, packed colour, u and v,
	 * in the batch vertex layout. Its own u and v pick the part of the texture shown, and frame
	 * only selects the texture.
	 */
	public void draw(float[] positions, int frame, GameRenderer renderer) {
		frame %= frames;
		renderer.getBatcher().draw(image.get(frame).getTexture(), positions, 0, 20);
	}

	/**
	 * Scratch field reused by drawAll and drawAllOffset so no objects are allocated per call.
	 */
	Rectangle screenBoundaries = new Rectangle();

	/**
	 * Each row of positions is one prebuilt 20-float quad whose u values address frame 0. The
	 * chosen frame is reached by shifting u by frame * width / texture width; for example, frame 2
	 * of 32-pixel frames on a 128-pixel texture adds 0.5. Returns how many quads passed the
	 * culling test.
	 */
	public int drawAll(float[][] positions, int frame, GameRenderer renderer, Rectangle trueScreenBoundaries) {
		frame %= frames;
		float xOffset = frame * getWidth() / ((float) baseTexture.getWidth());
		// Bounds are widened by the larger frame side on every side, so a 32x48 frame on a screen
		// spanning x 0 to 800 accepts quads from -48 to 848.
		int boundaryExtension = Math.max(getWidth(), getHeight());
		screenBoundaries.set(trueScreenBoundaries.x - boundaryExtension, trueScreenBoundaries.y - boundaryExtension, trueScreenBoundaries.width
				+ boundaryExtension * 2, trueScreenBoundaries.height + boundaryExtension * 2);
		float leftBound = screenBoundaries.x;
		float rightBound = screenBoundaries.x + screenBoundaries.width;
		float topBound = screenBoundaries.y;
		float bottomBound = screenBoundaries.y + screenBoundaries.height;
		SpriteBatch batch = renderer.getBatcher();
		int amountDrawn = 0;
		for (int i=0; i < positions.length; i++) {
			if (frame > 0) {
				positions[i][Batch.U1] += xOffset;
				positions[i][Batch.U2] += xOffset;
				positions[i][Batch.U3] += xOffset;
				positions[i][Batch.U4] += xOffset;
			}
			// Only the first vertex is tested. The widened bounds let quads whose first corner
			// lies just off screen still be drawn.
			if (leftBound <= positions[i][Batch.X1] && rightBound >= positions[i][Batch.X1] && topBound <= positions[i][Batch.Y1] && bottomBound >= positions[i][Batch.Y1]) {
				batch.draw(baseTexture, positions[i], 0, 20);
				amountDrawn++;
			}
			// The u shift is undone so the caller's arrays still address frame 0 on the next call.
			if (frame > 0) {
				positions[i][Batch.U1] -= xOffset;
				positions[i][Batch.U2] -= xOffset;
				positions[i][Batch.U3] -= xOffset;
				positions[i][Batch.U4] -= xOffset;
			}
		}
		return amountDrawn;
	}

	/**
	 * Same as drawAll, but each quad is first moved by offset. Position and UV changes are reverted
	 * after drawing, so the arrays are left unchanged.
	 */
	public int drawAllOffset(float[][] positions, Vector2 offset, int frame, GameRenderer renderer, Rectangle trueScreenBoundaries) {
		frame %= frames;
		float xOffset = frame * getWidth() / ((float) baseTexture.getWidth());
		int boundaryExtension = Math.max(getWidth(), getHeight());
		screenBoundaries.set(trueScreenBoundaries.x - boundaryExtension, trueScreenBoundaries.y - boundaryExtension, trueScreenBoundaries.width
				+ boundaryExtension * 2, trueScreenBoundaries.height + boundaryExtension * 2);
		float leftBound = screenBoundaries.x;
		float rightBound = screenBoundaries.x + screenBoundaries.width;
		float topBound = screenBoundaries.y;
		float bottomBound = screenBoundaries.y + screenBoundaries.height;
		SpriteBatch batch = renderer.getBatcher();
		int amountDrawn = 0;
		for (int i=0; i < positions.length; i++) {
			// The quad is moved before the culling test, so the test uses the offset position.
			positions[i][Batch.X1] += offset.x;
			positions[i][Batch.Y1] += offset.y;
			positions[i][Batch.X2] += offset.x;
			positions[i][Batch.Y2] += offset.y;
			positions[i][Batch.X3] += offset.x;
			positions[i][Batch.Y3] += offset.y;
			positions[i][Batch.X4] += offset.x;
			positions[i][Batch.Y4] += offset.y;
			if (frame > 0) {
				positions[i][Batch.U1] += xOffset;
				positions[i][Batch.U2] += xOffset;
				positions[i][Batch.U3] += xOffset;
				positions[i][Batch.U4] += xOffset;
			}
			if (leftBound <= positions[i][Batch.X1] && rightBound >= positions[i][Batch.X1] && topBound <= positions[i][Batch.Y1] && bottomBound >= positions[i][Batch.Y1]) {
				batch.draw(baseTexture, positions[i], 0, 20);
				amountDrawn++;
			}
			if (frame > 0) {
				positions[i][Batch.U1] -= xOffset;
				positions[i][Batch.U2] -= xOffset;
				positions[i][Batch.U3] -= xOffset;
				positions[i][Batch.U4] -= xOffset;
			}
			positions[i][Batch.X1] -= offset.x;
			positions[i][Batch.Y1] -= offset.y;
			positions[i][Batch.X2] -= offset.x;
			positions[i][Batch.Y2] -= offset.y;
			positions[i][Batch.X3] -= offset.x;
			positions[i][Batch.Y3] -= offset.y;
			positions[i][Batch.X4] -= offset.x;
			positions[i][Batch.Y4] -= offset.y;
		}
		return amountDrawn;
	}

	/**
	 * x and y are relative to the camera, because the renderer's camera position is added before
	 * drawing.
	 */
	public void drawAbsolute(float x, float y, int frame, float stretchX, float stretchY, float rotation, float centerX, float centerY, GameRenderer renderer) {
		frame %= frames;
		// cpy() is needed because add changes a vector in place; without it the vector returned by
		// getCamPos would be moved.
		Vector2 translation = renderer.getCamPos(false).cpy().add(new Vector2(x, y));
		renderer.getBatcher().draw(image.get(frame), translation.x, translation.y, centerX, centerY, width, height, stretchX, stretchY, rotation);
	}

	/**
	 * Scratch vectors for the drawAbsolute overloads. translation is overwritten on each call, and
	 * camPos is replaced by the renderer's vector and only read.
	 */
	Vector2 translation = new Vector2();
	Vector2 camPos = new Vector2();

	public void drawAbsolute(float x, float y, int frame, float stretchX, float stretchY, float rotation, float centerX, float centerY, float alpha,
			GameRenderer renderer) {
		frame %= frames;
		camPos = renderer.getCamPos(false);
		translation.set(camPos.x + x, camPos.y + y);
		Color color = renderer.getBatcher().getColor().cpy();
		// Alpha overrides only the batch alpha. The original batch colour, copied above since the
		// batch changes its own colour object, is restored afterwards.
		if (alpha != color.a) {
			renderer.getBatcher().setColor(color.r, color.g, color.b, alpha);
			renderer.getBatcher().draw(image.get(frame), translation.x, translation.y, centerX, centerY, width, height, stretchX, stretchY, rotation);
			renderer.getBatcher().setColor(color);
		}
		else {
			renderer.getBatcher().draw(image.get(frame), translation.x, translation.y, centerX, centerY, width, height, stretchX, stretchY, rotation);
		}
	}

	public void drawAbsolute(float x, float y, int frame, float stretchX, float stretchY, float rotation, float centerX, float centerY, Color tint,
			GameRenderer renderer) {
		frame %= frames;
		translation.set(renderer.getCamPos(false).x + x, renderer.getCamPos(false).y + y);
		Color color = renderer.getBatcher().getColor().cpy();
		if (!tint.equals(color)) {
			renderer.getBatcher().setColor(tint);
			renderer.getBatcher().draw(image.get(frame), translation.x, translation.y, centerX, centerY, width, height, stretchX, stretchY, rotation);
			renderer.getBatcher().setColor(color);
		}
		else {
			renderer.getBatcher().draw(image.get(frame), translation.x, translation.y, centerX, centerY, width, height, stretchX, stretchY, rotation);
		}
	}

	/**
	 * frame is not wrapped here, so it must lie between 0 and frames - 1. The frame is repeated to
	 * fill width by height through a tiled drawable that is created on each call.
	 */
	public void drawTiled(int frame, float x, float y, float width, float height, GameRenderer renderer) {
		TiledDrawableYDown tiledDrawable = new TiledDrawableYDown(image.get(frame));
		tiledDrawable.draw(renderer.getBatcher(), x, y, width, height);
	}

	public void drawTiled(int frame, float x, float y, float width, float height, Color tint, GameRenderer renderer) {
		TiledDrawableYDown tiledDrawable = new TiledDrawableYDown(image.get(frame));
		Color color = renderer.getBatcher().getColor().cpy();
		if (!tint.equals(color)) {
			renderer.getBatcher().setColor(tint);
			tiledDrawable.draw(renderer.getBatcher(), x, y, width, height);
			renderer.getBatcher().setColor(color);
		}
		else {
			tiledDrawable.draw(renderer.getBatcher(), x, y, width, height);
		}
	}

	/**
	 * Same as the renderer overload, but draws into a batch that is passed in directly.
	 */
	public void draw(float x, float y, int frame, float stretchX, float stretchY, float rotation, float centerX, float centerY, SpriteBatch batch) {
		frame %= frames;
		batch.draw(image.get(frame), x, y, centerX, centerY, width, height, stretchX, stretchY, rotation);
	}

	public void drawTiled(int frame, float x, float y, float width, float height, SpriteBatch batch) {
		TiledDrawableYDown tiledDrawable = new TiledDrawableYDown(image.get(frame));
		tiledDrawable.draw(batch, x, y, width, height);
	}

	public void drawMonocolorTriangle(float x1, float y1, float x2, float y2, float x3, float y3, float alpha, GameRenderer renderer) {
		// Frame 0's single u, v goes to every vertex, so the shape shows one texel colour
		// multiplied by the vertex colour. That vertex colour is the batch's red, green and blue
		// with the given alpha.
		TextureRegion tempTextureRegion = image.get(0);
		float u = tempTextureRegion.getU();
		float v = tempTextureRegion.getV();
		Color color = renderer.getBatcher().getColor();
		float floatColor = Color.toFloatBits(color.r, color.g, color.b, alpha);
		// The fourth vertex repeats the first, which turns the batch quad into a triangle.
		float[] positions = new float[] { x1, y1, floatColor, u, v, x2, y2, floatColor, u, v, x3, y3, floatColor, u, v, x1, y1, floatColor, u, v };
		renderer.getBatcher().draw(tempTextureRegion.getTexture(), positions, 0, 20);
	}

	public void drawMonocolorLine(float x1, float y1, float x2, float y2, float thickness, float alpha, GameRenderer renderer) {
		TextureRegion tempTextureRegion = image.get(0);
		float u = tempTextureRegion.getU();
		float v = tempTextureRegion.getV();
		float direction = FenrelorMath.direction(x1, y1, x2, y2);
		// The offsets point a quarter turn from the line direction, half the thickness each way.
		// With direction 0 and thickness 4 they are (0, 2), giving corners at y1 - 2 and y1 + 2.
		float subAddAmountX = (float) Math.cos(direction + Math.PI / 2) * thickness / 2;
		float subAddAmountY = (float) Math.sin(direction + Math.PI / 2) * thickness / 2;
		// White vertex colour, so unlike the triangle this ignores the batch colour and keeps only
		// the given alpha.
		float floatColor = Color.toFloatBits(1, 1, 1, alpha);
		float[] positions = new float[] { x1 - subAddAmountX, y1 - subAddAmountY, floatColor, u, v, x2 - subAddAmountX, y2 - subAddAmountY, floatColor, u, v,
				x2 + subAddAmountX, y2 + subAddAmountY, floatColor, u, v, x1 + subAddAmountX, y1 + subAddAmountY, floatColor, u, v };
		renderer.getBatcher().draw(tempTextureRegion.getTexture(), positions, 0, 20);
	}

	public void drawMonocolorPolygon(float[] points, float thickness, float alpha, GameRenderer renderer) {
		// points alternates x and y values. Each point joins the next and the last joins the
		// first, so three points (6 floats) draw the lines p0-p1, p1-p2 and p2-p0.
		for (int i=0; i < points.length; i += 2) {
			if (i + 2 < points.length) {
				drawMonocolorLine(points[i], points[i + 1], points[i + 2], points[i + 3], thickness, alpha, renderer);
			}
			else {
				drawMonocolorLine(points[i], points[i + 1], points[0], points[1], thickness, alpha, renderer);
			}
		}
	}

	public void drawMonocolorTriangle(float x1, float y1, float x2, float y2, float x3, float y3, Color tint, GameRenderer renderer) {
		TextureRegion tempTextureRegion = image.get(0);
		float u = tempTextureRegion.getU();
		float v = tempTextureRegion.getV();
		// The tint, including its alpha, is used as given, and the batch colour is ignored.
		float floatColor = Color.toFloatBits(tint.r, tint.g, tint.b, tint.a);
		float[] positions = new float[] { x1, y1, floatColor, u, v, x2, y2, floatColor, u, v, x3, y3, floatColor, u, v, x1, y1, floatColor, u, v };
		renderer.getBatcher().draw(tempTextureRegion.getTexture(), positions, 0, 20);
	}

	public void drawMonocolorLine(float x1, float y1, float x2, float y2, float thickness, Color tint, GameRenderer renderer) {
		TextureRegion tempTextureRegion = image.get(0);
		float u = tempTextureRegion.getU();
		float v = tempTextureRegion.getV();
		float direction = FenrelorMath.direction(x1, y1, x2, y2);
		float subAddAmountX = (float) Math.cos(direction + Math.PI / 2) * thickness / 2;
		float subAddAmountY = (float) Math.sin(direction + Math.PI / 2) * thickness / 2;
		float floatColor = Color.toFloatBits(tint.r, tint.g, tint.b, tint.a);
		float[] positions = new float[] { x1 - subAddAmountX, y1 - subAddAmountY, floatColor, u, v, x2 - subAddAmountX, y2 - subAddAmountY, floatColor, u, v,
				x2 + subAddAmountX, y2 + subAddAmountY, floatColor, u, v, x1 + subAddAmountX, y1 + subAddAmountY, floatColor, u, v };
		renderer.getBatcher().draw(tempTextureRegion.getTexture(), positions, 0, 20);
	}

	public void drawMonocolorPolygon(float[] points, float thickness, Color tint, GameRenderer renderer) {
		for (int i=0; i < points.length; i += 2) {
			if (i + 2 < points.length) {
				drawMonocolorLine(points[i], points[i + 1], points[i + 2], points[i + 3], thickness, tint, renderer);
			}
			else {
				drawMonocolorLine(points[i], points[i + 1], points[0], points[1], thickness, tint, renderer);
			}
		}
	}

	@Override
	protected void loadLevelEditorMethods() {
	}

	public int getFrames() {
		return frames;
	}

	public int getHeight() {
		return height;
	}

	public int getWidth() {
		return width;
	}

	public Texture getTexture() {
		// Falls back to the first frame's texture when no base texture was set.
		if (baseTexture != null) {
			return baseTexture;
		}
		return image.get(0).getTexture();
	}

	public TextureRegion getTextureRegion(int frame) {
		// Returns null when frame is not below the frame count.
		if (image != null && image.size() > frame) {
			return image.get(frame);
		}
		return null;
	}
}
