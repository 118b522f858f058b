/*
 * Drives the app through its Ranking menus and checks the stored rankings behind them. finish puts
 * a score, a game type and a time-attack length into Control's static fields and then reports the
 * game finished, so rankings fill without any play. The first test checks that empty ranking menus
 * are disabled, that only the best five scores are kept per game type and per time-attack length,
 * and that a reset waits for confirmation. The second test checks that a solved card is counted in
 * saved preferences once the controller pauses.
 */
package pt.renrerel.the24game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import pt.renrerel.the24game.activity.MenuData.MenuState;
import pt.renrerel.the24game.layout.MenuControl;
import pt.renrerel.the24game.objects.Control;
import pt.renrerel.the24game.statistics.Statistics;

@RunWith(RobolectricTestRunner.class)
public class RankingTest {

    /**
     * Time is in milliseconds: 300000 is the length the menu shows as 5 minutes.
     */
    private static void finish(int points, Control.GameType type, long time) {
        AppDriver.set(Control.class, "points", points);
        AppDriver.set(Control.class, "gameType", type);
        AppDriver.set(Control.class, "initialTimeAttack", time);
        Control.reportGameFinished(0);
    }

    @Test
    public void rankingKeepsTheTopFivePerGameTypeAndTimeAndResets() throws Exception {
        AppDriver app = AppDriver.start();
        app.tap("Ranking");
        assertFalse(AppDriver.layout("Normal Game").enabled);
        assertFalse(AppDriver.layout("Time Attack").enabled);
        app.back();

        // Seven normal games give a top five of 50, 30, 30, 20, 10, so 0 and 5 drop out and both
        // tied 30s stay.
        for (int points : new int[] {30, 50, 30, 0, 10, 20, 5}) {
            finish(points, Control.GameType.NormalGame, 0);
        }
        finish(7, Control.GameType.TimeAttack, 300000L);
        assertArrayEquals(new int[] {50, 30, 30, 20, 10}, Statistics.getPointsTraining());
        // The 5-minute result does not reach the 10-minute ranking.
        assertArrayEquals(new int[] {0, 0, 0, 0, 0}, Statistics.getPointsTimeAttack(600000L));

        app.tap("Ranking");
        app.tap("Time Attack");
        assertTrue(AppDriver.layout("5 minutes").enabled);
        assertFalse(AppDriver.layout("10 minutes").enabled);
        app.tap("5 minutes");
        assertEquals("5 minutes", AppDriver.menu().title);
        assertEquals("1.   7 Stars", AppDriver.menu().layouts.get(0).text);
        app.back();
        app.back();
        app.tap("Normal Game");
        assertEquals(5, AppDriver.menu().layouts.size());
        app.back();

        app.tap("Reset Ranking");
        // Cancelling leaves the ranking as it was; only the positive button clears it and returns
        // to the main menu.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(50, Statistics.getPointsTraining()[0]);
        app.tap("Reset Ranking");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idle();
        assertEquals(MenuState.MainMenu, MenuControl.getMenuState());
        assertArrayEquals(new int[5], Statistics.getPointsTraining());
        assertArrayEquals(new int[5], Statistics.getPointsTimeAttack(300000L));
    }

    @Test
    public void solvedCardsAreCountedPerStarClassAndSavedOnPause() throws Exception {
        AppDriver app = AppDriver.quickGame();
        // The star count is read before solving, since the per-class key is built from it.
        int stars = AppDriver.card().getPoints();
        app.solveCard();
        app.controller.pause();
        SharedPreferences saved = app.activity.getSharedPreferences("Statistics", 0);
        assertEquals(1, saved.getInt("PuzzlesSolved", 0));
        assertEquals(1, saved.getInt("PuzzlesSolved_" + stars + "star", 0));
        assertEquals(0, saved.getInt("PuzzlesSolved_3star", 0));
    }
}
