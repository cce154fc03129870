package com.fenrelor.GameEngine;

/**
 * Holds either Mask pair or MaskPart pair, depending on precision.
 */
public class Collision {
	
	private boolean isPrecise = true;
	
	private Mask collider = null;
	private Mask collidee = null;
	
	private MaskPart colliderPart = null;
	private MaskPart collideePart = null;
	
	/**
	 * Return an imprecise collision between the two provided Masks
	 * @param collider
	 * @param collidee
	 */
	public Collision(Mask collider, Mask collidee) {
		// The MaskPart getters return null for this kind.
		this.isPrecise = false;
		this.collider = collider;
		this.collidee = collidee;
	}
	
	/**
	 * Return a precise collision between the two provided MaskParts
	 * @param colliderPart
	 * @param collideePart
	 */
	public Collision(MaskPart colliderPart, MaskPart collideePart) {
		// The Mask getters return null for this kind.
		this.colliderPart = colliderPart;
		this.collideePart = collideePart;
	}
	
	public boolean isPrecise() {
		return isPrecise;
	}
	
	public Mask getCollider() {
		return collider;
	}
	
	public Mask getCollidee() {
		return collidee;
	}
	
	public MaskPart getColliderPart() {
		return colliderPart;
	}
	
	public MaskPart getCollideePart() {
		return collideePart;
	}
	
}
