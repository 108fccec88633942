/*
 * A row of seats with its physical name. Two rows are equal when the names match and their Seats
 * lists hold equal seats in the same order; null matches only null.
 */
package unnamed;

import java.util.ArrayList;

public class SeatRow {
	/**
	 * @uml.property  name="physicalName"
	 */
	public String PhysicalName;
	
	/**
	 * @uml.property  name="seats"
	 */
	public ArrayList<Seat2> Seats;
	
	
	
	@Override
	public boolean equals(Object _obj) {
		if (this == _obj) return true;
		if (_obj == null) return false;
		if (!(_obj instanceof SeatRow)) return false;
		
		SeatRow other = (SeatRow)_obj;
		if (PhysicalName == null) {
			if (other.PhysicalName != null) return false;
		} else if (!PhysicalName.equals(other.PhysicalName)) return false;

		if (Seats == null) {
			if (other.Seats != null) return false;
		} else if (!Seats.equals(other.Seats)) return false;
		
		return true;
	}

	/**
	 * Combines the name and list hashes, so each call walks every seat's hashCode.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((PhysicalName == null) ? 0 : PhysicalName.hashCode());
		result = prime * result + ((Seats == null) ? 0 : Seats.hashCode());
		return result;
	}
	
	
}
