/*
 * Plays whole games through the touch screen: the cards Quick Game deals, winning and losing a
 * card, undo, the continue menu and its overwrite prompt, difficulty and star choices, Time
 * Attack's countdown and ranking, skipping, and a full run into the ranking. Between cards the
 * tests end the turn-in animation with Control.update(1), or by letting over a second pass before
 * a frame.
 */
package pt.renrerel.the24game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import pt.renrerel.the24game.activity.MenuData.MenuState;
import pt.renrerel.the24game.layout.MenuControl;
import pt.renrerel.the24game.objects.Control;
import pt.renrerel.the24game.objects.Game;
import pt.renrerel.the24game.objects.Game.Operation;
import pt.renrerel.the24game.objects.Games;
import pt.renrerel.the24game.statistics.Statistics;

@RunWith(RobolectricTestRunner.class)
public class PlayTest {

    private static Games deck() {
        return (Games) AppDriver.control("games");
    }

    @Test
    public void quickGameDealsSingleDigitOneAndTwoStarCards() throws Exception {
        AppDriver app = AppDriver.quickGame();
        assertEquals(MenuState.Game, MenuControl.getMenuState());
        assertEquals(Control.GameType.NormalGame, Control.getGameType());
        app.frame();
        int[] stars = new int[4];
        for (int i = 0; i < deck().size(); i++) {
            Game card = deck().getGame(i);
            stars[card.getPoints()]++;
            for (String n : card.getExpressionsText()) {
                assertTrue(n, Integer.parseInt(n) >= 1 && Integer.parseInt(n) <= 9);
            }
        }
        // Quick Game deals only 1 and 2 star cards of digits 1 to 9, with both kinds present.
        assertEquals(0, stars[0] + stars[3]);
        assertTrue(stars[1] > 0 && stars[2] > 0);
    }

    @Test
    public void winningACardGivesItsStarsAndNextTurnsInAFreshCard() throws Exception {
        AppDriver app = AppDriver.quickGame();
        Game first = AppDriver.card();
        app.solveCard();
        assertEquals("FinishedWin", AppDriver.gameState());
        // A win adds the card's stars to the score, which starts from 0.
        assertEquals(first.getPoints(), AppDriver.control("points"));
        app.frame();

        Game next = deck().getGame(1);
        // A step played on the next card beforehand shows that turning that card in resets it.
        next.solve(0, 1, Operation.Sum, true);
        app.tapBoard();
        assertEquals("Animation", AppDriver.gameState());
        // Over a second of real time passes, so the frame's update ends the animation and card 1
        // becomes active.
        Thread.sleep(1100);
        app.frame();
        assertEquals("View", AppDriver.gameState());
        assertSame(next, AppDriver.card());
        assertEquals(4, next.nActiveExpressions());
    }

    @Test
    public void wrongNumberShowsRetryAndBackUndoesStepsThenOpensTheMenu() throws Exception {
        AppDriver app = AppDriver.quickGame();
        Game card = AppDriver.card();
        app.step(0, 1, Operation.Sub);
        app.step(1, 2, Operation.Sub);
        // Each back undoes one step, so 2 active values become 3 and then 4.
        app.back();
        assertEquals(3, card.nActiveExpressions());
        app.back();
        assertEquals(4, card.nActiveExpressions());
        app.tap(app.number(0));
        // With a number chosen, back only clears the choice (numI 0) and stays on the card; the
        // next back opens the in-game menu, and the one after that returns to the card.
        app.back();
        assertEquals(0, AppDriver.control("numI"));
        assertEquals("View", AppDriver.gameState());
        app.back();
        assertEquals("InGameMenu", AppDriver.gameState());
        app.back();

        app.step(0, 1, Operation.Sub);
        app.step(1, 2, Operation.Sub);
        // Quick Game digits are 1 to 9, so three chained subtractions can't reach 24: in either
        // operand order the result is at most 9-1-1-1 = 6 or 9-1+9-1 = 16.
        app.step(2, 3, Operation.Sub);
        assertEquals("FinishedLose", AppDriver.gameState());
        // A lost card scores nothing, and a board tap resets it for another try.
        assertEquals(0, AppDriver.control("points"));
        app.frame();
        app.tapBoard();
        assertEquals("View", AppDriver.gameState());
        assertEquals(4, card.nActiveExpressions());
    }

    @Test
    public void continueMenuSummarisesTheSaveAndNewGameAsksBeforeOverwriting() throws Exception {
        AppDriver app = AppDriver.start();
        app.tap("Play");
        app.tap("Normal Game");
        // Normal Game opens the continue menu; with no save its Continue Game row is disabled, and
        // a tap leaves the menu as it is.
        assertFalse(AppDriver.layout("Continue Game").enabled);
        app.tap("Continue Game");
        assertEquals(MenuState.ContinueMenu, MenuControl.getMenuState());
        app.tap("New Game");
        assertEquals(MenuState.Game, MenuControl.getMenuState());
        app.solveCard();
        app.tapBoard();
        // Winning card 0, turning it in and ending the animation makes the save point at card 1.
        Control.update(1);

        app.tapMenuIcon();
        app.tap(app.number(2));
        assertEquals(MenuState.MainMenu, MenuControl.getMenuState());
        app.tap("Play");
        app.tap("Normal Game");
        assertEquals("Type: Single Digits", AppDriver.menu().layouts.get(0).text);
        // The summary counts cards from 1, so deck index 1 shows as 2/size.
        assertEquals("Current Card: 2/" + deck().size(), AppDriver.menu().layouts.get(1).text);
        assertTrue(AppDriver.menu().layouts.get(2).text.startsWith("Points: " + AppDriver.control("points") + " "));
        assertTrue(AppDriver.layout("Continue Game").enabled);

        int saved = (Integer) AppDriver.control("points");
        // With a save present, New Game asks first and the menu stays put until the positive
        // button. That button starts over at card 0 with 0 points and files the old score under
        // statistics slot 0.
        app.tap("New Game");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(MenuState.ContinueMenu, MenuControl.getMenuState());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idle();
        assertEquals(MenuState.Game, MenuControl.getMenuState());
        assertEquals(0, AppDriver.control("points"));
        assertEquals(0, AppDriver.control("gameI"));
        assertEquals(saved, Statistics.getPointsTraining()[0]);
    }

    @Test
    public void changeDifficultyAsksForOneStarClassAndNewGameUsesTheSettings() throws Exception {
        AppDriver app = AppDriver.start();
        app.tap("Play");
        app.tap("Normal Game");
        app.tap("Change Difficulty");
        assertEquals(MenuState.DifficultyMenu, MenuControl.getMenuState());
        app.tap("Integers");
        assertEquals(MenuState.StarsMenu, MenuControl.getMenuState());
        // The selection these three taps leave disables Save Settings, so its tap stays in the
        // stars menu; one more tap on 3 Stars makes it savable.
        app.tap("1 Star");
        app.tap("2 Stars");
        app.tap("3 Stars");
        assertFalse(AppDriver.layout("Save Settings").enabled);
        app.tap("Save Settings");
        assertEquals(MenuState.StarsMenu, MenuControl.getMenuState());
        app.tap("3 Stars");
        app.tap("Save Settings");
        assertEquals(MenuState.ContinueMenu, MenuControl.getMenuState());
        app.tap("New Game");

        // Integers maps to MinusDigits: every card is worth 3 stars, and at least one has a
        // negative first number.
        assertEquals(Control.Difficulty.MinusDigits, AppDriver.control("difficulty"));
        assertTrue(deck().size() > 0);
        boolean negative = false;
        for (int i = 0; i < deck().size(); i++) {
            assertEquals(3, deck().getGame(i).getPoints());
            negative |= deck().getGame(i).getExpressionsText()[0].startsWith("-");
        }
        assertTrue(negative);
    }

    @Test
    public void timeAttackCountsDownFromTheChosenTimeAndEndsWhenItRunsOut() throws Exception {
        AppDriver app = AppDriver.start();
        app.tap("Play");
        app.tap("Time Attack");
        app.tap("Change Difficulty");
        assertEquals(MenuState.TimeMenu, MenuControl.getMenuState());
        app.tap("10 minutes");
        app.tap("Double Digits");
        app.tap("Save Settings");
        app.tap("New Game");
        // 10 minutes is 10 × 60 × 1000 = 600000 ms.
        assertEquals(600000L, AppDriver.control("initialTimeAttack"));
        app.solveCard();
        // In Time Attack a win goes straight to the animation.
        assertEquals("Animation", AppDriver.gameState());
        Control.update(1);

        app.tapMenuIcon();
        app.tap(app.number(2));
        // commit writes at once, so the next menu reads the new values: 600000 - 590000 leaves
        // 10000 ms, shown as 00:10.
        Control.getSettings().edit().putLong(Control.TOTAL_TIME_CODE, 590000L).putLong(Control.LAST_TIME_CODE, 0L).commit();
        app.tap("Play");
        app.tap("Time Attack");
        assertTrue(AppDriver.menu().layouts.get(2).text.endsWith("Time Left: 00:10"));
        app.tap("Continue Game");
        assertEquals(1, AppDriver.control("gameI"));
        app.frame();
        assertEquals("View", AppDriver.gameState());

        // The total time now equals the limit, so the next frame ends the game.
        Control.getSettings().edit().putLong(Control.TOTAL_TIME_CODE, 600000L).commit();
        app.back();
        // Back opens the in-game menu, and slot 2 leaves to the main menu.
        app.tap(app.number(2));
        app.tap("Play");
        app.tap("Time Attack");
        app.tap("Continue Game");
        app.frame();
        assertEquals("GameOver", AppDriver.gameState());
        app.back();
        assertEquals(MenuState.MainMenu, MenuControl.getMenuState());
        app.tap("Ranking");
        app.tap("Time Attack");
        app.tap("10 minutes");
        assertEquals(MenuState.StatTAMenu, MenuControl.getMenuState());
        int stars = deck().getGame(0).getPoints();
        // The ranking's first row holds the stars won, which are those of card 0.
        assertTrue(AppDriver.menu().layouts.get(0).text.startsWith("1.   " + stars + " Star"));
        app.back();
        app.back();
        app.back();
        app.tap("Play");
        app.tap("Time Attack");
        app.tap("Change Difficulty");
        assertEquals("( Best: " + stars + " stars )", AppDriver.menu().layouts.get(2).text);
    }

    @Test
    public void skipMovesTheCardToTheEndAndTurnsInTheNext() throws Exception {
        AppDriver app = AppDriver.quickGame();
        List<Integer> before = new ArrayList<>(deck());
        Game skipped = AppDriver.card();
        // Backdates the card's start by 10 s, so the skip must bank between 10 and 15 s.
        AppDriver.set(Control.class, "dateStart", System.currentTimeMillis() - 10000);
        app.tapMenuIcon();
        app.tap(app.number(1));
        assertEquals("Animation", AppDriver.gameState());
        long total = (Long) AppDriver.control("totalTime");
        assertTrue(total + " ms", total >= 10000 && total < 15000);
        // The skipped card goes to the end, and the rest move up one place.
        assertSame(skipped, deck().getGame(deck().size() - 1));
        assertEquals(before.subList(1, before.size()), deck().subList(0, before.size() - 1));
        assertNotSame(skipped, AppDriver.card());
        // The new order is stored in the settings as the same index list.
        assertEquals(deck().toIndexList(), Control.getSettings().getString(Control.GAMES_INDEXLIST_CODE, ""));
    }

    @Test
    public void allCardsDoneWinsAndTheScoreGoesIntoTheRanking() throws Exception {
        AppDriver app = AppDriver.start();
        app.tap("Play");
        app.tap("Normal Game");
        app.tap("Change Difficulty");
        app.tap("Single Digits");
        app.tap("1 Star");
        app.tap("2 Stars");
        app.tap("Save Settings");
        app.tap("New Game");
        int cards = deck().size();
        // Each pass wins the active card, turns it in and ends the animation; after the last card
        // the game is over.
        for (int i = 0; i < cards; i++) {
            app.solveCard();
            app.tapBoard();
            Control.update(1);
        }
        assertEquals("GameOver", AppDriver.gameState());
        app.frame();
        app.back();
        assertEquals(MenuState.MainMenu, MenuControl.getMenuState());
        // The default is true, so a missing key would also fail; the finished run must mark the
        // game as finished.
        assertFalse(Control.getSettings().getBoolean(Control.GAME_NOT_FINISHED_CODE, true));
        app.tap("Ranking");
        app.tap("Normal Game");
        assertEquals(MenuState.StatTrainingMenu, MenuControl.getMenuState());
        // Every card in this selection is worth 3 stars, hence a total of 3 × cards.
        assertEquals("1.   " + 3 * cards + " Stars", AppDriver.menu().layouts.get(0).text);
    }
}
