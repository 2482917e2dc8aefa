package floss;

/**
 * Chooses the subjects of a family whose covariates are summarized.
 */

public interface SubjectFilter {

	/** Returns the subjects that pass this filter */
	public Subject[] filterSubjects(Subject[] subjects);

	/** Returns the code of this filter in covariate names, such as "all" */
	public String shortCode();
}
