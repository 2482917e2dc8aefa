package floss;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Iterator;

/**
 * Iterates over the non-blank lines of a text file.
 */

public final class LineIterator implements Iterator {

	private final String filename;
	private BufferedReader reader;
	private String nextLine;

	/** Opens the named file; the program ends if it can't be read. */
	public LineIterator(String filename) {
		this.filename = filename;
		try {
			reader = new BufferedReader(new FileReader(filename));
		} catch (IOException e) {
			Utilities.exit("cannot read " + filename + ": " + e.getMessage());
		}
		// Reads one line ahead, so hasNext is known before next is first called.
		advance();
	}

	public boolean hasNext() {
		return nextLine != null;
	}

	/**
	 * At the end this returns null; callers test hasNext first.
	 */
	public Object next() {
		String line = nextLine;
		advance();
		return line;
	}

	/** Closes the file. */
	public void close() {
		try {
			reader.close();
		} catch (IOException e) {
			Utilities.exit("cannot close " + filename + ": " + e.getMessage());
		}
	}

	private void advance() {
		try {
			do {
				nextLine = reader.readLine();
			} while (nextLine != null && nextLine.trim().length() == 0);
		} catch (IOException e) {
			Utilities.exit("cannot read " + filename + ": " + e.getMessage());
		}
	}
}
