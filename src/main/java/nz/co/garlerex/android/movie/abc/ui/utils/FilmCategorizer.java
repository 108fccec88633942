/*
 * Sorts films into carousel and film-list categories and decides whether tickets can be bought. It
 * works from the opening date, the loyalty and general advance booking dates, the coming-soon
 * flag, the film status and the session data. Every date test goes through
 * considerOpeningDatePassed, which counts a date as reached only once the business start of day,
 * in minutes after midnight, has passed on that day. Categories are tried in a fixed order. For
 * the carousel it is now showing and then coming soon; for the list it is advance sale, now
 * showing and then coming soon, and the first that matches wins.
 */
package nz.co.garlerex.android.movie.abc.ui.utils;

import com.google.inject.Inject;

import java.util.List;

import nz.co.garlerex.android.movie.abc.dataprovider.data.SessionData;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.BusinessSettings;
import nz.co.garlerex.android.movie.abc.models.Film;
import nz.co.garlerex.android.movie.abc.models.FilmStatus;
import nz.co.garlerex.android.movie.abc.models.Session;
import nz.co.garlerex.android.movie.abc.utils.Now;

import org.joda.time.DateTime;

public class FilmCategorizer {
    /**
     * Where a film shows in the home page carousel; NONE leaves it out.
     */
    public enum CarouselCategory {
        NOW_SHOWING,
        COMING_SOON,
        NONE
    }

    /**
     * Where a film shows in the films list; NONE leaves it out.
     */
    public enum FilmListCategory {
        ADVANCE_SALE,
        NOW_SHOWING,
        COMING_SOON,
        NONE
    }

    private BusinessSettings mBusinessSettings;
    private SessionData mSessionData;

    @Inject
    public FilmCategorizer(BusinessSettings businessSettings, SessionData sessionData) {
        super();

        mBusinessSettings = businessSettings;
        mSessionData = sessionData;
    }

    /**
     * The loyalty advance booking date takes precedence over the general one; the result is null
     * when the film has neither.
     */
    private static DateTime getAdvanceSaleDate(Film film) {
        return (film.getLoyaltyAdvanceBookingDate() != null) ? film.getLoyaltyAdvanceBookingDate() : film.getAdvanceBookingDate();
    }

    /**
     * A film with no advance sale date never counts as being on advance sale.
     */
    private boolean hasAdvanceSaleDateThatHasPassed(Film film) {
        DateTime advanceSaleDate = getAdvanceSaleDate(film);
        if (advanceSaleDate == null) return false;

        return considerOpeningDatePassed(advanceSaleDate);
    }

    /**
     * NOW_SHOWING status counts as having sessions even when the session data lists none for the
     * film.
     */
    private boolean haveSessionsForFilm(Film film) {
        return (film.getStatus() == FilmStatus.NOW_SHOWING) || mSessionData.haveSessionsForFilm(film.getID());
    }

    /**
     * True when the film has sessions, its opening date is absent or not yet reached, and its
     * advance sale date has been reached. For example, a film with sessions that opens tomorrow
     * and had an advance sale date yesterday is ADVANCE_SALE; once the opening start time passes,
     * this returns false.
     */
    private boolean isAdvanceSaleInFilmList(Film film) {
        return haveSessionsForFilm(film)
                && ((film.getOpeningDate() != null && considerOpeningDatePassed(film.getOpeningDate()))
                    ? false
                    : hasAdvanceSaleDateThatHasPassed(film))
                ;
    }

    /**
     * Requires a known opening date that is still ahead; then either the coming-soon flag or an
     * advance sale that has already opened qualifies.
     */
    private boolean isComingSoonInCarousel(Film film) {
        return (film.getOpeningDate() != null && !considerOpeningDatePassed(film.getOpeningDate()))
                && (film.isComingSoon()
                        || hasAdvanceSaleDateThatHasPassed(film));
    }

    /**
     * Only films with no advance booking date of either kind qualify, together with sessions, the
     * coming-soon flag and an opening date still ahead.
     */
    private boolean isComingSoonInFilmList(Film film) {
        boolean result = false;
        if (haveSessionsForFilm(film)) {
            boolean showComingSoon = (film.getOpeningDate() != null
                                && film.getAdvanceBookingDate() == null
                                && film.getLoyaltyAdvanceBookingDate() == null)
                    && (!considerOpeningDatePassed(film.getOpeningDate()));
            result = film.isComingSoon() && showComingSoon;
        }

        return result;
    }

    /**
     * A null opening date gives false; otherwise the opening must have been reached and the film
     * must have sessions.
     */
    private boolean isNowShowingInCarousel(Film film) {
        return (film.getOpeningDate() != null && considerOpeningDatePassed(film.getOpeningDate()))
                ? haveSessionsForFilm(film) : false;
    }

    private boolean isNowShowingInFilmList(Film film) {
        return isNowShowingInCarousel(film);
    }

    /**
     * Sessions are required; a film with no advance sale date is buyable at once, otherwise only
     * once that date's start time has passed, whatever the film's status.
     */
    public boolean canBuyTicketsForFilm(Film film) {
        if (!haveSessionsForFilm(film)) {
            return false;
        }

        // determine advance sale date independently of film status (coming soon or
        // now showing)
        DateTime effectiveStartDate = getAdvanceSaleDate(film);
        return effectiveStartDate != null
                ? considerOpeningDatePassed(effectiveStartDate)
                : true;
    }

    /**
     * Determines whether business day start time has passed for the given opening date.
     * @param openingDate Theoretical opening date of movie
     * @return true if the BusinessSettings.StartTimeOfDay has passed for openingDate.
     */
    public boolean considerOpeningDatePassed(DateTime openingDate) {
        // Compares against the app's current time from Now.get(); the two-argument overload lets a
        // caller supply the time.
        return considerOpeningDatePassed(Now.get(), openingDate);
    }

    /**
     * The time of day of openingDate is ignored: with a start time of 360 minutes, an opening at
     * 15:00 becomes 06:00 that day, so this is true only for a now strictly after 06:00 on that
     * day.
     */
    public boolean considerOpeningDatePassed(DateTime now, DateTime openingDate) {
        openingDate = openingDate.withMillisOfDay(0)
                .plusMinutes(mBusinessSettings.getStartTimeOfDay());

        return openingDate.isBefore(now.toInstant());
    }

    public FilmCategorizer.CarouselCategory getCarouselCategory(Film film) {
        return isNowShowingInCarousel(film) ? FilmCategorizer.CarouselCategory.NOW_SHOWING
                : isComingSoonInCarousel(film) ? FilmCategorizer.CarouselCategory.COMING_SOON
                  : FilmCategorizer.CarouselCategory.NONE;
    }

    /**
     * Advance sale is checked first, so a film with sessions that has not opened yet and whose
     * sale date has passed lands there rather than in coming soon.
     */
    public FilmCategorizer.FilmListCategory getFilmListCategory(Film film) {
        return isAdvanceSaleInFilmList(film) ? FilmCategorizer.FilmListCategory.ADVANCE_SALE
                : isNowShowingInFilmList(film) ? FilmCategorizer.FilmListCategory.NOW_SHOWING
                  : isComingSoonInFilmList(film) ? FilmCategorizer.FilmListCategory.COMING_SOON
                    : FilmCategorizer.FilmListCategory.NONE;
    }

    /**
     * For each film it formats a row of title, both categories and the session count into four
     * right-aligned columns 16 characters wide; a film with a null session list counts 0 sessions.
     */
    public void printCategoryReport(List<Film> films) {
        int c0 = 16, c1 = 16, c2 = 16, c3 = 16;
        java.lang.String joinFormat = "%" + c0 + "s%" + c1 + "s%" + c2 + "s%" + c3 + "s";

        java.lang.String s = String.format(joinFormat, "Film title", "Carousel category", "Film list category", "no. sessions");
        for (Film film : films) {
            int nSessions = 0;
            List<Session> sessions = mSessionData.getSessionsForFilm(film.getID());
            if (sessions != null) {
                nSessions = sessions.size();
            }

            String carouselType = getCarouselCategory(film).toString();
            String filmListType = getFilmListCategory(film).toString();
            String sFilm = film.getTitle();
            s = String.format(joinFormat, sFilm, carouselType, filmListType, nSessions);
        }
    }
}
