/*
 * Building the game opens the window and starts its threads.
 */
package com.taltanor.ld31;

public class Main {
	public static void main(String[] args) {
		new LudumDareGame();
	}
}
