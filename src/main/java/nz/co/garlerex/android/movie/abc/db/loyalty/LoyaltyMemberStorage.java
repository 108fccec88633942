package nz.co.garlerex.android.movie.abc.db.loyalty;

import java.util.Date;
import java.util.List;

import nz.co.garlerex.android.movie.abc.models.Film;

import unnamed.FilmRating;
import unnamed.FilmFeedback;
import unnamed.Member;
import unnamed.MessageDetail;
import unnamed.ItemCatalog;
import org.joda.time.DateTime;

/**
 * Handles storage and retrieval of loyalty member details. Loyalty members will be associated with a userID and a
 * password
 */
public interface LoyaltyMemberStorage {
	/**
	 * Retrieve details of stored anonymous loyalty member
	 */
	Member getAnonymousLoyaltyMember();

	/**
	 * Checks to see if there are any film ratings stored for the current user
	 * @return List<FilmRating>
	 */
	List<FilmRating> getFilmRatings();

	/**
	 * Gets one particular rating for the provided Film
	 * @param film Film
	 * @return FilmRating
	 */
	FilmRating getFilmRatingForFilm(Film film);

	/**
	 * Updates the local cache's rating for the provided Film
	 * @param filmRating FilmRating
	 */
	void addOrUpdateFilmRating(FilmRating filmRating);

	/**
	 * Updates the local cache's ratings for the provided FilmRatings
	 * @param filmRatings FilmRatings
	 */
	void addOrUpdateFilmRatings(List<FilmRating> filmRatings);

	/**
	 * Checks to see if there are any trailer ratings stored for the current user
	 * @return List<FilmFeedback>
	 */
	List<FilmFeedback> getFilmTrailerRatings();

	/**
	 * Gets one particular trailer rating for the provided Film
	 * @param film Film
	 * @return FilmFeedback
	 */
	FilmFeedback getFilmTrailerRatingForFilm(Film film);

	/**
	 * Updates the local cache's trailer rating for the provided FilmFeedback
	 * @param filmFeedback FilmFeedback
	 */
	void addOrUpdateFilmTrailerRating(FilmFeedback filmFeedback);

	/**
	 * Updates the local cache's trailer ratings for the provided FilmFeedbacks
	 * @param filmFeedbacks FilmFeedback
	 */
	void addOrUpdateFilmTrailerRatings(List<FilmFeedback> filmFeedbacks);

	/**
	 * Retrieve details of stored Loyalty Member.
	 */
	Member getLoyaltyMember();

	/**
	 * Retrieve the stored loyalty user member id.
	 */
	String getLoyaltyMemberId();

	/**
	 * Returns whether a member is logged in or not.
	 * @return true if a member is logged in, false otherwise
	 */
	boolean isMemberLoggedIn();

	/**
	 * Checks whether the logged in member may view loyalty tickets.
	 *
	 * @return true if the member may view loyalty tickets
	 */
	boolean memberLevelCanViewLoyaltyTickets();

	/**
	 * Stores subset of member details for anonymous member.
	 *
	 * @param anonymousLoyaltyMember Anonymous Loyalty Member
	 */
	void setAnonymousLoyaltyMember(Member anonymousLoyaltyMember);

	/**
	 * Update the stored loyalty member using the provided member details.
	 *
	 * @param loyaltyMember Updated member details
	 */
	void updateLoyaltyMember(Member loyaltyMember);

	/**
	 * Get the anonymous member messages
	 */
	MessageDetail[] getAnonymousMemberMessages();

	/**
	 * Put the anonymous member messages
	 */
	void putAnonymousMemberMessages(MessageDetail[] memberMessages);

	/**
	 * Get the logged in loyalty member messages
	 */
	MessageDetail[] getLoyaltyMemberMessages();

	/**
	 * Put the logged in loyalty member messages
	 */
	void putLoyaltyMemberMessages(MessageDetail[] loyaltyMemberMessages);

	/**
	 * Get all items for the logged in loyalty member.
	 */
	ItemCatalog getLoyaltyMemberItems();

	/**
	 * Put all items for the logged in loyalty member.
	 */
	void putLoyaltyMemberItems(ItemCatalog itemList);

	/**
	 * Updates timestamp of when item details were last checked for given logged in memberId.
	 */
	void setLastUpdateDateForMemberId(String memberId);

	/**
	 * Updates timestamp manually for given logged in member.
	 */
	void setLastUpdateDateForMemberId(String memberId, Date date);

	/**
	 * Clears timestamp for given logged in member.
	 */
	void clearLastUpdateDateForMember(String memberId);

	/**
	 * Retrieve timestamp of when loyalty item/messages data was last stored.
	 */
	DateTime getLoyaltyDetailsLastUpdate();

	/**
	 * Retrieve timestamp of when member details last checked for an update.
	 */
	Date getLastUpdateDateForMember(String memberId);

	/**
	 * Removes everything about a loyalty member from the system (for logging out).
	 */
	void removeLoyaltyMember();

	/**
	 * Removes everything about an anonymous loyalty member from the system (for clearing out anonymous details).
	 */
	void removeAnonymousLoyaltyMember();

	/**
	 * Stores credentials of a logged in loyalty member.
	 */
	void storeCredentials(String userID, String password);

	/**
	 * Returns Stored User ID of logged in loyalty member.
	 */
	String getStoredUserID();

	/**
	 * Returns stored password of logged in loyalty member.
	 */
	String getStoredPassword();

	/**
	 * Returns the anonymous member's id, or null if no anonymous member is stored.
	 */
	String getStoredAnonymousMemberId();
}
