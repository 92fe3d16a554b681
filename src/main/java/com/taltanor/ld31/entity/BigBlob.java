/*
 * A ground enemy with 20 health that walks sideways at 10 units per tick, turns around at walls,
 * falls under gravity and is pushed by knockback from hits. Each tick, tile probes along its edges
 * check horizontal collision first and vertical collision second. A blocked axis snaps the blob
 * flush against the solid tile instead of moving it, and only unblocked axes advance. Entering a
 * small fixed area of the map replaces the blob with a Flighter at the same position.
 */
package com.taltanor.ld31.entity;

import com.taltanor.ld31.LudumDareGame;
import com.taltanor.ld31.level.Level;
import com.taltanor.ld31.level.Tile;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.io.IOException;

import javax.imageio.ImageIO;

public class BigBlob extends Enemy {
	public static final int SIZE = 56;
	private boolean onGround;
	private double xSpeed, ySpeed; // Geschwindigkeit
	/**
	 * Stepped toward zero by approachUpToZero with step 1 every tick, and added to the walking
	 * speed.
	 */
	private double knockback = 0; // Knockback-Takt

	private final Image image;

	public BigBlob(Level level, double x, double y) {
		super(level, x, y, SIZE, SIZE, 20);
		try {
			image = ImageIO.read(getClass().getResourceAsStream("/bigblob.png"));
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
		knockback = approachUpToZero(knockback, 1);
		// Knockback adds to the walk: with xSpeed -10 and knockback 15, xVelo is 5, so the blob is
		// pushed backwards until the knockback decays below 10.
		double xVelo = xSpeed + knockback;
		// y() is an int, so / Tile.SIZE * Tile.SIZE snaps down to the tile row, e.g. 50 becomes
		// 48. Rows are probed down to the feet.
		double y = y() / Tile.SIZE * Tile.SIZE;
		while (y <= getFeetY()) {
			Tile leftTile = getLevel().getTileAt(getX() + xVelo, y);
			if (leftTile.isSolid()) {
				collidesHorizontal = true;
				// A wall on the left snaps the blob to the tile's right edge, turns it to walk
				// right and drops any knockback, so it bounces off walls rather than sticking to
				// them.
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

		// Gravity only builds while no floor was found this tick; landing resets ySpeed to 0.
		if (!onGround) {
			ySpeed += 1.8;
		}

		// A blocked axis has already been snapped in the loops above, so only free axes move by
		// their velocity.
		if (!collidesHorizontal) {
			setX(getX() + xVelo);
		}
		if (!collidesVertical) {
			setY(getY() + ySpeed);
		}
		
		// Verwandlung in einen Flighter in diesem Bereich
		if(x() > 260 && x() < 280 && y() > 440 && y() < 480) {
			LudumDareGame.playSound("/transform.wav");
			getLevel().despawnEntity(this);
			Flighter fly = new Flighter(getLevel(), getX(), getY());
			if (xSpeed < 0) fly.setMovingLeft(true);
			if (xSpeed > 0) fly.setMovingRight(true);
			getLevel().spawnEntity(fly);
		}
	}

	/**
	 * The -1 gives the last occupied column, so a 56-wide body at x 0 ends at 55, and the probes
	 * do not reach into the next tile when the blob sits flush against it.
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
		// A new blob starts walking left and adds itself to the enemy list that bullets and
		// dynamite search.
		this.setMovingLeft(true);
		getLevel().getEnemies().add(this);
	}

	@Override
	public void onDespawn() {
		getLevel().getEnemies().remove(this);
	}

	@Override
	public void damage(Damager damager) {
		super.damage(damager);
		if (damager.getKnockback() != 0) {
			// Knockback takes the sign of the damager's velocity: a hit with velocity -10 and
			// knockback 8 adds -8, pushing the blob left.
			knockback += damager.getKnockback() * (damager.getVelocity() / Math.abs(damager.getVelocity()));
		}
	}
}
