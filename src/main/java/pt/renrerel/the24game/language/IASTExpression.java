/*
 * Contract for expression tree nodes: evaluate to an IValue, report constancy and print back as
 * text.
 */
package pt.renrerel.the24game.language;

import java.io.Serializable;

public interface IASTExpression extends Serializable {
	
	public IValue get();
	
	public boolean isConstant();
	
	public String toParseString();
}
