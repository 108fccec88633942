/*
 * Builds a seat position from another position's area, row and column plus a category code and
 * image; inherited equality still compares only the three coordinates.
 */
package unnamed;

import android.graphics.drawable.Drawable;

public class AreaSeat extends SeatPosition {
	public String AreaCategoryCode;
	public Drawable SeatImage;
	
	public AreaSeat(SeatPosition _seatPosition, String _areaCatCode, Drawable _seatImage) {
		super.AreaNumber = _seatPosition.AreaNumber;
		super.ColumnIndex = _seatPosition.ColumnIndex;
		super.RowIndex = _seatPosition.RowIndex;
		AreaCategoryCode = _areaCatCode;
		SeatImage = _seatImage; 
	}
}
