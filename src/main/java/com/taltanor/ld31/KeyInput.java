/*
 * Turns keyboard events on the game canvas into player actions. Before the game starts, presses
 * are ignored and the release of any key starts it. Once it runs, presses make the player jump,
 * throw dynamite, shoot or start walking, and releases of A and D stop the walking. After the
 * player dies, the first press after the game reports it is ready for a restart rebuilds the level
 * instead of acting.
 */
package com.taltanor.ld31;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.HashSet;
import java.util.Set;

/**
 * Ein {@code KeyListener}, der Eingaben von der Tastatur erhält. Je nach
 * gedrückter Taste wird eine Aktion auf dem Spieler ausgeführt.
 */
public class KeyInput implements KeyListener {
	private final LudumDareGame game;

	private final Set<Integer> pressedKeys;

	public KeyInput(LudumDareGame game) {
		this.game = game;
		this.pressedKeys = new HashSet<Integer>();
	}

	@Override
	public void keyTyped(KeyEvent event) {
		// not used
	}

	@Override
	public void keyPressed(KeyEvent evt) {
		// Presses do nothing before the start, so the keystroke that starts the game acts only
		// through its release in keyReleased.
		if (!game.isGameStarted()) {
			return;
		}
		// The restart press returns early, so it is neither recorded nor passed on as an action to
		// the new player.
		if (game.getPlayer().isDead() && game.isReadyForRestart()) {
			game.restart();
			return;
		}
		pressedKeys.add(evt.getKeyCode());
		switch (evt.getKeyCode()) {
		case KeyEvent.VK_W:
			game.getPlayer().jump();
			break;
		case KeyEvent.VK_SHIFT:
			game.getPlayer().throwDynamite();
			break;
		case KeyEvent.VK_LEFT:
			game.getPlayer().shootLeft();
			break;
		case KeyEvent.VK_RIGHT:
			game.getPlayer().shootRight();
			break;
		case KeyEvent.VK_A:
			game.getPlayer().setMovingLeft(true);
			break;
		case KeyEvent.VK_D:
			game.getPlayer().setMovingRight(true);
			break;
		}
	}

	@Override
	public void keyReleased(KeyEvent evt) {
		if (!game.isGameStarted()) {
			game.startGame();
			return;
		}
		switch (evt.getKeyCode()) {
		case KeyEvent.VK_A:
			game.getPlayer().setMovingLeft(false);
			break;
		case KeyEvent.VK_D:
			game.getPlayer().setMovingRight(false);
			break;
		}
	}
}
