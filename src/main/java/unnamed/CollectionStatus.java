/*
 * Collection states with fixed integer keys; fromKey scans all values for a match and returns null
 * for any other key, such as 5.
 */
package unnamed;

public enum CollectionStatus {
	NotCollected(0),
	Collected(1),
	Undetermined(2);

	private int value;

	private CollectionStatus(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	public static CollectionStatus fromKey(int key) {
		for (CollectionStatus type : CollectionStatus.values()) {
			if (type.value == key) return type;
		}
		return null;
	}
}
