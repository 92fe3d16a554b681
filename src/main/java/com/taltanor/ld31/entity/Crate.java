/*
 * An 18 by 18 pickup that falls until it rests on a solid tile. When its box overlaps the player's
 * box, it plays a sound, asks the level to spawn a crate, and gives the player three dynamite and
 * one crate point.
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

public class Crate extends Entity {

	private final Image image;
	private double ySpeed;
	private boolean onGround;

	public Crate(Level level, double x, double y) {
		super(level, x, y, 18, 18);
		try {
			image = ImageIO.read(getClass().getResourceAsStream("/crate.png"));
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public void render(Graphics g) {
		g.setColor(Color.DARK_GRAY);
		g.fillRect(x(), y(), width(), height());
		g.drawImage(image, x(), y(), width(), height(), null);
	}

	@Override
	public void tick() {
		// Player pickup
		Player p = getLevel().getGame().getPlayer();
		// The comparisons are strict, so boxes that only touch at an edge do not count. p is null
		// while the crate ticks before start has created the player.
		if (p != null && x() < p.x() + p.width()
				&& x() + width() > p.x()
				&& y() < p.y() + p.height()
				&& height() + y() > p.y()) {
			LudumDareGame.playSound("/crate.wav");
			getLevel().spawnCrate();
			p.addDynamite(3);
			p.addCrateScore(1);
		}

		// Fall
		boolean collidesVertical = false;
		onGround = false;

		// Each tile column across the crate's width is checked where ySpeed would take it. A hit
		// on the ceiling snaps it under the tile, and a hit on the floor snaps it on top and marks
		// it grounded.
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

		if (!onGround) {
			// Gravity is applied only in the air: falling from rest, the speed is 1.5, 3, then 4.5
			// per tick.
			ySpeed += 1.5;
		}

		if (!collidesVertical) {
			setY(getY() + ySpeed);
		}
	}

	/**
	 * The -1 gives the last occupied column, so a crate flush against a tile edge does not probe
	 * the next tile.
	 */
	public double getRightX() {
		return getX() + getWidth() - 1;
	}

	public double getBottomY() {
		return getY() + getHeight() - 1;
	}
}
