/*
 * Controls the player character. Input setters turn held keys into a horizontal speed, and tick
 * applies gravity, resolves collisions against solid level tiles, moves the player and marks it
 * dead when an enemy overlaps it. Bullets and dynamite are spawned into the level. Shots are
 * limited by a four-tick fire cycle and dynamite by a count. The last shot direction picks both
 * the sprite set and the side dynamite leaves from.
 */
package com.taltanor.ld31.entity;

import com.taltanor.ld31.LudumDareGame;
import com.taltanor.ld31.level.Level;
import com.taltanor.ld31.level.Tile;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;

import javax.imageio.ImageIO;

public class Player extends Entity {
	
	private boolean onGround;
	private boolean movingLeft, movingRight;
	private double xSpeed, ySpeed;
	
	private final Image image, secondImage, imageLeft, secondImageLeft;
	private int animationTick = 0;
	/**
	 * The sprite pair flips every 10 ticks, alternating the two walk frames.
	 */
	private int animationMax = 10;
	private boolean animation;
	
	private boolean dead;
	private Entity killer;
	
	private int score;
	private int crateScore = 0;
	
	/**
	 * allowShoot is restored each time shootTimer wraps, every 4 ticks, whether or not a shot was
	 * fired, so at most one shot lands in each 4-tick cycle.
	 */
	private int shootTimer = 0, shootTimerMax = 4;
	private boolean allowShoot = true;
	
	private Direction dir = Direction.LEFT;
	
	private int dynamiteCount = 10;

	public Player(Level level, double x, double y) {
		super(level, x, y, 45, 42);
		try {
			image = ImageIO.read(getClass().getResourceAsStream("/player.png"));
			secondImage = ImageIO.read(getClass().getResourceAsStream("/player2.png"));
			imageLeft = ImageIO.read(getClass().getResourceAsStream("/playerl.png"));
			secondImageLeft = ImageIO.read(getClass().getResourceAsStream("/player2l.png"));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public void render(Graphics g) {
		g.setColor(isOnGround() ? Color.ORANGE : Color.RED);
		g.drawImage(dir == Direction.LEFT ? (animation ? imageLeft : secondImageLeft) : (animation ? image : secondImage), x(), y(), width(), height(), null);
	}

	@Override
	public void tick() {
		animationTick++;
		if (animationTick == animationMax) {
			animationTick = 0;
			animation = !animation;
		}
		shootTimer++;
		if (shootTimer == shootTimerMax) {
			shootTimer = 0;
			allowShoot = true;
		}
		
		boolean collidesVertical = false;
		boolean collidesHorizontal = false;
		
		// Scans each tile row from the top edge down to the feet, probing the left and right edges
		// xSpeed ahead; a hit snaps the player flush against that tile and cancels this tick's
		// horizontal move.
		for (double y = y() / Tile.SIZE * Tile.SIZE; y <= getFeetY(); y += Tile.SIZE) {
			Tile leftTile = getLevel().getTileAt(getX() + xSpeed, y);
			if (leftTile.isSolid()) {
				collidesHorizontal = true;
				setX(leftTile.getX() + Tile.SIZE);
				break;
			}
			Tile rightTile = getLevel().getTileAt(getX() + width() + xSpeed, y);
			if (rightTile.isSolid()) {
				collidesHorizontal = true;
				setX(rightTile.getX() - width());
				break;
			}
		}
		onGround = false;
		// The vertical pass runs after any horizontal snap and probes one pixel past the feet when
		// ySpeed is 0, so a resting player finds the ground below every tick and stays onGround.
		for (double x = x() / Tile.SIZE * Tile.SIZE; x <= getRightX(); x += Tile.SIZE) {
			Tile topTile = getLevel().getTileAt(x, getY() + ySpeed);
			if (topTile.isSolid()) {
				setY(topTile.getY() + Tile.SIZE);
				this.ySpeed = 0;
				collidesVertical = true;
				break;
			}
			Tile bottomTile = getLevel().getTileAt(x, getY() + height() + ySpeed);
			if (bottomTile.isSolid()) {
				setY(bottomTile.getY() - height());
				this.ySpeed = 0;
				collidesVertical = true;
				onGround = true;
				break;
			}
		}
		// Gravity adds 1.8 per airborne tick: a jump's -20 is still -0.2 after 11 ticks and turns
		// downward on the 12th.
		if (!onGround) {
			ySpeed += 1.8;
		}
		if (!collidesHorizontal) {
			setX(getX() + xSpeed);
		}
		if (!collidesVertical) {
			setY(getY() + ySpeed);
		}
		// Every overlapping enemy calls setDead, so the hurt sound can repeat and the last enemy
		// iterated becomes the killer.
		for (Enemy enemy : getLevel().getEnemies()) {
			if (collidesWith(enemy)) {
				setDead(enemy);
			}
		}
	}
	
	public void setDead(Entity killer) {
		LudumDareGame.playSound("/hurt.wav");
		this.dead = true;
		this.killer = killer;
	}
	
	public void setAlive() {
		this.dead = false;
		this.killer = null;
	}
	
	public boolean isDead() {
		return dead;
	}
	
	public Entity getKiller() {
		return killer;
	}
	
	/**
	 * Last pixel column inside the box, hence the -1; getFeetY does the same for rows, matching
	 * the inclusive loop bounds in tick.
	 */
	public double getRightX() {
		return getX() + width()-1;
	}
	
	public double getFeetY() {
		return getY() + height()-1;
	}
	
	/**
	 * Bullets and dynamite leave 2 pixels above the vertical middle.
	 */
	public double getHandY() {
		return getY() + getHeight()/2D -2;
	}
	
	public void setMovingLeft(boolean movingLeft) {
		this.movingLeft = movingLeft;
		recalculateXSpeed();
	}
	
	public void setMovingRight(boolean movingRight) {
		this.movingRight = movingRight;
		recalculateXSpeed();
	}
	
	/**
	 * Whichever single direction is held sets the speed; holding both cancels to 0.
	 */
	protected void recalculateXSpeed() {
		if (movingLeft) {
			xSpeed = -10;
		} else if (movingRight) {
			xSpeed = 10;
		} else {
			xSpeed = 0;
		}
		if (movingLeft && movingRight) {
			xSpeed = 0;
		}
	}
	
	public boolean isOnGround() {
		return onGround;
	}
	
	/**
	 * Only works from the ground; the -20 is then eaten by gravity in tick.
	 */
	public void jump() {
		if (!onGround) return;
		ySpeed = -20;
		LudumDareGame.playSound("/jump.wav");
	}

	@Override
	public void onSpawn() {
		dead = false;
	}

	/**
	 * Removal from the level counts as death, which Level reads to stop ticking and show the death
	 * screen.
	 */
	@Override
	public void onDespawn() {
		dead = true;
	}
	
	/**
	 * Both shoot methods spawn from the leading edge, set the facing used by render and
	 * throwDynamite, and do nothing while the fire cycle is spent.
	 */
	public void shootLeft() {
		if (!allowShoot) return;
		allowShoot = false;
		Bullet bullet = new Bullet(getLevel(), getX(), getHandY(), 5, 10.0);
		bullet.setVelocity(-20);
		getLevel().spawnEntity(bullet);
		
		dir = Direction.LEFT;
		LudumDareGame.playSound("/shoot.wav");
	}
	
	public void shootRight() {
		if (!allowShoot) return;
		allowShoot = false;
		Bullet bullet = new Bullet(getLevel(), getRightX(), getHandY(), 5, 10.0);
		bullet.setVelocity(20);
		getLevel().spawnEntity(bullet);
		
		dir = Direction.RIGHT;
		LudumDareGame.playSound("/shoot.wav");
	}

	public int getScore() {
		return score;
	}
	
	public void setScore(int score) {
		this.score = score;
	}
	
	public void addScore(int score) {
		this.score += score;
	}

	public int getCrateScore() {
		return crateScore;
	}
	
	public void setCrateScore(int score) {
		this.crateScore = score;
	}
	
	public void addCrateScore(int score) {
		this.crateScore += score;
	}
	
	public int getDynamiteCount() {
		return dynamiteCount;
	}
	
	public void setDynamiteCount(int dynamiteCount) {
		this.dynamiteCount = dynamiteCount;
	}
	
	public void addDynamite(int dynamiteCount) {
		this.dynamiteCount += dynamiteCount;
	}

	/**
	 * Returns null with no sound when out of dynamite; otherwise spends one and throws it from the
	 * facing edge with x speed 15 in that direction.
	 */
	public Dynamite throwDynamite() {
		if (dynamiteCount < 1) return null;
		dynamiteCount--;
		LudumDareGame.playSound("/drop.wav");
		
		Dynamite dynamite = new Dynamite(getLevel(), dir == Direction.LEFT ? getX() : getRightX(), getHandY(), 15, dir);
		dynamite.setXSpeed(15 * (dir == Direction.LEFT ? -1 : 1));
		getLevel().spawnEntity(dynamite);
		
		return dynamite;
	}

}
