package floss;

import java.util.Arrays;

/**
 * Summarizes each covariate over the subjects of a family whose value
 * isn't missing; the summary is NaN where fewer than a minimum number of
 * subjects have a value.
 */

public abstract class SubjectSummary {

	private final String name;
	private final int minimumSubjects;

	/**
	 * @param name the code of the summary in covariate names, such as "avg"
	 * @param minimumSubjects the fewest values that give a summary
	 */
	protected SubjectSummary(String name, int minimumSubjects) {
		this.name = name;
		this.minimumSubjects = minimumSubjects;
	}

	/** Returns one summary per covariate of the subjects */
	public double[] statistic(Subject[] subjects) {
		// Subjects must not be empty, and every subject is taken to have as many covariates as the
		// first.
		double[] result = new double[subjects[0].covariates()];
		// This buffer is reused for each covariate, so only its first n entries hold current
		// values.
		double[] values = new double[subjects.length];
		for (int i = 0; i < result.length; i++) {
			int n = 0;
			for (int j = 0; j < subjects.length; j++) {
				if (!Double.isNaN(subjects[j].covariate(i))) {
					values[n++] = subjects[j].covariate(i);
				}
			}
			// Sorting only the first n keeps values left over from the previous covariate out of
			// the summary.
			Arrays.sort(values, 0, n);
			result[i] = n < minimumSubjects ? Double.NaN : summary(values, n);
		}
		return result;
	}

	/** Returns the code of this summary in covariate names, such as "avg1" */
	public String shortCode() {
		return name + minimumSubjects;
	}

	/** Returns the summary of the first <code>n</code> values, sorted ascending, n > 0 */
	protected abstract double summary(double[] values, int n);
}
