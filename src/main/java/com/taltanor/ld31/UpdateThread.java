package com.taltanor.ld31;

/**
 * Calls {@code game.tick()} the given number of times a second.
 */
public class UpdateThread extends Thread {
	private final LudumDareGame game;
	private final int ticksPerSecond;

	public UpdateThread(LudumDareGame game, int ticksPerSecond) {
		this.game = game;
		this.ticksPerSecond = ticksPerSecond;
	}

	@Override
	public void run() {
		try {
			while (true) {
				game.tick();
				Thread.sleep(1000 / ticksPerSecond);
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
}
