/*
 * Moves by the arrow keys plus the main controller's left stick, checking the next position
 * against every other entity's mask before it moves. On creation it makes the view follow it
 * inside an 800 by 480 area. The bump sound plays when movement first becomes blocked.
 */
package com.fenrelor.example;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.controllers.ControllerMapping;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.fenrelor.GameEngine.Collision;
import com.fenrelor.GameEngine.ControllerEvent;
import com.fenrelor.GameEngine.Entity;
import com.fenrelor.GameEngine.TouchEvent;
import com.fenrelor.GameWorld.GameWorld;

import java.util.ArrayList;
import java.util.List;

//Moves with the arrow keys or the main controller's left stick; the camera follows it. It does not
//move into another entity's mask and plays the bump sound when it tries.
public class Player extends Entity {
	private static final float SPEED = 2;
	private final List<Collision> collisions = new ArrayList<>();
	/**
	 * Kept between frames, because an axis reports only when its value changes.
	 */
	private float stickX = 0, stickY = 0;
	private boolean bumping = false;

	public Player(GameWorld world) {
		super(world);
	}

	@Override
	public void onCreate() {
		getWorld().setViewEntity(this);
		getWorld().setViewBounds(new Rectangle(0, 0, 800, 480));
		getWorld().toggleViewAccelerateToPoint(true);
		setMaxViewVelocity(3);
	}

	@Override
	public void update(float deltaTime, List<TouchEvent> touchesDown, List<Character> charactersTyped, List<Integer> keysFirstDown,
			List<Integer> keysFirstUp, List<Integer> keysDown, List<ControllerEvent> controllerEvents) {
		super.update(deltaTime, touchesDown, charactersTyped, keysFirstDown, keysFirstUp, keysDown, controllerEvents);
		for (ControllerEvent event : controllerEvents) {
			if (event.type != ControllerEvent.Type.AXIS || !getWorld().isMainController(event.controller)) continue;
			ControllerMapping mapping = event.controller.getMapping();
			// Readings within 0.2 of the centre count as zero, so a resting stick does not drift
			// the player.
			if (event.code == mapping.axisLeftX) stickX = Math.abs(event.axisValue) > 0.2f ? event.axisValue : 0;
			if (event.code == mapping.axisLeftY) stickY = Math.abs(event.axisValue) > 0.2f ? event.axisValue : 0;
		}
		float x = stickX, y = stickY;
		// Keys add to the stick rather than replace it: a stick at 0.5 with RIGHT held gives x =
		// 1.5. UP lowers y because y grows downward.
		if (keysDown.contains(Input.Keys.LEFT)) x -= 1;
		if (keysDown.contains(Input.Keys.RIGHT)) x += 1;
		if (keysDown.contains(Input.Keys.UP)) y -= 1;
		if (keysDown.contains(Input.Keys.DOWN)) y += 1;
		if (x == 0 && y == 0) return;

		// The step is input times SPEED times the fps scale, for example 2 units for x = 1 at
		// scale 1.
		Vector2 target = getPos(false).cpy().add(x * SPEED * getFpsScale(), y * SPEED * getFpsScale());
		boolean blocked = false;
		for (Entity other : getWorld().getEntityList()) {
			if (other != this && !collisionsWithAtPos(other, target, collisions).isEmpty()) blocked = true;
		}
		if (!blocked) setPos(target, false);
		else if (!bumping) ((ExampleWorld) getWorld()).bump.play();
		// Stays true while the player is blocked, so pushing into a wall plays the sound once.
		bumping = blocked;
	}
}
