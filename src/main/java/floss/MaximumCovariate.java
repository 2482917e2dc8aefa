package floss;

/**
 * The largest value of each covariate over a family's subjects.
 */

public final class MaximumCovariate extends SubjectSummary {

	/** @param n the fewest values that give a maximum */
	public MaximumCovariate(int n) {
		super("max", n);
	}

	protected double summary(double[] values, int n) {
		// Takes the first n values as sorted ascending, so the last of them is the largest.
		return values[n - 1];
	}
}
