/*
 * Draws the game world each frame through a y-down orthographic camera and three batch objects
 * that share its combined matrix. It also animates the camera's view size and position over a
 * number of frames. Every camera change calls cam.update and pushes cam.combined to the sprite
 * batch, shape renderer and polygon batch, so all three stay in step. Each render advances any
 * transition by one frame, optionally snaps the camera to whole units, clears the screen, then
 * draws backgrounds and entities in one sprite batch begin/end pair.
 */
package com.fenrelor.GameWorld;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector2;
import com.fenrelor.GameEngine.Background;
import com.fenrelor.GameEngine.Entity;

import java.util.List;

public class GameRenderer {
	private GameWorld myWorld = null;
	private OrthographicCamera cam = null;
	private ShapeRenderer shapeRenderer = null;
	/**
	 * Game size used to build the camera here and again in resetRenderer; the constructor replaces
	 * these defaults.
	 */
	private int initialWidth = 400;
	private int initialHeight = 240;
	/**
	 * Next entry of the transition arrays that render applies; reset to 0 whenever a transition
	 * starts or stops.
	 */
	private int sizeTransitionIndex = 0;
	private boolean usingIntegerViewPosition = false;
	private boolean sizeTransitionPaused = false;
	private SpriteBatch batcher = null;
	private PolygonSpriteBatch polyBatch = null;
	private Color clearColor = Color.BLUE;
	/**
	 * Per-frame eased factors rising toward 1; an empty array means no size transition is running.
	 */
	private float[] sizeTransition = new float[0];
		
	/**
	 * Per-frame camera centres, filled only by smoothViewSizeTransitionAbsolute; when empty, the
	 * transition changes size only.
	 */
	private float[] sizeTransitionX = new float[0];
	private float[] sizeTransitionY = new float[0];
	/**
	 * Viewport size when the transition began; render blends from these toward the end values by
	 * the current factor.
	 */
	private float startSizeTransitionWidth = 0;
	private float startSizeTransitionHeight = 0;
	private float endSizeTransitionWidth = 0;
	private float endSizeTransitionHeight = 0;
	
	/**
	 * Given to the sprite batch at the start of each render, but only when not null.
	 */
	private ShaderProgram shaderProgram = null;

	public GameRenderer(GameWorld world, int gameWidth, int gameHeight) {
		myWorld = world;
		initialWidth = gameWidth;
		initialHeight = gameHeight;
		cam = new OrthographicCamera();
		// The true argument makes y point down, so y grows toward the bottom of the screen.
		cam.setToOrtho(true, initialWidth, initialHeight);

		batcher = new SpriteBatch(5460);
		batcher.setProjectionMatrix(cam.combined);
		
		shapeRenderer = new ShapeRenderer();
		shapeRenderer.setProjectionMatrix(cam.combined);
		
		polyBatch = new PolygonSpriteBatch();
		polyBatch.setProjectionMatrix(cam.combined);
	}

	public GameWorld getMyWorld() {
		return myWorld;
	}
	
	private void drawBackgrounds(){
		// Drawn in list order with the world's current background frame, so later backgrounds
		// paint over earlier ones.
		List<Background> backgrounds = myWorld.getBackgrounds();
		for(int i = 0; i < backgrounds.size(); i++){
			backgrounds.get(i).drawBackground(this, myWorld.getBackgroundFrame());
		}
	}

	private void drawEntities() {
		List<Entity> entityList = myWorld.getEntityList();
		
		for(int i = 0; i < entityList.size(); i++){
			if(entityList.get(i).isVisible() == true && entityList.get(i).isWithinRegion() == true){
				entityList.get(i).draw(this);
			}
		}
	}
	
	public SpriteBatch getBatcher(){
		return batcher;
	}
	
	/**
	 * With isCenter false, this subtracts half the viewport from the centre; for example, a 400 by
	 * 240 view centred at (200, 120) gives (0, 0).
	 */
	public Vector2 getCamPos(boolean isCenter){
		if(isCenter) return new Vector2(cam.position.x, cam.position.y);
		else return new Vector2(cam.position.x - cam.viewportWidth/2, cam.position.y - cam.viewportHeight/2);
	}
	
	public Vector2 getDimensions(){
		return new Vector2(cam.viewportWidth, cam.viewportHeight);
	}
	
	public ShapeRenderer getShapeRenderer(){
		return shapeRenderer;
	}
	
	public PolygonSpriteBatch getPolyBatch(){
		return polyBatch;
	}
	
	public void setClearColor(Color clearColor){
		this.clearColor = clearColor;
	}

	public void render(float delta, float runTime) {
		// A paused transition keeps its index, so unpausing continues from the same frame.
		if(sizeTransition.length > 0 && sizeTransitionPaused == false){
			if(sizeTransitionIndex < sizeTransition.length){
				// For example, start width 400, end 200 and factor 0.4375 give 400 - 200*0.4375 =
				// 312.5.
				float nextWidth = startSizeTransitionWidth + (endSizeTransitionWidth - startSizeTransitionWidth)*sizeTransition[sizeTransitionIndex];
				float nextHeight = startSizeTransitionHeight + (endSizeTransitionHeight - startSizeTransitionHeight)*sizeTransition[sizeTransitionIndex];
				setCamDimensions(nextWidth, nextHeight);
				// Size-only transitions have empty position arrays, so the centre is left alone.
				if(sizeTransitionX.length > 0 && sizeTransitionY.length > 0){
					setCamPos(new Vector2(sizeTransitionX[sizeTransitionIndex], sizeTransitionY[sizeTransitionIndex]));
				}
				sizeTransitionIndex++;
			}else{ //Stop!
				// Runs on the render after the last frame was applied, so later renders skip this
				// block.
				stopViewSmooth();
			}
		}
		if(usingIntegerViewPosition){
			// Rounding uses Math.round, so 10.5 becomes 11 and -10.5 becomes -10.
			cam.position.x = Math.round(cam.position.x);
			cam.position.y = Math.round(cam.position.y);
			cam.update();
			batcher.setProjectionMatrix(cam.combined);
			shapeRenderer.setProjectionMatrix(cam.combined);
			polyBatch.setProjectionMatrix(cam.combined);
		}
		// Alpha is forced to 1, so the clear colour's own alpha is ignored.
		Gdx.gl.glClearColor(clearColor.r, clearColor.g, clearColor.b, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		// This is the main draw that draws everything that the game uses on the screen.
		//This also draws the game background and game entities.
		if(shaderProgram != null) batcher.setShader(shaderProgram);
		// Backgrounds and then entities share this one batch pass, so entities are drawn over
		// backgrounds.
		batcher.begin();
		drawBackgrounds();
		drawEntities();
		batcher.end();
	}	
	
	public void stopViewSmooth(){
		// The camera keeps the size and position the last applied frame gave it, and the paused
		// flag stays as it was.
		sizeTransition = new float[0];
		sizeTransitionX = new float[0];
		sizeTransitionY = new float[0];
		sizeTransitionIndex = 0;
	}
	
	public void resetRenderer(){
		// Disposes the batch objects and builds new ones with a new camera. Anything holding the
		// old ones from getBatcher, getShapeRenderer or getPolyBatch must fetch them again.
		batcher.dispose();
		shapeRenderer.dispose();
		polyBatch.dispose();
		cam = new OrthographicCamera();
		// The new camera starts at the initial game size again, dropping any size, position or
		// rotation set since.
		cam.setToOrtho(true, initialWidth, initialHeight);
		
		batcher = new SpriteBatch();
		batcher.setProjectionMatrix(cam.combined);
		
		shapeRenderer = new ShapeRenderer();
		shapeRenderer.setProjectionMatrix(cam.combined);
		
		polyBatch = new PolygonSpriteBatch();
		polyBatch.setProjectionMatrix(cam.combined);
	}
	
	public void rotateCam(float rotation){
		// Adds to the current rotation rather than setting an absolute angle.
		cam.rotate(rotation);
		cam.update();
		batcher.setProjectionMatrix(cam.combined);
		shapeRenderer.setProjectionMatrix(cam.combined);
		polyBatch.setProjectionMatrix(cam.combined);
	}
	
	//This changes the position of the game camera.
	public GameRenderer setCamPos(Vector2 position){
		// Position is the camera centre; z is reset to 0.
		if(usingIntegerViewPosition)	cam.position.set(Math.round(position.x), Math.round(position.y), 0);
		else	cam.position.set(position.x, position.y, 0);
		cam.update();
		batcher.setProjectionMatrix(cam.combined);
		shapeRenderer.setProjectionMatrix(cam.combined);
		polyBatch.setProjectionMatrix(cam.combined);
		return this;
	}

	//sets the camera's dimensions
	public GameRenderer setCamDimensions(float width, float height) {
		// Sizes of 0 or less become 1, so the projection never gets a zero or negative extent.
		if (width <= 0) {
			width = 1;
		}
		if (height <= 0) {
			height = 1;
		}
		// The centre stays put, so the view grows or shrinks around it.
		cam.viewportWidth = width;
		cam.viewportHeight = height;
		cam.update();
		batcher.setProjectionMatrix(cam.combined);
		shapeRenderer.setProjectionMatrix(cam.combined);
		polyBatch.setProjectionMatrix(cam.combined);
		return this;
	}
	
	//This translates/moves the camera position by the given translation.
	public void translateCamPos(Vector2 translation){
		cam.translate(translation.x, translation.y);
		// Rounding after the move means, for example, a centre of 10 moved by 0.4 ends at 10
		// again.
		if(usingIntegerViewPosition)	cam.position.set(Math.round(cam.position.x), Math.round(cam.position.y), 0);
		cam.update();
		batcher.setProjectionMatrix(cam.combined);
		shapeRenderer.setProjectionMatrix(cam.combined);
		polyBatch.setProjectionMatrix(cam.combined);
	}
	
	public void setUsingIntegerViewPosition(boolean usingIntegerViewPosition) {
		this.usingIntegerViewPosition = usingIntegerViewPosition;
	}
	public boolean isUsingIntegerViewPosition(){
		return usingIntegerViewPosition;
	}
		
	//This makes the game camera translate to a specific view size smoothly. 
	//You can pause this transition by the method: setSizeTransitionPaused(true/false)
	public void smoothViewSizeTransition(float width, float height, int frames){
		// Replaces any running transition and empties the position arrays, making this one
		// size-only.
		sizeTransition = new float[frames];
		sizeTransitionX = new float[0];
		sizeTransitionY = new float[0];
		sizeTransitionIndex = 0;
		for(int i = 0; i < frames; i++){
			// Ease-out curve 1-(t-1)^2 over t = (i+1)/frames, so it starts fast and slows down.
			// With frames=4 the factors are 0.4375, 0.75, 0.9375, 1, so the last step lands on the
			// asked size. Passing frames 0 or less gives an empty or failing array.
			sizeTransition[i] = 1 - (float)Math.pow((((float)(i+1)/frames) - 1), 2);
		}
		// The start size is captured now, so each render overwrites any viewport change made
		// during the transition.
		startSizeTransitionWidth = cam.viewportWidth;
		startSizeTransitionHeight = cam.viewportHeight;
		endSizeTransitionWidth = width;
		endSizeTransitionHeight = height;
	}
	
	//This makes the game camera translate to a specific location as it zooms to a specific view size smoothly.
	//You can pause this transition by the method: setSizeTransitionPaused(true/false)
	public void smoothViewSizeTransitionAbsolute(float width, float height, int frames, float x, float y){
		sizeTransition = new float[frames];
		sizeTransitionX = new float[frames];
		sizeTransitionY = new float[frames];
		sizeTransitionIndex = 0;
		for(int i = 0; i < frames; i++){
			sizeTransition[i] = 1 - (float)Math.pow((((float)(i+1)/frames) - 1), 2);
			
			// getCamPos(false) plus half the viewport is the current centre, so entries move
			// linearly from it to x; with centre 200, x 300 and 4 frames they are 225, 250, 275,
			// 300, while the size follows the eased curve.
			sizeTransitionX[i] = getCamPos(false).x + getDimensions().x/2 - (getCamPos(false).x + getDimensions().x/2 - x)*((float)(i+1)/frames); 
			sizeTransitionY[i] = getCamPos(false).y + getDimensions().y/2 - (getCamPos(false).y + getDimensions().y/2 - y)*((float)(i+1)/frames); 
		}
		startSizeTransitionWidth = cam.viewportWidth;
		startSizeTransitionHeight = cam.viewportHeight;
		endSizeTransitionWidth = width;
		endSizeTransitionHeight = height;
	}
	
	public ShaderProgram getShaderProgram() {
		return shaderProgram;
	}

	protected void setShaderProgram(ShaderProgram shaderProgram) {
		this.shaderProgram = shaderProgram;
	}
	
	/**
	 * Pausing only stops render from advancing; the arrays and frame index are kept.
	 */
	public void setSizeTransitionPaused(boolean sizeTransitionPaused){
		this.sizeTransitionPaused = sizeTransitionPaused;
	}
	public boolean getSizeTransitionPaused(){
		return sizeTransitionPaused;
	}
}
