package pt.renrerel.the24game;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Field;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import pt.renrerel.the24game.activity.ControlActivity;
import pt.renrerel.the24game.activity.MenuData;
import pt.renrerel.the24game.activity.MenuPanel;
import pt.renrerel.the24game.layout.MenuControl;
import pt.renrerel.the24game.layout.The24GameLayout;
import pt.renrerel.the24game.objects.Control;
import pt.renrerel.the24game.objects.Game;
import pt.renrerel.the24game.solver.Solution;

/** Test helper: starts the app as Android does and touches its panel. */
public final class AppDriver {

    public final ActivityController<ControlActivity> controller;
    public final ControlActivity activity;
    public final MenuPanel panel;

    private AppDriver(ActivityController<ControlActivity> controller, MenuPanel panel) {
        this.controller = controller;
        this.activity = controller.get();
        this.panel = panel;
    }

    /**
     * Launches ControlActivity as in a new process (the app's one-time set-up runs again; at the
     * default mdpi window its scale is 1, so sizes stay), lets its InitializeTask finish and lays
     * the panel out.
     */
    public static AppDriver start() throws InterruptedException {
        set(Control.class, "isInitialized", false);
        set(MenuControl.class, "isInitialized", false);
        return relaunch();
    }

    /** Starts the app and a Quick Game from the Play menu. */
    public static AppDriver quickGame() throws InterruptedException {
        AppDriver app = start();
        app.tap("Play");
        app.tap("Quick Game");
        return app;
    }

    /** Launches ControlActivity again in the same process. */
    public static AppDriver relaunch() throws InterruptedException {
        ActivityController<ControlActivity> controller = Robolectric.buildActivity(ControlActivity.class).setup();
        ViewGroup content = controller.get().findViewById(android.R.id.content);
        for (int i = 0; i < 1000 && !(content.getChildAt(0) instanceof MenuPanel); i++) {
            Thread.sleep(10);
            idle();
        }
        idle();
        return new AppDriver(controller, (MenuPanel) content.getChildAt(0));
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Draws one frame of the window, as Android does, into a bitmap. */
    public Bitmap frame() {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        return bitmap;
    }

    public void touch(int action, int x, int y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        panel.dispatchTouchEvent(event);
        event.recycle();
    }

    public void tap(int x, int y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
        idle();
    }

    public void tap(Point p) {
        tap(p.x, p.y);
    }

    public void tap(Rect r) {
        tap(r.centerX(), r.centerY());
    }

    /** Taps the menu row that shows the given text. */
    public void tap(String text) {
        tap(layout(text).rect);
    }

    public static MenuData menu() {
        return (MenuData) get(MenuControl.class, "menuData");
    }

    public static The24GameLayout layout(String text) {
        for (The24GameLayout layout : menu().layouts) {
            if (layout.text.startsWith(text)) {
                return layout;
            }
        }
        throw new AssertionError("no " + text + " in " + menu());
    }

    /** Reads a private static field of the app, such as Control's gameState. */
    public static Object get(Class<?> type, String name) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    public static void set(Class<?> type, String name, Object value) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    public static Object control(String name) {
        return get(Control.class, name);
    }

    public static String gameState() {
        return String.valueOf(control("gameState"));
    }

    public static Game card() {
        return (Game) control("activeGame");
    }

    public Point number(int slot) {
        return ((Point[]) control("numPos"))[slot];
    }

    /** One step with the operators on the bottom: the two numbers, then the operator. */
    public void step(int first, int second, Game.Operation op) {
        tap(number(first));
        tap(number(second));
        tap(((Rect[]) control("opPos"))[op.ordinal()]);
    }

    /** Plays the active card by its first solution. */
    public void solveCard() {
        Solution sol = card().getSolutions().first();
        for (int i = 0; i < 3; i++) {
            step(sol.getOrder()[i][0], sol.getOrder()[i][1], sol.getSteps()[i].op);
        }
    }

    public void tapBoard() {
        tap((Rect) control("GameArea"));
    }

    public void tapMenuIcon() {
        tap((Rect) control("MenuArea"));
    }

    public void back() {
        activity.onBackPressed();
        idle();
    }
}
