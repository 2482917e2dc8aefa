package floss;

/**
 * The names of the fields that a pedigree file gives for each subject.
 */

public interface SubjectDataFields {

	/** Returns the number of affection fields */
	public int affections();

	/** Returns the name of affection field <code>i</code> */
	public String affectionName(int i);

	/** Returns the number of covariate fields */
	public int covariates();

	/** Returns the name of covariate field <code>i</code> */
	public String covariateName(int i);

	/** Returns the number of trait fields */
	public int traits();

	/** Returns the name of trait field <code>i</code> */
	public String traitName(int i);

	/** Returns the number of markers */
	public int markers();

	/** Returns the name of marker <code>i</code> */
	public String markerName(int i);
}
