/*
 * Base for enemies. Health starts at maxHealth. Each enemy adds itself to the level's enemy list
 * on spawn and removes itself on despawn, which is how bullets and dynamite find targets. damage
 * subtracts the damager's damage and plays a hit sound. At zero or below the enemy is killed,
 * which gives the player one point and despawns it.
 */
package com.taltanor.ld31.entity;

import com.taltanor.ld31.LudumDareGame;
import com.taltanor.ld31.level.Level;

public abstract class Enemy extends Entity {
	private int health;
	private int maxHealth;

	public Enemy(Level level, double x, double y, int width, int height,
			int maxHealth) {
		super(level, x, y, width, height);
		this.maxHealth = maxHealth;
		this.health = maxHealth;
	}

	public void kill() {
		getLevel().getGame().getPlayer().addScore(1);
		getLevel().despawnEntity(this);
	}

	public void damage(Damager damager) {
		this.health -= damager.getDamage();
		LudumDareGame.playSound("/hit.wav");
		if (health <= 0) {
			kill();
		}
	}

	public void setHealth(int health) {
		this.health = health;
	}

	public int getHealth() {
		return health;
	}

	public void setMaxHealth(int maxHealth) {
		this.maxHealth = maxHealth;
	}

	public int getMaxHealth() {
		return maxHealth;
	}

	@Override
	public void onSpawn() {
		getLevel().getEnemies().add(this);
	}

	@Override
	public void onDespawn() {
		getLevel().getEnemies().remove(this);
	}
}
