/*
 * Records one touch pointer in both game and screen coordinates, together with its start and
 * previous positions. updateEvent merges a newer event into this one: the current points become
 * the previous ones, and a TOUCH_DOWN is kept as TOUCH_STILL.
 */
package com.fenrelor.GameEngine;

import com.badlogic.gdx.math.Vector2;

public class TouchEvent {

	public enum Type {
		TOUCH_DOWN, TOUCH_UP, TOUCH_DRAG, TOUCH_STILL, DEAD
	}

	public Type type = Type.TOUCH_DOWN;
	public Vector2 point = null;
	public Vector2 pointOnScreen = null;
	public Vector2 startPoint = null;
	public Vector2 startPointOnScreen = null;
	public Vector2 previousPoint = null;
	public Vector2 previousPointOnScreen = null;
	public int pointer = 0;

	public TouchEvent() {
		type = Type.TOUCH_DOWN;
		point = new Vector2();
	}

	/**
	 * The start and current points begin as separate vectors with equal values.
	 */
	public TouchEvent(Type type, int screenX, int screenY, int gameX, int gameY, int pointer) {
		this.type = type;
		startPointOnScreen = new Vector2(screenX, screenY);
		startPoint = new Vector2(gameX, gameY);
		pointOnScreen = new Vector2(screenX, screenY);
		point = new Vector2(gameX, gameY);
		this.pointer = pointer;
	}

	public TouchEvent(Type type, Vector2 pointOnScreen, Vector2 point) {
		this.type = type;
		this.pointOnScreen = pointOnScreen;
		this.point = point;
	}

	/**
	 * Point vectors are taken by reference, so this event shares them with touchEvent. The start
	 * points and pointer are left unchanged.
	 */
	public void updateEvent(TouchEvent touchEvent) {
		type = touchEvent.type;
		if (type == Type.TOUCH_DOWN) {
			type = Type.TOUCH_STILL;
		}
		previousPoint = point;
		previousPointOnScreen = pointOnScreen;
		point = touchEvent.point;
		pointOnScreen = touchEvent.pointOnScreen;
	}

}
