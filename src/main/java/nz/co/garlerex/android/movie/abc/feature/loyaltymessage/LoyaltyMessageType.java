package nz.co.garlerex.android.movie.abc.feature.loyaltymessage;

/**
 * The kind of reply a loyalty message takes, from its ResponseDataType.
 */
public enum LoyaltyMessageType {
    None,
    Text,
    Number,
    List;

    /**
     * Matches the name regardless of case, e.g. "number" gives Number. A missing or unknown type
     * gives None, so the message is shown without reply options.
     */
    public static LoyaltyMessageType fromString(String responseDataType) {
        for (LoyaltyMessageType type : values()) {
            if (type.name().equalsIgnoreCase(responseDataType)) {
                return type;
            }
        }
        return None;
    }
}
