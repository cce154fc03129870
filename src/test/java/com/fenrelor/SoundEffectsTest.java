/*
 * Exercises FenrelorSound, FenrelorSoundManager and SoundGroup over a real classpath WAV. Each
 * libGDX Sound is wrapped in a proxy that logs the calls it receives before passing them on. The
 * log shows which calls reach the sound, so the tests can check the manager's instance caps and
 * eviction, direct passthrough without a manager, and which members a group plays.
 */
package com.fenrelor;

import com.badlogic.gdx.Gdx;
import com.fenrelor.GameEngine.FenrelorSound;
import com.fenrelor.GameEngine.FenrelorSoundManager;
import com.fenrelor.GameEngine.SoundGroup;
import org.junit.jupiter.api.Test;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

public class SoundEffectsTest {
	/** A FenrelorSound over a real OpenAL sound whose calls are noted, as "name" or "name firstArgument". */
	private static FenrelorSound sound(List<String> calls, FenrelorSoundManager manager, int length) {
		com.badlogic.gdx.audio.Sound real = Gdx.audio.newSound(Gdx.files.classpath("audio/beep.wav"));
		FenrelorSound sound = new FenrelorSound();
		sound.load((com.badlogic.gdx.audio.Sound) Proxy.newProxyInstance(real.getClass().getClassLoader(),
				new Class<?>[] { com.badlogic.gdx.audio.Sound.class }, (self, method, args) -> {
					// Only a Long first argument, the sound instance id in libGDX's Sound methods,
					// is logged with the name. This separates calls aimed at one instance from
					// calls on the whole sound.
					calls.add(method.getName() + (args != null && args[0] instanceof Long ? " " + args[0] : ""));
					return method.invoke(real, args);
				}));
		sound.manager = manager;
		sound.length = length;
		return sound;
	}

	@Test
	void theManagerKeepsItsCapsEvictsTheQuietestAndForgetsFinishedSounds() throws Exception {
		GdxTestApp.run(() -> {
			List<String> calls = new ArrayList<>();
			// The manager allows three sounds at once overall, and steps may have at most two of
			// its own. A refused play answers -1.
			FenrelorSoundManager manager = new FenrelorSoundManager(3);
			FenrelorSound steps = sound(calls, manager, 10000), door = sound(calls, manager, 10000), alarm = sound(calls, manager, 10000);
			steps.maxInstances = 2;
			long loud = steps.play(0.9f), quiet = steps.play(0.2f);
			assertTrue(loud >= 0 && quiet >= 0);
			assertEquals(-1, steps.play(1f));
			assertTrue(door.play(0.5f) >= 0);
			assertEquals(-1, door.play(0.5f));

			alarm.prioritized = true;
			// The prioritized sound evicts the quietest playing instance, the 0.2 one, and leaves
			// the 0.9 one alone. After that the manager is full again until loud is stopped.
			assertTrue(alarm.play(1f) >= 0);
			assertTrue(calls.contains("stop " + quiet));
			assertFalse(calls.contains("stop " + loud));
			assertEquals(-1, door.play(0.5f));
			steps.stop(loud);
			assertTrue(door.play(0.5f) >= 0);

			FenrelorSoundManager single = new FenrelorSoundManager(1);
			// With a length of only 50, the sound counts as finished after the 300 ms sleep, which
			// frees the single slot.
			FenrelorSound blip = sound(calls, single, 50);
			assertTrue(blip.play() >= 0);
			assertEquals(-1, blip.play());
			Thread.sleep(300);
			assertTrue(blip.play() >= 0);
		});
	}

	@Test
	void aSoundWithoutAManagerActsStraightOnTheSound() throws Exception {
		GdxTestApp.run(() -> {
			List<String> calls = new ArrayList<>();
			// Without a manager every call goes straight to the wrapped sound. The expected log
			// shows dispose preceded by a stop, and after dispose play answers -1 without reaching
			// the sound.
			FenrelorSound sound = sound(calls, null, -1);
			long id = sound.play(0.5f, 1.2f, -0.5f);
			assertTrue(id >= 0);
			sound.setVolume(id, 0.3f);
			sound.setPitch(id, 0.8f);
			sound.setPan(id, 0.5f, 0.3f);
			sound.pause(id);
			sound.stop();
			assertTrue(sound.loop() >= 0);
			sound.dispose();
			assertFalse(sound.isLoaded());
			assertEquals(-1, sound.play());
			assertEquals(Arrays.asList("play", "setVolume " + id, "setPitch " + id, "setPan " + id, "pause " + id, "stop", "loop", "stop", "dispose"), calls);
		});
	}

	@Test
	void aSoundGroupPlaysOneAllOrNone() throws Exception {
		GdxTestApp.run(() -> {
			List<String> first = new ArrayList<>(), second = new ArrayList<>();
			SoundGroup group = new SoundGroup();
			// An empty group plays nothing, and getRandom gives null.
			group.playRandom(1f);
			assertNull(group.getRandom());
			group.add(sound(first, null, -1));
			group.add(sound(second, null, -1));
			// Index 1 plays the second sound; index 2 is past the end and plays nothing.
			group.play(1, 0.5f);
			group.play(2, 0.5f);
			assertEquals(Arrays.asList(), first);
			assertEquals(Arrays.asList("play"), second);
			group.playAll(0.5f);
			group.stopAll();
			assertEquals(Arrays.asList("play", "stop"), first);
			// cpuSaver is a static flag shared by every group, so it is reset straight after the
			// call. In this case the play reaches the first sound.
			SoundGroup.cpuSaver = true;
			group.playRandom(0.5f);
			SoundGroup.cpuSaver = false;
			assertEquals(Arrays.asList("play", "stop", "play"), first);
			group.dispose();
			assertTrue(group.isEmpty());
			assertTrue(second.contains("dispose"));
		});
	}
}
