package floss;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Organizes family data stored in a Merlin-format
 * datafile and pedigree file.
 *
 */

public final class FamilyData {

	/** Family IDs sorted lexicographically */
	private String[] familyIDs;
	
	/** This array is indexed in the order of <code>familyIDs</code>
	 * and holds a list of <code>Subject</code> objects of
	 * the family.
	 */
	private List[] subjects;

	public FamilyData(MerlinDataFile data, String pedigreeFile) {
		LineIterator lines = new LineIterator(pedigreeFile);
		
		// Build lists of subject data for a given family
		Map map = new HashMap();	
		try {
			while (lines.hasNext()) {
				// Each pedigree line yields one subject, grouped below by its family ID.
				OsaMerlinSubject subject = new OsaMerlinSubject((String) lines.next(), data);
				if (map.containsKey(subject.familyID())) {
					((List) map.get(subject.familyID())).add(subject);
				} else {
					map.put(subject.familyID(),
							new ArrayList(Collections.singleton(subject)));
				}
			}
		} finally {
			lines.close();
		}

		// Initialize and sort arrays
		familyIDs = (String[]) map.keySet().toArray(new String[0]);
		// Sorting fixes the family index order, since HashMap key order is unspecified. familyID
		// and familyRecords both rely on these indices.
		Arrays.sort(familyIDs);
		subjects = new List[familyIDs.length];
		for (int i = 0; i < subjects.length; i++) {
			subjects[i] = (List) map.get(familyIDs[i]);
		}
	}
	
	public String familyID(int familyIndex) {
		return familyIDs[familyIndex];
	}
	
	public int numberOfFamilies() {
		return familyIDs.length;
	}
	
	public String toString() {
		StringBuffer sb = new StringBuffer("[FamilyData:");
		for (int i = 0; i < familyIDs.length; i++) {
			for (int j = 0; j < subjects[i].size(); j++) {
				sb.append("\n" + subjects[i].get(j).toString());
			}
		}
		sb.append("]");
		return sb.toString();
	}

	public Subject[] familyRecords(int familyIndex) {
		// Returns a new array on each call. Subjects keep the order their lines had in the
		// pedigree file.
		return (Subject[]) subjects[familyIndex].toArray(
				new Subject[0]);
	}
}
