/*
 * Subtraction node. get subtracts right from left as exact fractions: 1/2 - 1/3 = (3-2)/6 = 1/6.
 * It is constant only when both sides are, and its text joins the operands with "-".
 */
package pt.renrerel.the24game.language;

public class ASTSub implements IASTExpression {
	
	private static final long serialVersionUID = 2411474903738502041L;
	
	public final IASTExpression left, right;
	
	public ASTSub(IASTExpression left, IASTExpression right) {
		this.left = left;
		this.right = right;
	}
	

	@Override
	public IValue get() {
		RacValue leftV = (RacValue) left.get();
		RacValue rightV = (RacValue) right.get();
		return RacValue.sub(leftV, rightV);
	}

	@Override
	public boolean isConstant() {
		return left.isConstant() && right.isConstant();
	}

	@Override
	public String toParseString() {
		return left.toParseString() + "-" + right.toParseString();
	}
}
