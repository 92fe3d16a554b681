/*
 * Left or right facing; Dynamite uses it to choose its image.
 */
package com.taltanor.ld31.entity;

public enum Direction {
	LEFT, RIGHT;
}
