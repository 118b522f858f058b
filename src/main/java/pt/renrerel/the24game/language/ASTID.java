/*
 * Leaf node for an identifier. It prints as its id and always counts as non-constant.
 */
package pt.renrerel.the24game.language;

public class ASTID implements IASTExpression {

	private static final long serialVersionUID = -5017961100365339699L;
	public final String id;
	
	public ASTID(String id) {
		this.id = id;
	}

	@Override
	public IValue get() {
		return null;
	}

	@Override
	public boolean isConstant() {
		return false; //Variables aren't constants
	}

	@Override
	public String toParseString() {
		return id;
	}
}
