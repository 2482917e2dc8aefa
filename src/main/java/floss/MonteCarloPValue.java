package floss;

/**
 * The Monte Carlo p-value of an observed statistic: the share of draws of
 * a random variable that are at least the observed value.
 *
 * @see OsaTrial
 */

public class MonteCarloPValue {

	private final double pValue;
	private int draws = 0;
	private int successes = 0;

	/**
	 * Draws <code>trial</code> until at least <code>minPermutations</code>
	 * draws are done and <code>maxSuccesses</code> of them are at least
	 * <code>observed</code>, or until <code>maxPermutations</code> draws are done.
	 */
	public MonteCarloPValue(ContinuousRandomVariable trial, double observed,
			int minPermutations, int maxPermutations, int maxSuccesses)
			throws CloneNotSupportedException {
		// Stops early once both minPermutations draws and maxSuccesses successes are reached;
		// maxPermutations caps the draws.
		while (draws < maxPermutations
				&& (draws < minPermutations || successes < maxSuccesses)) {
			if (trial.value() >= observed) {
				successes++;
			}
			draws++;
		}
		// After an early stop the plain share is used; otherwise (successes + 1) / (draws + 1),
		// which is never 0. E.g. 0 of 1000 gives 1/1001.
		if (draws >= minPermutations && successes >= maxSuccesses) {
			pValue = (double) successes / draws;
		} else {
			pValue = (successes + 1.0) / (draws + 1.0);
		}
	}

	/** Returns the p-value, then the successes and the draws */
	public String toString() {
		return Utilities.formatDouble(pValue, 5) + " (" + successes + "/" + draws + ")";
	}
}
