package floss;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The per-family Z-scores of a MERLIN .lod file, as written by
 * <code>merlin --npl --perFamily</code>: after a header line, one row per
 * informative family per position, holding the family ID, the trait label,
 * the location label, the Z-score and three more numbers. Rows come in
 * blocks, one per position; each block is a locus, named by its label.
 * A family with no row at a locus scores 0 there.
 */

public final class MerlinLodFile {

	/** Position of the location label, counted from the end of a row */
	private static final int locationFromEnd = 5;
	/** Position of the Z-score, counted from the end of a row */
	private static final int zScoreFromEnd = 4;

	private final List families = new ArrayList();
	private final List loci = new ArrayList();
	private final Map scores = new HashMap();

	/** Reads the named .lod file */
	public MerlinLodFile(String filename) throws CloneNotSupportedException {
		String[][] rows = Utilities.stringTo2DArray(Utilities.fileToString(filename));
		List blocks = new ArrayList(); // a map from family ID to Z-score for each locus
		Map block = null;
		// Starts at 1 to skip the header line.
		for (int i = 1; i < rows.length; i++) {
			String[] row = rows[i];
			String family = row[0];
			// Counting from the end keeps the location and Z-score right even if earlier labels
			// split into more tokens.
			String location = row[row.length - locationFromEnd];
			// A new block starts when the location changes or a family repeats in the current
			// block, so adjacent positions with the same label still become two loci.
			if (block == null || !location.equals(loci.get(loci.size() - 1))
					|| block.containsKey(family)) {
				block = new HashMap();
				blocks.add(block);
				loci.add(location);
			}
			// A non-numeric Z-score ends the reading with a NumberFormatException.
			block.put(family, Double.valueOf(row[row.length - zScoreFromEnd]));
			if (!families.contains(family)) {
				families.add(family);
			}
		}
		for (int f = 0; f < families.size(); f++) {
			// Every family gets a score at every locus, so all arrays have the same length.
			double[] z = new double[loci.size()];
			for (int i = 0; i < z.length; i++) {
				Double score = (Double) ((Map) blocks.get(i)).get(families.get(f));
				z[i] = score == null ? 0 : score.doubleValue();
			}
			scores.put(families.get(f), new DoubleArray(z));
		}
	}

	/** Returns the family IDs in the order of their first rows */
	public List families() {
		return families;
	}

	/** Returns the names of the loci in map order */
	public List loci() {
		return loci;
	}

	/** Returns the Z-scores of a family at each locus */
	public DoubleArray scores(String family) {
		return (DoubleArray) scores.get(family);
	}
}
