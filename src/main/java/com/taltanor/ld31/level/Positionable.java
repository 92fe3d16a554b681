/*
 * Position and size accessors, each offered as an int and as a double.
 */
package com.taltanor.ld31.level;

public interface Positionable {
	
	int width();
	int height();
	double getWidth();
	double getHeight();
	int x();
	int y();
	double getX();
	double getY();

}
