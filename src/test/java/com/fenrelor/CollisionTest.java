/*
 * Checks mask collisions between entities that are never added to the world: overlap and shared
 * edges, trial positions, imprecise hits with their collider and collidee, point and rectangle
 * queries, rotation, pivot, offset and scale, and circle, filled polygon and outline masks with
 * the parts they report.
 */
package com.fenrelor;

import com.badlogic.gdx.math.Vector2;
import com.fenrelor.GameEngine.Collision;
import com.fenrelor.GameEngine.Entity;
import com.fenrelor.GameEngine.Mask;
import com.fenrelor.GameEngine.MaskCircle;
import com.fenrelor.GameEngine.MaskPart;
import com.fenrelor.GameEngine.MaskSurface;
import com.fenrelor.GameWorld.GameWorld;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

public class CollisionTest {
	/**
	 * Result list that each query fills; found.get(0) reads the latest query's first collision.
	 */
	private static final List<Collision> found = new ArrayList<>();

	private static Entity box(GameWorld world, float x, float y, float width, float height) {
		Entity entity = new Entity(world);
		entity.setMask(new Mask(entity, width, height));
		entity.setPos(x, y, false);
		return entity;
	}

	private static boolean hits(Entity a, Entity b) {
		return !a.collisionsWith(b, found).isEmpty();
	}

	@Test
	void rectangleMasksOverlapTouchAndStayApart() throws Exception {
		GdxTestApp.run(() -> {
			GameWorld world = GdxTestApp.world();
			Entity a = box(world, 0, 0, 10, 10), b = box(world, 5, 5, 10, 10);
			assertTrue(hits(a, b));
			assertTrue(found.get(0).isPrecise());
			b.setPos(10, 0, false);
			// Boxes spanning 0..10 and 10..20 only share an edge, and that is not a hit.
			assertFalse(hits(a, b));
			b.setPos(20, 0, false);
			assertFalse(hits(a, b));
			// a is tested as if it stood at the given spot: at (15, 2) it spans 15..25 and
			// overlaps b at 20..30; at (-15, 2) it does not.
			assertTrue(!a.collisionsWithAtPos(b, new Vector2(15, 2), found).isEmpty());
			assertTrue(a.collisionsWithAtPos(b, new Vector2(-15, 2), found).isEmpty());

			// With precise collision off on one side the hit is still reported, flagged imprecise,
			// with a's mask as collider and b's as collidee.
			b.setPreciseCollision(false);
			b.setPos(5, 5, false);
			assertTrue(hits(a, b));
			assertFalse(found.get(0).isPrecise());
			assertSame(a.getMask(), found.get(0).getCollider());
			assertSame(b.getMask(), found.get(0).getCollidee());

			assertTrue(a.collidingWithPoint(new Vector2(3, 4), true));
			assertFalse(a.collidingWithPoint(new Vector2(13, 4), true));
			assertTrue(a.collidingWithRectangle(8, 8, 5, 5));
			assertFalse(a.collidingWithRectangle(11, 0, 5, 5));
		});
	}

	@Test
	void pivotRotationScaleAndOffsetMoveTheShapes() throws Exception {
		GdxTestApp.run(() -> {
			GameWorld world = GdxTestApp.world();
			Entity bar = box(world, 0, 0, 20, 4), dot = box(world, -3, 10, 2, 2);
			assertFalse(hits(bar, dot));
			bar.setRotation(90);
			assertEquals(90, bar.getDegreeRotation());
			// The hits fit the bar turning about its position from 0..20 by 0..4 to x -4..0 and y
			// 0..20, which covers the dot at -3..-1 by 10..12.
			assertTrue(hits(bar, dot));
			assertTrue(bar.collidingWithPoint(new Vector2(-2, 15), true));

			MaskSurface edge = bar.getMask().getSurfacesOfPolygon().get(0).get(0);
			assertSame(edge, edge.offset(0, 0));
			// The asserted hits fit the offset turning with the bar, so (0, 30) moves the shape to
			// x -34..-30.
			bar.getMask().offset(0, 30);
			assertTrue(bar.collidingWithPoint(new Vector2(-32, 15), true));
			dot.setPos(-33, 10, false);
			assertTrue(hits(dot, bar));

			Entity spun = box(world, 0, 0, 20, 4);
			// Turning about the centre (10, 2) leaves the bar spanning x 8..12 and y -8..12.
			spun.setPivot(10, 2);
			spun.setRotation(90);
			assertTrue(spun.collidingWithPoint(new Vector2(10, 10), true));
			assertFalse(spun.collidingWithPoint(new Vector2(18, 2), true));

			Entity grown = box(world, 0, 0, 20, 4);
			Entity far = box(world, 50, 1, 2, 2);
			assertFalse(hits(grown, far));
			// Scale 3 makes the box 60 by 12, long enough to reach the box at x 50.
			grown.setScale(3);
			assertTrue(hits(grown, far));
		});
	}

	@Test
	void circlesPolygonsAndSurfacesCollideAndReportTheirParts() throws Exception {
		GdxTestApp.run(() -> {
			GameWorld world = GdxTestApp.world();
			Entity ball = new Entity(world);
			ball.setMask(new Mask(ball, new Vector2(0, 0), 5));
			ball.setPos(13, 5, false);
			Entity wall = new Entity(world);
			// The asserted type 2 fits types 1 to 4 going to the edges in order, which gives the
			// right edge from (10, 0) to (10, 10) type 2.
			wall.getMask().addPolygon(Arrays.asList(new Vector2(0, 0), new Vector2(10, 0), new Vector2(10, 10), new Vector2(0, 10)), Arrays.asList(1, 2, 3, 4));
			// The circle centred at (13, 5) with radius 5 reaches x 8, crossing only that right
			// edge, hence one collision.
			assertTrue(hits(ball, wall));
			assertEquals(1, found.size());
			assertTrue(found.get(0).getColliderPart() instanceof MaskCircle);
			assertEquals(2, found.get(0).getCollideePart().getSurfaceType());

			ball.setPos(5, 5, false);
			assertTrue(hits(ball, wall));
			assertTrue(hasPolygonHit(found));
			ball.setPos(17, 5, false);
			assertFalse(hits(ball, wall));

			Entity ring = new Entity(world);
			// This mask is an outline only: a stick crossing the edge at x 10 hits, while one
			// lying wholly inside does not.
			ring.setMask(new Mask(ring, Arrays.asList(new Vector2(0, 0), new Vector2(10, 0), new Vector2(10, 10), new Vector2(0, 10)), true));
			Entity stick = box(world, 8, 3, 4, 2);
			assertTrue(hits(ring, stick));
			for (Collision collision : found) {
				assertTrue(collision.getColliderPart() instanceof MaskSurface);
			}
			stick.setPos(3, 3, false);
			assertFalse(hits(ring, stick));
			assertTrue(ring.collidingWithPoint(new Vector2(10, 5), true));
			assertFalse(ring.collidingWithPoint(new Vector2(5, 5), true));

			Entity shard = new Entity(world);
			shard.setMask(new Mask(shard, Arrays.asList(new Vector2(2, 2), new Vector2(2.5f, 2.5f), new Vector2(2, 3)), true));
			Entity slab = box(world, 1.5f, 1.5f, 10, 10);
			// A filled box around the small outline still counts as a hit, and repeating the query
			// must give the same answer.
			assertTrue(hits(shard, slab));
			assertTrue(hits(shard, slab));
		});
	}

	private static boolean hasPolygonHit(List<Collision> collisions) {
		for (Collision collision : collisions) {
			MaskPart part = collision.getCollideePart();
			if (part instanceof com.fenrelor.GameEngine.MaskPolygon) return true;
		}
		return false;
	}
}
