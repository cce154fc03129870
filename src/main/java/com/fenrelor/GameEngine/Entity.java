package com.fenrelor.GameEngine;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.fenrelor.GameWorld.GameRenderer;
import com.fenrelor.GameWorld.GameWorld;
import com.fenrelor.Utils.CustomParameterValue;
import com.fenrelor.Utils.Method;
import com.fenrelor.Utils.Pair;
import com.fenrelor.Utils.FenrelorMath;

import java.util.List;

/**A game object using a Mask for collision checking and a Sprite for drawing.
 */
public class Entity extends FenrelorObject {

	
	private boolean active;
	private Sprite sprite;
	private int depth, frame;
	private float scale, rotation, fpsScale, animationSpeed, animationSpeedTimer, stoppedAnimationSpeed;
	private Vector2 position, centerPosition, gridVelocity, radialVelocity;
	private GameWorld myWorld;
	private Mask mask;
	private boolean visible, preciseCollision, withinRegion, flipVertically, flipHorizontally;
	private Vector2 pivot;
	private float alpha;
	private float maxViewVelocity;
	
	private boolean exists;
	private int checkRegionTimer, checkRegionTimerMax;
	private boolean destroyOnInactive;
	private boolean forceUpdate;
	
	/**Creates an Entity.
	 * @param myWorld - the GameWorld it is to be contained in.
	 */
	public Entity( GameWorld myWorld ) {
		super( myWorld );
		
		animationSpeedTimer = 0;
		rotation = 0;
		scale = 1;
		fpsScale = 1;
		alpha = 1;
		maxViewVelocity = 0;
		
		animationSpeed = 15;
		this.frame = 0;
		this.depth = 0;
		// A fresh Entity is treated as inside its region until the first check, 30 updates in.
		this.checkRegionTimer = 30; //updates to wait before the first region check
		this.checkRegionTimerMax = 30;
		this.sprite = null;
		this.mask = null;

		this.myWorld = myWorld;
		this.active = true;
		this.visible = true;
		this.preciseCollision = true;
		this.withinRegion = true;
		this.flipVertically = false;
		this.flipHorizontally = false;
		this.exists = false;
		this.destroyOnInactive = false;
		this.forceUpdate = false;
		
		position = new Vector2();
		centerPosition = new Vector2();
		gridVelocity = new Vector2();
		radialVelocity = new Vector2();
		pivot = new Vector2();
		
		// The mask is set before setPivot and setScale run, because those methods call into it.
		setMask( new Mask( this ) );
		setSprite(null);
		// Position and center are derived from the zero pivot before setPivot recomputes them.
		setPos( new Vector2(), false );
		setPivot( 0, 0 );
		setGridVelocity( 0, 0 );
		// setDepth registers the Entity's depth with the world, so the world must already accept
		// this Entity during construction.
		setDepth( 0 );
		
		
	}
	
	@Override
	protected void loadLevelEditorMethods() {
		
		// Each Pair links a setter, its editor label and default argument to the getter that reads
		// the value back; names must match real method names here.
		levelEditorMethods.add( new Pair( new Method( Entity.class, "setSprite", "Sprite ", new Object[] { Sprite.class } ), 
				new Method( Entity.class, "getSprite" ) ) );
		levelEditorMethods.add( new Pair( new Method( Entity.class, "setPos", "Position ", new Object[] { new Vector2( 0, 0 ), false } ), 
				new Method( Entity.class, "getPos", new CustomParameterValue( 1, boolean.class, false ) ) ) );
		levelEditorMethods.add( new Pair( new Method( Entity.class, "setAnimationSpeed", "Animation Speed ", new Object[] { 15f } ), 
				new Method( Entity.class, "getAnimationSpeed" ) ) );
		levelEditorMethods.add( new Pair( new Method( Entity.class, "setDepth", "Depth ", new Object[] { 0 } ), 
				new Method( Entity.class, "getDepth" ) ) );
		levelEditorMethods.add( new Pair( new Method( Entity.class, "setRotation", "Rotation ", new Object[] { 0f } ), 
				new Method( Entity.class, "getRotation" ) ) );
		levelEditorMethods.add( new Pair( new Method( Entity.class, "setScale", "Scale ", new Object[] { 1f } ), 
				new Method( Entity.class, "getScale" ) ) );
		levelEditorMethods.add( new Pair( new Method( Entity.class, "setAlpha", "Opacity (0-1)  ", new Object[] { 1f } ), 
				new Method( Entity.class, "getAlpha" ) ) );

	}
	
	public void postLoad() {
		
	}
	
	protected void onSpatialChange() {
		
	}
	
	/**Updates the Mask's pivot, rotation and scale from this Entity. */
	public void maskChanged() {
		getMask().setPivot( pivot );
		getMask().setRotation( rotation );
		getMask().setScale( scale );
	}
	
	/**The animation speed of the Entity, in terms of frames per second. 
	 * @return The animation speed as a float.
	 */
	public float getAnimationSpeed() {
		return animationSpeed;
	}
	
	/**Adds the given radian value, converted to degrees, to the Entity's rotation.
	 * @param rotation - How much to add to the rotation as a float.
	 */
	public void addRotation( float rotation ) {
		// Input is radians while the stored rotation is degrees, e.g. π/2 adds 90 before the
		// result is wrapped by fixAngleDegrees.
		this.rotation += rotation * 180 / Math.PI;
		this.rotation = FenrelorMath.fixAngleDegrees( this.rotation );
		mask.setRotation( this.rotation );
	}
	
	/**Rotate the Entity in degrees.
	 * @param rotation - the degrees to add to the rotation.
	 */
	public void addRotationDegrees( float rotation ) {
		this.rotation += rotation;
		this.rotation = FenrelorMath.fixAngleDegrees( this.rotation );
		mask.setRotation( this.rotation );
	}
	
	/**Adds the given value to the Entity's scale.
	 * @param scale - How much to add to the scale as a float.
	 */
	public void addScale( float scale ) {
		this.scale += scale;
		mask.setScale( this.scale );
	}
	
	/**Called when the animation of an Entity ends. */
	protected void animationEnd() {
		return; //Blank by default
	}
	
	public boolean checkRegion() {
		// Without regions every Entity counts as inside one.
		return !myWorld.isUsingRegions() || !myWorld.outsideRegion( this );
	}
	
	/**Returns the colliding points as a list of Collisions with the given Entity.
	 * @param otherEntity - the Entity to check collision with.
	 * @param returnList - the list passed on to the Mask to hold the collisions.
	 * @return Returns the list of collisions between this Entity and the other.
	 */
	public List<Collision> collisionsWith( Entity otherEntity, List<Collision> returnList ) {
		
		// The offset passed is the other Entity's position relative to this one; precise collision
		// is used only when both Entities allow it.
		return mask.getCollisions( otherEntity, (otherEntity.position.x - this.position.x),
				(otherEntity.position.y - this.position.y), preciseCollision && otherEntity.preciseCollision, returnList );
	}
	
	/**Returns the colliding points as a list of Collisions with the given Entity.
	 * @param otherEntity - the Entity to check collision with.
	 * @param customMask - the Mask to check collisions with.
	 * @param returnList - the list passed on to the Mask to hold the collisions.
	 * @return Returns the list of collisions between this Entity and the other.
	 */
	public List<Collision> collisionsWith( Entity otherEntity, Mask customMask, List<Collision> returnList ) {
		// The custom mask is given this Entity's pivot, rotation and scale first, so it is tested
		// as if it were this Entity's own mask.
		customMask.setPivot( pivot );
		customMask.setRotation( rotation );
		customMask.setScale( scale );
		
		return customMask.getCollisions( otherEntity, (otherEntity.position.x - this.position.x),
				(otherEntity.position.y - this.position.y), preciseCollision && otherEntity.preciseCollision, returnList );
	}
	
	/**Returns the colliding points with the given Entity as if this Entity were at the given position.
	 * @param otherEntity - the Entity to check collision with.
	 * @param pos - the position to check collision at.
	 * @param returnList - the list passed on to the Mask to hold the collisions.
	 * @return Returns the list of collisions between this Entity at the given position and the other.
	 */
	public List<Collision> collisionsWithAtPos( Entity otherEntity, Vector2 pos, List<Collision> returnList ) {
		// Only the position is substituted; pivot, rotation and scale come from the current mask.
		return mask.getCollisions( otherEntity, (otherEntity.position.x - pos.x),
				(otherEntity.position.y - pos.y), preciseCollision && otherEntity.preciseCollision, returnList );
	}

	/**Checks collision with a point.
	 * @param point - the point to check collision with.
	 * @param useDecimalPrecision - whether to use decimal precision if possible.
	 * @return Returns true if the this Entity is colliding with the given point, false if not.
	 */
	public boolean collidingWithPoint( Vector2 point, boolean useDecimalPrecision ) {
		return mask.collidingWithPoint( point, useDecimalPrecision );
	}
	
	/**Checks collision with a rectangle.
	 * @param x - the x of the rectangle.
	 * @param y - the y of the rectangle.
	 * @param width - the width of the rectangle.
	 * @param height - the height of the rectangle.
	 * @return Returns true if the this Entity is colliding with the given rectangle, false if not.
	 */
	public boolean collidingWithRectangle( float x, float y, float width, float height ) {
		return mask.collidingWithRectangle( x, y, width, height );
	}
	
	/**Destroys this Entity through its GameWorld. */
	public void destroy() {
		myWorld.destroyEntity( this );
	}
	
	
	/**Draws the current sprite and frame to the World, with its values and offset.
	 * @param renderer - the renderer that is rendering game with its offsets.
	 */
	public void draw( GameRenderer renderer ) {
		if ( sprite != null ) {
			float horizontalFlipMultiplier = 1;
			float verticalFlipMultiplier = 1;
			if ( isFlipHorizontally() ) {
				horizontalFlipMultiplier = -1;
			}
			
			if ( isFlipVertically() ) {
				verticalFlipMultiplier = -1;
			}
			
			// The alpha-aware draw is used only when the Entity is translucent; alpha of 1 or more
			// uses the plain call.
			if ( alpha < 1 ) {
				sprite.draw( position.x, position.y, frame, scale * horizontalFlipMultiplier, 
						scale * verticalFlipMultiplier, rotation, centerPosition.x - position.x, 
						centerPosition.y - position.y, alpha, renderer );
			} else {
				// The last origin arguments are the pivot offset (centerPosition - position), so
				// rotation and scaling happen around the pivot.
				sprite.draw( position.x, position.y, frame, scale * horizontalFlipMultiplier, 
						scale * verticalFlipMultiplier, rotation, centerPosition.x - position.x, 
						centerPosition.y - position.y, renderer );
			}
			
		}
	}
	
	/**Draws the current sprite and frame to the World, with its values and offset.
	 * @param renderer - the renderer that is rendering game with its offsets.
	 * @param color - the color to draw the current Entity.
	 */
	public void draw( GameRenderer renderer, Color color ) {
		if ( sprite != null ) {
			float horizontalFlipMultiplier = 1;
			float verticalFlipMultiplier = 1;
			if ( isFlipHorizontally() ) {
				horizontalFlipMultiplier = -1;
			}
			
			if ( isFlipVertically() ) {
				verticalFlipMultiplier = -1;
			}
			
			// White is treated as no tint and takes the untinted draw path.
			if ( !Color.WHITE.equals( color ) ) {
				sprite.draw( position.x, position.y, frame, scale * horizontalFlipMultiplier, 
						scale * verticalFlipMultiplier, rotation, centerPosition.x - position.x, 
						centerPosition.y - position.y, color, renderer );
			} else {
				sprite.draw( position.x, position.y, frame, scale * horizontalFlipMultiplier, 
						scale * verticalFlipMultiplier, rotation, centerPosition.x - position.x, 
						centerPosition.y - position.y, renderer );
			}
		}
	}
	
	/**The depth that the Entity is drawn and placed at, in a sorting list.
	 * @return The depth that the Entity is drawn at.
	 */
	public int getDepth() {
		return depth;
	}
	
	/**The current frame being used by the Entity.
	 * @return The current frame as an int.
	 */
	public int getFrame() {
		return frame;
	}
	
	/**Sets the current frame, clamped to the frames of the Sprite (0 if there is no Sprite).
	 * @param frame - the frame to use.
	 */
	public Entity setFrame( int frame ) {
		// Out-of-range frames are clamped to [0, frames-1]; with no Sprite the frame is always 0.
		// A Sprite reporting 0 frames would clamp to -1.
		this.frame = frame;
		if ( sprite != null ) {
			if ( this.frame >= sprite.getFrames() ) {
				this.frame = sprite.getFrames() - 1;
			} else if ( this.frame < 0 ) {
				this.frame = 0;
			}
		} else {
			this.frame = 0;
		}
		return this;
	}
	
	/**The grid velocity of the Entity. 
	 * @return The [horizontal, vertical] velocity, not radial.
	 */
	public Vector2 getGridVelocity() {
		return gridVelocity;
	}
	
	/**The mask that the Entity uses for collision detection.
	 * @return The Mask used for collision detection.
	 */
	public Mask getMask() {
		return mask;
	}
	
	/**The position of the Entity.
	 * @param center - returns the center (pivot) position if true, the position if false.
	 * @return Returns the position as a Vector2.
	 */
	public Vector2 getPos( boolean center ) {
		if ( !center ) {
			return position;
		} else {
			return centerPosition;
		}
	}
	
	/**The radial velocity of the Entity. 
	 * @return The x is magnitude and y is direction.
	 */
	public Vector2 getRadialVelocity() {
		return radialVelocity;
	}
	
	/**Returns the radial velocity of the Entity, with the magnitude scaled by the FPS scale.
	 * @return The scaled value.
	 */
	public Vector2 getScaledRadialVelocity() {
		// Only the magnitude is scaled; the direction is returned unchanged.
		return new Vector2( radialVelocity.x * fpsScale, radialVelocity.y );
	}
	
	/**Returns the grid vector scaled by the fps_scale.
	 * @return The grid vector multiplied by fps_scale.
	 */
	public Vector2 getScaledGridVelocity() {
		// A copy is scaled so the stored grid velocity is left as it is.
		return gridVelocity.cpy().scl( fpsScale );
	}
	
	/**The scaling factor to use over the standard 60FPS. 
	 * @return As a float.
	 */
	public float getFpsScale() {
		return fpsScale;
	}
	
	/**The rotation of the Entity, in degrees.
	 * @return The rotation as a float.
	 */
	public float getRotation() {
		return rotation;
	}
	
	/**The rotation of the Entity in degrees, as it is stored.
	 * @return As a float.
	 */
	public float getDegreeRotation() {
		return rotation;
	}
	
	/**The scaling on the Entity's drawn Sprite.
	 * @return The scaling as a float.
	 */
	public float getScale() {
		return scale;
	}
	
	/**The sprite used to draw the Entity.
	 * @return The Sprite being used.
	 */
	public Sprite getSprite() {
		return sprite;
	}
	
	/**The GameWorld this Entity is contained within. 
	 * @return The GameWorld as an object.
	 */
	public GameWorld getWorld() {
		return myWorld;
	}
	
	/**Advances the animation timer, moving to the next frame when it is due.
	 */
	public void incrementFrame() {
		if ( sprite != null ) {
			if ( animationSpeed > 0 ) {
				// The timer grows by animationSpeed/FPS per update, so 15 frames per second at
				// world FPS 60 adds 0.25 and advances one frame every 4 updates. The timer resets
				// to 0 instead of keeping the remainder, so one update can never advance more than
				// one frame.
				animationSpeedTimer += (animationSpeed) / myWorld.getFPS();
				if ( animationSpeedTimer >= 1 ) {
					frame += 1;
					animationSpeedTimer = 0;
				}
				// Wrapping to frame 0 calls animationEnd once per full cycle; with animationSpeed
				// 0 or less nothing here runs, so the frame stays put and animationEnd is never
				// called.
				if ( frame >= sprite.getFrames() ) {
					frame = 0;
					this.animationEnd();
				}
			}

		}

	}

	/**Is the Entity active? 
	 * @return Returns true if the Entity is active.
	 */
	public boolean isActive() {
		return active;
	}
	
	/**If true, the Entity will use its masks' mask map if possible for accurate collision detection. 
	 * @return Returns the property as a boolean.
	 */
	public boolean isPreciseCollision() {
		return preciseCollision;
	}
	
	/**If true, the Entity is visible. */
	public boolean isVisible() {
		return visible;
	}
	
	/**Moves the Entity keeping its pivot offset.
	 * @param x - the amount to add to the x of the position.
	 * @param y - the amount to add to the y position.
	 */
	public void movePos( float x, float y ) {
		// movePos does not call onSpatialChange, unlike setPos, so subclasses reacting to spatial
		// changes are not notified of moves.
		position.add( x, y );
		centerPosition.x = position.x + pivot.x;
		centerPosition.y = position.y + pivot.y;
	}
	
	/**Moves the Entity keeping its pivot offset.
	 * @param vector - the amount to move by as a Vector2.
	 */
	public void movePos( Vector2 vector ) {
		position.add( vector.x, vector.y );
		centerPosition.x = position.x + pivot.x;
		centerPosition.y = position.y + pivot.y;
	}
	
	/**Moves the Entity's position by its grid velocity.
	 */
	public void moveByVelocity() {
		// Moves by the unscaled grid velocity; fpsScale is not applied here.
		movePos(  gridVelocity.x, gridVelocity.y );
	}

	/**Sets whether the Entity is active.
	 * @param active - set true if the Entity is active, and false if it's inactive.
	 */
	public Entity setActive( boolean active ) {
		this.active = active;
		return this;
	}
	
	/**Sets the animation frames per second - 0 or less for a still animation.
	 * @param frames_per_second - the number of frames per second the animation cycles through as a float.
	 */
	public Entity setAnimationSpeed( float frames_per_second ) {
		animationSpeed = frames_per_second;
		return this;
	}
	
	/**Sets the depth of the Entity to draw the Entity at, from a sorting list.
	 * @param depth - the depth to set the Entity to as an int. 
	 */
	public Entity setDepth( int depth ) {
		this.depth = depth;
		myWorld.setEntityDepth( this );
		onSpatialChange();
		return this;
	}
	
	/**Sets the grid velocity with x/y velocity.
	 * @param hSpeed - the horizontal (x) velocity as a float.
	 * @param vSpeed - the vertical (y) velocity as a float.
	 */
	public Entity setGridVelocity( float hSpeed, float vSpeed ) {
		gridVelocity.set( hSpeed, vSpeed );
		// Grid and radial velocity are kept in step: setting one recomputes the other, so both
		// always describe the same motion.
		setRadialVelocity( FenrelorMath.getRadianVector( gridVelocity ) );
		return this;
	}
	
	/**Sets the grid velocity with x/y velocity.
	 * @param gridVelocity - the [x, y] as a Vector2.
	 */
	public Entity setGridVelocity( Vector2 gridVelocity ) {
		this.gridVelocity.set( gridVelocity );
		setRadialVelocity( FenrelorMath.getRadianVector( this.gridVelocity ) );
		return this;
	}
	
	
	/**Sets the mask to to be used for collision detection for the Entity.
	 * @param mask - the new mask to set.
	 */
	public Entity setMask( Mask mask ) {
		this.mask = mask;
		mask.setPivot( pivot );
		mask.setRotation( rotation );
		mask.setScale( scale );
		return this;
	}
	
	/**The pivot point on the object to base movement and rotation off of.
	 * @param x - the horizontal point to pivot on, relative to the position.
	 * @param y - the vertical point to pivot on, relative to the position.
	 */
	public Entity setPivot( float x, float y ) {
		// A new pivot vector is created, and the Entity keeps its position while the center moves
		// to position + pivot.
		pivot = new Vector2( x, y );
		mask.setPivot( pivot );
		// Reapplying the current position recomputes centerPosition from the new pivot and
		// triggers onSpatialChange.
		setPos( position, false );
		onSpatialChange();
		return this;
	}
	
	/**The pivot point on the object to base movement and rotation off of.
	 * @param pivot - the [x, y] point to pivot on, relative to the position.
	 */
	public Entity setPivot( Vector2 pivot ) {
		// This overload stores the caller's vector by reference and shares it with the mask, so
		// later edits to that vector move the pivot without updating centerPosition; unlike the
		// float overload, onSpatialChange is not called here.
		this.pivot = pivot;
		mask.setPivot( pivot );
		setPos( position, false );
		return this;
	}
	
	/**Sets the position of the Entity.
	 * @param pos - The position to move the Entity to.
	 * @param keepRelative - If false, pos is the position and the center follows by the pivot.
	 * Otherwise, pos is the center (pivot) position and the position follows by the pivot.
	 */
	public Entity setPos( Vector2 pos, boolean keepRelative ) {
		// The invariant is centerPosition = position + pivot; whichever of the two is given, the
		// other is derived from it.
		if ( !keepRelative ) {
			position.set( pos );
			centerPosition.x = position.x + pivot.x;
			centerPosition.y = position.y + pivot.y;
		} else {
			centerPosition.set( pos );
			position.x = centerPosition.x - pivot.x;
			position.y = centerPosition.y - pivot.y;
		}
		onSpatialChange();
		return this;
	}
	
	/**Set the position of the Entity.
	 * @param x - The x position to move the point to as a float, using the center or the position based on keepRelative.
	 * @param y - The y position to move the point to as a float, using the center or the position based on keepRelative.
	 * @param keepRelative - If false, (x, y) is the position and the center follows by the pivot.
	 * Otherwise, (x, y) is the center (pivot) position and the position follows by the pivot.
	 */
	public Entity setPos( float x, float y, boolean keepRelative ) {
		if ( !keepRelative ) {
			position.set( x, y );
			centerPosition.x = position.x + pivot.x;
			centerPosition.y = position.y + pivot.y;
		} else {
			centerPosition.set( x, y );
			position.x = centerPosition.x - pivot.x;
			position.y = centerPosition.y - pivot.y;
		}
		onSpatialChange();
		return this;
	}

	
	/**If true, the Entity will use its masks' mask map if possible for accurate collision detection.
	 * @param preciseCollision - If true, then precise collisions are used, more accurate.
	 */
	public Entity setPreciseCollision( boolean preciseCollision ) {
		this.preciseCollision = preciseCollision;
		return this;
	}
	
	/**Sets the radial velocity.
	 * @param magnitude - the speed in radial terms.
	 * @param direction - the direction in radial terms.
	 */
	public Entity setRadialVelocity( float magnitude, float direction ) {
		// Normalises the direction into [0, 2π) before storing, e.g. 7 becomes about 0.717 and -1
		// becomes about 5.283.
		if ( direction >= 2*Math.PI ) {
			direction -= (2 * Math.floor( (direction / (2*Math.PI)) ) * Math.PI);
		} else if ( direction < 0 ) {
			direction += Math.floor( (-direction + (2*Math.PI)) / (2*Math.PI) )  * 2*Math.PI;
		}
		radialVelocity.set( magnitude, direction );
		// gridVelocity is replaced with a new Vector2 rather than updated in place, so a reference
		// previously obtained from getGridVelocity no longer tracks this Entity's velocity.
		gridVelocity = FenrelorMath.getGridVector( radialVelocity );
		return this;
	}
	
	/**Sets the radial velocity vector.
	 * @param velocity - the [magnitude, direction] for the radial velocity.
	 */
	public Entity setRadialVelocity( Vector2 velocity ) {

		// The passed vector's y is normalised in place, so the caller's Vector2 is changed as well
		// as this Entity's radial velocity.
		if ( velocity.y >= 2*Math.PI ) {
			velocity.y -= (2 * Math.floor( (velocity.y / (2*Math.PI)) ) * Math.PI);
		} else if ( velocity.y < 0 ) {
			velocity.y += Math.floor( (-velocity.y + (2*Math.PI)) / (2*Math.PI) )  * 2*Math.PI;
		}
		radialVelocity.set( velocity.x, velocity.y );
		gridVelocity = FenrelorMath.getGridVector( radialVelocity );
	
		return this;
	}
	
	/**Sets the rotation of the Entity in degrees.
	 * @param rotation - the angle in degrees.
	 */
	public Entity setRotation( float rotation ) {
		this.rotation = FenrelorMath.fixAngleDegrees( rotation );
		// The mask receives the raw argument, not the wrapped value stored in this.rotation, so
		// the two can differ when the argument is out of range.
		mask.setRotation( rotation );
		onSpatialChange();
		return this;
	}
	
	/**Sets the scaling on the Entity, multiplying by the size of the image by the scaling amount.
	 * Can be used effectively with animations.
	 * @param scale - the scaling as a float, multiplying the width and height by this amount.
	 */
	public Entity setScale( float scale ) {
		this.scale = scale;
		// The mask is only rescaled when it is not empty; addScale and setMask rescale it
		// unconditionally.
		if ( !mask.isEmpty() ) {
			mask.setScale( scale );
		}
		onSpatialChange();
		return this;
	}
	
	/**Sets the Sprite to use to draw the Entity.
	 * @param sprite - the Sprite to use.
	 */
	public Entity setSprite( Sprite sprite ) {
		// Reassigning the same Sprite keeps the current frame; a different one restarts at frame
		// 0.
		if ( this.sprite != sprite ) {
			this.sprite = sprite;
			frame = 0;
			if ( sprite != null ) {
				// A single-frame or empty Sprite stops the animation; the speed it stopped is
				// given back when a multi-frame Sprite is set later.
				if ( sprite.getFrames() <= 1 ) {
					if ( animationSpeed != 0 ) {
						stoppedAnimationSpeed = animationSpeed;
					}
					setAnimationSpeed( 0 );
				} else if ( animationSpeed == 0 ) {
					setAnimationSpeed( stoppedAnimationSpeed );
					stoppedAnimationSpeed = 0;
				}
			}
		}
		return this;
	}
	
	/**Sets visibility of the Entity.
	 * @param visible - if true, then the Entity is visible.
	 */
	public Entity setVisible( boolean visible ) {
		this.visible = visible;
		return this;
	}
	
	float FPS = -1;
	/**Performs per-frame updating: clamps the delta to the world FPS, updates the fps_scale, animates the sprite and periodically checks the region.
	 */
	public void update( float deltaTime, List<TouchEvent> touchesDown, List<Character> charactersTyped, List<Integer> keysFirstDown, List<Integer> keysFirstUp, 
			List<Integer> keysDown, List<ControllerEvent> controllerEvents ) {
		// FPS is read from the world on the first update only, so a later change to the world's
		// FPS does not affect this Entity's delta clamp; -1 marks it unread.
		if ( FPS == -1 ) {
			FPS = myWorld.getFPS(); 
		}
		// Deltas shorter than one world frame are raised to exactly 1/FPS, so fpsScale never drops
		// below 60/FPS; at FPS 60 a 0.008s delta becomes 0.0167s and fpsScale becomes 1. Longer
		// deltas pass through unchanged.
		if ( 1 / deltaTime > FPS ) {
			deltaTime = (1 / FPS);
		}
		// Scale relative to a 60 FPS baseline, e.g. a 0.033s delta (30 FPS) gives fpsScale 2,
		// doubling per-update movement from the scaled velocity getters.
		fpsScale = (60 * deltaTime);

		//Animation
		incrementFrame();
		
		// The region test runs once every checkRegionTimerMax updates (30 by default) rather than
		// every update; withinRegion can therefore lag the real position by up to that many
		// updates.
		checkRegionTimer--;
		if ( checkRegionTimer <= 0 ) {
			if ( getWorld().isUsingRegions() ) {
				// With destroyOnInactive set, a false result here destroys the Entity through its
				// world.
				setWithinRegion( this.checkRegion() );
			}
			checkRegionTimer = checkRegionTimerMax;
		}
	}

	public float getAlpha() {
		return alpha;
	}

	public Entity setAlpha( float alpha ) {
		this.alpha = alpha;
		onSpatialChange();
		return this;
	}

	public boolean isWithinRegion() {
		return withinRegion;
	}

	public Entity setWithinRegion( boolean withinRegion ) {
		this.withinRegion = withinRegion;
		if ( destroyOnInactive && !withinRegion ) {
			destroy();
		}
		return this;
	}

	public boolean isDestroyOnInactive() {
		return destroyOnInactive;
	}

	public void setDestroyOnInactive( boolean destroyOnInactive ) {
		this.destroyOnInactive = destroyOnInactive;
	}

	public boolean isFlipVertically() {
		return flipVertically;
	}

	public void setFlipVertically( boolean flipVertically ) {
		this.flipVertically = flipVertically;
	}

	public boolean isFlipHorizontally() {
		return flipHorizontally;
	}

	public void setFlipHorizontally( boolean flipHorizontally ) {
		this.flipHorizontally = flipHorizontally;
	}

	public boolean exists() {
		return exists;
	}

	public void setExists( boolean exists ) {
		this.exists = exists;
	}

	public void onCreate() {
		return;
	}

	public void useExtraSaveData( String saveData ) {

	}

	public String getExtraSaveData() {
		return null;
	}

	public boolean isForceUpdate() {
		return forceUpdate;
	}

	public void setForceUpdate( boolean forceUpdate ) {
		this.forceUpdate = forceUpdate;
	}
	
	/**Adds a radial component to the Entity's velocity vector.
	 * @param speed - the magnitude of the component.
	 * @param direction - the direction of the component in radians.
	 */
	public void addRadialVelocity( float speed, float direction ) {
		// Loops subtract one turn at a time, so a very large direction costs one iteration per
		// full turn.
		while ( direction >= 2*Math.PI ) {
			direction -= (2 * Math.PI); 
		}
		while ( direction < 0 ) {
			direction += (2 * Math.PI);
		}
		// getGridVelocity returns the live vector, so add() changes it in place before
		// setGridVelocity copies it back and derives the radial form.
		setGridVelocity( this.getGridVelocity().add( FenrelorMath.getGridVector( new Vector2( speed, direction ) ) ) );
	}

	/**How fast the Entity can move relative to the view. 
	 * @return The maximum speed as a float.
	 */
	public float getMaxViewVelocity() {
		return maxViewVelocity;
	}

	/**Sets how fast the Entity can move relative to the view. 
	 * @param maxViewVelocity - maximum (radial) speed as float.
	 */
	public void setMaxViewVelocity( float maxViewVelocity ) {
		this.maxViewVelocity = maxViewVelocity;
	}
	
}
