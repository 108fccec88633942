/*
 * Holds one area category's seat request: how many seats to allocate, how many were and were not
 * allocated, and the chosen positions. equals and hashCode use all five fields, with a null
 * category or list matching only null. Two selections are equal only when their SelectedSeats
 * lists hold equal positions in the same order, since ArrayList equality is ordered.
 */
package unnamed;

import java.util.ArrayList;

public class AreaSelection {
	/**
	 * @uml.property  name="areaCategoryCode"
	 */
	public String AreaCategoryCode;
	/**
	 * @uml.property  name="seatsAllocatedCount"
	 */
	public int SeatsAllocatedCount;
	/**
	 * @uml.property  name="seatsNotAllocatedCount"
	 */
	public int SeatsNotAllocatedCount;
	/**
	 * @uml.property  name="seatsToAllocate"
	 */
	public int SeatsToAllocate;
	/**
	 * @uml.property  name="selectedSeats"
	 */
	public ArrayList<SeatPosition> SelectedSeats;
	
	
	
	@Override
	public boolean equals(Object _obj) {
		if (this == _obj) return true;
		if (_obj == null) return false;
		if (!(_obj instanceof AreaSelection)) return false;
		
		AreaSelection other = (AreaSelection)_obj;
		if (AreaCategoryCode == null) {
			if (other.AreaCategoryCode != null) return false;
		} else if (!AreaCategoryCode.equals(other.AreaCategoryCode)) return false;
		
		if (SeatsAllocatedCount != other.SeatsAllocatedCount
		 || SeatsNotAllocatedCount != other.SeatsNotAllocatedCount
		 || SeatsToAllocate != other.SeatsToAllocate
		 || ((SelectedSeats == null) ? (other.SelectedSeats != null) : !SelectedSeats.equals(other.SelectedSeats))) return false;
		
		return true;		
	}

	/**
	 * Folds each field equals checks into a running value multiplied by 31 at each step, so equal
	 * selections hash alike; a null field adds 0.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((AreaCategoryCode == null) ? 0 : AreaCategoryCode.hashCode());
		result = prime * result + SeatsAllocatedCount;
		result = prime * result + SeatsNotAllocatedCount;
		result = prime * result + SeatsToAllocate;
		result = prime * result + ((SelectedSeats != null) ? SelectedSeats.hashCode() : 0);
		return result;
	}
	
	
}
