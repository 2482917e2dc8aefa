/*
 * Checks the rules under the OSA program: the .lod reader, the sublists, the ASM score and the
 * Monte Carlo stopping rule. Each test writes its rows through lod(), which puts the header in
 * front of them; later calls overwrite the same t.lod in the per-test folder.
 */
package floss;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The rules under the OSA program: the .lod reader, the sublists, the ASM
 * score and the stopping rule of the Monte Carlo p-value.
 */

public class MerlinScoresTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private static final String header = "FAMILY TRAIT LOCATION Z-SCORE pLOD DELTA LOD\n";

	private MerlinLodFile lod(String rows) throws Exception {
		return new MerlinLodFile(TestFiles.write(folder, "t.lod", header + rows).getPath());
	}

	@Test
	public void eachBlockOfTheLodFileIsALocus() throws Exception {
		// M1 recurs on a second chromosome; B has no row there
		MerlinLodFile lod = lod("A affection [ALL] M1 1.5 0 0 0\nB affection [ALL] M1 -0.5 0 0 0\n"
				+ "A affection [ALL] M1 2.5 0 0 0\n");
		// One entry per block, even when a name repeats, so scores are indexed by block and not by
		// locus name.
		assertEquals(Arrays.asList(new String[] {"M1", "M1"}), lod.loci());
		assertEquals(Arrays.asList(new String[] {"A", "B"}), lod.families());
		assertEquals(2.5, lod.scores("A").get(1), 0);
		assertEquals(-0.5, lod.scores("B").get(0), 0);
		// B has no row in the second block, and its score there reads as 0.
		assertEquals(0, lod.scores("B").get(1), 0);
	}

	private List sublists(String subsetType) throws Exception {
		List families = Arrays.asList(new String[] {"A", "B", "C", "D"});
		// Ranks {0, 0, 1, 2} tie A and B, so no sublist may end between them; a null bound gives
		// plain scores.
		SublistScoresIterator it = new MerlinScoresIterator(lod("A t M1 1 0 0 0\nB t M1 1 0 0 0\n"
				+ "C t M1 1 0 0 0\nD t M1 1 0 0 0\n"), families, new int[] {0, 0, 1, 2},
				subsetType, null);
		List sublists = new ArrayList();
		while (it.hasNext()) {
			it.next();
			sublists.add(it.sublist().toString());
		}
		return sublists;
	}

	@Test
	public void sublistsNeverSplitARank() throws Exception {
		// The "slice" list has everything in the "extreme" list, plus [C].
		assertEquals("[[A, B], [A, B, C], [A, B, C, D], [C, D], [D]]",
				sublists("extreme").toString());
		assertEquals("[[A, B], [A, B, C], [A, B, C, D], [C], [C, D], [D]]",
				sublists("slice").toString());
	}

	@Test
	public void asmScoreIsMaximizedOverDeltaUpToTheBound() throws Exception {
		MerlinLodFile lod = lod("A t M1 1 0 0 0\nB t M1 -0.5 0 0 0\nC t M1 -0.25 0 0 0\n");
		Covariate[] bounds = OsaCovariate.readCovariateFile(TestFiles.write(folder, "t.cov",
				"FamilyID __asm__\nA 1\nB 1\nC 0.2\n").getPath());
		SublistScoresIterator it = new MerlinScoresIterator(lod, lod.families(),
				new int[] {0, 1, 2}, "extreme", bounds[0]);
		// log10(1 + delta) + log10(1 - delta / 2) is highest at delta 0.5
		MaximumScore inside = it.subsetScore(0, Arrays.asList(new String[] {"A", "B"}));
		assertEquals(0.5, inside.parameterValue(0), 1e-9);
		// (1 + 0.5) * (1 - 0.25) = 1.125.
		assertEquals(Math.log10(1.125), inside.score(), 1e-9);
		// C's bound, 0.2, is below the maximum at 1.5
		MaximumScore atBound = it.subsetScore(0, Arrays.asList(new String[] {"A", "C"}));
		// Below 1.5 the score rises, so the best allowed delta is C's bound; log10(1.2) + log10(1
		// - 0.05).
		assertEquals(0.2, atBound.parameterValue(0), 1e-9);
		assertEquals(Math.log10(1.2 * 0.95), atBound.score(), 1e-9);
		MaximumScore none = it.subsetScore(0, Arrays.asList(new String[] {"B"}));
		// B's Z-score is negative, so any delta above 0 lowers the score and delta stays at 0.
		assertEquals(0, none.parameterValue(0), 0);
		assertEquals(0, none.score(), 0);
	}

	@Test
	public void monteCarloStopsOnSuccessesOrOnTheLastDraw() throws Exception {
		final int[] draws = {0};
		// A one-element array lets the lambda count its draws; it returns 1 on draws 5, 10 and 15.
		ContinuousRandomVariable everyFifth = () -> ++draws[0] % 5 == 0 ? 1 : 0;
		// 3 successes by draw 15, past the 10 draws at least
		assertEquals("0.20000 (3/15)", new MonteCarloPValue(everyFifth, 1, 10, 100, 3).toString());
		// No successes in all 50 draws gives (0 + 1) / (50 + 1).
		assertEquals("0.01961 (0/50)", new MonteCarloPValue(() -> 0, 1, 10, 50, 3).toString());
		// Three successes come by draw 3, yet sampling runs on to draw 10.
		assertEquals("1.00000 (10/10)", new MonteCarloPValue(() -> 1, 1, 10, 50, 3).toString());
	}
}
