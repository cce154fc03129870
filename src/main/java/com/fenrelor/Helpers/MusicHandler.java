package com.fenrelor.Helpers;

import com.fenrelor.GameEngine.MusicTemplate;

import java.util.ArrayList;
import java.util.List;

//Makes music management easier
public class MusicHandler {
	//Holds the music that can be played or stopped by this manager.
	private List<MusicTemplate> musicList = null;

	public MusicHandler() {
		musicList = new ArrayList<MusicTemplate>();
	}
	
	//This stops all the music that this manager plays.
	public void stopMusic(){
		for(int i = 0; i < musicList.size(); i++){
			musicList.get(i).stop();
		}
	}
	
	//This adds a MusicTemplate(music) to this manager if it's not already added.
	public void addMusic(MusicTemplate music){
		if(!musicList.contains(music)) musicList.add(music);
	}
	
	//This pauses a music if it was added to this manager before(otherwise no changes occur).
	public void pauseMusic(MusicTemplate music){
		if(musicList.contains(music)) music.pause();
	}
	
	//This stops a music and removes it from this manager if it was added before. It's not recommended that you call this
	//on the same instance of a MusicTemplate more than once. If you want to do that the MusicTemplate should stay in the list.
	public void removeMusic(MusicTemplate music){
		music.stop();
		musicList.remove(music);
	}
	
	//This resumes a music if it was added to this manager before(otherwise no changes occur). If another music is playing, the
	//new music will just take over the previous one, but if it has been put in paused state you can still resume it.
	public void resumeMusic(MusicTemplate music){
		if(musicList.contains(music)){
			for(int i = 0; i < musicList.size(); i++){
				if(musicList.get(i).isPlaying() && musicList.get(i) != music){
					musicList.get(i).stop(); //Others in the pool are stopped
				}
			}
			music.play();
		}
	}
	
	//This starts a music if it was added to this manager before(otherwise no changes occur). If another music is playing, the
	//new music will just take over the previous one, and it will start from the beginning.
	public void startMusic(MusicTemplate music){
		if(musicList.contains(music)){ 
			for(int i = 0; i < musicList.size(); i++){
				if(musicList.get(i).isPlaying()){ 
					musicList.get(i).stop(); //Others in the pool are stopped
				}
			}
			// Stopping before playing makes the track restart from the beginning even if it was
			// only paused.
			music.stop();
			music.play();
		}
	}
	
	//Use this to unload all the musics that this object holds. The MusicTemplate objects
	//of this object will be disposed and the object should not be used anymore.
	public void unload(){
		for(MusicTemplate music : musicList){
			music.dispose();
		}
	}
		
	//This sets the volume of all the music in this manager.
	public void setVolume(float volume){
		for(MusicTemplate music : musicList){
			music.setVolume(volume);
		}
	}
}
