/*
 * Tests the puzzle model: the solver, playing a card step by step, undo, the card parser, the
 * shipped card files and the deck of card indices. A card is four numbers plus a star value,
 * written as "a,b,c,d:stars", with cards split by semicolons. Each step merges two slots into the
 * second and leaves the first null, until one value is left.
 */
package pt.renrerel.the24game.objects;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.FileInputStream;

import org.junit.Test;

import pt.renrerel.the24game.objects.Game.Operation;
import pt.renrerel.the24game.parser.The24GameParser;
import pt.renrerel.the24game.solver.GameSolutions;
import pt.renrerel.the24game.solver.Solution;
import pt.renrerel.the24game.solver.Solver;

public class GameTest {

    @Test
    public void solverFindsFractionalWayAndNoneWhereThereIsNone() {
        // 1, 3, 4, 6 reach 24 only through a fraction, as in 6/(1-3/4) = 6/(1/4), and the test
        // expects that solution's key to end in F.
        GameSolutions sols = Solver.test(new Game(1, 3, 4, 6, 3));
        assertEquals(1, sols.size());
        assertTrue(sols.first().getSolutionKey().endsWith("F"));
        assertEquals(0, Solver.test(1, 1, 1, 1).size());
    }

    @Test
    public void cardPlayedTo24WinsAndToAnotherNumberLosesThenResets() {
        Game game = new Game(1, 2, 3, 4, 1);
        // 1+2 lands in slot 1 as 3, then 3+3 = 6 in slot 2, then 6*4 = 24 in slot 3.
        game.solve(0, 1, Operation.Sum, true);
        assertFalse(game.exists(0));
        assertEquals("3", game.getExpressionsText()[1]);
        game.solve(1, 2, Operation.Sum, true);
        game.solve(2, 3, Operation.Mult, true);
        assertTrue(game.gameFinished());
        assertTrue(game.gameSolved());

        game.reset();
        assertArrayEquals(new String[] {"1", "2", "3", "4"}, game.getExpressionsText());
        // 1/2, then 1/2-3 = -5/2, then -5/2+4 = 3/2: every number is used but the result is not
        // 24, so the card is finished without being solved.
        game.solve(0, 1, Operation.Div, true);
        game.solve(1, 2, Operation.Sub, true);
        game.solve(2, 3, Operation.Sum, true);
        assertArrayEquals(new String[] {null, null, null, "3/2"}, game.getExpressionsText());
        assertTrue(game.gameFinished());
        assertFalse(game.gameSolved());
    }

    @Test
    public void backUndoesOnlyTheLastStep() {
        Game game = new Game(8, 3, 5, 2, 1);
        // 8-3 = 5 goes to slot 1 and 5*2 = 10 to slot 3; undoing restores slots 2 and 3 but keeps
        // the first step.
        game.solve(0, 1, Operation.Sub, true);
        game.solve(2, 3, Operation.Mult, true);
        game.backOperation();
        assertEquals(3, game.nActiveExpressions());
        assertArrayEquals(new String[] {null, "5", "5", "2"}, game.getExpressionsText());
    }

    @Test
    public void solutionsReplayTo24AndSurviveTheSolversNextCall() {
        Game game = new Game(3, 3, 8, 8, 3);
        // The list is taken before another solver run, which must not change it; 8/(3-8/3) is this
        // card's one way.
        GameSolutions sols = game.getSolutions();
        Solver.test(1, 2, 3, 4);
        assertEquals(1, sols.size());
        Solution sol = sols.first();
        for (int i = 0; i < 3; i++) {
            game.solve(sol.getOrder()[i][0], sol.getOrder()[i][1], sol.getSteps()[i].op, false);
        }
        assertTrue(game.gameSolved());
    }

    @Test
    public void parserReadsCardsAcrossSpacesAndLines() {
        GamesList games = The24GameParser.parseGames("[1, 2, 3, 4:1;\n -9,8,0,3:2]\n");
        assertEquals(2, games.size());
        assertArrayEquals(new String[] {"-9", "8", "0", "3"}, games.get(1).getExpressionsText());
        // Counts are indexed by star value: one card of 1 star and one of 2.
        assertArrayEquals(new int[] {0, 1, 1, 0, 0}, games.getCountPoints());
    }

    @Test
    public void everyShippedCardIsSolvable() throws Exception {
        for (String name : new String[] {"games_1_9", "games_1_20", "games_minus9_9"}) {
            GamesList games = The24GameParser.parseGames(new FileInputStream("src/main/res/raw/" + name + ".txt"));
            assertTrue(name, games.size() > 300);
            for (Game game : games) {
                assertTrue(name, Solver.test(game).size() > 0);
            }
        }
    }

    @Test
    public void deckSkipsToTheEndAndRoundTripsItsIndices() {
        GamesList data = The24GameParser.parseGames("[1,1,1,8:1;2,2,2,3:1;4,4,4,6:1]");
        Games deck = new Games();
        deck.setGameData(data);
        // Indices 2, 0, 1 are queued; skipping position 0 moves index 2 to the end.
        deck.add(2);
        deck.add(0);
        deck.add(1);
        deck.skip(0);
        assertEquals("0,1,2", deck.toIndexList());
        assertEquals("4", deck.getGame(2).getExpressionsText()[0]);

        Games restored = new Games();
        // Restoring from the comma list gives an equal deck, and an empty list gives no cards.
        restored.loadGamesIndex(deck.toIndexList());
        assertEquals(deck, restored);
        restored.loadGamesIndex("");
        assertEquals(0, restored.size());
    }
}
