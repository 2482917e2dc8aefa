package floss;

import java.util.ArrayList;
import java.util.List;

/**
 * Passes the subjects with affection status 2 in the first affection field.
 */

public final class AffectedsFilter implements SubjectFilter {

	public Subject[] filterSubjects(Subject[] subjects) {
		List passed = new ArrayList();
		for (int i = 0; i < subjects.length; i++) {
			// Only status 2 in the first affection field passes; later affection fields are never
			// read.
			if (subjects[i].affectionStatus(0) == 2) {
				passed.add(subjects[i]);
			}
		}
		// Input order is kept, and an empty array gives an empty array.
		return (Subject[]) passed.toArray(new Subject[0]);
	}

	public String shortCode() {
		return "aff";
	}
}
