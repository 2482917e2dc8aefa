package floss;

import java.util.List;

/**
 * Iterates over the sublists of a ranking of families and gives the score
 * of the current sublist, or of any set of families, at each locus.
 * A sublist never splits a rank.
 *
 * @see OsaAnalysis
 */

public interface SublistScoresIterator {

	/** Returns true if there is another sublist */
	public boolean hasNext();

	/** Makes the next sublist current */
	public void next();

	/** Returns the family IDs of the current sublist */
	public List sublist();

	/** Returns the number of loci */
	public int numberOfLoci();

	/** Returns the name of locus <code>i</code> */
	public String locus(int i);

	/** Returns the score of the current sublist at locus <code>i</code> */
	public MaximumScore subsetScore(int i);

	/** Returns the score of the given families at locus <code>i</code> */
	public MaximumScore subsetScore(int i, List families);

	/** Returns the IDs of all the families that have scores */
	public List allFamilies();

	/** Returns the ranked family IDs, in rank order */
	public List rankedFamilies();

	/** Returns the rank of each ranked family, in the same order */
	public int[] ranks();

	/** Returns an iterator over the same scores and a new ranking */
	public SublistScoresIterator spawn(List families, int[] ranks);
}
