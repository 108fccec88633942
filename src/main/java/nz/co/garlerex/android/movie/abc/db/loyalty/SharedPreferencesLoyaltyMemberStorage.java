/*
 * Keeps the logged-in and anonymous loyalty member data in a private SharedPreferences file as
 * JSON strings under fixed keys. Each value has an in-memory copy that is loaded lazily on first
 * read and replaced on each write. Writes commit synchronously. Item and message writes also set
 * or clear a shared "details last updated" timestamp and post change events on the event bus.
 * Credentials keep the user id as given, and the password is encrypted with a key built from the
 * seed plus the lower-cased user id. removeLoyaltyMember clears the member state, ratings and
 * credentials before it posts a logged-out event.
 */
package nz.co.garlerex.android.movie.abc.db.loyalty;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nz.co.garlerex.android.movie.abc.Encryption;
import nz.co.garlerex.android.movie.abc.eventbus.VistaEventBus;
import nz.co.garlerex.android.movie.abc.eventbus.events.LoyaltyMemberItemsChangedEvent;
import nz.co.garlerex.android.movie.abc.eventbus.events.LoyaltyMemberLoggedInEvent;
import nz.co.garlerex.android.movie.abc.eventbus.events.LoyaltyMemberLoggedOutEvent;
import nz.co.garlerex.android.movie.abc.eventbus.events.LoyaltyMemberMessagesChangedEvent;
import nz.co.garlerex.android.movie.abc.eventbus.events.LoyaltyMemberUpdatedEvent;
import nz.co.garlerex.android.movie.abc.models.Film;

import unnamed.StringUtils;
import unnamed.FilmIdentifier;
import unnamed.FilmRating;
import unnamed.FilmFeedback;
import unnamed.Member;
import unnamed.MessageDetail;
import unnamed.ItemCatalog;
import unnamed.GsonDeserializer;
import unnamed.GsonSerializer;
import org.joda.time.DateTime;

public class SharedPreferencesLoyaltyMemberStorage implements LoyaltyMemberStorage {
    public static final String PREFERENCES_FILE_NAME = "nz.co.garlerex.android.movie.abc.db.loyalty.LoyaltyMemberStorage";
    public static final String KEY_LOYALTY_MEMBER = "loggedInLoyaltyMember";
    public static final String KEY_LOYALTY_MEMBER_ITEMS = "loggedInLoyaltyMemberItems";
    public static final String KEY_LOYALTY_MEMBER_MESSAGES = "loggedInLoyaltyMemberMessages";
    public static final String KEY_LOYALTY_MEMBER_FILM_RATINGS = "loggedInLoyaltyMemberFilmRatings";
    public static final String KEY_LOYALTY_MEMBER_FILM_TRAILER_RATINGS = "loggedInLoyaltyMemberFilmTrailerRatings";
    public static final String KEY_ANONYMOUS_LOYALTY_MEMBER = "anonymousLoyaltyMember";
    public static final String KEY_ANONYMOUS_MEMBER_MESSAGES = "anonymousMemberMessages";
    public static final String KEY_LOYALTY_DETAILS_LAST_UPDATED = "loggedMemberLastUpdate";
    /**
     * Prefix for the per-member timestamp keys; the member id is appended to it, so each member
     * gets its own entry.
     */
    public static final String KEY_LAST_UPDATED_DATE_FOR_MEMBER_ID = "lastUpdatedDateForMemberId_";
    public static final String KEY_LOYALTY_USERID = "loggedMemberUsername";
    public static final String KEY_LOYALTY_PASSWORD = "loggedMemberPasswordToken";
    /**
     * Combined with the lower-cased user id to form the key used to encrypt and decrypt the stored
     * password.
     */
    private static final String PASSWORD_SEED = "MobileCinema";

    private SharedPreferences mSharedPrefs;
    private Encryption mEncryption;
    /**
     * Rating cache keyed by film identifier. It is null until it is loaded or first written, and
     * it is set back to null when cleared.
     */
    private Map<FilmIdentifier, FilmRating> mFilmRatingMap;
    private Map<FilmIdentifier, FilmFeedback> mFilmTrailerRatingMap;
    private Member mLoyaltyMember;
    private Member mAnonymousLoyaltyMember;
    private MessageDetail[] mMemberMessages;
    private MessageDetail[] mAnonymousMemberMessages;
    private ItemCatalog mMemberItemList;

    /**
     * If two ratings share a FilmIdentifier, the later one in the list replaces the earlier one.
     */
    private Map<FilmIdentifier, FilmRating> buildFilmRatingMapFromList(List<FilmRating> filmIdentifiers) {
        Map<FilmIdentifier, FilmRating> map = new HashMap<>();
        for (FilmRating filmRating : filmIdentifiers) {
            map.put(filmRating.FilmIdentifier, filmRating);
        }
        return map;
    }

    /**
     * The ratings are stored as a JSON object of identifier to rating. Gson reads this into an
     * untyped HashMap, so each value is turned back into JSON and parsed as the target type. The
     * keys are dropped, and the callers rebuild them from each value's FilmIdentifier field.
     */
    private <T> List<T> valuesFromJsonMap(String json, Class<T> type) {
        Map<?, ?> raw = GsonDeserializer.fromJson(json, HashMap.class);
        List<T> values = new ArrayList<>();
        for (Object value : raw.values()) {
            values.add(GsonDeserializer.fromJson(GsonSerializer.toJson(value), type));
        }
        return values;
    }

    private Map<FilmIdentifier, FilmFeedback> buildTrailerRatingMapFromList(List<FilmFeedback> filmIdentifiers) {
        Map<FilmIdentifier, FilmFeedback> map = new HashMap<>();
        for (FilmFeedback filmFeedback : filmIdentifiers) {
            map.put(filmFeedback.FilmIdentifier, filmFeedback);
        }
        return map;
    }

    @Inject
    public SharedPreferencesLoyaltyMemberStorage(final Context context,
                                                 final Encryption encryption) {
        // Opens the private preferences file through the application context and then delegates to
        // the constructor below.
        this(context.getApplicationContext()
                .getSharedPreferences(PREFERENCES_FILE_NAME, Context.MODE_PRIVATE),
                encryption);
    }

    public SharedPreferencesLoyaltyMemberStorage(final SharedPreferences pref, final Encryption encryption) {
        mEncryption = encryption;
        mSharedPrefs = pref;
    }

    /**
     * Writes an empty string rather than removing the key. Readers treat an empty string as
     * absent, so getFilmRatings returns null afterwards.
     */
    private void clearFilmRatings() {
        mFilmRatingMap = null;
        getPrefs().edit().putString(KEY_LOYALTY_MEMBER_FILM_RATINGS, "").commit();
    }

    private void clearFilmTrailerRatings() {
        mFilmTrailerRatingMap = null;
        getPrefs().edit().putString(KEY_LOYALTY_MEMBER_FILM_TRAILER_RATINGS, "").commit();
    }

    @Override
    public void addOrUpdateFilmRating(FilmRating filmRating) {
        addOrUpdateFilmRatings(Arrays.asList(filmRating));
    }

    @Override
    public void addOrUpdateFilmRatings(List<FilmRating> filmRatings) {
        // Null or empty input leaves both the cache and the stored JSON untouched.
        if (filmRatings == null || filmRatings.isEmpty()) {
            return;
        }
        // New entries replace cached ones that share an identifier, and the whole map is then
        // written back. For example, a cache of {A, B} plus input {B', C} gives {A, B', C}.
        Map<FilmIdentifier, FilmRating> filmRatingMap = buildFilmRatingMapFromList(filmRatings);
        if (mFilmRatingMap == null) {
            mFilmRatingMap = filmRatingMap;
        } else {
            mFilmRatingMap.putAll(filmRatingMap);
        }

        String filmJson = GsonSerializer.toJson(mFilmRatingMap);
        getPrefs().edit().putString(KEY_LOYALTY_MEMBER_FILM_RATINGS, filmJson).commit();
    }

    @Override
    public void addOrUpdateFilmTrailerRating(FilmFeedback filmFeedback) {
        addOrUpdateFilmTrailerRatings(Arrays.asList(filmFeedback));
    }

    @Override
    public void addOrUpdateFilmTrailerRatings(List<FilmFeedback> filmFeedbacks) {
        if (filmFeedbacks == null || filmFeedbacks.isEmpty()) {
            return;
        }

        // Same merge-and-rewrite as for film ratings, but for the trailer feedback map and its
        // key.
        Map<FilmIdentifier, FilmFeedback> map = buildTrailerRatingMapFromList(filmFeedbacks);
        if (mFilmTrailerRatingMap == null) {
            mFilmTrailerRatingMap = map;
        } else {
            mFilmTrailerRatingMap.putAll(map);
        }

        String filmJson = GsonSerializer.toJson(mFilmTrailerRatingMap);
        getPrefs().edit().putString(KEY_LOYALTY_MEMBER_FILM_TRAILER_RATINGS, filmJson).commit();
    }

    @Override
    public void clearLastUpdateDateForMember(String memberId) {
        getPrefs().edit().remove(KEY_LAST_UPDATED_DATE_FOR_MEMBER_ID + memberId).commit();
    }

    private SharedPreferences getPrefs() {
        return mSharedPrefs;
    }

    @Override
    public Member getAnonymousLoyaltyMember() {
        if (mAnonymousLoyaltyMember != null) {
            return mAnonymousLoyaltyMember;
        } else {
            String loyaltyMemberJson = getPrefs().getString(KEY_ANONYMOUS_LOYALTY_MEMBER, "");
            // A missing or empty value means no anonymous member, so it returns null. The cache
            // stays null, so the next call reads the preferences again.
            if (StringUtils.isEmpty(loyaltyMemberJson)) {
                return null;
            }

            mAnonymousLoyaltyMember = GsonDeserializer.fromJson(loyaltyMemberJson, Member.class);

            return mAnonymousLoyaltyMember;
        }
    }

    @Override
    public MessageDetail[] getAnonymousMemberMessages() {
        if (mAnonymousMemberMessages != null) {
            return mAnonymousMemberMessages;
        }

        String messagesJson = getPrefs().getString(KEY_ANONYMOUS_MEMBER_MESSAGES, "");
        if (StringUtils.isEmpty(messagesJson)) {
            return null;
        }

        mAnonymousMemberMessages = GsonDeserializer.fromJson(messagesJson, MessageDetail[].class);

        return mAnonymousMemberMessages;
    }

    @Override
    public FilmRating getFilmRatingForFilm(Film film) {
        // Reads only the in-memory map, so it returns null until getFilmRatings or an add call has
        // filled the map.
        return (mFilmRatingMap != null && film != null) ? mFilmRatingMap.get(film.getFilmIdentifier()) : null;
    }

    @Override
    public List<FilmRating> getFilmRatings() {
        if (mFilmRatingMap == null) {
            String filmRatingMapJson = getPrefs().getString(KEY_LOYALTY_MEMBER_FILM_RATINGS, "");
            if (StringUtils.isEmpty(filmRatingMapJson)) {
                return null;
            }

            mFilmRatingMap = buildFilmRatingMapFromList(valuesFromJsonMap(filmRatingMapJson, FilmRating.class));
        }
        // Returns a fresh list, so callers changing it do not alter the cache.
        return new ArrayList<>(mFilmRatingMap.values());
    }

    @Override
    public FilmFeedback getFilmTrailerRatingForFilm(Film film) {
        return (mFilmTrailerRatingMap != null && film != null) ? mFilmTrailerRatingMap.get(film.getFilmIdentifier()) : null;
    }

    @Override
    public List<FilmFeedback> getFilmTrailerRatings() {
        if (mFilmTrailerRatingMap == null) {
            String filmRatingMapJson = getPrefs().getString(KEY_LOYALTY_MEMBER_FILM_TRAILER_RATINGS, "");
            if (StringUtils.isEmpty(filmRatingMapJson)) {
                return null;
            }
            mFilmTrailerRatingMap = buildTrailerRatingMapFromList(valuesFromJsonMap(filmRatingMapJson, FilmFeedback.class));
        }

        return new ArrayList<>(mFilmTrailerRatingMap.values());
    }

    @Override
    public Date getLastUpdateDateForMember(String memberId) {
        final SharedPreferences prefs = getPrefs();
        final String dateKey = KEY_LAST_UPDATED_DATE_FOR_MEMBER_ID + memberId;
        Date savedDate = null;

        // A missing key and a stored 0 both give null.
        if (prefs.contains(dateKey)) {
            long dateValue = prefs.getLong(dateKey, 0L);
            if (dateValue != 0L) {
                savedDate = new Date(dateValue);
            }
        }

        return savedDate;
    }

    @Override
    public DateTime getLoyaltyDetailsLastUpdate() {
        // An absent key reads as 0, so this returns a DateTime at the epoch and never null.
        long updated = getPrefs().getLong(KEY_LOYALTY_DETAILS_LAST_UPDATED, 0L);
        return new DateTime(updated);
    }

    @Override
    public Member getLoyaltyMember() {
        if (mLoyaltyMember != null) {
            return mLoyaltyMember;
        } else {
            String loyaltyMemberJson = getPrefs().getString(KEY_LOYALTY_MEMBER, "");
            if (StringUtils.isEmpty(loyaltyMemberJson)) {
                return null;
            }

            mLoyaltyMember = GsonDeserializer.fromJson(loyaltyMemberJson, Member.class);

            return mLoyaltyMember;
        }
    }

    @Override
    public String getLoyaltyMemberId() {
        // Loads the member from preferences on first use via getLoyaltyMember.
        Member member = getLoyaltyMember();

        return member != null ? member.MemberId : null;
    }

    @Override
    public ItemCatalog getLoyaltyMemberItems() {
        if (mMemberItemList != null) {
            return mMemberItemList;
        }

        String movieItemsJson = getPrefs().getString(KEY_LOYALTY_MEMBER_ITEMS, "");

        if (StringUtils.isEmpty(movieItemsJson)) {
            return null;
        }

        mMemberItemList = GsonDeserializer.fromJson(movieItemsJson, ItemCatalog.class);

        return mMemberItemList;
    }

    @Override
    public MessageDetail[] getLoyaltyMemberMessages() {
        if (mMemberMessages != null) {
            return mMemberMessages;
        }

        String messagesJson = getPrefs().getString(KEY_LOYALTY_MEMBER_MESSAGES, "");
        if (StringUtils.isEmpty(messagesJson)) {
            return null;
        }

        mMemberMessages = GsonDeserializer.fromJson(messagesJson, MessageDetail[].class);

        return mMemberMessages;
    }

    @Override
    public String getStoredAnonymousMemberId() {
        return getAnonymousLoyaltyMember() != null ? getAnonymousLoyaltyMember().MemberId : null;
    }

    /**
     * Returns null when no user id is stored. The token is read with a null default and passed to
     * decrypt as is.
     */
    @Override
    public String getStoredPassword() {
        // we have stored the password token using the encryption key of userID prepended with
        // the seed word, so we use the same userID and a call to decrypt
        return getStoredUserID() != null ?
                mEncryption.decrypt(PASSWORD_SEED + getStoredUserID().toLowerCase(),
                        getPrefs().
                                getString(KEY_LOYALTY_PASSWORD, null)) : null;
    }

    @Override
    public String getStoredUserID() {
        return getPrefs().getString(KEY_LOYALTY_USERID, null);
    }

    @Override
    public boolean isMemberLoggedIn() {
        // Logged-in state depends only on the stored member JSON, not on the stored credentials.
        return getLoyaltyMember() != null;
    }

    @Override
    public boolean memberLevelCanViewLoyaltyTickets() {
        return true;
    }

    @Override
    public void putAnonymousMemberMessages(MessageDetail[] memberMessages) {
        mAnonymousMemberMessages = memberMessages;
        putMessages(memberMessages, KEY_ANONYMOUS_MEMBER_MESSAGES);
    }

    @Override
    public void putLoyaltyMemberItems(ItemCatalog itemList) {
        // Null stores an empty string, clears the cache and removes the details timestamp, and no
        // event is posted. A non-null catalogue sets the timestamp to now and posts an
        // items-changed event.
        String movieItemsJson = itemList == null ? "" : GsonSerializer.toJson(itemList);
        getPrefs().edit().putString(KEY_LOYALTY_MEMBER_ITEMS, movieItemsJson).commit();
        mMemberItemList = itemList;
        if (itemList != null) {
            setLastUpdateForDetails(new DateTime()); // update latest details check to now
            VistaEventBus.INSTANCE.getBus().post(new LoyaltyMemberItemsChangedEvent(itemList));
        } else {
            setLastUpdateForDetails(null);
        }
    }

    @Override
    public void putLoyaltyMemberMessages(MessageDetail[] memberMessages) {
        mMemberMessages = memberMessages;
        putMessages(memberMessages, KEY_LOYALTY_MEMBER_MESSAGES);
    }

    @Override
    public void removeAnonymousLoyaltyMember() {
        // Does nothing if no anonymous member is stored. Otherwise it clears that member's
        // timestamp, the member itself and its messages.
        Member anonMember = getAnonymousLoyaltyMember();
        if (anonMember != null) {
            clearLastUpdateDateForMember(anonMember.MemberId);
            setAnonymousLoyaltyMember(null);
            putAnonymousMemberMessages(null);
        }
    }

    @Override
    public void removeLoyaltyMember() {
        Member loyaltyMember = getLoyaltyMember();
        if (loyaltyMember != null) {
            clearLastUpdateDateForMember(loyaltyMember.MemberId);
            setLastUpdateForDetails(null);
            // Passing null stores an empty member and posts no logged-in or updated event.
            updateLoyaltyMember(null);
            putLoyaltyMemberItems(null);
            putLoyaltyMemberMessages(null);
            clearFilmRatings();
            clearFilmTrailerRatings();
        }

        // Credentials are cleared separately from the member, so a stored user id with no stored
        // member still counts as a logout.
        boolean memberSettingsWereRemoved = false;
        if (getStoredUserID() != null || getStoredPassword() != null) {
            storeCredentials(null, null);
            memberSettingsWereRemoved = true;
        }

        if (loyaltyMember != null || memberSettingsWereRemoved) {
            // The event carries the removed member, which is null when only credentials were
            // present.
            VistaEventBus.INSTANCE.getBus().post(new LoyaltyMemberLoggedOutEvent(loyaltyMember));
        }
    }

    /**
     * Shared by the anonymous and logged-in message writers, so both set or clear the same details
     * timestamp. Null stores an empty string and posts nothing.
     */
    private void putMessages(MessageDetail[] messages, String key) {
        String messagesJson = messages == null ? "" : GsonSerializer.toJson(messages);
        getPrefs().edit().putString(key, messagesJson).commit();
        if (messages != null) {
            setLastUpdateForDetails(new DateTime()); // update latest details check to now
            VistaEventBus.INSTANCE.getBus().post(new LoyaltyMemberMessagesChangedEvent(messages));
        } else {
            setLastUpdateForDetails(null);
        }
    }

    @Override
    public void setAnonymousLoyaltyMember(Member anonymousLoyaltyMember) {
        // Null is saved as an empty string, which getAnonymousLoyaltyMember reads as no member.
        String loyaltyMemberJson = anonymousLoyaltyMember == null ? "" : GsonSerializer.toJson(anonymousLoyaltyMember);

        getPrefs().edit().putString(KEY_ANONYMOUS_LOYALTY_MEMBER, loyaltyMemberJson).commit();
        mAnonymousLoyaltyMember = anonymousLoyaltyMember;
    }

    @Override
    public void setLastUpdateDateForMemberId(String memberId) {
        // Stores the current time in epoch milliseconds under the member's own key.
        getPrefs().edit().putLong(
                KEY_LAST_UPDATED_DATE_FOR_MEMBER_ID + memberId, System.currentTimeMillis()).commit();
    }

    @Override
    public void setLastUpdateDateForMemberId(String memberId, Date date) {
        getPrefs().edit().putLong(
                KEY_LAST_UPDATED_DATE_FOR_MEMBER_ID + memberId, date.getTime()).commit();
    }

    /**
     * Null removes the key, so getLoyaltyDetailsLastUpdate falls back to the epoch.
     */
    private void setLastUpdateForDetails(DateTime date) {
        if (date == null) {
            getPrefs().edit().remove(KEY_LOYALTY_DETAILS_LAST_UPDATED).commit();
        } else {
            getPrefs().edit().putLong(KEY_LOYALTY_DETAILS_LAST_UPDATED, date.getMillis()).commit();
        }
    }

    @Override
    public void storeCredentials(final String userID, final String password) {
        try {
            SharedPreferences.Editor prefEdit = getPrefs().edit();

            if (userID != null) {
                prefEdit.putString(KEY_LOYALTY_USERID, userID);
            } else {
                prefEdit.remove(KEY_LOYALTY_USERID);
            }

            if (password != null && userID != null) {
                // the encryption key is the seed word followed by the lower-cased userID
                prefEdit.putString(
                        KEY_LOYALTY_PASSWORD,
                        mEncryption.encrypt(PASSWORD_SEED + userID.toLowerCase(), password));
            } else {
                prefEdit.remove(KEY_LOYALTY_PASSWORD);
            }

            prefEdit.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void updateLoyaltyMember(Member loyaltyMember) {
        // Records the state before overwriting so the event reflects the change. No member to a
        // member posts a logged-in event, a member to a member posts an updated event, and null
        // input posts nothing.
        boolean isMemberLoggedIn = isMemberLoggedIn();
        String loyaltyMemberJson = loyaltyMember == null ? "" : GsonSerializer.toJson(loyaltyMember);
        getPrefs().edit().putString(KEY_LOYALTY_MEMBER, loyaltyMemberJson).commit();
        mLoyaltyMember = loyaltyMember;

        if (loyaltyMember != null) {
            if (!isMemberLoggedIn) {
                VistaEventBus.INSTANCE.getBus().post(new LoyaltyMemberLoggedInEvent(loyaltyMember));
            } else {
                VistaEventBus.INSTANCE.getBus().post(new LoyaltyMemberUpdatedEvent(loyaltyMember));
            }
        }
    }
}
