/*
 * Starts the app's background service tasks and keeps track of which ones are in flight. Each
 * public request method builds a task with the application and the shared CompletionListener,
 * sometimes has the Guice injector fill its members, and hands it to startTask. Under the
 * mRunningTasks lock, startTask executes a task only if no task with the same name is already
 * recorded. It then builds a notification of the task's notification class by reflection, marks
 * that class as running and posts the notification on the event bus. When a task finishes,
 * CompletionListener takes the same lock, removes both records and posts the final notification.
 */
package nz.co.garlerex.android.movie.abc.service.tasks;

import com.google.inject.Inject;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import nz.co.garlerex.android.movie.abc.VistaApplication;
import nz.co.garlerex.android.movie.abc.dataprovider.data.FilterData;
import nz.co.garlerex.android.movie.abc.dataprovider.data.NoDataAvailableException;
import nz.co.garlerex.android.movie.abc.dataprovider.data.OrderState;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.AppSettings;
import nz.co.garlerex.android.movie.abc.db.booking.BookingMigrator;
import nz.co.garlerex.android.movie.abc.db.loyalty.LoyaltyMemberStorage;
import nz.co.garlerex.android.movie.abc.dependencyinjection.Injection;
import nz.co.garlerex.android.movie.abc.eventbus.VistaEventBus;
import nz.co.garlerex.android.movie.abc.models.Film;
import nz.co.garlerex.android.movie.abc.service.tasks.notifications.GetSessionsNotification;
import nz.co.garlerex.android.movie.abc.service.tasks.notifications.NetworkTaskNotification;
import nz.co.garlerex.android.movie.abc.service.tasks.notifications.TaskNotification;

import com.google.common.base.Preconditions;
import unnamed.CinemaRating;
import unnamed.FilmRating;
import unnamed.Member;
import unnamed.MessageDetail;
import unnamed.MessageAcknowledgement;
import unnamed.ActivityRecord;
import unnamed.PaymentDetails;
import unnamed.OrderTicket;
import unnamed.RatedItemType;
import org.joda.time.DateTime;

public class ServiceTaskManagerImpl implements ServiceTaskManager {

    /**
     * Tag used for UpdateMemberTask notifications when the caller gives none;
     * setConcessionsForOrder(OrderState) passes the same value 0 as a literal.
     */
    private static final Integer DEFAULT_REQUEST_TAG = 0;

    private VistaApplication mVistaApplication;
    private LoyaltyMemberStorage mLoyaltyMemberStorage;
    private BookingMigrator mBookingMigrator;
    private AppSettings mAppSettings;
    private FilterData mFilterData;
    /**
     * Every task started here shares this one listener instance. It is created in the field
     * initializer, before the constructor body has set mRunningTasks, and at that point it only
     * stores this reference.
     */
    private ServiceTask.TaskCompletionListener completionListener = new CompletionListener(this);
    /* RUNNING TASKS STATE */
    final HashMap<String, TaskState> mRunningTasks;
    /**
     * Notification classes of started tasks, each held at most once because startTask checks
     * before adding. mRunningTasks maps task names to their start state and also serves as the
     * lock that guards changes to both collections.
     */
    List<Class<? extends TaskNotification>> mRunningTaskNotificationTypes;

    @Inject
    public ServiceTaskManagerImpl(
            VistaApplication applicationReference,
            LoyaltyMemberStorage loyaltyMemberStorage,
            BookingMigrator bookingMigrator,
            AppSettings appSettings,
            FilterData filterData) {
        mVistaApplication = applicationReference;
        mLoyaltyMemberStorage = loyaltyMemberStorage;
        mBookingMigrator = bookingMigrator;
        mAppSettings = appSettings;
        mFilterData = filterData;

        // Both collections are plain types that are not thread safe; startTask and
        // CompletionListener change them only while synchronized on mRunningTasks.
        this.mRunningTasks = new HashMap<>();
        mRunningTaskNotificationTypes = new ArrayList<>();
    }

    /**
     * Public API Methods
     */

    @Override
    public void getAdvertising() {
        startTask(new GetAdvertisingTask(mVistaApplication, completionListener));
    }

    @Override
    public void getAttributes() {
        startTask(new GetAttributesTask(mVistaApplication, completionListener));
    }

    @Override
    public void getCardWallet() {
        startTask(new GetCardWalletTask(mVistaApplication, completionListener));
    }

    @Override
    public void getCinemas() {
        startTask(new GetCinemasTask(mVistaApplication, completionListener));
    }

    @Override
    public ServiceTask.TaskCompletionListener getCompletionListener() {
        // Returns the listener that every task built here uses; a task built with it and given to
        // startTask has its completion recorded by this manager.
        return completionListener;
    }

    @Override
    public void getConcessionsForCinemaId(String cinemaId) {
        // Unlike most tasks here, this one receives its request queue, settings, the shared
        // OrderState and the data provider directly rather than through member injection.
        startTask(new GetConcessionsTask(
                mVistaApplication,
                completionListener,
                mVistaApplication.getVolleyProvider().getRequestQueue(),
                mAppSettings,
                cinemaId,
                OrderState.INSTANCE,
                mVistaApplication.getDataProvider()));
    }

    @Override
    public void getCustomerRatingTypes() {
        GetCustomerRatingTypesTask task = new GetCustomerRatingTypesTask(mVistaApplication, completionListener);
        // injectMembers fills the task's @Inject fields and methods from the app's injector. It
        // has to run before startTask, because execute is called inside startTask.
        Injection.getInjector().injectMembers(task);
        startTask(task);
    }

    @Override
    public void getExperienceRatings(Integer siteId, Integer filmId, DateTime date, RatedItemType[] types) {
        GetExperienceRatingsTask task = new GetExperienceRatingsTask(mVistaApplication,
                completionListener,
                siteId,
                filmId,
                types,
                date);
        Injection.getInjector().injectMembers(task);
        startTask(task);
    }

    @Override
    public void getFilms(String startDateString, String endDateString) {
        // The date strings are passed through unparsed, and the task shares the manager's
        // FilterData.
        startTask(new GetFilmsTask(
                mVistaApplication,
                completionListener,
                mFilterData,
                startDateString,
                endDateString));
    }

    @Override
    public void getGenres() {
        startTask(new GetGenresTask(mVistaApplication, completionListener));
    }

    @Override
    public void getGiftCardBalance(String cardNumber) {
        GetGiftCardBalanceTask task = new GetGiftCardBalanceTask(mVistaApplication,
                completionListener,
                cardNumber);
        Injection.getInjector().injectMembers(task);
        startTask(task);
    }

    @Override
    public void getLatestMemberTransactions(String userSessionId) {
        // Two session ids reach the task: the caller's argument and the one currently held in
        // OrderState.INSTANCE.
        startTask(new GetMemberTransactionHistoryTask(mVistaApplication,
                completionListener,
                mLoyaltyMemberStorage,
                mBookingMigrator,
                userSessionId,
                OrderState.INSTANCE.getUserSessionId()));
    }

    @Override
    public void getLoyaltySettings() {
        GetLoyaltySettingsTask task = new GetLoyaltySettingsTask(mVistaApplication, completionListener);
        Injection.getInjector().injectMembers(task);
        startTask(task);
    }

    @Override
    public void getPeopleForFilm(String filmId) {
        startTask(new GetPeopleForFilmTask(mVistaApplication, completionListener, filmId));
    }

    @Override
    public void getRatings(Collection<Film> films) {
        RetrieveRatingsTask task = new RetrieveRatingsTask(mVistaApplication, completionListener, films);
        Injection.getInjector().injectMembers(task);
        startTask(task);
    }

    @Override
    public void getRatings(Film film) {
        // Wraps the single film in a one-element list, so both overloads run the same
        // RetrieveRatingsTask.
        ArrayList<Film> films = new ArrayList<>();
        films.add(film);
        getRatings(films);
    }

    @Override
    public void getSeatsForSession(String sessionId, boolean holdSeats, boolean ignoreCaching) {
        // holdSeats and ignoreCaching go to the task unchanged; the task then gets its members
        // injected like the other tasks here.
        GetSeatsForSessionTask task = new GetSeatsForSessionTask(mVistaApplication,
                completionListener,
                sessionId,
                holdSeats,
                ignoreCaching);
        Injection.getInjector().injectMembers(task);
        startTask(task);
    }

    @Override
    public void getSessions() {
        // The guard checks the notification class rather than the task name. While any started
        // task whose notification class is GetSessionsNotification has not completed, this call
        // does nothing and posts no notification.
        if (!taskIsRunning(GetSessionsNotification.class)) {
            // Check for dependencies
            try {
                // getData is called only to see whether it throws NoDataAvailableException.
                // Cinemas are checked before films, so when neither is loaded the cinema message
                // is the one thrown.
                mVistaApplication.getDataProvider().getCinemaData().getData();
            } catch (NoDataAvailableException ex) {
                // Rethrowing as IllegalStateException turns missing prerequisite data into an
                // unchecked failure for the caller, with the original exception kept as the cause.
                throw new IllegalStateException("There are no cinemas available to match sessions to.", ex);
            }
            try {
                mVistaApplication.getDataProvider().getFilmData().getData();
            } catch (NoDataAvailableException ex) {
                throw new IllegalStateException("There are no films available to acquire sessions from.", ex);
            }
            // Construct task and inject dependencies
            GetAllSessionsTask task = new GetAllSessionsTask(mVistaApplication,
                    completionListener,
                    mFilterData);
            Injection.getInjector().injectMembers(task);
            startTask(task);
        }
    }

    @Override
    public void getSettings() {
        startTask(new GetSettingsTask(mVistaApplication, completionListener));
    }

    @Override
    public void getSignUpData() {
        GetSignupDataTask task = new GetSignupDataTask(mVistaApplication, completionListener);
        Injection.getInjector().injectMembers(task);
        startTask(task);
    }

    @Override
    public void getSiteGroups() {
        // This task gets a FilterData instance fetched from the injector at call time, not the
        // mFilterData field given to the constructor.
        startTask(new GetSiteGroupsTask(
                mVistaApplication,
                completionListener,
                Injection.getInjector().getInstance(FilterData.class)));
    }

    @Override
    public void getTicketsForSession(String sessionId) {
        GetTicketPricesTask task = new GetTicketPricesTask(mVistaApplication,
                completionListener,
                sessionId);
        Injection.getInjector().injectMembers(task);
        startTask(task);
    }

    @Override
    public void loginAnonymousLoyaltyMember(String emailAddress) {

        GetAnonymousMemberMessagesTask task = new GetAnonymousMemberMessagesTask(
                mVistaApplication,
                completionListener,
                OrderState.INSTANCE.getUserSessionId(),
                emailAddress);

        Injection.getInjector().injectMembers(task);
        startTask(task);
    }

    @Override
    public void loginLoyaltyMemberWithEmail(String emailAddress, String password) {
        // The email variant passes null in the username position and
        // loginLoyaltyMemberWithUsername passes null in the email position. Both read the
        // loyalty-enabled setting at call time.
        LoginLoyaltyMemberTask task = new LoginLoyaltyMemberTask(mVistaApplication,
                completionListener,
                OrderState.INSTANCE.getUserSessionId(),
                null,
                emailAddress,
                password,
                mAppSettings.getLoyaltyEnabled());
        Injection.getInjector().injectMembers(task);
        startTask(task);
    }

    @Override
    public void loginLoyaltyMemberWithUsername(String username, String password) {
        LoginLoyaltyMemberTask task = new LoginLoyaltyMemberTask(mVistaApplication,
                completionListener,
                OrderState.INSTANCE.getUserSessionId(),
                username,
                null,
                password,
                mAppSettings.getLoyaltyEnabled());
        Injection.getInjector().injectMembers(task);
        startTask(task);
    }

    @Override
    public void markMessageAsRead(MessageDetail messageDetail) {
        startTask(new MarkMessageAsReadTask(mVistaApplication, completionListener, messageDetail));
    }

    @Override
    public void cancelOrder(String transactionId) {
        startTask(new CancelOrderTask(mVistaApplication, completionListener, transactionId));
    }

    @Override
    public void clearAnonymousLoyaltyMember() {
        ClearAnonymousMemberTask task = new ClearAnonymousMemberTask(mVistaApplication,
                completionListener,
                OrderState.INSTANCE.getUserSessionId());
        Injection.getInjector().injectMembers(task);
        startTask(task);
    }

    @Override
    public void completeWebPaymentForOrder(OrderState orderState, String paymentReference, String webPaymentId) {

        // The caller's OrderState is passed here, not OrderState.INSTANCE, so the order handed in
        // is the one the task works on.
        CompleteWebPaymentOrderTask task = new CompleteWebPaymentOrderTask(
                mVistaApplication,
                completionListener,
                orderState,
                paymentReference,
                webPaymentId);

        Injection.getInjector().injectMembers(task);
        startTask(task);
    }

    @Override
    public void createAnonymousLoyaltyMember(Member member) {
        // Anonymous and full member creation both pass the current session id from
        // OrderState.INSTANCE along with the member.
        CreateAnonymousMemberTask task = new CreateAnonymousMemberTask(mVistaApplication,
                completionListener,
                member,
                OrderState.INSTANCE.getUserSessionId());
        Injection.getInjector().injectMembers(task);
        startTask(task);
    }

    @Override
    public void createLoyaltyMember(Member member) {
        CreateMemberTask task = new CreateMemberTask(mVistaApplication,
                completionListener,
                member,
                OrderState.INSTANCE.getUserSessionId());
        Injection.getInjector().injectMembers(task);
        startTask(task);
    }

    @Override
    public void processPaymentForOrder(OrderState orderState, List<PaymentDetails> paymentDetails) {
        PartialPaymentsOrderTask task = new PartialPaymentsOrderTask(mVistaApplication,
                completionListener,
                orderState,
                paymentDetails);
        Injection.getInjector().injectMembers(task);
        startTask(task);
    }

    @Override
    public void removeVoucher(OrderTicket voucher) {
        startTask(new RemoveVoucherTask(mVistaApplication, completionListener, voucher));
    }

    @Override
    public void removeWalletCard(String cardId) {
        startTask(new RemoveCardTask(mVistaApplication, completionListener, cardId));
    }

    @Override
    public void respondMemberMessage(Member member, boolean sessionAuthenticated, MessageAcknowledgement acknowledgement) {
        RespondMemberMessageTask task = new RespondMemberMessageTask(mVistaApplication,
                completionListener,
                member,
                sessionAuthenticated,
                OrderState.INSTANCE.getUserSessionId(),
                acknowledgement);
        Injection.getInjector().injectMembers(task);
        startTask(task);
    }

    @Override
    public void setConcessionsForOrder(OrderState orderState) {
        // Delegates with tag 0, the same value as DEFAULT_REQUEST_TAG.
        setConcessionsForOrder(orderState, 0);
    }

    @Override
    public void setConcessionsForOrder(OrderState orderState, int notificationTag) {
        SetConcessionsForOrderTask task = new SetConcessionsForOrderTask(
                mVistaApplication,
                mVistaApplication.getVolleyProvider().getRequestQueue(),
                mAppSettings,
                orderState,
                completionListener);
        // The tag must be set before startTask, which reads it through getNotificationTag when it
        // builds the Started notification.
        task.setNotificationTag(notificationTag);
        startTask(task);
    }

    @Override
    public void setSeatsForOrder(OrderState orderState) {
        startTask(new SetSeatsForOrderTask(mVistaApplication, completionListener, orderState));
    }

    @Override
    public void submitFilmRating(Film film, Integer rating, String comment) {
        SubmitFilmRatingTask task = new SubmitFilmRatingTask(mVistaApplication,
                completionListener,
                film,
                rating,
                comment);
        Injection.getInjector().injectMembers(task);
        startTask(task);
    }

    @Override
    public void submitFilmTrailerRating(Film film, boolean enjoyed) {

        // No comment accompanies a trailer rating, so null fills that argument.
        SubmitFilmTrailerRatingTask task = new SubmitFilmTrailerRatingTask(
                mVistaApplication,
                completionListener,
                film,
                enjoyed,
                null);

        Injection.getInjector().injectMembers(task);
        startTask(task);
    }

    @Override
    public void submitFullExperienceRating(FilmRating filmRating,
                                           CinemaRating foodAndBeverageRating,
                                           CinemaRating cinemaExperienceRating) {
        SubmitFullExperienceRatingTask task = new SubmitFullExperienceRatingTask(mVistaApplication,
                completionListener,
                filmRating,
                foodAndBeverageRating,
                cinemaExperienceRating);
        Injection.getInjector().injectMembers(task);
        startTask(task);
    }

    @Override
    public void startWebPayment(OrderState orderState) {
        StartWebPaymentTask task = new StartWebPaymentTask(mVistaApplication,
                completionListener,
                orderState);
        Injection.getInjector().injectMembers(task);
        startTask(task);
    }

    @Override
    public void trackMemberActivities(List<ActivityRecord> activityRecords) {
        AddMemberActivityTask task = new AddMemberActivityTask(mVistaApplication,
                completionListener,
                activityRecords);
        Injection.getInjector().injectMembers(task);
        startTask(task);
    }

    @Override
    public void updateLoyaltyMember(Member member) {
        // The three shorter overloads fill in true for caching and DEFAULT_REQUEST_TAG (0), so
        // updateLoyaltyMember(member) behaves as updateLoyaltyMember(member, true, 0).
        updateLoyaltyMember(member, true, DEFAULT_REQUEST_TAG);
    }

    @Override
    public void updateLoyaltyMember(Member member, Integer notificationTag) {
        updateLoyaltyMember(member, true, notificationTag);
    }

    @Override
    public void updateLoyaltyMember(Member member, boolean shouldCacheMemberAccordingly) {
        updateLoyaltyMember(member, shouldCacheMemberAccordingly, DEFAULT_REQUEST_TAG);
    }

    @Override
    public void updateLoyaltyMember(Member member, boolean shouldCacheMemberAccordingly, Integer notificationTag) {
        UpdateMemberTask task = new UpdateMemberTask(mVistaApplication,
                completionListener,
                member,
                OrderState.INSTANCE.getUserSessionId(),
                shouldCacheMemberAccordingly);
        // The tag is set before injection and start, so the Started notification carries it.
        task.setNotificationTag(notificationTag);
        Injection.getInjector().injectMembers(task);
        startTask(task);
    }

    @Override
    public void validateVoucher(String cinemaId, String pin) {
        startTask(new ValidateVoucherTask(mVistaApplication, completionListener, cinemaId, pin));
    }

    @Override
    public void verifyNewMembershipDetails(Member member) {
        VerifyNewMembershipDetailsTask task = new VerifyNewMembershipDetailsTask(mVistaApplication,
                completionListener,
                member);
        Injection.getInjector().injectMembers(task);
        startTask(task);
    }

    @Override
    public void verifyWebPayment(String webPaymentId) {
        startTask(new VerifyWebPaymentTask(mVistaApplication, completionListener, webPaymentId));
    }

    @Override
    public boolean taskIsRunning(Class<? extends TaskNotification> taskClass) {
        // A linear search of the list. It returns true from the first startTask of a task with
        // this notification class until CompletionListener removes the class.
        return mRunningTaskNotificationTypes.contains(taskClass);
    }

    /**
     * Posts twice on the app event bus: first the task-specific notification for subscribers to
     * its class, then a NetworkTaskNotification with the same state. A subscriber to
     * NetworkTaskNotification therefore sees every state change posted through here.
     */
    final void broadcastTaskStateChange(TaskNotification taskNotification) {

        // Post status of task to everyone
        VistaEventBus.INSTANCE.getBus().post(taskNotification);
        // Post general task state notification for network related tasks to everyone.
        VistaEventBus.INSTANCE.getBus().post(new NetworkTaskNotification(taskNotification.getState()));
    }

    /**
     * Creates a notification of the given class through its public constructor that takes a
     * TaskState, then sets the tag. A null class or state throws IllegalArgumentException. If the
     * class has no such public constructor, is abstract, or its constructor throws, the stack
     * trace is printed and null is returned.
     */
    final TaskNotification buildTaskNotification(Class<? extends TaskNotification> clazz,
                                                 TaskState taskState,
                                                 Integer notificationTag) {
        Preconditions.checkArgument(taskState != null, "Supplied TaskState cannot be null.");
        Preconditions.checkArgument(clazz != null, "Supplied TaskNotification class cannot be null.");
        TaskNotification taskNotification = null;
        try {
            // getConstructor finds only public constructors, so a notification class yields an
            // instance only if it declares a public (TaskState) constructor.
            Constructor notificationConstructor = clazz.getConstructor(TaskState.class);
            taskNotification = (TaskNotification) notificationConstructor.newInstance(taskState);
            taskNotification.setTag(notificationTag);
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        return taskNotification;
    }

    /**
     * Example: the first call for a task named "X" at time t records Started with t and executes
     * the task. A second call before X completes leaves the map unchanged and builds a Running
     * state that keeps t, without executing again. In both cases a notification is built and
     * posted.
     */
    @Override
    public void startTask(final ServiceTask task) {
        // The lock covers the check, the put and execute together, so two threads cannot both
        // execute tasks with the same name; CompletionListener removes the entry under the same
        // lock.
        synchronized (mRunningTasks) {
            TaskState serviceTaskState;

            if (!mRunningTasks.containsKey(task.name())) {
                serviceTaskState = new TaskState(task.name(), TaskSuccessState.Started, System.currentTimeMillis());
                mRunningTasks.put(task.name(), serviceTaskState);
                task.execute();
            } else {
                TaskState previousTaskState = mRunningTasks.get(task.name());
                // The new state reuses the name and original start time of the recorded entry;
                // only the success state changes, to Running.
                serviceTaskState = new TaskState(previousTaskState.name, TaskSuccessState.Running, previousTaskState.time);
            }
            // The notification is built in both branches, so every startTask call posts exactly
            // one notification, either Started or Running.
            TaskNotification aTask = buildTaskNotification(task.getNotificationClass(), serviceTaskState, task.getNotificationTag());

                /* Add notification type to running requests if not already in list */
            if (!taskIsRunning(aTask.getClass())) {
                // The class is added only once; later tasks that share it leave the single entry
                // in place.
                mRunningTaskNotificationTypes.add(aTask.getClass());
            }

            // Post status of task to everyone
            broadcastTaskStateChange(aTask);
        }
    }
}
