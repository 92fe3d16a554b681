/*
 * A tougher enemy with 60 health that BigBlob turns into. It moves the way BigBlob does: it walks
 * at 10 units per tick, bounces off walls, falls under gravity and takes knockback that follows
 * the damager's direction. It also jumps at random. It has no transform zone, and it joins the
 * enemy list through Enemy's onSpawn.
 */
package com.taltanor.ld31.entity;

import com.taltanor.ld31.level.Level;
import com.taltanor.ld31.level.Tile;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.io.IOException;

import javax.imageio.ImageIO;

public class Flighter extends Enemy {
	public static final int SIZE = 56;
	private boolean onGround;
	private double xSpeed, ySpeed; // Geschwindigkeit
	private double knockback = 0; // Knockback-Takt

	private final Image image;

	public Flighter(Level level, double x, double y) {
		super(level, x, y, SIZE, SIZE, 60);
		try {
			image = ImageIO.read(getClass().getResourceAsStream("/flighter.png"));
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public void render(Graphics g) {
		g.drawImage(image, x(), y(), width(), height(), null);
		
		g.setColor(Color.RED);
		g.drawRect(x(), y() + height() - 10, width(), 3);
		g.fillRect(x(), y() + height() - 10, width() * getHealth() / getMaxHealth(), 3);
	}

	@Override
	public void tick() {
		// Bewegung + Knockback
		boolean collidesVertical = false;
		boolean collidesHorizontal = false;
		// There is a 0.02 chance each tick, with no ground check, so it can jump again in mid-air.
		// After ySpeed -20, gravity of 1.8 keeps the speed negative for 11 ticks, and the Flighter
		// falls from the twelfth.
		if (Math.random() < 0.02) {
			this.jump();
		}
		knockback = approachUpToZero(knockback, 1);
		// Knockback adds to the walk, so a strong hit against the walking direction pushes it
		// backwards until the knockback decays.
		double xVelo = xSpeed + knockback;
		// y() is an int, so / Tile.SIZE * Tile.SIZE snaps to the tile row, e.g. 50 becomes 48.
		double y = y() / Tile.SIZE * Tile.SIZE;
		while (y <= getFeetY()) {
			Tile leftTile = getLevel().getTileAt(getX() + xVelo, y);
			// Hitting a wall snaps it flush, turns it the other way and drops any knockback.
			if (leftTile.isSolid()) {
				collidesHorizontal = true;
				setX(leftTile.getX() + Tile.SIZE);
				setMovingRight(true);
				knockback = 0;
				break;
			}

			Tile rightTile = getLevel().getTileAt(getX() + width() + xVelo, y);
			if (rightTile.isSolid()) {
				collidesHorizontal = true;
				setX(rightTile.getX() - width());
				setMovingLeft(true);
				knockback = 0;
				break;
			}
			y += Tile.SIZE;
		}

		onGround = false;
		// Fall
		double x = x() / Tile.SIZE * Tile.SIZE;
		// Each tile column under the body is checked at the position ySpeed would reach: the
		// ceiling first, then the floor.
		while (x <= getRightX()) {
			Tile topTile = getLevel().getTileAt(x, getY() + ySpeed);
			if (topTile.isSolid()) {
				setY(topTile.getY() + Tile.SIZE);
				ySpeed = 0;
				collidesVertical = true;
				break;
			}

			Tile bottomTile = getLevel().getTileAt(x, getY() + height() + ySpeed);
			if (bottomTile.isSolid()) {
				setY(bottomTile.getY() - height());
				ySpeed = 0;
				collidesVertical = true;
				onGround = true;
				break;
			}

			x += Tile.SIZE;
		}

		if (!onGround) {
			ySpeed += 1.8;
		}

		// Only an axis without a collision moves, since a blocked axis was already snapped.
		if (!collidesHorizontal) {
			setX(getX() + xVelo);
		}
		if (!collidesVertical) {
			setY(getY() + ySpeed);
		}
	}

	/**
	 * The -1 keeps the probes inside the last occupied column while the Flighter sits flush
	 * against a tile.
	 */
	public double getRightX() {
		return getX() + width() - 1;
	}

	public double getFeetY() {
		return getY() + height() - 1;
	}

	public void setMovingLeft(boolean movingLeft) {
		if (movingLeft) {
			xSpeed = -10;
		} else {
			xSpeed = 0;
		}
	}

	public void setMovingRight(boolean movingRight) {
		if (movingRight) {
			xSpeed = 10;
		} else {
			xSpeed = 0;
		}
	}

	public boolean isOnGround() {
		return onGround;
	}

	public void jump() {
		ySpeed = -20;
	}
	
	@Override
	public void onSpawn() {
		// Walking left is set here, so it replaces any direction set before onSpawn runs; super
		// then adds the Flighter to the enemy list.
		this.setMovingLeft(true);
		super.onSpawn();
	}

	@Override
	public void damage(Damager damager) {
		super.damage(damager);
		if (damager.getKnockback() != 0) {
			// The damager's velocity supplies only the sign: velocity 10 with knockback 8 adds +8,
			// and velocity -10 adds -8.
			knockback += damager.getKnockback() * (damager.getVelocity() / Math.abs(damager.getVelocity()));
		}
	}
}
