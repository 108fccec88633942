package nz.co.garlerex.android.movie.abc.models;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.StringUtils;

/**
 * Represents a seat, together with a set of convenience methods to parse the labels of seats.
 */
public final class Seat implements Comparable<Seat> {

    /**
     * A group of seats with the same row label, potentially comprising
     * of a contiguous group of seat numbers.
     */
    public static class Group extends ArrayList<Seat> {
        /**
         * Inclusive bounds of the contiguous seat numbers in this group.
         */
        private static final long serialVersionUID = 7763851091005541074L;
        public String rowLabel;
        public int fromNumber;
        public int toNumber;

        public Group(String rowLabel) {
            this.rowLabel = rowLabel;
        }
    }

    /**
     * Skips leading whitespace and takes the first run of characters that are not digits, '-' or
     * '_'. For example, "B12" gives "B".
     */
    private static final Pattern rowLabelPattern = Pattern.compile("\\s*([^0-9\\-_]+)");
    /**
     * Takes the digits at the end, ignoring trailing whitespace. For example, "B12" gives 12.
     */
    private static final Pattern seatNumberPattern = Pattern.compile("(\\d+)\\s*$");

    private final String mRowId;
    private final String mAreaName;
    private final String mSeat;
    private final String mSeatNumber;

    public Seat(String seat) {
        mSeat = seat;
        mAreaName = null;
        mRowId = null;
        mSeatNumber = null;
    }

    public Seat(String seat, String areaName, String rowId, String seatNumber) {
        mSeat = seat;
        mAreaName = areaName;
        mRowId = rowId;
        mSeatNumber = seatNumber;
    }

    /**
     * Groups and sorts a list of seats by contiguous rows and seat numbers
     * @param seats The seats to group, e.g. labelled B12
     * @return List of {@link Group} objects, ordered by row label and seat numbers
     */
    public static List<Group> groupSeats(Collection<Seat> seats) {
        Group currentGroup = null;
        // Sorting first puts each row's seats in number order, which the contiguity check below
        // depends on.
        List<Seat> orderedSeats = new ArrayList<>(seats);
        Collections.sort(orderedSeats);
        List<Group> seatsGroups = new ArrayList<>();
        for(Seat orderedSeat : orderedSeats) {
            String rowLabel = orderedSeat.getRowLabel();
            int seatnumber = orderedSeat.getSeatNumber();
            // A new group starts when the row changes or when there is a gap. B11, B12, B14 give
            // [B11-B12] and [B14]. A repeated number stays in the current group.
            if(currentGroup == null || !currentGroup.rowLabel.equals(rowLabel) || seatnumber > currentGroup.toNumber + 1) {
                currentGroup = new Group(rowLabel);
                currentGroup.fromNumber = seatnumber;
                currentGroup.toNumber = seatnumber;
                seatsGroups.add(currentGroup);
            } else {
                currentGroup.toNumber = seatnumber;
            }
            currentGroup.add(orderedSeat);
        }
        return seatsGroups;
    }

    @Override
    public int compareTo(Seat other) {
        int cmpValue;
        // Seats whose row and number cannot be found sort before all others.
        if (!hasPosition()) {
            if (!other.hasPosition()) {
                cmpValue = 0;
            } else {
                cmpValue = -1;
            }
        } else if (!other.hasPosition()){
            cmpValue = 1;
        } else {
            // Compare by row first
            cmpValue = getRowLabel().compareTo(other.getRowLabel());
            if (cmpValue == 0) {
                // Compare by seat number
                cmpValue = getSeatNumber() - other.getSeatNumber();
            }
        }
        return cmpValue;
    }

    private boolean hasPosition() {
        return mSeat != null || (!StringUtils.isEmpty(mRowId) && !StringUtils.isEmpty(mSeatNumber));
    }

    public String getAreaName() {
        return mAreaName;
    }

    public String getRowLabel() {
        // Use RowId as row label if available. Otherwise use
        // regex against Seat to extract row label.
        String rowLabel;
        // A non-empty RowId takes priority over parsing the seat label.
        if (!StringUtils.isEmpty(mRowId)) {
            rowLabel = mRowId;
        } else {
            Matcher matcher = rowLabelPattern.matcher(mSeat);
            if (matcher.find()) {
                rowLabel = matcher.group(1);
            } else {
                rowLabel = "";
            }
        }
        return rowLabel;
    }

    public String getSeat() {
        return mSeat;
    }

    public int getSeatNumber() {
        int result;
        if (!StringUtils.isEmpty(mSeatNumber)) {
            // Throws NumberFormatException when the seat number is not numeric.
            result = Integer.valueOf(mSeatNumber);
        } else {
            Matcher matcher = seatNumberPattern.matcher(mSeat);
            if (matcher.find()) {
                result = Integer.parseInt(matcher.group(1));
            } else {
                // A label with no trailing digits counts as seat 0.
                result = 0;
            }
        }
        return result;
    }
}
