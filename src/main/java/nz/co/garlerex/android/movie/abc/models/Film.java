/*
 * Holds one film's catalogue data as plain fields with getters and setters, plus a few views
 * derived from those fields. Person links are kept as one list and split on read into actor ("A")
 * and director ("D") subsets, and getPersonList turns such a subset into a comma-separated name
 * string through a PersonData lookup. Display helpers format the run time and rating through
 * string resources. The trailer helpers check the trailer URL and pull a YouTube id from it.
 * Equality and hashing use the same eight fields, so films that differ only in other fields count
 * as equal.
 */
package nz.co.garlerex.android.movie.abc.models;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Patterns;

import java.util.Collection;
import java.util.List;

import nz.co.garlerex.android.movie.abc.R;
import nz.co.garlerex.android.movie.abc.dataprovider.data.PersonData;
import nz.co.garlerex.android.movie.abc.ui.utils.UrlUtils;

import com.google.common.collect.Collections2;
import org.joda.time.DateTime;
import unnamed.FilmIdentifier;
import com.google.common.base.Predicate;
import unnamed.RatingStatistics;
import unnamed.StringUtils;
import unnamed.TrailerRatingStatistics;

public class Film {
    private String ID;
    private String HOFilmCode;
    private String Title;
    private String TitleAlt;
    private String Rating;
    private String RatingAlt;
    private String RatingDescription;
    private String RatingDescriptionAlt;
    /**
     * Run time in whole minutes; the formatting methods treat zero or negative values as having no
     * run time.
     */
    private int RunTime;
    private String Synopsis;
    private String SynopsisAlt;
    private String GenreId;
    private Integer DisplaySequence;

    private DateTime AdvanceBookingDate;
    private DateTime LoyaltyAdvanceBookingDate;

    private Boolean AdvertiseAdvanceBookingDate;

    private DateTime  OpeningDate;

    /**
     * Starts as UNKNOWN rather than null, so getStatus returns a value even when setStatus was
     * never called.
     */
    private FilmStatus status = FilmStatus.UNKNOWN;

    /**
     * Mixed list of actor and director links; getActorLinks and getDirectorLinks filter it by
     * person type.
     */
    private List<FilmPersonLink> personLinks;

    private String TwitterTag;
    private String WebsiteUrl;

    private Boolean IsScheduledAtCinema;
    private Boolean IsComingSoon;

    private String TrailerUrl;

    private RatingStatistics CustomerRatingStatistics;
    private TrailerRatingStatistics CustomerRatingTrailerStatistics;

    /**
     * Looks up each link's person id through personData and joins the names it finds with ", ",
     * with no trailing separator. Links whose person is not found are skipped. A null collection
     * gives the empty string, as does a collection where no person is found. Example: three links
     * where the second id is unknown give "First1 Last1, First3 Last3".
     */
    public static String getPersonList(Collection<FilmPersonLink> linkCollection, PersonData personData) {
        String personList;
        if(linkCollection == null){
            personList = "";
        } else {
            StringBuilder builder = new StringBuilder();
            for (FilmPersonLink actorLink : linkCollection) {
                Person person = personData.getPersonById(actorLink.getPersonId());
                if (person != null) {
                    // The separator goes before every name except the first, so skipped links
                    // never leave a leading or doubled comma.
                    if (builder.length() > 0) {
                        builder.append(", ");
                    }
                    builder.append(person.getName());
                }
            }
            personList = builder.toString();
        }
        return personList;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj)
        {
            return true;
        }
        if (obj == null)
        {
            return false;
        }
        if (!(obj instanceof Film))
        {
            return false;
        }
        Film other = (Film) obj;
        if (ID == null) {
            if (other.ID != null)
            {
                return false;
            }
        }
        else if (!ID.equals(other.ID))
        {
            return false;
        }
        if (Rating == null) {
            if (other.Rating != null)
            {
                return false;
            }
        }
        else if (!Rating.equals(other.Rating))
        {
            return false;
        }
        if (RatingDescription == null) {
            if (other.RatingDescription != null)
            {
                return false;
            }
        }
        else if (!RatingDescription.equals(other.RatingDescription))
        {
            return false;
        }
        if (RunTime != other.RunTime)
        {
            return false;
        }
        if (Synopsis == null) {
            if (other.Synopsis != null)
            {
                return false;
            }
        }
        else if (!Synopsis.equals(other.Synopsis))
        {
            return false;
        }
        if (Title == null) {
            if (other.Title != null)
            {
                return false;
            }
        }
        else if (!Title.equals(other.Title))
        {
            return false;
        }
        if (DisplaySequence == null) {
            if (other.DisplaySequence != null)
            {
                return false;
            }
        }
        else if (!DisplaySequence.equals(other.DisplaySequence))
        {
            return false;
        }
        // Joda DateTime equality also compares the chronology, so the same instant in another time
        // zone makes the films unequal.
        if (OpeningDate == null) {
            if (other.OpeningDate != null)
            {
                return false;
            }
        }
        else if (!OpeningDate.equals(other.OpeningDate))
        {
            return false;
        }
        return true;
    }

    /**
     * Returns a Guava filtered view of personLinks holding only links of type "A", or null when no
     * links are set. The view is live, so it reflects later changes to the underlying list. Each
     * link needs a non-null person type, since equals is called on it.
     */
    public Collection<FilmPersonLink> getActorLinks() {
        Collection<FilmPersonLink> actorLinks;
        if (personLinks == null) {
            actorLinks = null;
        } else {
            actorLinks = Collections2.filter(personLinks, new Predicate<FilmPersonLink>() {
                @Override
                public boolean apply(FilmPersonLink input) {
                    return input.getPersonType().equals("A");
                }
            });
        }
        return actorLinks;
    }

    public DateTime getAdvanceBookingDate() {
        return AdvanceBookingDate;
    }

    public Boolean getAdvertiseAdvanceBookingDate() {
        return AdvertiseAdvanceBookingDate;
    }

    public RatingStatistics getCustomerRatingStatistics() {
        return CustomerRatingStatistics;
    }

    public TrailerRatingStatistics getCustomerRatingTrailerStatistics() {
        return CustomerRatingTrailerStatistics;
    }

    /**
     * Same as getActorLinks but keeps links of type "D"; gives null when personLinks is null.
     */
    public Collection<FilmPersonLink> getDirectorLinks() {
        Collection<FilmPersonLink> directorLinks;
        if (personLinks == null) {
            directorLinks = null;
        } else {
            directorLinks = Collections2.filter(personLinks, new Predicate<FilmPersonLink>() {
                @Override
                public boolean apply(FilmPersonLink input) {
                    return input.getPersonType().equals("D");
                }
            });
        }
        return directorLinks;
    }

    public Integer getDisplaySequence() {
        return DisplaySequence;
    }

    /**
     * Builds a new identifier on every call, carrying only the HO film code, so changes to it do
     * not affect this film.
     */
    public FilmIdentifier getFilmIdentifier() {
        FilmIdentifier filmIdentifier = new FilmIdentifier();
        filmIdentifier.HoCode = HOFilmCode;
        return filmIdentifier;
    }

    public String getGenreId() {
        return GenreId;
    }

    public String getHOFilmCode() {
        return HOFilmCode;
    }

    public String getID() {
        return ID;
    }

    public Boolean getIsScheduledAtCinema() {
        return IsScheduledAtCinema;
    }

    public DateTime getLoyaltyAdvanceBookingDate()
    {
        return LoyaltyAdvanceBookingDate;
    }

    public DateTime getOpeningDate() {
        return OpeningDate;
    }

    /**
     * Returns the stored list itself, so changes made through it show in the actor and director
     * views.
     */
    public List<FilmPersonLink> getPersonLinks() {
        return personLinks;
    }

    public String getRating() {
        return Rating;
    }

    public String getRatingAlt() {
        return RatingAlt;
    }

    /**
     * @return The rating combined with the formatted run time, or just the rating
     * when there is no run time.
     */
    public String getRatingAndRunTimeFormatted(final Context context) {

        // Falls back to the bare rating when the run time formats to empty, that is when RunTime
        // is zero or negative. For example, rating "M" with RunTime 0 gives "M".
        String formattedRunTime = getRunTimeFormatted(context);
        return (!StringUtils.isEmpty(formattedRunTime))
                ? context.getString(R.string.movie_detail_rating_and_running_time_template, getRating(), formattedRunTime)
                : getRating();
    }

    public String getRatingDescription() {
        return RatingDescription;
    }

    public String getRatingDescriptionAlt() {
        return RatingDescriptionAlt;
    }

    public int getRunTime() {
        return RunTime;
    }


    /**
     * @return The film run time formatted from total minutes, hours and minutes,
     * or an empty string when the run time is not positive.
     */
    public String getRunTimeFormatted(final Context context) {

        String runTimeFormatted ;
        // Zero and negative run times both give the empty string, which
        // getRatingAndRunTimeFormatted uses to drop the run-time part.
        if (getRunTime() <= 0)
        {
            runTimeFormatted = "";
        } else {
            // Splits total minutes into hours and leftover minutes. For example, 135 gives mins 15
            // and hrs (135 - 15) / 60 = 2, so the resource receives "135", 2 and 15.
            int mins = getRunTime() % 60;
            int hrs = (getRunTime() - mins) / 60;

            runTimeFormatted = context.getString(
                    R.string.movie_detail_dialog_running_time, String.valueOf(getRunTime()), hrs, mins);
        }

        return runTimeFormatted;
    }

    public FilmStatus getStatus() {
        return status;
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

    public String getWebsiteUrl() {
        return WebsiteUrl;
    }

    /**
     * Passes the raw trailer URL to UrlUtils; isYouTubeUrl treats a null result as not a YouTube
     * link.
     */
    public String getYouTubeVideoId() {
        return UrlUtils.getYouTubeVideoIdFromUrl(TrailerUrl);
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((ID == null) ? 0 : ID.hashCode());
        result = prime * result + ((Rating == null) ? 0 : Rating.hashCode());
        result = prime * result + ((RatingDescription == null) ? 0 : RatingDescription.hashCode());
        result = prime * result + ((OpeningDate == null) ? 0 : OpeningDate.hashCode());
        result = prime * result + RunTime;
        result = prime * result + ((Synopsis == null) ? 0 : Synopsis.hashCode());
        result = prime * result + ((Title == null) ? 0 : Title.hashCode());
        result = prime * result + ((DisplaySequence == null) ? 0 : DisplaySequence.hashCode());
        return result;
    }

    public Boolean isComingSoon() {
        return IsComingSoon;
    }

    /**
     * @param searchCriteria Lowercase search terms
     * @return True if the lowercased title contains every one of the search terms.
     */
    @SuppressLint("DefaultLocale")
    public boolean isTextMatch( List<String> searchCriteria ) {
        // Starts true and stops at the first term missing from the title, so an empty list matches
        // every film. Terms are not lowercased here, so a term with capitals never matches. The
        // title must be non-null.
        boolean found=true;
        for ( String criterion : searchCriteria ) {
            // Lowercases the title again for each term, using the default locale.
            if (!Title.toLowerCase().contains(criterion)) {
                found = false;
                break;
            }
        }
        return found;
    }

    public boolean isUrlValid() {
        // Needs a non-empty trailer URL that fully matches Android's WEB_URL pattern; a null or
        // empty URL gives false before the pattern runs.
        return !StringUtils.isEmpty(TrailerUrl) && Patterns.WEB_URL.matcher(TrailerUrl).matches();
    }

    public boolean isYouTubeUrl() {
        // Checks the URL first, so a YouTube id is only extracted from URLs that pass the pattern.
        return isUrlValid() && getYouTubeVideoId() != null;
    }

    public void setAdvanceBookingDate( DateTime advanceBookingDate) {
        AdvanceBookingDate = advanceBookingDate;
    }

    public void setAdvertiseAdvanceBookingDate( Boolean advertiseAdvanceBookingDate ) {
        AdvertiseAdvanceBookingDate = advertiseAdvanceBookingDate;
    }

    public void setComingSoon(Boolean comingSoon) {
        IsComingSoon = comingSoon;
    }

    public void setCustomerRatingStatistics( RatingStatistics customerRatingStatistics ) {
        CustomerRatingStatistics = customerRatingStatistics;
    }

    public void setCustomerRatingTrailerStatistics(
            TrailerRatingStatistics customerRatingTrailerStatistics ) {
        CustomerRatingTrailerStatistics = customerRatingTrailerStatistics;
    }

    public void setDisplaySequence(Integer displaySequence) {
        DisplaySequence = displaySequence;
    }

    public void setGenreId(String genreId) {
        GenreId = genreId;
    }

    public void setHOFilmCode(String HOFilmCode) {
        this.HOFilmCode = HOFilmCode;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public void setIsScheduledAtCinema(Boolean scheduledAtCinema) {
        IsScheduledAtCinema = scheduledAtCinema;
    }

    public void setLoyaltyAdvanceBookingDate(DateTime loyaltyAdvanceBookingDate) {
        LoyaltyAdvanceBookingDate = loyaltyAdvanceBookingDate;
    }

    public void setOpeningDate( DateTime openingDate ) {
        OpeningDate = openingDate;
    }

    /**
     * Stores the caller's list without copying it.
     */
    public void setPersonLinks( List<FilmPersonLink> personLinks ) {
        this.personLinks = personLinks;
    }

    public void setRating(String rating) {
        Rating = rating;
    }

    public void setRatingAlt(String ratingAlt) {
        RatingAlt = ratingAlt;
    }

    public void setRatingDescription(String ratingDescription) {
        RatingDescription = ratingDescription;
    }

    public void setRatingDescriptionAlt(String ratingDescriptionAlt) {
        RatingDescriptionAlt = ratingDescriptionAlt;
    }

    public void setRunTime(int runTime) {
        RunTime = runTime;
    }

    public void setStatus( FilmStatus status ) {
        this.status = status;
    }

    public void setSynopsis(String synopsis) {
        Synopsis = synopsis;
    }

    public void setSynopsisAlt(String synopsisAlt) {
        SynopsisAlt = synopsisAlt;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public void setTitleAlt(String titleAlt) {
        TitleAlt = titleAlt;
    }

    public void setTrailerUrl(String trailerUrl) {
        TrailerUrl = trailerUrl;
    }

    public void setTwitterTag(String twitterTag) {
        TwitterTag = twitterTag;
    }

    public void setWebsiteUrl(String websiteUrl) {
        WebsiteUrl = websiteUrl;
    }
}
