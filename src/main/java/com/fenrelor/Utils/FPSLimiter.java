package com.fenrelor.Utils;

import com.badlogic.gdx.Gdx;

//Caps the frame rate of the running application; the world keeps nothing of this object.
public class FPSLimiter {
	
	public FPSLimiter(int fps){
		// The cap applies while the window is in the foreground.
		Gdx.graphics.setForegroundFPS(fps);
	}
}
