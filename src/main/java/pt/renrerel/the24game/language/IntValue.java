/*
 * Whole-number fraction with divisor 1. getString prints only the dividend, and ZERO and ONE are
 * shared constants that ExponentValue and ASTSqrt compare against.
 */
package pt.renrerel.the24game.language;

public class IntValue extends RacValue {
	
	private static final long serialVersionUID = 3406414552285987190L;
	
	public static final IntValue ZERO = new IntValue(0);
	public static final IntValue ONE = new IntValue(1);
	
	public IntValue(long n) {
		super(n, 1);
	}
	
	@Override
	public String getString() {
		return "" + dividend;
	}	
}
