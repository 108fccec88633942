/*
 * Holds two static tables that turn a SeatStyle or SeatStatus ordinal into a fixed case number,
 * filled once when the class loads so switch code can branch on small constant integers.
 */
package unnamed;

// Ordinal lookup tables used by switch statements over SeatStyle and SeatStatus.
class EnumSwitchMaps {
    EnumSwitchMaps() {}

    /**
     * Indexed by ordinal: Normal gives 1, SofaLeft 2, SofaMiddle 3 and SofaRight 4; any other slot
     * keeps the default 0, which matches no numbered case.
     */
    static final int[] $SwitchMap$unnamed$SeatStyle = new int[SeatStyle.values().length];

    static final int[] $SwitchMap$unnamed$SeatStatus;

    static {
        // Each assignment has its own try, so a constant missing from the enum at run time leaves
        // its slot at 0 without stopping the later entries from being filled.
        try {
            $SwitchMap$unnamed$SeatStyle[SeatStyle.Normal.ordinal()] = 1;
        }
        catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$unnamed$SeatStyle[SeatStyle.SofaLeft.ordinal()] = 2;
        }
        catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$unnamed$SeatStyle[SeatStyle.SofaMiddle.ordinal()] = 3;
        }
        catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$unnamed$SeatStyle[SeatStyle.SofaRight.ordinal()] = 4;
        }
        catch (NoSuchFieldError e) {
        }
        // Sized from SeatStatus.values() so every status ordinal has a slot; Empty through
        // Placeholder get 1 to 8 in the order below.
        $SwitchMap$unnamed$SeatStatus = new int[SeatStatus.values().length];
        try {
            $SwitchMap$unnamed$SeatStatus[SeatStatus.Empty.ordinal()] = 1;
        }
        catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$unnamed$SeatStatus[SeatStatus.Reserved.ordinal()] = 2;
        }
        catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$unnamed$SeatStatus[SeatStatus.House.ordinal()] = 3;
        }
        catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$unnamed$SeatStatus[SeatStatus.Special.ordinal()] = 4;
        }
        catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$unnamed$SeatStatus[SeatStatus.Companion.ordinal()] = 5;
        }
        catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$unnamed$SeatStatus[SeatStatus.Sold.ordinal()] = 6;
        }
        catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$unnamed$SeatStatus[SeatStatus.Broken.ordinal()] = 7;
        }
        catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$unnamed$SeatStatus[SeatStatus.Placeholder.ordinal()] = 8;
        }
        catch (NoSuchFieldError e) {
        }
    }
}
