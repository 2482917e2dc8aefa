package floss;

import java.util.ArrayList;
import java.util.List;

/**
 * A <code>Pedigree</code> of the subjects of one family, in the order given.
 */

public final class SubjectArrayPedigree implements Pedigree {

	private final Subject[] subjects;

	/** Makes a pedigree of the subjects of one family */
	public SubjectArrayPedigree(Subject[] subjects) {
		// Copies the array, so later changes by the caller don't change the pedigree; the subjects
		// themselves are shared.
		this.subjects = (Subject[]) subjects.clone();
	}

	public String familyID() {
		// Takes the first subject's family, so all subjects are taken to share one family and the
		// array must not be empty.
		return subjects[0].familyID();
	}

	/** Returns the subject with the given ID, or <code>null</code> if there is none */
	public Subject subject(String id) {
		for (int i = 0; i < subjects.length; i++) {
			// With duplicate IDs the first subject wins; a null id matches no one.
			if (subjects[i].subjectID().equals(id)) {
				return subjects[i];
			}
		}
		return null;
	}

	/** Returns the IDs of the members with status 2 in the first affection field */
	public String[] affecteds() {
		return ids(new AffectedsFilter().filterSubjects(subjects));
	}

	/** Returns the IDs of the members with no father and no mother */
	public String[] founders() {
		return members(true);
	}

	public String[] nonFounders() {
		return members(false);
	}

	public String[] members() {
		return ids(subjects);
	}

	private String[] members(boolean founders) {
		List ids = new ArrayList();
		for (int i = 0; i < subjects.length; i++) {
			// A subject with only one parent given counts as a non-founder.
			boolean founder = subjects[i].father() == null && subjects[i].mother() == null;
			if (founder == founders) {
				ids.add(subjects[i].subjectID());
			}
		}
		return (String[]) ids.toArray(new String[0]);
	}

	private static String[] ids(Subject[] subjects) {
		String[] ids = new String[subjects.length];
		for (int i = 0; i < subjects.length; i++) {
			ids[i] = subjects[i].subjectID();
		}
		return ids;
	}
}
