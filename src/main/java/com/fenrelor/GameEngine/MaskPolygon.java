/*
 * Collision mask part holding a libGDX Polygon in entity-local space, plus one edge surface per
 * side that the vertex constructors build, closing from the last vertex back to the first. Edges
 * are created reflectively from the given surface class, with a plain MaskSurface on any failure.
 * The constructors differ only in what they then set on each edge: nothing, per-edge types, one
 * shared type, or editor attributes. Pivot, scale and rotation are applied to the polygon alone,
 * and offset shifts its vertices and reapplies them.
 */
package com.fenrelor.GameEngine;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.math.Vector2;
import com.fenrelor.GameWorld.GameRenderer;
import com.fenrelor.Utils.Method;
import com.fenrelor.Utils.Pair;

import java.util.ArrayList;
import java.util.List;

public class MaskPolygon extends MaskPart {

	private List<MaskSurface> surfaces = null;
	private Polygon polygon = null;

	/**
	 * Starts with an empty polygon and no edge surfaces.
	 */
	public MaskPolygon(Entity masterEntity, Class surfaceClass) {
		super(masterEntity);
		polygon = new Polygon();
		surfaces = new ArrayList<>();
	}

	public MaskPolygon(float[] vertices, Entity masterEntity, Class surfaceClass) {
		super(masterEntity);
		polygon = new Polygon(vertices);
		surfaces = new ArrayList<>();
		vertices = polygon.getVertices();
		// One surface per edge; falls back to a plain MaskSurface if surfaceClass can't be instantiated
		for(int i = 0; i < vertices.length; i+=2) {
			// The last pair closes the loop to the first vertex: for [0,0, 10,0, 10,10], i=4 gives
			// the edge (10,10)-(0,0), so there are three surfaces.
			if(i!=vertices.length-2)
				try {
					// The class needs a public (float, float, float, float, Entity) constructor
					// and must produce a MaskSurface; any reflection or cast failure lands in the
					// catch.
					surfaces.add((MaskSurface)surfaceClass.getConstructor(float.class, float.class, float.class, float.class, Entity.class).newInstance(vertices[i], vertices[i+1], vertices[i+2], vertices[i+3], masterEntity));
				}
				catch(Exception e) {
					surfaces.add(new MaskSurface(vertices[i], vertices[i+1], vertices[i+2], vertices[i+3], masterEntity));
				}
			else
				try {
					surfaces.add((MaskSurface)surfaceClass.getConstructor(float.class, float.class, float.class, float.class, Entity.class).newInstance(vertices[i], vertices[i+1], vertices[0], vertices[1], masterEntity));
				}
				catch(Exception e) {
					surfaces.add(new MaskSurface(vertices[i], vertices[i+1], vertices[0], vertices[1], masterEntity));
				}
		}
	}

	public MaskPolygon(float[] vertices, Entity masterEntity, List<Integer> surfaceTypes, Class surfaceClass) {
		super(masterEntity);
		polygon = new Polygon(vertices);
		surfaces = new ArrayList<>();
		vertices = polygon.getVertices();
		for(int i = 0; i < vertices.length; i+=2) {
			if(i!=vertices.length-2)
				try {
					surfaces.add((MaskSurface)surfaceClass.getConstructor(float.class, float.class, float.class, float.class, Entity.class).newInstance(vertices[i], vertices[i+1], vertices[i+2], vertices[i+3], masterEntity));
				}
				catch(Exception e) {
					surfaces.add(new MaskSurface(vertices[i], vertices[i+1], vertices[i+2], vertices[i+3], masterEntity));
				}
			else
				try {
					surfaces.add((MaskSurface)surfaceClass.getConstructor(float.class, float.class, float.class, float.class, Entity.class).newInstance(vertices[i], vertices[i+1], vertices[0], vertices[1], masterEntity));
				}
				catch(Exception e) {
					surfaces.add(new MaskSurface(vertices[i], vertices[i+1], vertices[0], vertices[1], masterEntity));
				}
			// Types map to edges by index i/2, where edge k runs from vertex k to the next; with
			// four edges and two types, edges 0 and 1 get a type and edges 2 and 3 keep whatever
			// their constructor set.
			if(i/2<surfaceTypes.size())
				surfaces.get(surfaces.size()-1).setSurfaceType(surfaceTypes.get(i/2));
		}
	}

	public MaskPolygon(float[] vertices, Entity masterEntity, Class surfaceClass, List<List<Object>> extraAttributes) {
		super(masterEntity);
		polygon = new Polygon(vertices);
		surfaces = new ArrayList<>();
		vertices = polygon.getVertices();
		for(int i = 0; i < vertices.length; i+=2) {
			if(i!=vertices.length-2)
				try {
					surfaces.add((MaskSurface)surfaceClass.getConstructor(float.class, float.class, float.class, float.class, Entity.class).newInstance(vertices[i], vertices[i+1], vertices[i+2], vertices[i+3], masterEntity));
				}
				catch(Exception e) {
					surfaces.add(new MaskSurface(vertices[i], vertices[i+1], vertices[i+2], vertices[i+3], masterEntity));
				}
			else
				try {
					surfaces.add((MaskSurface)surfaceClass.getConstructor(float.class, float.class, float.class, float.class, Entity.class).newInstance(vertices[i], vertices[i+1], vertices[0], vertices[1], masterEntity));
				}
				catch(Exception e) {
					surfaces.add(new MaskSurface(vertices[i], vertices[i+1], vertices[0], vertices[1], masterEntity));
				}
			// Apply the edge's attributes through the surface's level editor setters
			if(i/2<extraAttributes.size())
				for(int j = 0; j < surfaces.get(surfaces.size()-1).getLevelEditorMethods().size(); j++)
					try {
						// Attribute j of edge i/2 goes to the key method of editor pair j, so each
						// inner list must follow the surface's getLevelEditorMethods order; a
						// short list, a wrong type or a failing setter is swallowed and only that
						// setter is skipped.
						surfaces.get(surfaces.size()-1).getLevelEditorMethods().get(j).getKey().getBaseMethod().invoke(surfaces.get(surfaces.size()-1), extraAttributes.get(i/2).get(j));
					}
					catch(Exception e) {}
		}
	}

	public MaskPolygon(float[] vertices, Entity masterEntity, int surfaceType, Class surfaceClass) {
		super(masterEntity);
		polygon = new Polygon(vertices);
		surfaces = new ArrayList<>();
		vertices = polygon.getVertices();
		for(int i = 0; i < vertices.length; i+=2) {
			if(i!=vertices.length-2)
				try {
					surfaces.add((MaskSurface)surfaceClass.getConstructor(float.class, float.class, float.class, float.class, Entity.class).newInstance(vertices[i], vertices[i+1], vertices[i+2], vertices[i+3], masterEntity));
				}
				catch(Exception e) {
					surfaces.add(new MaskSurface(vertices[i], vertices[i+1], vertices[i+2], vertices[i+3], masterEntity));
				}
			else
				try {
					surfaces.add((MaskSurface)surfaceClass.getConstructor(float.class, float.class, float.class, float.class, Entity.class).newInstance(vertices[i], vertices[i+1], vertices[0], vertices[1], masterEntity));
				}
				catch(Exception e) {
					surfaces.add(new MaskSurface(vertices[i], vertices[i+1], vertices[0], vertices[1], masterEntity));
				}
			// Every edge gets the same surfaceType.
			surfaces.get(surfaces.size()-1).setSurfaceType(surfaceType);
		}
	}

	/**
	 * Scratch polygon that collides reuses so that each test avoids an allocation.
	 */
	Polygon tempPolygon = new Polygon();
	@Override
	public boolean collides(MaskPart otherPart, float xOffset, float yOffset) {
		// Only the other part's points, shifted by the offset, are tested against this polygon's
		// transformed vertices: a circle hits when its centre is inside, with the radius ignored,
		// and a surface hits when either endpoint is inside; polygons and any other part give
		// false.
		tempPolygon.setVertices(polygon.getTransformedVertices());
		if(otherPart instanceof MaskCircle)
			return tempPolygon.contains(((MaskCircle)otherPart).getCircle().x + xOffset, ((MaskCircle)otherPart).getCircle().y + yOffset );
		else if(!(otherPart instanceof MaskPolygon) && otherPart instanceof MaskSurface)
			return tempPolygon.contains(((MaskSurface)otherPart).getPoint1().x + xOffset, ((MaskSurface)otherPart).getPoint1().y + yOffset ) ||
				tempPolygon.contains(((MaskSurface)otherPart).getPoint2().x + xOffset, ((MaskSurface)otherPart).getPoint2().y + yOffset );
		return false;
	}

	@Override
	public void draw(GameRenderer renderer, Color color) {
		renderer.getShapeRenderer().setColor(color);
		// A fresh polygon built from the transformed vertices is moved to the master's position,
		// so the outline is drawn in world space.
		Polygon tempPolygon = new Polygon(polygon.getTransformedVertices());
		tempPolygon.setPosition(getMaster().getPos(false).x,getMaster().getPos(false).y);
		renderer.getShapeRenderer().polygon(tempPolygon.getTransformedVertices());
	}

	public List<MaskSurface> getParts() {
		// A copy of the list; the surfaces inside are the same objects.
		return new ArrayList<>(surfaces);
	}

	public Polygon getPolygon() {
		// The live polygon; offset swaps in a new one, so a reference held from before goes stale.
		return polygon;
	}

	@Override
	public MaskPart setRotation(float rotation) {
		// Each setter reapplies pivot, scale and rotation together.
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
		// Rotation is in degrees, and only the polygon is transformed; the edge surfaces keep
		// their own transforms.
		polygon.setOrigin(pivot.x, pivot.y);
		polygon.setScale(scale, scale);
		polygon.setRotation(rotation);
		return this;
	}

	@Override
	public boolean collidesWithPoint(Vector2 point) {
		// Converts the point to entity-local space. contains tests the rotated and scaled polygon.
		Vector2 tempVector = point.cpy().sub(getMaster().getPos(false));
		return polygon.contains(tempVector.x,tempVector.y);
	}

	@Override
	public MaskPart offset(float x, float y) {
		// Shifts the stored vertices in place and re-applies the pivot, rotation and scale. The edge
		// surfaces are not moved here: Mask.offset moves them, as the mask holds them as parts too.
		float[] vertices = polygon.getVertices();
		for(int i = 0; i < vertices.length; i+=2) {
			vertices[i] += x;
			vertices[i+1] += y;
		}
		// A new Polygon starts at the default origin, scale and rotation, which setTransformations
		// then restores from the stored fields.
		polygon = new Polygon(vertices);
		setTransformations();
		return this;
	}

	@Override
	public boolean collidesWithCircle(Vector2 point, float radius) {
		// Circle tests always report no hit for a polygon.
		return false;
	}
}
