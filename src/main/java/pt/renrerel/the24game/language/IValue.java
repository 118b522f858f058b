/*
 * Numeric result contract shared by fractions and powers: a double value, display text, validity
 * and sign.
 */
package pt.renrerel.the24game.language;

import java.io.Serializable;

public interface IValue extends Serializable {

	public boolean isInteger();
	
	public double get();
	
	public String getString();
	
	public boolean isInvalid();
	
	public boolean isNegative();
}
