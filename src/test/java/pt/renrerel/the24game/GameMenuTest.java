/*
 * Plays through the in-game menu and the settings: the menu opened from the icon, the step-by-step
 * solutions view, the interface that offers operators on the board, settings that survive a
 * restart, checkbox layouts, pausing mid-card and resuming a saved game. Game state is read from
 * Control's private fields through AppDriver.
 */
package pt.renrerel.the24game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import pt.renrerel.the24game.activity.MenuData.MenuState;
import pt.renrerel.the24game.layout.MenuControl;
import pt.renrerel.the24game.layout.MyClickAction;
import pt.renrerel.the24game.layout.The24GameBinaryCheckbox;
import pt.renrerel.the24game.layout.The24GameCheckbox;
import pt.renrerel.the24game.objects.Control;
import pt.renrerel.the24game.objects.Game;
import pt.renrerel.the24game.objects.Games;
import pt.renrerel.the24game.solver.GameSolutions;
import pt.renrerel.the24game.solver.Solution;

@RunWith(RobolectricTestRunner.class)
public class GameMenuTest {

    @Test
    public void inGameMenuOpensFromTheIconAndBackGoesBackToTheCard() throws Exception {
        AppDriver app = AppDriver.quickGame();
        app.tapMenuIcon();
        assertEquals("InGameMenu", AppDriver.gameState());
        app.frame();
        // In the in-game menu the number slots are its entries: slot 3 returns to the card and
        // slot 2 to the main menu, while in other tests slot 1 skips and slot 0 opens the
        // solutions.
        app.tap(app.number(3));
        assertEquals("View", AppDriver.gameState());
        // Back from the card reopens the in-game menu, and the icon closes it.
        app.back();
        assertEquals("InGameMenu", AppDriver.gameState());
        app.tapMenuIcon();
        assertEquals("View", AppDriver.gameState());
        app.tapMenuIcon();
        app.tap(app.number(2));
        assertEquals(MenuState.MainMenu, MenuControl.getMenuState());
    }

    @Test
    public void solutionsShowEachWayStepByStepThenGoBackToTheCard() throws Exception {
        AppDriver app = AppDriver.quickGame();
        Game card = AppDriver.card();
        // Skips until a card with at least two solutions is active; update(1) advances one second,
        // which in these tests is enough to end the skip animation.
        while (card.getSolutions().size() < 2) {
            app.tapMenuIcon();
            app.tap(app.number(1));
            Control.update(1);
            card = AppDriver.card();
        }
        GameSolutions sols = card.getSolutions();
        app.tapMenuIcon();
        app.tap(app.number(0));
        assertEquals("Solutions", AppDriver.gameState());
        app.frame();
        // The arrow moves to the second solution; solutionsIndex is a long, hence 1L.
        app.tap((Rect) AppDriver.control("ArrowArea"));
        assertEquals(1L, AppDriver.control("solutionsIndex"));
        Solution second = sols.toArray(new Solution[0])[1];
        assertEquals(second.getSteps()[0].op, AppDriver.control("selectedOp"));
        for (int i = 0; i < 3; i++) {
            // Each board tap plays one step of the shown solution, so three taps finish the card
            // at 24.
            app.tapBoard();
            app.frame();
        }
        assertTrue(card.gameSolved());
        // A further tap returns to the card, reset to its four starting numbers.
        app.tapBoard();
        assertEquals("View", AppDriver.gameState());
        assertEquals(4, card.nActiveExpressions());
    }

    @Test
    public void originalInterfaceChainsNumbersThenOffersTheOperatorsOnTheBoard() throws Exception {
        AppDriver app = AppDriver.start();
        app.tap("Settings");
        // Unticking Operators on Bottom switches to the Original interface.
        app.tap("Operators on Bottom");
        assertEquals(Control.InterfaceType.Original, Control.getInterfaceType());
        app.back();
        app.tap("Play");
        app.tap("Quick Game");
        Game card = AppDriver.card();
        String[] start = card.getExpressionsText();
        app.tap(app.number(3));
        app.tap(app.number(1));
        // Choosing two numbers in a row now asks for the operator.
        assertEquals("ChosingOp", AppDriver.gameState());
        app.frame();
        // The operator is then picked on the board; slot 1 gives multiplication, as the expected
        // product shows.
        app.tap(app.number(1));
        assertEquals("View", AppDriver.gameState());
        assertFalse(card.exists(3));
        // The first chosen slot, 3, empties and the product lands in slot 1; for example, 6 and 4
        // give 24 there.
        assertEquals(String.valueOf(Integer.parseInt(start[3]) * Integer.parseInt(start[1])), card.getExpressionsText()[1]);
        app.tapMenuIcon();
        app.tap(app.number(2));
        app.tap("Settings");
        // Ticks Operators on Bottom again through the main menu, which restores that interface.
        app.tap("Operators on Bottom");
    }

    @Test
    public void settingsAreKeptAcrossStarts() throws Exception {
        AppDriver app = AppDriver.start();
        app.tap("Settings");
        app.tap("Low Quality");
        app.tap("Operators on Bottom");
        // Ending the activity and starting again, with start() resetting the set-up flags, shows
        // that both settings come back after the set-up reruns.
        app.controller.pause().stop().destroy();

        app = AppDriver.start();
        assertEquals(Control.QualityLevel.LowQuality, Control.getQualityLevel());
        assertEquals(Control.InterfaceType.Original, Control.getInterfaceType());
        app.tap("Settings");
        assertTrue(((The24GameCheckbox) AppDriver.layout("Low Quality")).isChecked());
        assertFalse(((The24GameCheckbox) AppDriver.layout("Operators on Bottom")).isChecked());
        app.tap("Low Quality");
        app.tap("Operators on Bottom");
        assertEquals(Control.InterfaceType.OperatorsOnBottom, Control.getInterfaceType());
        assertEquals(Control.QualityLevel.NormalQuality, Control.getQualityLevel());
    }

    @Test
    public void checkboxesBuiltWithASizeKeepTheirPaddingAndShowTheirLabels() throws Exception {
        AppDriver.start();
        The24GameCheckbox sized = new The24GameCheckbox("Low Quality", true, false, MyClickAction.EMPTY, 25);
        // The constructor that takes a size must give the same top padding as the one with an
        // extra 0 argument.
        assertEquals(new The24GameCheckbox("Low Quality", true, false, MyClickAction.EMPTY, 25, 0).getTopPadding(), sized.getTopPadding());
        The24GameBinaryCheckbox binary = new The24GameBinaryCheckbox("On", "Off", true, true, MyClickAction.EMPTY, 25);
        assertTrue(binary.getTopPadding() > 0 && binary.getHeight() > 0);
        // Gives the checkbox a 720 by 100 area, updates it and draws it checked, then clicks it
        // and draws it unchecked.
        binary.rect.set(0, 0, 720, 100);
        binary.update();
        Canvas canvas = new Canvas(Bitmap.createBitmap(720, 100, Bitmap.Config.ARGB_8888));
        binary.drawLayout(canvas);
        binary.doClickAction();
        assertFalse(binary.isChecked());
        binary.drawLayout(canvas);
    }

    @Test
    public void leavingDuringACardOpensTheMenuAndStopsTheClock() throws Exception {
        AppDriver app = AppDriver.quickGame();
        // Pausing mid-card opens the in-game menu. The lastGameTime read after the pause must not
        // move while 50 ms pass and a frame runs, and the clock must report stopped.
        app.controller.pause();
        assertEquals("InGameMenu", AppDriver.gameState());
        long banked = (Long) AppDriver.control("lastGameTime");
        Thread.sleep(50);
        app.frame();
        assertEquals(banked, AppDriver.control("lastGameTime"));
        assertFalse(Control.timeCounting());
    }

    @Test
    public void savedGameComesBackAfterARestart() throws Exception {
        AppDriver app = AppDriver.quickGame();
        // Solving card 0 makes card 1 the next to play; its starting numbers, the deck order, the
        // points and the total time are recorded before the app ends.
        app.solveCard();
        String deck = AppDriver.control("games").toString();
        String[] next = ((Games) AppDriver.control("games")).getGame(1).getExpressionsText();
        int points = (Integer) AppDriver.control("points");
        long time = (Long) AppDriver.control("totalTime");
        app.controller.pause().stop().destroy();

        app = AppDriver.start();
        app.tap("Play");
        app.tap("Normal Game");
        app.tap("Continue Game");
        assertEquals(MenuState.Game, MenuControl.getMenuState());
        assertEquals(deck, AppDriver.control("games").toString());
        // The game resumes at deck index 1 with the recorded numbers, points and time.
        assertEquals(1, AppDriver.control("gameI"));
        assertEquals(points, AppDriver.control("points"));
        assertEquals(time, AppDriver.control("totalTime"));
        assertArrayEquals(next, AppDriver.card().getExpressionsText());
        app.frame();
    }
}
