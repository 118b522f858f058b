/*
 * Root node. get raises exp to 1/nRoot through ExponentValue.exponent, so nRoot 2 gives exponent
 * 1/2. An nRoot of 0 gives 1/0, whose divisor 0 marks the result invalid unless exp equals 1.
 */
package pt.renrerel.the24game.language;

public class ASTSqrt implements IASTExpression {
	
	private static final long serialVersionUID = 5912990870096084629L;
	
	public final IASTExpression exp;
	public final IASTExpression nRoot;
	
	public ASTSqrt(IASTExpression exp, IASTExpression nRoot) {
		this.exp = exp;
		this.nRoot = nRoot;
	}
	
	@Override
	public IValue get() {
		RacValue racV = (RacValue) exp.get();
		RacValue nRootV = (RacValue) nRoot.get();
		return ExponentValue.exponent(racV,
				RacValue.div(IntValue.ONE, nRootV)); //1/x
	}

	@Override
	public boolean isConstant() {
		return exp.isConstant();
	}

	@Override
	public String toParseString() {
		return "V(" + exp.toParseString() + ")";
	}
}
