/*
 * Picks a decimal exponent, always a multiple of three, so subclasses can name the matching unit.
 */
package oracle.jdevimpl.profiler.ui;

public abstract class Units {
	
	public abstract String getUnitAbbreviation(int magnitude);
	
	public static int normalizedUnits(long num, int units) {
		if (num == 0)
			return units;
		else {
			return ((int)Math.log10(num)/3)*3 + (units / 3) * 3;
		}
	}
}
