package nz.co.garlerex.android.movie.abc.eventbus.events;

/**
 * Tells whether every field of the customer details form is empty.
 */
public class CustomerDetailsFormEmptyEvent {

	public CustomerDetailsFormEmptyEvent(boolean allFieldsEmpty) {
		this.allFieldsEmpty = allFieldsEmpty;
	}

	public final boolean allFieldsEmpty;

}
