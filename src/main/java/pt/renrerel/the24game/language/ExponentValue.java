/*
 * Holds a base raised to a fractional exponent. exponent() simplifies before it wraps, and get
 * computes the value as a double with Math.pow.
 */
package pt.renrerel.the24game.language;

public class ExponentValue implements IValue {

	private static final long serialVersionUID = 4771038596171169625L;
	
	protected final IValue base;
	protected final RacValue exp;
	
	public ExponentValue(IValue base, RacValue exp) {
		this.base = base;
		this.exp = exp;
	}
	
	/**
	 * Returns 1 for a base equal to 1, and the base unchanged for exponent 1. Otherwise a nested
	 * power merges its exponents: (b^(1/2))^2 unwraps to b because 1/2 and 2/1 are reciprocal,
	 * while (b^(1/2))^(1/3) becomes b^(1/6).
	 */
	public static IValue exponent(IValue base, RacValue exp) {
		if (base.equals(IntValue.ONE)) {
			base = IntValue.ONE;
		}
		else if (!exp.equals(IntValue.ONE)) {
		
			if (base instanceof ExponentValue) {
				ExponentValue baseE = (ExponentValue) base;
				if (baseE.exp.divisor == exp.dividend && baseE.exp.dividend == exp.divisor) {
					base = baseE.base;
				}
				else {
					base = new ExponentValue(baseE.base, RacValue.mult(baseE.exp, exp)); // replace with (b ^ (f1 * f2))
				}
			}
			else {
				base = new ExponentValue(base, exp);
			}
		}
		return base;
	}

	@Override
	public boolean isInteger() {
		return false;
	}

	@Override
	public double get() {
		return Math.pow(base.get(), exp.get());
	}

	@Override
	public String getString() {
		return base.getString() + "^" + exp.getString();
	}


	@Override
	public boolean isInvalid() {
		return base.isInvalid() || exp.isInvalid();
	}


	@Override
	public boolean isNegative() {
		return get() < 0.0;
	}
}
