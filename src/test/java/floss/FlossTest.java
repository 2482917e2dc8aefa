package floss;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs floss.jar's start, Floss.main, on a small covariate file and .lod file.
 */

public class FlossTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/* F2 has the lowest covariate and by far the highest Z-score at L1. */
	private static final String lod = String.join("\n",
			"    FAMILY           TRAIT   LOCATION    Z-SCORE       pLOD      DELTA        LOD",
			"F1 affection [ALL] L1 0.1 0 0 0", "F2 affection [ALL] L1 5 0 0 0",
			"F3 affection [ALL] L1 -1 0 0 0", "F1 affection [ALL] L2 0 0 0 0",
			"F2 affection [ALL] L2 0 0 0 0", "F3 affection [ALL] L2 0 0 0 0", "");

	/**
	 * The __asm__ column gives each family's delta bound: F1 0.2, F2 1.0, F3 0.7.
	 */
	private static final String cov = "FamilyID x __asm__\nF1 2 0.2\nF2 1 1.0\nF3 3 0.7\n";

	/** Runs Floss.main with the flags after "-c cov -merlin lod" and returns the line of covariate x in prefix.out */
	private String[] analyse(String covariates, String[] flags) throws Exception {
		String[] files = {"-c", TestFiles.write(folder, "t.cov", covariates).getPath(),
				"-merlin", TestFiles.write(folder, "t.lod", lod).getPath()};
		String[] args = new String[files.length + flags.length];
		System.arraycopy(files, 0, args, 0, files.length);
		System.arraycopy(flags, 0, args, files.length, flags.length);
		Floss.main(args);
		String out = read("t.out");
		// The split runs on past the line of x into the rest of the file, so indexes beyond that
		// line's fields reach later text.
		return out.substring(out.indexOf("\nx ") + 1).split("\\s+");
	}

	private String read(String name) throws Exception {
		return new String(Files.readAllBytes(new File(folder.getRoot(), name).toPath()), "UTF-8");
	}

	@Test
	public void findsTheMaximalSubsetAndWritesTheReports() throws Exception {
		String o = new File(folder.getRoot(), "t").getPath();
		String[] flags = {"-o", o, "--npl", "-seed", "7", "-minperm", "10", "-maxperm", "40"};
		String[] line = analyse(cov, flags);
		// Zmean of all three families at L1: 4.1 / sqrt(3); of F2 alone: 5
		assertArrayEquals(new String[] {"x", "3", "2.37", "L1", "2.37", "L1", "5.00", "L1",
				"1", "1.000", "1.000"}, java.util.Arrays.copyOf(line, 11));
		// F2 has the lowest x, 1, so it is first in the ranking, then F1 at 2.
		assertTrue(read("t.fam").replaceAll(" +", " ").contains("\nF2 x 1.000\nF1 2.000\n"));
		assertTrue(read("t.log").startsWith("x\n\nOrdered Families:\n  F2  F1  F3\n"));

		// The same seed gives the same p-value
		String[] again = analyse(cov, flags);
		// Fields 11 and 12 follow the first 11 compared above.
		assertEquals(line[11] + line[12], again[11] + again[12]);
	}

	@Test
	public void deltaBoundsComeFromTheSubsetOrFromAllFamilies() throws Exception {
		String o = new File(folder.getRoot(), "t").getPath();
		// unequal: F2 alone may reach delta 1.0, log10(1 + 5)
		String[] line = analyse(cov, new String[] {"-o", o, "-maxperm", "100"});
		assertEquals("0.21", line[2]);
		assertEquals("0.78", line[6]);
		assertEquals("1", line[8]);
		// equal: every set is bounded by 0.2
		line = analyse(cov, new String[] {"-o", o, "-maxperm", "100", "-asm", "equal"});
		assertEquals("0.21", line[2]);
		assertEquals("0.31", line[6]);
		assertEquals("2", line[8]);
	}

	@Test
	public void refusesIncompleteArguments() throws Exception {
		String c = TestFiles.write(folder, "t.cov", "FamilyID x\nF1 1\n").getPath();
		String l = TestFiles.write(folder, "t.lod", lod).getPath();
		// A missing flag ends the program with System.exit, so it must run in its own JVM.
		assertEquals("missing -merlin flag", exitMessage(new String[] {"-c", c, "-o", "t"}));
		assertEquals("no __asm__ covariate: make the covariate file with cov.jar, or use --npl",
				exitMessage(new String[] {"-c", c, "-merlin", l, "-o", "t"}));
		assertTrue(CommandLineArguments.commandLineHelp("1").contains("-asm equal, -seed"));
		try {
			new CommandLineArguments(new String[] {"-c", c, "-merlin", l, "-o", "t",
					"-maxperm", "50"}, Floss.version);
			fail();
		} catch (IllegalArgumentException e) {
			// Only -maxperm is given, so the minimum of 100 shown here is the default.
			assertEquals("min perms = 100,  max perms = 50", e.getMessage());
		}
	}

	/*
	 * Runs the program in a new JVM, since it ends with System.exit, and
	 * returns the last line of its error output.
	 */
	private String exitMessage(String[] args) throws Exception {
		String java = System.getProperty("java.home") + "/bin/java";
		String[] command = new String[args.length + 4];
		command[0] = java;
		command[1] = "-cp";
		// This path is relative to the working directory, so the tests need the main classes
		// compiled there.
		command[2] = "target/classes";
		command[3] = "floss.Floss";
		System.arraycopy(args, 0, command, 4, args.length);
		Process p = new ProcessBuilder(command).directory(new File(".")).start();
		// Reading all of the error output before waitFor keeps a full pipe from stalling the
		// child.
		String err = new String(p.getErrorStream().readAllBytes(), "UTF-8").trim();
		assertEquals(1, p.waitFor());
		return err.substring(err.lastIndexOf('\n') + 1);
	}
}
