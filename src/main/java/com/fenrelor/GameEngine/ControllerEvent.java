/*
 * Holds one controller input: source controller, kind (button down, button up or axis), code, and
 * axis value, which the constructor leaves at 0.
 */
package com.fenrelor.GameEngine;

import com.badlogic.gdx.controllers.Controller;

public class ControllerEvent {
	public enum Type {
		BUTTON_DOWN,
		BUTTON_UP,
		AXIS,
	}
	
	
	public int code = 0;
	public Type type = Type.BUTTON_DOWN;
	public Controller controller = null;
	public float axisValue = 0;
	
	public ControllerEvent(Controller controller, Type type, int code) {
		this.code = code;
		this.type = type;
		this.controller = controller;
	}
}
