/*
 * Exact fraction that the constructor keeps in lowest terms. The static operations cross-multiply
 * and build a new RacValue, so each result is reduced again. A divisor of 0 is kept as the invalid
 * marker, and doOp maps a Game.Operation onto the four operations.
 */
package pt.renrerel.the24game.language;

import pt.renrerel.the24game.objects.Game;

public class RacValue implements IValue {

	private static final long serialVersionUID = -6909274267513632061L;
	
	public final long dividend;
	public final long divisor;
	
	public RacValue(long up, long divisor) {
		// A zero divisor is kept unreduced and marks the value as invalid
		long gcd;
		if (divisor == 0)
			gcd = 1;
		else
			gcd = GCD(up, divisor);
		
		this.dividend = up / gcd;
		this.divisor = divisor / gcd;
	}
	
	/**
	 * Euclid's algorithm by recursion. GCD(6, 4) calls GCD(4, 2), then GCD(2, 0), and returns 2.
	 * With negative inputs Java's remainder can make the result negative, which flips both signs
	 * in the constructor.
	 */
	private static long GCD(long a, long b) {
		return b != 0 ? GCD(b, a % b) : a;
	}

	@Override
	public boolean isInteger() {
		return divisor == 1;
	}

	@Override
	public double get() {
		return (double) dividend / (double) divisor;
	}

	public static RacValue doOp(RacValue r1, RacValue r2, Game.Operation op) {
		RacValue value;
		switch (op) {
			case Sum:
				value = sum(r1, r2);
				break;
			case Mult:
				value = mult(r1, r2);
				break;
			case Sub:
				value = sub(r1, r2);
				break;
			case Div:
				value = div(r1, r2);
				break;
			// Any operation outside the four handled cases gives null.
			default:
				value = null;
				break;
		}
		return value;
	}
	
	/**
	 * Cross-multiplies to a common divisor: 3/4 + 1/6 gives (18+4)/24 = 22/24, reduced to 11/12.
	 */
	public static RacValue sum(RacValue r1, RacValue r2) {
		long up = r1.dividend * r2.divisor +
				r2.dividend * r1.divisor;
		long divisor = r1.divisor * r2.divisor;
		return new RacValue(up, divisor);
	}
	
	public static RacValue sub(RacValue r1, RacValue r2) {
		long up = r1.dividend * r2.divisor -
				  r2.dividend * r1.divisor;
		long divisor = r1.divisor * r2.divisor;
		return new RacValue(up, divisor);
	}
	
	public static RacValue mult(RacValue r1, RacValue r2) {
		long up = r1.dividend * r2.dividend;
		long divisor = r1.divisor * r2.divisor;
		return new RacValue(up, divisor);
	}
	
	/**
	 * Multiplies by the reciprocal, so dividing by a zero fraction puts 0 in the divisor, and the
	 * result reports isInvalid.
	 */
	public static RacValue div(RacValue r1, RacValue r2) {
		long up = r1.dividend * r2.divisor;
		long divisor = r2.dividend * r1.divisor;
		return new RacValue(up, divisor);
	}

	@Override
	public String getString() {
		return (divisor == 1 ?
				"" + dividend : "" + dividend + "/" + divisor);
	}

	@Override
	public boolean isInvalid() {
		return divisor == 0;
	}

	public static IValue neg(RacValue racV) {
		return new RacValue(-racV.dividend, racV.divisor);
	}

	@Override
	public boolean isNegative() {
		// The constructor doesn't move the sign onto the dividend, so a negative part on either
		// side counts.
		return (divisor < 0 || dividend < 0);
	}

	/**
	 * Compares both reduced fields, so 2/4 and 1/2 are equal once constructed.
	 */
	@Override
	public boolean equals(Object o) {
		boolean equal = false;
		
		if (o instanceof RacValue) {
			RacValue other = (RacValue) o;
			if (dividend == other.dividend && divisor == other.divisor)
				equal = true;
		}
		
		return equal;
	}
}
