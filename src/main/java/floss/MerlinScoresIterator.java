package floss;

import java.util.ArrayList;
import java.util.List;

/**
 * A <code>SublistScoresIterator</code> over the Z-scores of a MERLIN .lod file.
 * <p>
 *
 * With the subset type "extreme" the sublists are every run of the lowest
 * ranks and every run of the highest ranks; with "slice", every run of
 * consecutive ranks. Sublists keep the rank order.
 * <p>
 *
 * Without delta bounds, the score of a set of families is MERLIN's Zmean:
 * the sum of their Z-scores divided by the square root of their number.
 * With them, it is the ASM LOD score: the largest value, over delta from 0
 * up to the smallest bound among the set's families, of the sum of
 * log10(1 + delta z) over the set's Z-scores z.
 */

public final class MerlinScoresIterator implements SublistScoresIterator {

	private static final String[] noParameters = new String[0];
	private static final String[] asmParameters = {"delta"};

	private final MerlinLodFile lod;
	private final List rankedFamilies;
	private final int[] ranks;
	private final String subsetType;
	private final Covariate deltaBounds;

	/** Z-scores of the ranked families at each locus, in rank order */
	private final double[][] z;
	/** Delta bounds of the ranked families, in rank order */
	private final double[] bounds;
	/** First and last + 1 positions of each sublist in the ranked families */
	private final List sublists = new ArrayList();
	private int current = -1;

	/**
	 * @param lod the family scores
	 * @param rankedFamilies the ranked family IDs, in rank order
	 * @param ranks the rank of each family, ascending
	 * @param subsetType "extreme" or "slice"
	 * @param deltaBounds each family's bound of delta, from the __asm__
	 *        covariate, or <code>null</code> for the Zmean score
	 */
	public MerlinScoresIterator(MerlinLodFile lod, List rankedFamilies, int[] ranks,
			String subsetType, Covariate deltaBounds) {
		this.lod = lod;
		// Copies the families and ranks, so later changes by the caller don't reach the sublists.
		this.rankedFamilies = new ArrayList(rankedFamilies);
		this.ranks = (int[]) ranks.clone();
		this.subsetType = subsetType;
		this.deltaBounds = deltaBounds;
		// z is laid out by locus, then rank position, so each sublist is a contiguous range of a
		// row.
		z = new double[numberOfLoci()][];
		for (int i = 0; i < z.length; i++) {
			z[i] = zScores(i, rankedFamilies);
		}
		bounds = bounds(rankedFamilies);

		// Sublists start and end where the rank changes.
		List starts = new ArrayList();
		// p runs to ranks.length inclusive, so the end of the last rank group is a boundary too.
		// E.g. ranks 0, 0, 1, 2, 2 give starts 0, 2, 3, 5; no families give no sublists.
		for (int p = 0; p <= ranks.length; p++) {
			if (p == 0 || p == ranks.length || ranks[p] != ranks[p - 1]) {
				starts.add(Integer.valueOf(p));
			}
		}
		int last = starts.size() - 1;
		for (int i = 0; i < last; i++) {
			for (int j = i + 1; j <= last; j++) {
				// extreme: the lowest ranks up to j, and the highest ranks from i > 0
				if (subsetType.equals("slice") || i == 0 || j == last) {
					sublists.add(new int[] {((Integer) starts.get(i)).intValue(),
							((Integer) starts.get(j)).intValue()});
				}
			}
		}
	}

	public boolean hasNext() {
		return current + 1 < sublists.size();
	}

	/**
	 * next must come before the first sublist or score call, since current starts at -1.
	 */
	public void next() {
		current++;
	}

	public List sublist() {
		int[] range = (int[]) sublists.get(current);
		return new ArrayList(rankedFamilies.subList(range[0], range[1]));
	}

	public int numberOfLoci() {
		return lod.loci().size();
	}

	public String locus(int i) {
		return (String) lod.loci().get(i);
	}

	public MaximumScore subsetScore(int i) {
		int[] range = (int[]) sublists.get(current);
		return score(z[i], bounds, range[0], range[1]);
	}

	/**
	 * Scores the whole given list at locus i; an empty list gives a Zmean of 0/0, NaN.
	 */
	public MaximumScore subsetScore(int i, List families) {
		return score(zScores(i, families), bounds(families), 0, families.size());
	}

	public List allFamilies() {
		return lod.families();
	}

	public List rankedFamilies() {
		return new ArrayList(rankedFamilies);
	}

	public int[] ranks() {
		return (int[]) ranks.clone();
	}

	public SublistScoresIterator spawn(List families, int[] ranks) {
		return new MerlinScoresIterator(lod, families, ranks, subsetType, deltaBounds);
	}

	private double[] zScores(int locus, List families) {
		double[] result = new double[families.size()];
		for (int f = 0; f < result.length; f++) {
			result[f] = lod.scores((String) families.get(f)).get(locus);
		}
		return result;
	}

	private double[] bounds(List families) {
		double[] result = new double[families.size()];
		// Without bounds every entry stays 0, and score never reads them.
		for (int f = 0; f < result.length && deltaBounds != null; f++) {
			result[f] = deltaBounds.score((String) families.get(f));
		}
		return result;
	}

	/*
	 * Returns the score of the families at positions from to to - 1.
	 */
	private MaximumScore score(double[] z, double[] bounds, int from, int to) {
		double sum = 0;
		// If every bound is NaN, the bound stays Double.MAX_VALUE.
		double bound = Double.MAX_VALUE; // NaN bounds are passed over
		for (int f = from; f < to; f++) {
			sum += z[f];
			if (bounds[f] < bound) {
				bound = bounds[f];
			}
		}
		if (deltaBounds == null) {
			// E.g. Z-scores 1, 2 and 3 give 6 / sqrt(3), about 3.46.
			return new MaximumScore(sum / Math.sqrt(to - from), noParameters, new double[0]);
		}

		// The score is concave in delta; its slope at 0 is the sum of the Z-scores.
		double delta = 0;
		// With a sum of 0 or less, the slope at 0 is not positive, so delta stays 0 and the score
		// is 0.
		if (sum > 0 && slope(z, from, to, bound) >= 0) {
			delta = bound; // the score rises up to the bound
		} else if (sum > 0) {
			double low = 0;
			double high = bound;
			// The bracket [low, high] always holds the maximum; at most 100 iterations are made.
			for (int iteration = 0; iteration < 100; iteration++) {
				double slope = 0;
				double curvature = 0;
				for (int f = from; f < to; f++) {
					// r is the derivative of ln(1 + delta z) in delta, and r * r is minus its
					// second derivative, so slope / curvature is the Newton step.
					double r = z[f] / (1 + delta * z[f]);
					slope += r;
					curvature += r * r;
				}
				// A positive slope puts the maximum above delta.
				if (slope > 0) {
					low = delta;
				} else {
					high = delta;
				}
				// A Newton step, or bisection where it leaves the bracket
				double step = slope / curvature;
				if (!(delta + step > low && delta + step < high)) {
					step = (low + high) / 2 - delta;
				}
				delta += step;
				// Stops once a step is under 1e-10.
				if (Math.abs(step) < 1e-10) {
					break;
				}
			}
		}
		double asmLod = 0;
		for (int f = from; f < to; f++) {
			// At delta 0 every term is 0, so the score is never below 0.
			asmLod += Math.log10(1 + delta * z[f]);
		}
		return new MaximumScore(asmLod, asmParameters, new double[] {delta});
	}

	/*
	 * Returns the slope of the ASM score at delta, times ln 10.
	 */
	private static double slope(double[] z, int from, int to, double delta) {
		double slope = 0;
		for (int f = from; f < to; f++) {
			slope += z[f] / (1 + delta * z[f]);
		}
		return slope;
	}
}
