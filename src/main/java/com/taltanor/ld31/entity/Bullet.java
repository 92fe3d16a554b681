/*
 * A 3 by 3 projectile that moves sideways by its velocity every tick. It despawns on entering a
 * solid tile or on hitting an enemy, and it damages only the first enemy it overlaps. Damage and
 * knockback come from the constructor. The enemy reads them back through getDamage and
 * getKnockback, and getVelocity gives the knockback its direction.
 */
package com.taltanor.ld31.entity;

import com.taltanor.ld31.level.Level;

import java.awt.Graphics;
import java.awt.Image;
import java.io.IOException;

import javax.imageio.ImageIO;

public class Bullet extends Damager {

	/**
	 * A positive value moves right and a negative one moves left; setVelocity can change it after
	 * construction.
	 */
	private double velocity = 10;
	private int damage;
	private double knockback;

	private final Image image;

	public Bullet(Level level, double x, double y, int damage, double knockback) {
		super(level, x, y, 3, 3, damage);
		this.damage = damage;
		this.knockback = knockback;
		try {
			image = ImageIO.read(getClass().getResourceAsStream("/bigblob.png"));
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public void render(Graphics g) {
		g.drawImage(image, x(), y(), width(), height(), null);
	}

	@Override
	public void tick() {
		this.setX(this.getX() + velocity);

		// Despawn bei Mauer
		if (getLevel().getTileAt(getX(), getY()).isSolid()) {
			getLevel().despawnEntity(this);
		}
		// Collision mit Gegnern
		for (Enemy enemy : getLevel().getEnemies()) {
			if (this.collidesWith(enemy)) {
				enemy.damage(this);
				getLevel().despawnEntity(this);
				// break stops the bullet after its first enemy, so a single bullet never damages
				// two enemies.
				break;
			}
		}
	}

	public void setVelocity(double velocity) {
		this.velocity = velocity;
	}

	@Override
	public double getVelocity() {
		return velocity;
	}

	@Override
	public int getDamage() {
		return damage;
	}

	@Override
	public void setDamage(int damage) {
		this.damage = damage;
	}

	@Override
	public double getKnockback() {
		return knockback;
	}

	public void setKnockback(double knockback) {
		this.knockback = knockback;
	}
}
