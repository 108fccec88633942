package nz.co.garlerex.android.movie.abc.models;

public enum BookingSource {
    LocalDevice(0), BookingApi(1), Converted_4_3_Booking(2), LoyaltyApi(3);

    private int value;

    /**
     * Constructor
     *
     * @param i value
     */
    private BookingSource(int i) {
        value = i;
    }

    /**
     * Find the item by value
     *
     * @param value value to find
     * @return enum item
     */
    public static BookingSource findByValue(int value) {
        BookingSource[] items = BookingSource.values();
        for (BookingSource item : items) {
            if (item.getValue() == value) {
                return item;
            }
        }
        return null;
    }

    public int getValue() {
        return this.value;
    }

}
