/*
 * Holds the tile grid and the entity set and runs one frame of logic and drawing. Entities join or
 * leave only through pending sets that tick applies before ticking the rest, so entities may spawn
 * or despawn others mid-tick. Enemies queued from the Wave thread are released one per side every
 * 10 ticks, and synchronized methods keep that thread from touching the queues and sets while tick
 * or render runs. Once the player is dead, tick freezes the world and counts toward a restart flag
 * while render shows the death screen.
 */
package com.taltanor.ld31.level;

import com.taltanor.ld31.LudumDareGame;
import com.taltanor.ld31.entity.BigBlob;
import com.taltanor.ld31.entity.Crate;
import com.taltanor.ld31.entity.Enemy;
import com.taltanor.ld31.entity.Entity;
import com.taltanor.ld31.game.Wave;

import java.awt.Graphics;
import java.awt.Image;
import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import javax.imageio.ImageIO;

public class Level {
	
	private final LudumDareGame game;
	
	private final int width;
	private final int height;
	private final Tile[][] tileset;
	
	private final Set<Entity> spawnEntities, despawnEntities;
	private final Set<Entity> entities;
	
	private Crate crate;
	
	private final Set<Enemy> enemies;
	private final List<Enemy> enemiesToSpawnLeft;
	private final List<Enemy> enemiesToSpawnRight;
	
	/**
	 * Ticks between enemy releases from each queue.
	 */
	private int spawnTimer;
	private int spawnTimerMax = 10;
	
	private final List<Wave> waves;
	private int currentWave;
	
	private Image backgroundImage;
	private Image digitsImage, dynamiteImage, levelImage, killsImage, crateImage;
	private Image youDiedImage, tryAgainImage;

	public Level(LudumDareGame game, int width, int height) {
		this.game = game;
		
		this.width = width;
		this.height = height;
		
		this.tileset = new Tile[width][height];
		for (int x = 0; x < width; x++) {
			for (int y = 0; y < height; y++) {
				this.tileset[x][y] = new Tile(this, x, y);
			}
		}
		
		this.spawnEntities = new HashSet<Entity>();
		this.despawnEntities = new HashSet<Entity>();
		this.entities = new HashSet<Entity>(256);
		this.enemies = new HashSet<Enemy>(256);
		this.enemiesToSpawnLeft = new ArrayList<Enemy>();
		this.enemiesToSpawnRight = new ArrayList<Enemy>();
		
		this.waves = new ArrayList<Wave>();
		waves.add(new Wave(this));
		this.currentWave = 0;
		
		try {
			digitsImage = ImageIO.read(getClass().getResourceAsStream("/digits.png"));
			dynamiteImage = ImageIO.read(getClass().getResourceAsStream("/dynamite.png"));
			crateImage = ImageIO.read(getClass().getResourceAsStream("/cratesm.png"));
			levelImage = ImageIO.read(getClass().getResourceAsStream("/level.png"));
			killsImage = ImageIO.read(getClass().getResourceAsStream("/kills.png"));
			youDiedImage = ImageIO.read(getClass().getResourceAsStream("/youdied.png"));
			tryAgainImage = ImageIO.read(getClass().getResourceAsStream("/tryagain.png"));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public void setBackgroundImage(Image image) {
		this.backgroundImage = image;
	}
	
	/**
	 * The old crate is only queued for despawn. The new one picks random tiles, never from the
	 * bottom row, until a non-solid one turns up, so such a tile must exist or this never returns.
	 * Tile (3, 5) gives a crate at pixels (74, 124).
	 */
	public Crate spawnCrate() {
		if (crate != null) {
			despawnEntity(crate);
		}
		Random random = new Random();
		int x, y;
		while (true) {
			x = random.nextInt(width);
			y = random.nextInt(height - 1);
			if (!tileset[x][y].isSolid()) {
				break;
			}
		}
		this.crate = new Crate(this, (x * Tile.SIZE) + 2, (y * Tile.SIZE) + 4);
		spawnEntity(crate);
		return crate;
	}
	
	/**
	 * Queued, not spawned: tick releases them one at a time. Left enemies start one tile in and
	 * two tiles down, at (24, 48).
	 */
	public synchronized void spawnEnemiesLeft(int amount) {
		for (int i = 0; i < amount; i++) {
			this.enemiesToSpawnLeft.add(new BigBlob(this, Tile.SIZE, Tile.SIZE * 2));
		}
	}
	
	public synchronized void spawnEnemiesRight(int amount) {
		for (int i = 0; i < amount; i++) {
			// Right enemies start one tile plus a BigBlob width in from the right edge.
			this.enemiesToSpawnRight.add(new BigBlob(this, width() - Tile.SIZE - BigBlob.SIZE, Tile.SIZE * 2));
		}
	}
	
	/**
	 * A Thread starts once only; calling this again on the same wave throws
	 * IllegalThreadStateException.
	 */
	public void startWave() {
		waves.get(currentWave).start();
	}
	
	/**
	 * Each line is one row; '1' makes a tile solid and anything else leaves it unchanged. Reading
	 * stops after height rows, and every line needs at least width characters.
	 */
	public void loadCollisionMap(BufferedReader in) throws IOException {
		int y = 0;
		String line;
		while ((line = in.readLine()) != null) {
			for (int x = 0; x < width; x++) {
				char c = line.charAt(x);
				if (c == '1') {
					tileset[x][y].setSolid(true);
				}
			}
			y++;
			if (y == height) break;
		}
	}

	public synchronized void render(Graphics g) {
		if (backgroundImage != null) {
			g.drawImage(backgroundImage, 0,0, null);
		}
		
		// Nothing but the background is drawn until a player exists.
		if (game.getPlayer() == null) return;
		
		if (!game.getPlayer().isDead()) {
			for (Tile[] row : tileset) {
				for (Tile tile : row) {
					tile.render(g);
				}
			}
			
			for (Entity entity : entities) {
				entity.render(g);
			}
		} else {
			int scale = 4;
			// Death images are scaled 4x and centred: a 50-pixel image on an 800-wide frame starts
			// at 400 - 25*4 = 300 and spans 200.
			g.drawImage(youDiedImage, game.getFrame().getWidth()/2 - ((youDiedImage.getWidth(null)/2) * scale), 200, youDiedImage.getWidth(null) * scale, youDiedImage.getHeight(null) * scale, null);
			g.drawImage(tryAgainImage, game.getFrame().getWidth()/2 - ((tryAgainImage.getWidth(null)/2) * scale), 300, tryAgainImage.getWidth(null) * scale, tryAgainImage.getHeight(null) * scale, null);
		}
		
		// The HUD starts 250 pixels left of centre: each icon is 20 wide, its number sits 25 to
		// its right, and the next icon follows 125 after the previous one.
		int x = game.getFrame().getWidth()/2 - 250;
		g.drawImage(levelImage, x, 10, 20, 20, null);
		x += 25;
		renderNumber(g, waves.get(currentWave).getDifficulty(), x, 10);
		x += 100;
		g.drawImage(killsImage, x, 10, 20, 20, null);
		x += 25;
		renderNumber(g, game.getPlayer().getScore(), x, 10);
		x += 100;
		g.drawImage(crateImage, x, 10, 20, 20, null);
		x += 25;
		renderNumber(g, game.getPlayer().getCrateScore(), x, 10);
		x += 100;
		g.drawImage(dynamiteImage, x, 10, 18, 20, null);
		x += 25;
		renderNumber(g, game.getPlayer().getDynamiteCount(), x, 10);
		x += 100;
	}
	
	private final int digitWidth = 12, digitHeight = 20;
	private final int digitPadding = 4;
	
	/**
	 * Each decimal digit d is cut from the strip between source x d*16 and d*16+12 and drawn 16
	 * pixels further right; for 305, the '3' uses 48..60. A minus sign is not a digit, so
	 * negatives throw NumberFormatException.
	 */
	public void renderNumber(Graphics g, int number, int x, int y) {
		for (char c : String.valueOf(number).toCharArray()) {
			final int digit = Integer.valueOf(String.valueOf(c));
			g.drawImage(digitsImage, x, y, x + digitWidth, y + digitHeight, digit * (digitWidth + digitPadding), 0, digit * (digitWidth + digitPadding) + digitWidth, digitHeight, null);
			x += digitWidth + digitPadding;
		}
	}

	public synchronized void tick() {
		if (game.getPlayer() == null) return;
		if (!game.getPlayer().isDead()) {
			for (Tile[] row : tileset) {
				for (Tile tile : row) {
					tile.tick();
				}
			}
			
			// Despawns are applied before spawns, so an entity not yet in the level that is queued
			// both ways in one tick has nothing to remove and ends up added.
			for (Entity entity : despawnEntities) {
				if (entities.contains(entity)) {
					entity.onDespawn();
					entities.remove(entity);
				}
			}
			despawnEntities.clear();
			
			// Every 10th tick moves the head of each enemy queue into the pending spawns, which
			// the next block applies at once.
			spawnTimer++;
			if (spawnTimer == spawnTimerMax) {
				spawnTimer = 0;
				if (!enemiesToSpawnLeft.isEmpty()) {
					spawnEntity(enemiesToSpawnLeft.get(0));
					enemiesToSpawnLeft.remove(0);
				}
				if (!enemiesToSpawnRight.isEmpty()) {
					spawnEntity(enemiesToSpawnRight.get(0));
					enemiesToSpawnRight.remove(0);
				}
			}
			
			// onSpawn runs once per entity; anything already present is skipped.
			for (Entity entity : spawnEntities) {
				if (!entities.contains(entity)) {
					entity.onSpawn();
					entities.add(entity);
				}
			}
			spawnEntities.clear();
			
			// Spawns or despawns requested here go to the pending sets and take effect next tick,
			// so this set is not changed while it is iterated.
			for (Entity entity : entities) {
				entity.tick();
			}
			
			game.getFrame().setTitle("Super Dynamite Fighter");
		} else {
			// Counts dead ticks; the equality check raises the restart flag once, on the 20th.
			readyForRestartCooldown++;
			if (readyForRestartCooldown == readyForRestartCooldownMax) {
				game.setReadyForRestart(true);
			}
		}
	}
	
	private int readyForRestartCooldown = 0;
	private int readyForRestartCooldownMax = 20;
	
	public synchronized void spawnEntity(Entity entity) {
		spawnEntities.add(entity);
	}
	
	public synchronized void despawnEntity(Entity entity) {
		despawnEntities.add(entity);
	}
	
	/**
	 * Pixels, not tiles: a grid 40 tiles wide gives 960.
	 */
	public int width() {
		return width * Tile.SIZE;
	}
	
	public int height() {
		return height * Tile.SIZE;
	}
	
	/**
	 * Converts pixels to tiles by truncation toward zero, so x = 50 is column 2 and x = -10 still
	 * maps to column 0; outside the grid the result is null.
	 */
	public Tile getTileAt(double x, double y) {
		final int blockX = (int) (x / Tile.SIZE);
		final int blockY = (int) (y / Tile.SIZE);
		if (blockX < 0 || blockX >= width) return null;
		if (blockY < 0 || blockY >= height) return null;
		return tileset[blockX][blockY];
	}
	
	public LudumDareGame getGame() {
		return game;
	}
	
	public Set<Enemy> getEnemies() {
		return enemies;
	}

}
