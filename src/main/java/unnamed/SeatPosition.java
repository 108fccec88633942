/*
 * Area, row and column coordinates of a seat. Equality and hashing compare only these three ints,
 * and the no-argument constructor leaves all three at 0.
 */
package unnamed;

public class SeatPosition {

	/**
	 * @uml.property  name="areaNumber"
	 */
	public int AreaNumber;
	
	/**
	 * @uml.property  name="rowIndex"
	 */
	public int RowIndex;
	
	/**
	 * @uml.property  name="columnIndex"
	 */
	public int ColumnIndex;
	
	
	
	public SeatPosition(){}
	
	public SeatPosition(int _areaNum, int _rowIdx, int _colIndex) {
		AreaNumber = _areaNum;
		RowIndex = _rowIdx;
		ColumnIndex = _colIndex;
	}

	@Override
	public boolean equals(Object _obj) {
		if (this == _obj) return true;
		if (_obj == null) return false;
		if (!(_obj instanceof SeatPosition)) return false;
		
		SeatPosition other = (SeatPosition)_obj;
		if (AreaNumber != other.AreaNumber
		 || ColumnIndex != other.ColumnIndex
		 || RowIndex != other.RowIndex) return false;
		
		return true;
	}

	@Override
	public int hashCode() {
		// Example: area 1, row 2, column 3 gives 31+1=32, then 32*31+3=995, then 995*31+2=30847.
		final int prime = 31;
		int result = 1;
		result = prime * result + AreaNumber;
		result = prime * result + ColumnIndex;
		result = prime * result + RowIndex;
		return result;
	}
}
