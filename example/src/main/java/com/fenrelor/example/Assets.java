package com.fenrelor.example;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.fenrelor.GameEngine.BackgroundTemplate;
import com.fenrelor.GameEngine.Sprite;

//Placeholder art made in code, and the files shipped with the example.
public class Assets {
	/**
	 * Files are read from the classpath under the example's package, so they must ship beside
	 * these classes.
	 */
	public static FileHandle file(String name) {
		return Gdx.files.classpath("com/fenrelor/example/" + name);
	}

	//A strip of frames side by side, each frame a shade lighter than the one before.
	private static Texture strip(int width, int height, int frames, Color color) {
		Pixmap pixmap = new Pixmap(width * frames, height, Pixmap.Format.RGBA8888);
		for (int i = 0; i < frames; i++) {
			// Frame i moves 0.2 * i of the way to white, so a 4-frame strip is 0%, 20%, 40% and
			// 60% lighter.
			pixmap.setColor(color.cpy().lerp(Color.WHITE, 0.2f * i));
			pixmap.fillRectangle(i * width, 0, width, height);
			pixmap.setColor(Color.BLACK);
			pixmap.drawRectangle(i * width, 0, width, height);
		}
		Texture texture = new Texture(pixmap);
		// The texture holds the pixels once built, so the pixmap is freed at once.
		pixmap.dispose();
		return texture;
	}

	public static Sprite sprite(int width, int height, int frames, Color color) {
		return new Sprite(strip(width, height, frames, color), frames);
	}

	//A checkered tile for a background.
	public static BackgroundTemplate tile(int size, Color light, Color dark) {
		Pixmap pixmap = new Pixmap(size, size, Pixmap.Format.RGBA8888);
		pixmap.setColor(light);
		pixmap.fill();
		pixmap.setColor(dark);
		// Dark fills the top-left and bottom-right quarters; with an odd size the halves round
		// down and the last row and column stay light.
		pixmap.fillRectangle(0, 0, size / 2, size / 2);
		pixmap.fillRectangle(size / 2, size / 2, size / 2, size / 2);
		Texture texture = new Texture(pixmap);
		pixmap.dispose();
		return new BackgroundTemplate(texture, 1);
	}
}
