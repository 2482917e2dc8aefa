package floss;

import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

/**
 * Helpers shared by both programs: command line parsing, text formatting
 * and whole-file input and output.
 */

public final class Utilities {

	private Utilities() {
	}

	/**
	 * Removes each "flag value" pair from list and returns the values in
	 * order. A flag with no value after it stays in list.
	 */
	public static List readArguments(List list, String flag) {
		List values = new ArrayList();
		// The bound is size - 1, so a flag in the last place has no value and stays. Removing
		// shifts the list, so i only moves past non-flags.
		for (int i = 0; i < list.size() - 1; ) {
			if (list.get(i).equals(flag)) {
				list.remove(i);
				values.add(list.remove(i));
			} else {
				i++;
			}
		}
		return values;
	}

	/** Removes a flag that takes no value and says whether it was there. */
	public static boolean optionIsSet(List list, String flag) {
		// Only the first occurrence of the flag is removed.
		return list.remove(flag);
	}

	/**
	 * Returns the program name and its arguments, broken into lines of at
	 * most width characters.
	 */
	public static String getCommandLine(String program, String[] args, int width) {
		StringBuffer sb = new StringBuffer(program);
		int lineLength = program.length();
		for (int i = 0; i < args.length; i++) {
			// The 1 counts the space. A wrapped line starts with no space, and an argument longer
			// than width still goes whole on its own line.
			if (lineLength + 1 + args[i].length() > width) {
				sb.append("\n");
				lineLength = 0;
			} else {
				sb.append(" ");
				lineLength++;
			}
			sb.append(args[i]);
			lineLength += args[i].length();
		}
		return sb.toString();
	}

	/** Prints the message and ends the program with status 1. */
	public static void exit(String message) {
		System.err.println(message);
		System.exit(1);
	}

	/** Returns s followed by spaces up to length; a longer s comes back whole. */
	public static String padLength(String s, int length) {
		StringBuffer sb = new StringBuffer(s);
		while (sb.length() < length) {
			sb.append(' ');
		}
		return sb.toString();
	}

	/** Returns d with the given number of decimals. */
	public static String formatDouble(double d, int places) {
		// With no locale given, the decimal separator follows the default locale.
		return String.format("%." + places + "f", d);
	}

	/** Returns the content of the named file. */
	public static String fileToString(String filename) {
		StringBuffer sb = new StringBuffer();
		LineIterator lines = new LineIterator(filename);
		while (lines.hasNext()) {
			// Every line gets a newline, including a last line that had none.
			sb.append(lines.next()).append('\n');
		}
		lines.close();
		return sb.toString();
	}

	/** Splits text into one row per non-blank line and the rows on whitespace. */
	public static String[][] stringTo2DArray(String text) {
		List rows = new ArrayList();
		String[] lines = text.split("\n");
		for (int i = 0; i < lines.length; i++) {
			if (lines[i].trim().length() > 0) {
				// Trimming first keeps leading whitespace from giving an empty first field.
				rows.add(lines[i].trim().split("\\s+"));
			}
		}
		return (String[][]) rows.toArray(new String[0][]);
	}

	/** Writes o.toString() to the named file. */
	public static void objectToFile(Object o, String filename) {
		try {
			Writer out = new FileWriter(filename);
			out.write(o.toString());
			out.close();
		} catch (IOException e) {
			exit("cannot write " + filename + ": " + e.getMessage());
		}
	}
}
