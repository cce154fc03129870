package com.fenrelor.Utils;

import com.badlogic.gdx.files.FileHandle;
import com.fenrelor.GameWorld.GameWorld;

import java.util.List;

//This thread loads the game while the loading screen is animated.
//even if there should be an animation it must be done on the UI thread.
public class LoadingThread implements Runnable {
	private FileHandle fileHandle = null;
	private List<Class<?>> levelEditorListClasses = null;
	private List<List<Pair<String, ?>>> levelEditorLists = null;
	private GameWorld myWorld = null;
	/**
	 * Kept so start() runs the loader only once for each object.
	 */
	private Thread thread;
	
	//This just receives the input parameters so we could pass them on.
	public LoadingThread(GameWorld myWorld, FileHandle fileHandle, List<Class<?>> levelEditorListClasses, List<List<Pair<String, ?>>> levelEditorLists){
		this.fileHandle = fileHandle;
		this.levelEditorListClasses = levelEditorListClasses;
		this.levelEditorLists = levelEditorLists;
		this.myWorld = myWorld;
	}
	
	@Override
	public void run() {
		myWorld.loadWithMultiThreading(fileHandle, levelEditorListClasses, levelEditorLists);
	}
	
	/**
	 * Calling this more than once does nothing after the first call. Use run() directly to load on
	 * the calling thread.
	 */
	public void start () {
		if (thread == null) {
			thread = new Thread (this, "Loading");
			thread.start ();
		}
	}
}
