package floss;

/**
 * Formats numbers for the subject and family reports.
 */

public final class NumberFormat {

	/**
	 * Holds only static methods and is never instantiated.
	 */
	private NumberFormat() {
	}

	/** Returns d with three decimals and no thousands separator. */
	public static String format3(double d) {
		return Utilities.formatDouble(d, 3);
	}
}
