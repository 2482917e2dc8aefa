package floss;

import java.util.List;

/**
 * A family-based covariate, such as a phenotypic score
 * or linkage statistic.
 * <p>
 *
 * A covariate might either have a score associated with each
 * family, or a statistic associated with an ordered list of
 * families.
 */

public interface Covariate {
	
	/** Returns name of feature being measured (e.g. "LOD") */
	public String name();
	
	/** Returns the list of family IDs ordered from most linked to least
	 * linked. If no such list exists, returns null.
	 */
	public List orderedFamilies();
	
	/** Returns the score for the specified family */
	public double score(String familyID);
	
	/**
	 * Redeclared so implementations state their string form. The contract adds nothing beyond
	 * Object.toString.
	 */
	public String toString();
}
