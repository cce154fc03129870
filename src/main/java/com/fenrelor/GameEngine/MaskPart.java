package com.fenrelor.GameEngine;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.fenrelor.GameWorld.GameRenderer;
import com.fenrelor.Utils.Method;
import com.fenrelor.Utils.Pair;

/**
 * One piece of a mask; subclasses keep base geometry and derive the current geometry from pivot,
 * rotation and scale.
 */
public abstract class MaskPart extends FenrelorObject {
	private Entity masterEntity = null;

	protected Vector2 pivot = null;
	/**
	 * Null until a subclass sets it; overlaps treats null as overlapping.
	 */
	protected Rectangle boundingRect = null;
	protected float rotation = 0, scale = 1;
	protected int surfaceType = 0; // Determina o tipo da superfície.
	
	public MaskPart(final Entity masterEntity)  {
		this.masterEntity = masterEntity;
		pivot = new Vector2(0, 0);
	}
	
	/** Verifica se esta parte da máscara está colidindo contra uma porção da outra máscara. 
	 * @param otherPart Parte da outra máscara para ser verificada se colide com esta.
	 * @return True se colidiu e False se não colidiu.
	 */
	public abstract boolean collides(final MaskPart otherPart, final float xOffset, final float yOffset);
	
	public abstract void draw(final GameRenderer renderer, final Color color);

	public Entity getMaster() {
		return masterEntity;
	}
	
	/**
	 * @param pivot Centro relativo a onde a parte da máscara rotacionará.
	 * @return Mesmo objeto que possui a parte da máscara.
	 */
	public MaskPart setPivot(final Vector2 pivot) {
		// The pivot is stored as given, not copied. Reapplying rotation then scale recomputes
		// geometry around it.
		this.pivot = pivot;
		setRotation(rotation);
		setScale(scale);
		return this;
	}
	
	public void setSurfaceType(final int surfaceType) {
		this.surfaceType = surfaceType;
		// The owner is told about every type change; it must not be null.
		masterEntity.maskChanged(); // Avisa a entidade que a máscara mudou.
	}
	
	public int getSurfaceType() {
		return this.surfaceType;
	}
	
	public abstract MaskPart setRotation(float rotation);
	public abstract MaskPart setScale(float scale);
	public abstract MaskPart setTransformations();

	public abstract MaskPart offset(final float x, final float y);
	public abstract boolean collidesWithPoint(final Vector2 point);
	public abstract boolean collidesWithCircle(final Vector2 point, final float radius);
	
	@Override
	protected void loadLevelEditorMethods() {
		// Exposes surfaceType to the level editor as a getter/setter pair with default 0.
		levelEditorMethods.add(new Pair(new Method(MaskPart.class, "setSurfaceType", "Surface Type ", new Object[] { 0 }), new Method(MaskPart.class, "getSurfaceType")));
	}
	
	// Reutilizado nos overlaps abaixo.
	protected Rectangle offsetRectangle = new Rectangle();
	
	/** Retorna se há uma intersecção entre os dois retangulos criados, ou true se algum deles não existir.
	 * Normalmente usado para indicar que duas partes não colidem. Quando retornar falso. */
	protected boolean overlaps(final MaskPart otherPart, final float offsetX, final float offsetY) {
		// A missing box gives true so the precise test still runs instead of dropping a possible
		// hit.
		if (boundingRect == null || otherPart.boundingRect == null) return true;
		
		offsetRectangle.set(otherPart.boundingRect);
		offsetRectangle.x += offsetX;
		offsetRectangle.y += offsetY;
		
		return boundingRect.overlaps(offsetRectangle);
	}
}
