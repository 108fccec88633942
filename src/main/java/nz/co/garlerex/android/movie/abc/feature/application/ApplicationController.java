/*
 * Declares the operations other code calls to navigate and give feedback without using the main
 * activity directly. These include pushing, popping and replacing content fragments, and opening
 * booking, film, loyalty, rating, filter and web pages. They also show coach marks, dialogs,
 * toasts and alerts, and record which flow started a login. ApplicationControllerImpl routes most
 * calls through the activity passed to registerMainActivity, so registration comes first and
 * unregisterMainActivity follows when that activity ends.
 */
package nz.co.garlerex.android.movie.abc.feature.application;

import android.app.Activity;
import android.app.Dialog;

import nz.co.garlerex.android.movie.abc.models.FilterPageType;
import nz.co.garlerex.android.movie.abc.ui.activities.MainActivity;
import nz.co.garlerex.android.movie.abc.ui.fragments.content.VistaContentFragment;

public interface ApplicationController {

    MainActivity getMainActivity();

    void hideProgressDialog();

    void onLoginComplete();

    void onSignUpComplete();

    void popFragment();

    void pushFragment(VistaContentFragment fragment, String tag);

    void registerMainActivity(MainActivity newMainActivity);

    void setLoginSource(int loginSource);

    void showBookingDetails(String vistaBookingId);

    void showBookingDetails(String vistaBookingId, String vendorBookingId);

    void showBookingDetails(String vistaBookingId, String vendorBookingId, boolean showPaymentSuccessDialog);

    /**
     * In the implementation, when showPurchasesFragmentFirst is true the purchases page is shown
     * first and the booking details are pushed above it; the shorter overloads pass null and false
     * for the missing arguments.
     */
    void showBookingDetails(String vistaBookingId, String vendorBookingId, boolean showPaymentSuccessDialog, boolean showPurchasesFragmentFirst);

    void showCroutonAlert(int errorResourceId);

    void showCroutonAlert(String error);

    void showDefaultPage();

    void showDestinationWebPage(String url, String reference, String requestNumber);

    void showDialog(Dialog dialog);

    void showExperienceRatingPage(String filmId);

    void showFilterBarCoachMark();

    void showFilterSettings(FilterPageType filterPage);

    void showFoodWizard();

    /**
     * The login variants store loginSource, and the implementation later posts it inside a
     * LoginCompletedEvent.
     */
    void showLogin(int loginSource);

    void showLoginTopLevel(int loginSource);

    void showLoyaltyMember();

    void showLoyaltyMessages();

    void showLoyaltyMessagesTopLevel();

    void showLoyaltyRewards();

    void showLoyaltyRewardsTopLevel();

    void showMenuAndFilterCoachMarksIfNeeded();

    void showMenuCoachMark();

    void showMenuCoachMarkFollowedByFilterBarCoachMark();

    void showMenuCoachMarkIfNeeded();

    void showMovieDetails(String filmId, boolean isMovieDetailsComingSoon);

    void showMovieDetails(String filmId, boolean isMovieDetailsComingSoon, boolean showTimeInfo);

    /**
     * TopLevel variants show the page through the main menu or as a plain fragment, instead of
     * through pushFragment with back navigation.
     */
    void showMovieDetailsTopLevel(String filmId, boolean isMovieDetailsComingSoon, boolean showTimeInfo);

    void showMovieList();

    void showMovieRatingPage(String filmId);

    void showPreferredCinemasCoachMark(Activity activity);

    void showPreferredCinemasCoachMarkIfNeeded(Activity activity);

    void showProgressDialog(int loadingStringResourceId);

    void showProgressDialog(String loadingString);

    void showTicketingWizard();

    void showToast(int message);

    void showToast(String message);

    void showWebView(String url);

    void showWebPageWithTitle(String title, String url);

    void unregisterMainActivity();
}
