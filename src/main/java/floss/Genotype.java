package floss;

/**
 * The genotype of a subject at a marker.
 */

public final class Genotype {

	/** The genotype of a subject who was not typed */
	public static final Genotype UNKNOWN = new Genotype();

	/**
	 * Private, so UNKNOWN is the only instance and == can compare genotypes.
	 */
	private Genotype() {
	}
}
