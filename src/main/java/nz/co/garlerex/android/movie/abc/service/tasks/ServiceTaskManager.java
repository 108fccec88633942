/*
 * Declares what the app can ask the background task system to do. It can check whether a task with
 * a given notification class is running, start a ServiceTask, or launch one request per server
 * call for catalogue data, ratings, booking, payment and loyalty membership. Every request method
 * returns void, so callers get no result from the call itself. The interface also hands out the
 * ServiceTask.TaskCompletionListener, the callback through which ServiceTask reports each run's
 * state and operation results.
 */
package nz.co.garlerex.android.movie.abc.service.tasks;

import java.util.Collection;
import java.util.List;

import nz.co.garlerex.android.movie.abc.dataprovider.data.OrderState;
import nz.co.garlerex.android.movie.abc.models.Film;
import nz.co.garlerex.android.movie.abc.service.tasks.notifications.TaskNotification;

import unnamed.ActivityRecord;
import unnamed.CinemaRating;
import org.joda.time.DateTime;
import unnamed.FilmRating;
import unnamed.Member;
import unnamed.MessageAcknowledgement;
import unnamed.MessageDetail;
import unnamed.PaymentDetails;
import unnamed.RatedItemType;
import unnamed.OrderTicket;

public interface ServiceTaskManager {

    /* Task State Methods */

	boolean taskIsRunning(Class<? extends TaskNotification> taskClass);

	/**
	 * Gets the completion listener.
	 * 
	 * @return the completion listener.
	 */
	ServiceTask.TaskCompletionListener getCompletionListener();

	/* Task Manipulation Methods*/

	void startTask(ServiceTask task);

	/* Requests */

	void getSiteGroups();

	void getGenres();

	void getCustomerRatingTypes();

	void getAttributes();

	void getSignUpData();

	void getAdvertising();

	void getSettings();

	/**
	 * top, page and startDate are object types, so null is a possible argument for each.
	 */
	void getExperienceRatings(Integer top, Integer page, DateTime startDate, RatedItemType[] typesIds);

	/**
	 * Both overloads take Film objects, and the collection form matches what RetrieveRatingsTask
	 * takes.
	 */
	void getRatings(Collection<Film> films);

	void getRatings(Film film);

	void submitFilmRating(Film film, Integer rating, String liked);

	void submitFilmTrailerRating(Film film, boolean liked);

	void submitFullExperienceRating(FilmRating filmRating,CinemaRating siteRating,CinemaRating serviceRating);

    void getPeopleForFilm(String filmId);

    void getCinemas();

	void getFilms(String cinemaId, String sessionDate);

	void getSessions();

	void getTicketsForSession(String sessionId);

	void getConcessionsForCinemaId(String cinemaId);

	/**
	 * Overloaded with and without a delivery method number.
	 */
	void setConcessionsForOrder(OrderState orderState, int deliveryMethodNumber);

	void setConcessionsForOrder(OrderState orderState);

	void getSeatsForSession(String filmSessionId, boolean zoomedIn, boolean showWheelchair);

	void setSeatsForOrder(OrderState orderState);

	void cancelOrder(String userSessionId);

	void startWebPayment(OrderState orderState);

	void completeWebPaymentForOrder(OrderState orderState, String paymentId, String state);

	void processPaymentForOrder(OrderState orderState, List<PaymentDetails> paymentList);

    void verifyWebPayment(String paymentId);

	/* Membership Tasks */
	void createAnonymousLoyaltyMember(Member anonymousMember);

	void clearAnonymousLoyaltyMember();

	/**
	 * Takes a user session id, unlike the username and email logins, which take credentials.
	 */
	void loginAnonymousLoyaltyMember(String userSessionId);

	void loginLoyaltyMemberWithUsername(String username, String password);

	void loginLoyaltyMemberWithEmail(String username, String password);

	void createLoyaltyMember(Member loyaltyMember);

	void verifyNewMembershipDetails(Member loyaltyMemberDiscardedEmail);

	/**
	 * The four overloads differ only in their extra arguments: none, a group flag with a marketing
	 * trigger id, a trigger id alone, or a message sync flag. The trigger id is a boxed Integer,
	 * so null is a possible value.
	 */
	void updateLoyaltyMember(Member newDetails);

	void updateLoyaltyMember(Member updatedLoyaltyMemberDetails, boolean formFittingGroup, Integer marketingTriggerId);

	void updateLoyaltyMember(Member updatedLoyaltyMemberDetails, Integer marketingTriggerId);

	void updateLoyaltyMember(Member updatedLoyaltyMemberDetails, boolean syncMessages);

	void getLatestMemberTransactions(String userSessionId);

	void trackMemberActivities(List<ActivityRecord> loyaltyMemberActivities);

	void validateVoucher(String voucherCode, String siteGroupId);

	void removeVoucher(OrderTicket existingTicket);

	void getCardWallet();

	void getGiftCardBalance(String cardNumber);

	void removeWalletCard(String walletCardId);

	void markMessageAsRead(MessageDetail messageDetail);

	/**
	 * Takes the member, a flag and the acknowledgement. RespondMemberMessageTask also needs a user
	 * session id, which this signature does not carry.
	 */
	void respondMemberMessage(Member loyaltyMember, boolean synchMessages, MessageAcknowledgement response);

	void getLoyaltySettings();
}
