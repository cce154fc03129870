package com.fenrelor.GameEngine;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.files.FileHandle;

/**
 * Music that a level can name, registered as a level editor list and played through a
 * MusicHandler.
 */
public class MusicTemplate {

	private Music music = null;

	public MusicTemplate (FileHandle fileHandle) {
		// Each template owns its Music, made here, so Gdx.audio must already be running.
		music = Gdx.audio.newMusic(fileHandle);
	}

	public void play () {
		music.play();
	}

	public void pause () {
		music.pause();
	}

	public void stop () {
		music.stop();
	}

	public boolean isPlaying () {
		return music.isPlaying();
	}

	public void setVolume (float volume) {
		music.setVolume(volume);
	}

	public void dispose () {
		music.dispose();
	}
}
