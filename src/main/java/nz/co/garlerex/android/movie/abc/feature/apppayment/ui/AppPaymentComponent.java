/*
 * Drives a payment made through an external payment app as a non-cancelable step-by-step flow. The
 * flow is: initiate, launch the app, verify the result, then complete the order. startPayment
 * stamps the shared AppPaymentState with this fragment's tag and starts initiation. Three
 * notification handlers then advance that shared state as background tasks report progress, and
 * each handler acts only when the stored tag matches this fragment. A pending verification is
 * re-checked once a second, up to a fixed limit, while verification and completion failures open
 * dialogs whose listeners call back into this component.
 */
package nz.co.garlerex.android.movie.abc.feature.apppayment.ui;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.google.inject.Inject;

import nz.co.garlerex.android.movie.abc.R;
import nz.co.garlerex.android.movie.abc.appservice.CinemaService;
import nz.co.garlerex.android.movie.abc.appservice.FilmService;
import nz.co.garlerex.android.movie.abc.dataprovider.data.OrderState;
import nz.co.garlerex.android.movie.abc.dataprovider.data.SessionData;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.PaymentSettings;
import nz.co.garlerex.android.movie.abc.feature.application.ApplicationController;
import nz.co.garlerex.android.movie.abc.feature.apppayment.service.AppPaymentService;
import nz.co.garlerex.android.movie.abc.feature.apppayment.service.AppPaymentState;
import nz.co.garlerex.android.movie.abc.feature.apppayment.service.InitiateApplicationPaymentNotification;
import nz.co.garlerex.android.movie.abc.feature.concessions.ConcessionPackageStringFormatter;
import nz.co.garlerex.android.movie.abc.feature.payments.PaymentPresenter;
import nz.co.garlerex.android.movie.abc.feature.payments.fragments.PaymentComponent;
import nz.co.garlerex.android.movie.abc.feature.payments.models.PartialPayment;
import nz.co.garlerex.android.movie.abc.feature.payments.models.WebPartialPayment;
import nz.co.garlerex.android.movie.abc.models.Cinema;
import nz.co.garlerex.android.movie.abc.models.Film;
import nz.co.garlerex.android.movie.abc.models.Session;
import nz.co.garlerex.android.movie.abc.service.tasks.ServiceTaskManager;
import nz.co.garlerex.android.movie.abc.service.tasks.notifications.CompleteWebPaymentOrderNotification;
import nz.co.garlerex.android.movie.abc.service.tasks.notifications.VerifyWebPaymentNotification;

import unnamed.ShowtimeFormatter;

public abstract class AppPaymentComponent extends PaymentComponent
{
  /**
   * Caps how many delayed re-checks one round may schedule; with a limit of 10, the eleventh call
   * to retryCheckPaymentStatus returns false.
   */
  private static final int VERIFICATION_RETRY_LIMIT = 10;
  @Inject protected ApplicationController mApplicationController;
  /**
   * Injected state that holds the tag, phase, result, bank reference and display text; the
   * handlers, dialogs and listeners all read and write it.
   */
  @Inject protected AppPaymentState mAppPaymentState;
  @Inject private AppPaymentService mAppPaymentService;
  @Inject private CinemaService mCinemaService;
  @Inject private FilmService mFilmService;
  @Inject private PaymentPresenter mPaymentPresenter;
  @Inject protected PaymentSettings mPaymentSettings;
  @Inject private SessionData mSessionData;
  /**
   * These two fields are package-private so that the listener classes in this package can reach
   * them through the component.
   */
  @Inject ServiceTaskManager mServiceTaskManager;
  @Inject OrderState mOrderState;
  private RadioButton mRadioButton;
  /**
   * Counts the delayed checks in the current round; checkPaymentStatus resets it to zero.
   */
  private int mVerificationRetryCount;

  @Override
  public void clear()
  {
    mAppPaymentState.reset();
  }

  @Override
  public RadioButton getRadioButton()
  {
    return mRadioButton;
  }

  @Override
  public boolean isExclusive()
  {
    return true;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    // Subclasses supply the layout, which must contain R.id.app_payment_radio, because the cast
    // and the calls below dereference it.
    View rootView = inflateView(inflater, container);

    mRadioButton = (RadioButton) rootView.findViewById(R.id.app_payment_radio);
    mRadioButton.setChecked(isRadioButtonSelected());
    mRadioButton.setOnCheckedChangeListener(new RadioCheckedChangeListener(this));

    // When a payment is already in progress, a recreated view shows the status display again
    // instead of an idle radio button.
    if(mAppPaymentState.getState() != AppPaymentState.State.Stop)
    {
      setPaymentStatusView(mPaymentPresenter);
    }

    return rootView;
  }

  public void onCompleteWebPaymentOrderNotification(CompleteWebPaymentOrderNotification data)
  {
    // Another component may have started the payment in the shared state, so a notification is
    // ignored unless this fragment's tag was stored.
    if(isActiveAppPayment())
    {
      switch(data.getState().state)
      {
        case Started:
        case Running:
          // Started and Running both count as in progress, so repeated progress notifications
          // leave the state unchanged.
          mAppPaymentState.setState(AppPaymentState.State.Completing);
          onPaymentStarted();
          break;
        case Finished:
          // The state is set to Completed and then reset, so the shared state is cleared before
          // the next payment starts.
          mAppPaymentState.setState(AppPaymentState.State.Completed);
          mAppPaymentState.reset();
          onPaymentComplete();
          break;
        case FailedServerError:
        case FailedNetworkError:
        case FailedBadData:
          mAppPaymentState.setState(AppPaymentState.State.CompleteFailed);
          onPaymentFailed(0);

          // The dialog cannot be dismissed, so the user must either retry completion with the
          // stored bank reference or go through the cancel confirmation.
          AlertDialog dialog = new AlertDialog.Builder(getActivity())
              .setMessage(R.string.dialog_error_complete_web_payment)
              .setNeutralButton(R.string.button_retry, new RetryCompleteClickListener(this))
              .setNegativeButton(R.string.button_cancel, new ConfirmCancelClickListener(this))
              .setCancelable(false)
              .create();
          mApplicationController.showDialog(dialog);
          break;
      }
    }
  }

  public void onInitiateApplicationPaymentNotification(InitiateApplicationPaymentNotification data)
  {
    if(isActiveAppPayment())
    {
      switch(data.getState().state)
      {
        case Started:
        case Running:
          mAppPaymentState.setState(AppPaymentState.State.Initiating);
          onPaymentStarted();
          break;
        case Finished:
          mAppPaymentState.setState(AppPaymentState.State.Initiated);
          // A finished task with no result is treated as an initiation failure, because launching
          // the app and later verification need that result's token.
          if(mAppPaymentState.getResult() != null)
          {
            onPaymentStopped();
            launchPaymentApp();
          }
          else
          {
            mAppPaymentState.setState(AppPaymentState.State.InitiateFailed);
            onPaymentFailed();
          }
          break;
        case FailedServerError:
        case FailedNetworkError:
        case FailedBadData:
          mAppPaymentState.setState(AppPaymentState.State.InitiateFailed);
          onPaymentFailed();
          break;
      }
    }
  }

  public void onVerifyWebPaymentNotification(VerifyWebPaymentNotification data)
  {
    if(isActiveAppPayment())
    {
      switch(data.getState().state)
      {
        case Started:
        case Running:
          mAppPaymentState.setState(AppPaymentState.State.Verifying);
          onPaymentStarted();
          break;
        case Finished:
          // Only a successful check stores the bank reference, which completion and any later
          // retry of completion send.
          if(data.isSuccess())
          {
            mAppPaymentState.setState(AppPaymentState.State.Verified);
            mAppPaymentState.setBankReference(data.getBankReference());
            onPaymentStopped();
            completeOrder();
          }
          else if(data.isPending())
          {
            // A pending result schedules another check a second later; only when the retry limit
            // is exceeded does it become a failure.
            if(!retryCheckPaymentStatus())
            {
              mAppPaymentState.setState(AppPaymentState.State.VerifyFailed);
              verifyPaymentFailed();
            }
          }
          else
          {
            mAppPaymentState.setState(AppPaymentState.State.VerifyFailed);
            verifyPaymentFailed();
          }
          break;
        // Server and network errors leave the payment outcome unknown, so a different dialog is
        // shown than for a definite failure or bad data.
        case FailedServerError:
        case FailedNetworkError:
          mAppPaymentState.setState(AppPaymentState.State.VerifyFailed);
          onPaymentStopped();
          verifyPaymentUnknown();
          break;
        case FailedBadData:
          mAppPaymentState.setState(AppPaymentState.State.VerifyFailed);
          onPaymentStopped();
          verifyPaymentFailed();
          break;
      }
    }
  }

  @Override
  public boolean processesPayment()
  {
    return true;
  }

  /**
   * Fills the shared state with a title and a description for the payment. Food-and-drink-only
   * orders use a fixed title and a list of the selected concessions. Other orders use the film
   * title plus the cinema name, showtime and date, and the session, film and cinema lookups must
   * return non-null values.
   */
  public void setupPaymentDisplay()
  {
    String title;
    String description;

    if(mOrderState.isFoodAndDrinkWizardOnly())
    {
      ConcessionPackageStringFormatter formatter = new ConcessionPackageStringFormatter();
      title = getString(R.string.web_catering_only);
      description = formatter.formatSelectedConcessions(mOrderState.getLocalSelectedConcessions().getValue(), getActivity());
    }
    else
    {
      Session session = mSessionData.getSessionForId(mOrderState.getIndexingSessionId().getValue());
      Film film = mFilmService.getFilmForId(mOrderState.getFilmId().getValue());
      Cinema cinema = mCinemaService.getCinemaForId(mOrderState.getCinemaId().getValue());

      title = film.getTitle();
      description = getString(R.string.web_session_description,
          cinema.getName(),
          ShowtimeFormatter.formatTime(getActivity(), session.getShowtime()),
          ShowtimeFormatter.formatDate(getActivity(), session.getShowtime()));
    }

    mAppPaymentState.setTitle(title);
    mAppPaymentState.setDescription(description);
  }

  /**
   * Starts a fresh round of checks: the count goes to 0, and the first retryCheckPaymentStatus
   * call raises it to 1 and schedules the first check.
   */
  protected void checkPaymentStatus()
  {
    mVerificationRetryCount = 0;
    retryCheckPaymentStatus();
  }

  protected abstract String getPaymentMethod();

  @Override
  public void showRadioButton(boolean visible)
  {
  }

  @Override
  public void startPayment()
  {
    // The tag must be stored before any task starts, or isActiveAppPayment would drop the
    // notifications that follow.
    mAppPaymentState.setTag(getTag());

    // When checkProvider returns false, nothing is started and the state keeps only the new tag.
    if(checkProvider())
    {
      if(mAppPaymentState.getState() == AppPaymentState.State.Verified)
      {
        // Payment is already verified; only the order still needs completing
        mServiceTaskManager.completeWebPaymentForOrder(mOrderState, mAppPaymentState.getBankReference(), null);
      }
      else
      {
        // The display text is set before initiation so that it is already in the shared state when
        // the payment service runs.
        setupPaymentDisplay();
        mAppPaymentService.initiateApplicationPayment(getPaymentMethod());
      }
    }
  }

  @Override
  public boolean supportsPayment(PartialPayment payment)
  {
    return payment instanceof WebPartialPayment;
  }

  public abstract boolean checkProvider();
  public abstract void launchPaymentApp();
  public abstract View inflateView(LayoutInflater inflater, ViewGroup container);

  /**
   * Starts a verify task with the token from the initiation result, unless a verify task is
   * already running, so that overlapping delayed checks do not queue duplicates.
   */
  final void checkPaymentStatusInternal()
  {
    if(!mServiceTaskManager.taskIsRunning(VerifyWebPaymentNotification.class))
    {
      mServiceTaskManager.verifyWebPayment(mAppPaymentState.getResult().getToken());
      mAppPaymentState.setState(AppPaymentState.State.Verifying);
    }
  }

  protected boolean isActiveAppPayment()
  {
    return mAppPaymentState.getTag() != null && mAppPaymentState.getTag().equals(getTag());
  }

  private void completeOrder()
  {
    // Completion is requested only after verification and only when no completion task is running,
    // so a repeated notification cannot submit the order twice.
    if(mAppPaymentState.getState() == AppPaymentState.State.Verified && !mServiceTaskManager.taskIsRunning(CompleteWebPaymentOrderNotification.class))
    {
      mServiceTaskManager.completeWebPaymentForOrder(mOrderState, mAppPaymentState.getBankReference(), null);
    }
    else if(mAppPaymentState.getState() == AppPaymentState.State.AuthoriseFailed)
    {
      onPaymentFailed();
    }
  }

  private boolean retryCheckPaymentStatus()
  {
    // The count is raised before the comparison, so the calls that set the count to 1 through 10
    // schedule a check and the call that sets it to 11 fails.
    mVerificationRetryCount++;
    if(mVerificationRetryCount > VERIFICATION_RETRY_LIMIT)
    {
      return false;
    }
    else
    {
      // The Handler is tied to the calling thread's Looper, so the check runs on that thread 1000
      // ms later.
      Handler handler = new Handler();
      handler.postDelayed(new RetryCheckRunnable(this), 1000);
      return true;
    }
  }

  private void verifyPaymentFailed()
  {
    PaymentFailedDialogFragment fragment = new PaymentFailedDialogFragment();
    // Setting the target fragment lets the dialog's button listeners find this component again
    // after getTargetFragment.
    fragment.setTargetFragment(this, 0);
    fragment.show(getFragmentManager(), "VerifyPaymentFailedDialog");
  }

  private void verifyPaymentUnknown()
  {
    VerifyPaymentUnknownDialogFragment fragment = new VerifyPaymentUnknownDialogFragment();
    fragment.setTargetFragment(this, 0);
    fragment.show(getFragmentManager(), "VerifyPaymentUnknownDialog");
  }
}
