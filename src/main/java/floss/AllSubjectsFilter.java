/*
 * Passes every subject unfiltered, under the short code "all".
 */
package floss;

/**
 * Passes all subjects.
 */

public final class AllSubjectsFilter implements SubjectFilter {

	public Subject[] filterSubjects(Subject[] subjects) {
		// The caller's own array comes back, not a copy.
		return subjects;
	}

	public String shortCode() {
		return "all";
	}
}
