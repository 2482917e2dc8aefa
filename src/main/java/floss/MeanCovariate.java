package floss;

/**
 * The mean of each covariate over a family's subjects.
 */

public final class MeanCovariate extends SubjectSummary {

	/** @param n the fewest values that give a mean */
	public MeanCovariate(int n) {
		super("avg", n);
	}

	protected double summary(double[] values, int n) {
		double sum = 0;
		for (int i = 0; i < n; i++) {
			sum += values[i];
		}
		// Only the first n values are averaged; an n of 0 gives NaN.
		return sum / n;
	}
}
