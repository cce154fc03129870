/*
 * Runs the per-frame loop of a libGDX game world. Input callbacks buffer keyboard, touch, text and
 * controller events between frames, and update folds them into per-frame lists that every entity
 * receives. Entities are updated in depth order, then queued creations and destructions are
 * applied, and the camera is moved toward a followed entity through the GameRenderer. Entities
 * live in a master list plus an active list limited to a 3x3 block of view-sized regions around
 * the camera. Levels come from a text format whose header sections map numeric ids to classes and
 * setter/getter pairs, and whose body sections build backgrounds, entities and masks by
 * reflection. setRenderer must be called before update, view or load calls, since those use the
 * renderer directly.
 */
package com.fenrelor.GameWorld;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.controllers.Controller;
import com.badlogic.gdx.controllers.Controllers;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.fenrelor.GameEngine.Background;
import com.fenrelor.GameEngine.BackgroundTemplate;
import com.fenrelor.GameEngine.ControllerEvent;
import com.fenrelor.GameEngine.Entity;
import com.fenrelor.GameEngine.Mask;
import com.fenrelor.GameEngine.MaskSurface;
import com.fenrelor.GameEngine.MusicTemplate;
import com.fenrelor.GameEngine.TouchEvent;
import com.fenrelor.Utils.CustomParameterValue;
import com.fenrelor.Utils.FPSLimiter;
import com.fenrelor.Utils.Method;
import com.fenrelor.Utils.Pair;
import com.fenrelor.Utils.FenrelorMath;
import com.fenrelor.Utils.ReflectionUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

public class GameWorld {

	// world values:
	private float viewWidth = 100, viewHeight = 100;
	/**
	 * Reciprocal of the raw frame delta, taken in update before the delta is capped; a zero delta
	 * gives positive infinity.
	 */
	private float trueFPS = 60.0f;
	/**
	 * Mean of trueFPS over a batch of 61 frames; it keeps its last value until the next batch
	 * completes.
	 */
	private float averageFPS = 60.0f;
	/**
	 * Half-width of the camera jitter: each shaken frame moves x and y by a uniform random amount
	 * in [-shakeIntensity, shakeIntensity).
	 */
	private float shakeIntensity = 0;
	/**
	 * Added to the horizontal view velocity once per frame, in the direction of the target, while
	 * viewAccelerateToPoint is on.
	 */
	private float viewAcceleration = 0.75f;
	/**
	 * Smoothed vertical camera target. With path prediction it steps toward the predicted position
	 * by 1.25 times the entity's vertical grid speed each frame; otherwise it equals the target.
	 */
	private float viewEntityPosY = 0.0f;
	/**
	 * Smoothed horizontal camera target; during path prediction it only moves when
	 * horizontalViewSmooth is on.
	 */
	private float viewEntityPosX = 0.0f;

	// world lists:
	private GameRenderer renderer = null;
	/**
	 * Every entity in the world, kept in ascending depth order; a new entity goes after any
	 * entities of equal depth.
	 */
	private List<Entity> entityList = null;
	/**
	 * The entities inside the current regions, also in depth order. reloadRegion rebuilds it in
	 * entityList order, which keeps that order without re-sorting.
	 */
	private List<Entity> activeEntityList = null;
	/**
	 * Filled by createEntity and emptied by addEntities after the entity pass, so entityList is
	 * not grown while updateEntities is walking it.
	 */
	private List<Entity> entitiesToCreate = null;
	/**
	 * Filled by destroyEntity and emptied by releaseEntities; entities in it are skipped by
	 * updateEntities until they are released.
	 */
	private List<Entity> entitiesToDestroy = null;
	/**
	 * Staging list filled by loadWithMultiThreading and moved into the world by
	 * loadFromMultiThread on the next update.
	 */
	private List<Entity> loadEntities = null;
	private List<Background> backgrounds = null;
	/**
	 * Staging list for backgrounds built by loadWithMultiThreading; loadFromMultiThread passes
	 * them through addBackground.
	 */
	private List<Background> loadBackgrounds = null;
	/**
	 * Persistent touch state, reduced to at most one event per pointer by applyTouchEventIds and
	 * handed to every entity each frame.
	 */
	private List<TouchEvent> touchEventList = null;
	/**
	 * Raw touch callbacks received since the last update; applyTouchEventIds merges them into
	 * touchEventList and then empties this list.
	 */
	private List<TouchEvent> tempTouchEventList = null;
	/**
	 * Characters typed since the last update; emptied at the end of update after entities have
	 * seen them.
	 */
	private List<Character> charactersTyped = null;
	/**
	 * Keycodes first pressed since the last update, each recorded once; emptied at the end of
	 * update.
	 */
	private List<Integer> keysFirstDown = null;
	/**
	 * Keycodes released since the last update, each recorded once; emptied at the end of update.
	 */
	private List<Integer> keysFirstUp = null;
	/**
	 * Keycodes currently held. It is rebuilt at the start of update from the first-down and
	 * first-up lists and is never emptied per frame.
	 */
	private List<Integer> keysDown = null;
	/**
	 * Connected controllers in connection order; the entry at index 0 is treated as the main
	 * controller.
	 */
	private List<Controller> controllerQueue = null;
	/**
	 * Button and axis events received since the last update; emptied at the end of update.
	 */
	private List<ControllerEvent> controllerEvents = null;
	
	/**
	 * Static registry shared by every GameWorld: each entry is a list of named values. The entry
	 * at the same index in levelEditorListClasses names their class, and load finds a list by the
	 * index of its class there.
	 */
	protected static List<List<Pair<String, ?>>> levelEditorLists = new ArrayList<List<Pair<String, ?>>>();
	protected static List<Class<?>> levelEditorListClasses = new ArrayList<Class<?>>();
	
	/**
	 * Buffer of trueFPS samples; it is summed and emptied once it holds more than 60 entries.
	 */
	private List<Float> averageFPSList = new ArrayList<Float>();
	/**
	 * Target frame rate reported by getFPS; resetWorld sets it back to 60.
	 */
	private int FPS = 60;
	/**
	 * Count of updates since the world was last reset, offered to backgrounds so their animation
	 * frame can carry across rooms.
	 */
	private int backgroundFrame = 0;
	/**
	 * Frames of screen shake left; it only counts down inside updateView while a view entity
	 * exists.
	 */
	private int shakeTimer = 0;
	/**
	 * When on, the camera target leads the view entity in its direction of motion instead of
	 * sitting on it.
	 */
	private boolean viewPredictPath = false;
	/**
	 * When on, the camera base moves by viewVelocity each frame; turning it off zeroes
	 * viewVelocity so the camera stops drifting.
	 */
	private boolean viewAccelerateToPoint = false;
	/**
	 * When off, regions are never reloaded, so activeEntityList and the entities' within-region
	 * flags keep whatever values they last had.
	 */
	private boolean useRegions = true;
	/**
	 * Set under this object's lock once loadWithMultiThreading has filled the staging lists; read
	 * and cleared under the same lock in update.
	 */
	private boolean loadMultiThreadedLevel = false;
	/**
	 * Set by setDebug and forced on during each load; while on, entities flagged for forced update
	 * get no update unless they pass the normal checks.
	 */
	private boolean debugMode = false;
	/**
	 * When on, the horizontal camera target is smoothed the same way as the vertical one.
	 */
	private boolean horizontalViewSmooth = false;
	/**
	 * One-shot flag: the next addEntities call discards its whole queue instead of inserting it,
	 * then clears the flag.
	 */
	private boolean preventCreationFlag = false;

	// world objects:
	private Rectangle viewBounds = null;
	/**
	 * Entity the camera follows; releaseEntity clears it when that entity is destroyed, and
	 * updateView does nothing while it is null.
	 */
	private Entity viewEntity = null;
	/**
	 * Region coordinates, in whole view sizes, of the camera centre at the last region reload;
	 * updateEntities compares it with the current region to decide on a reload.
	 */
	private Vector2 regionPosition = null;
	/**
	 * Last pointer position in screen coordinates, with no camera offset applied.
	 */
	private Vector2 mousePosition = null;
	/**
	 * Added to the view entity's centre to form the camera target.
	 */
	private Vector2 viewOffset = null;
	/**
	 * Unshaken camera position. updateView moves and clamps it and sends it, or a jittered copy,
	 * to the renderer; setCamPos and moveCamPos also write it.
	 */
	private Vector2 viewBasePos = null;
	private Vector2 viewVelocity = null;
	/**
	 * Last file given to load or loadWithMultiThreading; restartLevel reloads it.
	 */
	private FileHandle currentLevel = null;
	/**
	 * Source of the random camera jitter during a screen shake.
	 */
	private Random random = null;

	/**
	 * Stores the music chosen by the last loaded level.
	 */
	public MusicTemplate musicToLoad = null;

	/**
	 * Constructs a new GameWorld. By default, the GameRenderer to draw the game
	 * is undefined, and must be defined during development.
	 */
	public GameWorld() {
		// initialize lists:
		entityList = new ArrayList<Entity>();
		activeEntityList = new ArrayList<Entity>();
		entitiesToCreate = new ArrayList<Entity>();
		entitiesToDestroy = new ArrayList<Entity>();
		loadEntities = new ArrayList<Entity>();
		backgrounds = new ArrayList<Background>();
		loadBackgrounds = new ArrayList<Background>();
		charactersTyped = new ArrayList<Character>();
		touchEventList = new ArrayList<TouchEvent>();
		tempTouchEventList = new ArrayList<TouchEvent>();
		keysFirstDown = new ArrayList<Integer>();
		keysFirstUp = new ArrayList<Integer>();
		keysDown = new ArrayList<Integer>();
		controllerQueue = new ArrayList<Controller>();
		// Controllers already connected when the world is built are queued in the order libGDX
		// lists them; later ones arrive through connected.
		for (Controller c : Controllers.getControllers()) {
			controllerQueue.add(c);
		}
		controllerEvents = new ArrayList<ControllerEvent>();
		// initialize world objects:
		viewOffset = new Vector2();
		regionPosition = new Vector2();
		mousePosition = new Vector2();
		viewBasePos = new Vector2();
		viewVelocity = new Vector2();
		random = new Random();
	}

	
	/**
	 * While debug mode is off, entities flagged for forced update are updated even outside the
	 * regions or when inactive.
	 */
	public void setDebug(boolean isDebug) {
		this.debugMode = isDebug;
	}

	
	/**
	 * If true, the inner workings of the level editor have been activated. Forcing update to all of the game will be unnecessary.
	 * @return Whether the debug mode has been activated by the level editor or not.
	 */
	public boolean isDebug() {
		return debugMode;
	}
	
	
	/**
	 * Returns a new outer list; the inner lists are the registry's own objects, so changes to them
	 * change the registry.
	 */
	public static List<List<Pair<String, ?>>> getLevelEditorLists() {
		return new ArrayList<List<Pair<String, ?>>>(levelEditorLists);
	}
	
	
	/**
	 * Adds this individual level editor list to all of the level editor lists. This will allow the user to have a drop-down menu of this list within the level editor.
	 * @param levelEditorList The list being added to the level editor lists. This list is a List of Pairs wherein the key is the name of the member of the list,
	 * and the value is the actual list member. That is, the value of every pair in this list must be of the same class type. If not, there
	 * will be a runtime error during the casting of the object later.
	 * @param classType The class type of all of the objects within this list. This class must not be an abstract class or an interface.
	 */
	public static void addToLevelEditorLists(List<Pair<String, ?>> levelEditorList, Class<?> classType) {
		// Both static lists grow together, which keeps index i of the class list describing list
		// i; nothing else adds to either of them.
		levelEditorLists.add(levelEditorList);
		levelEditorListClasses.add(classType);
	}
	
	public static List<Class<?>> getLevelEditorListClasses() {
		// Returns a copy, so adding to the result does not register a class.
		return new ArrayList<Class<?>>(levelEditorListClasses);
	}	
	
	
	/**
	 * Used to add a background to the current level.
	 * @param background The background to add. This background will not be a duplicate of another.
	 */
	public void addBackground(Background background) {
		// Uses equals through contains, so adding the same background again is ignored; the check
		// is a linear scan of the list.
		if (!backgrounds.contains(background)) {
			backgrounds.add(background);
		}
	}

	//-------------- private world methods ----------------

	/**
	 * Used to add new entities to the world. This step happens in-between the
	 * original Entity's update/draw, making it the only safe time that new
	 * Entities can actually be added.
	 */
	protected void addEntities() {
		// The loop re-reads size on every pass, so an entity whose onCreate queues another entity
		// gets that entity inserted in the same call before the queue is cleared.
		if (!preventCreationFlag) {
			for (int i = 0; i < entitiesToCreate.size(); i++) {
				addEntity(entitiesToCreate.get(i));
			}
			entitiesToCreate.clear();
		} else {
			// With the flag set, every queued entity is dropped without being inserted or getting
			// onCreate, and the flag resets so only this one batch is blocked.
			entitiesToCreate.clear();
			preventCreationFlag = false;
		}
	}

	/**
	 * Inserts a new Entity into the world.
	 * @param entity
	 *            The new Entity to be inserted.
	 */
	private void addEntity(Entity entity) {
		// Each list gets its own depth index because the active list holds only a subset. Example:
		// depths [1,3,3,5] and a new depth-3 entity give index 3, after the existing 3s. The new
		// entity joins the active list even outside the regions and stays there until the next
		// reloadRegion.
		entityList.add(getDepthPosition(entityList, entity.getDepth()), entity);
		activeEntityList.add(getDepthPosition(activeEntityList, entity.getDepth()), entity);
		// onCreate runs only after the entity is in both lists and marked as existing.
		entity.setExists(true);
		entity.onCreate();
	}

	/**
	 * Empties entities and backgrounds and resets view settings, leaving the renderer, FPS and
	 * input state as they are; resetView calls the renderer, so one must already be set.
	 */
	public void clear() {
		resetEntities();
		resetBackgrounds();
		resetView();
	}
	
	public void resetView() {
		// A null view entity makes updateView return without moving the camera or counting down a
		// shake.
		setViewEntity(null);
		setViewOffset(new Vector2(0, 0));
		setViewSpeed(0);
		setViewYield(new Vector2(0, 0));
		// Turning acceleration off here also zeroes viewVelocity.
		toggleViewPredictPath(false);
		toggleViewAccelerateToPoint(false);
		stopViewSmooth();
	}
	
	private void stopViewSmooth() {
		renderer.stopViewSmooth();
	}
	
	/**
	 * Places a new Entity into the world between the current
	 * Entity's draw/update.
	 * @param entity
	 *            The Entity that will be added to the world.
	 */
	public void createEntity(Entity entity) {
		// Nothing is inserted here; the entity joins the world at the next addEntities. Queuing
		// the same entity twice inserts it twice and calls onCreate twice.
		entitiesToCreate.add(entity);
	}

	/**
	 * Marks an Entity for removal. When the time is safe,
	 * the Entity will be removed from the world.
	 * @param entity
	 *            The Entity to be destroyed. 
	 */
	public void destroyEntity(Entity entity) {
		// From now until releaseEntities runs, updateEntities skips this entity; the removal
		// happens after the creation step of the same frame.
		entitiesToDestroy.add(entity);
	}

	/**
	 * May be used by Backgrounds to fix the 'current' background frame. This is
	 * used to maintain any animation during room transitions.
	 * @return An integer value representing the number of frames that have gone
	 *         by since the start of the current room.
	 */
	public int getBackgroundFrame() {
		return backgroundFrame;
	}
	
	public List<Background> getBackgrounds() {
		// A copy, so callers can add to or remove from it without changing the level's
		// backgrounds.
		return new ArrayList<Background>(backgrounds);
	}

	/**
	 * Returns the current camera position.
	 * @param center
	 *            If true, returns the center of the view.
	 * @return The (top-left, or center) position
	 */
	public Vector2 getCamPos(boolean center) {
		// Delegates to the renderer; false gives the top-left corner that touch positions are
		// offset by, true gives the centre used for regions.
		return renderer.getCamPos(center);
	}

	/**
	 * Used to find the index an Entity should be placed at
	 * within the world to maintain depth ordering.
	 * @param depth
	 *            The depth to be placed at.
	 * @return The new index based on the depth.
	 */
	private int getDepthPosition(List<Entity> entityList, int depth) {
		// Linear scan for the first entity deeper than the given depth, so equal depths keep
		// insertion order; an empty list gives 0, and a depth at least as large as every entry
		// gives size().
		for (int i = 0; i < entityList.size(); i++)
			if (entityList.get(i).getDepth() > depth)
				return i;
		return entityList.size();
	}

	/**
	 * Retrieves the current GameRenderer.
	 * @return The GameRenderer instance.
	 */
	protected GameRenderer getRenderer() {
		return renderer;
	}

	/**
	 * Returns a List of shallow-copied Entities.
	 * @return A List of all Entities.
	 */
	public List<Entity> getEntityList() {
		// A new list holding the same Entity objects, so reordering it does not affect the world
		// but changing an entity does.
		return new ArrayList<Entity>(entityList);
	}
	
	public List<Entity> getActiveEntityList() {
		// Copy of the active list, with the same sharing as getEntityList.
		return new ArrayList<Entity>(activeEntityList);
	}

	/**
	 * Retrieves the current FPS.
	 * @return An integer value representing the current FPS.
	 */
	public int getFPS() {
		return FPS;
	}

	//------ region methods --------

	private Vector2 getRegion(Vector2 v) {
		// Floors each coordinate divided by the view size; with a 100x100 view the point (250,
		// -10) lies in region (2, -1). Flooring before the int cast keeps negative values from
		// rounding toward zero.
		return new Vector2((int) Math.floor(v.x / viewWidth),
				(int) Math.floor(v.y / viewHeight));
	}

	//------------- FenreLor-ready methods -------------------

	public void initialize() {
		// initialize your game here:
	}

	/**
	 * Checks whether a given Entity lies outside of the regions around the
	 * current region (the 3x3 block of view-sized regions centered on it).
	 * @return True if the Entity is outside.
	 */
	public boolean outsideRegion(Entity entity) {
		// The kept area covers regions regionPosition-1 through regionPosition+1, so it spans
		// (rx-1)*w to (rx+2)*w. Example: region x 2 and width 100 give [100, 400] for the entity's
		// centre x; values exactly on the boundary count as inside.
		if (entity.getPos(true).x < (regionPosition.x-1) * viewWidth
				|| entity.getPos(true).x > (regionPosition.x+2) * viewWidth
				|| entity.getPos(true).y < (regionPosition.y-1) * viewHeight
				|| entity.getPos(true).y > (regionPosition.y+2) * viewHeight) {
			// Entity is outside:
			return true;
		}
		return false;
	}
	
	/**
	 * The same 3x3 block test as for an entity, applied to a single point; boundary values count
	 * as inside.
	 */
	public boolean outsideRegion(Vector2 point) {
		if (point.x < (regionPosition.x-1) * viewWidth
				|| point.x > (regionPosition.x+2) * viewWidth
				|| point.y < (regionPosition.y-1) * viewHeight
				|| point.y > (regionPosition.y+2) * viewHeight) {
			// Point is outside:
			return true;
		}
		return false;
	}
	
	public boolean outsideRegion(Vector2 startPoint, Vector2 endPoint) {
		// The 3x3 block as a rectangle, whose four edges are tested for crossings when both
		// endpoints lie outside it.
		Rectangle innerRegionsRect = new Rectangle((regionPosition.x-1) * viewWidth, (regionPosition.y-1) * viewHeight, viewWidth * 3.0f, viewHeight * 3.0f);
		// A segment with either endpoint inside the block, boundaries included, is treated as
		// inside without any intersection test.
		if ((startPoint.x >= (regionPosition.x-1) * viewWidth
				&& startPoint.x <= (regionPosition.x+2) * viewWidth
				&& startPoint.y >= (regionPosition.y-1) * viewHeight
				&& startPoint.y <= (regionPosition.y+2) * viewHeight) ||
				(endPoint.x >= (regionPosition.x-1) * viewWidth
						&& endPoint.x <= (regionPosition.x+2) * viewWidth
						&& endPoint.y >= (regionPosition.y-1) * viewHeight
						&& endPoint.y <= (regionPosition.y+2) * viewHeight)) {
			return false;
		} else if (FenrelorMath.lineSegmentsIntersect(startPoint.x, startPoint.y, endPoint.x, endPoint.y, innerRegionsRect.x, innerRegionsRect.y, innerRegionsRect.x+innerRegionsRect.width, innerRegionsRect.y) ||
				FenrelorMath.lineSegmentsIntersect(startPoint.x, startPoint.y, endPoint.x, endPoint.y, innerRegionsRect.x, innerRegionsRect.y, innerRegionsRect.x, innerRegionsRect.y+innerRegionsRect.height) ||
				FenrelorMath.lineSegmentsIntersect(startPoint.x, startPoint.y, endPoint.x, endPoint.y, innerRegionsRect.x+innerRegionsRect.width, innerRegionsRect.y, innerRegionsRect.x+innerRegionsRect.width, innerRegionsRect.y+innerRegionsRect.height) ||
				FenrelorMath.lineSegmentsIntersect(startPoint.x, startPoint.y, endPoint.x, endPoint.y, innerRegionsRect.x, innerRegionsRect.y+innerRegionsRect.height, innerRegionsRect.x+innerRegionsRect.width, innerRegionsRect.y+innerRegionsRect.height)) {
			// Reached when both ends lie outside but the segment crosses the top, left, right or
			// bottom edge, so it passes through the block.
			return false;
		}
		
		// Only a segment with both ends outside and no edge crossing is reported as outside.
		return true;
	}
	
	/**
	 * Same test as the Vector2 overload, taking the segment's coordinates directly instead of as
	 * two points.
	 */
	public boolean outsideRegion(float startX, float startY, float endX, float endY) {
		Rectangle innerRegionsRect = new Rectangle((regionPosition.x-1) * viewWidth, (regionPosition.y-1) * viewHeight, viewWidth * 3.0f, viewHeight * 3.0f);
		if ((startX >= (regionPosition.x-1) * viewWidth
				&& startX <= (regionPosition.x+2) * viewWidth
				&& startY >= (regionPosition.y-1) * viewHeight
				&& startY <= (regionPosition.y+2) * viewHeight) ||
				endX >= (regionPosition.x-1) * viewWidth
				&& endX <= (regionPosition.x+2) * viewWidth
				&& endY >= (regionPosition.y-1) * viewHeight
				&& endY <= (regionPosition.y+2) * viewHeight) {
			return false;
		} else if (FenrelorMath.lineSegmentsIntersect(startX, startY, endX, endY, innerRegionsRect.x, innerRegionsRect.y, innerRegionsRect.x+innerRegionsRect.width, innerRegionsRect.y) ||
				FenrelorMath.lineSegmentsIntersect(startX, startY, endX, endY, innerRegionsRect.x, innerRegionsRect.y, innerRegionsRect.x, innerRegionsRect.y+innerRegionsRect.height) ||
				FenrelorMath.lineSegmentsIntersect(startX, startY, endX, endY, innerRegionsRect.x+innerRegionsRect.width, innerRegionsRect.y, innerRegionsRect.x+innerRegionsRect.width, innerRegionsRect.y+innerRegionsRect.height) ||
				FenrelorMath.lineSegmentsIntersect(startX, startY, endX, endY, innerRegionsRect.x, innerRegionsRect.y+innerRegionsRect.height, innerRegionsRect.x+innerRegionsRect.width, innerRegionsRect.y+innerRegionsRect.height)) {
			return false;
		}
		
		return true;
	}

	/**
	 * Used to flag all Entities to be 'released' from the
	 * world. 
	 */
	protected void releaseEntities() {
		// An entity queued more than once is handled once per entry; later passes find it already
		// gone and only repeat setExists(false).
		for (int i = 0; i < entitiesToDestroy.size(); i++) {
			releaseEntity(entitiesToDestroy.get(i));
		}
		entitiesToDestroy.clear();
	}

	private void releaseEntity(Entity entity) {
		// Null entries in the destruction queue are skipped.
		if (entity != null) {
			entityList.remove(entity);
			entity.setExists(false);
			if (activeEntityList.contains(entity)) {
				activeEntityList.remove(entity);
			}
			// Destroying the followed entity clears the camera target, so updateView stops
			// following it.
			if (viewEntity == entity) {
				viewEntity = null;
			}
		}
	}

	/**
	 * Called from updateEntities only when the camera centre has crossed into a different region
	 * while regions are in use.
	 */
	private void reloadRegion() {
		// The region is taken from the camera centre, not the top-left corner.
		regionPosition = getRegion(renderer.getCamPos(true));

		// The active list is rebuilt in entityList order, which preserves depth order without a
		// sort.
		activeEntityList.clear();

		for (int i = 0; i < entityList.size(); i++) {
			// Each entity decides its own membership through checkRegion; the within-region flag
			// set here is what updateEntities reads afterwards.
			if (!entityList.get(i).checkRegion()) {
				entityList.get(i).setWithinRegion(false);
			} else {
				entityList.get(i).setWithinRegion(true);
				activeEntityList.add(entityList.get(i));
			}
		}
	}

	/**
	 * Removes a background from the current level if it was initially seen as a
	 * part of it.
	 * @param background The background to remove.
	 */
	public void removeBackground(Background background) {
		backgrounds.remove(background);
	}
	
	/**
	 * Clears all backgrounds from this level.
	 */
	public void resetBackgrounds() {
		backgrounds.clear();
	}
	
	/**
	 * Removes all Entities from the current level, including the HUD and any other 'permanent' Entity.
	 */
	public void resetEntities() {
		// Every entity is marked as no longer existing before the lists are emptied. Queued
		// creations are dropped without onCreate, while entitiesToDestroy is left for the next
		// releaseEntities.
		for (Entity entity : entityList) {
			entity.setExists(false);
		}
		entityList.clear();
		activeEntityList.clear();
		entitiesToCreate.clear();
	}

	/**
	 * Replaces the lists with new objects rather than clearing them, so a touch list obtained
	 * earlier from getCurrentTouchEventList is no longer the world's list.
	 */
	public void resetWorld() {
		backgroundFrame = 0;
		viewEntity = null;
		// Resets the stored region to the origin; the next update reloads the regions if the
		// camera centre lies elsewhere.
		regionPosition = new Vector2(0,0);
		// View size goes back to 100x100, then setRenderer at the end reads the real size from the
		// renderer.
		viewWidth = 100;
		viewHeight = 100;
		entityList = new ArrayList<Entity>();
		activeEntityList = new ArrayList<Entity>();
		entitiesToCreate = new ArrayList<Entity>();
		entitiesToDestroy = new ArrayList<Entity>();
		backgrounds = new ArrayList<Background>();
		// Restores the target frame rate to 60.
		setFPS(60);
		touchEventList = new ArrayList<TouchEvent>();
		// The renderer is reset before setRenderer runs, so the view size read back is the one
		// after the reset.
		renderer.resetRenderer();
		setRenderer(renderer);
	}

	/**
	 * Restarts the GameWorld. This will <i>NOT</i> restart the game.
	 */
	public void restart() {
		// clear works on the current lists, resetWorld then replaces them, and initialize runs
		// last, seeing fresh lists and a reset renderer.
		clear();
		resetWorld();
		initialize();
	}

	/**
	 * Rotates the camera in relation to the game.
	 * @param rotation
	 *            The amount of degrees to rotate the camera.
	 */
	public void rotateCam(float rotation) {
		renderer.rotateCam(rotation);
	}

	/**
	 * Moves the current camera position.
	 * @param camPos
	 *            A Vector2 containing the new camera position.
	 * @return GameWorld instance.
	 */
	public GameWorld setCamPos(Vector2 camPos) {
		// viewBasePos is set too, so updateView continues from the new position instead of pulling
		// the camera back to the old one; set copies the values into viewBasePos.
		renderer.setCamPos(camPos);
		viewBasePos.set(camPos);
		return this;
	}
	
	/**
	 * Moves the camera relative to its current base position.
	 * @param camPos
	 *            A Vector2 containing the offset to move by.
	 * @return GameWorld instance.
	 */
	public GameWorld moveCamPos(Vector2 camPos) {
		// cpy keeps add from changing viewBasePos before setCamPos stores it. Example: base
		// (100,50) plus (10,0) moves the camera to (110,50).
		setCamPos(viewBasePos.cpy().add(camPos));
		return this;
	}

	/**
	 * Moves an Entity to its respective index within the entity list.
	 * @param entity
	 * @return GameWorld instance.
	 */
	public GameWorld setEntityDepth(Entity entity) {
		// Call after an entity's depth changes. The entity is removed before its index is computed
		// so it is not counted against itself; a list that does not hold it is left alone.
		if (entityList.contains(entity)) {
			entityList.remove(entity);
			entityList.add(getDepthPosition(entityList, entity.getDepth()),
					entity);
		}
		if (activeEntityList.contains(entity)) {
			activeEntityList.remove(entity);
			activeEntityList.add(
					getDepthPosition(activeEntityList, entity.getDepth()),
					entity);
		}
		return this;
	}

	/**
	 * Sets the FPS limiter to the amount specified. Default is 60.
	 * @param FPS
	 *            The target FPS.
	 * @return GameWorld instance.
	 */
	public GameWorld setFPS(int FPS) {
		// Stores the target that getFPS reports.
		this.FPS = FPS;
		new FPSLimiter(FPS);
		return this;
	}

	/**
	 * Gives the GameWorld access to a GameRenderer instance. Use of this
	 * method is <i>required</i>.
	 * @param renderer
	 *            The custom GameRenderer.
	 * @return GameWorld instance.
	 */
	public GameWorld setRenderer(GameRenderer renderer) {
		// View width and height, which size the regions, are read only here; later camera size
		// changes through setGameDimensions leave them unchanged until setRenderer runs again.
		this.renderer = renderer;
		viewWidth = renderer.getDimensions().x;
		viewHeight = renderer.getDimensions().y;
		return this;
	}

	/**
	 * Sets the entity that the camera should focus on.
	 * @param entity
	 *            Entity instance to place focus on. If null, the focus is
	 *            disregarded.
	 * @return GameWorld instance.
	 */
	public GameWorld setViewEntity(Entity entity) {
		// The smoothed targets start at the entity's centre so path prediction begins without a
		// jump; a null entity leaves them unchanged.
		this.viewEntity = entity;
		if (entity != null) {
			viewEntityPosY = entity.getPos(true).y;
			viewEntityPosX = entity.getPos(true).x;
		}
		return this;
	}

	/**
	 * Currently has no effect.
	 * @param speed
	 *            The view speed.
	 * @return GameWorld instance.
	 */
	public GameWorld setViewSpeed(float speed) {
		return this;
	}

	/**
	 * Currently has no effect.
	 * @param yield
	 *            The view yield.
	 * @return GameWorld instance.
	 */
	public GameWorld setViewYield(Vector2 yield) {
		return this;
	}

	/**
	 * Sets the view offset based on the current view entity.
	 * @param offset
	 *            The new offset.
	 * @return GameWorld instance.
	 */
	public GameWorld setViewOffset(Vector2 offset) {
		// The vector is stored as given; updateView adds it to the entity's centre every frame.
		this.viewOffset = offset;
		return this;
	}

	public void touchDown(int screenX, int screenY, int pointer) {
		// Game coordinates are screen coordinates plus the camera's top-left corner, truncated to
		// int. Example: touch (30,40) with the camera at (200.7,0) gives game point (230,40).
		int gameX = (int) (screenX + renderer.getCamPos(false).x);
		int gameY = (int) (screenY + renderer.getCamPos(false).y);
		// The event is only buffered; entities see it after applyTouchEventIds merges it on the
		// next update.
		tempTouchEventList.add(new TouchEvent(TouchEvent.Type.TOUCH_DOWN,
				screenX, screenY, gameX, gameY, pointer));
	}

	public void touchDragged(int screenX, int screenY, int pointer) {
		int gameX = (int) (screenX + renderer.getCamPos(false).x);
		int gameY = (int) (screenY + renderer.getCamPos(false).y);
		tempTouchEventList.add(new TouchEvent(TouchEvent.Type.TOUCH_DRAG,
				screenX, screenY, gameX, gameY, pointer));
		// Dragging also updates the pointer position, so it keeps tracking while a button is held.
		mousePosition.set(screenX, screenY);
	}

	public void touchUp(int screenX, int screenY, int pointer) {
		int gameX = (int) (screenX + renderer.getCamPos(false).x);
		int gameY = (int) (screenY + renderer.getCamPos(false).y);
		tempTouchEventList.add(new TouchEvent(TouchEvent.Type.TOUCH_UP, screenX,
				screenY, gameX, gameY, pointer));
	}
	
	/**
	 * Stored in screen coordinates with no camera offset.
	 */
	public void mouseMoved(int screenX, int screenY) {
		mousePosition.set(screenX, screenY);
	}
	
	public Vector2 getMousePosition() {
		return new Vector2(mousePosition);
	}
	// ----------- update methods ---------------------
	
	public void update(float delta) {
		//stores the current FPS:
		trueFPS = 1.0f / delta;
		// trueFPS was computed from the uncapped delta; each sample is buffered for the average.
		averageFPSList.add(trueFPS);
		// Averaging fires when the buffer holds 61 samples, after which the buffer starts empty
		// again.
		if (averageFPSList.size()>60) {
			float totalFPS = 0;
			for (Float fps : averageFPSList) {
				totalFPS += fps;
			}
			averageFPS = totalFPS / averageFPSList.size();
			averageFPSList.clear();
		}
		// Caps the step at 0.15 seconds, so a 0.5-second stall advances entities as if only 0.15
		// seconds had passed.
		if (delta > 0.15f) {
			delta = 0.15f; //caps the delta on long frames
		}
		
		//put all of the keysDown that were just pressed this frame into our total keysDown List:
		for (int i = 0; i < keysFirstDown.size(); i++) {
			// Presses are merged before entities run, so a key pressed this frame appears both in
			// the first-down list and as held.
			if (!keysDown.contains(keysFirstDown.get(i))) {
				keysDown.add(keysFirstDown.get(i));
			}
		}
		//Remove all of the keys that were just released this frame from our total keysDown List:
		for (int i = 0; i < keysFirstUp.size(); i++) {
			// Releases are applied after presses, so a key pressed and released between two
			// updates ends up not held yet still appears in both first-down and first-up for this
			// frame.
			if (keysDown.contains(keysFirstUp.get(i))) {
				keysDown.remove(keysDown.indexOf(keysFirstUp.get(i)));
			}
		}
		
		//multi-threaded level loading:
		synchronized (this) {
			// The lock pairs with the one in loadWithMultiThreading; a finished background load is
			// merged here, with its entities inserted before this frame's entity pass.
			if (loadMultiThreadedLevel) {
				loadFromMultiThread();
			}
		}
		
		// Touch events are merged before updateMain so entities see this frame's touches with
		// positions based on the current camera.
		applyTouchEventIds();
		updateMain(delta);
		
		// Per-frame input is cleared only after every entity has received it; keysDown is kept.
		charactersTyped.clear();
		keysFirstDown.clear();
		keysFirstUp.clear();
		controllerEvents.clear();
	}

	// main update
	protected void updateMain(float delta) {
		// Entities update first, then queued creations are inserted, then destructions are
		// applied, and the camera moves last so it follows this frame's positions. An entity
		// created and destroyed in the same frame is inserted, gets onCreate, and is then removed.
		updateBackgrounds(delta);
		updateEntities(delta);
		
		addEntities();
		releaseEntities();
		updateView();
	}
	
	/**
	 * Runs under the lock from update. The staged entities go through the normal creation queue
	 * and are inserted at once, along with anything else already queued; the staging lists are
	 * replaced with new ones and the flag is cleared.
	 */
	protected void loadFromMultiThread() {
		createAll(loadEntities);
		addEntities();
		addAllBackgrounds(loadBackgrounds);
		loadEntities = new ArrayList<Entity>();
		loadBackgrounds = new ArrayList<Background>();
		loadMultiThreadedLevel = false;
	}
	
	private void addAllBackgrounds(List<Background> loadBackgrounds) {
		for (Background b : loadBackgrounds) {
			addBackground(b);
		}
	}

	private void createAll(List<Entity> loadEntities) {
		for (Entity e : loadEntities) {
			createEntity(e);
		}
	}

	// ----------- update methods ----------------------

	private void applyTouchEventIds() {
		// Ages last frame's events first: released pointers are marked DEAD and dropped, and fresh
		// presses become TOUCH_STILL. The i-- keeps the index on the element that shifted into the
		// removed slot.
		for (int i = 0; i < touchEventList.size(); i++) {
			if (touchEventList.get(i).type == TouchEvent.Type.TOUCH_UP) {
				touchEventList.get(i).type = TouchEvent.Type.DEAD;
				touchEventList.remove(i);
				i--;
			} else if (touchEventList.get(i).type == TouchEvent.Type.TOUCH_DOWN) {
				touchEventList.get(i).type = TouchEvent.Type.TOUCH_STILL;
			}
		}
		// Each buffered callback is merged by pointer id: the first stored event for that pointer
		// is updated in place, and a pointer with no stored event gets the buffered event itself.
		for (int i = 0; i < tempTouchEventList.size(); i++) {
			int samePointer = -1;
			for (int j = 0; j < touchEventList.size(); j++) {
				if (tempTouchEventList.get(i).pointer == touchEventList.get(j).pointer) {
					if (samePointer < 0) {
						samePointer = j;
					} else {
						// Any further stored event with the same pointer is marked TOUCH_UP and
						// dropped from the list, leaving at most one event per pointer.
						touchEventList.get(j).type = TouchEvent.Type.TOUCH_UP;
						touchEventList.remove(j);
						j--;
					}
				}
			}
			if (samePointer >= 0) {
				touchEventList.get(samePointer).updateEvent(tempTouchEventList.get(i));
			} else {
				touchEventList.add(tempTouchEventList.get(i));
			}
		}
		// Drops events whose pointer libGDX no longer reports as touched, except TOUCH_UP ones,
		// which survive this frame so entities see the release before the first loop removes them
		// next frame. Surviving events get their game point recomputed from the current camera, so
		// a still finger follows camera movement.
		for (int i = 0; i < touchEventList.size(); i++) {
			if (!Gdx.input.isTouched(touchEventList.get(i).pointer)
					&& touchEventList.get(i).type != TouchEvent.Type.TOUCH_UP) {
				touchEventList.get(i).type = TouchEvent.Type.DEAD;
				touchEventList.remove(i);
				i--;
			} else {
				touchEventList.get(i).point.x = touchEventList.get(i).pointOnScreen.x
						+ renderer.getCamPos(false).x;
				touchEventList.get(i).point.y = touchEventList.get(i).pointOnScreen.y
						+ renderer.getCamPos(false).y;
			}
		}
		tempTouchEventList.clear();
	}

	private void updateBackgrounds(float delta) {
		// Counts every update; if the counter passes Integer.MAX_VALUE and turns negative, it
		// restarts at 0.
		backgroundFrame++;
		if (backgroundFrame < 0) {
			backgroundFrame = 0;
			// prevent integer overflow
		}
	}

	private void updateEntities(float delta) {
		// Regions reload only when the camera centre has moved into a different region, not on
		// every frame.
		if (useRegions && !regionPosition.equals(getRegion(renderer.getCamPos(true)))) {
			reloadRegion();
		}
		// An entity is updated when it is active, within the regions and not queued for
		// destruction, or when it is flagged for forced update while debug mode is off, which
		// bypasses all three checks. Because && binds tighter than ||, the condition reads (a && b
		// && c) || (d && e).
		for (int i = 0; i < entityList.size(); i++) {
			if (entityList.get(i).isActive() && entityList.get(i).isWithinRegion()
					&& !entitiesToDestroy.contains(entityList.get(i))
					|| (entityList.get(i).isForceUpdate() && !isDebug())) {
				// Every entity receives the same list objects, so what it sees are the world's
				// live input lists, not copies.
				entityList.get(i).update(delta, touchEventList, charactersTyped, keysFirstDown, keysFirstUp, keysDown, controllerEvents);
			}
		}
	}
	
	public List<TouchEvent> getCurrentTouchEventList() {
		// Returns the live list, not a copy; applyTouchEventIds changes it each frame and
		// resetWorld replaces it.
		return touchEventList;
	}
	
	public void toggleViewPredictPath(boolean viewPredictPath) {
		this.viewPredictPath = viewPredictPath;
	}
	
	public void toggleViewAccelerateToPoint(boolean viewAccelerateToPoint) {
		this.viewAccelerateToPoint = viewAccelerateToPoint;
		// Nothing else sets the view velocity, so turning acceleration off stops it.
		if (!viewAccelerateToPoint) {
			// Nothing else writes viewVelocity while acceleration is off, so zeroing it here stops
			// any drift.
			viewVelocity.set(0, 0);
		}
	}
	
	private void updateView() {
		// Without a view entity nothing happens here: the camera is left where it is and any shake
		// timer stays paused.
		if (viewEntity != null) {
			// cpy means the offset and the prediction added below do not change the vector that
			// getPos returned.
			Vector2 entityPos = viewEntity.getPos(true).cpy();
			entityPos.add(viewOffset);
			
			// The entity's grid velocity drives both the path prediction and the smoothing step
			// sizes.
			Vector2 entityVelocity = viewEntity.getGridVelocity();
			if (viewPredictPath) {
				// Converts the velocity with getRadianVector, scales that vector's x component by
				// a 24th of the game height, converts it back with getGridVector and adds the
				// result to the target as a lead. Example: a game height of 480 gives a factor of
				// 20.
				Vector2 viewEntityVelocity = FenrelorMath.getRadianVector(entityVelocity);
				viewEntityVelocity.x = viewEntityVelocity.x * getGameDimensions().y / 24.0f;
				
				viewEntityVelocity.set(FenrelorMath.getGridVector(viewEntityVelocity));
				entityPos.add(viewEntityVelocity);
				
				// Direction is gap/|gap| rounded, giving 1 or -1; a zero gap gives NaN, which
				// Math.round turns into 0, and the next check sets 0 explicitly.
				int yDirection = Math.round((entityPos.y - viewEntityPosY) / (Math.abs(entityPos.y - viewEntityPosY)));
				if (entityPos.y == viewEntityPosY) {
					yDirection = 0;
				}
				
				// Steps the smoothed Y toward the target by 1.25 times the entity's vertical grid
				// speed. Example: a target 40 above with vertical speed 8 moves it 10 per frame,
				// reaching the target in four frames.
				viewEntityPosY += Math.abs(viewEntity.getGridVelocity().y*1.25f) * yDirection;
				// Snaps to the target on overshoot or when the entity has no vertical speed, so
				// the smoothed value never passes the target.
				if ( (yDirection < 0 && (viewEntityPosY < entityPos.y)) || (yDirection > 0 && (viewEntityPosY > entityPos.y)) ||  (viewEntity.getGridVelocity().y == 0)) {
					viewEntityPosY = entityPos.y;
				}
				
				// The same stepping and snapping on the horizontal axis; with horizontal smoothing
				// off, viewEntityPosX is not changed while prediction is on.
				if (horizontalViewSmooth) {
					int xDirection = Math.round((entityPos.x - viewEntityPosX) / (Math.abs(entityPos.x - viewEntityPosX))); //1 is right, -1 is left
					if (entityPos.x == viewEntityPosX) {
						xDirection = 0;
					}
					
					viewEntityPosX += Math.abs(viewEntity.getGridVelocity().x*1.25f) * xDirection;
					if ((xDirection < 0 && (viewEntityPosX < entityPos.x)) || (xDirection > 0 && (viewEntityPosX > entityPos.x)) ||  (viewEntity.getGridVelocity().x == 0)) {
						viewEntityPosX = entityPos.x;
					}
				}
			} else {
				// Without prediction both smoothed targets sit exactly on the offset entity
				// centre.
				viewEntityPosY = entityPos.y;
				viewEntityPosX = entityPos.x;
			}
			
			if (viewAccelerateToPoint) {
					// The view centre is the current camera top-left plus half the game size.
					Vector2 viewCenter = new Vector2(getCamPos(false).x + getGameDimensions().x/2.0f, getCamPos(false).y + getGameDimensions().y/2.0f);
					// xDirection is 1 when the target lies right of the view centre, -1 when it
					// lies left, and 0 when it is level.
					int xDirection = Math.round((entityPos.x - viewCenter.x) / (Math.abs(entityPos.x - viewCenter.x))); //1 is right, -1 is left
					if (entityPos.x == viewCenter.x) {
						xDirection = 0;
					}
					
					// One frame of acceleration toward the target added to the current horizontal
					// velocity.
					float possibleNewXSpeed = (viewAcceleration * xDirection) + viewVelocity.x;
					
					// Keeps the accelerated speed while it is smaller than the remaining gap or
					// still points away from the target, which lets the camera brake; otherwise
					// the velocity becomes exactly the gap so the centre lands on the target.
					// Example: gap 2, velocity 3, acceleration 0.75 gives 3.75, which exceeds 2,
					// so the velocity becomes 2.
					if (Math.abs(entityPos.x - viewCenter.x) > Math.abs(possibleNewXSpeed) || (xDirection < 0 && possibleNewXSpeed > 0) || (xDirection > 0 && possibleNewXSpeed < 0)) {
						viewVelocity.x = possibleNewXSpeed;
					} else {
						viewVelocity.x = (entityPos.x - viewCenter.x);
					}
					
					// Clamps to the entity's maximum view speed while keeping the target
					// direction; with xDirection 0 the clamped speed is 0.
					if (Math.abs(viewVelocity.x) > viewEntity.getMaxViewVelocity()) {
						viewVelocity.x = viewEntity.getMaxViewVelocity() * xDirection;
					}
					
					// Vertical velocity closes a fifteenth of the gap to the smoothed Y each
					// frame. Example: a gap of 150 moves the camera 10, and a gap of 15 moves it
					// 1.
					viewVelocity.y = (viewEntityPosY - viewCenter.y)/15.0f;
					// With horizontal smoothing, the accelerated x velocity above is replaced by
					// the same fifteenth-of-the-gap rule on the smoothed X.
					if (horizontalViewSmooth) {
						viewVelocity.x = (viewEntityPosX - viewCenter.x)/15.0f;
					}
			}
			// viewVelocity stays zero while viewAccelerateToPoint is off.
			viewBasePos.add(viewVelocity);
			
			// If the entity's right side (its top-left x plus sprite width, or plus 0 without a
			// sprite) goes past base x plus half the game width, the base is pushed so that side
			// sits there. Example: half-width 200, base x 500, entity x 680 with width 40: 720 >
			// 700, so base x becomes 520.
			if (viewEntity.getPos(false).x + (viewEntity.getSprite() != null ? viewEntity.getSprite().getWidth() : 0) > viewBasePos.x + (getGameDimensions().x/2.0f)) {
				viewBasePos.x = (viewEntity.getPos(false).x - (getGameDimensions().x/2.0f)) + (viewEntity.getSprite() != null ? viewEntity.getSprite().getWidth() : 0);
			} else if (viewEntity.getPos(false).x < viewBasePos.x - (getGameDimensions().x/2.0f)) {
				viewBasePos.x = viewEntity.getPos(false).x + (getGameDimensions().x/2.0f);
			}
			
			// The same rule vertically, using the sprite height and half the game height.
			if (viewEntity.getPos(false).y + (viewEntity.getSprite() != null ? viewEntity.getSprite().getHeight() : 0) > viewBasePos.y + (getGameDimensions().y/2.0f)) {
				viewBasePos.y = (viewEntity.getPos(false).y - (getGameDimensions().y/2.0f)) + (viewEntity.getSprite() != null ? viewEntity.getSprite().getHeight() : 0);
			} else if (viewEntity.getPos(false).y < viewBasePos.y - (getGameDimensions().y/2.0f)) {
				viewBasePos.y = viewEntity.getPos(false).y + (getGameDimensions().y/2.0f);
			}
			
			//check that view stays within map bounds... (if enabled)
			if (viewBounds != null) {
				// Clamps base ± half the game size inside viewBounds; right and bottom run after
				// left and top, so when the bounds are smaller than the game size the right and
				// bottom limits win.
				if (viewBasePos.x - (getGameDimensions().x/2.0f) < viewBounds.x) {
					viewBasePos.x = viewBounds.x + (getGameDimensions().x/2.0f);
				}
				if (viewBasePos.x + (getGameDimensions().x/2.0f) > viewBounds.x + viewBounds.width) {
					viewBasePos.x = viewBounds.x + viewBounds.width - (getGameDimensions().x/2.0f);
				}
				if (viewBasePos.y - (getGameDimensions().y/2.0f) < viewBounds.y) {
					viewBasePos.y = viewBounds.y + (getGameDimensions().y/2.0f);
				}
				if (viewBasePos.y + (getGameDimensions().y/2.0f) > viewBounds.y + viewBounds.height) {
					viewBasePos.y = viewBounds.y + viewBounds.height - (getGameDimensions().y/2.0f);
				}
			}
			
			// The timer only counts down here, once per frame while a view entity exists; at 0 the
			// unshaken base goes to the renderer.
			shakeTimer--;
			if (shakeTimer <= 0) {
				shakeTimer = 0;
				renderer.setCamPos(viewBasePos);
			} else {
				// Each shaken frame sends a jittered copy and leaves viewBasePos unshaken, so the
				// camera settles back onto it. Example: intensity 4 gives offsets in [-4, 4) on
				// each axis.
				renderer.setCamPos(new Vector2(viewBasePos.x + (random.nextFloat() * shakeIntensity * 2) - shakeIntensity, viewBasePos.y + (random.nextFloat() * shakeIntensity * 2) - shakeIntensity));
			}
		}
	}
	
	public void shakeScreen(int frames, float intensity) {
		// A new call replaces the remaining frames and intensity rather than adding to them.
		shakeTimer = frames;
		this.shakeIntensity = intensity;
	}

	public void typedChar(char c) {
		charactersTyped.add(c);
	}

	public void keyDown(int keycode) {
		// A key pressed repeatedly before the next update is recorded once.
		if (!keysFirstDown.contains(keycode)) {
			keysFirstDown.add(keycode);
		}
	}

	public void keyUp(int keycode) {
		// A key released repeatedly before the next update is recorded once.
		if (!keysFirstUp.contains(keycode)) {
			keysFirstUp.add(keycode);
		}
	}
	
	/**
	 * Gets a Vector2 of the current game dimensions.
	 * @return The current game dimensions.
	 */
	public Vector2 getGameDimensions() {
		// Without a renderer a zero vector is returned instead of failing.
		if (renderer != null) {
			return renderer.getDimensions();
		} else {
			return new Vector2();
		}
	}
	
	public GameWorld setGameDimensions(float width, float height) {
		// Changes only the renderer's camera size; the view size used for regions keeps its value
		// until setRenderer.
		getRenderer().setCamDimensions(width, height);
		return this;
	}
	
	public void smoothViewSizeTransition(float newWidth, float newHeight, int duration) {
		getRenderer().smoothViewSizeTransition(newWidth, newHeight, duration);
	}
	
	public void smoothViewSizeTransitionAbsolute(float width, float height, int frames, float x, float y) {
		// The view entity is cleared first so updateView does not move the camera while the
		// renderer moves to the given position.
		setViewEntity(null);
		getRenderer().smoothViewSizeTransitionAbsolute(width, height, frames, x, y);
	}
	
	public boolean isUsingRegions() {
		return useRegions;
	}
	
	/**
	 * Turning regions off leaves the current active list and within-region flags as they are.
	 */
	public void setUsingRegions(boolean useRegions) {
		this.useRegions = useRegions;
	}
	
	/**
	 * Wraps the name in a FileHandle and delegates to the FileHandle overload.
	 */
	public String load(String fileName, List<Class<?>> levelEditorListClasses, List<List<Pair<String, ?>>> levelEditorLists) {
		FileHandle fileHandle = new FileHandle(fileName);
		return load(fileHandle, levelEditorListClasses, levelEditorLists);
	}
	
	public String load(FileHandle fileHandle, List<Class<?>> levelEditorListClasses, List<List<Pair<String, ?>>> levelEditorLists) {
		// Stored even when the file is missing, so restartLevel later retries the same file.
		currentLevel = fileHandle;
		// Debug mode is forced on for the whole load, so isDebug reports true to constructors and
		// setters run below, and it is restored before each return.
		boolean previousDebug = debugMode;
		debugMode = true;
		if (fileHandle.exists()) {
			// The bytes are decoded with the platform default charset; removing carriage returns
			// lets LF and CRLF files split into the same lines.
			byte[] byteData = fileHandle.readBytes();
			String stringData = new String(byteData);
			stringData = stringData.replace("\r", "");
			
			// String.split drops trailing empty strings, so blank lines at the end of the file do
			// not appear in the array.
			String[] stringDataSplit = stringData.split("\n");
			int line = 0;
			float version = 1;
			String[] splitLine = new String[0];
			
			//Parse the version number if the file starts with one:
			if (stringDataSplit.length >= 1 && stringDataSplit[0].startsWith("v")) {
				// An optional first line 'v' plus a number sets the format version, default 1;
				// 'v1.1' gives 1.1, while text after 'v' that is not a number aborts the load with
				// a message.
				try {
					version = Float.parseFloat(stringDataSplit[0].substring(1));
					line++;
				} catch (Exception exception) {
					debugMode = previousDebug;
					return "Unrecognized version.";
				}
			}
			
			//---------------- Parse camera initialization point: ------------
			if (stringDataSplit.length > line) {
				// The camera line is split on double quotes and used only when it gives exactly
				// four parts, taking parts 1 and 3 as x and y; a"100"b"50" gives (100, 50). The
				// line is consumed even when it does not match or fails to parse.
				splitLine = stringDataSplit[line].split("\"");
				if (splitLine.length == 4) {
					try {
						setCamPos(new Vector2(Float.parseFloat(splitLine[1]), Float.parseFloat(splitLine[3])));
					} catch (Exception exception) { }
				}
				line++;
			}
			
			//------------------- Parse the backgrounds: ---------------------
			
			//Establish background type->background methods map:
			HashMap<Integer, Pair<Method, Method>> backgroundMethodsMap = new HashMap<Integer, Pair<Method, Method>>();
			
			// Background header: lines 'id;setterName;getterName' up to a blank line. Each id maps
			// to the Background setter/getter pair whose base method names match both names; lines
			// with fewer than three fields, a negative or non-numeric id, or no match are skipped.
			while (line < stringDataSplit.length && !"".equals(stringDataSplit[line])) {
				splitLine = stringDataSplit[line].split(";");
				if (splitLine.length >= 3) {
					int backgroundID = -1;
					try {
						backgroundID = Integer.parseInt(splitLine[0]);
					} catch (Exception exception) { }
					if (backgroundID >= 0) {
						
						//Retrieve the setter and getter method's with the setter method first:
						String setterMethodName = splitLine[1];
						String getterMethodName = splitLine[2];
						
						// A Background with a null template is built only to ask for its level
						// editor methods, once per header line.
						Background tempBackground = new Background(null);
						List<Pair<Method, Method>> backgroundMethods = tempBackground.getLevelEditorMethods();
						for (int i = 0; i < backgroundMethods.size(); i++) {
							if (backgroundMethods.get(i).getKey().getBaseMethod().getName().equals(setterMethodName) && backgroundMethods.get(i).getValue().getBaseMethod().getName().equals(getterMethodName)) {
								backgroundMethodsMap.put(backgroundID, new Pair<Method, Method>(backgroundMethods.get(i).getKey(), backgroundMethods.get(i).getValue()));
								break;
							}
						}
					}
				}
				line++;
			}
			
			line++; // Skip the empty line between backgrounds and entities
			
			//------------------- Parse the entities: ---------------------

			//Establish class->entity and class->entity methods maps:
			HashMap<Integer, Class<?>> entityMap = new HashMap<Integer, Class<?>>();
			HashMap<Integer, HashMap<Integer, Pair<Method, Method>>> entityMethodsMap = new HashMap<Integer, HashMap<Integer, Pair<Method, Method>>>();
			
			// Entity class header: a line 'id;fully.qualified.ClassName', then
			// 'methodId;setter;getter' lines up to a blank line. Class blocks are separated by one
			// blank line and the section ends at a second blank line.
			while (line < stringDataSplit.length && !"".equals(stringDataSplit[line])) {
				splitLine = stringDataSplit[line].split(";");
				Class<?> classOnLine = null;
				int classID = -1;
				
				try {
					classOnLine = Class.forName(splitLine[1]);
					classID = Integer.parseInt(splitLine[0]);
					entityMap.put(classID, classOnLine);
					entityMethodsMap.put(classID, new HashMap<Integer, Pair<Method, Method>>());
					line++;
				} catch (Exception exception) {
					// An unknown class or a bad id skips the whole block through its closing blank
					// line, leaving that id without an entry.
					while (line < stringDataSplit.length && !"".equals(stringDataSplit[line])) {
						line++;
					}
					line++;
					continue;
				} 
				
				// One instance per class, built with this world as its constructor argument,
				// supplies the level editor methods that the method lines are matched against.
				Entity classEntity = (Entity) ReflectionUtils.invokeConstructor(classOnLine, new Object[] { this });
				
				//Parse the class' setter and getter methods:
				while (line < stringDataSplit.length && !"".equals(stringDataSplit[line])) {
					splitLine = stringDataSplit[line].split(";");
					
					try {
						// Lines that fail to parse or name no matching pair are ignored, and the
						// line is still consumed.
						int methodID = Integer.parseInt(splitLine[0]);
						
						//Retrieve the setter method:
						String setterMethodName = splitLine[1];
						String getterMethodName = splitLine[2];
						
						List<Pair<Method, Method>> entityMethods = classEntity.getLevelEditorMethods();
						for (int i = 0; i < entityMethods.size(); i++) {
							if (entityMethods.get(i).getKey().getBaseMethod().getName().equals(setterMethodName) && entityMethods.get(i).getValue().getBaseMethod().getName().equals(getterMethodName)) {
								entityMethodsMap.get(classID).put(methodID, new Pair<Method, Method>(entityMethods.get(i).getKey(), entityMethods.get(i).getValue()));
								break;
							}
						}
					} catch (Exception exception) { }
					
					line++;
				}
				line++;
			}
			
			line++; // Skip the empty line between entities and mask surfaces
			
			//--------------------------- Parse the mask surfaces: ---------------
			
			//Establish class->mask surface and class->mask surface methods maps:
			HashMap<Integer, Class<?>> maskSurfaceMap = new HashMap<Integer, Class<?>>();
			HashMap<Integer, HashMap<Integer, Pair<Method, Method>>> maskSurfaceMethodsMap = new HashMap<Integer, HashMap<Integer, Pair<Method, Method>>>();
			
			// The mask surface section exists only in files versioned 1.1 or later; a file without
			// a version line counts as 1 and goes straight to the list section.
			if (version >= 1.1) {
				while (line < stringDataSplit.length && !"".equals(stringDataSplit[line])) {
					splitLine = stringDataSplit[line].split(";");
					Class<?> classOnLine = null;
					int classID = -1;
					
					try {
						classOnLine = Class.forName(splitLine[1]);
						classID = Integer.parseInt(splitLine[0]);
						maskSurfaceMap.put(classID, classOnLine);
						maskSurfaceMethodsMap.put(classID, new HashMap<Integer, Pair<Method, Method>>());
						line++;
					} catch (Exception exception) {
						while (line < stringDataSplit.length && !"".equals(stringDataSplit[line])) {
							line++;
						}
						line++;
						continue;
					} 
					
					//Parse the class' setter and getter methods:
					while (line < stringDataSplit.length && !"".equals(stringDataSplit[line])) {
						splitLine = stringDataSplit[line].split(";");
						
						try {
							int methodID = Integer.parseInt(splitLine[0]);
							
							//Retrieve the setter method:
							String setterMethodName = splitLine[1];
							String getterMethodName = splitLine[2];
							
							// A MaskSurface is built for each method line, given a fresh Entity of
							// this world, only to read its level editor methods.
							MaskSurface classMaskSurface = (MaskSurface) ReflectionUtils.invokeConstructor(classOnLine, new Object[] { new Entity(this) });
							List<Pair<Method, Method>> maskSurfaceMethods = classMaskSurface.getLevelEditorMethods();
							for (int i = 0; i < maskSurfaceMethods.size(); i++) {
								if (maskSurfaceMethods.get(i).getKey().getBaseMethod().getName().equals(setterMethodName) && maskSurfaceMethods.get(i).getValue().getBaseMethod().getName().equals(getterMethodName)) {
									maskSurfaceMethodsMap.get(classID).put(methodID, new Pair<Method, Method>(maskSurfaceMethods.get(i).getKey(), maskSurfaceMethods.get(i).getValue()));
									break;
								}
							}
						} catch (Exception exception) { }
						
						line++;
					}
					line++;
				}
				
				line++; // Skip the empty line between mask surfaces and the level editor lists
			}
			
			//----------------- Parse the level editor class lists that were not parsed previously: ----------------------
			
			//Establish class->class List map:
			HashMap<Integer, Class<?>> classMap = new HashMap<Integer, Class<?>>();
			HashMap<Integer, HashMap<Integer, Object>> classListMembersMap = new HashMap<Integer, HashMap<Integer, Object>>();
			
			// List section: a line 'id;ClassName', then 'memberId;memberName' lines. Each name is
			// looked up by Pair key in the registered list whose class equals the named class;
			// unknown classes or names leave no entry.
			while (line < stringDataSplit.length && !"".equals(stringDataSplit[line])) {
				splitLine = stringDataSplit[line].split(";");
				Class<?> classOnLine = null;
				int classID = -1;
				int listClassID = -1;
				
				try {
					classOnLine = Class.forName(splitLine[1]);
					// indexOf gives -1 for a class that was never registered; its block is still
					// consumed but maps nothing.
					listClassID = levelEditorListClasses.indexOf(classOnLine);
					classID = Integer.parseInt(splitLine[0]);
					classMap.put(classID, classOnLine);
					classListMembersMap.put(classID, new HashMap<Integer, Object>());
					line++;
				} catch (Exception exception) {
					while (line < stringDataSplit.length && !"".equals(stringDataSplit[line])) {
						line++;
					}
					line++;
					continue;
				} 
				
				//Parse the class' list members:
				while (line < stringDataSplit.length && !"".equals(stringDataSplit[line])) {
					splitLine = stringDataSplit[line].split(";");
					
					try {
						int listMemberID = Integer.parseInt(splitLine[0]);
						String listMemberName = splitLine[1];
						if (listClassID >= 0) {
							for (int i = 0; i < levelEditorLists.get(listClassID).size(); i++) {
								if (levelEditorLists.get(listClassID).get(i).getKey().equals(listMemberName)) {
									classListMembersMap.get(classID).put(listMemberID, (levelEditorLists.get(listClassID).get(i).getValue()));
									break;
								}
							}
						}
					} catch (Exception exception) { }
					
					line++;
				}
				line++;
			}
			
			// Finds which registered lists hold BackgroundTemplate and MusicTemplate values; if a
			// class is registered more than once, the last index wins.
			int backgroundTemplateListID = -1;
			int musicTemplateListID = -1;
			for (int i = 0; i < levelEditorListClasses.size(); i++) {
				if (levelEditorListClasses.get(i) == BackgroundTemplate.class) {
					backgroundTemplateListID = i;
				} else if (levelEditorListClasses.get(i) == MusicTemplate.class) {
					musicTemplateListID = i;
				}
			}
			
			// there may be more than one music/background/entity line...
			while (line < stringDataSplit.length) {
				//Skip to the next Music, Backgrounds or Entities line:
				while (line < stringDataSplit.length && !stringDataSplit[line].startsWith("Music;") && !stringDataSplit[line].startsWith("Backgrounds;") && !stringDataSplit[line].startsWith("Entities;")) {
					// Lines that are not section headers, including stray blank lines, are skipped
					// until the next Music;, Backgrounds; or Entities; line.
					line++;
				} 
				
				if (line < stringDataSplit.length) {
					// 'Music;n' picks entry n of the music list by position, not by name, and
					// stores its value in musicToLoad; the music is not started here.
					if (stringDataSplit[line].startsWith("Music;")) {
						//Parse the MusicTemplate:
						
						if (musicTemplateListID >= 0) {
							int musicID = -1;
							
							splitLine = stringDataSplit[line].split(";");
							
							if (splitLine.length > 1) {
								try {
									musicID = Integer.parseInt(splitLine[1]);
								} catch (Exception exception) { }
							}
							
							if (musicID >= 0) {
								this.musicToLoad =  (MusicTemplate) (levelEditorLists.get(musicTemplateListID).get(musicID)).getValue();
							}
						}						
						// Consumes the Music; line whether or not a music list was registered.
						line++;
					} else if (stringDataSplit[line].startsWith("Backgrounds;")) {
						//Parse the backgrounds:
						
						if (backgroundTemplateListID >= 0) {
							// Background body: each block starts with a line whose second field is
							// a template index into the BackgroundTemplate list, then
							// 'methodId;value' lines up to a blank line. The first block's line is
							// the Backgrounds; header itself, so 'Backgrounds;2' uses template 2;
							// blocks are separated by one blank line and a second one ends the
							// section.
							while (line < stringDataSplit.length && !"".equals(stringDataSplit[line])) {
								splitLine = stringDataSplit[line].split(";");
								int backgroundTemplateID = -1;
								if (splitLine.length >= 2) {
									backgroundTemplateID = Integer.parseInt(splitLine[1]);
								}
								line++;
								
								if (backgroundTemplateID >= 0) {
									Background tempBackground = new Background((BackgroundTemplate) (levelEditorLists.get(backgroundTemplateListID).get(backgroundTemplateID)).getValue());
									
									while (line < stringDataSplit.length && !"".equals(stringDataSplit[line])) {
										splitLine = stringDataSplit[line].split(";");
										int backgroundMethodID = -1;
										if (splitLine.length >= 2) {
											backgroundMethodID = Integer.parseInt(splitLine[0]);
											
											if (backgroundMethodID >= 0 && backgroundMethodsMap.containsKey(backgroundMethodID)) {
												Method backgroundSetterMethod = backgroundMethodsMap.get(backgroundMethodID).getKey();
												// Starts from the setter's default arguments,
												// replacing CustomParameterValue wrappers by their
												// default values, then fills only the first argument
												// from the file.
												Object[] parameterValues = backgroundSetterMethod.getDefaultValues();
												
												for (int k = 0; k < parameterValues.length; k++) {
													if (parameterValues[k] instanceof CustomParameterValue) {
														parameterValues[k] = ((CustomParameterValue) parameterValues[k]).getDefaultValue();
													}
												}
												
												Pair<Class<?>, Object> parsedMethodValue = parseMethodValue(splitLine[1]);

												if (parsedMethodValue != null) {
													Class<?> parameterClass = parsedMethodValue.getKey();
													// Parsed values arrive as wrapper classes and are
													// mapped to primitives, and ArrayList to List, so
													// they compare equal to the setter's declared first
													// parameter type. Example: "5" parses to Integer,
													// which becomes int and matches a setter taking int.
													if (parameterClass == Integer.class) {
														parameterClass = int.class;
													} else if (parameterClass == Float.class) {
														parameterClass = float.class;
													} else if (parameterClass == Double.class) {
														parameterClass = double.class;
													} else if (parameterClass == Boolean.class) {
														parameterClass = boolean.class;
													} else if (parameterClass == ArrayList.class) {
														parameterClass = List.class;
													}
													// Only an exact class match invokes the setter; a
													// subtype or any other mismatch is skipped, and
													// exceptions from the call are ignored.
													if (parameterClass == backgroundSetterMethod.getBaseMethod().getParameterTypes()[0]) {
														parameterValues[0] = parsedMethodValue.getValue();
														try {
															backgroundSetterMethod.getBaseMethod().invoke(tempBackground, parameterValues);
														} catch (Exception exception) { }
													} else if (parsedMethodValue.getKey() == Integer[].class) {
														// A braced pair is a reference into the list
														// section: {3,7} passes member 7 of list class 3. It
														// is used only when the plain type did not match and
														// both ids were defined.
														Integer[] entityIDs = (Integer[]) parsedMethodValue.getValue();
														if (entityIDs.length > 1 && classListMembersMap.containsKey(entityIDs[0]) && classListMembersMap.get(entityIDs[0]).containsKey(entityIDs[1])) {
															parameterValues[0] = classListMembersMap.get(entityIDs[0]).get(entityIDs[1]);
															try {
																backgroundSetterMethod.getBaseMethod().invoke(tempBackground, parameterValues);
															} catch (Exception exception) { }
														}
													}
												}
											} 
										}
										line++;
									}
									
									//Finished parsing through this background:
									addBackground(tempBackground);
									// Skips the blank line closing this block; a second blank line
									// then ends the section loop.
									line++;
								} else {
									// A negative template id skips ahead to the next section
									// header. Processing continues only if that header is another
									// Backgrounds; line; any other is left for the section loop.
									while (line < stringDataSplit.length && !stringDataSplit[line].startsWith("Entities;") && !stringDataSplit[line].startsWith("Backgrounds;") && !stringDataSplit[line].startsWith("Music;")) {
										line++;
									}
									
									if (line >= stringDataSplit.length || !stringDataSplit[line].startsWith("Backgrounds;")) {
										break;
									}
								}
							} 
							// Skips the blank line ending the section, but not a header that a skip
							// above stopped at.
							if (line < stringDataSplit.length && "".equals(stringDataSplit[line]))
								line++;
						} else {
							// Without a registered BackgroundTemplate list, everything up to the
							// next Entities; header is skipped, including any Music; or
							// Backgrounds; lines in between.
							while (line < stringDataSplit.length && !stringDataSplit[line].startsWith("Entities;")) {
								line++;
							}
						}
					} else if (stringDataSplit[line].startsWith("Entities;")) {
						// Entity body: each block's first line carries the entity class id from
						// the header section in its second field; the first block's line is the
						// Entities; header itself. Blocks are separated by one blank line and a
						// second one ends the section.
						while (line < stringDataSplit.length && !"".equals(stringDataSplit[line])) {
							splitLine = stringDataSplit[line].split(";");
							int entityID = -1;
							if (splitLine.length >= 2) {
								entityID = Integer.parseInt(splitLine[1]);
							}
							line++;
							
							if (entityID >= 0) {
								//Look for any of the 'Mask:' lines:
								if (entityMap.containsKey(entityID)) {
									// A new instance of the mapped class is built with this world,
									// configured by the following lines, and then queued through
									// createEntity, so it joins the world at the next addEntities.
									Entity tempEntity = (Entity) ReflectionUtils.invokeConstructor(entityMap.get(entityID), new Object[] { this });
									
									while (line < stringDataSplit.length && !"".equals(stringDataSplit[line])) {
										// MASKPARTS: opens a mask that takes every following line
										// up to the blank line, so the mask has to come after the
										// entity's method lines; that blank line also ends the
										// entity block.
										if (stringDataSplit[line].startsWith("MASKPARTS:")) {
											line++;
											Mask tempMask = new Mask(tempEntity);
											while (line < stringDataSplit.length && !"".equals(stringDataSplit[line])) {
												String currentLine = stringDataSplit[line];
												if (currentLine.startsWith("MASKPOLYGON:")) {
													// 12 is the length of the MASKPOLYGON: prefix.
													currentLine = currentLine.substring(12); // skip over command
													
													try {
														// A number before the first '(' selects a mask
														// surface class from the mask surface section;
														// '2(...' gives type 2, while a leading '(' leaves
														// the type at -1.
														int maskSurfaceType = -1;
														
														if (!currentLine.startsWith("(")) {
															//This is a mask with a specialized surface class:
															maskSurfaceType = Integer.parseInt(currentLine.substring(0, currentLine.indexOf("(")));
															currentLine = currentLine.substring(currentLine.indexOf("("));
														}
														
														// Splits the rest into point groups separated by
														// '),'; the groups keep their quoted values.
														String[] polygonStringPoints = getEnclosedStrings(currentLine, "(", ")"); //final ")" removed in getEnclosedStrings...
														List<Vector2> polygonPoints = new ArrayList<Vector2>();
														List<List<Object>> extraAttributesList = new ArrayList<List<Object>>();
														for (int i = 0; i < polygonStringPoints.length; i++) {
															// Without a surface type, each point group holds
															// quoted surfaceType, x, y, and the surface type
															// becomes the point's only extra attribute.
															if (maskSurfaceType < 0) {
																String[] enclosedStrings = getEnclosedStrings(polygonStringPoints[i], "\"", "\"");
																polygonPoints.add(new Vector2(Float.parseFloat(enclosedStrings[1]), Float.parseFloat(enclosedStrings[2])));
																extraAttributesList.add(new ArrayList<Object>());
																extraAttributesList.get(extraAttributesList.size()-1).add(Integer.parseInt(enclosedStrings[0]));
															} else {
																// With a surface type, text before the first quote
																// is dropped, the first two quoted values are x and
																// y, and each later value becomes an extra
																// attribute.
																polygonStringPoints[i] = polygonStringPoints[i].substring(polygonStringPoints[i].indexOf("\""));
																String[] enclosedStrings = getEnclosedStrings(polygonStringPoints[i], "\"", "\"");
																polygonPoints.add(new Vector2(Float.parseFloat(enclosedStrings[0]), Float.parseFloat(enclosedStrings[1])));
																//Retrieve extra attributes:
																extraAttributesList.add(new ArrayList<Object>());
																for (int j = 2; j < enclosedStrings.length; j++) {
																	// Extra value j is typed by the default argument of
																	// surface method id j-2, so the third quoted value
																	// uses method id 0.
																	Class parameterType = maskSurfaceMethodsMap.get(maskSurfaceType).get(j-2).getKey().getDefaultValues()[0].getClass();
																	Object extraAttribute = enclosedStrings[j];
																	// Values whose method default is not numeric stay as
																	// strings.
																	if (parameterType == int.class || parameterType == Integer.class) {
																		extraAttribute = Integer.parseInt(enclosedStrings[j]);
																	} else if (parameterType == float.class || parameterType == Float.class) {
																		extraAttribute = Float.parseFloat(enclosedStrings[j]);
																	} else if (parameterType == double.class || parameterType == Double.class) {
																		extraAttribute = Double.parseDouble(enclosedStrings[j]);
																	}
																	extraAttributesList.get(extraAttributesList.size()-1).add(extraAttribute);
																}
															}
														}
														if (maskSurfaceType >= 0) {
															// The surface class is set before the polygon is
															// added.
															tempMask.setSurfaceClass(maskSurfaceMap.get(maskSurfaceType));
														}
														tempMask.addPolygonWithExtraAttributes(polygonPoints, extraAttributesList);
													} catch (Exception e) { }
												} else if (currentLine.startsWith("MASKCIRCLE:")) {
													// 11 is the length of the MASKCIRCLE: prefix; the
													// rest holds quoted surfaceType, centre x, centre y
													// and radius, in that order.
													currentLine = currentLine.substring(11); //skip over command
													String[] circleStringValues = getEnclosedStrings(currentLine, "\"", "\"");
													try {
														int surfaceType = Integer.parseInt(circleStringValues[0]);
														Vector2 centerPoint = new Vector2(Float.parseFloat(circleStringValues[1]), Float.parseFloat(circleStringValues[2]));
														float radius = Float.parseFloat(circleStringValues[3]);
														tempMask.addCircle(centerPoint, radius, surfaceType);
													} catch (Exception e) { }
												} else if (currentLine.startsWith("MASKOUTLINE:")) {	
													// 12 is the length of the MASKOUTLINE: prefix; each
													// point group holds quoted surfaceType, x, y, and
													// all points go to setOutline together.
													currentLine = currentLine.substring(12); //skip over command
													try {
														String[] polygonStringPoints = getEnclosedStrings(currentLine, "(", ")"); //final ")" removed in getEnclosedStrings...
														String[] parsedSurfaceTypeStrings = new String[polygonStringPoints.length];
														String[] parsedStringPolygonPoints = new String[polygonStringPoints.length*2];
														for (int i = 0; i < polygonStringPoints.length; i++) {
															parsedSurfaceTypeStrings[i] = getEnclosedStrings(polygonStringPoints[i], "\"", "\"")[0];
															parsedStringPolygonPoints[i*2] = getEnclosedStrings(polygonStringPoints[i], "\"", "\"")[1];
															parsedStringPolygonPoints[i*2+1] = getEnclosedStrings(polygonStringPoints[i], "\"", "\"")[2];
														}
														List<Vector2> polygonPoints = new ArrayList<Vector2>();
														List<Integer> surfaceTypes = new ArrayList<Integer>();
														for (int i = 0; i < polygonStringPoints.length; i++) {
															surfaceTypes.add(Integer.parseInt(parsedSurfaceTypeStrings[i]));
															polygonPoints.add(new Vector2(Float.parseFloat(parsedStringPolygonPoints[i*2]), Float.parseFloat(parsedStringPolygonPoints[i*2+1])));
														}
														tempMask.setOutline(polygonPoints, surfaceTypes);
													} catch (Exception e) { }
												} else if (currentLine.startsWith("EXTRASAVEDATA")) {
													// 13 is the length of EXTRASAVEDATA; the remainder
													// of the line goes to the entity unparsed.
													currentLine = currentLine.substring(13);
													tempEntity.useExtraSaveData(currentLine);
												}
												line++;
											}
											// The mask is attached once all of its lines are read,
											// then maskChanged is called.
											tempEntity.setMask(tempMask);
											tempEntity.maskChanged();
										} else {
											// A line that is not a mask opens the same setter
											// rules as the background lines, looked up in this
											// entity class's method map.
											splitLine = stringDataSplit[line].split(";");
											int entityMethodID = -1;
											if (splitLine.length >= 2) {
												entityMethodID = Integer.parseInt(splitLine[0]);
												
												// Only method ids declared for this class in the
												// header are applied; others are ignored.
												if (entityMethodID >= 0 && entityMethodsMap.get(entityID).containsKey(entityMethodID)) {
													Method entitySetterMethod = entityMethodsMap.get(entityID).get(entityMethodID).getKey();
													Object[] parameterValues = entitySetterMethod.getDefaultValues();
													
													for (int k = 0; k < parameterValues.length; k++) {
														if (parameterValues[k] instanceof CustomParameterValue) {
															parameterValues[k] = ((CustomParameterValue) parameterValues[k]).getDefaultValue();
														}
													}
													
													Pair<Class<?>, Object> parsedMethodValue = parseMethodValue(splitLine[1]);

													if (parsedMethodValue != null) {
														Class<?> parameterClass = parsedMethodValue.getKey();
														if (parameterClass == Integer.class) {
															parameterClass = int.class;
														} else if (parameterClass == Float.class) {
															parameterClass = float.class;
														} else if (parameterClass == Double.class) {
															parameterClass = double.class;
														} else if (parameterClass == Boolean.class) {
															parameterClass = boolean.class;
														} else if (parameterClass == ArrayList.class) {
															parameterClass = List.class;
														}
														if (parameterClass == entitySetterMethod.getBaseMethod().getParameterTypes()[0]) {
															parameterValues[0] = parsedMethodValue.getValue();
															try {
																entitySetterMethod.getBaseMethod().invoke(tempEntity, parameterValues);
															} catch (Exception exception) { }
														} else if (parsedMethodValue.getKey() == Integer[].class) {
															Integer[] entityIDs = (Integer[]) parsedMethodValue.getValue();
															
															if (entityIDs.length > 1 && classListMembersMap.containsKey(entityIDs[0]) && classListMembersMap.get(entityIDs[0]).containsKey(entityIDs[1])) {
																parameterValues[0] = classListMembersMap.get(entityIDs[0]).get(entityIDs[1]);
																try {
																	entitySetterMethod.getBaseMethod().invoke(tempEntity, parameterValues);
																} catch (Exception exception) { }
															}
														}
													}
												}
											}
											line++;
										}
									}
									
									//Entity has fully been initialized:
									createEntity(tempEntity);
								}
								line++;
							} else {
								// A negative class id skips ahead to the next section header.
								// Processing continues only on another Entities; line; any other
								// is left for the section loop.
								while (line < stringDataSplit.length && !stringDataSplit[line].startsWith("Entities;") && !stringDataSplit[line].startsWith("Backgrounds;") && !stringDataSplit[line].startsWith("Music;")) {
									line++;
								}
								if (line >= stringDataSplit.length || !stringDataSplit[line].startsWith("Entities;")) {
									break;
								}
							}
						}
						// Skips the blank line ending the section, but not a header that a skip
						// above stopped at.
						if (line < stringDataSplit.length && "".equals(stringDataSplit[line]))
							line++;
					}
				}
			}
		} else {
			debugMode = previousDebug;
			return "Doesn't exist!";
		}
		
		// Restores the caller's debug setting after a completed parse.
		debugMode = previousDebug;
		
		return "Successful!";
	}

	//Loads a level like load, then flags it for the update thread:
	public String loadWithMultiThreading(FileHandle fileHandle, List<Class<?>> levelEditorListClasses, List<List<Pair<String, ?>>> levelEditorLists) {
		currentLevel = fileHandle;
		boolean previousDebug = debugMode;
		debugMode = true;
		if (fileHandle.exists()) {
			byte[] byteData = fileHandle.readBytes();
			String stringData = new String(byteData);
			stringData = stringData.replace("\r", "");
			String[] stringDataSplit = stringData.split("\n");
			int line = 1;
			String[] splitLine = new String[0];
			
			//---------------- Parse camera initialization point: ------------
			if (stringDataSplit.length >= 1) {
				splitLine = stringDataSplit[0].split("\"");
				if (splitLine.length == 4) {
					try {
						setCamPos(new Vector2(Float.parseFloat(splitLine[1]), Float.parseFloat(splitLine[3])));
					} catch (Exception exception) { }
				}
			}
			
			//------------------- Parse the backgrounds: ---------------------
			
			//Establish background type->backgrounds methods map:
			HashMap<Integer, Pair<Method, Method>> backgroundMethodsMap = new HashMap<Integer, Pair<Method, Method>>();
			
			while (line < stringDataSplit.length && !"".equals(stringDataSplit[line])) {
				splitLine = stringDataSplit[line].split(";");
				if (splitLine.length >= 3) {
					int backgroundID = -1;
					try {
						backgroundID = Integer.parseInt(splitLine[0]);
					} catch (Exception exception) { }
					if (backgroundID >= 0) {
						
						//Retrieve the setter and getter method's with the setter method first:
						String setterMethodName = splitLine[1];
						String getterMethodName = splitLine[2];
						
						Background tempBackground = new Background(null);
						List<Pair<Method, Method>> backgroundMethods = tempBackground.getLevelEditorMethods();
						for (int i = 0; i < backgroundMethods.size(); i++) {
							if (backgroundMethods.get(i).getKey().getBaseMethod().getName().equals(setterMethodName) && backgroundMethods.get(i).getValue().getBaseMethod().getName().equals(getterMethodName)) {
								backgroundMethodsMap.put(backgroundID, new Pair<Method, Method>(backgroundMethods.get(i).getKey(), backgroundMethods.get(i).getValue()));
								break;
							}
						}
					}
				}
				line++;
			}
			
			line++; // Skip the empty line between backgrounds and entities
			
			//------------------- Parse the entities: ---------------------

			//Establish class->entity and class->entity methods maps:
			HashMap<Integer, Class<?>> entityMap = new HashMap<Integer, Class<?>>();
			HashMap<Integer, HashMap<Integer, Pair<Method, Method>>> entityMethodsMap = new HashMap<Integer, HashMap<Integer, Pair<Method, Method>>>();
			
			while (line < stringDataSplit.length && !"".equals(stringDataSplit[line])) {
				splitLine = stringDataSplit[line].split(";");
				Class<?> classOnLine = null;
				int classID = -1;
				
				try {
					classOnLine = Class.forName(splitLine[1]);
					classID = Integer.parseInt(splitLine[0]);
					entityMap.put(classID, classOnLine);
					entityMethodsMap.put(classID, new HashMap<Integer, Pair<Method, Method>>());
					line++;
				} catch (Exception exception) {
					while (line < stringDataSplit.length && !"".equals(stringDataSplit[line])) {
						line++;
					}
					line++;
					continue;
				} 
				
				//Parse the class' setter and getter methods:
				while (line < stringDataSplit.length && !"".equals(stringDataSplit[line])) {
					splitLine = stringDataSplit[line].split(";");
					
					try {
						int methodID = Integer.parseInt(splitLine[0]);
						
						//Retrieve the setter and getter method's with the setter method first:
						String setterMethodName = splitLine[1];
						String getterMethodName = splitLine[2];
						
						// An instance of the class is built for each method line to read its level
						// editor methods.
						Entity classEntity = (Entity) ReflectionUtils.invokeConstructor(classOnLine, new Object[] { this });
						List<Pair<Method, Method>> entityMethods = classEntity.getLevelEditorMethods();
						for (int i = 0; i < entityMethods.size(); i++) {
							if (entityMethods.get(i).getKey().getBaseMethod().getName().equals(setterMethodName) && entityMethods.get(i).getValue().getBaseMethod().getName().equals(getterMethodName)) {
								entityMethodsMap.get(classID).put(methodID, new Pair<Method, Method>(entityMethods.get(i).getKey(), entityMethods.get(i).getValue()));
								break;
							}
						}
					} catch (Exception exception) { }
					
					line++;
				}
				line++;
			}
			
			line++; // Skip the empty line between entities and the level editor lists
			
			//----------------- Parse the level editor class lists that were not parsed previously: ----------------------
			
			//Establish class->class List map:
			HashMap<Integer, Class<?>> classMap = new HashMap<Integer, Class<?>>();
			HashMap<Integer, HashMap<Integer, Object>> classListMembersMap = new HashMap<Integer, HashMap<Integer, Object>>();
			
			while (line < stringDataSplit.length && !"".equals(stringDataSplit[line])) {
				splitLine = stringDataSplit[line].split(";");
				Class<?> classOnLine = null;
				int classID = -1;
				int listClassID = -1;
				
				try {
					classOnLine = Class.forName(splitLine[1]);
					listClassID = levelEditorListClasses.indexOf(classOnLine);
					classID = Integer.parseInt(splitLine[0]);
					classMap.put(classID, classOnLine);
					classListMembersMap.put(classID, new HashMap<Integer, Object>());
					line++;
				} catch (Exception exception) {
					while (line < stringDataSplit.length && !"".equals(stringDataSplit[line])) {
						line++;
					}
					line++;
					continue;
				} 
				
				//Parse the class' list members:
				while (line < stringDataSplit.length && !"".equals(stringDataSplit[line])) {
					splitLine = stringDataSplit[line].split(";");
					
					try {
						int listMemberID = Integer.parseInt(splitLine[0]);
						String listMemberName = splitLine[1];
						if (listClassID >= 0) {
							for (int i = 0; i < levelEditorLists.get(listClassID).size(); i++) {
								if (levelEditorLists.get(listClassID).get(i).getKey().equals(listMemberName)) {
									classListMembersMap.get(classID).put(listMemberID, levelEditorLists.get(listClassID).get(i).getValue());
									break;
								}
							}
						}
					} catch (Exception exception) { }
					
					line++;
				}
				line++;
			}
			
			int backgroundTemplateListID = -1;
			int musicTemplateListID = -1;
			for (int i = 0; i < levelEditorListClasses.size(); i++) {
				if (levelEditorListClasses.get(i) == BackgroundTemplate.class) {
					backgroundTemplateListID = i;
				} else if (levelEditorListClasses.get(i) == MusicTemplate.class) {
					musicTemplateListID = i;
				}
			}
			
			// there may be more than one music/background/entity line...
			while (line < stringDataSplit.length) {
				//Skip to the next Music, Backgrounds or Entities line:
				while (line < stringDataSplit.length && !stringDataSplit[line].startsWith("Music;") && !stringDataSplit[line].startsWith("Backgrounds;") && !stringDataSplit[line].startsWith("Entities;")) {
					line++;
				} 
				
				if (line < stringDataSplit.length) {
					if (stringDataSplit[line].startsWith("Music;")) {
						//Parse the MusicTemplate:
						
						if (musicTemplateListID >= 0) {
							int musicID = -1;
							
							splitLine = stringDataSplit[line].split(";");
							
							if (splitLine.length > 1) {
								try {
									musicID = Integer.parseInt(splitLine[1]);
								} catch (Exception exception) { }
							}
							
							// The chosen music is played immediately from the loading thread, and
							// musicToLoad is left as it was.
							if (musicID >= 0) {
								((MusicTemplate) (levelEditorLists.get(musicTemplateListID).get(musicID)).getValue()).play();
							}
						}						
						line++;
					} else if (stringDataSplit[line].startsWith("Backgrounds;")) {
						//Parse the backgrounds:
						
						if (backgroundTemplateListID >= 0) {
							while (line < stringDataSplit.length && !"".equals(stringDataSplit[line])) {
								splitLine = stringDataSplit[line].split(";");
								int backgroundTemplateID = -1;
								if (splitLine.length >= 2) {
									backgroundTemplateID = Integer.parseInt(splitLine[1]);
								}
								line++;
								
								if (backgroundTemplateID >= 0) {
									// Finished backgrounds go to loadBackgrounds without the
									// duplicate check; loadFromMultiThread later passes them
									// through addBackground.
									Background tempBackground = new Background((BackgroundTemplate) (levelEditorLists.get(backgroundTemplateListID).get(backgroundTemplateID)).getValue());
									
									while (line < stringDataSplit.length && !"".equals(stringDataSplit[line])) {
										splitLine = stringDataSplit[line].split(";");
										int backgroundMethodID = -1;
										if (splitLine.length >= 2) {
											backgroundMethodID = Integer.parseInt(splitLine[0]);
											
											if (backgroundMethodID >= 0 && backgroundMethodsMap.containsKey(backgroundMethodID)) {
												Method backgroundSetterMethod = backgroundMethodsMap.get(backgroundMethodID).getKey();
												Object[] parameterValues = backgroundSetterMethod.getDefaultValues();
												
												for (int k = 0; k < parameterValues.length; k++) {
													if (parameterValues[k] instanceof CustomParameterValue) {
														parameterValues[k] = ((CustomParameterValue) parameterValues[k]).getDefaultValue();
													}
												}
												
												Pair<Class<?>, Object> parsedMethodValue = parseMethodValue(splitLine[1]);

												if (parsedMethodValue != null) {
													Class<?> parameterClass = parsedMethodValue.getKey();
													if (parameterClass == Integer.class) {
														parameterClass = int.class;
													} else if (parameterClass == Float.class) {
														parameterClass = float.class;
													} else if (parameterClass == Double.class) {
														parameterClass = double.class;
													} else if (parameterClass == Boolean.class) {
														parameterClass = boolean.class;
													} else if (parameterClass == ArrayList.class) {
														parameterClass = List.class;
													}
													if (parameterClass == backgroundSetterMethod.getBaseMethod().getParameterTypes()[0]) {
														parameterValues[0] = parsedMethodValue.getValue();
														try {
															backgroundSetterMethod.getBaseMethod().invoke(tempBackground, parameterValues);
														} catch (Exception exception) { }
													} else if (parsedMethodValue.getKey() == Integer[].class) {
														Integer[] entityIDs = (Integer[]) parsedMethodValue.getValue();
														if (entityIDs.length > 1 && classListMembersMap.containsKey(entityIDs[0]) && classListMembersMap.get(entityIDs[0]).containsKey(entityIDs[1])) {
															parameterValues[0] = classListMembersMap.get(entityIDs[0]).get(entityIDs[1]);
															try {
																backgroundSetterMethod.getBaseMethod().invoke(tempBackground, parameterValues);
															} catch (Exception exception) { }
														}
													}
												}
											} 
										}
										line++;
									}
									
									//Finished parsing through this background:
									loadBackgrounds.add(tempBackground);
									line++;
								} else {
									while (line < stringDataSplit.length && !stringDataSplit[line].startsWith("Entities;") && !stringDataSplit[line].startsWith("Backgrounds;") && !stringDataSplit[line].startsWith("Music;")) {
										line++;
									}
									
									if (line >= stringDataSplit.length || !stringDataSplit[line].startsWith("Backgrounds;")) {
										break;
									}
								}
							} 
							if (line < stringDataSplit.length && "".equals(stringDataSplit[line]))
								line++;
						} else {
							while (line < stringDataSplit.length && !stringDataSplit[line].startsWith("Entities;")) {
								line++;
							}
						}
					} else if (stringDataSplit[line].startsWith("Entities;")) {
						while (line < stringDataSplit.length && !"".equals(stringDataSplit[line])) {
							splitLine = stringDataSplit[line].split(";");
							int entityID = -1;
							if (splitLine.length >= 2) {
								entityID = Integer.parseInt(splitLine[1]);
							}
							line++;
							
							if (entityID >= 0) {
								//Look for any of the 'Mask:' lines:
								if (entityMap.containsKey(entityID)) {
									// Built entities are added to loadEntities rather than the
									// creation queue, so nothing enters the world lists from this
									// thread.
									Entity tempEntity = (Entity) ReflectionUtils.invokeConstructor(entityMap.get(entityID), new Object[] { this });
									
									while (line < stringDataSplit.length && !"".equals(stringDataSplit[line])) {
										if (stringDataSplit[line].startsWith("MASKPARTS:")) {
											line++;
											Mask tempMask = new Mask(tempEntity);
											while (line < stringDataSplit.length && !"".equals(stringDataSplit[line])) {
												String currentLine = stringDataSplit[line];
												if (currentLine.startsWith("MASKPOLYGON:")) {
													currentLine = currentLine.substring(12); // skip over command
													
													try {
														// Each point is read as surfaceType, x, y, and the
														// polygon is added with one surface type per point.
														String[] polygonStringPoints = getEnclosedStrings(currentLine, "(", ")"); //final ")" removed in getEnclosedStrings...
														String[] parsedSurfaceTypeStrings = new String[polygonStringPoints.length];
														String[] parsedStringPolygonPoints = new String[polygonStringPoints.length*2];
														for (int i = 0; i < polygonStringPoints.length; i++) {
															parsedSurfaceTypeStrings[i] = getEnclosedStrings(polygonStringPoints[i], "\"", "\"")[0];
															parsedStringPolygonPoints[i*2] = getEnclosedStrings(polygonStringPoints[i], "\"", "\"")[1];
															parsedStringPolygonPoints[i*2+1] = getEnclosedStrings(polygonStringPoints[i], "\"", "\"")[2];
														}
														List<Vector2> polygonPoints = new ArrayList<Vector2>();
														List<Integer> surfaceTypes = new ArrayList<Integer>();
														for (int i = 0; i < polygonStringPoints.length; i++) {
															surfaceTypes.add(Integer.parseInt(parsedSurfaceTypeStrings[i]));
															polygonPoints.add(new Vector2(Float.parseFloat(parsedStringPolygonPoints[i*2]), Float.parseFloat(parsedStringPolygonPoints[i*2+1])));
														}
														tempMask.addPolygon(polygonPoints, surfaceTypes);
													} catch (Exception e) { }
												} else if (currentLine.startsWith("MASKCIRCLE:")) {
													currentLine = currentLine.substring(11); //skip over command
													String[] circleStringValues = getEnclosedStrings(currentLine, "\"", "\"");
													try {
														int surfaceType = Integer.parseInt(circleStringValues[0]);
														Vector2 centerPoint = new Vector2(Float.parseFloat(circleStringValues[1]), Float.parseFloat(circleStringValues[2]));
														float radius = Float.parseFloat(circleStringValues[3]);
														tempMask.addCircle(centerPoint, radius, surfaceType);
													} catch (Exception e) { }
												} else if (currentLine.startsWith("MASKOUTLINE:")) {
													currentLine = currentLine.substring(12); //skip over command
													try {
														String[] polygonStringPoints = getEnclosedStrings(currentLine, "(", ")"); //final ")" removed in getEnclosedStrings...
														String[] parsedSurfaceTypeStrings = new String[polygonStringPoints.length];
														String[] parsedStringPolygonPoints = new String[polygonStringPoints.length*2];
														for (int i = 0; i < polygonStringPoints.length; i++) {
															parsedSurfaceTypeStrings[i] = getEnclosedStrings(polygonStringPoints[i], "\"", "\"")[0];
															parsedStringPolygonPoints[i*2] = getEnclosedStrings(polygonStringPoints[i], "\"", "\"")[1];
															parsedStringPolygonPoints[i*2+1] = getEnclosedStrings(polygonStringPoints[i], "\"", "\"")[2];
														}
														List<Vector2> polygonPoints = new ArrayList<Vector2>();
														List<Integer> surfaceTypes = new ArrayList<Integer>();
														for (int i = 0; i < polygonStringPoints.length; i++) {
															surfaceTypes.add(Integer.parseInt(parsedSurfaceTypeStrings[i]));
															polygonPoints.add(new Vector2(Float.parseFloat(parsedStringPolygonPoints[i*2]), Float.parseFloat(parsedStringPolygonPoints[i*2+1])));
														}
														tempMask.setOutline(polygonPoints, surfaceTypes);
													} catch (Exception e) { }
												} else if (currentLine.startsWith("EXTRASAVEDATA")) {
													currentLine = currentLine.substring(13);
													tempEntity.useExtraSaveData(currentLine);
												}
												line++;
											}
											tempEntity.setMask(tempMask);
											tempEntity.maskChanged();
										} else {
											splitLine = stringDataSplit[line].split(";");
											int entityMethodID = -1;
											if (splitLine.length >= 2) {
												entityMethodID = Integer.parseInt(splitLine[0]);
												
												if (entityMethodID >= 0 && entityMethodsMap.get(entityID).containsKey(entityMethodID)) {
													Method entitySetterMethod = entityMethodsMap.get(entityID).get(entityMethodID).getKey();
													Object[] parameterValues = entitySetterMethod.getDefaultValues();
													
													for (int k = 0; k < parameterValues.length; k++) {
														if (parameterValues[k] instanceof CustomParameterValue) {
															parameterValues[k] = ((CustomParameterValue) parameterValues[k]).getDefaultValue();
														}
													}
													
													Pair<Class<?>, Object> parsedMethodValue = parseMethodValue(splitLine[1]);

													if (parsedMethodValue != null) {
														Class<?> parameterClass = parsedMethodValue.getKey();
														if (parameterClass == Integer.class) {
															parameterClass = int.class;
														} else if (parameterClass == Float.class) {
															parameterClass = float.class;
														} else if (parameterClass == Double.class) {
															parameterClass = double.class;
														} else if (parameterClass == Boolean.class) {
															parameterClass = boolean.class;
														} else if (parameterClass == ArrayList.class) {
															parameterClass = List.class;
														}
														if (parameterClass == entitySetterMethod.getBaseMethod().getParameterTypes()[0]) {
															parameterValues[0] = parsedMethodValue.getValue();
															try {
																entitySetterMethod.getBaseMethod().invoke(tempEntity, parameterValues);
															} catch (Exception exception) { }
														} else if (parsedMethodValue.getKey() == Integer[].class) {
															Integer[] entityIDs = (Integer[]) parsedMethodValue.getValue();
															
															if (entityIDs.length > 1 && classListMembersMap.containsKey(entityIDs[0]) && classListMembersMap.get(entityIDs[0]).containsKey(entityIDs[1])) {
																parameterValues[0] = classListMembersMap.get(entityIDs[0]).get(entityIDs[1]);
																try {
																	entitySetterMethod.getBaseMethod().invoke(tempEntity, parameterValues);
																} catch (Exception exception) { }
															}
														}
													}
												}
											}
											line++;
										}
									}
									
									//Entity has fully been initialized:
									loadEntities.add(tempEntity);
								}
								line++;
							} else {
								while (line < stringDataSplit.length && !stringDataSplit[line].startsWith("Entities;") && !stringDataSplit[line].startsWith("Backgrounds;") && !stringDataSplit[line].startsWith("Music;")) {
									line++;
								}
								if (line >= stringDataSplit.length || !stringDataSplit[line].startsWith("Entities;")) {
									break;
								}
							}
						}
						if (line < stringDataSplit.length && "".equals(stringDataSplit[line]))
							line++;
					}
				}
			}
		} else {
			debugMode = previousDebug;
			return "Doesn't exist!";
		}
		
		// The flag is raised under the lock only after parsing has filled the staging lists, so
		// update starts merging once the parse is over.
		synchronized (this) {
			loadMultiThreadedLevel = true;
		}
		
		// Restores the caller's debug setting.
		debugMode = previousDebug;
		
		return "Successful!";
	}
	
	// Expected formatting: [(-)#], [(-)#], [String], [List<Object>]...[Vector2].
	private Pair<Class<?>, Object> parseMethodValue(String string) {
		// Value forms: one quoted value is tried as Integer, then Float, then true or false, else
		// kept as a String; two quoted values give a Vector2; '{a,b}' gives Integer[];
		// 'LIST:(...)' gives an ArrayList of such items. Any other form gives null.
		Pair<Class<?>, Object> returnValue = null;
		if (string.startsWith("\"")) {
			String[] splitString = getEnclosedStrings(string, "\"", "\"");
			if (splitString != null) {
				if (splitString.length == 1) {
					Object value = null;
					try {
						// Example: "3" gives Integer 3, "2.5" gives Float 2.5, "yes" stays a
						// String.
						value = Integer.parseInt(splitString[0]);
					} catch (Exception exception) {
						try {
							value = Float.parseFloat(splitString[0]);
						} catch (Exception exception2) {
							if ("false".equals(splitString[0])) {
								value = false;
							} else if ("true".equals(splitString[0])) {
								value = true;
							} else {
								value = splitString[0];
							}
						}
					}
					
					if (value != null) {
						returnValue = new Pair<Class<?>, Object>(value.getClass(), value);
					}
				} else if (splitString.length == 2) {
					Object value = null;
					try {
						// Two quoted values that are not both numbers give null.
						value = new Vector2(Float.parseFloat(splitString[0]), Float.parseFloat(splitString[1]));
					} catch (Exception exception) {
						
					}
					
					if (value != null) {
						returnValue = new Pair<Class<?>, Object>(value.getClass(), value);
					}
				}
			}
		} else if (string.startsWith("{")) {
			// Braces are removed wherever they occur and the rest is split on commas; one
			// non-integer makes the whole result null. Example: {3,7} gives [3, 7], while {3, 7}
			// gives null because the space is not trimmed.
			string = string.replace("{", "");
			string = string.replace("}", "");
			String[] stringNumbers = string.split(",");
			Integer[] integerNumbers = new Integer[stringNumbers.length];
			
			for (int i = 0; i < stringNumbers.length; i++) {
				try {
					integerNumbers[i] = Integer.parseInt(stringNumbers[i]);
				} catch (Exception exception) {
					return null;
				}
			}
			returnValue = new Pair<Class<?>, Object>(integerNumbers.getClass(), integerNumbers);
		} else if (string.startsWith("LIST:(")) {
			// Items are split by parentheses; a quoted item is parsed like a single value, a
			// braced item becomes a List<Integer>, and any other item is dropped.
			String[] listValues = getEnclosedStrings(string, "(", ")");
			List<Object> returnList = new ArrayList<Object>();
			
			for (int i = 0; i < listValues.length; i++) {
				if (listValues[i].startsWith("\"")) {
					String[] splitString = getEnclosedStrings(listValues[i], "\"", "\"");
					if (splitString != null) {
						if (splitString.length == 1) {
							Object value = null;
							try {
								value = Integer.parseInt(splitString[0]);
							} catch (Exception exception) {
								try {
									value = Float.parseFloat(splitString[0]);
								} catch (Exception exception2) {
									if ("false".equals(splitString[0])) {
										value = false;
									} else if ("true".equals(splitString[0])) {
										value = true;
									} else {
										value = splitString[0];
									}
								}
							}
							
							if (value != null) {
								returnList.add(value);
							}
						} else if (splitString.length == 2) {
							Object value = null;
							try {
								value = new Vector2(Float.parseFloat(splitString[0]), Float.parseFloat(splitString[1]));
							} catch (Exception exception) {
								
							}
							
							if (value != null) {
								returnList.add(value);
							}
						}
					}
				} else if (listValues[i].startsWith("{")) {
					listValues[i] = listValues[i].replace("{", "");
					listValues[i] = listValues[i].replace("}", "");
					String[] stringNumbers = listValues[i].split(",");
					Integer[] integerNumbers = new Integer[stringNumbers.length];
					
					int j = 0;
					// A braced item with a value that is not an integer is dropped entirely
					// instead of being added partly filled.
					while (true) {
						if (j >= stringNumbers.length) {
							List<Integer> value = Arrays.asList(integerNumbers);
							returnList.add(value);
							break;
						}
						try {
							integerNumbers[j] = Integer.parseInt(stringNumbers[j]);
							j++;
						} catch (Exception exception) {
							break;
						}
					}
				}
			}
			
			// The result's class is ArrayList, which the loaders map to List before comparing with
			// a setter's parameter type.
			returnValue = new Pair<Class<?>, Object>(returnList.getClass(), returnList);
		}
		
		return returnValue;
	}
	
	/**
	 * Cuts the string into pieces: each piece runs from just after the start marker to the next
	 * end marker that is directly followed by a comma, and the last piece is kept only if the rest
	 * ends with the end marker. Example: "1","2" with quote markers gives [1, 2]; commas inside a
	 * piece are kept, and no marker gives an empty array.
	 */
	private String[] getEnclosedStrings(String string, String startEnclosing, String endEnclosing) {
		String tempString = string;
		List<String> returnList = new ArrayList<String>();
		int startPosition = 0;
		int endPosition = 0;
		
		while (true) {
			startPosition = tempString.indexOf(startEnclosing);
			
			if (startPosition >= 0 && startPosition+1 < tempString.length()) {
				// Searches after the start marker for the end marker immediately followed by a
				// comma, which is what separates one piece from the next.
				endPosition = tempString.substring(startPosition+1).indexOf(endEnclosing+",");
				if (endPosition >= 0) {
					returnList.add(tempString.substring(startPosition+1, startPosition+endPosition+1));
					//remove enclosing that was found, then the string leading up to and including that enclosing:
					tempString = tempString.substring(startPosition+endPosition+1+1);
				} else {
					//check the final enclosed String case:
					if (tempString.endsWith(endEnclosing) && startPosition < tempString.length()-1) {
						// The last piece runs from after its start marker to the final character,
						// which is the end marker when markers are one character long.
						returnList.add(tempString.substring(startPosition+1, tempString.length()-1));
					}
					break;
				}
			} else {
				break;
			}
		}
		
		return returnList.toArray(new String[returnList.size()]);
	}
	
	public float getTrueFPS() {
		return trueFPS;
	}
	
	public float getAverageFPS() {
		return averageFPS;
	}
	
	/**
	 * clear empties the world, load queues the level's entities, and addEntities inserts them at
	 * once instead of waiting for the next update. The static registry is used, not lists passed
	 * to the earlier load; a missing file leaves the world empty.
	 */
	public void restartLevel() {
		clear();
		if (currentLevel != null) {
			load(currentLevel, levelEditorListClasses, levelEditorLists);
			addEntities();
		}
	}

	public float getViewEntityPosY() {
		return viewEntityPosY;
	}

	public void setViewEntityPosY(float viewEntityPosY) {
		this.viewEntityPosY = viewEntityPosY;
	}
	
	public List<Integer> getKeysFirstDown() {
		// Live list, emptied at the end of each update.
		return keysFirstDown;
	}
	
	public List<Integer> getKeysDown() {
		// Live list of held keys, updated at the start of each update.
		return keysDown;
	}
	
	public List<Integer> getKeysFirstUp() {
		// Live list, emptied at the end of each update.
		return keysFirstUp;
	}
	
	public boolean getHorizontalViewSmooth() {
		return horizontalViewSmooth;
	}
	
	public void toggleHorizontalViewSmooth(boolean horizontalViewSmooth) {
		this.horizontalViewSmooth = horizontalViewSmooth;
	}

	public void connected(Controller controller) {
		// A controller already in the queue is not added again.
		if (!controllerQueue.contains(controller)) {
			controllerQueue.add(controller);
		}
	}
	
	public void disconnected(Controller controller) {
		// Removes every occurrence; if the main controller disconnects, the next one in the queue
		// becomes main.
		while (controllerQueue.contains(controller)) {
			controllerQueue.remove(controller);
		}
	}
	
	/**
	 * Controller events are buffered and reach entities on the next update.
	 */
	public void buttonDown(Controller controller, int buttonCode) {
		controllerEvents.add(new ControllerEvent(controller, ControllerEvent.Type.BUTTON_DOWN, buttonCode));
	}
	
	public void buttonUp(Controller controller, int buttonCode) {
		controllerEvents.add(new ControllerEvent(controller, ControllerEvent.Type.BUTTON_UP, buttonCode));
	}
	
	public void axisMoved(Controller controller, int axisCode, float value) {
		// The axis value travels in the event's axisValue field, with the axis code in the code
		// slot.
		ControllerEvent controllerEvent = new ControllerEvent(controller, ControllerEvent.Type.AXIS, axisCode);
		controllerEvent.axisValue = value;
		controllerEvents.add(controllerEvent);
	}
	
	public Controller getMainController() {
		// The first connected controller, or null when none is connected.
		if (controllerQueue.size() > 0) {
			return controllerQueue.get(0);
		}
		return null;
	}
	
	public boolean isMainController(Controller controller) {
		// contains is checked first, so an empty queue never reaches get(0).
		if (controllerQueue.contains(controller) && controllerQueue.get(0) == controller) {
			return true;
		}
		return false;
	}
	
	/**
	 * Sets the viewBounds. This will keep the view within these bounds at all times.
	 * @param bounds The bounds to keep the view within, or null for none.
	 */
	public void setViewBounds(Rectangle bounds) {
		// Stored as given and applied in updateView only while a view entity exists.
		this.viewBounds = bounds;
	}
	
	public Rectangle getViewBounds() {
		return viewBounds;
	}
	
	public void preventCreation() {
		// Affects only the next addEntities call, which drops everything queued by then, including
		// creations queued later in the same frame.
		preventCreationFlag = true;
	}
}
