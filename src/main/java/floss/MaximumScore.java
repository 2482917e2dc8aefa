package floss;

/**
 * The maximum of a score over its parameters, with the parameter values
 * that give it.
 */

public final class MaximumScore {

	private final double score;
	private final String[] parameterNames;
	private final double[] parameterValues;

	/**
	 * @param score the maximum score
	 * @param parameterNames the names of the parameters
	 * @param parameterValues the values of the parameters at the maximum
	 */
	public MaximumScore(double score, String[] parameterNames, double[] parameterValues) {
		this.score = score;
		// Both arrays are copied, so later changes by the caller don't reach this score.
		this.parameterNames = (String[]) parameterNames.clone();
		this.parameterValues = (double[]) parameterValues.clone();
	}

	/** Returns the maximum score */
	public double score() {
		return score;
	}

	/** Returns the number of parameters */
	public int parameters() {
		// Names and values are taken to be the same length; the count comes from the names.
		return parameterNames.length;
	}

	/** Returns the name of parameter <code>i</code> */
	public String parameterName(int i) {
		return parameterNames[i];
	}

	/** Returns the value of parameter <code>i</code> at the maximum */
	public double parameterValue(int i) {
		return parameterValues[i];
	}
}
