package com.fenrelor.GameEngine;

import com.badlogic.gdx.files.FileHandle;

/**
 * A sound effect that can be loaded, played, looped and stopped; FenrelorSound implements it and
 * SoundGroup holds it.
 */
public interface Sound {
	/**
	 * The ids that play and loop return are the ones the id-taking methods take.
	 */
	public long play ();

	public long play (float volume);

	public long play (float volume, float pitch, float pan);

	public void stop ();

	public void pause ();

	public void load (FileHandle fileHandle);

	/**
	 * Loads from a libGDX Sound already made; the full name avoids the clash with this interface.
	 */
	public void load (com.badlogic.gdx.audio.Sound sound);

	public boolean isLoaded ();

	public long loop ();

	public long loop (float volume);

	public long loop (float volume, float pitch, float pan);

	public void stop (long soundId);

	public void pause (long soundId);

	public void setVolume (long soundId, float volume);

	public void setPitch (long soundId, float pitch);

	public void setPan (long soundId, float pan, float volume);

	public void dispose ();
}
