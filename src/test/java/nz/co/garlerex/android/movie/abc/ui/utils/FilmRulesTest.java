/*
 * Checks how films are categorized, sorted and filtered, using films and sessions built in memory
 * around a categorizer whose business day starts at 3am. The film helper dates each film relative
 * to today's midnight, and the session helper files sessions into the shared sessions object. The
 * categorizer and the attribute and site-group predicates are all given that same object, so each
 * test adds its sessions before it categorizes or filters. Robolectric runs the tests with a plain
 * Application.
 */
package nz.co.garlerex.android.movie.abc.ui.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.common.base.Predicate;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import nz.co.garlerex.android.movie.abc.comparators.FilmComparatorFactory;
import nz.co.garlerex.android.movie.abc.dataprovider.data.SessionData;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.BusinessSettings;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.FilmSortOrder;
import nz.co.garlerex.android.movie.abc.models.Film;
import nz.co.garlerex.android.movie.abc.models.Session;
import nz.co.garlerex.android.movie.abc.models.SiteGroup;
import nz.co.garlerex.android.movie.abc.predicates.FilmAttributesPredicate;
import nz.co.garlerex.android.movie.abc.predicates.FilmSiteGroupPredicate;
import nz.co.garlerex.android.movie.abc.predicates.FilmTextPredicate;
import nz.co.garlerex.android.movie.abc.ui.utils.FilmCategorizer.CarouselCategory;
import nz.co.garlerex.android.movie.abc.ui.utils.FilmCategorizer.FilmListCategory;

/** The rules the film pages rest on: a film's category, the sort orders and the film filters. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FilmRulesTest {

    /** The business day starts at 3am. */
    private final BusinessSettings businessDay = new BusinessSettings() {
        @Override
        public int getStartTimeOfDay() {
            // Counted in minutes from midnight, so 180 is 3am; the opening test relies on 2am
            // falling before this and 4am after it.
            return 180;
        }
    };
    /**
     * JUnit builds a new test instance for each test method, so every test starts with an empty
     * set of sessions.
     */
    private final SessionData sessions = new SessionData();
    private final FilmCategorizer categorizer = new FilmCategorizer(businessDay, sessions);
    /**
     * Midnight today; film openings are whole days from here, and the opening test adds hours to
     * it.
     */
    private final DateTime today = DateTime.now().withMillisOfDay(0);

    /**
     * A positive offset marks the film as coming soon: 5 opens in five days, while -3 opened three
     * days ago and is not coming soon.
     */
    private Film film(String id, String title, int openingInDays) {
        Film film = new Film();
        film.setID(id);
        film.setTitle(title);
        film.setOpeningDate(today.plusDays(openingInDays));
        film.setComingSoon(openingInDays > 0);
        return film;
    }

    private void session(Film film, String cinemaId, String... attributes) {
        Session session = new Session();
        // Joins the film ID, the cinema ID and the attribute count, so film "1" at "0001" with one
        // attribute gets "100011".
        session.setID(film.getID() + cinemaId + attributes.length);
        session.setFilmId(film.getID());
        session.setCinemaId(cinemaId);
        session.setSessionAttributesNames(Arrays.asList(attributes));
        session.setConceptAttributesNames(new ArrayList<String>());
        sessions.addSessionAtCinemaForFilm(cinemaId, film.getID(), session);
    }

    /**
     * Lists titles in list order so that a sort result can be compared as one string.
     */
    private static List<String> titles(List<Film> films) {
        List<String> titles = new ArrayList<>();
        for (Film film : films) {
            titles.add(film.getTitle());
        }
        return titles;
    }

    @Test
    public void aFilmsCategoryFollowsItsOpeningItsAdvanceSaleAndItsSessions() {
        // Each entry reads list category, carousel category and whether tickets can be bought.
        Film open = film("1", "Open", -3);
        session(open, "0001");
        Film onAdvanceSale = film("2", "On advance sale", 5);
        // The advance booking date is yesterday, so the sale has begun although the opening is
        // five days away.
        onAdvanceSale.setAdvanceBookingDate(today.minusDays(1));
        session(onAdvanceSale, "0001");
        Film soon = film("3", "Soon", 5);
        session(soon, "0001");
        Film saleNotStarted = film("4", "Sale not started", 5);
        // The sale starts in two days, so no tickets yet, and the expected list category is NONE
        // even though the film has a session.
        saleNotStarted.setAdvanceBookingDate(today.plusDays(2));
        session(saleNotStarted, "0001");
        // Has no session at all, so it is expected as NONE and not buyable, yet still shows in the
        // carousel as coming soon.
        Film unscheduled = film("5", "Unscheduled", 20);

        List<String> categories = new ArrayList<>();
        for (Film film : Arrays.asList(open, onAdvanceSale, soon, saleNotStarted, unscheduled)) {
            categories.add(categorizer.getFilmListCategory(film) + "/" + categorizer.getCarouselCategory(film)
                    + "/" + categorizer.canBuyTicketsForFilm(film));
        }
        assertEquals(Arrays.asList("NOW_SHOWING/NOW_SHOWING/true", "ADVANCE_SALE/COMING_SOON/true",
                "COMING_SOON/COMING_SOON/true", "NONE/COMING_SOON/false", "NONE/COMING_SOON/false"), categories);
    }

    @Test
    public void aFilmOpensWhenItsBusinessDayStarts() {
        // Two hours after midnight is still before the 3am start, so an opening at today is not
        // yet passed; four hours is after it.
        assertFalse(categorizer.considerOpeningDatePassed(today.plusHours(2), today));
        assertTrue(categorizer.considerOpeningDatePassed(today.plusHours(4), today));
    }

    @Test
    public void sortOrders() {
        Film b = film("1", "B", -3);
        Film a = film("2", "A", -10);
        Film c = film("3", "C", 4);
        Film d = film("4", "D", 9);
        for (Film film : Arrays.asList(a, b, c, d)) {
            session(film, "0001");
        }
        // D gets no display sequence; the expected order puts B (2) before A (3) among opened
        // films, then D before C (1) among those to come.
        b.setDisplaySequence(2);
        a.setDisplaySequence(3);
        c.setDisplaySequence(1);
        List<Film> films = new ArrayList<>(Arrays.asList(d, c, b, a));

        // By sequence the films that have opened come first, then those to come.
        Collections.sort(films, FilmComparatorFactory.getFilmComparatorForFilmList(FilmSortOrder.SEQUENCE, categorizer));
        assertEquals("[B, A, D, C]", titles(films).toString());
        Collections.sort(films, FilmComparatorFactory.getFilmComparatorForFilmList(FilmSortOrder.ALPHA_Z_A, categorizer));
        assertEquals("[D, C, B, A]", titles(films).toString());
        // Newest opening first, then the ones to come, soonest first.
        Collections.sort(films, FilmComparatorFactory.getFilmComparatorForCarousel(FilmSortOrder.RELEASE_DATE_NEWEST_FIRST, categorizer));
        // B opened 3 days ago, so it comes before A at 10 days; C, in 4 days, comes before D, in
        // 9.
        assertEquals("[B, A, C, D]", titles(films).toString());
    }

    @Test
    public void filmFilters() {
        Film threeD = film("1", "The Long Harbour", -3);
        session(threeD, "0001", "3D");
        Film south = film("2", "Paper Kites", -3);
        session(south, "0003");
        Film unscheduled = film("3", "Robot Picnic", 20);

        Predicate<Film> in3D = new FilmAttributesPredicate(sessions, Arrays.asList("3D"));
        assertTrue(in3D.apply(threeD));
        assertFalse(in3D.apply(south));
        // A film with no sessions passes both the attribute and site-group filters.
        assertTrue(in3D.apply(unscheduled));

        SiteGroup north = new SiteGroup("1", "North");
        // The south film's only session is at 0003, outside this group.
        north.addCinemaIds(Arrays.asList("0001", "0002"));
        Predicate<Film> inNorth = new FilmSiteGroupPredicate(sessions, north);
        assertTrue(inNorth.apply(threeD));
        assertFalse(inNorth.apply(south));
        assertTrue(inNorth.apply(unscheduled));

        // Every word must appear in the title, matched without case and as part of a word, as
        // "harb" is in "Harbour".
        assertTrue(new FilmTextPredicate(Arrays.asList("long", "harb")).apply(threeD));
        assertFalse(new FilmTextPredicate(Arrays.asList("long", "kites")).apply(threeD));
    }
}
