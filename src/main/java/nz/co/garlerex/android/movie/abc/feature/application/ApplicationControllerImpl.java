/*
 * Implements ApplicationController by handing navigation to the registered MainActivity, errors to
 * ErrorPresenter, short messages to Toast and loading states to one tracked ProgressDialog.
 * Onboarding hints are shown as ShowcaseView coach marks. The activity reference is shared state:
 * registerMainActivity sets it, unregisterMainActivity clears it, and most methods dereference it,
 * so they need a registered activity. Coach-mark methods record in UserSettings that a mark was
 * shown, so the IfNeeded variants skip it afterwards. The login source saved by showLogin,
 * showLoginTopLevel or setLoginSource is carried into the LoginCompletedEvent posted on the bus.
 */
package nz.co.garlerex.android.movie.abc.feature.application;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import com.google.inject.Inject;

import nz.co.garlerex.android.movie.abc.MenuOption;
import nz.co.garlerex.android.movie.abc.R;
import nz.co.garlerex.android.movie.abc.VistaApplication;
import nz.co.garlerex.android.movie.abc.dataprovider.data.OrderState;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.LocationSettings;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.PromptOption;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.UserSettings;
import nz.co.garlerex.android.movie.abc.feature.concessions.ConcessionService;
import nz.co.garlerex.android.movie.abc.feature.concessions.ConcessionService.ConcessionMode;
import nz.co.garlerex.android.movie.abc.feature.concessions.FoodWizardContentFragment;
import nz.co.garlerex.android.movie.abc.feature.filter.FilterActivity;
import nz.co.garlerex.android.movie.abc.feature.login.LoginCompletedEvent;
import nz.co.garlerex.android.movie.abc.feature.loyaltymessage.LoyaltyMessageContentFragment;
import nz.co.garlerex.android.movie.abc.feature.loyaltyrewards.LoyaltyRewardsContentFragment;
import nz.co.garlerex.android.movie.abc.feature.ratings.UserRatingFormContentFragment;
import nz.co.garlerex.android.movie.abc.models.FilterPageType;
import nz.co.garlerex.android.movie.abc.service.tasks.ServiceTaskManager;
import nz.co.garlerex.android.movie.abc.ui.activities.DestinationWebPageActivity;
import nz.co.garlerex.android.movie.abc.ui.activities.MainActivity;
import nz.co.garlerex.android.movie.abc.ui.activities.WebPageActivity;
import nz.co.garlerex.android.movie.abc.ui.fragments.content.BookingInfoContentFragment;
import nz.co.garlerex.android.movie.abc.ui.fragments.content.FilmInfoContentFragment;
import nz.co.garlerex.android.movie.abc.ui.fragments.content.LoyaltyLoginContentFragment;
import nz.co.garlerex.android.movie.abc.ui.fragments.content.PurchasesContentFragment;
import nz.co.garlerex.android.movie.abc.ui.fragments.content.TicketingWizardContentFragment;
import nz.co.garlerex.android.movie.abc.ui.fragments.content.VistaContentFragment;
import nz.co.garlerex.android.movie.abc.ui.views.ErrorPresenter;
import nz.co.garlerex.android.movie.abc.utils.showcaseview.OnShowcaseEventListener;
import nz.co.garlerex.android.movie.abc.utils.showcaseview.ShowcaseView;
import nz.co.garlerex.android.movie.abc.utils.showcaseview.targets.Target;
import nz.co.garlerex.android.movie.abc.utils.showcaseview.targets.ViewTarget;

import com.squareup.otto.Bus;

public class ApplicationControllerImpl implements ApplicationController {

    private Bus mBus;
    private ErrorPresenter mErrorPresenter;
    private ServiceTaskManager mServiceTaskManager;
    private ConcessionService mConcessionService;
    private UserSettings mUserSettings;
    private LocationSettings mLocationSettings;

    /**
     * Package-private; within this class it is changed only by registerMainActivity and
     * unregisterMainActivity, and it is null before registration and after unregistration.
     */
    MainActivity mMainActivity;
    /**
     * Keeps the last dialog from showProgressDialog, so a new one can replace it and
     * hideProgressDialog can dismiss it.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Defaults to 0; onSignUpComplete treats any value above 0 as a recorded login flow.
     */
    private int mLoginSource;
    private VistaApplication mVistaApplication;

    @Inject
    public ApplicationControllerImpl(VistaApplication vistaApplication,
                                     Bus bus,
                                     ErrorPresenter errorPresenter,
                                     ServiceTaskManager serviceTaskManager,
                                     ConcessionService concessionService,
                                     UserSettings userSettings,
                                     LocationSettings locationSettings) {
        this.mVistaApplication = vistaApplication;
        mBus = bus;
        mErrorPresenter = errorPresenter;
        mServiceTaskManager = serviceTaskManager;
        mConcessionService = concessionService;
        mUserSettings = userSettings;
        mLocationSettings = locationSettings;
    }

    /**
     * Sets the coach-mark title and message. When the R.bool.ordinaryFont resource is true, it
     * loads the journal font from assets on each call and passes resolved strings with that
     * typeface. Otherwise it passes the resource IDs and the builder keeps its own font. A null ID
     * leaves that part unset, which is how showPreferredCinemasCoachMark omits the title.
     * Resources and assets are always read from mMainActivity, even when the builder was made from
     * another activity.
     */
    final void setTextOnShowcaseBuilderWithCorrectFont(ShowcaseView.Builder showcaseViewBuilder, Integer titleResId, Integer messageResId) {
        if (mMainActivity.getResources().getBoolean(R.bool.ordinaryFont)) {
            Typeface typeFace = Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/journal.ttf");
            if (titleResId != null) {
                showcaseViewBuilder.setContentTitleWithCustomTypeFace(mMainActivity.getString(titleResId), typeFace);
            }
            if (messageResId != null) {
                showcaseViewBuilder.setContentTextWithCustomTypeFace(mMainActivity.getString(messageResId), typeFace);
            }
        } else {
            if (titleResId != null) {
                showcaseViewBuilder.setContentTitle(titleResId);
            }
            if (messageResId != null) {
                showcaseViewBuilder.setContentText(messageResId);
            }
        }
    }

    /**
     * Shows the purchases list through showFragment, titled with the purchases string, rather than
     * through showFragmentEnableBack as pushFragment does.
     */
    private void showPurchasesFragment() {
        PurchasesContentFragment purchasesContentFragment = PurchasesContentFragment.newInstance();
        mMainActivity.showFragment(purchasesContentFragment, mMainActivity.getString(R.string.purchases));
    }

    @Override
    public MainActivity getMainActivity() {
        return mMainActivity;
    }

    @Override
    public void hideProgressDialog() {
        // Does nothing if no dialog has been shown yet.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void onLoginComplete() {
        // Pops the login page first, then posts the event with the source saved when the login was
        // started.
        mMainActivity.popBackStack();
        mBus.post(new LoginCompletedEvent(mLoginSource));
    }

    @Override
    public void onSignUpComplete() {
        // A source above 0 means a login flow was recorded, so sign-up finishes like a login. With
        // the default 0 the user is sent to the default page instead. Unlike onLoginComplete, no
        // page is popped here.
        if (mLoginSource > 0) {
            mBus.post(new LoginCompletedEvent(mLoginSource));
        } else {
            showDefaultPage();
        }
    }

    @Override
    public void popFragment() {
        mMainActivity.popBackStack();
    }

    @Override
    public void pushFragment(VistaContentFragment fragment, String tag) {
        mMainActivity.showFragmentEnableBack(fragment, tag);
    }

    @Override
    public void registerMainActivity(MainActivity mainActivity) {
        mMainActivity = mainActivity;
    }

    @Override
    public void setLoginSource(int loginSource) {
        mLoginSource = loginSource;
    }

    @Override
    public void showBookingDetails(String vistaBookingId) {
        // The overloads chain to the four-argument version; for example, showBookingDetails("B1")
        // becomes ("B1", null, false, false).
        showBookingDetails(vistaBookingId, null, false, false);
    }

    @Override
    public void showBookingDetails(String vistaBookingId, String vendorBookingId) {
        showBookingDetails(vistaBookingId, vendorBookingId, false, false);
    }

    @Override
    public void showBookingDetails(final String vistaBookingId, final String vendorBookingId, final boolean showPaymentSuccessDialog) {
        showBookingDetails(vistaBookingId, vendorBookingId, showPaymentSuccessDialog, false);
    }

    @Override
    public void showBookingDetails(final String vistaBookingId, final String vendorBookingId, final boolean showPaymentSuccessDialog, boolean showPurchasesFragmentFirst) {
        if (showPurchasesFragmentFirst) {
            showPurchasesFragment();
            // Push the booking details on top of the purchases page once it has been shown
            Handler handler = new Handler();
            // new Handler() binds to the calling thread's Looper, so this must run on a thread
            // that has one, normally the main thread; the posted Runnable runs only after the
            // current message has finished.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    pushFragment(BookingInfoContentFragment.newInstance(vistaBookingId, vendorBookingId, showPaymentSuccessDialog), "BookingInfoContentFragment");
                }
            });
        } else {
            pushFragment(BookingInfoContentFragment.newInstance(vistaBookingId, vendorBookingId, showPaymentSuccessDialog), "BookingInfoContentFragment");
        }
    }

    @Override
    public void showCroutonAlert(int errorResourceId) {
        // The message resource is resolved through mMainActivity, so an activity must be
        // registered.
        mErrorPresenter.showError(mMainActivity, mMainActivity.getString(errorResourceId));
    }

    @Override
    public void showCroutonAlert(String error) {
        mErrorPresenter.showError(mMainActivity, error);
    }

    @Override
    public void showDefaultPage() {
        mMainActivity.openDefaultPage();
    }

    @Override
    public void showDestinationWebPage(String url, String reference, String requestNumber) {
        DestinationWebPageActivity.open(mMainActivity, url, reference, requestNumber);
    }

    @Override
    public void showDialog(Dialog dialog) {
        // Only calls show(); the dialog's own context decides where it appears, and the registered
        // activity is not used.
        dialog.show();
    }

    @Override
    public void showExperienceRatingPage(String cinemaId) {
        // The ID goes into the first newInstance argument with null as the second;
        // showMovieRatingPage fills the same two slots the other way round.
        mMainActivity.showFragmentEnableBack(UserRatingFormContentFragment.newInstance(cinemaId, null), "UserRatingFormContentFragment");
    }

    @Override
    public void showFilterBarCoachMark() {
        // Targets the filterStatusTextBox view in the registered activity, shows no button and
        // hides on any touch.
        ShowcaseView.Builder showcaseViewBuilder = (new ShowcaseView.Builder(mMainActivity))
                .setTarget(new ViewTarget(R.id.filterStatusTextBox, mMainActivity))
                .showButton(false)
                .hideOnTouchAnywhere();
        setTextOnShowcaseBuilderWithCorrectFont(showcaseViewBuilder, R.string.coach_mark_title, R.string.coach_mark_filter_bar_message);
        showcaseViewBuilder.build();
        // The mark is recorded as shown as soon as it is built, not when the user dismisses it.
        mUserSettings.setHasShownFilterBarCoachMark();
    }

    @Override
    public void showFilterSettings(FilterPageType filterPage) {
        FilterActivity.open(mMainActivity, filterPage);
    }

    @Override
    public void showFoodWizard() {
        // Prepares shared state before the wizard is pushed. It selects Food and Drink, marks the
        // order as food-only, cancels the order under the current indexing session ID and switches
        // concessions to Addition mode. showTicketingWizard switches to Addition mode too, but it
        // clears the food-only flag and cancels nothing.
        mVistaApplication.setSelectedMenuOption(MenuOption.FoodAndDrink);
        OrderState.INSTANCE.setFoodAndDrinkWizardOnly(true);
        mServiceTaskManager.cancelOrder(OrderState.INSTANCE.getIndexingSessionId().getValue());
        mConcessionService.setConcessionMode(ConcessionMode.Addition);
        pushFragment(new FoodWizardContentFragment(), "FoodWizardContentFragment");
    }

    @Override
    public void showLogin(int loginSource) {
        mLoginSource = loginSource;
        // The source is saved before pushing so that onLoginComplete or onSignUpComplete can
        // report it later.
        pushFragment(new LoyaltyLoginContentFragment(), "LoyaltyLoginComponent");
    }

    @Override
    public void showLoginTopLevel(int loginSource) {
        mLoginSource = loginSource;
        // Shows login as the Login menu entry, then shows the menu coach mark if it has not been
        // shown yet.
        mMainActivity.showFragmentForMenu(MenuOption.Login);
        showMenuCoachMarkIfNeeded();
    }

    @Override
    public void showLoyaltyMember() {
        mMainActivity.showFragmentForMenu(MenuOption.LoyaltyMember);
    }

    @Override
    public void showLoyaltyMessages() {
        mMainActivity.showFragmentEnableBack(new LoyaltyMessageContentFragment(), "LoyaltyMessageContentFragment");
    }

    @Override
    public void showLoyaltyMessagesTopLevel() {
        mMainActivity.showFragmentForMenu(MenuOption.LoyaltyMessages);
    }

    @Override
    public void showLoyaltyRewards() {
        mMainActivity.showFragmentEnableBack(new LoyaltyRewardsContentFragment(), "LoyaltyRewardsContentFragment");
    }

    @Override
    public void showLoyaltyRewardsTopLevel() {
        mMainActivity.showFragmentForMenu(MenuOption.LoyaltyRewards);
    }

    @Override
    public void showMenuAndFilterCoachMarksIfNeeded() {
        // Trace: if neither mark has been shown, the chained pair appears; if only the filter mark
        // was shown, the menu mark appears; if only the menu mark was shown, the filter mark
        // appears; if both were shown, nothing happens.
        if (!mUserSettings.hasShownMenuButtonCoachMark() && !mUserSettings.hasShownFilterBarCoachMark()) {
            showMenuCoachMarkFollowedByFilterBarCoachMark();
        } else if (!mUserSettings.hasShownMenuButtonCoachMark()) {
            showMenuCoachMark();
        } else if (!mUserSettings.hasShownFilterBarCoachMark()) {
            showFilterBarCoachMark();
        }
    }

    @Override
    public void showMenuCoachMark() {
        ShowcaseView.Builder showcaseViewBuilder = (new ShowcaseView.Builder(mMainActivity))
                .showButton(false)
                .hideOnTouchAnywhere();

        // The toolbar home icon can be missing; in that case the mark is built with no target set.
        View homeIcon = mMainActivity.getHomeIconFromToolbar();
        if (homeIcon != null) {
            showcaseViewBuilder.setTarget(new ViewTarget(homeIcon));
        }
        setTextOnShowcaseBuilderWithCorrectFont(showcaseViewBuilder, R.string.coach_mark_title, R.string.coach_mark_menu_button_message);
        showcaseViewBuilder.build();
        mUserSettings.setHasShownMenuButtonCoachMark();
    }

    @Override
    public void showMenuCoachMarkFollowedByFilterBarCoachMark() {
        // The filter-bar mark is built inside onShowcaseViewDidHide, so it appears only after the
        // menu mark has been dismissed.
        ShowcaseView.Builder showcaseViewBuilder = (new ShowcaseView.Builder(mMainActivity)
                .hideOnTouchAnywhere()
                .setShowcaseEventListener(new OnShowcaseEventListener() {
                    @Override
                    public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
                        ShowcaseView.Builder nextShowcaseViewBuilder = (new ShowcaseView.Builder(mMainActivity))
                                .setTarget(new ViewTarget(R.id.filterStatusTextBox, mMainActivity))
                                .hideOnTouchAnywhere();
                        setTextOnShowcaseBuilderWithCorrectFont(nextShowcaseViewBuilder, R.string.coach_mark_title, R.string.coach_mark_filter_bar_message);
                        nextShowcaseViewBuilder.build();
                        // Set only when the second mark is built. If the first mark is never
                        // dismissed, the menu flag is already saved but the filter flag is not,
                        // and showMenuAndFilterCoachMarksIfNeeded later shows the filter mark on
                        // its own.
                        mUserSettings.setHasShownFilterBarCoachMark();
                    }

                    @Override
                    public void onShowcaseViewHide(ShowcaseView showcaseView) {
                    }

                    @Override
                    public void onShowcaseViewShow(ShowcaseView showcaseView) {
                    }
                }));

        View homeIcon = mMainActivity.getHomeIconFromToolbar();
        if (homeIcon != null) {
            showcaseViewBuilder.setTarget(new ViewTarget(homeIcon));
        }
        setTextOnShowcaseBuilderWithCorrectFont(showcaseViewBuilder, R.string.coach_mark_title, R.string.coach_mark_menu_button_message);
        showcaseViewBuilder.build();
        mUserSettings.setHasShownMenuButtonCoachMark();
    }

    @Override
    public void showMenuCoachMarkIfNeeded() {
        if (!mUserSettings.hasShownMenuButtonCoachMark()) {
            showMenuCoachMark();
        }
    }

    @Override
    public void showMovieDetails(String filmId, boolean isComingSoon) {
        showMovieDetails(filmId, isComingSoon, false);
    }

    @Override
    public void showMovieDetails(String filmId, boolean isComingSoon, boolean showTimeInfo) {
        // Pushes with back navigation under the tag FilmDetailContentFragment;
        // showMovieDetailsTopLevel builds the same fragment but shows it through showFragment.
        pushFragment(FilmInfoContentFragment.newInstance(filmId, isComingSoon, showTimeInfo), "FilmDetailContentFragment");
    }

    @Override
    public void showMovieDetailsTopLevel(String filmId, boolean isComingSoon, boolean showTimeInfo) {
        mMainActivity.showFragment(FilmInfoContentFragment.newInstance(filmId, isComingSoon, showTimeInfo), "FilmDetailContentFragment");
    }

    @Override
    public void showMovieList() {
        mMainActivity.showFragmentForMenu(MenuOption.Films);
    }

    @Override
    public void showMovieRatingPage(String movieId) {
        mMainActivity.showFragmentEnableBack(UserRatingFormContentFragment.newInstance(null, movieId), "UserRatingFormContentFragment");
    }

    @Override
    public void showPreferredCinemasCoachMark(Activity activity) {
        // The mark is hosted by the given activity rather than mMainActivity, with Target.NONE so
        // no view is highlighted. The text set here is set again by
        // setTextOnShowcaseBuilderWithCorrectFont, with a null title.
        ShowcaseView.Builder showcaseViewBuilder = (new ShowcaseView.Builder(activity))
                .setTarget(Target.NONE)
                .hideOnTouchAnywhere()
                .setContentText(R.string.coach_mark_prefer_cinema);
        setTextOnShowcaseBuilderWithCorrectFont(showcaseViewBuilder, null, R.string.coach_mark_prefer_cinema);
        // bringToFront raises the built view above its siblings in its parent.
        showcaseViewBuilder.build().bringToFront();
        mUserSettings.setHasShownPreferredCinemasCoachMark();
    }

    @Override
    public void showPreferredCinemasCoachMarkIfNeeded(Activity activity) {
        // Shows the mark only when it has not been shown yet and the location prompt setting is
        // anything other than PromptOption.NONE.
        if (!mUserSettings.hasShownPreferredCinemasCoachMark() && mLocationSettings.getLocationPrompt() != PromptOption.NONE) {
            showPreferredCinemasCoachMark(activity);
        }
    }

    @Override
    public void showProgressDialog(int loadingStringResourceId) {
        // The string is resolved through mMainActivity before the null check in the String
        // overload, so this overload needs a registered activity.
        showProgressDialog(mMainActivity.getString(loadingStringResourceId));
    }

    @Override
    public void showProgressDialog(String loadingString) {
        // Without a registered activity nothing is shown. Any tracked dialog is dismissed first so
        // that only one is kept; the new one has no title and passes false for indeterminate.
        if (mMainActivity != null) {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
            mProgressDialog = ProgressDialog.show(mMainActivity, null, loadingString, false);
        }
    }

    @Override
    public void showTicketingWizard() {
        OrderState.INSTANCE.setFoodAndDrinkWizardOnly(false);

        // isCinemaFirst chooses the selected menu option: Cinemas when true, Films when false.
        if (OrderState.INSTANCE.isCinemaFirst().getValue()) {
            mVistaApplication.setSelectedMenuOption(MenuOption.Cinemas);
        } else {
            mVistaApplication.setSelectedMenuOption(MenuOption.Films);
        }

        mConcessionService.setConcessionMode(ConcessionMode.Addition);
        pushFragment(new TicketingWizardContentFragment(), "TicketingWizardContentFragment");
    }

    @Override
    public void showToast(int toastStringResourceId) {
        // Both toast overloads use the registered activity as context and LENGTH_SHORT.
        Toast.makeText(mMainActivity, mMainActivity.getString(toastStringResourceId), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showToast(String toastString) {
        Toast.makeText(mMainActivity, toastString, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showWebView(String urlString) {
        WebPageActivity.open(mMainActivity, urlString);
    }

    @Override
    public void showWebPageWithTitle(String title, String url) {
        WebPageActivity.open(mMainActivity, url, title);
    }

    @Override
    public void unregisterMainActivity() {
        // After this, showProgressDialog(String) does nothing, and calls that dereference
        // mMainActivity throw NullPointerException until another activity registers.
        mMainActivity = null;
    }
}
