/*
 * Reads a sound file's playing time in milliseconds from its header with Java Sound; any failure
 * becomes an unchecked exception that names the file.
 */
package com.fenrelor.example;

import com.badlogic.gdx.files.FileHandle;
import com.fenrelor.GameEngine.BackendHandler;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioSystem;
import java.io.BufferedInputStream;
import java.io.InputStream;

//The desktop platform layer: reads the length of a WAV file from its header.
public class DesktopBackend implements BackendHandler {
	@Override
	public int getSoundLengthMilliseconds(FileHandle handle) {
		try (InputStream input = new BufferedInputStream(handle.read())) {
			AudioFileFormat format = AudioSystem.getAudioFileFormat(input);
			// Multiplying before dividing keeps the fraction: 22050 frames at 44100 per second
			// gives 500 ms.
			return (int) (format.getFrameLength() * 1000L / (long) format.getFormat().getFrameRate());
		} catch (Exception exception) {
			throw new RuntimeException("Could not read the length of " + handle.path(), exception);
		}
	}
}
