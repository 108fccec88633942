package unnamed;

/**
 * The listener a DetachableReceiver holds a reference to.
 */
public interface ResultListener {
}
