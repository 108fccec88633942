package unnamed;

import nz.co.garlerex.android.framework.model.seating.Theatre;

/**
 * Does not extend ExtendedResult. Its result code is the Result field.
 */
public class SeatLayoutResponse {

    public ResultCode Result = null;

    public BookingRequest Order = null;

    public String SeatData = null;

    public String AreaSummaryData = null;

    public Theatre SeatLayoutData;

    public boolean SeatsNotAllocated;

    public int SeatDataLength;
}
