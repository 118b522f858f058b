/*
 * Drives the launched app from outside: the main menu and its rows, the pages its links open, back
 * handling, and the order between the size handler and the one-time set-up when they run on
 * separate threads.
 */
package pt.renrerel.the24game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import pt.renrerel.the24game.activity.MenuData.MenuState;
import pt.renrerel.the24game.layout.MenuControl;
import pt.renrerel.the24game.layout.The24GameLayout;
import pt.renrerel.the24game.objects.Control;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void startShowsTheMainMenuAndPlayOpensThePlayMenu() throws Exception {
        AppDriver app = AppDriver.start();
        // Draws once, which runs the panel's update and render before the rows are checked.
        app.frame();
        assertEquals(MenuState.MainMenu, MenuControl.getMenuState());
        assertEquals("The 24 Game", AppDriver.menu().title);
        assertTrue(AppDriver.menu().versionVisible);
        Rect window = new Rect(0, 0, app.panel.getWidth(), app.panel.getHeight());
        assertTrue(window.width() > 0);
        for (The24GameLayout layout : AppDriver.menu().layouts) {
            // Each menu row must lie fully inside the panel and have some height.
            assertTrue(layout.text + " " + layout.rect, window.contains(layout.rect) && layout.rect.height() > 0);
        }
        app.tap("Play");
        assertEquals(MenuState.PlayMenu, MenuControl.getMenuState());
    }

    @Test
    public void mainMenuLinksOpenTheirPagesAndBackClosesTheApp() throws Exception {
        AppDriver app = AppDriver.start();
        app.tap("Remove Ads");
        Intent store = shadowOf(app.activity).getNextStartedActivity();
        assertEquals("market://details?id=pt.renrerel.pro.the24game", store.getDataString());
        app.tap("(Wikipedia link)");
        assertEquals(Intent.ACTION_VIEW, shadowOf(app.activity).getNextStartedActivity().getAction());
        app.tap("Instructions");
        assertTrue(shadowOf(app.activity).getNextStartedActivity().getDataString().endsWith("/wiki/24_Game"));

        app.tap("Settings");
        // Back from Settings only returns to the main menu, and back from the main menu finishes
        // the activity.
        app.back();
        assertEquals(MenuState.MainMenu, MenuControl.getMenuState());
        assertTrue(!app.activity.isFinishing());
        app.back();
        assertTrue(app.activity.isFinishing());

        // After a relaunch in the same process, without resetting the set-up flags, back must
        // still close the app.
        app = AppDriver.relaunch();
        app.back();
        assertTrue(app.activity.isFinishing());
    }

    @Test
    public void aSizeThatComesBeforeTheSetUpWaitsWithoutBlockingIt() throws Exception {
        AppDriver app = AppDriver.start();
        AppDriver.set(Control.class, "isInitialized", false);
        Thread size = new Thread(() -> Control.changeMAX(720, 1280));
        size.start();
        // Waits until the size thread is in a timed wait, which the test takes as changeMAX
        // waiting while isInitialized is false.
        while (size.getState() != Thread.State.TIMED_WAITING) {
            Thread.sleep(5);
        }
        Thread setUp = new Thread(() -> Control.initializeGame(app.activity));
        setUp.start();
        setUp.join(5000);
        // Read before the flag is set, so it tells whether the set-up finished within 5 s on its
        // own.
        boolean blocked = setUp.isAlive();
        // Releases the size thread, and the set-up too if it was stuck, so the joins below end.
        AppDriver.set(Control.class, "isInitialized", true);
        setUp.join();
        size.join();
        assertFalse(blocked);
    }
}
