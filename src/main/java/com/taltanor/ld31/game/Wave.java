/*
 * Background thread that keeps queueing enemies on both sides of the level, raising difficulty
 * after each ever-longer pause until interrupted.
 */
package com.taltanor.ld31.game;

import com.taltanor.ld31.level.Level;

import java.util.Random;

public class Wave extends Thread {
	
	private final Level level;

	public Wave(Level level) {
		this.level = level;
	}
	
	public int getDifficulty() {
		return diff;
	}
	
	private int diff = 1;
	
	@Override
	public void run() {
		Random random = new Random();
		try {
			while (true) {
				// diff 4 gives 1 or 2 per side; below 4, only one per side.
				level.spawnEnemiesLeft(1 + (diff <= 1 ? 0 : random.nextInt(diff / 2)));
				level.spawnEnemiesRight(1 + (diff <= 1 ? 0 : random.nextInt(diff / 2)));
				
				Thread.sleep(5000 + (1000 * diff));
				
				diff++;
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

}
