package com.fenrelor.GameEngine;

import java.util.ArrayList;
import java.util.Random;

/**
 * Implements an ArrayList that contains sounds and adds extra common functionality between them.
 */
public class SoundGroup extends ArrayList<Sound> {
	private static final long serialVersionUID = -6014066721354956351L;
	
	private static Random rand = new Random();
	/**
	 * When set, random selection always picks the first sound, skipping the random draw.
	 */
	public static boolean cpuSaver = false;
	
	/**
	 * Plays a random sound
	 * @param volume Volume to play at.
	 */
	public void playRandom(float volume) {
		// An empty group plays nothing instead of calling nextInt(0), which would throw.
		if (size() > 0)
			if (cpuSaver)
				get(0).play(volume);
			else
				get(rand.nextInt(size())).play(volume);
	}
	
	/**
	 * Gets a random sound from the group
	 * @return The random sound, or null if the group is empty
	 */
	public Sound getRandom()
	{
		if (cpuSaver)
			return (size() > 0) ? get(0) : null;
		return (size() > 0) ? get(rand.nextInt(size())) : null;
	}
	
	/**
	 * Plays a specific sound in the group
	 * @param index Index of the sound to play.
	 * @param volume Volume to play at.
	 */
	public void play (int index, float volume)
	{
			// Only the upper bound is checked; a negative index still reaches get and throws.
			if (index < size())
				get(index).play(volume);
	}
	
	/**
	 * Plays all sounds in the group
	 * @param volume Volume to play at.
	 */
	public void playAll(float volume)
	{
		for (Sound sound : this)
			sound.play(volume);
	}
	
	/**
	 * Stops playback for a specific sound in the group
	 * @param index Index of the sound to stop.
	 */
	public void stop (int index)
	{
		if (index < size())
			get(index).stop();
	}
	
	/**
	 * Stops all sounds in the group
	 */
	public void stopAll()
	{
		for (Sound sound : this)
			sound.stop();
	}
	
	/**
	 * Releases all resources associated with the sounds in the group. 
	 */
	public void dispose()
	{
		for (Sound sound : this)
			sound.dispose();
		// Clears the list after disposing so disposed sounds cannot be played through the group
		// again.
		clear();
	}
}
