/*
 * Response formats, each listing the media types it accepts, parsed from a name in any letter
 * case.
 */
package unnamed;

public enum ResponseFormat {

    ATOM("application/xml", "application/atom+xml"), JSON("application/json");

    /**
     * Accepts only json or atom in any case, so "JSON" gives JSON; any other input, including
     * null, throws UnsupportedOperationException.
     */
    public static ResponseFormat parse(String format) {
        if ("json".equalsIgnoreCase(format)) {
            return JSON;
        } else if ("atom".equalsIgnoreCase(format)) {
            return ATOM;
        }
        throw new UnsupportedOperationException("Unsupported format " + format);
    }

    private final String[] mediaTypes;

    ResponseFormat(String... mediaTypes) {
        this.mediaTypes = mediaTypes;
    }

    /**
     * Returns the stored array rather than a copy; ATOM yields two media types and JSON one.
     */
    public String[] getAcceptableMediaTypes() {
        return mediaTypes;
    }
}
