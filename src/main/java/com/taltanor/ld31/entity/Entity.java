package com.taltanor.ld31.entity;

import com.taltanor.ld31.level.Level;
import com.taltanor.ld31.level.Positionable;

import java.awt.Graphics;

/**
 * Anything that lives in a level: a box of width x height px at a double position.
 */
public abstract class Entity implements Positionable {
	private final Level level;
	private double x, y;
	private final int width, height;

	public Entity(Level level, double x, double y, int width, int height) {
		this.level = level;
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public abstract void render(Graphics g);

	public abstract void tick();

	/**
	 * Called by the level when the entity is added to it.
	 */
	public void onSpawn() {
	}

	/**
	 * Called by the level when the entity is removed from it.
	 */
	public void onDespawn() {
	}

	/**
	 * True when the two boxes overlap. Edges that only touch do not count.
	 */
	public boolean collidesWith(Entity other) {
		return x() < other.x() + other.width() && x() + width() > other.x()
				&& y() < other.y() + other.height() && y() + height() > other.y();
	}

	/**
	 * Moves value toward 0 by step, but never past 0.
	 */
	protected double approachUpToZero(double value, double step) {
		if (value > 0) {
			return Math.max(0, value - step);
		}
		return Math.min(0, value + step);
	}

	public Level getLevel() {
		return level;
	}

	public double getX() {
		return x;
	}

	public void setX(double x) {
		this.x = x;
	}

	public double getY() {
		return y;
	}

	public void setY(double y) {
		this.y = y;
	}

	@Override
	public int x() {
		return (int) x;
	}

	@Override
	public int y() {
		return (int) y;
	}

	@Override
	public int width() {
		return width;
	}

	@Override
	public int height() {
		return height;
	}

	@Override
	public double getWidth() {
		return width;
	}

	@Override
	public double getHeight() {
		return height;
	}
}
