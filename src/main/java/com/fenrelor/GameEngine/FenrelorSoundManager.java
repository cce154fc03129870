/*
 * Tracks active sound instances as triples of sound, instance id and volume, and caps how many
 * play at once. A play call first checks soundPlayable, then starts the sound and records it
 * through addSound, which evicts the quietest non-prioritized entries when the list is full.
 * Non-looping entries get a timer task that drops them once the sound's length has passed. Looping
 * entries get no such task and stay until stopped. Every list access is synchronized on soundList,
 * so the timer thread and callers can interleave.
 */
package com.fenrelor.GameEngine;

import com.fenrelor.Utils.Triple;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class FenrelorSoundManager
{
	private int maxSounds = 0;
	private List<Triple<FenrelorSound, Long, Float>> soundList = new ArrayList<Triple<FenrelorSound, Long, Float>>();
	private Timer timer = null;
	
	private boolean soundPlayable (FenrelorSound sound)
	{
		synchronized(soundList)
		{
			// Prioritized sounds pass even at the cap; others need a free slot and must be under
			// their own maxInstances.
			return sound.prioritized || (soundList.size() < maxSounds && !soundMaxxed(sound));
		}
	}
	
	private boolean soundMaxxed (FenrelorSound targetSound)
	{
		synchronized(soundList)
		{
			int count = 0;
			for(Triple<FenrelorSound, Long, Float> sound: soundList)
				if(sound.First == targetSound)
					count ++;
			
			// Instances are matched by reference, so two separately loaded copies of one sound
			// count apart.
			return count >= targetSound.maxInstances;
		}
	}
	
	private long addSound (Triple<FenrelorSound, Long, Float> targetSound, boolean isLooping)
	{
		synchronized(soundList)
		{
			// A negative id means the start failed, so nothing is recorded or scheduled and -1 is
			// returned.
			if (targetSound.Second < 0)
				return -1;

			if (!isLooping)
				timer.schedule(new SoundFinishedTask(targetSound.Second, targetSound.First, this), targetSound.First.length);
			
			// Example: with maxSounds 2 and non-prioritized entries at volumes 0.8 and 0.3, the
			// 0.3 entry is stopped and removed, then the new one is added. If every entry is
			// prioritized the loop breaks and the list grows past maxSounds.
			while(soundList.size() >= maxSounds)
			{
				Triple<FenrelorSound, Long, Float> trashSound = null;
				
				for(Triple<FenrelorSound, Long, Float> sound: soundList)
				{
					// The strict comparison keeps the earliest entry among equal volumes.
					if(!sound.First.prioritized && (trashSound == null || trashSound.Third > sound.Third))
						trashSound = sound;
				}
				
				if(trashSound != null)
				{
					removeSound(trashSound);
				}
				else
					break;
			}
			
			soundList.add(targetSound);
			
			return targetSound.Second;
		}
	}
	
	private void removeSound (Triple<FenrelorSound, Long, Float> targetSound)
	{
		synchronized(soundList)
		{
			if(soundList.contains(targetSound))
				soundList.remove(targetSound);
			
			// The instance is stopped even if it was no longer in the list.
			if (targetSound.Second >= 0)
				targetSound.First.trueStop(targetSound.Second);
		}
	}
	
	private void removeSound (FenrelorSound sound, long id)
	{
		synchronized(soundList)
		{
			Triple<FenrelorSound, Long, Float> targetSound = null;
			for(Triple<FenrelorSound, Long, Float> e : soundList)
			{
				if(e.First == sound && e.Second == id)
				{
				    targetSound = e;
				    break;
				}
			}
			
			if(targetSound != null)
				soundList.remove(targetSound);
			
			// This still stops the instance when no entry matched, as when the timer fires after
			// an eviction.
			if (id >= 0)
				sound.trueStop(id);
		}
	}
	
	private void removeAllSounds (FenrelorSound sound)
	{
		synchronized(soundList)
		{
			List<Triple<FenrelorSound, Long, Float>> targetSounds = new ArrayList<Triple<FenrelorSound, Long, Float>>();
			for(Triple<FenrelorSound, Long, Float> e : soundList)
				if(e.First == sound)
					targetSounds.add(e);
			
			for(Triple<FenrelorSound, Long, Float> targetSound : targetSounds)
				soundList.remove(targetSound);
			
			// The no-argument stop ends every instance of this sound, tracked or not.
			sound.trueStop();
		}
	}
	
	public FenrelorSoundManager (int maxSounds)
	{
		this.maxSounds = maxSounds;
		// A daemon timer, so pending tasks never keep the program from exiting.
		timer = new Timer(true);
	}
	
	public long play (FenrelorSound sound)																{ if(soundPlayable(sound)) return addSound(new Triple<FenrelorSound, Long, Float>(sound, sound.truePlay(), 1.0f), false); 															return -1; }
	public long play (FenrelorSound sound, float volume)													{ if(soundPlayable(sound)) return addSound(new Triple<FenrelorSound, Long, Float>(sound, sound.truePlay(volume), volume), false); 											return -1; }
	public long play (FenrelorSound sound, float volume, float pitch, float pan)							{ if(soundPlayable(sound)) return addSound(new Triple<FenrelorSound, Long, Float>(sound, sound.truePlay(volume, pitch, pan), volume), false);	return -1; }
	public void stop (FenrelorSound sound)																{ removeAllSounds(sound); }
	public void pause (FenrelorSound sound)															 		{ sound.truePause(); }
	/**
	 * Looping skips soundPlayable and marks the sound prioritized for good, so later play calls
	 * for it also bypass the cap.
	 */
	public long loop (FenrelorSound sound)																{ sound.prioritized = true; return addSound(new Triple<FenrelorSound, Long, Float>(sound, sound.trueLoop(), 1.0f), true); }
	public long loop (FenrelorSound sound, float volume)													{ sound.prioritized = true; return addSound(new Triple<FenrelorSound, Long, Float>(sound, sound.trueLoop(volume), volume), true); }
	public long loop (FenrelorSound sound, float volume, float pitch, float pan)							{ sound.prioritized = true; return addSound(new Triple<FenrelorSound, Long, Float>(sound, sound.trueLoop(volume, pitch, pan), volume), true); }
	public void stop (FenrelorSound sound, long id)														{ removeSound(sound, id); }
	public void pause (FenrelorSound sound, long id)														{ sound.truePause(id); }
	/**
	 * Only the stored volume changes, which affects which entry addSound evicts, not the playback
	 * itself.
	 */
	public void setVolume (FenrelorSound sound, float id, float volume)									{ synchronized(soundList) { for(int i = 0; i < soundList.size(); i++) if(soundList.get(i).First == sound && soundList.get(i).Second == id) soundList.get(i).Third = volume; } }

	/**
	 * Removes a played sound from the manager once its length has elapsed.
	 */
	private class SoundFinishedTask extends TimerTask
	{
		private long soundID = -1;
		private FenrelorSound sound = null;
		private FenrelorSoundManager master = null;
		
		public SoundFinishedTask(long soundID, FenrelorSound sound, FenrelorSoundManager master)
		{
			this.soundID = soundID;
			this.sound = sound;
			this.master = master;
		}
		
		@Override
		public void run()
		{
			// Removal goes through the manager so it takes the same lock as every other list
			// change.
			if (soundID >= 0 && sound != null && master != null)
				master.removeSound(sound, soundID);
		}
	}
}
