package com.fenrelor.GameEngine;

import com.badlogic.gdx.math.Vector2;
import com.fenrelor.GameWorld.GameRenderer;
import com.fenrelor.Utils.Method;
import com.fenrelor.Utils.Pair;

/**
 * Screen-filling image that scrolls against the camera by a parallax factor and can repeat along
 * either axis.
 */
public class Background extends FenrelorObject {
	
	/**
	 * Relative movement - e.g. if 1,1 will move perfectly with camera
	 */
	private Vector2 parallax = new Vector2(1f,1f);
	/**
	 * Offset in pixels
	 */
	private Vector2 offset = new Vector2(0f, 0f);
	
	private boolean isTilingX = false, isTilingY = false;
	private float alpha = 1f;
	
	private BackgroundTemplate sprite = null;
	
	public Background(BackgroundTemplate sprite) {
		this.sprite = sprite;
	}
	
	
	/**
	 * Draw the Background
	 * @param renderer
	 * @param frame
	 */
	public void drawBackground(GameRenderer renderer, int frame) {
		if (sprite != null) {
			
			Vector2 viewPoint = renderer.getCamPos(false);
			Vector2 viewDimensions = renderer.getDimensions();
			
			
			//We have tiling and need to draw several sprites
			if (this.isTilingX || this.isTilingY) {
				Vector2 scrollOffset = new Vector2(0f, 0f);
				if (this.isTilingX) {
					// Wraps the scrolled position into one tile, e.g. camera x 250, parallax 0.5,
					// width 100 gives 25.
					scrollOffset.x = Math.abs((viewPoint.x * this.parallax.x) %  
																		sprite.getWidth() );
				} else {
					// The loop below starts at -offset, so twice the offset is taken off here to put
					// the one copy at +offset, as in the branch without tiling.
					scrollOffset.x = (viewPoint.x * this.parallax.x) - 2f * this.offset.x;
				}
				
				if (this.isTilingY) {
					scrollOffset.y = Math.abs((viewPoint.y * this.parallax.y) % 
																		sprite.getHeight() );
				} else {
					scrollOffset.y = (viewPoint.y * this.parallax.y) - 2f * this.offset.y;
				}
				
				// The % result keeps the sign of the dividend, so for negative positions the
				// remainder is measured from the other edge of the tile.
				if ((viewPoint.x * this.parallax.x < 0) && isTilingX) {
					scrollOffset.x = sprite.getWidth() - scrollOffset.x;
				}
				if ((viewPoint.y * this.parallax.y < 0) && isTilingY) {
					scrollOffset.y = sprite.getHeight() - scrollOffset.y;
				}

				// Runs two tiles past the view so that shifting left by up to one tile still
				// leaves the right edge covered.
				for (float x = -this.offset.x; x < 
						viewDimensions.x + sprite.getWidth()*2f - this.offset.x; 
						 x += sprite.getWidth()) {
					for (float y = -this.offset.y; y < 
							viewDimensions.y + sprite.getHeight()*2f - this.offset.y; 
							 y += sprite.getHeight()) {
						sprite.drawAbsolute(x - scrollOffset.x, 
											y - scrollOffset.y,
															frame, 1, 1, 
															0, 0, 0, alpha, 
															renderer);
						// Without tiling on this axis only one row is drawn.
						if (!isTilingY) {
							break;
						}
					}
					// Without tiling on this axis only one column is drawn.
					if (!isTilingX) {
						break;
					}
				}

			} else {
				// With no tiling, one copy is drawn, moved against the camera by the parallax
				// factor.
				sprite.drawAbsolute(-viewPoint.x * this.parallax.x + offset.x, 
									-viewPoint.y * this.parallax.y + offset.y, 
															frame, 1, 1, 0, 0, 0, 
															alpha, renderer);
			}
		}
	}
	
	/**
	 * Set how much parallax there is in movement
	 * @param parallax
	 */
	public Background setParallax(Vector2 parallax) {
		this.parallax = parallax;
		return this;
	}
	
	/**
	 * Set whether the background tiles on the x axis
	 * @param isTilingX
	 */
	public Background setTilingX(boolean isTilingX) {
		this.isTilingX = isTilingX;
		return this;
	}
	
	/**
	 * Set whether the background tiles on the y axis
	 * @param isTilingY
	 */
	public Background setTilingY(boolean isTilingY) {
		this.isTilingY = isTilingY;
		return this;
	}
	
	/**
	 * Set offset in px
	 */
	public Background setOffset(Vector2 offset) {
		if (this.isTilingX) {
			// Wraps into [0, width), e.g. 250 on a 100-wide tile becomes 50 and -30 becomes 70. A
			// zero width never ends this loop.
			while (offset.x >= this.sprite.getWidth()) {
				offset.x -= this.sprite.getWidth();
			}
			while (offset.x < 0) {
				offset.x += this.sprite.getWidth();
			}
		}
		if (this.isTilingY) {
			while (offset.y >= this.sprite.getHeight()) {
				offset.y -= this.sprite.getHeight();
			}
			while (offset.y < 0) {
				offset.y += this.sprite.getHeight();
			}
		}
		this.offset = offset;
		return this;
	}
	
	public Vector2 getParallax() {
		return this.parallax;
	}
	
	public boolean getTilingX() {
		return this.isTilingX;
	}
	
	public boolean getTilingY() {
		return this.isTilingY;
	}
	
	public Vector2 getOffset() {
		return this.offset;
	}


	@Override
	protected void loadLevelEditorMethods() {
		//Parallax Method
		this.levelEditorMethods.add(
				new Pair<Method, Method>(
						new Method(
								Background.class, "setParallax", 
								"Parallax ", new Object[] {new Vector2(1f, 1f)}),
						new Method(Background.class, "getParallax")));
		
		//Horizontal Tile Method
		this.levelEditorMethods.add(
				new Pair<Method, Method>(new Method(Background.class, 
										"setTilingX", "Horizontal Tiling ", 
										new Object[]{false}),
										new Method(Background.class, 
															"getTilingX")));
		
		//Vertical Tile Method
		this.levelEditorMethods.add(
				new Pair<Method, Method>(new Method(Background.class, 
										"setTilingY", "Vertical Tiling ", 
										new Object[]{false}), 
										new Method(Background.class, 
																"getTilingY")));
		
		//Offset Method
		this.levelEditorMethods.add(
				new Pair<Method, Method>(new Method(Background.class, "setOffset", "Offset ", new Object[]	{new Vector2(0f, 0f)}), new Method(Background.class, "getOffset")));	}
	
	public BackgroundTemplate getTemplate () {
		return this.sprite;
	}

	public float getAlpha() {
		return alpha;
	}

	public void setAlpha(float alpha) {
		this.alpha = alpha;
	}
	
}
