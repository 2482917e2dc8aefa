package floss;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The null distribution of the S_all statistic of the affected members of
 * a pedigree, over all inheritance vectors of its non-founders, each
 * equally likely. Each founder carries two distinct alleles, and each
 * non-founder takes one of its father's alleles and one of its mother's.
 */

public final class ScoreStatistic {

	private double mean;
	private double variance;
	private double min = Double.MAX_VALUE;

	/** Computes the distribution of S_all for the given pedigree */
	public ScoreStatistic(Pedigree pedigree) {
		String[] founders = pedigree.founders();
		List order = orderNonFounders(pedigree, founders);
		// orderNonFounders places every non-founder or throws, so members is the whole pedigree.
		int members = founders.length + order.size();

		// Members are indexed founders first, then non-founders after their parents.
		Map index = new HashMap();
		for (int i = 0; i < founders.length; i++) {
			index.put(founders[i], Integer.valueOf(i));
		}
		for (int i = 0; i < order.size(); i++) {
			index.put(order.get(i), Integer.valueOf(founders.length + i));
		}
		// Founder i carries alleles 2i and 2i + 1, so all founder alleles differ: founder 1 has 2
		// and 3.
		int[][] alleles = new int[members][2];
		int[][] parents = new int[members][2];
		for (int i = 0; i < members; i++) {
			if (i < founders.length) {
				alleles[i][0] = 2 * i;
				alleles[i][1] = 2 * i + 1;
			} else {
				Subject s = pedigree.subject((String) order.get(i - founders.length));
				// Both parents must be members of the pedigree.
				parents[i][0] = ((Integer) index.get(s.father())).intValue();
				parents[i][1] = ((Integer) index.get(s.mother())).intValue();
			}
		}
		String[] affecteds = pedigree.affecteds();
		int[] affected = new int[affecteds.length];
		for (int i = 0; i < affected.length; i++) {
			// Every affected must be a member of the pedigree.
			affected[i] = ((Integer) index.get(affecteds[i])).intValue();
		}

		// Two bits of each vector for each non-founder: which paternal and which maternal allele.
		long vectors = 1L << (2 * order.size());
		double sum = 0;
		double sumOfSquares = 0;
		for (long v = 0; v < vectors; v++) {
			// Parents come before children in the index, so each parent's alleles for this vector
			// are set before a child reads them.
			for (int i = founders.length; i < members; i++) {
				// Bits 2k and 2k + 1 of v belong to the k-th non-founder: the low bit picks the
				// father's allele, the next the mother's.
				int bits = (int) (v >> (2 * (i - founders.length)));
				alleles[i][0] = alleles[parents[i][0]][bits & 1];
				alleles[i][1] = alleles[parents[i][1]][(bits >> 1) & 1];
			}
			double s = sAll(alleles, affected, 2 * founders.length);
			sum += s;
			sumOfSquares += s * s;
			if (s < min) {
				min = s;
			}
		}
		mean = sum / vectors;
		// The variance over the equally likely vectors: the mean of the squares less the square of
		// the mean.
		variance = sumOfSquares / vectors - mean * mean;
	}

	/** Returns the mean of S_all */
	public double mean() {
		return mean;
	}

	/** Returns the variance of S_all */
	public double variance() {
		return variance;
	}

	/** Returns the smallest value of S_all */
	public double min() {
		return min;
	}

	/*
	 * S_all of one inheritance vector: 2^-a times the sum, over the 2^a ways of
	 * picking one allele from each of the a affecteds, of the product over the
	 * founder alleles of (the number of times that allele was picked)!.
	 */
	private static double sAll(int[][] alleles, int[] affected, int founderAlleles) {
		int[] counts = new int[founderAlleles];
		// Bit j of p picks which of affected j's two alleles is drawn; no affecteds give one pick
		// and an S_all of 1.
		long picks = 1L << affected.length;
		double sum = 0;
		for (long p = 0; p < picks; p++) {
			Arrays.fill(counts, 0);
			double product = 1;
			for (int j = 0; j < affected.length; j++) {
				int allele = alleles[affected[j]][(int) (p >> j) & 1];
				// Multiplying by the raised count builds each factorial: an allele picked three
				// times adds 1 * 2 * 3.
				product *= ++counts[allele];
			}
			sum += product;
		}
		// E.g. two affecteds with the same two alleles: the picks give 2, 1, 1, 2, so S_all is 6 /
		// 4 = 1.5.
		return sum / picks;
	}

	/*
	 * Returns the IDs of the non-founders, each after both of its parents.
	 */
	private static List orderNonFounders(Pedigree pedigree, String[] founders) {
		List placed = new ArrayList(Arrays.asList(founders));
		List left = new ArrayList(Arrays.asList(pedigree.nonFounders()));
		List order = new ArrayList();
		while (left.size() > 0) {
			int before = left.size();
			// i moves on only when nothing is removed, since a removal shifts the next ID into
			// position i.
			for (int i = 0; i < left.size(); ) {
				Subject s = pedigree.subject((String) left.get(i));
				if (placed.contains(s.father()) && placed.contains(s.mother())) {
					placed.add(left.get(i));
					order.add(left.remove(i));
				} else {
					i++;
				}
			}
			// A pass that places no one means a parent is outside the pedigree or was never given;
			// a non-founder with one parent given can never be placed.
			if (left.size() == before) {
				String msg = "family " + pedigree.familyID() + ": parents missing for " + left;
				throw new IllegalArgumentException(msg);
			}
		}
		return order;
	}
}
