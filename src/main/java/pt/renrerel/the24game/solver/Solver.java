package pt.renrerel.the24game.solver;

import pt.renrerel.the24game.language.IntValue;
import pt.renrerel.the24game.language.RacValue;
import pt.renrerel.the24game.objects.Game;

/**
 * Provides a set of methods to solve The 24 Game.
 */
public final class Solver {

	/**
	 * Bits describing how a solution reaches 24; they are OR-ed together and turned into key
	 * suffixes by join.
	 */
	private static final int FRACTIONAL_SOLUTION = 1;
	private static final int BIG_NUMBERS_SOLUTION = 2;
	private static final int MULTIPLE_BIG_NUMBERS_SOLUTION = 4;
	private static final int ACE_SOLUTION = 8;

	private static final double BIG_NUMBER = 40.0;

	public static final int NO_ZERO_FLAG = FRACTIONAL_SOLUTION;
	public static final int NO_INTERMEDIATE_NEGATIVES_FLAG = BIG_NUMBERS_SOLUTION;

	private static char[] ops = new char[] { '+', '*', '-', '/' };
	private static char[] ops2 = new char[] { '-', '/' };

	/**
	 * Shared by every call: test clears and refills this one set, so a returned set changes on the
	 * next call.
	 */
	private static GameSolutions sols = new GameSolutions();
	private static int options = NO_INTERMEDIATE_NEGATIVES_FLAG;

	/**
	 * This is the main method that is called to solve The 24 Game.
	 *
	 * @param game the game to be tested
	 * @return the set of solutions found.
	 */
	public static GameSolutions test(Game game) {

		// Each expression text must parse as an int, or Integer.parseInt throws
		// NumberFormatException.
		String[] exp = game.getExpressionsText();
		return test(Integer.parseInt(exp[0]), Integer.parseInt(exp[1]), Integer.parseInt(exp[2]),
				Integer.parseInt(exp[3]));
	}

	/**
	 * This method is called to solve the game with values n1, n2, n3 and n4.
	 *
	 * @param n1 first value
	 * @param n2 second value
	 * @param n3 third value
	 * @param n4 fourth value
	 * @return the set of solutions found.
	 */
	public static GameSolutions test(int n1, int n2, int n3, int n4) {

		sols.clear();
		solve(n1, n2, n3, n4);

		return sols;
	}

	// Start 24 resolution.
	private static void solve(int n1, int n2, int n3, int n4) {
		validK(new IntValue(n1), new IntValue(n2), new IntValue(n3), new IntValue(n4));
	}

	// Tries each rotation of the four values.
	private static void validK(RacValue n1, RacValue n2, RacValue n3, RacValue n4) {
		// Each value leads once, and valid pairs the leader with the other three, so every pair is
		// tried in both orders.
		valid(n1, n2, n3, n4);
		valid(n4, n1, n2, n3);
		valid(n3, n4, n1, n2);
		valid(n2, n3, n4, n1);
	}

	// Combines n1 with each of the other values, then solves the remaining three.
	private static void valid(RacValue n1, RacValue n2, RacValue n3, RacValue n4) {

		// Result index i must line up with ops[i] and Game.Operation.values()[i]: sum, product,
		// difference, quotient.
		RacValue[] results = do2(n1, n2);
		// One instance is reused across these loops; deeper stages copy it before adding steps.
		Solution sol = new Solution();
		for (int i = 0; i < results.length; i++) {
			if (!isNegative(results[i])) {
				sol.reset();
				sol.addStep(n1, n2, Game.Operation.values()[i]);
				sol.addSolutionKey(ops[i] + ",");
				validK(results[i], n3, n4, sol, addExtraInfo(0, n1, n2, results[i], ops[i]));
			}
		}

		results = do2(n1, n3);
		for (int i = 0; i < results.length; i++) {
			if (!isNegative(results[i])) {
				sol.reset();
				sol.addStep(n1, n3, Game.Operation.values()[i]);
				sol.addSolutionKey(ops[i] + ",");
				validK(results[i], n2, n4, sol, addExtraInfo(0, n1, n3, results[i], ops[i]));
			}
		}

		results = do2(n1, n4);
		for (int i = 0; i < results.length; i++) {
			if (!isNegative(results[i])) {
				sol.reset();
				sol.addStep(n1, n4, Game.Operation.values()[i]);
				sol.addSolutionKey(ops[i] + ",");
				validK(results[i], n2, n3, sol, addExtraInfo(0, n1, n4, results[i], ops[i]));
			}
		}
	}

	// Tries each rotation of the three remaining values.
	private static void validK(RacValue n1, RacValue n2, RacValue n3, Solution sol, int flag) {
		// comp tells the next stage which rotation it is in, which decides how the key labels the
		// operands.
		valid(n1, n2, n3, sol, flag, 1);
		valid(n3, n1, n2, sol, flag, 2);
		valid(n2, n3, n1, sol, flag, 3);
	}

	// Combines n1 with n2 or n3, then solves the remaining two values.
	private static void valid(RacValue n1, RacValue n2, RacValue n3, Solution sol, int flag, int comp) {

		RacValue[] results = do2(n1, n2);
		for (int i = 0; i < results.length; i++) {
			if (!isNegative(results[i])) {
				if (comp == 1) {
					valid(results[i], n3, addSol(sol, n1, n2, i, "1" + ops[i] + "2,"),
							addExtraInfo(flag, n1, n2, results[i], ops[i]), 1);
				} else if (comp == 2) {
					// In keys, 1 is the running result and 2 the fresh value; for difference and
					// quotient the label order records that the fresh value came first.
					if (i <= 1)
						valid(results[i], n3, addSol(sol, n1, n2, i, "1" + ops[i] + "2,"),
								addExtraInfo(flag, n1, n2, results[i], ops[i]), 1);
					else
						valid(results[i], n3, addSol(sol, n1, n2, i, "2" + ops[i] + "1,"),
								addExtraInfo(flag, n1, n2, results[i], ops[i]), 1);
				} else if (comp == 3) {
					// These two values do not involve the first result, so the pair is keyed by
					// independentJoin and finished in comp 2.
					valid(n3, results[i], addSolInd(sol, n1, n2, i, ops[i] + ","),
							addExtraInfo(flag, n1, n2, results[i], ops[i]), 2);
				}
			}
		}

		results = do2(n1, n3);
		for (int i = 0; i < results.length; i++) {
			if (!isNegative(results[i])) {
				if (comp == 1) {
					valid(results[i], n2, addSol(sol, n1, n3, i, "1" + ops[i] + "2,"),
							addExtraInfo(flag, n1, n3, results[i], ops[i]), 1);
				} else if (comp == 2) {
					valid(n2, results[i], addSolInd(sol, n1, n3, i, ops[i] + ","),
							addExtraInfo(flag, n1, n3, results[i], ops[i]), 2);
				} else if (comp == 3) {
					if (i <= 1)
						valid(results[i], n2, addSol(sol, n1, n3, i, "1" + ops[i] + "2,"),
								addExtraInfo(flag, n1, n3, results[i], ops[i]), 1);
					else
						valid(results[i], n2, addSol(sol, n1, n3, i, "2" + ops[i] + "1,"),
								addExtraInfo(flag, n1, n3, results[i], ops[i]), 1);
				}
			}
		}
	}

	private static Solution addSol(Solution sol, RacValue n1, RacValue n2, int i, String appendKey) {
		Solution newSol = new Solution(sol);
		newSol.addStep(n1, n2, Game.Operation.values()[i]);
		newSol.appendSolutionKey(appendKey);
		return newSol;
	}

	private static Solution addSolInd(Solution sol, RacValue n1, RacValue n2, int i, String opKey) {
		Solution newSol = new Solution(sol);
		newSol.addStep(n1, n2, Game.Operation.values()[i]);
		independentJoin(newSol, opKey);
		return newSol;
	}

	// Combines the last two values and records every combination equal to 24.
	private static void valid(RacValue n1, RacValue n2, Solution sol, int flag, int comp) {

		RacValue[] results = do2(n1, n2);
		for (int i = 0; i < results.length; i++) {
			if (!isNegative(results[i]) && valid(results[i])) {
				if (comp == 1) {
					sols.add(join(sol, n1, n2, Game.Operation.values()[i], "2" + ops[i] + "3", flag));
				} else if (comp == 2) {
					sols.add(join(sol, n1, n2, Game.Operation.values()[i], "1" + ops[i] + "2", flag));
				}
			}
		}

		// Sum and product are commutative and already tried above, so only difference and quotient
		// are redone with the operands reversed; i+2 maps onto those operations.
		results = doNoOrder2(n2, n1);
		for (int i = 0; i < results.length; i++) {
			if (!isNegative(results[i]) && valid(results[i])) {
				if (comp == 1) {
					sols.add(join(sol, n2, n1, Game.Operation.values()[i + 2], "3" + ops2[i] + "2", flag));
				} else if (comp == 2) {
					sols.add(join(sol, n2, n1, Game.Operation.values()[i + 2], "2" + ops2[i] + "1", flag));
				}
			}
		}
	}

	private static boolean isNegative(RacValue racValue) {
		// options stays NO_INTERMEDIATE_NEGATIVES_FLAG, so every negative intermediate is pruned.
		return ((options & NO_INTERMEDIATE_NEGATIVES_FLAG) > 0) && racValue.get() < 0;
	}

	private static int addExtraInfo(int flag, RacValue n1, RacValue n2, RacValue racValue, char op) {
		// For example, 6*8=48 sets B, a later result
		// of 40 or more upgrades it to BB, and 3/4 sets F.
		if (racValue.isInteger()) {
			if ((racValue.get() == 1) || (op == '*' && (n1.get() == 1 || n2.get() == 1)) || (op == '/' && n2.get() == 1))
				flag |= ACE_SOLUTION;
			else if (racValue.get() <= -BIG_NUMBER || racValue.get() >= BIG_NUMBER)
				if ((flag & BIG_NUMBERS_SOLUTION) > 0)
					flag |= MULTIPLE_BIG_NUMBERS_SOLUTION;
				else
					flag |= BIG_NUMBERS_SOLUTION;
		} else
			flag |= FRACTIONAL_SOLUTION;

		return flag;
	}

	private static Solution join(Solution sol, RacValue n1, RacValue n2, Game.Operation op, String finalKey, int flag) {
		Solution finalSol = new Solution(sol);
		finalSol.addStep(n1, n2, op);
		finalSol.appendSolutionKey(finalKey);
		// A non-zero flag adds ':' and then letters; for example, ACE plus FRACTIONAL gives ':AF'.
		if (flag > 0)
			finalSol.appendSolutionKey(":");
		if ((flag & ACE_SOLUTION) > 0)
			finalSol.appendSolutionKey("A");
		if ((flag & MULTIPLE_BIG_NUMBERS_SOLUTION) > 0)
			finalSol.appendSolutionKey("BB");
		else if ((flag & BIG_NUMBERS_SOLUTION) > 0)
			finalSol.appendSolutionKey("B");
		if ((flag & FRACTIONAL_SOLUTION) > 0)
			finalSol.appendSolutionKey("F");

		return finalSol;
	}

	// Places the operation key before or after the current key, whichever sorts first.
	private static String independentJoin(Solution sol, String op) {
		// Needs a non-empty key. With '*,' and '+,' the result is '*,+,' whichever was added
		// first, so both pairing orders share a key.
		if (sol.getSolutionKey().charAt(0) >= op.charAt(0)) {
			sol.addSolutionKey(op + sol.getSolutionKey());
		} else {
			sol.addSolutionKey(sol.getSolutionKey() + op);
		}
		return "";
	}

	private static boolean valid(RacValue v) {
		return v.get() == 24;
	}

	private static RacValue[] do2(RacValue nA, RacValue nB) {
		return new RacValue[] { RacValue.sum(nA, nB), RacValue.mult(nA, nB), RacValue.sub(nA, nB), RacValue.div(nA, nB) };
	}

	private static RacValue[] doNoOrder2(RacValue nA, RacValue nB) {
		return new RacValue[] { RacValue.sub(nA, nB), RacValue.div(nA, nB) };
	}
}
