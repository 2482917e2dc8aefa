package floss;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.rules.TemporaryFolder;

/**
 * Writes the small input files of the tests.
 */

final class TestFiles {

	private TestFiles() {
	}

	/** Writes text to a new file in the folder */
	static File write(TemporaryFolder folder, String name, String text) throws IOException {
		File file = new File(folder.getRoot(), name);
		// Files.write replaces any earlier file of the same name, which lets tests write t.cov and
		// t.lod again.
		Files.write(file.toPath(), text.getBytes("UTF-8"));
		return file;
	}
}
