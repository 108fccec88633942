/*
 * Carries one film record: titles, ratings, rating descriptions and synopses each with an Alt
 * counterpart, codes and links, an opening date, a run time, scheduling flags and two nested
 * rating statistics objects. Uri holds the entity set name; as the path of an ODataQuery it gives
 * baseUrl + "Films", and the filter example in ODataQuery tests IsScheduledAtCinema, one of the
 * fields here.
 */
package unnamed;

/**
 * Data holder for one film. The setters store values unchanged, with no checks.
 */
public class ODataFilm {

	public static final String Uri = "Films";

	/**
	 * There is no equals or hashCode override, so films are compared by identity, not by ID.
	 */
	private String ID;

	public String getID() {
		return ID;
	}

	public void setID(String iD) {
		this.ID = iD;
	}

	private String Title;

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		this.Title = title;
	}

	/**
	 * Each Alt field is set independently of its base field; nothing fills one from the other, so
	 * either may be null alone.
	 */
	private String TitleAlt;

	public String getTitleAlt() {
		return TitleAlt;
	}

	public void setTitleAlt(String titleAlt) {
		this.TitleAlt = titleAlt;
	}

	private String Rating;

	public String getRating() {
		return Rating;
	}

	public void setRating(String rating) {
		this.Rating = rating;
	}

	private String RatingAlt;

	public String getRatingAlt() {
		return RatingAlt;
	}

	public void setRatingAlt(String ratingAlt) {
		this.RatingAlt = ratingAlt;
	}

	private String RatingDescription;

	public String getRatingDescription() {
		return RatingDescription;
	}

	public void setRatingDescription(String ratingDescription) {
		this.RatingDescription = ratingDescription;
	}

	private String RatingDescriptionAlt;

	public String getRatingDescriptionAlt() {
		return RatingDescriptionAlt;
	}

	public void setRatingDescriptionAlt(String ratingDescriptionAlt) {
		this.RatingDescriptionAlt = ratingDescriptionAlt;
	}

	private String Synopsis;

	public String getSynopsis() {
		return Synopsis;
	}

	public void setSynopsis(String synopsis) {
		this.Synopsis = synopsis;
	}

	private String SynopsisAlt;

	public String getSynopsisAlt() {
		return SynopsisAlt;
	}

	public void setSynopsisAlt(String synopsisAlt) {
		this.SynopsisAlt = synopsisAlt;
	}

	/**
	 * Only the genre's ID is held, as text; reaching the genre itself needs a separate lookup.
	 */
	private String GenreId;

	public String getGenreId() {
		return GenreId;
	}

	public void setGenreId(String genreId) {
		this.GenreId = genreId;
	}

	private String HOFilmCode;

	public String getHOFilmCode() {
		return HOFilmCode;
	}

	public void setHOFilmCode(String hOFilmCode) {
		this.HOFilmCode = hOFilmCode;
	}

	/**
	 * Links are stored as text and never parsed here, so a malformed URL fails only where it is
	 * used.
	 */
	private String WebsiteUrl;

	public String getWebsiteUrl() {
		return WebsiteUrl;
	}

	public void setWebsiteUrl(String websiteUrl) {
		this.WebsiteUrl = websiteUrl;
	}

	private String TrailerUrl;

	public String getTrailerUrl() {
		return TrailerUrl;
	}

	public void setTrailerUrl(String trailerUrl) {
		this.TrailerUrl = trailerUrl;
	}

	/**
	 * The opening date is kept as a string, and callers parse it themselves.
	 */
	private String OpeningDate;

	public String getOpeningDate() {
		return OpeningDate;
	}

	public void setOpeningDate(String openingDate) {
		this.OpeningDate = openingDate;
	}

	private String TwitterTag;

	public String getTwitterTag() {
		return TwitterTag;
	}

	public void setTwitterTag(String twitterTag) {
		this.TwitterTag = twitterTag;
	}

	/**
	 * Primitive int, so it reads 0 when unset, while the boxed fields in this class read null.
	 */
	private int RunTime;

	/**
	 * Returns 0 both for a run time never set and for one set to 0.
	 */
	public int getRunTime() {
		return RunTime;
	}

	public void setRunTime(int runTime) {
		this.RunTime = runTime;
	}

	/**
	 * These flags are boxed, so null means unknown. Unboxing them without a null check throws.
	 */
	private Boolean IsScheduledAtCinema;

	public Boolean getIsScheduledAtCinema() {
		return IsScheduledAtCinema;
	}

	/**
	 * Passing null returns the flag to unknown.
	 */
	public void setIsScheduledAtCinema(Boolean isScheduledAtCinema) {
		this.IsScheduledAtCinema = isScheduledAtCinema;
	}

	private Boolean IsComingSoon;

	/**
	 * Boolean.TRUE.equals(getIsComingSoon()) reads null as false without the unboxing that throws.
	 */
	public Boolean getIsComingSoon() {
		return IsComingSoon;
	}

	public void setIsComingSoon(Boolean isComingSoon) {
		this.IsComingSoon = isComingSoon;
	}

	/**
	 * The nested statistics objects may be null when not supplied. Check before reading their
	 * counts.
	 */
	private RatingStatistics CustomerRatingStatistics;

	/**
	 * Returns the stored object itself, not a copy, so changes made through it show in this film.
	 */
	public RatingStatistics getCustomerRatingStatistics() {
		return CustomerRatingStatistics;
	}

	public void setCustomerRatingStatistics(RatingStatistics customerRatingStatistics) {
		this.CustomerRatingStatistics = customerRatingStatistics;
	}

	/**
	 * A separate type from the film's own statistics, held in its own field, so either can be set
	 * without the other.
	 */
	private TrailerRatingStatistics CustomerRatingTrailerStatistics;

	public TrailerRatingStatistics getCustomerRatingTrailerStatistics() {
		return CustomerRatingTrailerStatistics;
	}

	public void setCustomerRatingTrailerStatistics(TrailerRatingStatistics customerRatingTrailerStatistics) {
		this.CustomerRatingTrailerStatistics = customerRatingTrailerStatistics;
	}
}
