/*
 * Division node. get evaluates both children as fractions and divides them, so a zero right
 * operand gives a fraction with divisor 0 that reports isInvalid. Its text uses "/".
 */
package pt.renrerel.the24game.language;

public class ASTDiv implements IASTExpression {
	
	private static final long serialVersionUID = 3820059135672304677L;

	public final IASTExpression left, right;
	
	public ASTDiv(IASTExpression left, IASTExpression right) {
		this.left = left;
		this.right = right;
	}
	

	@Override
	public IValue get() {
		RacValue leftV = (RacValue) left.get();
		RacValue rightV = (RacValue) right.get();
		return RacValue.div(leftV, rightV);
	}

	@Override
	public boolean isConstant() {
		return left.isConstant() && right.isConstant();
	}

	@Override
	public String toParseString() {
		return left.toParseString() + "/" + right.toParseString();
	}
}
