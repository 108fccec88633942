/*
 * Brings a loyalty member's booking and transaction history up to date since the member's last
 * recorded update. The first getOperations call reads that date from LoyaltyMemberStorage and
 * queues two operations with it: retrieving the latest connect bookings, then fetching the
 * member's transaction history, both sharing the BookingMigrator. When the task completes, the
 * time at which this task was created is saved as the member's new last-update date.
 */
package nz.co.garlerex.android.movie.abc.service.tasks;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import nz.co.garlerex.android.movie.abc.VistaApplication;
import nz.co.garlerex.android.movie.abc.db.booking.BookingMigrator;
import nz.co.garlerex.android.movie.abc.db.loyalty.LoyaltyMemberStorage;
import nz.co.garlerex.android.movie.abc.service.tasks.notifications.GetMemberTransactionHistoryNotification;
import nz.co.garlerex.android.movie.abc.service.tasks.notifications.TaskNotification;
import nz.co.garlerex.android.movie.abc.service.tasks.operations.GetMemberTransactionHistoryOperation;
import nz.co.garlerex.android.movie.abc.service.tasks.operations.RetrieveLatestConnectBookingsOperation;
import nz.co.garlerex.android.movie.abc.service.tasks.operations.ServiceOperation;

public class GetMemberTransactionHistoryTask extends ServiceTask {

    private List<ServiceOperation> mOperations;
    private LoyaltyMemberStorage mMemberStorage;
    /**
     * Set when the task is constructed, before any request is sent. It becomes the next starting
     * point once the task completes.
     */
    private Date mLastRequestOn;
    private BookingMigrator mBookingMigrator;
    private String mMemberId;
    private String mUserSessionId;

    public GetMemberTransactionHistoryTask(VistaApplication application, TaskCompletionListener completionListener,
                                           LoyaltyMemberStorage loyaltyMemberStorage, BookingMigrator bookingMigrator, String memberId, String userSessionId) {
        super(application, completionListener);
        mMemberStorage = loyaltyMemberStorage;
        mMemberId = memberId;
        mUserSessionId = userSessionId;
        mBookingMigrator = bookingMigrator;
        // Taking the stamp this early means items that arrive while the requests run are fetched
        // again next time rather than skipped. For example, a task built at 10:00 that finishes at
        // 10:02 saves 10:00, so the next run asks from 10:00.
        mLastRequestOn = new Date();
    }

    @Override
    public Class<? extends TaskNotification> getNotificationClass() {
        return GetMemberTransactionHistoryNotification.class;
    }

    @Override
    protected List<ServiceOperation> getOperations() {
        if (mOperations == null) {
            mOperations = new ArrayList<>();

            // The previously stored date is read once, when the operation list is first built.
            // Both operations receive this same value.
            Date lastRequestOn = mMemberStorage.getLastUpdateDateForMember(mMemberId);

            mOperations.add(new RetrieveLatestConnectBookingsOperation(
                    getVistaApplication(), mMemberId, lastRequestOn, mBookingMigrator));
            mOperations.add(new GetMemberTransactionHistoryOperation(
                    getVistaApplication(), mUserSessionId, lastRequestOn, mBookingMigrator));
        }
        return mOperations;
    }

    /**
     * The base completion handling runs first. Only after it does the stored date move forward to
     * mLastRequestOn.
     */
    @Override
    protected void handleTaskCompleted(OperationResults results) {
        super.handleTaskCompleted(results);

        mMemberStorage.setLastUpdateDateForMemberId(mMemberId, mLastRequestOn);
    }

    @Override
    public String name() {
        // Appending the member id gives each member's history task a distinct name.
        return "GetMemberTransactionHistory_" + mMemberId;
    }
}
