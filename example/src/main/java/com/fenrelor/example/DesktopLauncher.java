package com.fenrelor.example;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

//Opens the example game in an 800x480 window. The only argument is the path of a level file; without
//it the shipped level is played.
public class DesktopLauncher {
	public static void main(String[] arguments) {
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setTitle("Fenrelor example");
		config.setWindowedMode(800, 480);
		config.setResizable(false);
		// A null path makes the game load the shipped level.txt. The window is twice the 400x240
		// view.
		new Lwjgl3Application(new ExampleGame(arguments.length > 0 ? arguments[0] : null, new DesktopBackend()), config);
	}
}
