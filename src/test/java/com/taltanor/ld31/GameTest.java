/*
 * Plays the live game through its real window: key presses are faked by calling every key listener
 * on the frame's canvas, and each check counts the exact number of level ticks between input and
 * result. One game is shared by the class and moved off its title screen once; two tests stand
 * apart, one building a fresh game to check that title screen and one loading a bare level from
 * the collision map with no game loop. Tests that restart replace the level, so they must lock the
 * level returned by restart().
 */
package com.taltanor.ld31;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.taltanor.ld31.entity.BigBlob;
import com.taltanor.ld31.entity.Crate;
import com.taltanor.ld31.entity.Dynamite;
import com.taltanor.ld31.entity.Enemy;
import com.taltanor.ld31.entity.Flighter;
import com.taltanor.ld31.entity.Player;
import com.taltanor.ld31.level.Level;
import com.taltanor.ld31.level.Tile;

import java.awt.Canvas;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.BufferedReader;
import java.io.InputStreamReader;

import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Mixer;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Plays the real game. Each test restarts it and holds the level's lock, so the update thread
 * waits and the test ticks the level itself.
 */
public class GameTest {
	private static LudumDareGame game;

	@BeforeClass
	public static void startGame() {
		game = new LudumDareGame();
		// The title-screen test shows that a key release starts the game, so this makes getLevel()
		// and getPlayer() non-null before any test runs.
		release(game, KeyEvent.VK_SPACE);
	}

	private static void press(LudumDareGame target, int key) {
		Canvas canvas = target.getFrame().getCanvas();
		for (KeyListener listener : canvas.getKeyListeners()) {
			// Calling the listener directly, not through the AWT event queue, runs the handler on
			// the test thread at once, inside the lock the test holds.
			listener.keyPressed(new KeyEvent(canvas, KeyEvent.KEY_PRESSED, 0, 0, key, KeyEvent.CHAR_UNDEFINED));
		}
	}

	private static void release(LudumDareGame target, int key) {
		Canvas canvas = target.getFrame().getCanvas();
		for (KeyListener listener : canvas.getKeyListeners()) {
			listener.keyReleased(new KeyEvent(canvas, KeyEvent.KEY_RELEASED, 0, 0, key, KeyEvent.CHAR_UNDEFINED));
		}
	}

	private static Level restart() {
		// Restart swaps in a new level, so the caller must lock and tick this returned one, not
		// one fetched earlier.
		game.restart();
		return game.getLevel();
	}

	private static void tick(Level level, int times) {
		for (int i = 0; i < times; i++) {
			level.tick();
		}
	}

	/**
	 * Spawns a blob on the floor at x, lets the level add it, then stops it walking.
	 */
	private static BigBlob standingBlob(Level level, double x) {
		BigBlob blob = new BigBlob(level, x, 448);
		level.spawnEntity(blob);
		level.tick();
		blob.setMovingLeft(false);
		return blob;
	}

	@Test
	public void keyReleaseOnTitleScreenStartsGame() {
		LudumDareGame title = new LudumDareGame();
		press(title, KeyEvent.VK_D);
		assertFalse(title.isGameStarted());
		assertNull(title.getPlayer());

		release(title, KeyEvent.VK_D);
		assertTrue(title.isGameStarted());
		assertNotNull(title.getLevel());
		assertFalse(title.getPlayer().isDead());
	}

	@Test
	public void heldKeysMovePlayer() {
		Level level = restart();
		synchronized (level) {
			Player player = game.getPlayer();
			level.tick();
			double x = player.getX();
			press(game, KeyEvent.VK_D);
			tick(level, 2);
			// Two ticks move the player 20 px, so 10 px a tick; after release the next tick leaves
			// x unchanged, and A then brings it back to x + 20 - 10.
			assertEquals(x + 20, player.getX(), 0);

			release(game, KeyEvent.VK_D);
			level.tick();
			assertEquals(x + 20, player.getX(), 0);

			press(game, KeyEvent.VK_A);
			level.tick();
			assertEquals(x + 10, player.getX(), 0);
		}
	}

	@Test
	public void playerJumpsOnlyFromGround() {
		Level level = restart();
		synchronized (level) {
			Player player = game.getPlayer();
			tick(level, 2);
			double y = player.getY();
			press(game, KeyEvent.VK_W);
			level.tick();
			// The first tick after restart leaves the player still falling, so W is ignored and y
			// grows; once landed, W makes y shrink.
			assertTrue(player.getY() > y);

			for (int i = 0; i < 20 && !player.isOnGround(); i++) {
				level.tick();
			}
			y = player.getY();
			press(game, KeyEvent.VK_W);
			level.tick();
			assertTrue(player.getY() < y);
		}
	}

	@Test
	public void shotDamagesKnocksBackAndKills() {
		Level level = restart();
		synchronized (level) {
			Player player = game.getPlayer();
			player.setX(300);
			player.setY(462);
			BigBlob blob = standingBlob(level, 380);
			double x = blob.getX();

			press(game, KeyEvent.VK_RIGHT);
			// Stops as soon as health leaves 20, so the shot's flight time doesn't matter; one hit
			// costs 5 (20 to 15).
			for (int i = 0; i < 10 && blob.getHealth() == 20; i++) {
				level.tick();
			}
			assertEquals(15, blob.getHealth());
			level.tick();
			assertTrue(blob.getX() > x);

			// At 5 health the next hit of 5 kills it, and the kill raises the player's score to 1.
			blob.setHealth(5);
			tick(level, 4);
			press(game, KeyEvent.VK_RIGHT);
			for (int i = 0; i < 10 && level.getEnemies().contains(blob); i++) {
				level.tick();
			}
			assertFalse(level.getEnemies().contains(blob));
			assertEquals(1, player.getScore());
		}
	}

	@Test
	public void dynamiteExplodesOnlyOnGround() {
		Level level = restart();
		synchronized (level) {
			Player player = game.getPlayer();
			player.setX(300);
			player.setY(462);
			BigBlob blob = standingBlob(level, 240);

			press(game, KeyEvent.VK_SHIFT);
			// The count is already 9 before any tick, so the throw happens in the key handler
			// itself.
			assertEquals(9, player.getDynamiteCount());
			// The stick flies over the blob during these ticks and lands on the fourth.
			tick(level, 3);
			assertEquals(20, blob.getHealth());
			level.tick();
			// The landing explosion takes 15 (20 to 5) and the later ticks take nothing more, so
			// one stick hurts once.
			assertEquals(5, blob.getHealth());
			tick(level, 3);
			assertEquals(5, blob.getHealth());

			player.setDynamiteCount(0);
			// With no sticks left the throw yields null and the count stays at 0 rather than going
			// negative.
			assertNull(player.throwDynamite());
			assertEquals(0, player.getDynamiteCount());
		}
	}

	@Test
	public void dynamiteThrownAtWallRestsAgainstIt() {
		Level level = restart();
		synchronized (level) {
			Player player = game.getPlayer();
			player.setX(24);
			player.setY(462);
			level.tick();
			Dynamite left = player.throwDynamite();
			player.setX(531);
			// Pressing right before the second throw sends it toward the right wall; after 16
			// ticks the sticks lie at x 24 and 564, both at y 488.
			press(game, KeyEvent.VK_RIGHT);
			Dynamite right = player.throwDynamite();
			tick(level, 16);
			assertEquals(24, left.getX(), 0);
			assertEquals(564, right.getX(), 0);
			assertEquals(488, left.getY(), 0);
			assertEquals(488, right.getY(), 0);
		}
	}

	@Test
	public void crateGivesDynamiteAndPoint() throws InterruptedException {
		Level level = restart();
		synchronized (level) {
			Player player = game.getPlayer();
			level.tick();
			// The first crate lies at random and may already have been picked up.
			int dynamite = player.getDynamiteCount();
			int crates = player.getCrateScore();
			Crate crate = level.spawnCrate();
			// Putting the crate on the player makes the next tick pick it up: 3 more sticks and 1
			// more crate.
			crate.setX(player.getX());
			crate.setY(player.getY());
			level.tick();
			assertEquals(dynamite + 3, player.getDynamiteCount());
			assertEquals(crates + 1, player.getCrateScore());

			// The pickup sound's line closes once it has played.
			Mixer mixer = AudioSystem.getMixer(null);
			// Polls the default mixer for up to 100 x 20 ms, about two seconds, until no source
			// line stays open.
			for (int i = 0; i < 100 && mixer.getSourceLines().length > 0; i++) {
				Thread.sleep(20);
			}
			assertEquals(0, mixer.getSourceLines().length);
		}
	}

	@Test
	public void waveReleasesEnemyOnEachSide() throws InterruptedException {
		Level level = restart();
		synchronized (level) {
			// The wave thread queues the enemies under the level's lock, so wait() lets it in.
			for (int i = 0; i < 40 && level.getEnemies().size() < 2; i++) {
				level.tick();
				// wait() gives up the monitor for up to 10 ms a round, at most 40 rounds.
				level.wait(10);
			}
			int left = 0, right = 0;
			for (Enemy enemy : level.getEnemies()) {
				// An enemy counts as left when its x is below half the level width, so each side
				// must get exactly one.
				if (enemy.getX() < level.width() / 2) {
					left++;
				} else {
					right++;
				}
			}
			assertEquals(1, left);
			assertEquals(1, right);
		}
	}

	@Test
	public void bigBlobTurnsIntoFlighterInZone() {
		Level level = restart();
		synchronized (level) {
			// Starting at x 290 puts the blob where, within three ticks, it leaves the enemy list
			// and a Flighter appears.
			BigBlob blob = new BigBlob(level, 290, 448);
			level.spawnEntity(blob);
			tick(level, 3);
			assertFalse(level.getEnemies().contains(blob));
			boolean flighter = false;
			for (Enemy enemy : level.getEnemies()) {
				flighter |= enemy instanceof Flighter;
			}
			assertTrue(flighter);
		}
	}

	@Test
	public void deathAllowsRestartAfterCooldown() {
		Level level = restart();
		synchronized (level) {
			Player player = game.getPlayer();
			level.spawnEntity(new BigBlob(level, player.getX(), player.getY()));
			for (int i = 0; i < 5 && !player.isDead(); i++) {
				level.tick();
			}
			assertTrue(player.isDead());

			// Nineteen ticks after death, space keeps the same level; one more tick and space
			// restarts, so the wait is twenty ticks from the tick that showed the death.
			tick(level, 19);
			press(game, KeyEvent.VK_SPACE);
			assertSame(level, game.getLevel());

			level.tick();
			press(game, KeyEvent.VK_SPACE);
			assertNotSame(level, game.getLevel());
			assertFalse(game.getPlayer().isDead());
			assertFalse(game.isReadyForRestart());
		}
	}

	@Test
	public void crateFromEveryOpenTileRestsInsideGrid() throws Exception {
		// Built straight from the map file, with no game loop, so only crate.tick() moves the
		// crate.
		Level level = new Level(game, 25, 22);
		level.loadCollisionMap(new BufferedReader(new InputStreamReader(
				getClass().getResourceAsStream("/collision.txt"))));
		for (int x = 0; x < 25; x++) {
			// The last row (y 21) is skipped, since the check below a crate needs a row under it.
			for (int y = 0; y < 21; y++) {
				if (level.getTileAt(x * Tile.SIZE, y * Tile.SIZE).isSolid()) {
					continue;
				}
				Crate crate = new Crate(level, x * Tile.SIZE + 2, y * Tile.SIZE + 4);
				for (int i = 0; i < 40; i++) {
					crate.tick();
				}
				assertFalse(level.getTileAt(crate.getX(), crate.getY()).isSolid());
				// The tile at the crate's top left must be open and the one just under its bottom
				// solid, meaning it came to rest on ground within 40 ticks.
				assertTrue(level.getTileAt(crate.getX(), crate.getY() + crate.getHeight()).isSolid());
			}
		}
	}
}
