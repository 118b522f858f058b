/*
 * Records one solution to a four-number game as at most three arithmetic steps plus a text key.
 * Steps are appended with addStep, and the key is set or extended alongside them. compareTo orders
 * solutions by the key alone, so two solutions with equal keys compare as equal. addOrder maps
 * each step back to slots in a game's values. The copy constructor builds new step objects but
 * shares the operand values and the stepOrder array with its source.
 */
package pt.renrerel.the24game.solver;

import java.lang.reflect.Array;
import java.util.Arrays;

import pt.renrerel.the24game.language.IValue;
import pt.renrerel.the24game.language.RacValue;
import pt.renrerel.the24game.objects.Game;

public class Solution implements Comparable<Solution> {

	/**
	 * Represents a single step within a game solution.
	 */
	public static class SolutionStep {
		public final IValue n1;
		public final IValue n2;
		public final Game.Operation op;

		public SolutionStep(IValue n1, IValue n2, Game.Operation op) {
			// commutative operations keep the smaller operand first
			if (n1.get() > n2.get() && (op == Game.Operation.Sum || op == Game.Operation.Mult)) {
				this.n1 = n2;
				this.n2 = n1;
			} else {
				this.n1 = n1;
				this.n2 = n2;
			}
			this.op = op;
		}

		public IValue getResult() {
			return RacValue.doOp((RacValue)n1, (RacValue)n2, op);
		}

		@Override
		public String toString() {
			return n1.getString() + op.opString() + n2.getString();
		}
	}

	/**
	 * The array always has three slots, and only the first stepCount of them hold valid steps
	 * after a copy or reset.
	 */
	private final SolutionStep[] steps;
	private int stepCount;
	private String solutionKey;
	private int[][] stepOrder;

	public Solution() {
		this("");
	}

	public Solution(String solutionKey) {
		this.steps = new SolutionStep[3];
		this.stepCount = 0;
		this.solutionKey = solutionKey;
		this.stepOrder = null;
	}

	public Solution(Solution sol) {
		final SolutionStep[] steps = sol.getSteps();
		this.steps = new SolutionStep[3];
		this.stepCount = sol.stepCount;
		for (int i = 0; i < stepCount; i++)
			this.steps[i] = new SolutionStep(steps[i].n1, steps[i].n2, steps[i].op);
		this.solutionKey = sol.solutionKey;
		this.stepOrder = sol.stepOrder;
	}

	public void addStep(IValue n1, IValue n2, Game.Operation op) {
		// A fourth call without a reset overflows the three-slot array and throws
		// ArrayIndexOutOfBoundsException.
		this.steps[stepCount++] = new SolutionStep(n1, n2, op);
	}

	public void addSolutionKey(String key) {
		this.solutionKey = key;
	}

	public void appendSolutionKey(String appendKey) {
		this.solutionKey = solutionKey + appendKey;
	}

	public SolutionStep[] getSteps() {
		return this.steps;
	}

	public String getSolutionKey() {
		return this.solutionKey;
	}

	public void reset() {
		// Old steps stay in the array, and later addStep calls overwrite them starting from slot
		// zero.
		this.stepCount = 0;
		this.solutionKey = "";
	}

	/**
	 * Records, for each step, the indices of the game values it combines.
	 * The result of each step replaces its second operand.
	 */
	public void addOrder(Game game) {
		// Reads all three slots, so every step must be set first. For values 3,3,8,8 with a first
		// step of 3+3, index1 is 0, slot 0 is then excluded, index2 is 1, and slot 1 becomes 6.
		this.stepOrder = new int[steps.length][2];
		final IValue[] values = Arrays.copyOf(game.getValues(), 4);
		final boolean[] exclude = new boolean[4];
		for (int i = 0; i < steps.length; i++) {
			final int index1 = findIndex(values, steps[i].n1, exclude);
			// Excluding the first operand's slot lets a repeated value such as 3+3 match two
			// different slots. Excluded slots stay excluded for all later steps.
			exclude[index1] = true;
			final int index2 = findIndex(values, steps[i].n2, exclude);
			values[index2] = steps[i].getResult();
			stepOrder[i][0] = index1;
			stepOrder[i][1] = index2;
		}
	}

	public int[][] getOrder() {
		return this.stepOrder;
	}

	private int findIndex(IValue[] values, IValue value, boolean[] exclude) {
		for (int i = 0; i < values.length; i++) {
			if (!exclude[i] && values[i].equals(value)) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < steps.length; i++) {
			if (i > 0)
				sb.append('\n');
			sb.append(steps[i].toString());
		}
		return '[' + solutionKey + ']' + sb.toString();
	}

	@Override
	public int compareTo(Solution other) {
		return solutionKey.compareTo(other.solutionKey);
	}
}
