package com.fenrelor.Utils;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

//Fills a rectangle with copies of a region under the engine's y-down camera. Tiling starts at the
//top-left corner (x, y), and the tiles cut at the right and bottom edges show the left and top
//part of the region.
public class TiledDrawableYDown {
	private TextureRegion region = null;
	private TextureRegion tile = null;
	
	public TiledDrawableYDown(TextureRegion region){
		this.region = region;
		// Cut tiles are set on this copy, so region is never changed.
		tile = new TextureRegion(region);
	}
	
	public void draw(Batch batch, float x, float y, float width, float height){
		float regionWidth = region.getRegionWidth();
		float regionHeight = region.getRegionHeight();
		// A zero or negative width or height draws nothing.
		for(float tileX = x; tileX < x + width; tileX += regionWidth){
			// A 25-wide fill with a 10-wide region draws tiles 10, 10 and 5 wide.
			float tileWidth = Math.min(regionWidth, x + width - tileX);
			for(float tileY = y; tileY < y + height; tileY += regionHeight){
				float tileHeight = Math.min(regionHeight, y + height - tileY);
				//The batch puts v2 at the tile's top edge, so a cut tile keeps u and v2 and moves u2 and v.
				tile.setRegion(region.getU(), region.getV2() + (region.getV() - region.getV2()) * tileHeight / regionHeight,
						region.getU() + (region.getU2() - region.getU()) * tileWidth / regionWidth, region.getV2());
				batch.draw(tile, tileX, tileY, tileWidth, tileHeight);
			}
		}
	}
}
