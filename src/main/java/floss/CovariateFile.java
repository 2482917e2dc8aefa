package floss;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * Aggregates two related files for analysis in OSA. The
 * first is a file containing a phenotypic score for each subject,
 * and the second contains parent-offspring information for each
 * subject.
 * <p>
 * 
 * The output is a new file containing a mean, maximum,
 * or minimum phenotypic score for each nuclear family.
 * <p>
 *
 * Before writing this file to disk, CovariateFile subtracts a small
 * positive value (<code>epsilon</code>) from the crude ASM score
 * of each family.
 */

public class CovariateFile {	

	/** A small positive number subtracted from the crude ASM score */
	private static final double epsilon = 0.00005;
	
	/**
	 * Separator placed between every pair of columns in the header and in each record.
	 */
	private static final String space = "  ";
	
	/** NumberFormat for formatting floating point numbers */
	private static java.text.NumberFormat nf;
	static {
		// Uses the default locale. The instance is shared, so formatDouble resets the fraction
		// digits on every call to switch between 3 and 4 places. Grouping is off, since
		// OsaCovariate.readCovariateFile can't parse "1,234.500".
		nf = java.text.NumberFormat.getInstance();
		nf.setGroupingUsed(false);
	}

	/** Minimum width of field */
	private static final int minFieldWidth = 10;

	/**
	 * CovariateFile command line synopsis:
	 * <p>
	 *
	 * CovariateFile -d merlin_data_file -p merlin_pedigree_file
	 *    -o osa_covariate_file
	 * [-f [all, aff, FDU]] [-n min number of subjects] [-s [min, max, avg]]
	 */
	public static void main(String[] args) throws CloneNotSupportedException {
		// Maximum line width printed to terminal
		final int lineWidth = 80;
		
		// Modifiable copy so the readers can consume arguments. Anything left over is rejected
		// below.
		List list = new LinkedList(Arrays.asList(args));
		
		// Get data, pedigree, and output filenames from command line
		String datafile = getDataFilename(list);
		String pedfile = getPedigreeFilename(list);
		String covfile = getOutputFilename(list);

		// Get flags describing how to summarize covariates.
		// Defaults: use all subjects and compute a phenotypic mean
		SubjectFilter subjectFilter = getSubjectFilter(list);
		// Also consumes -n, whose value is passed to the summary it builds.
		SubjectSummary summaryStatistic = getSummaryStatistic(list);
		String covariateSuffix = "." + summaryStatistic.shortCode() +
				subjectFilter.shortCode();
		
		System.out.println(Utilities.getCommandLine("cov.jar",
				args, lineWidth));
		
		// Leftover arguments are rejected before any input file is opened.
		if (list.size() > 0) {
			String msg = "Unparsed Arguments: " + list;
			throw new IllegalArgumentException(msg);
		}
		
		MerlinDataFile data = new MerlinDataFile(datafile);
		String[] labels = getLabels(data, covariateSuffix);
		
		StringBuffer sb = new StringBuffer(covariateHeaderLine(labels));
		sb.append(makeCovariateData(data, pedfile,
				subjectFilter, summaryStatistic, labels));

		Utilities.objectToFile(sb, covfile);
		System.out.println("finished cov");
	}
	
	/*
	 * Generates labels for new covariates; the first label
	 * is the family ID column, followed by the names of the
	 * individual covariates, and the last column is reserved
	 * for the ASM score.
	 */
	public static String[] getLabels(MerlinDataFile data,
			String covariateSuffix) {
		// One column for the family ID, one per covariate, and one for the ASM score. For example,
		// 3 covariates give 5 labels.
		String[] header = new String[data.covariates() + 2];
		header[0] = Utilities.padLength("FamilyID", minFieldWidth);
		for (int i = 0; i < data.covariates(); i++) {
			String name = data.covariateName(i);
			name += covariateSuffix;
			header[i+1] = Utilities.padLength(name, minFieldWidth);
		}
		
		// The last label is not padded, since its column ends the line.
		header[header.length-1] = "__asm__";
		
		return header;
	}
	
	/*
	 * Returns a string containing the header of the
	 * covariate file.
	 */
	private static String covariateHeaderLine(String[] header) {
		StringBuffer sb = new StringBuffer();
		// Stops one short so the last label is followed by a newline rather than a trailing
		// separator.
		for (int i = 0; i < header.length - 1; i++) {
			sb.append(header[i]);
			sb.append(space);
		}
		sb.append(header[header.length-1]);
		sb.append("\n");
		return sb.toString();
	}
	
	private static String formatDouble(double d, int places) {
		// Missing values print as the literal "NaN", independent of the locale's NaN symbol.
		if (Double.isNaN(d)) {
			return "NaN";
		}
		nf.setMinimumFractionDigits(places);
		nf.setMaximumFractionDigits(places);
		return nf.format(d);
	}

	private static String getDataFilename(List list)  {
		List l = Utilities.readArguments(list, "-d");
		if (l.size() != 1) {
			String msg = "multiple or missing -d flag";
			throw new IllegalArgumentException(msg);
		}
		return (String) l.get(0);
	}
	
	private static int getMinNumberOfSubjects(List list) {
		List l = Utilities.readArguments(list, "-n");
		if (l.size() > 1) {
			String msg = "multiple -n flags";
			throw new IllegalArgumentException(msg);
		}
		
		if (l.size() == 1) {
			String str = (String) l.get(0);
			// A non-numeric value throws NumberFormatException, which is itself an
			// IllegalArgumentException.
			int num = Integer.parseInt(str);
			if (num < 1) {
				String msg = "-n " + str + " < 1";
				throw new IllegalArgumentException(msg);
			}
			return num;
		}
		return 1;
	}

	private static String getOutputFilename(List list) {
		List l = Utilities.readArguments(list, "-o");
		if (l.size() != 1) {
			String msg = "multiple -o flags";
			throw new IllegalArgumentException(msg);
		}
		return (String) l.get(0);
	}

	private static String getPedigreeFilename(List list) {
		List l = Utilities.readArguments(list, "-p");
		if (l.size() != 1) {
			String msg = "multiple or missing -p flag";
			throw new IllegalArgumentException(msg);
		}
		return (String) l.get(0);
	}
	
	private static SubjectFilter getSubjectFilter(List list) {
		List l = Utilities.readArguments(list, "-f");
		if (l.size() > 1) {
			String msg = "multiple -f flags";
			throw new IllegalArgumentException(msg);
		}
		if (l.size() == 1) {
			String filter = (String) l.get(0);
			if (filter.equals("aff")) {
				return new AffectedsFilter();
			} else if (filter.equals("all")) {
				return new AllSubjectsFilter();
			} else if (filter.equals("FDU")) {
				return new FirstDegreeUnaffectedSubjectsFilter();
			} else {
				String msg = "Unrecognized Subject Filter: " + filter;
				throw new IllegalArgumentException(msg);
			}
		}
		
		// If no -f option is set, include all subjects
		return new AllSubjectsFilter();
	}
	
	private static SubjectSummary getSummaryStatistic(List list) {
		// Read before -s so every summary type gets the same minimum. It defaults to 1.
		int minObservationsPerFamily = getMinNumberOfSubjects(list);

		List l = Utilities.readArguments(list, "-s");
		if (l.size() > 1) {
			String msg = "multiple -s flags";
			throw new IllegalArgumentException(msg);
		}
		if (l.size() == 1) {
			String summary = (String) l.get(0);
			if (summary.equals("min")) {
				return new MinimumCovariate(minObservationsPerFamily);
			} else if (summary.equals("max")) {
				return new MaximumCovariate(minObservationsPerFamily);
			} else if (summary.equals("avg")) {
				return new MeanCovariate(minObservationsPerFamily);
			} else {
				String msg = "Unrecognized Summary Statistic: " + summary;
				throw new IllegalArgumentException(msg);
			}			
		}
		return new MeanCovariate(minObservationsPerFamily);
	}
	
	/*
	 * Returns a string containing the individual records
	 * in the covariate table. Each record begins with the
	 * family ID. An additional covariate is created for
	 * the osa program. If no subjects pass the filter
	 * then NaN is placed in each covariate column.
	 */
	private static String makeCovariateData(MerlinDataFile data,
			String pedigreeFile, SubjectFilter cov, SubjectSummary sum, String[] header)
			throws CloneNotSupportedException {

		StringBuffer sb = new StringBuffer();
		FamilyData familyData = new FamilyData(data, pedigreeFile);
		int nFamilies = familyData.numberOfFamilies();
		for (int i = 0; i < nFamilies; i++) {
			ScoreStatistic score = new ScoreStatistic(new SubjectArrayPedigree(
					familyData.familyRecords(i)));
			// Crude ASM score is sqrt(variance) / (mean - min). For example, variance 4, mean 5
			// and min 3 give 2 / 2 = 1.0, stored as 0.99995 after epsilon. When all scores are
			// equal, 0/0 gives NaN.
			double crudeASMLod = score.variance();
			crudeASMLod = Math.sqrt(crudeASMLod);
			crudeASMLod /= (score.mean() - score.min());

			// Get observations for this family. If none are
			// present, then record missing data
			Subject[] subjects = cov.filterSubjects(
					familyData.familyRecords(i));
			// Replaced by the summary's result when subjects pass the filter, otherwise filled
			// with NaN.
			double[] covariates = new double[data.covariates()];
			
			// Generate a line of data for each family, and append covariate
			// scores in later for loop
			sb.append(Utilities.padLength(familyData.familyID(i),
					header[0].length()));

			if (subjects.length > 0) {
				covariates = sum.statistic(subjects);
			} else {
				Arrays.fill(covariates, Double.NaN);
			}
			
			// Append the summary statistic of each covariate
			for (int j = 0; j < covariates.length; j++) {
				sb.append(space);
				String str = formatDouble(covariates[j], 3);
				// Padded to the header label's width so values line up under their column names.
				sb.append(Utilities.padLength(str, header[j+1].length()));
			}
			
			sb.append(space);
			// Epsilon is taken off after the ratio. The score is written with 4 places and no
			// padding, as the last column.
			crudeASMLod -= epsilon;
			sb.append(formatDouble(crudeASMLod, 4));
			
			sb.append('\n');
		}

		return sb.toString();
	}
}
