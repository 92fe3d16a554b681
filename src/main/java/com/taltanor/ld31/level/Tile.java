/*
 * A 24-pixel square grid cell at a fixed tile index, with its pixel position equal to the index
 * times SIZE. It draws gray when solid and can show an outline highlight that lasts one tick.
 */
package com.taltanor.ld31.level;

import java.awt.Color;
import java.awt.Graphics;

public class Tile implements Positionable {
	
	public static final int SIZE = 24;
	
	private final Level level;
	private final int tileX;
	private final int tileY;
	private final int x;
	private final int y;
	
	private boolean collision;
	
	private boolean highlight = false;
	private Color highlightColor = Color.PINK;

	public Tile(Level level, int tileX, int tileY) {
		this.level = level;
		this.tileX = tileX;
		this.tileY = tileY;
		this.x = (tileX * Tile.SIZE);
		this.y = (tileY * Tile.SIZE);
		
		this.collision = false;
	}
	
	public void render(Graphics g) {
		if (collision) {
			g.setColor(Color.GRAY);
			g.fillRect(x, y, Tile.SIZE, Tile.SIZE);
		}
		if (highlight) {
			g.setColor(highlightColor);
			// The outline is SIZE - 1 wide because drawRect covers width + 1 pixels, which keeps
			// it inside the cell.
			g.drawRect(x, y, Tile.SIZE - 1, Tile.SIZE - 1);
		}
	}
	
	/**
	 * Clears the highlight, so callers must set it again each tick to keep it visible.
	 */
	public void tick() {
		highlight = false;
	}
	
	public boolean isSolid() {
		return collision;
	}
	
	public void setSolid(boolean solid) {
		this.collision = solid;
	}
	
	public Level getLevel() {
		return level;
	}

	public double getX() {
		return this.x;
	}
	
	public int x() {
		return this.x;
	}
	
	public int getTileX() {
		return this.tileX;
	}

	public double getY() {
		return this.y;
	}
	
	public int y() {
		return this.y;
	}
	
	public int getTileY() {
		return this.tileY;
	}
	
	public void highlight() {
		this.highlight = true;
	}
	
	/**
	 * The colour stays for later plain highlight() calls.
	 */
	public void highlight(Color color) {
		this.highlight = true;
		this.highlightColor = color;
	}

	@Override
	public int width() {
		return SIZE;
	}

	@Override
	public int height() {
		return SIZE;
	}
	
	public double getWidth() {
		return SIZE;
	}

	public double getHeight() {
		return SIZE;
	}
	
}
