package pt.renrerel.the24game.solver;

import java.util.TreeSet;

/**
 * A sorted set of game solutions
 * 
 * @see Solution
 */
public class GameSolutions extends TreeSet<Solution> {

	private static final long serialVersionUID = 3458058032742391197L;

	@Override
	public boolean add(Solution sol) {
		// Stores a copy so the caller can keep reusing and extending its own instance.
		return super.add(new Solution(sol));
	}

}
