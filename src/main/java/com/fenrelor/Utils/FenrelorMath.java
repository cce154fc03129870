package com.fenrelor.Utils;

import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

//Geometry helpers shared by the world, the entities, the masks and the sprites.
//A radial vector holds (magnitude, direction in radians) where a grid vector holds (x, y).
public class FenrelorMath {
	
	//True when the segment (x1,y1)-(x2,y2) meets the segment (x3,y3)-(x4,y4).
	public static boolean lineSegmentsIntersect(float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4){
		// Null means the meeting point itself is not wanted.
		return Intersector.intersectSegments(x1, y1, x2, y2, x3, y3, x4, y4, null);
	}
	
	//Gives the same motion as (magnitude, direction), with the direction in [0, 2*PI).
	public static Vector2 getRadianVector(Vector2 grid){
		// (0, 2) gives (2, PI/2); the zero vector gives (0, 0).
		return new Vector2(grid.len(), direction(0, 0, grid.x, grid.y));
	}
	
	//Gives the (x, y) of a (magnitude, direction) vector.
	public static Vector2 getGridVector(Vector2 radial){
		return new Vector2((float)Math.cos(radial.y) * radial.x, (float)Math.sin(radial.y) * radial.x);
	}
	
	//Wraps an angle in radians into [0, 2*PI).
	public static float fixAngle(float radians){
		// Java's % keeps the sign, so -PI/2 stays -PI/2 here and becomes 3*PI/2 below.
		radians %= MathUtils.PI2;
		if(radians < 0) radians += MathUtils.PI2;
		//A tiny negative angle would otherwise land on 2*PI itself.
		if(radians >= MathUtils.PI2) radians = 0;
		return radians;
	}
	
	//Wraps an angle in degrees into [0, 360).
	public static float fixAngleDegrees(float degrees){
		degrees %= 360;
		if(degrees < 0) degrees += 360;
		// -0.000001 plus 360 rounds to 360 in float, hence this reset.
		if(degrees >= 360) degrees = 0;
		return degrees;
	}
	
	public static float distance(Vector2 point1, Vector2 point2){
		return point1.dst(point2);
	}
	
	//The angle in radians, in [0, 2*PI), from (x1, y1) towards (x2, y2).
	public static float direction(float x1, float y1, float x2, float y2){
		// atan2 gives (-PI, PI]; towards (0, -1) this becomes 3*PI/2.
		return fixAngle((float)Math.atan2(y2 - y1, x2 - x1));
	}
}
