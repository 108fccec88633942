/*
 * Bean for one film scheduled at a cinema: identifiers, dates, rating, synopsis and title, each
 * with an Alt variant, plus run time, trailer, social tag and the FilmSession array of its
 * sessions. The private fields are reached only through getters and setters, which store and
 * return values as they are, with no copying or checks. ScheduledFilmsWrapper holds a list of
 * these.
 */
package unnamed;

public class ScheduledFilm {

    /**
     * Stored as a raw string, like LoyaltyAdvanceBookingDate and OpeningDate; this class never
     * parses any of them.
     */
    private String AdvanceBookingDate;

    /**
     * Boxed, so it is null when never set.
     */
    private Boolean AdvertiseAdvanceBookingDate;

    private String CinemaId;

    /**
     * A primitive int, so it reads 0 when never set, unlike the nullable RunTime.
     */
    private int DisplaySequence;

    private String FilmHOCode;

    private String FilmHOPK;

    private String ID;

    private String LoyaltyAdvanceBookingDate;

    private String OpeningDate;

    /**
     * Each text field has a separate Alt counterpart, and nothing in this class chooses between
     * the two.
     */
    private String Rating;

    private String RatingAlt;

    private String RatingDescription;

    private String RatingDescriptionAlt;

    /**
     * Boxed Integer where null means unset; unboxing a null value throws NullPointerException.
     */
    private Integer RunTime;

    private String ScheduledFilmId;

    /**
     * The array is stored and returned by reference, so edits made through getSessions change this
     * film's sessions.
     */
    private FilmSession[] Sessions;

    private String Synopsis;

    private String SynopsisAlt;

    private String Title;

    private String TitleAlt;

    private String TrailerUrl;

    private String TwitterTag;

    public String getAdvanceBookingDate() {
        return AdvanceBookingDate;
    }

    public String getCinemaId() {
        return CinemaId;
    }

    /**
     * Returns 0 for a film whose sequence was never set.
     */
    public int getDisplaySequence() {
        return DisplaySequence;
    }

    public String getFilmHOCode() {
        return FilmHOCode;
    }

    public String getFilmHOPK() {
        return FilmHOPK;
    }

    public String getID() {
        return ID;
    }

    public String getLoyaltyAdvanceBookingDate() {
        return LoyaltyAdvanceBookingDate;
    }

    public String getOpeningDate() {
        return OpeningDate;
    }

    public String getRating() {
        return Rating;
    }

    public String getRatingAlt() {
        return RatingAlt;
    }

    public String getRatingDescription() {
        return RatingDescription;
    }

    public String getRatingDescriptionAlt() {
        return RatingDescriptionAlt;
    }

    /**
     * May return null, so a caller that needs an int must check first.
     */
    public Integer getRunTime() {
        return RunTime;
    }

    public String getScheduledFilmId() {
        return ScheduledFilmId;
    }

    public FilmSession[] getSessions() {
        return Sessions;
    }

    public String getSynopsis() {
        return Synopsis;
    }

    public String getSynopsisAlt() {
        return SynopsisAlt;
    }

    public String getTitle() {
        return Title;
    }

    public String getTitleAlt() {
        return TitleAlt;
    }

    public String getTrailerUrl() {
        return TrailerUrl;
    }

    public String getTwitterTag() {
        return TwitterTag;
    }

    /**
     * Uses the is prefix but returns Boolean, which may be null and then throws if it is
     * auto-unboxed into a boolean.
     */
    public Boolean isAdvertiseAdvanceBookingDate() {
        return AdvertiseAdvanceBookingDate;
    }

    public void setAdvanceBookingDate(final String advanceBookingDate) {
        AdvanceBookingDate = advanceBookingDate;
    }

    public void setAdvertiseAdvanceBookingDate(final Boolean advertiseAdvanceBookingDate) {
        AdvertiseAdvanceBookingDate = advertiseAdvanceBookingDate;
    }

    public void setCinemaId(final String cinemaId) {
        CinemaId = cinemaId;
    }

    public void setDisplaySequence(final int displaySequence) {
        DisplaySequence = displaySequence;
    }

    public void setFilmHOCode(final String filmHOCode) {
        FilmHOCode = filmHOCode;
    }

    public void setFilmHOPK(final String filmHOPK) {
        FilmHOPK = filmHOPK;
    }

    public void setID(final String iD) {
        ID = iD;
    }

    public void setLoyaltyAdvanceBookingDate(final String loyaltyAdvanceBookingDate) {
        LoyaltyAdvanceBookingDate = loyaltyAdvanceBookingDate;
    }

    public void setOpeningDate(final String openingDate) {
        OpeningDate = openingDate;
    }

    public void setRating(final String rating) {
        Rating = rating;
    }

    public void setRatingAlt(final String ratingAlt) {
        RatingAlt = ratingAlt;
    }

    public void setRatingDescription(final String ratingDescription) {
        RatingDescription = ratingDescription;
    }

    public void setRatingDescriptionAlt(final String ratingDescriptionAlt) {
        RatingDescriptionAlt = ratingDescriptionAlt;
    }

    public void setRunTime(final Integer runTime) {
        RunTime = runTime;
    }

    public void setScheduledFilmId(final String scheduledFilmId) {
        ScheduledFilmId = scheduledFilmId;
    }

    /**
     * Stores the caller's array itself rather than a copy, so a caller that reuses that array
     * shares it with this film.
     */
    public void setSessions(final FilmSession[] sessions) {
        Sessions = sessions;
    }

    public void setSynopsis(final String synopsis) {
        Synopsis = synopsis;
    }

    public void setSynopsisAlt(final String synopsisAlt) {
        SynopsisAlt = synopsisAlt;
    }

    public void setTitle(final String title) {
        Title = title;
    }

    public void setTitleAlt(final String titleAlt) {
        TitleAlt = titleAlt;
    }

    public void setTrailerUrl(final String trailerUrl) {
        TrailerUrl = trailerUrl;
    }

    public void setTwitterTag(final String twitterTag) {
        TwitterTag = twitterTag;
    }
}
