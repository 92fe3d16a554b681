package com.taltanor.ld31.entity;

import com.taltanor.ld31.level.Level;

/**
 * An entity that hurts enemies. Without an override it gives no knockback.
 */
public abstract class Damager extends Entity {
	private int damage;

	public Damager(Level level, double x, double y, int width, int height, int damage) {
		super(level, x, y, width, height);
		this.damage = damage;
	}

	public int getDamage() {
		return damage;
	}

	public void setDamage(int damage) {
		this.damage = damage;
	}

	public double getKnockback() {
		return 0;
	}

	public double getVelocity() {
		return 0;
	}
}
