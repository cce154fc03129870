/*
 * Drives a MusicHandler with three Track objects. Each is real music from a classpath WAV that
 * records the volumes set on it and whether it was disposed. The test checks that only registered
 * tracks play, that starting one track stops the other, and which tracks are reached by volume
 * changes and by unloading.
 */
package com.fenrelor;

import com.badlogic.gdx.Gdx;
import com.fenrelor.GameEngine.MusicTemplate;
import com.fenrelor.Helpers.MusicHandler;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

public class MusicTest {
	/** A real OpenAL music that also notes the volumes it is given and whether it was disposed. */
	static class Track extends MusicTemplate {
		List<Float> volumes = new ArrayList<>();
		boolean disposed = false;

		Track() {
			super(Gdx.files.classpath("audio/music.wav"));
		}

		@Override
		public void setVolume(float volume) {
			volumes.add(volume);
			super.setVolume(volume);
		}

		@Override
		public void dispose() {
			disposed = true;
			super.dispose();
		}
	}

	@Test
	void theHandlerPlaysOneTrackAtATime() throws Exception {
		GdxTestApp.run(() -> {
			MusicHandler handler = new MusicHandler();
			Track day = new Track(), night = new Track(), stranger = new Track();
			handler.addMusic(day);
			handler.addMusic(night);
			handler.addMusic(day);
			// stranger was never added, so starting it does nothing.
			handler.startMusic(stranger);
			assertFalse(stranger.isPlaying());

			handler.startMusic(day);
			assertTrue(day.isPlaying());
			handler.startMusic(night);
			assertFalse(day.isPlaying());
			assertTrue(night.isPlaying());

			handler.pauseMusic(night);
			assertFalse(night.isPlaying());
			handler.resumeMusic(night);
			assertTrue(night.isPlaying());

			// The volume reaches each registered track but not stranger. night, added once,
			// records exactly one value.
			handler.setVolume(0.25f);
			assertEquals(0.25f, day.volumes.get(0));
			assertEquals(1, night.volumes.size());
			assertTrue(stranger.volumes.isEmpty());

			handler.stopMusic();
			assertFalse(night.isPlaying());
			// day is removed before unloading, so only night is disposed by the handler; stranger
			// is disposed by hand.
			handler.removeMusic(day);
			handler.unload();
			assertFalse(day.disposed);
			assertTrue(night.disposed);
			stranger.dispose();
		});
	}
}
