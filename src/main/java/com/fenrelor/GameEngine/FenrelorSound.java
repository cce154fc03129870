/*
 * Wraps a libGDX sound and routes play, loop, stop, pause and setVolume through the manager when
 * one is set, or straight to the sound when none is. With nothing loaded, play and loop return -1
 * and the other calls do nothing. The true* methods skip both the manager and the null check, so
 * they need a loaded sound. Loading from a file frees any earlier sound, and dispose stops, frees
 * and clears it so isLoaded turns false.
 */
package com.fenrelor.GameEngine;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

public class FenrelorSound implements Sound {

	/**
	 * Null until load and again after dispose; every routed call checks it first.
	 */
	private com.badlogic.gdx.audio.Sound sound = null;

	public boolean prioritized = false;
	public int maxInstances = 5;
	public int length = -1;
	/**
	 * Null means calls go straight to the sound; otherwise the manager is handed this wrapper, and
	 * for play and loop its return value is passed back.
	 */
	public FenrelorSoundManager manager = null;

	@Override
	public long play () {
		if (sound != null) {
			if(manager==null)
				return sound.play();
			return manager.play(this);
		}
		else
			return -1;
	}

	@Override
	public long play (float volume) {
		if (sound != null) {
			if(manager==null)
				return sound.play(volume);
			return manager.play(this, volume);
		}
		else
			return -1;
	}

	@Override
	public long play (float volume, float pitch, float pan) {
		if (sound != null) {
			if(manager==null)
				return sound.play(volume, pitch, pan);
			return manager.play(this, volume, pitch, pan);
		}
		else
			return -1;
	}

	@Override
	public void stop () {
		if (sound != null) {
			if(manager==null)
				sound.stop();
			else
				manager.stop(this);
		}
	}

	@Override
	public void pause () {
		if (sound != null) {
			if(manager==null)
				sound.pause();
			else
				manager.pause(this);
		}
	}

	@Override
	public void load(FileHandle fileHandle) {
		// A sound loaded before is freed first.
		dispose();
		sound = Gdx.audio.newSound(fileHandle);
	}

	@Override
	public void load(com.badlogic.gdx.audio.Sound sound) {
		// Replaces the reference without disposing of any sound held before.
		this.sound = sound;
	}

	@Override
	public boolean isLoaded() {
		if(sound!=null)
			return true;
		return false;
	}

	@Override
	public long loop () {
		if (sound != null) {
			if(manager==null)
				return sound.loop();
			return manager.loop(this);
		}
		else
			return -1;
	}

	@Override
	public long loop (float volume) {
		if (sound != null) {
			if(manager==null)
				return sound.loop(volume);
			return manager.loop(this, volume);
		}
		else
			return -1;
	}

	@Override
	public long loop (float volume, float pitch, float pan) {
		if (sound != null) {
			if(manager==null)
				return sound.loop(volume, pitch, pan);
			return manager.loop(this, volume, pitch, pan);
		}
		else
			return -1;
	}

	@Override
	public void stop (long soundId) {
		if (sound != null) {
			if(manager==null)
				sound.stop(soundId);
			else
				manager.stop(this,soundId);
		}
	}

	@Override
	public void pause (long soundId) {
		if (sound != null) {
			if(manager==null)
				sound.pause(soundId);
			else
				manager.pause(this,soundId);
		}
	}

	@Override
	public void setVolume (long soundId, float volume) {
		if (sound != null) {
			// The volume is set on the sound directly and also reported to the manager, unlike the
			// other routed calls.
			sound.setVolume(soundId, volume);
			if(manager!=null)
				manager.setVolume(this,soundId,volume);
		}
	}

	@Override
	public void setPitch (long soundId, float pitch) {
		// Pitch and pan never involve the manager.
		if (sound != null)
			sound.setPitch(soundId, pitch);
	}

	@Override
	public void setPan (long soundId, float pan, float volume) {
		if (sound != null)
			sound.setPan(soundId, pan, volume);
	}

	/**
	 * Direct calls that bypass the manager; a null sound throws NullPointerException.
	 */
	public long truePlay () {
		return sound.play();
	}

	public long truePlay (float volume) {
		return sound.play(volume);
	}

	public long truePlay (float volume, float pitch, float pan) {
		return sound.play(volume, pitch, pan);
	}

	public void trueStop () {
		sound.stop();
	}

	public void truePause () {
		sound.pause();
	}

	public long trueLoop () {
		return sound.loop();
	}

	public long trueLoop (float volume) {
		return sound.loop(volume);
	}

	public long trueLoop (float volume, float pitch, float pan) {
		return sound.loop(volume, pitch, pan);
	}

	public void trueStop (long soundId) {
		sound.stop(soundId);
	}

	public void truePause (long soundId) {
		sound.pause(soundId);
	}

	@Override
	public void dispose () {
		if(sound!=null) {
			// Stops all instances before freeing; clearing the field makes a second dispose a
			// no-op.
			sound.stop();
			sound.dispose();
			sound = null;
		}
	}
}
