package com.taltanor.ld31;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.image.BufferStrategy;

import javax.swing.JFrame;

/**
 * The window. It holds one canvas of the given size, which gets the keyboard focus, and draws
 * each frame onto it through a buffer strategy.
 */
public class GameFrame {
	private final LudumDareGame game;
	private final JFrame frame;
	private final Canvas canvas;
	private final int width;

	public GameFrame(LudumDareGame game, int width, int height) {
		this.game = game;
		this.width = width;

		canvas = new Canvas();
		canvas.setPreferredSize(new Dimension(width, height));

		frame = new JFrame();
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setResizable(false);
		frame.add(canvas);
		frame.pack();
		frame.setLocationRelativeTo(null);
		frame.setVisible(true);

		canvas.createBufferStrategy(2);
		canvas.requestFocus();
	}

	/**
	 * Clears the canvas, lets the game draw its state and shows the result.
	 */
	public void render() {
		BufferStrategy strategy = canvas.getBufferStrategy();
		Graphics g = strategy.getDrawGraphics();
		g.setColor(Color.BLACK);
		g.fillRect(0, 0, canvas.getWidth(), canvas.getHeight());
		game.performRender(g);
		g.dispose();
		strategy.show();
	}

	public Canvas getCanvas() {
		return canvas;
	}

	/**
	 * The width of the drawing area in pixels.
	 */
	public int getWidth() {
		return width;
	}

	public void setTitle(String title) {
		frame.setTitle(title);
	}
}
