/*
 * Unary minus node. get flips the sign of the child's dividend and keeps its divisor. Its text
 * puts "-" before the child's text with no parentheses.
 */
package pt.renrerel.the24game.language;

public class ASTNeg implements IASTExpression {
	
	private static final long serialVersionUID = -406690059928516032L;

	public final IASTExpression exp;
	
	public ASTNeg(IASTExpression exp) {
		this.exp = exp;
	}
	

	@Override
	public IValue get() {
		RacValue racV = (RacValue) exp.get();
		return RacValue.neg(racV);
	}

	@Override
	public boolean isConstant() {
		return exp.isConstant();
	}

	@Override
	public String toParseString() {
		return "-" + exp.toParseString();
	}
}
