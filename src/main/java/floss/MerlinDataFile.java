package floss;

import java.util.ArrayList;
import java.util.List;

/**
 * The fields of a MERLIN data file, one a line: a type letter
 * (A affection, T trait, C covariate, M marker, S skipped column)
 * followed by a name. Each field's column indexes the tokens of a
 * pedigree line, after its five fixed columns; a marker takes two.
 */

public final class MerlinDataFile implements SubjectDataFields {

	/** Number of fixed columns: family, subject, father, mother, sex */
	private static final int fixedColumns = 5;

	private List affectionNames = new ArrayList();
	private List affectionColumns = new ArrayList();
	private List covariateNames = new ArrayList();
	private List covariateColumns = new ArrayList();
	private List traitNames = new ArrayList();
	private List traitColumns = new ArrayList();
	private List markerNames = new ArrayList();

	/** Reads the named MERLIN data file */
	public MerlinDataFile(String filename) {
		LineIterator lines = new LineIterator(filename);
		// Columns count from 0 over a pedigree line's tokens, so the first field is column 5.
		int column = fixedColumns;
		while (lines.hasNext()) {
			String[] field = ((String) lines.next()).trim().split("\\s+");
			// Type letters are case-insensitive; each line needs a name after its letter.
			String type = field[0].toUpperCase();
			String name = field[1];
			if (type.equals("A")) {
				affectionNames.add(name);
				affectionColumns.add(Integer.valueOf(column));
			} else if (type.equals("C")) {
				covariateNames.add(name);
				covariateColumns.add(Integer.valueOf(column));
			} else if (type.equals("T")) {
				traitNames.add(name);
				traitColumns.add(Integer.valueOf(column));
			} else if (type.equals("M")) {
				markerNames.add(name);
				// A marker takes two columns, one per allele; with the increment below it moves on
				// by two.
				column++;
			} else if (!type.equals("S")) {
				String msg = "unrecognized field type in " + filename + ": " + type;
				// Any other letter ends the reading with an exception, before any later field is
				// read.
				throw new IllegalArgumentException(msg);
			}
			// Every field takes at least one column, so the order of the lines sets every column.
			column++;
		}
		lines.close();
	}

	public int affections() {
		return affectionNames.size();
	}

	public String affectionName(int i) {
		return (String) affectionNames.get(i);
	}

	/** Returns the pedigree column of affection field <code>i</code> */
	public int affectionColumn(int i) {
		return ((Integer) affectionColumns.get(i)).intValue();
	}

	public int covariates() {
		return covariateNames.size();
	}

	public String covariateName(int i) {
		return (String) covariateNames.get(i);
	}

	/** Returns the pedigree column of covariate field <code>i</code> */
	public int covariateColumn(int i) {
		return ((Integer) covariateColumns.get(i)).intValue();
	}

	public int traits() {
		return traitNames.size();
	}

	public String traitName(int i) {
		return (String) traitNames.get(i);
	}

	/** Returns the pedigree column of trait field <code>i</code> */
	public int traitColumn(int i) {
		return ((Integer) traitColumns.get(i)).intValue();
	}

	public int markers() {
		return markerNames.size();
	}

	public String markerName(int i) {
		return (String) markerNames.get(i);
	}
}
