/*
 * Completes a booking paid through the web payment route by wrapping one
 * CompleteWebPaymentOrderOperation. The order, bank reference and masked card number are captured
 * in the constructor. The booking service, loyalty service and app settings come from field
 * injection and are read only when the operation list is first built. The user session id is taken
 * from the order at that same moment, not at construction.
 */
package nz.co.garlerex.android.movie.abc.service.tasks;

import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import nz.co.garlerex.android.movie.abc.VistaApplication;
import nz.co.garlerex.android.movie.abc.appservice.BookingService;
import nz.co.garlerex.android.movie.abc.appservice.LoyaltyService;
import nz.co.garlerex.android.movie.abc.dataprovider.data.OrderState;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.AppSettings;
import nz.co.garlerex.android.movie.abc.feature.payments.WebPaymentState;
import nz.co.garlerex.android.movie.abc.service.tasks.notifications.CompleteWebPaymentOrderNotification;
import nz.co.garlerex.android.movie.abc.service.tasks.notifications.TaskNotification;
import nz.co.garlerex.android.movie.abc.service.tasks.operations.ServiceOperation;
import nz.co.garlerex.android.movie.abc.service.tasks.operations.payment.CompleteWebPaymentOrderOperation;

/**
 * Task to complete a web payment order
 */
public class CompleteWebPaymentOrderTask extends ServiceTask
{
    private List<ServiceOperation> mOperations;
    /**
     * This is the order being completed. It supplies the user session id and is also passed whole
     * to the operation, so it must be non-null by the time operations are requested, or the
     * getUserSessionId call throws NullPointerException.
     */
    private OrderState mOrder;
    /**
     * The bank reference and the masked card number are stored as given and forwarded to the
     * operation without any checks.
     */
    private String mBankReference;
    private String mMaskedCardNumber;

    @Inject
    private BookingService mBookingService;

    @Inject
    private LoyaltyService mLoyaltyService;

    @Inject
    private WebPaymentState mWebPaymentState;

    @Inject
    private AppSettings mAppSettings;


    public CompleteWebPaymentOrderTask(VistaApplication application,
                                       TaskCompletionListener taskCompletionListener,
                                       OrderState order,
                                       String bankReference,
                                       String maskedCardNumber)
    {
        super(application, taskCompletionListener);

        mOrder = order;
        mBankReference = bankReference;
        mMaskedCardNumber = maskedCardNumber;
    }

    @Override
    public Class<? extends TaskNotification> getNotificationClass()
    {
        return CompleteWebPaymentOrderNotification.class;
    }

    @Override
    protected List<ServiceOperation> getOperations()
    {
        // The list is built once, and later calls return the cached list holding the same
        // operation.
        if (mOperations == null)
        {
            // Create the operations to complete the order via the WebPayment route.
            mOperations = new ArrayList<>();
            // The request queue comes from the application's Volley provider, unlike the loyalty
            // member tasks, which use an injected RequestQueue.
            CompleteWebPaymentOrderOperation completeOrder =
                    new CompleteWebPaymentOrderOperation(getVistaApplication(),
                                                          getVistaApplication().getVolleyProvider().getRequestQueue(),
                                                          mOrder,
                                                          mBookingService,
                                                          mLoyaltyService,
                                                          mAppSettings,
                                                          mOrder.getUserSessionId(getVistaApplication()),
                                                          mBankReference,
                                                          mMaskedCardNumber);
            // This is the only operation in the list, so the task's result depends on this one
            // completion call alone.
            mOperations.add(completeOrder);
        }

        return mOperations;
    }

    @Override
    public String name()
    {
        // The name is a fixed string, so every instance reports the same name whatever order it
        // completes.
        return "CompleteWebPaymentOrderTask";
    }
}
