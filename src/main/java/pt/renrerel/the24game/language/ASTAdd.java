/*
 * Addition node in an expression tree. get evaluates both children as exact fractions and adds
 * them. It is constant only when both sides are, and its text joins the operand texts with "+" and
 * no parentheses.
 */
package pt.renrerel.the24game.language;

public class ASTAdd implements IASTExpression {
	
	private static final long serialVersionUID = 16395443321624128L;

	public final IASTExpression left, right;
	
	public ASTAdd(IASTExpression left, IASTExpression right) {
		this.left = left;
		this.right = right;
	}

	@Override
	public IValue get() {
		// A child whose value isn't a RacValue makes this cast throw ClassCastException.
		RacValue leftV = (RacValue) left.get();
		RacValue rightV = (RacValue) right.get();
		return RacValue.sum(leftV, rightV);
	}

	@Override
	public boolean isConstant() {
		return left.isConstant() && right.isConstant();
	}

	@Override
	public String toParseString() {
		return left.toParseString() + "+" + right.toParseString();
	}
}
