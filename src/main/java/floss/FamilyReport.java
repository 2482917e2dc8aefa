package floss;

import java.util.Iterator;
import java.util.List;

/**
 * Generates a report describing the covariates and subsets found
 * by OSA for a group of families. Each family is listed in
 * covariate order with its covariate score and whether or not
 * it was included in the most significant subset.
 */

public class FamilyReport {

	OsaResults[] output;

	String familyHeader = "Family";
	String subsetHeader = "Subset";
	/**
	 * "x" is padded to the width of the "Subset" header so the marks line up under it.
	 */
	String inSubset = Utilities.padLength("x",
			subsetHeader.length());
	String outSubset = Utilities.padLength("",
			subsetHeader.length());
	String space = "   ";
	
	int minFamilyWidth = 15;
		
	public FamilyReport(OsaResults[] output) {
		this.output = output;
	}

	private String familyHeader(int index) {
		StringBuffer sb = new StringBuffer();
		sb.append(Utilities.padLength(familyHeader, minFamilyWidth));
		sb.append(space);
		sb.append(subsetHeader);
		sb.append(space);
		
		// The header's last column is named after this result's covariate.
		sb.append(output[index].covariate().name());
		
		sb.append("\n");
		return sb.toString();
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < output.length; i++) {
			sb.append(familyHeader(i));
			
			// Generate report for family i
			List maxSublist = output[i].osaAnalysis().maxSublist();
			// Families are listed in covariate order. Membership in the best subset is tested with
			// List.contains for each family.
			Iterator it = output[i].osaAnalysis().orderedFamilies().iterator();
			while (it.hasNext()) {
				String familyID = (String) it.next();
				double familyStat = output[i].covariate().score(familyID);
				sb.append(Utilities.padLength(familyID, minFamilyWidth));
				sb.append(space);
				sb.append(maxSublist.contains(familyID) ?
						inSubset : outSubset);
				sb.append(space);
				sb.append(NumberFormat.format3(familyStat));
				sb.append("\n");				
			}
			sb.append("\n");
		}
		return sb.toString();
	}
}
