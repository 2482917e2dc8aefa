package floss;

import java.util.ArrayList;
import java.util.List;

/**
 * The ordered subset analysis program: ranks the families by each covariate,
 * finds the subset of ranked families with the highest linkage score in a
 * MERLIN .lod file, and gives it a Monte Carlo p-value.
 * <p>
 *
 * Writes prefix.out (a line per covariate), prefix.log (the sublists of each
 * analysis) and prefix.fam (the families of each maximal subset).
 */

public class Floss {

	/** Version of this program */
	public static final String version = "1.0";

	/** Name of the covariate that holds each family's bound of delta */
	private static final String asmCovariate = "__asm__";

	/** Column titles of prefix.out; each title's length sets its column's width */
	private static final String[] titles = {"Covariate           ", "Fams  ",
			"AllMax  ", "AllPos    ", "RankedMax  ", "RankedPos  ", "SubsetMax  ",
			"SubsetPos  ", "SubsetFams  ", "CovMin    ", "CovMax    ", "P-value"};

	public static void main(String[] args) throws CloneNotSupportedException {
		CommandLineArguments arguments = new CommandLineArguments(args, version);
		System.out.print(arguments.optionsSummary());

		Covariate[] covariates = OsaCovariate.readCovariateFiles(arguments.covFilenames());
		MerlinLodFile lod = new MerlinLodFile(arguments.scoresFilename());

		// __asm__ sets the bounds of delta and is not analysed itself.
		Covariate deltaBounds = null;
		List analysed = new ArrayList();
		for (int i = 0; i < covariates.length; i++) {
			// Only the first __asm__ covariate becomes the bounds; later ones are dropped, and
			// none is analysed.
			if (!covariates[i].name().equals(asmCovariate)) {
				analysed.add(covariates[i]);
			} else if (deltaBounds == null) {
				deltaBounds = covariates[i];
			}
		}
		// With the NPL option the bounds are dropped and every score is Zmean; without it, __asm__
		// is required.
		if (arguments.nplOptionIsSet()) {
			deltaBounds = null;
		} else if (deltaBounds == null) {
			Utilities.exit("no " + asmCovariate + " covariate: make the covariate file "
					+ "with cov.jar, or use " + arguments.nplFlag());
		} else if (arguments.asmInterval().equals("equal")) {
			deltaBounds = OsaCovariate.convertToMinimum(deltaBounds);
		}

		StringBuffer out = new StringBuffer(arguments.optionsSummary());
		out.append(row(titles));
		StringBuffer log = new StringBuffer();
		List results = new ArrayList();
		for (int c = 0; c < analysed.size(); c++) {
			Covariate covariate = OsaCovariate.subsetCovariate(
					(Covariate) analysed.get(c), lod.families());
			List families = covariate.orderedFamilies();
			if (families.size() == 0) {
				System.out.println(covariate.name() + ": no scored family has a value; skipped");
				continue;
			}

			// Families with equal covariate scores share a rank.
			int[] ranks = new int[families.size()];
			// ranks[0] stays 0, and a tie compares only with the previous family, so equal scores
			// must be adjacent. E.g. scores 1, 1, 2, 5, 5 give ranks 0, 0, 1, 2, 2.
			for (int f = 1; f < ranks.length; f++) {
				boolean tie = covariate.score((String) families.get(f))
						== covariate.score((String) families.get(f - 1));
				ranks[f] = tie ? ranks[f - 1] : ranks[f - 1] + 1;
			}

			SublistScoresIterator scores = new MerlinScoresIterator(lod, families, ranks,
					arguments.subsetType(), deltaBounds);
			OsaAnalysis analysis = new OsaAnalysis(scores, true);
			// The number of distinct ranks is the last rank plus one: 3 in the example above.
			OsaTrial trial = new OsaTrial(scores, families, ranks[ranks.length - 1] + 1,
					arguments.seed());
			// The trials are compared with the maximum subset score of the observed ranking.
			MonteCarloPValue pValue = new MonteCarloPValue(trial, analysis.maxSubsetScore(),
					arguments.minPermutations(), arguments.maxPermutations(),
					arguments.maxSuccesses());
			OsaResults result = new OsaResults(covariate, analysis, pValue);
			results.add(result);

			// CovMin and CovMax are the scores of the subset's first and last families, so the
			// subset needs at least one family.
			List subset = analysis.maxSublist();
			out.append(row(new String[] {covariate.name(), Integer.toString(families.size()),
					Utilities.formatDouble(analysis.originalMaxScore().score(), 2),
					analysis.originalMaxPosition(),
					Utilities.formatDouble(analysis.rankedSetMaxScore().score(), 2),
					analysis.rankedSetMaxPosition(),
					Utilities.formatDouble(analysis.maxSubsetScore(), 2),
					analysis.maxPosition(), Integer.toString(subset.size()),
					NumberFormat.format3(covariate.score((String) subset.get(0))),
					NumberFormat.format3(covariate.score((String) subset.get(subset.size() - 1))),
					pValue.toString()}));
			log.append(covariate.name() + "\n" + analysis.log() + "\n");
		}

		String prefix = arguments.outputPrefix();
		// The files are written only after every covariate has been analysed.
		Utilities.objectToFile(out, prefix + ".out");
		Utilities.objectToFile(log, prefix + ".log");
		Utilities.objectToFile(new FamilyReport((OsaResults[]) results.toArray(
				new OsaResults[0])), prefix + ".fam");
		System.out.println("wrote " + prefix + ".out, " + prefix + ".log and " + prefix + ".fam");
	}

	/*
	 * Returns a line of prefix.out, each value padded to its title's width.
	 */
	private static String row(String[] values) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < values.length; i++) {
			// values may have no more entries than titles; the extra space separates columns.
			sb.append(Utilities.padLength(values[i], titles[i].length()));
			sb.append(' ');
		}
		// trim drops the padding after the last column.
		return sb.toString().trim() + "\n";
	}
}
