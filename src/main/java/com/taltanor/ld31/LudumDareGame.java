/*
 * Central game object. The constructor loads the title-screen images, builds the window, attaches
 * keyboard input to its canvas and starts an update thread and a render thread, so ticking and
 * drawing run before any level exists. Until startGame runs, level stays null, tick does nothing
 * and performRender draws the title screen. start and restart each build a new level from the
 * collision map, spawn a crate and the player, and start a wave. A static reference to the
 * instance lets the static playSound find its sound resources.
 */
package com.taltanor.ld31;

import com.taltanor.ld31.entity.Player;
import com.taltanor.ld31.level.Level;

import java.awt.Graphics;
import java.awt.Image;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import javax.imageio.ImageIO;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.LineEvent;

public class LudumDareGame {
	private final GameFrame frame;
	private final UpdateThread updateThread;
	private final RenderThread renderThread;
	private final KeyInput keyInput;

	private Level level;
	private Player player;

	private boolean gameStarted = false;
	private Image titleImage, controlsImage, playImage;
	/**
	 * Cleared by restart and set from outside through setReadyForRestart; KeyInput restarts a dead
	 * player's game only while this is true.
	 */
	private boolean readyForRestart = false;

	/**
	 * Assigned in the constructor; playSound reads resources through this instance's class, so
	 * sounds resolve only after a game has been constructed.
	 */
	private static LudumDareGame game;

	public LudumDareGame() {
		game = this;

		try {
			titleImage = ImageIO.read(getClass().getResourceAsStream(
					"/title.png"));
			controlsImage = ImageIO.read(getClass().getResourceAsStream(
					"/controls.png"));
			playImage = ImageIO.read(getClass().getResourceAsStream(
					"/play.png"));
		} catch (IOException e) {
			e.printStackTrace();
		}

		frame = new GameFrame(this, 600, 528);

		updateThread = new UpdateThread(this, 20);
		renderThread = new RenderThread(this, 60);
		keyInput = new KeyInput(this);
		// An AWT KeyListener gets events only while its component has focus, so keys reach the
		// game only while the canvas is focused.
		frame.getCanvas().addKeyListener(keyInput);

		// The threads start last, after every final field is assigned, because they call back into
		// this object.
		updateThread.start();
		renderThread.start();
	}

	public void start() {
		level = new Level(this, 25, 22);

		try {
			level.loadCollisionMap(new BufferedReader(new InputStreamReader(
					getClass().getResourceAsStream("/collision.txt"))));
		} catch (IOException e) {
			e.printStackTrace();
		}

		level.spawnCrate();

		player = new Player(level, 200, 20);
		level.spawnEntity(player);

		level.startWave();
	}

	public void render() {
		frame.render();
	}

	/**
	 * Draws the game current state onto a {@code Graphics} instance specified.
	 * 
	 * @param g
	 *            the graphics object
	 */
	protected synchronized void performRender(Graphics g) {
		// A null level means no game has started yet, so the title, controls and play images are
		// drawn instead.
		if (level != null) {
			level.render(g);
		} else {
			int scale = 4;

			// Each image is drawn at four times its size and centred: for image width 50 and frame
			// width 600, x = 300 - 25 * 4 = 200, and it spans 200 wide. The width is halved with
			// integer division before scaling, so width 51 also gives x 200 but is drawn 204 wide.
			g.drawImage(titleImage, frame.getWidth() / 2 - titleImage.getWidth(null)
					/ 2 * scale, 60, titleImage.getWidth(null) * scale,
					titleImage.getHeight(null) * scale, null);
			g.drawImage(controlsImage, frame.getWidth() / 2 - controlsImage.getWidth(null)
					/ 2 * scale, 255, controlsImage.getWidth(null) * scale,
					controlsImage.getHeight(null) * scale, null);

			g.drawImage(playImage, frame.getWidth() / 2 - playImage.getWidth(null)
					/ 2 * scale, 440, playImage.getWidth(null) * scale,
					playImage.getHeight(null) * scale, null);
		}
	}

	protected void tick() {
		if (level != null) {
			level.tick();
		}
	}

	public GameFrame getFrame() {
		return frame;
	}

	public Level getLevel() {
		return level;
	}

	public Player getPlayer() {
		return player;
	}

	public void startGame() {
		gameStarted = true;
		start();
	}

	public boolean isGameStarted() {
		return gameStarted;
	}

	/**
	 * Each call plays on its own thread, so the caller is not blocked. url is a classpath resource
	 * path. The clip closes once it stops. Errors only print their message.
	 */
	public static synchronized void playSound(final String url) {
		new Thread(new Runnable() { 
			public void run() { 
				try { 
					Clip clip = AudioSystem.getClip(); 
					AudioInputStream inputStream = AudioSystem.getAudioInputStream( 
							game.getClass().getResource(url)); 
					clip.open(inputStream); 
					// Closing the stream right after open is fine because the clip has already
					// loaded the audio data.
					inputStream.close();
					// The listener is added before start, so even a very short clip's STOP event
					// reaches it.
					clip.addLineListener(event -> {
						if (event.getType() == LineEvent.Type.STOP) {
							clip.close();
						}
					});
					clip.start(); 
				} catch (Exception e) { 
					System.err.println(e.getMessage()); 
				} 
			} 
		}).start(); 
	}

	/**
	 * Also true before any player exists, so isOver reports the game as over on the title screen.
	 */
	public boolean isOver() {
		if (getPlayer() != null && !getPlayer().isDead()) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Repeats start with a new Level and Player that replace the old references, then clears
	 * readyForRestart so another restart needs a new signal.
	 */
	public void restart() {
		level = new Level(this, 25, 22);

		try {
			level.loadCollisionMap(new BufferedReader(new InputStreamReader(
					getClass().getResourceAsStream("/collision.txt"))));
		} catch (IOException e) {
			e.printStackTrace();
		}

		level.spawnCrate();

		player = new Player(level, 200, 20);
		level.spawnEntity(player);

		level.startWave();
		readyForRestart = false;
	}

	public boolean isReadyForRestart() {
		return readyForRestart;
	}

	public void setReadyForRestart(boolean ready) {
		readyForRestart = ready;
	}
}
