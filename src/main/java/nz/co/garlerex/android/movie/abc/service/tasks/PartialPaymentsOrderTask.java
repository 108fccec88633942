/*
 * Submits an order paid with several payment details through a single
 * PartialPaymentsOrderOperation. The caller supplies the order state and the list of payments.
 * Booking, loyalty and connectivity services come from Guice field injection. The request queue is
 * taken from the application's Volley provider when the operations are first built, and the list
 * is then cached.
 */
package nz.co.garlerex.android.movie.abc.service.tasks;

import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import nz.co.garlerex.android.movie.abc.VistaApplication;
import nz.co.garlerex.android.movie.abc.appservice.BookingService;
import nz.co.garlerex.android.movie.abc.appservice.LoyaltyService;
import nz.co.garlerex.android.movie.abc.dataprovider.data.OrderState;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.ConnectivitySettings;
import nz.co.garlerex.android.movie.abc.service.tasks.notifications.PartialPaymentsNotification;
import nz.co.garlerex.android.movie.abc.service.tasks.notifications.TaskNotification;
import nz.co.garlerex.android.movie.abc.service.tasks.operations.ServiceOperation;
import nz.co.garlerex.android.movie.abc.service.tasks.operations.payment.PartialPaymentsOrderOperation;

import unnamed.PaymentDetails;

public class PartialPaymentsOrderTask extends ServiceTask {

  @Inject
  private BookingService mBookingService;

  @Inject
  private ConnectivitySettings mConnectivitySettings;

  @Inject
  private LoyaltyService mLoyaltyService;

  /**
   * Final and never reassigned. The list object itself is passed on as is, so changes the caller
   * makes to it before the operation uses it are visible there.
   */
  private final List<PaymentDetails> mPaymentInfoList;

  private OrderState mOrder;

  private List<ServiceOperation> mOperations;

  public PartialPaymentsOrderTask(final VistaApplication application,
                                  final TaskCompletionListener taskCompletionListener,
                                  final OrderState orderState,
                                  final List<PaymentDetails> paymentInfoList) {
    super(application, taskCompletionListener);

    mOrder = orderState;
    mPaymentInfoList = paymentInfoList;
  }

  @Override
  public Class<? extends TaskNotification> getNotificationClass() {
    return PartialPaymentsNotification.class;
  }

  @Override
  protected List<ServiceOperation> getOperations() {

    // On the first call mOrder must be non-null, because its user session id is read here and
    // handed to the operation together with the order itself.
    if (mOperations == null) {
      mOperations = new ArrayList<ServiceOperation>();
      mOperations.add(new PartialPaymentsOrderOperation(getVistaApplication(),
          getVistaApplication().getVolleyProvider().getRequestQueue(),
          mOrder,
          mBookingService,
          mLoyaltyService,
          mConnectivitySettings,
          mOrder.getUserSessionId(getVistaApplication()),
          mPaymentInfoList));
    }

    return mOperations;
  }

  @Override
  public String name() {
    return "PartialPaymentsOrderTask";
  }
}
