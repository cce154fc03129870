package com.fenrelor.GameEngine;

import com.badlogic.gdx.files.FileHandle;

/**
 * BackendHandler is implemented by all platform backends to provide
 * certain functions that can only be provided by a host OS.
 *
 */
public interface BackendHandler {
	/**
	 * Get the length in milliseconds of the specified audio file.
	 * @param handle
	 * @return Length in Milliseconds
	 */
	public int getSoundLengthMilliseconds(FileHandle handle);
}
