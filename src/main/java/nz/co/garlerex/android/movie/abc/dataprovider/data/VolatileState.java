package nz.co.garlerex.android.movie.abc.dataprovider.data;

/** Implements a holder for volatile data. */
public class VolatileState<T>
{
    /** Told of each new value set on a state. */
    public interface ValueChangeListener<T>
    {
        void onNewValue(T newValue);
    }

    /** Fired whenever a new value is set. */
    protected ValueChangeListener<T> changeListener;

    /** The value which is held by this state (the value which has been loaded). */
    private T value;

    /** The last value which was committed via {@link #commit(Object)}. */
    private T committedState;

    public VolatileState()
    {
    }

    public VolatileState(final ValueChangeListener<T> changeListener)
    {
        super();
        this.changeListener = changeListener;
    }

    /** Records the last committed state.  You cannot pass the actual value! */
    public void commit(final T newCommittedState)
    {
        // This is only an identity check, so an equal but separate copy is accepted. Committing
        // the working object itself would make later changes to it never count as modified.
        if (newCommittedState == value)
            throw new IllegalArgumentException("You must provide a copy; you cannot commit the current working value!");
        committedState = newCommittedState;
    }

    /** Retrieves the underlying value. */
    public T getValue()
    {
        return value;
    }

    /** Tests if the current value differs from the last committed state. */
    public boolean modified()
    {
        // The same reference, or both null, counts as unmodified; otherwise equals decides.
        // Example: value null and committed "x" gives true; value "a" and committed null gives
        // true.
        return value != committedState && (value == null || !value.equals(committedState));
    }

    /** Sets the state for this object.  This will fire the {@link #changeListener} with the new value. */
    public void setValue(final T value)
    {
        // The listener fires only when the reference changes. Setting the same object again, even
        // after mutating it, fires nothing.
        if (this.value != value)
        {
            this.value = value;
            if (changeListener != null)
                changeListener.onNewValue(this.value);
        }
    }
}
