/*
 * Multiplication node. get multiplies the children's fractions, and RacValue reduces the result:
 * 2/3 times 3/4 gives 6/12, stored as 1/2. Its text joins the operands with "*".
 */
package pt.renrerel.the24game.language;

public class ASTMult implements IASTExpression {
	
	private static final long serialVersionUID = -413398462784832948L;

	public final IASTExpression left, right;
	
	public ASTMult(IASTExpression left, IASTExpression right) {
		this.left = left;
		this.right = right;
	}


	@Override
	public IValue get() {
		RacValue leftV = (RacValue) left.get();
		RacValue rightV = (RacValue) right.get();
		return RacValue.mult(leftV, rightV);
	}

	@Override
	public boolean isConstant() {
		return left.isConstant() && right.isConstant();
	}

	@Override
	public String toParseString() {
		return left.toParseString() + "*" + right.toParseString();
	}
}
