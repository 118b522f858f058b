/*
 * Draws and animates either the menus or the card board on one View, picking which one by the menu
 * state at each call. Each onDraw measures the seconds since the previous frame, advances the
 * chosen controller, draws it and asks for the next frame, so the view keeps redrawing. New sizes
 * go to both controllers and touches go to whichever one is active.
 */
package pt.renrerel.the24game.activity;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import pt.renrerel.the24game.layout.MenuControl;
import pt.renrerel.the24game.objects.Control;

/**
 * The view that shows the menus or, in the Game state, the card; it hands touches the same way.
 */
public class MenuPanel extends View implements MyPanel {

    private long lastTime;

    public MenuPanel(Context context) {
        super(context);
        // Sets the reference time so the first update measures from construction rather than from
        // zero.
        startTime();
    }

    private static boolean inGame() {
        return MenuControl.getMenuState() == MenuData.MenuState.Game;
    }

    @Override
    public void startTime() {
        lastTime = System.currentTimeMillis();
    }

    @Override
    public void update() {
        long now = System.currentTimeMillis();
        // Milliseconds to seconds: a 16 ms gap gives 0.016.
        double elapsed = (now - lastTime) / 1000.0;
        lastTime = now;
        if (inGame())
            Control.update(elapsed);
        else
            MenuControl.update(elapsed);
    }

    @Override
    public void render(Canvas c) {
        if (inGame())
            Control.draw(c);
        else
            MenuControl.draw(c);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        MenuControl.changeMAX(w, h);
        Control.changeMAX(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        update();
        render(canvas);
        // Asks for the next frame, which keeps the update and render loop running.
        postInvalidateOnAnimation();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (inGame())
            Control.onTouchEvent(event);
        else
            MenuControl.onTouchEvent(event);
        // Returning true claims the gesture, so the later moves and the release of a press also
        // arrive here.
        return true;
    }
}
