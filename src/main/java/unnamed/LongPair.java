/*
 * Package-private holder of two long values, set and read directly.
 */
package unnamed;

class LongPair {
	long first;
	long second;
}
