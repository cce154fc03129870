package com.fenrelor.GameEngine;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.fenrelor.GameWorld.GameRenderer;

/** Classe para máscara circular. */
public class MaskCircle extends MaskPart {
	/** É o círculo original criado para a máscara, ele não sofre mudanças e servirá de base para os cálculos das mudanças. */
	private Circle baseCircle = null;
	
	/** É o círculo que pode sofrer mudanças de posição ou escala em relação ao círculo base. */
	private Circle circle = null;
	
	/** Constrói uma máscara circular com círculos vazios. */
	public MaskCircle(final Entity masterEntity) {
		super(masterEntity);
		baseCircle = new Circle();
		circle = new Circle();
	}
	
	/** Constrói uma máscara circular.
	 * @param x Centro no eixo x relativo à posição da entidade dona da máscara.
	 * @param y Centro no eixo y relativo à posição da entidade dona da máscara.
	 * @param radius Raio do círculo. */
	public MaskCircle(final float x, final float y, final float radius, final Entity masterEntity) {
		super(masterEntity);
		
		this.baseCircle = new Circle();
		this.baseCircle.set(x, y, radius);
		
		this.circle = new Circle();
		this.circle.set(x, y, radius);
	}
	
	/** @see {@link MaskPart#collides(MaskPart, float, float)}.
	 *  @param xOffset Valor que será somado ao x da parte que está sendo comparada.
	 *  @param yOffset Valor que será somado ao y da parte que está sendo comparada. */
	@Override
	public boolean collides(final MaskPart otherPart, final float xOffset, final float yOffset) {
		// Altera a colisão baseada no tipo da parte da máscara que estamos comparando com esta.
		if (otherPart instanceof MaskCircle) { // Máscara circular.
			// Offset is applied to the other circle, matching the mask-level convention.
			final float xDistance = this.circle.x - (((MaskCircle)otherPart).getCircle().x + xOffset);
			final float yDistance = this.circle.y - (((MaskCircle)otherPart).getCircle().y + yOffset);
			// Strict comparison: circles that just touch do not collide.
			final float distance = (float)Math.sqrt(Math.pow(xDistance, 2) + Math.pow(yDistance, 2));
			if (distance < this.circle.radius + ((MaskCircle)otherPart).getCircle().radius) {
				return true;
			} else {
				return false;
			}
		} else if (otherPart instanceof MaskPolygon) { // Máscara de polígono.
			// A copy of the transformed vertices is translated, so the other polygon stays
			// unchanged. Only the centre is tested; a circle overlapping an edge with its centre
			// outside is not detected here.
			Polygon polygon = new Polygon(((MaskPolygon)otherPart).getPolygon().getTransformedVertices());
			polygon.translate(xOffset, yOffset);
			return polygon.contains(this.circle.x, this.circle.y);
		} else if (otherPart instanceof MaskSurface) { // Máscara de superfície.
			// Cheap box check before solving the segment-circle equation.
			if (overlaps(otherPart, xOffset, yOffset)) {
				
				final Vector2 point1 = ((MaskSurface)otherPart).getPoint1();
				final Vector2 point2 = ((MaskSurface)otherPart).getPoint2();
				final float p0 = point1.x - point2.x;
				final float p1 = point1.y - point2.y;
				final float p2 = point2.x + xOffset - this.circle.x;
				final float p3 = point2.y + yOffset - this.circle.y;
				// Solves |point2 + t*(point1-point2) - centre|^2 = r^2 for t; a is zero for a
				// zero-length edge, making t1 and t2 infinite or NaN.
				final float a = p0*p0 + p1*p1;
				final float b = 2*(p2*p0 + p3*p1);
				final float c = p2*p2 + p3*p3 - this.circle.radius*this.circle.radius;
				
				float check = b*b - 4*a*c;
				if (check >= 0) {
					check = (float)Math.sqrt(check);
					float t1 = (-b - check) / (2*a);
					float t2 = (-b + check) / (2*a);
					
					// A hit if the segment crosses the circle (a t in [0,1]) or lies fully inside
					// it (t1<0 and t2>1).
					if ((t1 >= 0 && t1 <= 1) || (t2 >= 0 && t2 <= 1) || (t1 < 0 && t2 > 1)) {
						return true;
					} else return false;
				} else return false;
			} else return false;
		} return false;
	}
	
	@Override
	public void draw(final GameRenderer renderer, final Color color) {
		renderer.getShapeRenderer().setColor(color);
		// Centre is stored relative to the owner, so its position is added for drawing.
		renderer.getShapeRenderer().circle(circle.x + getMaster().getPos(false).x, circle.y + getMaster().getPos(false).y, circle.radius);
	}
	
	public Circle getCircle() {
		// Copies returned, so callers cannot change the circle.
		return new Circle(this.circle);
	} 
	
	public Circle getBaseCircle() {
		return new Circle(this.baseCircle);
	}
	
	// Apesar das funçoes de rotacionar e mudar a escala nao fazerem muita coisa em relacao ao circulo em si,
	// já que ele não pode ser esticado ou rotacionado em relação a um centro, o centro é girado em torno
	// do pivot e o raio é escalado, como nas demais partes da máscara.
	
	/** Muda o valor do giro em relação ao "pivot" definido para a máscara.
	 * @param rotation Rotação, em graus, em relação ao pivot.
	 * @return Mesma parte da máscara.*/
	@Override
	public MaskPart setRotation(final float rotation) {
		this.rotation = rotation;
		setTransformations();
		return this;
	}
	
	@Override
	public MaskPart setScale(final float scale) {
		this.scale = scale;
		setTransformations();
		return this;
	}
	
	@Override
	public MaskPart setTransformations() {
		// Polar form of the base centre seen from the pivot; scale stretches that distance as well
		// as the radius.
		final float distanceFromPivot = (float)Math.sqrt( Math.pow(pivot.x - baseCircle.x, 2) + Math.pow(pivot.y - baseCircle.y, 2) );
		final float directionFromPivot = (float)Math.atan2(pivot.y - baseCircle.y, pivot.x - baseCircle.x);
		// The minus signs undo the pivot-to-centre direction; with rotation 0 and scale 1 the
		// centre returns to the base.
		circle.set(	pivot.x - (float)Math.cos(directionFromPivot + (rotation * (Math.PI)/180)) * distanceFromPivot*scale, 
									pivot.y - (float)Math.sin(directionFromPivot + (rotation * (Math.PI)/180)) *  distanceFromPivot*scale, 
									baseCircle.radius*scale);
		setBoundingRect();
		return this;
	}
	
	private void setBoundingRect() {
		if (boundingRect == null) boundingRect = new Rectangle();
		boundingRect.set(circle.x - circle.radius, circle.y - circle.radius, circle.radius * 2, circle.radius * 2);
	}
	
	@Override
	public boolean collidesWithPoint(final Vector2 point) {
		// O ponto é convertido para coordenadas relativas à entidade dona da máscara.
		return this.circle.contains(point.cpy().sub(this.getMaster().getPos(false)));
	}
	
	@Override
	public boolean collidesWithCircle(Vector2 point, float radius) {
		// Always false, so a circle part never matches in outline point tests.
		return false;
	}

	/** Muda a posição de todas as partes da máscara com base na posição destes somados com o offset passado no método.
	 * @param x Valor em x que será acrescentado na propriedade "base" do circulo.
	 * @param y Valor em y que será acrescentado na propriedade "base" do circulo. 
	 * @return Parte da máscara que está sofrendo o offset. */
	@Override
	public MaskPart offset(final float x, final float y) {
		// Only the base moves; the current circle follows from setTransformations.
		baseCircle.x += x;
		baseCircle.y += y;
		
		setTransformations();
		return this;
	}
}
