/*
 * Collision mask part for a line segment. The base endpoints hold the untransformed segment, and
 * setTransformations rotates and scales them about the pivot into the working endpoints, then
 * refreshes the bounding rectangle. Collision tests use the working points: a quadratic in the
 * segment parameter for circles, endpoint containment for polygons, and a segment intersection
 * test for other surfaces.
 */
package com.fenrelor.GameEngine;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.fenrelor.GameWorld.GameRenderer;
import com.fenrelor.Utils.FenrelorMath;

public class MaskSurface extends MaskPart {

	private Vector2 basePoint1 = null;
	private Vector2 basePoint2 = null;
	/**
	 * Working endpoints in entity-local space; draw adds the master's position, and each
	 * setTransformations overwrites them in place.
	 */
	private Vector2 point1 = null;
	private Vector2 point2 = null;

	public MaskSurface(Entity masterEntity) {
		super(masterEntity);
		point1 = new Vector2(0, 0);
		point2 = new Vector2(0, 0);
		basePoint1 = new Vector2(0, 0);
		basePoint2 = new Vector2(0, 0);
	}

	public MaskSurface(float x1, float y1, float x2, float y2, Entity masterEntity) {
		// Working and base points start out equal, and boundingRect is not set here until
		// setTransformations runs.
		super(masterEntity);
		point1 = new Vector2(x1, y1);
		point2 = new Vector2(x2, y2);
		basePoint1 = new Vector2(x1, y1);
		basePoint2 = new Vector2(x2, y2);
	}

	Polygon polygon = new Polygon();
	@Override
	public boolean collides(MaskPart otherPart, float xOffset, float yOffset) {
		if(otherPart instanceof MaskCircle) {
			// The exact test runs only when the inherited overlaps check passes.
			if(overlaps(otherPart,xOffset,yOffset)) {
				// Solve the segment/circle intersection as a quadratic in the segment parameter t
				Circle circle = ((MaskCircle)otherPart).getCircle();
				// Parametrises the segment as point2 + t*(point1 - point2), so t=0 is point2 and
				// t=1 is point1, and solves |q + t*p| = radius for t.
				float px = point1.x - point2.x;
				float py = point1.y - point2.y;
				float qx = point2.x - circle.x - xOffset;
				float qy = point2.y - circle.y - yOffset;
				float a = px*px + py*py;
				float b = 2*(qx*px + qy*py);
				float c = qx*qx + qy*qy - circle.radius*circle.radius;
				float check = b*b - 4*a*c;
				if(check >= 0) {
					check = (float)Math.sqrt(check);
					float t1 = (-b - check) / (2*a);
					float t2 = (-b + check) / (2*a);
					// With point1 (0,0), point2 (4,0) and a unit circle at (2,0): p=(-4,0),
					// q=(2,0), a=16, b=-16 and c=3, the root of the discriminant is 8, so t1=0.25
					// and t2=0.75, which is a hit. The third case, t1<0 and t2>1, is a segment
					// lying wholly inside the circle.
					if( (t1 >= 0 && t1 <= 1) || (t2 >= 0 && t2 <= 1) || (t1 < 0 && t2 > 1) )
						return true;
				}
			}
		}
		else if(otherPart instanceof MaskPolygon) {
			polygon.setVertices(((MaskPolygon)otherPart).getPolygon().getTransformedVertices());
			// The reused polygon is placed at the offset.
			polygon.setPosition(xOffset, yOffset);
			// A hit needs an endpoint inside the polygon.
			if(polygon.contains(point1.x,point1.y) ||
					polygon.contains(point2.x,point2.y))
				return true;
		}
		else if(otherPart instanceof MaskSurface) {
			Vector2 otherPoint1 = ((MaskSurface)otherPart).getPoint1();
			Vector2 otherPoint2 = ((MaskSurface)otherPart).getPoint2();
			// The offset moves only the other segment.
			return FenrelorMath.lineSegmentsIntersect(point1.x, point1.y, point2.x, point2.y, otherPoint1.x + xOffset,
					otherPoint1.y + yOffset, otherPoint2.x + xOffset, otherPoint2.y + yOffset);
		}
		return false;
	}

	@Override
	public void draw(GameRenderer renderer, Color color) {
		renderer.getShapeRenderer().setColor(color);
		renderer.getShapeRenderer().line(getMaster().getPos(false).x+point1.x,getMaster().getPos(false).y+point1.y,
				getMaster().getPos(false).x+point2.x,getMaster().getPos(false).y+point2.y);
	}
	public Vector2 getPoint1() {
		return point1;
	}

	public Vector2 getPoint2() {
		return point2;
	}

	@Override
	public MaskPart setRotation(float rotation) {
		this.rotation = rotation;
		setTransformations();
		return this;
	}

	@Override
	public MaskPart setScale(float scale) {
		this.scale = scale;
		setTransformations();
		return this;
	}

	@Override
	public MaskPart setTransformations() {
		float distanceFromPivot = (float)Math.sqrt(Math.pow(pivot.x-basePoint1.x,2) + Math.pow(pivot.y-basePoint1.y,2));
		float directionFromPivot =  (float)Math.atan2(pivot.y-basePoint1.y,pivot.x-basePoint1.x);
		// Each point keeps its distance from the pivot and turns by rotation degrees about it,
		// scaled by scale: with pivot (0,0), base (2,0), rotation 90 and scale 1, the distance is
		// 2, the direction is atan2(0,-2)=pi, and the point lands at (0,2).
		point1.set(pivot.x - (float)Math.cos(directionFromPivot + (rotation * Math.PI) / 180) * distanceFromPivot * scale,
				pivot.y - (float)Math.sin(directionFromPivot + (rotation * Math.PI) / 180) * distanceFromPivot * scale);
		distanceFromPivot = (float)Math.sqrt(Math.pow(pivot.x-basePoint2.x,2) + Math.pow(pivot.y-basePoint2.y,2));
		directionFromPivot =  (float)Math.atan2(pivot.y-basePoint2.y,pivot.x-basePoint2.x);
		point2.set(pivot.x - (float)Math.cos(directionFromPivot + (rotation * Math.PI) / 180) * distanceFromPivot * scale,
				pivot.y - (float)Math.sin(directionFromPivot + (rotation * Math.PI) / 180) * distanceFromPivot * scale);
		// The bounding rectangle follows the working points, so it is rebuilt after every
		// transform.
		setBoundingRect();
		return this;
	}

	private void setBoundingRect() {
		if(boundingRect==null)
			boundingRect = new Rectangle();
		float minX = Math.min(point1.x, point2.x);
		float minY = Math.min(point1.y, point2.y);
		float maxX = Math.max(point1.x, point2.x);
		float maxY = Math.max(point1.y, point2.y);
		boundingRect.set(minX, minY, maxX-minX, maxY-minY);
	}

	@Override
	public boolean collidesWithPoint(Vector2 point) {
		if(point==point1 || point==point2)
			return true;
		return false;
	}

	@Override
	public boolean collidesWithCircle(Vector2 point, float radius) {
		Vector2 circleCenter = point.cpy().sub(getMaster().getPos(false));
		// Takes the centre in world space, unlike collides, and moves it into entity-local space.
		// An endpoint within the radius is an immediate hit; otherwise the same quadratic test as
		// collides decides.
		if(FenrelorMath.distance(circleCenter,point1)<=radius || FenrelorMath.distance(circleCenter,point2)<=radius)
			return true;
		Vector2 p = new Vector2(point1.x - point2.x, point1.y - point2.y);
		Vector2 q = new Vector2(point2.x - circleCenter.x, point2.y - circleCenter.y);
		float a = p.x*p.x + p.y*p.y;
		float b = 2*(q.x*p.x + q.y*p.y);
		float c = q.x*q.x + q.y*q.y - radius*radius;
		float check = b*b - 4*a*c;
		if(check >= 0) {
			check = (float)Math.sqrt(check);
			float t1 = (-b - check) / (2*a);
			float t2 = (-b + check) / (2*a);
			if( (t1 >= 0 && t1 <= 1) || (t2 >= 0 && t2 <= 1) || (t1 < 0 && t2 > 1) )
				return true;
		}
		return false;
	}

	/**
	 * Returns the live base point; a change to it takes effect on the next setTransformations.
	 */
	public Vector2 getBasePoint1() {
		return basePoint1;
	}

	public Vector2 getBasePoint2() {
		return basePoint2;
	}

	/**
	 * Moves the base points so the shift survives later rotation and scale changes.
	 */
	@Override
	public MaskPart offset(float x, float y) {
		basePoint1.add(x,y);
		basePoint2.add(x,y);
		setTransformations();
		return this;
	}
}
