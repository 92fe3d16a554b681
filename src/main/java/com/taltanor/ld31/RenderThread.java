package com.taltanor.ld31;

/**
 * Calls {@code game.render()} the given number of times a second.
 */
public class RenderThread extends Thread {
	private final LudumDareGame game;
	private final int framesPerSecond;

	public RenderThread(LudumDareGame game, int framesPerSecond) {
		this.game = game;
		this.framesPerSecond = framesPerSecond;
	}

	@Override
	public void run() {
		try {
			while (true) {
				game.render();
				Thread.sleep(1000 / framesPerSecond);
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
}
