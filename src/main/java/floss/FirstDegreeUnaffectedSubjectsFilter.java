package floss;

import java.util.ArrayList;
import java.util.List;

/**
 * Passes the unaffected subjects (status 1 in the first affection field)
 * who are a parent, child or full sibling of an affected member of the family.
 */

public final class FirstDegreeUnaffectedSubjectsFilter implements SubjectFilter {

	public Subject[] filterSubjects(Subject[] subjects) {
		Subject[] affecteds = new AffectedsFilter().filterSubjects(subjects);
		List passed = new ArrayList();
		for (int i = 0; i < subjects.length; i++) {
			Subject s = subjects[i];
			// The status test sits in the loop condition, so a subject not of status 1 skips every
			// affected at once.
			for (int j = 0; j < affecteds.length && s.affectionStatus(0) == 1; j++) {
				Subject a = affecteds[j];
				boolean parent = s.subjectID().equals(a.father())
						|| s.subjectID().equals(a.mother());
				boolean child = a.subjectID().equals(s.father())
						|| a.subjectID().equals(s.mother());
				// A sibling needs both parents known and shared, so half siblings and founders
				// never pass this way.
				boolean sibling = s.father() != null && s.father().equals(a.father())
						&& s.mother() != null && s.mother().equals(a.mother());
				if (parent || child || sibling) {
					passed.add(s);
					// Stopping at the first match adds each subject once, however many affecteds
					// it is related to.
					break;
				}
			}
		}
		return (Subject[]) passed.toArray(new Subject[0]);
	}

	public String shortCode() {
		return "FDU";
	}
}
