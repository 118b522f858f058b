package pt.renrerel.the24game.language;

/**
 * Integer literal leaf. The constructor wraps num in an IntValue once, so every get returns that
 * same instance, and the node is always constant.
 */
public class ASTNum implements IASTExpression {
	
	private static final long serialVersionUID = -5017961100365339699L;
	
	private final long num;
	private final IValue value;
	
	public ASTNum(long num) {
		this.num = num;
		value = new IntValue(num);
	}

	@Override
	public IValue get() {
		return value;
	}

	@Override
	public boolean isConstant() {
		return true;
	}

	@Override
	public String toParseString() {
		return "" + num;
	}
	
	@Override
	public String toString() {
		return "ASTNum [" + num + "]";
	}
}
