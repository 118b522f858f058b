/*
 * Keeps one card's four starting numbers and the working values the player combines. Each step
 * pushes a snapshot of the values onto a stack before replacing them, so undo pops one snapshot
 * and reset rebuilds all four from the starting numbers. The solutions are searched once, on a
 * fresh card built from those numbers, and then kept.
 */
package pt.renrerel.the24game.objects;

import java.util.ArrayDeque;
import java.util.Deque;

import pt.renrerel.the24game.language.IValue;
import pt.renrerel.the24game.language.IntValue;
import pt.renrerel.the24game.language.RacValue;
import pt.renrerel.the24game.solver.GameSolutions;
import pt.renrerel.the24game.solver.Solution;
import pt.renrerel.the24game.solver.Solver;

/**
 * One card: four numbers and its stars. A step stores its result in the second slot and empties
 * the first.
 */
public class Game {

    /**
     * Order matters: Solver and Control index Operation.values() by it.
     */
    public enum Operation {
        Sum("+"), Mult("×"), Sub("-"), Div("÷");

        private final String sign;

        Operation(String sign) {
            this.sign = sign;
        }

        public String opString() {
            return sign;
        }
    }

    private final int[] numbers;
    private final int points;
    private final RacValue[] values = new RacValue[4];
    /**
     * Snapshots, newest on top; each holds the four values as they were before one step.
     */
    private final Deque<RacValue[]> history = new ArrayDeque<>();
    private GameSolutions solutions;

    public Game(int n1, int n2, int n3, int n4, int points) {
        this.numbers = new int[] { n1, n2, n3, n4 };
        this.points = points;
        reset();
    }

    public int getPoints() {
        return points;
    }

    public void reset() {
        history.clear();
        for (int i = 0; i < values.length; i++) {
            values[i] = new IntValue(numbers[i]);
        }
    }

    public boolean exists(int i) {
        return values[i] != null;
    }

    public void solve(int i, int j, Operation op, boolean pair) {
        history.push(values.clone());
        // Example: values 3, 8, 1, 1 and solve(0, 1, Mult) leave empty, 24, 1, 1.
        values[j] = RacValue.doOp(values[i], values[j], op);
        values[i] = null;
    }

    public void backOperation() {
        if (!history.isEmpty()) {
            System.arraycopy(history.pop(), 0, values, 0, values.length);
        }
    }

    public int nActiveExpressions() {
        int n = 0;
        for (RacValue value : values) {
            if (value != null) {
                n++;
            }
        }
        return n;
    }

    public boolean gameFinished() {
        return nActiveExpressions() == 1;
    }

    public boolean gameSolved() {
        for (RacValue value : values) {
            if (value != null) {
                // The first filled slot decides, because once the card is finished it is the only
                // slot left, as after three steps that leave a single 24.
                return gameFinished() && value.get() == 24;
            }
        }
        return false;
    }

    public String[] getExpressionsText() {
        String[] text = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            text[i] = (values[i] == null) ? null : values[i].getString();
        }
        return text;
    }

    public IValue[] getValues() {
        // This is the live array, so callers see later steps, and any write to it changes the
        // card.
        return values;
    }

    /**
     * Worked out on the first call against the starting numbers, then kept.
     */
    public GameSolutions getSolutions() {
        if (solutions == null) {
            // A fresh card, so the steps the player has taken on this one don't shape the search.
            Game start = new Game(numbers[0], numbers[1], numbers[2], numbers[3], points);
            solutions = new GameSolutions();
            for (Solution sol : Solver.test(start)) {
                solutions.add(sol);
            }
            for (Solution sol : solutions) {
                // Each solution gets the fresh card through addOrder; the tests later read
                // getOrder as the pair of slots to tap for each step.
                sol.addOrder(start);
            }
        }
        return solutions;
    }
}
