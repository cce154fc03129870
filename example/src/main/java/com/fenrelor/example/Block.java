/*
 * Obstacle that runs the base entity update each frame, then destroys itself when a touch is
 * released over its mask.
 */
package com.fenrelor.example;

import com.fenrelor.GameEngine.ControllerEvent;
import com.fenrelor.GameEngine.Entity;
import com.fenrelor.GameEngine.TouchEvent;
import com.fenrelor.GameWorld.GameWorld;

import java.util.List;

//An obstacle that a touch or click removes.
public class Block extends Entity {
	public Block(GameWorld world) {
		super(world);
	}

	@Override
	public void update(float deltaTime, List<TouchEvent> touchesDown, List<Character> charactersTyped, List<Integer> keysFirstDown,
			List<Integer> keysFirstUp, List<Integer> keysDown, List<ControllerEvent> controllerEvents) {
		super.update(deltaTime, touchesDown, charactersTyped, keysFirstDown, keysFirstUp, keysDown, controllerEvents);
		// Only a release counts, so a press or a drag over the block leaves it in place.
		for (TouchEvent touch : touchesDown) {
			if (touch.type == TouchEvent.Type.TOUCH_UP && collidingWithPoint(touch.point, true)) destroy();
		}
	}
}
