/*
 * Holds the customer rating logic: it reads stored film, trailer, food and experience ratings,
 * forwards fetch and submit requests to ServiceTaskManager, and works out which rating features
 * are on from loyalty settings, per-type rating info and preferences. Film and trailer ratings the
 * user makes are kept as one pending value of each kind. They are sent at once when a member is
 * logged in, and otherwise when a login completes on the event bus. A completed login or a
 * finished film fetch also triggers a refetch of film and trailer ratings for the whole film list.
 */
package nz.co.garlerex.android.movie.abc.feature.ratings;

import com.google.inject.Inject;

import java.text.DecimalFormat;
import java.util.List;

import lombok.AllArgsConstructor;

import nz.co.garlerex.android.movie.abc.appservice.LoyaltyService;
import nz.co.garlerex.android.movie.abc.dataprovider.data.CustomerRatingTypeData;
import nz.co.garlerex.android.movie.abc.dataprovider.data.FilmData;
import nz.co.garlerex.android.movie.abc.dataprovider.data.NoDataAvailableException;
import nz.co.garlerex.android.movie.abc.dataprovider.data.PreferenceData;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.LoyaltySettings;
import nz.co.garlerex.android.movie.abc.db.loyalty.LoyaltyMemberStorage;
import nz.co.garlerex.android.movie.abc.feature.login.LoginCompletedEvent;
import nz.co.garlerex.android.movie.abc.feature.ratings.experience.ExperienceRatingIdentifierUtils;
import nz.co.garlerex.android.movie.abc.feature.ratings.experience.ExperienceRatingStorage;
import nz.co.garlerex.android.movie.abc.models.Booking;
import nz.co.garlerex.android.movie.abc.models.Film;
import nz.co.garlerex.android.movie.abc.service.tasks.ServiceTaskManager;
import nz.co.garlerex.android.movie.abc.service.tasks.notifications.GetFilmsNotification;

import unnamed.CinemaRating;
import unnamed.CustomerRatingType;
import com.squareup.otto.Bus;
import unnamed.RatingIdentifier;
import unnamed.FilmFeedback;
import unnamed.FilmRating;
import unnamed.RatedItemType;
import com.squareup.otto.Subscribe;

/**
 * A service for retrieving user rating data and submitting user rating data - mostly just a wrapper over the ServiceTaskManager. It also
 * provides rating settings.
 *
 * RatingsModule binds RatingDataService and RatingSettingsService to the same instance of RatingServiceImpl.
 */
public class RatingServiceImpl implements RatingService {

    private ServiceTaskManager mServiceTaskManager;
    private FilmData mFilmData;
    private LoyaltyService mLoyaltyService;
    private LoyaltyMemberStorage mLoyaltyMemberStorage;
    private CustomerRatingTypeData mCustomerRatingTypeData;
    private PreferenceData mPreferenceData;
    private LoyaltySettings mLoyaltySettings;
    private ExperienceRatingStorage mExperienceRatingStorage;

    /**
     * One film score and comment waiting to be sent; only one is held at a time, so a newer rating
     * replaces an unsent older one.
     */
    @AllArgsConstructor
    private static class PendingFilmRating {
        public Film film;
        public Integer score;
        public String comment;
    }

    /**
     * One trailer like or dislike waiting to be sent, held and replaced the same way as the
     * pending film rating.
     */
    @AllArgsConstructor
    private static class PendingTrailerRating {
        public Film film;
        public boolean liked;
    }

    /**
     * Null when nothing is waiting; set by the add methods and cleared by the clear methods or
     * once submitPendingRatings hands the rating on.
     */
    private PendingFilmRating mPendingFilmRating;
    private PendingTrailerRating mPendingTrailerRating;

    @Inject
    public RatingServiceImpl(Bus eventBus, ServiceTaskManager serviceTaskManager, FilmData filmData,
                             LoyaltyMemberStorage loyaltyMemberStorage, CustomerRatingTypeData customerRatingTypeData,
                             LoyaltyService loyaltyService, LoyaltySettings loyaltySettings, PreferenceData preferenceData,
                             ExperienceRatingStorage experienceRatingStorage) {
        mServiceTaskManager = serviceTaskManager;
        mFilmData = filmData;
        mLoyaltyMemberStorage = loyaltyMemberStorage;
        mCustomerRatingTypeData = customerRatingTypeData;
        mLoyaltyService = loyaltyService;
        mLoyaltySettings = loyaltySettings;
        mPreferenceData = preferenceData;
        mExperienceRatingStorage = experienceRatingStorage;

        // Registering lets the @Subscribe handlers below receive login and film-list events; the
        // module makes this an eager singleton, so this happens at startup.
        eventBus.register(this);
    }

    @Override
    public void addPendingFilmRating(Film film, Integer score, String comment) {
        // Stored first so that, if no member is logged in, the rating survives until
        // onLoginCompletedEvent submits it.
        mPendingFilmRating = new PendingFilmRating(film, score, comment);
        if (mLoyaltyService.isMemberLoggedIn()) {
            // Also sends any pending trailer rating, not just the one added here.
            submitPendingRatings();
        }
    }

    @Override
    public void addPendingTrailerRating(Film film, boolean liked) {
        mPendingTrailerRating = new PendingTrailerRating(film, liked);
        if (mLoyaltyService.isMemberLoggedIn()) {
            submitPendingRatings();
        }
    }

    @Override
    public void clearPendingFilmRatings() {
        mPendingFilmRating = null;
    }

    @Override
    public void clearPendingTrailerRatings() {
        mPendingTrailerRating = null;
    }

    @Override
    public void fetchExperienceRatingsForBooking(Booking booking) throws ExperienceRatingIdentifierUtils.BookingConversionException {
        // The identifier is built for the Experience type, but its cinema id, transaction number
        // and session time are reused to request both Food and Experience ratings in one call; a
        // booking that can't be converted throws before any request is made.
        RatingIdentifier experienceRatingIdentifier = ExperienceRatingIdentifierUtils.getExperienceRatingIdentifierForBooking(booking, RatedItemType.Experience);
        RatedItemType[] ratedItemTypes = new RatedItemType[]{RatedItemType.Food, RatedItemType.Experience};

        mServiceTaskManager.getExperienceRatings(experienceRatingIdentifier.LoyaltyCinemaId,
                experienceRatingIdentifier.CinemaTransactionNumber, experienceRatingIdentifier.SessionTime, ratedItemTypes);
    }

    @Override
    public void fetchFilmRating(Film film) {
        mServiceTaskManager.getRatings(film);
    }

    @Override
    public String getAverageRatingForFilm(Film film) {
        int maxRatingScore = getMaxRatingScore();
        // AverageScore arrives as a string in the film's rating statistics and is parsed as a
        // float.
        String averageRating = film.getCustomerRatingStatistics().AverageScore;
        Float averageRatingFloat = Float.parseFloat(averageRating);
        DecimalFormat decimalFormat = new DecimalFormat("0.0");
        // Only the whole-number part is compared, so a top score drops its decimal: "10" gives
        // "10", while "7" gives "7.0" and "7.5" stays "7.5".
        if (averageRatingFloat.intValue() == maxRatingScore) {
            return Integer.toString(maxRatingScore);
        } else {
            return decimalFormat.format(averageRatingFloat);
        }
    }

    @Override
    public CinemaRating getExperienceRatingForBooking(Booking booking) throws NoDataAvailableException,
            ExperienceRatingIdentifierUtils.BookingConversionException {
        return mExperienceRatingStorage.getExperienceRatingForBooking(booking);
    }

    @Override
    public FilmRating getFilmRatingForFilm(Film film) {
        // A null film yields null, which haveFilmRatingForFilm reads as no rating.
        if (film == null) {
            return null;
        } else {
            return mLoyaltyMemberStorage.getFilmRatingForFilm(film);
        }
    }

    @Override
    public CinemaRating getFoodRatingForBooking(Booking booking) throws NoDataAvailableException,
            ExperienceRatingIdentifierUtils.BookingConversionException {
        return mExperienceRatingStorage.getFoodRatingForBooking(booking);
    }

    @Override
    public int getMaxRatingCommentLength() {
        // Fixed limit; unlike the enable checks below it is not read from settings data.
        return 1000;
    }

    @Override
    public int getMaxRatingScore() {
        // Top of the score scale, also used by getAverageRatingForFilm to decide when to drop the
        // decimal.
        return 10;
    }

    @Override
    public Boolean getTrailerRatingForFilm(Film film) {
        // Three-way result: null means no film or no stored feedback, otherwise the stored Liked
        // value, which is why haveTrailerRatingForFilm tests for null rather than true.
        Boolean trailerRating = null;

        if (film != null) {
            FilmFeedback filmTrailerRatingForFilm = mLoyaltyMemberStorage.getFilmTrailerRatingForFilm(film);
            if (filmTrailerRatingForFilm != null) {
                trailerRating = filmTrailerRatingForFilm.Liked;
            }
        }

        return trailerRating;
    }

    @Override
    public boolean haveExperienceRatingForBooking(Booking booking) {
        boolean haveExperienceRating = false;

        // Missing data or a booking that can't be converted counts as having no rating, so callers
        // get false instead of an exception.
        try {
            CinemaRating ratingForBooking = getExperienceRatingForBooking(booking);
            if (ratingForBooking != null) {
                haveExperienceRating = true;
            }

        } catch (NoDataAvailableException | ExperienceRatingIdentifierUtils.BookingConversionException ignored) {
        }

        return haveExperienceRating;
    }

    @Override
    public boolean haveFilmRatingForFilm(Film film) {
        return getFilmRatingForFilm(film) != null;
    }

    @Override
    public boolean haveTrailerRatingForFilm(Film film) {
        return getTrailerRatingForFilm(film) != null;
    }

    @Override
    public boolean isAverageFilmRatingDisplayEnabled() {
        // Missing preference data or missing settings count as disabled.
        if (mPreferenceData != null && mPreferenceData.getSettings() != null && mPreferenceData.getSettings()
                .DisplayAverageCustomerRatings) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Experience rating is enabled if a member is logged in, the experience, food or film rating type is enabled
     * and a rating identifier can be made from the booking.
     */
    @Override
    public boolean isExperienceRatingFeatureEnabledForBooking(Booking booking) {
        boolean isEnabledForBooking = false;
        if (mLoyaltyService.isMemberLoggedIn() &&
                (isFeatureEnabled(RatedItemType.Experience) ||
                        isFeatureEnabled(RatedItemType.Food) ||
                        isFeatureEnabled(RatedItemType.Film))) {

            //Only allow if all the bits are there
            try {
                // A booking that can't be turned into a rating identifier, by throwing or by
                // returning null, leaves the feature off even when a rating type is active.
                RatingIdentifier experienceRatingIdentifierForBooking =
                        ExperienceRatingIdentifierUtils.getExperienceRatingIdentifierForBooking(booking, RatedItemType.Experience);
                if (experienceRatingIdentifierForBooking != null) {
                    isEnabledForBooking = true;
                }
            } catch (ExperienceRatingIdentifierUtils.BookingConversionException ignored) {
            }
        }


        return isEnabledForBooking;
    }

    @Override
    public boolean isFeatureEnabled(RatedItemType ratedItemType) {
        boolean ratingTypeIsEnabled = false;

        // The loyalty switch gates every rating type; when it is off, the per-type IsActive flag
        // is never consulted.
        if (mLoyaltySettings.getLoyaltyEnabled()) {
            CustomerRatingType infoForRatingType = mCustomerRatingTypeData.getInfoForRatingType(ratedItemType);

            if (infoForRatingType != null && infoForRatingType.IsActive) {
                ratingTypeIsEnabled = true;
            }
        }

        return ratingTypeIsEnabled;
    }

    @Override
    public boolean isRatingCommentEnabled(RatedItemType ratedItemType) {
        boolean ratingCommentIsEnabled = false;

        // Unlike isFeatureEnabled, this check and isRatingScoreEnabled read only the per-type info
        // and ignore the loyalty switch; missing info for the type means disabled.
        CustomerRatingType infoForRatingType = mCustomerRatingTypeData.getInfoForRatingType(ratedItemType);

        if (infoForRatingType != null && infoForRatingType.AllowComment) {
            ratingCommentIsEnabled = true;
        }

        return ratingCommentIsEnabled;
    }

    @Override
    public boolean isRatingScoreEnabled(RatedItemType ratedItemType) {
        boolean ratingScoreBarIsEnabled = false;
        CustomerRatingType infoForRatingType = mCustomerRatingTypeData.getInfoForRatingType(ratedItemType);

        if (infoForRatingType != null && infoForRatingType.AllowScoreRating) {
            ratingScoreBarIsEnabled = true;
        }

        return ratingScoreBarIsEnabled;
    }

    @Subscribe
    public void onLoginCompletedEvent(LoginCompletedEvent loginCompletedEvent) {
        // Refreshes the member's film and trailer ratings, then sends whatever was rated before
        // logging in.
        fetchAllRatings();
        submitPendingRatings();
    }

    @Subscribe
    public void onNewFilms(GetFilmsNotification notification) {
        // Only a finished film fetch triggers a refetch, so ratings are requested for the updated
        // film list; every other state is ignored.
        switch (notification.getState().state) {
            case Finished:
                fetchAllRatings();
                break;

            default:
                break;
        }
    }

    @Override
    public void submitExperienceRating(FilmRating filmRating, CinemaRating experienceRating, CinemaRating foodRating) {
        mServiceTaskManager.submitFullExperienceRating(filmRating, experienceRating, foodRating);
    }

    @Override
    public void submitFilmRating(FilmRating filmRating) {

    }

    /**
     * Fetch all ratings for films and trailers.
     */
    private void fetchAllRatings() {
        // Skipped when neither trailer nor film rating is active; if no film data is available,
        // the exception is printed and nothing is requested.
        if (isFeatureEnabled(RatedItemType.Trailer) || isFeatureEnabled(RatedItemType.Film)) {
            try {
                List<Film> films = mFilmData.getData();
                mServiceTaskManager.getRatings(films);
            } catch (NoDataAvailableException e) {
                e.printStackTrace();
            }
        }
    }

    private void submitPendingRatings() {

        // Each pending value is cleared right after it is handed to ServiceTaskManager, so a later
        // login doesn't send it again; the trailer rating goes first.
        if (mPendingTrailerRating != null) {
            mServiceTaskManager.submitFilmTrailerRating(mPendingTrailerRating.film, mPendingTrailerRating.liked);
            mPendingTrailerRating = null;
        }

        if (mPendingFilmRating != null) {
            mServiceTaskManager.submitFilmRating(mPendingFilmRating.film, mPendingFilmRating.score, mPendingFilmRating.comment);
            mPendingFilmRating = null;
        }
    }
}
