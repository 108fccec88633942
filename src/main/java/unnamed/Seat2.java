/*
 * One seat in a row: its id, position, style, priority, status and the positions grouped with it.
 * equals and hashCode cover all six fields. SeatStyle and Status are compared by identity with !=,
 * and SeatsInGroup by ordered list equality.
 */
package unnamed;

import java.util.ArrayList;

public class Seat2 {
	/**
	 * @uml.property  name="id"
	 */
	public String Id;
	/**
	 * @uml.property  name="position"
	 */
	public SeatPosition Position;
	public SeatStyle SeatStyle;
	/**
	 * @uml.property  name="priority"
	 */
	public int Priority;
	/**
	 * @uml.property  name="status"
	 */
	public SeatStatus Status;
	
	/**
	 * @uml.property  name="seatsInGroup"
	 */
	public ArrayList<SeatPosition> SeatsInGroup;

	
	
	@Override
	public boolean equals(Object _obj) {
		if (this == _obj) return true;
		if (_obj == null) return false;
		if (!(_obj instanceof Seat2)) return false;
		
		Seat2 other = (Seat2)_obj;
		if ( Id == null ) {
			if ( other.Id != null ) return false;
		} else if ( !Id.equals( other.Id ) ) return false;
		
		// Position equality means the same area, row and column, as SeatPosition.equals defines
		// it.
		if ( Position == null ) {
			if ( other.Position != null ) return false;
		} else if ( !Position.equals( other.Position ) ) return false;
		
		if ( Priority != other.Priority ) return false;
		if ( SeatStyle != other.SeatStyle ) return false;
		
		// The group list matches only when it holds equal positions in the same order; a null list
		// matches only null.
		if ( SeatsInGroup == null ) {
			if ( other.SeatsInGroup != null ) return false;
		} else if ( !SeatsInGroup.equals( other.SeatsInGroup ) ) return false;
		
		if ( Status != other.Status ) return false;
		
		return true;
	}

	/**
	 * Uses the same 31-multiplier fold over the six fields equals checks; a null field contributes
	 * 0, so equal seats hash alike.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ( ( Id == null ) ? 0 : Id.hashCode() );
		result = prime * result + ( ( Position == null ) ? 0 : Position.hashCode() );
		result = prime * result + Priority;
		result = prime * result + ( ( SeatStyle == null ) ? 0 : SeatStyle.hashCode() );
		result = prime * result + ( ( SeatsInGroup == null ) ? 0 : SeatsInGroup.hashCode() );
		result = prime * result + ( ( Status == null ) ? 0 : Status.hashCode() );
		return result;
	}


	
	
	
}
