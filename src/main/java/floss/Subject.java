package floss;

/**
 * A member of a family, with the phenotypes read from a pedigree file.
 */

public interface Subject {

	/** Returns the fields that describe this subject's data */
	public SubjectDataFields subjectDataFields();

	/** Returns the number of affection phenotypes */
	public int affections();

	/** Returns the name of affection phenotype <code>i</code> */
	public String affectionName(int i);

	/** Returns the status of affection phenotype <code>index</code>: 0, 1 or 2 */
	public int affectionStatus(int index);

	/** Returns the number of covariates */
	public int covariates();

	/** Returns the name of covariate <code>index</code> */
	public String covariateName(int index);

	/** Returns covariate <code>index</code>, or <code>Double.NaN</code> if it is missing */
	public double covariate(int index);

	/** Returns the number of markers */
	public int markers();

	/** Returns the name of marker <code>index</code> */
	public String markerName(int index);

	/** Returns the genotype at marker <code>index</code> */
	public Genotype markerGenotype(int index);

	/** Returns the number of traits */
	public int traits();

	/** Returns the name of trait <code>index</code> */
	public String traitName(int index);

	/** Returns trait <code>index</code>, or <code>Double.NaN</code> if it is missing */
	public double trait(int index);

	/** Returns the family ID */
	public String familyID();

	/** Returns the father's ID, or <code>null</code> for a founder */
	public String father();

	/** Returns the mother's ID, or <code>null</code> for a founder */
	public String mother();

	/** Returns the sex code: 0, 1 or 2 */
	public int sex();

	/** Returns the ID of this subject */
	public String subjectID();
}
