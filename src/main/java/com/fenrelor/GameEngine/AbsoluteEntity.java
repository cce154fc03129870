/*
 * Draws its sprite at its own position plus the world's camera position, so that position acts as
 * an offset from the camera rather than a world location. It reports no hit for points and always
 * passes region checks.
 */
package com.fenrelor.GameEngine;

import com.badlogic.gdx.math.Vector2;
import com.fenrelor.GameWorld.GameRenderer;
import com.fenrelor.GameWorld.GameWorld;

import java.util.List;

public class AbsoluteEntity extends Entity {

	public AbsoluteEntity(GameWorld myWorld) {
		super(myWorld);

	}

	@Override
	public boolean checkRegion() {
		return true;
	}

	@Override
	public List<Collision> collisionsWith(Entity otherEntity,
			List<Collision> returnList) {
		return null;
	}

	@Override
	public List<Collision> collisionsWithAtPos(Entity otherEntity, Vector2 pos,
			List<Collision> returnList) {
		return null;
	}

	@Override
	public boolean collidingWithPoint(Vector2 point, boolean precise) {
		return false;
	}
	
	@Override
	public void draw(GameRenderer renderer) {
		if (this.getSprite() != null) {

			// The last two coordinates are the gap between the centred and uncentred positions,
			// which is the sprite's corner-to-centre offset.
			this.getSprite().draw(
					this.getWorldPos(false).x, this.getWorldPos(false).y,
					this.getFrame(), 
					this.getScale(), this.getScale(), this.getRotation(),
						this.getPos(true).x -  this.getPos(false).x,
						this.getPos(true).y -  this.getPos(false).y,
					renderer);
					
		}
	}
	
	
	/**
	 * Get the world coordinates of this Entity
	 * @param center Should pos be drawn from sprite center?
	 * @return
	 */
	public Vector2 getWorldPos(boolean center) {
		// cpy() keeps add() from changing the vector getPos returns; e.g. pos (10,5) with camera
		// (100,40) gives (110,45).
		return this.getPos(center).cpy().add(this.getWorld().getCamPos(false));
	}

}
