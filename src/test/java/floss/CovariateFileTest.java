package floss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs cov.jar's start, CovariateFile.main, on a small data file and pedigree.
 */

public class CovariateFileTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/*
	 * Family A: two affected siblings, an unaffected sibling and unaffected
	 * parents. Family B: an affected grandparent and grandchild, the
	 * grandchild listed first. Family C: one affected.
	 */
	private static final String pedigree = String.join("\n",
			"A 1 0 0 1 1 x x 20", "A 2 0 0 2 1 x x 30", "A 3 1 2 1 2 1/2 1234.5",
			"A 4 1 2 2 2 1 2 25", "A 5 1 2 1 1 x x 40",
			"B 5 3 4 1 2 x x 50", "B 1 0 0 1 2 x x 10", "B 2 0 0 2 1 x x 60",
			"B 3 1 2 1 1 x x 70", "B 4 0 0 2 1 x x 0",
			"C 1 0 0 1 2 x x 5", "C 2 0 0 2 1 x x x", "");

	/** Runs CovariateFile.main with the given flags and reads its file back */
	private Covariate[] covariates(String[] flags) throws Exception {
		File dat = TestFiles.write(folder, "test.dat", "A disease\nM m1\n\nC bmi\n");
		File ped = TestFiles.write(folder, "test.ped", pedigree);
		String cov = new File(folder.getRoot(), "test.cov").getPath();
		List args = new ArrayList(Arrays.asList(new String[] {"-d", dat.getPath(),
				"-p", ped.getPath(), "-o", cov}));
		args.addAll(Arrays.asList(flags));
		CovariateFile.main((String[]) args.toArray(new String[0]));
		// Refusals surface as IllegalArgumentException from main, which refusesWrongArguments
		// relies on.
		return OsaCovariate.readCovariateFile(cov);
	}

	@Test
	public void writesFamilyMeansAndDeltaBounds() throws Exception {
		Covariate[] c = covariates(new String[0]);
		// The name is the variable, then the summary's short code, then the filter.
		assertEquals("bmi.avg1all", c[0].name());
		// (20 + 30 + 1234.5 + 25 + 40) / 5 = 269.9.
		assertEquals(269.9, c[0].score("A"), 1e-9);
		// 190 / 4: B 4's bmi of 0 is left out as missing, not averaged in.
		assertEquals(47.5, c[0].score("B"), 1e-9);
		assertEquals(5.0, c[0].score("C"), 1e-9);

		// sqrt(variance) / (mean - min) of S_all, less 0.00005
		assertEquals("__asm__", c[1].name());
		assertEquals(0.7071, c[1].score("A"), 1e-9);
		assertEquals(1.0, c[1].score("B"), 1e-4);
		// With one value, mean - min is 0, so C gets no bound.
		assertTrue(Double.isNaN(c[1].score("C")));
	}

	@Test
	public void filtersAndSummariesChooseTheValues() throws Exception {
		Covariate[] c = covariates(new String[] {"-f", "aff", "-s", "max"});
		assertEquals("bmi.max1aff", c[0].name());
		// A's affected are A 3 and A 4; B's are B 5 and B 1.
		assertEquals(1234.5, c[0].score("A"), 1e-9);
		assertEquals(50.0, c[0].score("B"), 1e-9);

		// The grandparent's spouse is not first-degree to an affected
		c = covariates(new String[] {"-f", "FDU", "-s", "min"});
		assertEquals(20.0, c[0].score("A"), 1e-9);
		// B 3 (70) and B 4 (missing) are the only first-degree unaffected.
		assertEquals(70.0, c[0].score("B"), 1e-9);
		assertTrue(Double.isNaN(c[0].score("C")));

		c = covariates(new String[] {"-f", "FDU", "-n", "2"});
		assertEquals("bmi.avg2FDU", c[0].name());
		// (20 + 30 + 40) / 3. B has one FDU value, below the minimum of 2.
		assertEquals(30.0, c[0].score("A"), 1e-9);
		assertTrue(Double.isNaN(c[0].score("B")));
	}

	@Test
	public void refusesWrongArguments() throws Exception {
		String[][] wrong = {{"-f", "xyz"}, {"extra"}};
		String[] messages = {"Unrecognized Subject Filter: xyz", "Unparsed Arguments: [extra]"};
		for (int i = 0; i < wrong.length; i++) {
			try {
				covariates(wrong[i]);
				fail(messages[i]);
			} catch (IllegalArgumentException e) {
				assertEquals(messages[i], e.getMessage());
			}
		}
	}
}
