/*
 * Example world that loads the bump sound once at construction and sets its length through the
 * backend; on initialize it adds a yellow 12-pixel absolute entity at (4, 4) with depth 100.
 */
package com.fenrelor.example;

import com.badlogic.gdx.graphics.Color;
import com.fenrelor.GameEngine.AbsoluteEntity;
import com.fenrelor.GameEngine.FenrelorSound;
import com.fenrelor.GameEngine.FenrelorSoundManager;
import com.fenrelor.GameWorld.GameWorld;

//The example's world: it holds the bump sound and puts a HUD marker in the top-left corner.
public class ExampleWorld extends GameWorld {
	public final FenrelorSound bump = new FenrelorSound();
	private final FenrelorSoundManager soundManager = new FenrelorSoundManager(4);

	public ExampleWorld(DesktopBackend backend) {
		bump.load(Assets.file("bump.wav"));
		// The length is read from the header of the same file the sound was loaded from.
		bump.length = backend.getSoundLengthMilliseconds(Assets.file("bump.wav"));
		bump.maxInstances = 1;
		bump.manager = soundManager;
	}

	@Override
	public void initialize() {
		AbsoluteEntity marker = new AbsoluteEntity(this);
		marker.setSprite(Assets.sprite(12, 12, 1, Color.YELLOW));
		marker.setPos(4, 4, false);
		marker.setDepth(100);
		createEntity(marker);
	}
}
