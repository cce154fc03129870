/*
 * Feeds key, character, touch and controller input into a GameWorld's listener methods and uses a
 * Probe entity to see which update delivers each event. Every body runs on the render thread
 * through GdxTestApp.run. Held keys stay reported across updates, while first-down, first-up,
 * typed characters, touches and controller events last exactly one update.
 */
package com.fenrelor;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.controllers.Controller;
import com.badlogic.gdx.math.Vector2;
import com.fenrelor.GameEngine.ControllerEvent;
import com.fenrelor.GameEngine.TouchEvent;
import com.fenrelor.GameWorld.GameWorld;
import com.fenrelor.GdxTestApp.Probe;
import org.junit.jupiter.api.Test;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Collections;

import static org.junit.jupiter.api.Assertions.*;

public class InputRoutingTest {
	private static final float FRAME = 1 / 60f;

	/** Stand-in for a game controller device: it only has an identity, every other call answers null. */
	private static Controller pad() {
		return (Controller) Proxy.newProxyInstance(Controller.class.getClassLoader(), new Class<?>[] { Controller.class },
				(self, method, args) -> {
					if (method.getName().equals("equals")) return self == args[0];
					if (method.getName().equals("hashCode")) return System.identityHashCode(self);
					return null;
				});
	}

	/**
	 * The extra update is needed because createEntity takes effect only at the next update.
	 * Without it the probe would not be listed when the first input arrives.
	 */
	private static Probe listener(GameWorld world) {
		Probe probe = new Probe(world);
		world.createEntity(probe);
		world.update(FRAME);
		return probe;
	}

	@Test
	void keysAndTypedCharactersReachTheEntitiesForTheRightUpdates() throws Exception {
		GdxTestApp.run(() -> {
			GameWorld world = GdxTestApp.world();
			Probe probe = listener(world);
			world.keyDown(Input.Keys.A);
			world.typedChar('x');
			world.update(FRAME);
			assertEquals(Arrays.asList(Input.Keys.A), probe.firstDown);
			assertEquals(Arrays.asList(Input.Keys.A), probe.down);
			assertEquals(Arrays.asList('x'), probe.typed);

			world.update(FRAME);
			assertTrue(probe.firstDown.isEmpty());
			assertTrue(probe.typed.isEmpty());
			assertEquals(Arrays.asList(Input.Keys.A), probe.down);

			world.keyUp(Input.Keys.A);
			world.update(FRAME);
			assertEquals(Arrays.asList(Input.Keys.A), probe.firstUp);
			assertTrue(probe.down.isEmpty());

			// A key pressed and released within one frame is still reported as first-down, but it
			// is not counted as held.
			world.keyDown(Input.Keys.B);
			world.keyUp(Input.Keys.B);
			world.update(FRAME);
			assertEquals(Arrays.asList(Input.Keys.B), probe.firstDown);
			assertTrue(probe.down.isEmpty());
		});
	}

	@Test
	void aTouchUpCarriesItsGamePointForOneUpdate() throws Exception {
		GdxTestApp.run(() -> {
			GameWorld world = GdxTestApp.world();
			Probe probe = listener(world);
			// With the camera at (300,200) and a 400x240 view, screen point (10,20) becomes
			// (10+300-200, 20+200-120) = (110,100).
			world.setCamPos(new Vector2(300, 200));
			world.touchUp(10, 20, 0);
			world.update(FRAME);
			assertEquals(1, probe.touches.size());
			TouchEvent touch = probe.touches.get(0);
			assertEquals(TouchEvent.Type.TOUCH_UP, touch.type);
			assertEquals(new Vector2(10, 20), touch.pointOnScreen);
			assertEquals(new Vector2(110, 100), touch.point);

			world.update(FRAME);
			assertTrue(probe.touches.isEmpty());

			world.mouseMoved(33, 44);
			assertEquals(new Vector2(33, 44), world.getMousePosition());
		});
	}

	@Test
	void controllerEventsReachTheEntitiesOnceAndTheMainControllerPassesOn() throws Exception {
		GdxTestApp.run(() -> {
			GameWorld world = GdxTestApp.world();
			Probe probe = listener(world);
			Controller first = pad(), second = pad();
			world.connected(first);
			world.connected(second);
			// Connecting the first pad a second time leaves it as the main controller.
			world.connected(first);
			assertSame(first, world.getMainController());

			// Events arrive in the order they were received, whichever pad sent them, and each
			// keeps its code, value and controller.
			world.buttonDown(first, 3);
			world.buttonUp(first, 3);
			world.axisMoved(second, 1, 0.5f);
			world.update(FRAME);
			assertEquals(3, probe.controllerEvents.size());
			ControllerEvent down = probe.controllerEvents.get(0), up = probe.controllerEvents.get(1), axis = probe.controllerEvents.get(2);
			assertEquals(ControllerEvent.Type.BUTTON_DOWN, down.type);
			assertEquals(3, down.code);
			assertSame(first, down.controller);
			assertEquals(ControllerEvent.Type.BUTTON_UP, up.type);
			assertEquals(ControllerEvent.Type.AXIS, axis.type);
			assertEquals(1, axis.code);
			assertEquals(0.5f, axis.axisValue);
			assertSame(second, axis.controller);

			world.update(FRAME);
			assertEquals(Collections.emptyList(), probe.controllerEvents);

			// Disconnecting the main controller passes the role to the pad that remains. Once none
			// remain it becomes null.
			world.disconnected(first);
			assertSame(second, world.getMainController());
			assertTrue(world.isMainController(second));
			assertFalse(world.isMainController(first));
			world.disconnected(second);
			assertNull(world.getMainController());
		});
	}
}
