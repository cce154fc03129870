/*
 * Runs the example as a libGDX application. create builds the world and a 400 by 240 renderer,
 * registers named sprites, backgrounds and music, loads a level with them, initializes the world,
 * starts the level's music and routes keyboard, pointer and controller events into the world. Each
 * render call advances the world by the frame's delta and then draws it. dispose releases the
 * music.
 */
package com.fenrelor.example;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.controllers.Controller;
import com.badlogic.gdx.controllers.ControllerAdapter;
import com.badlogic.gdx.controllers.Controllers;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.fenrelor.GameEngine.BackgroundTemplate;
import com.fenrelor.GameEngine.MusicTemplate;
import com.fenrelor.GameEngine.Sprite;
import com.fenrelor.GameWorld.GameRenderer;
import com.fenrelor.GameWorld.GameWorld;
import com.fenrelor.Helpers.MusicHandler;
import com.fenrelor.Utils.Pair;

import java.util.ArrayList;
import java.util.List;

//The host's part: builds the world and its renderer, registers the level editor lists, loads the
//level, starts its music, forwards input and runs the world every frame.
public class ExampleGame extends ApplicationAdapter {
	/**
	 * Path of the level file to load; null selects the level shipped on the classpath.
	 */
	private final String levelPath;
	private final DesktopBackend backend;
	private ExampleWorld world;
	private GameRenderer renderer;
	private final MusicHandler musicHandler = new MusicHandler();
	/**
	 * Seconds since the first frame, summed from frame deltas and passed to the renderer along
	 * with each delta.
	 */
	private float runTime = 0;

	public ExampleGame(String levelPath, DesktopBackend backend) {
		this.levelPath = levelPath;
		this.backend = backend;
	}

	@Override
	public void create() {
		world = new ExampleWorld(backend);
		renderer = new GameRenderer(world, 400, 240);
		// The world gets its renderer as soon as both exist, before anything is loaded.
		world.setRenderer(renderer);
		world.setFPS(60);
		renderer.setClearColor(Color.DARK_GRAY);

		// Each list pairs a name with an asset, and load receives these lists so that a level can
		// refer to assets by name; that is why they are registered before loading.
		List<Pair<String, ?>> sprites = new ArrayList<>(), backgrounds = new ArrayList<>(), music = new ArrayList<>();
		sprites.add(new Pair<>("player", Assets.sprite(16, 16, 4, Color.ROYAL)));
		sprites.add(new Pair<>("block", Assets.sprite(24, 24, 1, Color.FIREBRICK)));
		sprites.add(new Pair<>("ball", Assets.sprite(24, 24, 1, Color.FOREST)));
		backgrounds.add(new Pair<>("checks", Assets.tile(32, Color.LIGHT_GRAY, Color.GRAY)));
		music.add(new Pair<>("theme", new MusicTemplate(Assets.file("music.wav"))));
		GameWorld.addToLevelEditorLists(sprites, Sprite.class);
		GameWorld.addToLevelEditorLists(backgrounds, BackgroundTemplate.class);
		GameWorld.addToLevelEditorLists(music, MusicTemplate.class);

		// A relative path from the command line is made absolute against the working directory
		// before it is opened.
		FileHandle level = levelPath != null ? Gdx.files.absolute(new java.io.File(levelPath).getAbsolutePath()) : Assets.file("level.txt");
		String result = world.load(level, GameWorld.getLevelEditorListClasses(), GameWorld.getLevelEditorLists());
		// The load result is only logged; the world is initialized whatever it says.
		Gdx.app.log("Example", "Loading " + level.path() + ": " + result);
		world.initialize();
		// Music starts only when loading left a template in musicToLoad, and it is added to the
		// handler before it is started.
		if (world.musicToLoad != null) {
			musicHandler.addMusic(world.musicToLoad);
			musicHandler.startMusic(world.musicToLoad);
		}

		Gdx.input.setInputProcessor(new InputAdapter() {
			@Override
			public boolean keyDown(int keycode) {
				world.keyDown(keycode);
				// Returning true marks every event as handled.
				return true;
			}

			@Override
			public boolean keyUp(int keycode) {
				world.keyUp(keycode);
				return true;
			}

			@Override
			public boolean keyTyped(char character) {
				world.typedChar(character);
				return true;
			}

			@Override
			public boolean touchDown(int screenX, int screenY, int pointer, int button) {
				// Pointer positions are scaled from window pixels to view units before they reach
				// the world.
				world.touchDown(viewX(screenX), viewY(screenY), pointer);
				return true;
			}

			@Override
			public boolean touchDragged(int screenX, int screenY, int pointer) {
				world.touchDragged(viewX(screenX), viewY(screenY), pointer);
				return true;
			}

			@Override
			public boolean touchUp(int screenX, int screenY, int pointer, int button) {
				world.touchUp(viewX(screenX), viewY(screenY), pointer);
				return true;
			}

			@Override
			public boolean mouseMoved(int screenX, int screenY) {
				world.mouseMoved(viewX(screenX), viewY(screenY));
				return true;
			}
		});
		Controllers.addListener(new ControllerAdapter() {
			@Override
			public void connected(Controller controller) {
				world.connected(controller);
			}

			@Override
			public void disconnected(Controller controller) {
				world.disconnected(controller);
			}

			@Override
			public boolean buttonDown(Controller controller, int buttonCode) {
				world.buttonDown(controller, buttonCode);
				return true;
			}

			@Override
			public boolean buttonUp(Controller controller, int buttonCode) {
				world.buttonUp(controller, buttonCode);
				return true;
			}

			@Override
			public boolean axisMoved(Controller controller, int axisCode, float value) {
				world.axisMoved(controller, axisCode, value);
				return true;
			}
		});
	}

	//Window pixels to view units.
	private int viewX(int screenX) {
		// Scales by view size over window size: with an 800-pixel-wide window and a 400-wide view,
		// pixel 600 becomes 300, and the cast truncates any fraction.
		return (int) (screenX * world.getGameDimensions().x / Gdx.graphics.getWidth());
	}

	private int viewY(int screenY) {
		return (int) (screenY * world.getGameDimensions().y / Gdx.graphics.getHeight());
	}

	@Override
	public void render() {
		float delta = Gdx.graphics.getDeltaTime();
		runTime += delta;
		// The world is updated before it is drawn, so each frame shows the state after this delta.
		world.update(delta);
		renderer.render(delta, runTime);
	}

	@Override
	public void dispose() {
		musicHandler.unload();
	}
}
