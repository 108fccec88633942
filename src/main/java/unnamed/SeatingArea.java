/*
 * Describes one seating area: its number, category code, descriptions, grid size in rows and
 * columns, seat count, sofa and allocated-seating flags, placement (Top, Left, Width, Height) and
 * its rows of seats. equals and hashCode cover all fourteen fields and recurse into each row and
 * seat. The cost of comparing or hashing two areas therefore grows with their seat count.
 */
package unnamed;

import java.util.ArrayList;

public class SeatingArea {
	
	/**
	 * @uml.property  name="number"
	 */
	public int Number;
	public String AreaCategoryCode;
	/**
	 * @uml.property  name="description"
	 */
	public String Description;
	/**
	 * @uml.property  name="descriptionAlt"
	 */
	public String DescriptionAlt;
	/**
	 * @uml.property  name="rowCount"
	 */
	public int RowCount;
	/**
	 * @uml.property  name="columnCount"
	 */
	public int ColumnCount;
	/**
	 * @uml.property  name="numberOfSeats"
	 */
	public int NumberOfSeats;
	/**
	 * @uml.property  name="hasSofaSeatingEnabled"
	 */
	public boolean HasSofaSeatingEnabled;
	public boolean IsAllocatedSeating;
	/**
	 * @uml.property  name="top"
	 */
	public float Top;
	/**
	 * @uml.property  name="left"
	 */
	public float Left;
	/**
	 * @uml.property  name="width"
	 */
	public Float Width;
	public Float Height;

	/**
	 * @uml.property  name="rows"
	 */
	public ArrayList<SeatRow> Rows;
	
	@Override
	public boolean equals(Object _obj) {
		if (this == _obj) return true;
		if (_obj == null) return false;
		if (!(_obj instanceof SeatingArea)) return false;
		
		SeatingArea other = (SeatingArea)_obj;
		if ( AreaCategoryCode == null ) {
			if ( other.AreaCategoryCode != null ) return false;
		} else if ( !AreaCategoryCode.equals( other.AreaCategoryCode ) ) return false;
		
		if ( ColumnCount != other.ColumnCount ) return false;;
		
		if ( Description == null ) {
			if ( other.Description != null ) return false;
		} else if ( !Description.equals( other.Description ) ) return false;
		
		if ( DescriptionAlt == null ) {
			if ( other.DescriptionAlt != null ) return false;
		} else if ( !DescriptionAlt.equals( other.DescriptionAlt ) ) return false;
		
		if ( HasSofaSeatingEnabled != other.HasSofaSeatingEnabled ) return false;
		
		// Width and Height are boxed Floats and may be null; null matches only null, and otherwise
		// Float.equals compares bit patterns as the primitive checks do.
		if ( Height == null ) {
			if ( other.Height != null ) return false;
		} else if ( !Height.equals( other.Height ) ) return false;
		
		if ( IsAllocatedSeating != other.IsAllocatedSeating ) return false;
		// floatToIntBits compares bit patterns, so NaN equals NaN while 0.0f and -0.0f differ;
		// this matches Float.equals on Width and Height and keeps equals consistent with hashCode.
		if ( Float.floatToIntBits( Left ) != Float.floatToIntBits( other.Left ) ) return false;
		if ( Number != other.Number ) return false;
		if ( NumberOfSeats != other.NumberOfSeats ) return false;
		if ( RowCount != other.RowCount ) return false;
		
		if ( Rows == null ) {
			if ( other.Rows != null ) return false;
		} else if ( !Rows.equals( other.Rows ) ) return false;
		
		if ( Float.floatToIntBits( Top ) != Float.floatToIntBits( other.Top ) ) return false;
		
		if ( Width == null ) {
			if ( other.Width != null ) return false;
		} else if ( !Width.equals( other.Width ) ) return false;
		
		return true;
	}

	/**
	 * Each field feeds the 31-multiplier fold. Booleans add 1231 for true and 1237 for false as
	 * Boolean.hashCode does, and floats add their int bits, which matches how equals compares
	 * them.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ( ( AreaCategoryCode == null ) ? 0 : AreaCategoryCode.hashCode() );
		result = prime * result + ColumnCount;
		result = prime * result + ( ( Description == null ) ? 0 : Description.hashCode() );
		result = prime * result + ( ( DescriptionAlt == null ) ? 0 : DescriptionAlt.hashCode() );
		result = prime * result + ( HasSofaSeatingEnabled ? 1231 : 1237 );
		result = prime * result + ( ( Height == null ) ? 0 : Height.hashCode() );
		result = prime * result + ( IsAllocatedSeating ? 1231 : 1237 );
		result = prime * result + Float.floatToIntBits( Left );
		result = prime * result + Number;
		result = prime * result + NumberOfSeats;
		result = prime * result + RowCount;
		// Rows.hashCode walks every row and, through SeatRow, every seat.
		result = prime * result + ( ( Rows == null ) ? 0 : Rows.hashCode() );
		result = prime * result + Float.floatToIntBits( Top );
		result = prime * result + ( ( Width == null ) ? 0 : Width.hashCode() );
		return result;
	}
	
	
	
}
