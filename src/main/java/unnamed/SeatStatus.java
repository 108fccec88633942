/*
 * SeatStatus lists the states a seat can be in, each with an integer code; Reserved is the one
 * Seat3.isSelected treats as selected.
 */
package unnamed;

public enum SeatStatus {

    Empty(0),
    Sold(1),
    House(2),
    Special(3),
    Reserved(4),
    Broken(5),
    Placeholder(6),
    Companion(7);

    private int value;

    SeatStatus(int aValue) {
        this.value = aValue;
    }

    /**
     * Linear search by code; an unknown code returns null rather than throwing.
     */
    public static SeatStatus findByAbbr(int abbr) {
        for (SeatStatus s : values()) {
            if (s.value == abbr) {
                return s;
            }
        }
        return null;
    }

    public int getValue() {
        return value;
    }

}
