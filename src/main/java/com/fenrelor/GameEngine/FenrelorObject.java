/*
 * Base for objects carrying level editor method pairs: constructors fill levelEditorMethods
 * through the subclass hook, and the getter hands out a copy.
 */
package com.fenrelor.GameEngine;

import com.fenrelor.GameWorld.GameWorld;
import com.fenrelor.Utils.Method;
import com.fenrelor.Utils.Pair;

import java.util.ArrayList;
import java.util.List;

public abstract class FenrelorObject {

	protected List<Pair<Method, Method>> levelEditorMethods = new ArrayList<>();

	public FenrelorObject() {
		// Runs before any subclass field initializers.
		loadLevelEditorMethods();
	}

	public FenrelorObject(GameWorld myWorld) {
		// Without a debug world the list stays empty.
		if(myWorld.isDebug())
			loadLevelEditorMethods();
	}

	protected abstract void loadLevelEditorMethods();

	public List<Pair<Method, Method>> getLevelEditorMethods() {
		return new ArrayList<>(levelEditorMethods);
	}
}
