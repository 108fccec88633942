package unnamed;

/**
 * Fields are set within the package; id and name must be non-empty before a Cinema2 is built.
 */
public final class CinemaBuilder
{
    String id;
    String name;
    String alternateName;
    String address1;
    String address2;
    String city;
    String lat;
    String lon;
    String description;
    String displayGroup;
    String timezoneOffset;
    String displayImage;
    String currencyCode;
}
