/*
 * Sprite subtype that Background draws from; its constructors hand image and frame count straight
 * to Sprite and add nothing else.
 */
package com.fenrelor.GameEngine;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class BackgroundTemplate extends Sprite {

	public BackgroundTemplate () {}

	public BackgroundTemplate (Texture image, int numFrames) {
		super(image, numFrames);
	}
	
	public BackgroundTemplate (TextureRegion image, int numFrames) {
		super(image, numFrames);
	}	
	
	
}
