/*
 * A thrown 12 by 16 stick whose horizontal speed decays every tick while it falls under gravity.
 * Tiles are probed at sub-steps no wider than its body along each axis, snapping it against any
 * solid tile found. Only after it has landed does it test enemies. The first enemy it overlaps
 * takes its damage, and the stick despawns with an explosion sound.
 */
package com.taltanor.ld31.entity;

import com.taltanor.ld31.LudumDareGame;
import com.taltanor.ld31.level.Level;
import com.taltanor.ld31.level.Tile;

import java.awt.Graphics;
import java.awt.Image;
import java.io.IOException;

import javax.imageio.ImageIO;

public class Dynamite extends Damager {
	private double xSpeed, ySpeed; // Geschwindigkeit

	private boolean onGround;
	private final Image image;
	/**
	 * Only the image depends on this; the direction of travel comes from the sign of xSpeed set
	 * through setXSpeed.
	 */
	private final Direction dir; // Blickrichtung (für Bild)

	public Dynamite(Level level, double x, double y, int damage, Direction dir) {
		super(level, x, y, 12, 16, damage);
		this.dir = dir;
		try {
			image = ImageIO.read(getClass().getResourceAsStream(dir == Direction.LEFT ? "/dynamitel.png" : "/dynamite.png"));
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
		boolean collidesHorizontal = false;
		boolean collidesVertical = false;

		// The speed decays before probing, so this tick's probes and move use the reduced speed.
		xSpeed = approachUpToZero(xSpeed, 1);
		// Probes in steps of one body width, starting at the remainder. For xSpeed 30 and width 12
		// the offsets are 6, 18 and 30 (for -30: -6, -18 and -30), so no stretch wider than the
		// body goes unprobed. Each side's wall only counts while the stick moves that way or rests.
		for (double xVelo = xSpeed % getWidth(); Math.abs(xVelo) <= Math.abs(xSpeed); xVelo += xSpeed < 0 ? -getWidth() : getWidth()) {
			// Rows start at the tile row of the top edge and run down to the bottom pixel row.
			for (double y = y() / Tile.SIZE * Tile.SIZE; y <= getBottomY(); y += Tile.SIZE) {
				Tile leftTile = getLevel().getTileAt(getX() + xVelo, y);
				if (xSpeed <= 0 && leftTile.isSolid()) {
					collidesHorizontal = true;
					setX(leftTile.getX() + Tile.SIZE);
					break;
				}

				Tile rightTile = getLevel().getTileAt(getX() + width() + xVelo, y);
				if (xSpeed >= 0 && rightTile.isSolid()) {
					collidesHorizontal = true;
					setX(rightTile.getX() - width());
					break;
				}
			}
		}

		onGround = false;
		// Offsets start at the remainder and step by the body height: for ySpeed 20 and height 16
		// they are 4 and 20. Setting ySpeed to 0 on a hit also ends this loop, because the next
		// offset is then above zero.
		for (double yVelo = ySpeed % getHeight(); yVelo <= ySpeed; yVelo += getHeight()) {
			double x = x() / Tile.SIZE * Tile.SIZE;
			while (x <= getRightX()) {
				Tile topTile = getLevel().getTileAt(x, getY() + yVelo);
				if (topTile.isSolid()) {
					setY(topTile.getY() + Tile.SIZE);
					ySpeed = 0;
					collidesVertical = true;
					break;
				}

				Tile bottomTile = getLevel().getTileAt(x, getY() + height() + yVelo);
				if (bottomTile.isSolid()) {
					setY(bottomTile.getY() - height());
					ySpeed = 0;
					collidesVertical = true;
					onGround = true;
					break;
				}

				x += Tile.SIZE;
			}
		}

		if (!onGround) {
			// Gravity here is 1.2 per tick and is skipped on a tick that found a floor.
			ySpeed += 1.2;
		}

		if (!collidesHorizontal) {
			setX(getX() + xSpeed);
		}
		if (!collidesVertical) {
			setY(getY() + ySpeed);
		}

		// Enemies are checked only while the stick is on the ground, so a stick in flight passes
		// through them.
		if (onGround) {
			for (Enemy enemy : getLevel().getEnemies()) {
				if (this.collidesWith(enemy)) {
					enemy.damage(this);
					getLevel().despawnEntity(this);
					LudumDareGame.playSound("/explosion.wav");
					break;
				}
			}
		}
	}

	public void setXSpeed(double xSpeed) {
		this.xSpeed = xSpeed;
	}

	public double getRightX() {
		return getX() + getWidth() - 1;
	}

	public double getBottomY() {
		return getY() + getHeight() - 1;
	}
}
