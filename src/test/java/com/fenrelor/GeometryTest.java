/*
 * Checks the geometry helpers in FenrelorMath and LineEquation against values worked out by hand,
 * each compared within the tolerance E. The first test covers angle wrapping, polar and grid
 * vectors, distance, direction and segment crossing. The second covers a line's slope, offset and
 * sides, its direction, and where it meets other lines, vertical and parallel ones included.
 */
package com.fenrelor;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.fenrelor.Utils.FenrelorMath;
import com.fenrelor.Utils.LineEquation;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

public class GeometryTest {
	private static final float E = 1e-4f;

	@Test
	void fenrelorMathAnglesWrapVectorsRoundTripAndSegmentsCross() {
		// Wrapping adds or removes whole turns: -3π/2 + 2π = π/2, and 1 + 4π comes back to 1. A
		// tiny negative angle must land near 0, not near 2π.
		assertEquals(MathUtils.PI / 2, FenrelorMath.fixAngle(-3 * MathUtils.PI / 2), E);
		assertEquals(1f, FenrelorMath.fixAngle(1f + 2 * MathUtils.PI2), E);
		assertEquals(0f, FenrelorMath.fixAngle(-1e-9f), E);
		assertEquals(270f, FenrelorMath.fixAngleDegrees(-90f), E);
		assertEquals(10f, FenrelorMath.fixAngleDegrees(730f), E);

		// (0,-2) becomes length 2 at angle 3π/2, straight down. Turning (-3,4) into polar form and
		// back must give the same vector.
		Vector2 radial = FenrelorMath.getRadianVector(new Vector2(0, -2));
		assertEquals(2f, radial.x, E);
		assertEquals(3 * MathUtils.PI / 2, radial.y, E);
		Vector2 grid = FenrelorMath.getGridVector(FenrelorMath.getRadianVector(new Vector2(-3, 4)));
		assertEquals(-3f, grid.x, E);
		assertEquals(4f, grid.y, E);

		// The points differ by 3 in x and 4 in y, a 3-4-5 triangle. Going from (5,5) to (1,5)
		// points along negative x, which is π.
		assertEquals(5f, FenrelorMath.distance(new Vector2(1, 1), new Vector2(4, 5)), E);
		assertEquals(MathUtils.PI, FenrelorMath.direction(5, 5, 1, 5), E);

		// Segments that only touch at the end point (10,0) count as crossing. The lines y=x and
		// y=6-x meet at (3,3), which lies outside the second segment, whose x runs from 6 to 10.
		assertTrue(FenrelorMath.lineSegmentsIntersect(0, 0, 10, 10, 0, 10, 10, 0));
		assertTrue(FenrelorMath.lineSegmentsIntersect(0, 0, 10, 0, 10, 0, 10, 10));
		assertFalse(FenrelorMath.lineSegmentsIntersect(0, 0, 4, 4, 6, 0, 10, -4));
		assertFalse(FenrelorMath.lineSegmentsIntersect(0, 0, 10, 0, 0, 1, 10, 1));
	}

	@Test
	void lineEquationSlopeOffsetIntersectionSidesAndDirection() {
		// The line through (0,1) and (2,5) has slope (5-1)/2 = 2 and offset 1, so y at x=3 is 7.
		LineEquation rising = new LineEquation(new Vector2(0, 1), new Vector2(2, 5));
		assertEquals(2f, rising.getSlope(), E);
		assertEquals(1f, rising.getOffset(), E);
		assertEquals(7f, rising.getYByX(3), E);
		assertTrue(rising.pointAbove(new Vector2(0, 2)));
		assertTrue(rising.pointBelow(new Vector2(0, 0)));

		LineEquation falling = new LineEquation(new Vector2(0, 0), new Vector2(1, -1));
		assertEquals(7 * MathUtils.PI / 4, falling.getDirection(), E);
		assertEquals(MathUtils.PI / 4, new LineEquation(new Vector2(0, 0), MathUtils.PI / 4).getDirection(), E);
		// Solving 2x+1 = -x gives x = -1/3 and y = 1/3. A line of the same slope 2 is parallel, so
		// the call gives null.
		Vector2 crossing = rising.intersectionPointWith(falling);
		assertEquals(-1f / 3, crossing.x, E);
		assertEquals(1f / 3, crossing.y, E);
		assertNull(rising.intersectionPointWith(new LineEquation(new Vector2(0, 0), new Vector2(1, 2))));

		LineEquation vertical = new LineEquation(new Vector2(3, 0), new Vector2(3, 8));
		assertEquals(MathUtils.PI / 2, vertical.getDirection(), E);
		assertEquals(3 * MathUtils.PI / 2, new LineEquation(new Vector2(0, 0), 3 * MathUtils.PI / 2).getDirection(), E);
		// A vertical line has no single y for an x, so the code answers Float.MAX_VALUE. The
		// rising line crosses x=3 at y = 2·3+1 = 7, and two vertical lines give null.
		assertEquals(Float.MAX_VALUE, vertical.getYByX(3));
		Vector2 onVertical = vertical.intersectionPointWith(rising);
		assertEquals(3f, onVertical.x, E);
		assertEquals(7f, onVertical.y, E);
		assertNull(vertical.intersectionPointWith(new LineEquation(new Vector2(5, 0), new Vector2(5, 1))));
	}
}
