/*
 * Identifies a seat by area category code, area number, row and column, plus display labels for
 * the area and the seat. Ordering groups by category first, then by area, row and column. The
 * labels take no part in ordering, equality or hashing, so two addresses that differ only in
 * labels are equal.
 */
package unnamed;

public class SeatAddress 
implements Comparable<SeatAddress> {

	/**
	 * @uml.property  name="areaCategoryCode"
	 */
	public String AreaCategoryCode = null;
	/**
	 * @uml.property  name="areaLabel"
	 */
	public String AreaLabel;
	/**
	 * @uml.property  name="seatLabel"
	 */
	public String SeatLabel;
	
	
	
	/**
	 * @uml.property  name="areaNumber"
	 */
	public int AreaNumber;
	/**
	 * @uml.property  name="columnIndex"
	 */
	public int ColumnIndex;
	/**
	 * @uml.property  name="rowIndex"
	 */
	public int RowIndex;
	
	
	
	
	/**
	 * A null other gives 1, so this sorts after it. A null category sorts before any category;
	 * when both categories are null the numeric fields decide.
	 */
	@Override
	public int compareTo(SeatAddress _other) {
		int compareResult;
		
		if (_other == null) compareResult = 1;
		else {
			compareResult = 0;
			
			if (AreaCategoryCode != null || _other.AreaCategoryCode != null) {
				if (AreaCategoryCode == null) return -1;
				if (_other.AreaCategoryCode == null) return 1;
				compareResult = AreaCategoryCode.compareTo(_other.AreaCategoryCode);
				if (compareResult != 0) return compareResult;
			}
			
			// Subtraction gives the sign: for example, area 2 against area 5 gives -3, so this
			// address sorts first. Ties fall to row and then to column, so addresses sort row by
			// row within an area.
			if (AreaNumber - _other.AreaNumber != 0) compareResult = AreaNumber - _other.AreaNumber;
			else if (RowIndex - _other.RowIndex != 0) compareResult = RowIndex - _other.RowIndex;
			else compareResult = ColumnIndex - _other.ColumnIndex;
		}
		
		return compareResult;
		
	}
	
	
	
	/**
	 * Checks the same four fields compareTo uses, so for a non-null argument compareTo returns 0
	 * exactly when equals is true.
	 */
	@Override
	public boolean equals(Object _obj) {
		if (this == _obj) return true;
		if (_obj == null) return false;
		if (!(_obj instanceof SeatAddress)) return false;
		
		SeatAddress other = (SeatAddress)_obj;
		if (AreaCategoryCode == null) {
			if (other.AreaCategoryCode != null) return false;
		} else if (!AreaCategoryCode.equals(other.AreaCategoryCode)) return false;
		
		if (AreaNumber != other.AreaNumber) return false;
		if (ColumnIndex != other.ColumnIndex) return false;
		if (RowIndex != other.RowIndex) return false;
		return true;
	}



	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((AreaCategoryCode == null) ? 0 : AreaCategoryCode.hashCode());
		result = prime * result + AreaNumber;
		result = prime * result + ColumnIndex;
		result = prime * result + RowIndex;
		return result;
	}
	
	
	
}
