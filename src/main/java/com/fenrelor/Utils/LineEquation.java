package com.fenrelor.Utils;

import com.badlogic.gdx.math.Vector2;

//Contains a line equation with helpful functions to get a point on the line, get the direction of the line etc.
public class LineEquation {
	
	protected float m = 0;
	protected float b = 0; 
	protected float verticalX = 0; //In case this line is just vertical we have it as X = some x
	protected boolean vertical = false; //If true we know it's vertical and ignore m,b,etc.
	
	//This creates a line equation from two different points of the line (x1,y1) and (x2,y2) respectively.
	//All points must not be equal of course and this is a convenient way of creating a line equation y = m*x + b
	//from two points that you already know of.
	public LineEquation(Vector2 point1, Vector2 point2){
		//Get the m and b by solving:
		// y1 = m*x1 + b
		// y2 = m*x2 + b
		if((point2.x == point1.x)){
			// b stays 0 here. Every vertical path uses verticalX, but pointAbove and pointBelow do
			// not check for vertical and would use this huge m.
			m = Float.MAX_VALUE;
		}else{
			m = (point2.y - point1.y)/(point2.x - point1.x);
			b = point1.y - m*point1.x;
		}
		// Steep lines count as vertical so that intersections don't lose precision.
		vertical = ((point1.x == point2.x) || (m > 1000) || (m < -1000));
		verticalX = point1.x;
	}

	//This creates a line equation from one point on the line, and the angle of the line (in radians).
	public LineEquation(Vector2 pointOnLine, float angle){
		angle = FenrelorMath.fixAngle(angle);
		m = (float)Math.tan(angle);
		b = pointOnLine.y - m*pointOnLine.x;
		vertical = ((angle == (float)Math.PI/2) || (angle == (float)(3*Math.PI/2)) || (m > 1000) || (m < -1000));
		verticalX = pointOnLine.x;
	}
	
	//Gets the direction of the line.
	public float getDirection(){
		float direction = (float)Math.atan(m);
		//The Java atan function returns values between -(PI)/2 to (PI)/2.
		//We want the values to be between 0 and 2*PI(2 PI radian)
		if(direction < 0) direction = (float)(direction + 2*Math.PI);
		if(vertical){
			//A vertical line points either at PI/2 or at 3*PI/2.
			if(direction < Math.PI) direction = (float)Math.PI/2;
			else direction = (float)(3*Math.PI/2);
		}
		return direction;
	}
	
	//Gets the intersection point between this LineEquation and another.
	public Vector2 intersectionPointWith(LineEquation line2){
		//If neither of them is vertical (the normal case)
		if(!vertical && !line2.vertical){
			// Exact float equality, so nearly parallel lines still produce a far-away point.
			if(line2.m == m) return null; //NO INTERSECTION (Parallel)
			//The following equation is the result of solving by hand the problem of having two lines with known slopes.
			float x = (line2.b - b)/(m - line2.m);
			float y = m*x + b;
			return new Vector2(x, y);
		}else{
			//Assuming at least one of them is vertical!
			if(vertical && line2.vertical) return null; //NO INTERSECTION (Parallel)
			if(vertical) return new Vector2(verticalX, line2.m*verticalX + line2.b);
			else return new Vector2(line2.verticalX, m*line2.verticalX + b);
		}
	}
	
	public float getSlope(){
		return m;
	}
	
	public float getOffset(){
		return b;
	}
	
	public boolean pointAbove(Vector2 point){
		if(point.y > m*point.x + b) return true;
		return false;
	}
	
	public boolean pointBelow(Vector2 point){
		if(point.y < m*point.x + b) return true;
		return false;
	}
	
	public float getYByX(float x){
		if(vertical) return Float.MAX_VALUE;
		else return m*x + b;
	}
	
	public float getHorizontal(){
		return verticalX;
	}
}
