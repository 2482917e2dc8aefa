package floss;

/**
 * Provides a safe wrapper for use of primitive data arrays.
 * Arrays are cloned, and getters are final in order to
 * prohibit rewriting.
 *
 */

public final class DoubleArray {
	
	final double[] array;
	
	/** Stores a copy of the argument array */
	public DoubleArray(double[] array) throws CloneNotSupportedException {
		// Copies the caller's array so later writes to it do not reach this object. A null
		// argument throws NullPointerException.
		this.array = array.clone();
	}
	
	/** Get the <code>i</code>th element */
	public final double get(int i) {
		return array[i];
	}
	
	/** Get number of elements */
	public final int size() {
		return array.length;
	}
}
