/*
 * SeatStyle gives each seat's display shape, normal or one part of a sofa, with an integer code
 * for each.
 */
package unnamed;

public enum SeatStyle {

    Normal(0),
    SofaLeft(1),
    SofaMiddle(2),
    SofaRight(3);

    private int value;

    SeatStyle(int aValue) {
        this.value = aValue;
    }

    /**
     * Returns the constant with the given code, or null if none has it.
     */
    public static SeatStyle findByAbbr(int abbr) {
        for (SeatStyle s : values()) {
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
