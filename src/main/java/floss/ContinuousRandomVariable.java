package floss;

/**
 * Random variable associated with some statistic defined on
 * a dataset structure.
 */

public interface ContinuousRandomVariable {

	/** The value of the statistic */
	public double value() throws CloneNotSupportedException;
	
	/** The name of the statistic */
	public String toString();
}
