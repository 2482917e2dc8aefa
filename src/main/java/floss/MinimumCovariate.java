package floss;

/**
 * The smallest value of each covariate over a family's subjects.
 */

public final class MinimumCovariate extends SubjectSummary {

	/** @param n the fewest values that give a minimum */
	public MinimumCovariate(int n) {
		super("min", n);
	}

	protected double summary(double[] values, int n) {
		// Takes the first n values as sorted ascending, so the first is the smallest.
		return values[0];
	}
}
