/*
 * Drawable panel contract: start timing, update state, render onto a Canvas.
 */
package pt.renrerel.the24game.activity;

import android.graphics.Canvas;

public interface MyPanel {
	public void startTime();
	public void render(Canvas c);
	public void update();
}
