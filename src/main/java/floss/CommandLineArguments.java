/*
 * Parses the program's command-line tokens into typed settings and builds a printable summary of
 * them. The constructor copies the arguments into a mutable list and passes it through a fixed
 * series of private readers, each reading its flag's values from the list and storing the result
 * in a field. Any tokens still in the list at the end are reported as unrecognized. Order matters:
 * the --npl check runs before -asm parsing because that parser reads nplOptionIsSet, and the
 * summary is built last because it needs the scores, covariate and output names already set.
 */
package floss;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * Utilities for parsing the command line parameters of OSA.
 */

public class CommandLineArguments {

	/**
	 * These defaults hold unless -maxsuccess, -maxperm or -minperm overrides them; only the
	 * permutation pair is range-checked, in the constructor.
	 */
	private int maxSuccesses = 20;
	private int maxPermutations = 10000;
	private int minPermutations = 100;
	/**
	 * Stays 0 when no -seed flag is given, and is printed in the summary either way.
	 */
	private long seed = 0;

	/**
	 * Either "extreme" (the default) or "slice"; getSubsetType rejects any other value.
	 */
	private String subsetType = "extreme";

	/**
	 * Both strings are filled by the constructor; optionsSummary stays null until its last step,
	 * setOptionsMessage, has run, and toString returns it.
	 */
	private String commandLine = null;
	private String optionsSummary = null;
	private String[] covFilenames = null;
	private String outputPrefix;
	
	/** Name of current score statistic */
	private String scoreStatistic;

	/** This program's flag for indicating a scores file */
	private String scoresFileFlag;

	/** Name of scores filename */
	private String scoresFilename = null;

	/** True if the --npl option was set */
	private boolean nplOptionIsSet = false;

	/**
	 * The switch that sets nplOptionIsSet; it is also printed beside the score statistic in the
	 * summary.
	 */
	private String nplFlag = "--npl";

	/**
	 * Either "unequal" (the default) or "equal"; it is left out of the summary when --npl is set.
	 */
	private String asmInterval = "unequal";

	public CommandLineArguments(String[] args, String version) throws CloneNotSupportedException {
		// With no arguments at all, the usage text is printed and the process exits with status 0
		// instead of failing on the missing -c flag.
		if (args.length == 0) {
			System.out.println(commandLineHelp(version));
			System.exit(0);
		}
		
		commandLine = Utilities.getCommandLine("java -jar floss.jar", args, 80);
		System.out.println(commandLine);
		
		// Arrays.asList returns a fixed-size view, so the tokens are copied into a LinkedList the
		// readers can shrink; the leftover check below inspects this same list.
		List list = new LinkedList(Arrays.asList(args));
		
		getCovariateFilenames(list);
		// Must run before getAsmInterval, which consults nplOptionIsSet to warn that -asm is
		// ignored under --npl.
		getScoreStatistic(list);
		getAsmInterval(list);

		// Determine scores filename from the -merlin flag
		getScoresFilename(list, "-merlin");
		// getScoresFilename leaves the field null when the flag is absent, so this check is what
		// makes -merlin mandatory.
		if (scoresFilename == null) {
			String msg = "missing -merlin flag";
			Utilities.exit(msg);
		}

		getSubsetType(list);

		getOutputPrefix(list);
		getMaxSuccesses(list);
		getMaxPermutations(list);
		getMinPermutations(list);
		
		// With the defaults (100, 10000) this passes; -minperm 500 -maxperm 200 throws, and so
		// does -maxperm 0 even with -minperm 0.
		if (minPermutations > maxPermutations || maxPermutations < 1) {
			String msg = "min perms = " + minPermutations; 
			msg += ",  max perms = " + maxPermutations;
			throw new IllegalArgumentException(msg);
		}

		getSeed(list);

		// Any token that no reader consumed, such as a misspelled flag, ends up here.
		if (list.size() > 0) {
			String msg = "unrecognized arguments: " + list;
			throw new IllegalArgumentException(msg);
		}

		// Runs last because getParameterLength dereferences scoreStatistic, scoresFilename,
		// covFilenames and outputPrefix, which the steps above have all set.
		setOptionsMessage(version);
	}
	
	public String commandLine() {
		return commandLine;
	}
	
	/**
	 * Static so it can be printed before any parsing; apart from the version, the usage text is
	 * fixed.
	 */
	public static String commandLineHelp(String version) {
		StringBuffer sb = new StringBuffer();
		sb.append("osa version " + version + " (ordered subset analysis).\n");
		sb.append("Usage: java -jar osa.jar -c [.cov file] ");
		sb.append("-merlin [.lod file] -o [output file prefix]\n");
		sb.append("optional args: --npl, -subsets slice, -asm equal, ");
		sb.append("-seed [integer], -minperm [integer], -maxperm [integer]\n");
		return sb.toString();
	}

	public String[] covFilenames() {
		return covFilenames;
	}
	
	public String asmInterval() {
		return asmInterval;
	}

	public int maxSuccesses() {
		return maxSuccesses;
	}

	public int maxPermutations() {
		return maxPermutations;
	}

	public int minPermutations() {
		return minPermutations;
	}
	
	public String nplFlag() {
		return nplFlag;
	}
	
	public boolean nplOptionIsSet() {
		return nplOptionIsSet;
	}

	public String optionsSummary() {
		return optionsSummary;
	}

	public String outputPrefix() {
		return outputPrefix;
	}

	public String scoresFileFlag() {
		return scoresFileFlag;
	}

	public String scoreStatistic() {
		return scoreStatistic;
	}

	public String scoresFilename() {
		return scoresFilename;
	}
	
	public long seed() {
		return seed;
	}
	
	public String subsetType() {
		return subsetType;
	}
	
	public String toString() {
		return optionsSummary();
	}

	/*
	 * Returns an array of covariate filenames
	 */
	private String[] getCovariateFilenames(List list) {
		// Every -c occurrence is collected, so several covariate files may be given; zero is an
		// error.
		List l = Utilities.readArguments(list, "-c");
		if (l.size() == 0) {
			String msg = "missing -c flags";
			throw new IllegalArgumentException(msg);
		}
		covFilenames = (String[]) l.toArray(new String[0]);
		return covFilenames;
	}

	/*
	 * Determines the type of threshold to use in the ASM method
	 */
	private String getAsmInterval(List list) {
		List l = Utilities.readArguments(list, "-asm");
		if (l.size() > 1) {
			String msg = "Extra -asm flag";
			throw new IllegalArgumentException(msg);
		}
		if (l.size() == 1) {
			String type = (String) l.get(0);
			if (type.equals("unequal")) {
				// Do nothing, the default is set to unequal
			} else if (type.equals("equal")) {
				asmInterval = "equal";
			} else {
				String msg = "unrecognized -asm argument: " + type;
				throw new IllegalArgumentException(msg);
			}
			
			// Only a warning: the parsed value is still stored and returned.
			if (nplOptionIsSet) {
				System.out.print("-asm parameter is ignored ");
				System.out.println("when --npl option is present\n\n");
			}
		}
		
		return asmInterval;
	}

	/*
	 * Returns maximum number of permutations.
	 */
	private int getMaxPermutations(List list) {
		List l = Utilities.readArguments(list, "-maxperm");
		if (l.size() > 1) {
			String msg = "Extra -maxperm flag";
			throw new IllegalArgumentException(msg);
		}
		if (l.size() == 1) {
			try {
				// The parsed value is not range-checked here; the constructor compares it with
				// minPermutations afterwards.
				maxPermutations = Integer.parseInt((String) l.get(0));
			} catch (NumberFormatException e) {
				String msg = "Unable to parse ";
				msg += l.get(0);
				msg += " (" + e.getMessage() + ")";
				throw new IllegalArgumentException(msg);
			}
		}
		return maxPermutations;
	}

	/*
	 * Returns maximum number of successes.
	 */
	private int getMaxSuccesses(List list) {
		List l = Utilities.readArguments(list, "-maxsuccess");
		if (l.size() > 1) {
			String msg = "Extra -maxsuccess flag";
			throw new IllegalArgumentException(msg);
		}
		if (l.size() == 1) {
			try {
				maxSuccesses = Integer.parseInt((String) l.get(0));
			} catch (NumberFormatException e) {
				String msg = "Unable to parse ";
				msg += l.get(0);
				msg += " (" + e.getMessage() + ")";
				throw new IllegalArgumentException(msg);
			}
		}
		return maxSuccesses;
	}
	
	/*
	 * Returns minimum number of permutations.
	 */
	private int getMinPermutations(List list) {
		List l = Utilities.readArguments(list, "-minperm");
		if (l.size() > 1) {
			String msg = "Extra -minperm flag";
			throw new IllegalArgumentException(msg);
		}
		if (l.size() == 1) {
			try {
				minPermutations = Integer.parseInt((String) l.get(0));
			} catch (NumberFormatException e) {
				String msg = "Unable to parse ";
				msg += l.get(0);
				msg += " (" + e.getMessage() + ")";
				throw new IllegalArgumentException(msg);
			}
		}
		return minPermutations;
	}

	/*
	 * Looks for "-o [output]" in String[] args;
	 */
	private String getOutputPrefix(List list) {
		List l = Utilities.readArguments(list, "-o");
		// Unlike the optional flags, -o must appear exactly once; zero occurrences and two
		// occurrences both throw.
		if (l.size() != 1) {
			String msg = "Extra or missing -o flag";
			throw new IllegalArgumentException(msg);
		}
		outputPrefix = (String) l.get(0);
		return outputPrefix;
	}

	/*
	 * returns a length between minimum and maximum.
	 */
	private int getParameterLength(int minimum, int maximum) {
		// These asserts only run when the JVM has assertions enabled.
		assert minimum <= maximum;
		assert minimum >= 0;

		// The width is the longest of the names shown in the summary, floored at minimum and
		// capped at maximum: with (25, 50), names of 12 and 32 characters give 32, while a
		// 60-character prefix gives 50.
		int len = minimum;

		if (scoreStatistic.length() > len) len = scoreStatistic.length();
		if (scoresFilename.length() > len) len = scoresFilename.length();
		
		for (int i = 0; i < covFilenames.length; i++) {
			if (covFilenames[i].length() > len) {
				len = covFilenames[i].length();
			}
		}

		if (outputPrefix.length() > len) len = outputPrefix.length();

		if (len > maximum) len = maximum;
		
		return len;
	}

	// Determine scores filename given after the specified flag.
	// Only one such flag can be present
	private String getScoresFilename(List list, String scoresFileFlag) {
		List l = Utilities.readArguments(list, scoresFileFlag);
		if (l.size() > 1) {
			String msg = "extra " + scoresFileFlag + " flag";
			throw new IllegalArgumentException(msg);
		}
		if (l.size() == 1) {
			// The field of the same name is recorded only when the flag is found, so the summary
			// can print which flag supplied the file.
			this.scoresFileFlag = scoresFileFlag;
			scoresFilename = (String) l.get(0);
		}
		return scoresFilename;
	}

	private String getScoreStatistic(List list) {
		// --npl is a bare switch with no value; its presence selects the NPL statistic, and
		// otherwise the ASM LOD statistic is used.
		if (Utilities.optionIsSet(list, nplFlag)) {
			scoreStatistic = "NPL z-score using S_all";
			nplOptionIsSet = true;
		} else {
			scoreStatistic = "ASM LOD score using S_all";
		}

		return scoreStatistic;
	}
	
	/*
	 * Returns random seed.
	 */
	private long getSeed(List list) {
		List l = Utilities.readArguments(list, "-seed");
		if (l.size() > 1) {
			String msg = "Extra -seed flag";
			throw new IllegalArgumentException(msg);
		}
		if (l.size() == 1) {
			try {
				// Long.parseLong accepts negative values, so any 64-bit seed is allowed.
				seed = Long.parseLong((String) l.get(0));
			} catch (NumberFormatException e) {
				String msg = "Unable to parse " + l.get(0);
				msg += " (" + e.getMessage() + ")";
				throw new IllegalArgumentException(msg);
			}
		}
		return seed;	
	}

	/*
	 * Determines the type of SublistIterator to use in the OSA method.
	 */
	private String getSubsetType(List list) {
		List l = Utilities.readArguments(list, "-subsets");
		if (l.size() > 1) {
			String msg = "Extra -subsets flag";
			throw new IllegalArgumentException(msg);
		}

		if (l.size() == 1) {
			String type = (String) l.get(0);
			// An explicit "extreme" is accepted but changes nothing.
			if (type.equals("extreme")) {
				// Do nothing, the default is set to extreme
			} else if (type.equals("slice")) {
				subsetType = "slice";
			} else {
				String msg = "unrecognized -subset argument: " + type;
				throw new IllegalArgumentException(msg);
			}
		}
		return subsetType;
	}

	private void setOptionsMessage(String version) {
		// Labels get a fixed width of 18 and values a shared width from getParameterLength, so
		// every row of the table uses the same two widths.
		int labelLength = 18;
		int minParamLength = 25;
		int maxParamLength = 50;
		int paramLength = getParameterLength(minParamLength, maxParamLength);

		StringBuffer sb = new StringBuffer();
		sb.append("FLOSS version " + version + "\n\n");
		sb.append(commandLine + "\n");
		sb.append("The following parameters are in effect:\n\n");

		sb.append(Utilities.padLength("Score Statistic:", labelLength));
		sb.append(Utilities.padLength(scoreStatistic, paramLength));
		if (nplOptionIsSet()) {
			sb.append(" (" + nplFlag() + ")");			
		}
		sb.append("\n");

		sb.append(Utilities.padLength("Score Filename:", labelLength));
		sb.append(Utilities.padLength(scoresFilename, paramLength));
		sb.append(" (" + scoresFileFlag + " name)\n");

		// One row per covariate file, each with the same label.
		for (int i = 0; i < covFilenames.length; i++) {
			sb.append(Utilities.padLength("Covariate File:", labelLength));
			sb.append(Utilities.padLength(covFilenames[i], paramLength));
			sb.append(" (-c name)\n");
		}

		sb.append(Utilities.padLength("Output Prefix:", labelLength));
		sb.append(Utilities.padLength(outputPrefix, paramLength));
		sb.append(" (-o prefix)\n");

		sb.append(Utilities.padLength("Subset Type:", labelLength));
		sb.append(Utilities.padLength(subsetType, paramLength));
		sb.append(" (-subsets type)\n");

		sb.append(Utilities.padLength("Random Seed:", labelLength));
		sb.append(Utilities.padLength(Long.toString(seed), paramLength));
		sb.append(" (-seed integer)\n");

		sb.append(Utilities.padLength("Min Permutations:", labelLength));
		sb.append(Utilities.padLength(Integer.toString(minPermutations), paramLength));
		sb.append(" (-minperm integer)\n");

		sb.append(Utilities.padLength("Max Permutations:", labelLength));
		sb.append(Utilities.padLength(Integer.toString(maxPermutations), paramLength));
		sb.append(" (-maxperm integer)\n");
		
		// Only report the ASM interval type when the
		// --npl option is absent
		if (!nplOptionIsSet()) {
			sb.append(Utilities.padLength("ASM Intervals:", labelLength));
			sb.append(Utilities.padLength(asmInterval, paramLength));
			sb.append(" (-asm interval_type)\n");
		}
		
		sb.append("\n\n");

		// Stored rather than returned; optionsSummary() and toString() expose it.
		optionsSummary = sb.toString();
	}
}
