package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.StubServer.*;

/**
 * The loyalty REST service of the cinema server stand-in (StubServer), a sign-in service that is
 * not rebuilt: members of the data file sign in with their user name (or email) and password,
 * new members are kept for the run, and each user session remembers its member. It also keeps the
 * members' messages, rewards, card wallets, points and stored value, and the ratings they submit.
 */
class Loyalty {

    private final StubServer server;
    private final Map<String, JsonObject> members = new LinkedHashMap<>();
    private final Map<String, String> sessionMembers = new HashMap<>();
    private final List<JsonObject> filmRatings = new ArrayList<>();
    private final List<JsonObject> trailerRatings = new ArrayList<>();
    private final List<JsonObject> experienceRatings = new ArrayList<>();
    private final List<JsonObject> activity = new ArrayList<>();
    private int nextMember = 2001;
    private int nextWalletCard = 1;

    Loyalty(StubServer server) {
        this.server = server;
        for (JsonElement member : array(server.data, "Members")) {
            JsonObject copy = copy(member.getAsJsonObject());
            datedMessages(copy);
            members.put(str(copy, "MemberId"), copy);
        }
    }

    /** Messages without a creation date get one a day apart, newest first, ending today. */
    private static void datedMessages(JsonObject member) {
        JsonArray messages = array(member, "Messages");
        for (int i = 0; i < messages.size(); i++) {
            JsonObject message = messages.get(i).getAsJsonObject();
            if (!message.has("MessageCreationDate")) {
                message.addProperty("MessageCreationDate", msDate(System.currentTimeMillis() - i * 86400000L));
            }
        }
    }

    JsonObject member(String memberId) {
        return members.get(memberId);
    }

    JsonObject memberOfSession(String userSessionId) {
        String memberId = sessionMembers.get(userSessionId);
        return memberId == null ? null : members.get(memberId);
    }

    JsonObject memberByCard(String cardNumber) {
        for (JsonObject member : members.values()) {
            if (!cardNumber.isEmpty() && cardNumber.equals(str(member, "CardNumber"))) {
                return member;
            }
        }
        return null;
    }

    private JsonObject memberByLogin(String login) {
        for (JsonObject member : members.values()) {
            if (!login.isEmpty() && (login.equalsIgnoreCase(str(member, "UserName")) || login.equalsIgnoreCase(str(member, "Email")))) {
                return member;
            }
        }
        return null;
    }

    /** The member as the service returns it: no password, wallet or messages. */
    private static JsonObject view(JsonObject member) {
        JsonObject result = copy(member);
        result.remove("Password");
        result.remove("Wallet");
        result.remove("Messages");
        return result;
    }

    private static JsonObject defaultBalance(JsonObject member) {
        JsonArray balances = array(member, "BalanceList");
        for (JsonElement balance : balances) {
            if (bool(balance.getAsJsonObject(), "IsDefault")) {
                return balance.getAsJsonObject();
            }
        }
        return balances.size() > 0 ? balances.get(0).getAsJsonObject() : null;
    }

    static double points(JsonObject member) {
        JsonObject balance = defaultBalance(member);
        return balance == null ? 0 : balance.get("PointsRemaining").getAsDouble();
    }

    static double redemptionRate(JsonObject member) {
        JsonObject balance = defaultBalance(member);
        return balance == null ? 0 : balance.get("RedemptionRate").getAsDouble();
    }

    static void addPoints(JsonObject member, double delta) {
        JsonObject balance = defaultBalance(member);
        if (balance != null && delta != 0) {
            balance.addProperty("PointsRemaining", balance.get("PointsRemaining").getAsDouble() + delta);
            if (delta > 0) {
                balance.addProperty("LifetimePointsBalanceDisplay", balance.get("LifetimePointsBalanceDisplay").getAsDouble() + delta);
            }
        }
    }

    static JsonObject walletCard(JsonObject member, String accessToken) {
        for (JsonElement card : array(member, "Wallet")) {
            if (str(card.getAsJsonObject(), "AccessToken").equals(accessToken)) {
                return card.getAsJsonObject();
            }
        }
        return null;
    }

    void addWalletCard(JsonObject member, String cardNumber, String month, String year) {
        if (!member.has("Wallet")) {
            member.add("Wallet", new JsonArray());
        }
        member.getAsJsonArray("Wallet").add(obj("AccessToken", "WT-" + str(member, "MemberId") + "-" + (100 + nextWalletCard++),
                "MaskedCardNumber", cardNumber.replaceAll(".(?=.{4})", "*"), "CardExpiry", year + (month.length() < 2 ? "0" : "") + month + "01"));
    }

    /** POST lists the session member's wallet cards; DELETE removes one by its access token. */
    JsonObject wallet(String method, JsonObject request) {
        JsonObject member = !str(request, "MemberId").isEmpty() ? member(str(request, "MemberId")) : memberOfSession(str(request, "UserSessionId"));
        if (member == null) {
            return obj("ResultCode", MEMBER_NOT_FOUND);
        }
        if (method.equals("DELETE")) {
            JsonObject card = walletCard(member, str(request, "AccessToken"));
            if (card == null) {
                return obj("ResultCode", INVALID_REQUEST_DATA);
            }
            JsonArray kept = new JsonArray();
            for (JsonElement other : array(member, "Wallet")) {
                if (other != card) {
                    kept.add(other);
                }
            }
            member.add("Wallet", kept);
            return obj("ResultCode", OK);
        }
        return obj("ResultCode", OK, "Cards", array(member, "Wallet"));
    }

    /** Answers a RESTLoyalty call; path follows "RESTLoyalty.svc/". */
    JsonObject handle(String path, JsonObject request) {
        String userSessionId = str(request, "UserSessionId");
        JsonObject member = memberOfSession(userSessionId);
        switch (path) {
            case "member/validate": return validate(request);
            case "member":
                return member == null ? obj("Result", MEMBER_NOT_FOUND) : obj("Result", OK, "LoyaltyMember", view(member));
            case "member/create": return create(request);
            case "member/update": return update(request, member);
            case "member/VerifyNewMembershipDetails":
                return obj("ResponseCode", OK, "UserNameAlreadyInUse", memberByLogin(str(request, "UserName")) != null,
                        "EmailAlreadyInUse", memberByLogin(str(request, "Email")) != null,
                        "CardNumberAlreadyInUse", memberByCard(str(request, "CardNumber")) != null);
            case "member/items": {
                if (member == null) {
                    return obj("Result", MEMBER_NOT_FOUND);
                }
                JsonObject items = copy(server.data.getAsJsonObject("MemberItems"));
                items.addProperty("Result", OK);
                return items;
            }
            case "member/messages":
                return member == null ? obj("Result", MEMBER_NOT_FOUND) : obj("Result", OK, "MessageList", array(member, "Messages"));
            case "member/messages/markasread":
            case "member/messages/respond":
                return answerMessage(member, request, path.endsWith("respond"));
            case "member/transactions": {
                if (member == null) {
                    return obj("Result", MEMBER_NOT_FOUND);
                }
                int max = num(request, "MaxResults") > 0 ? num(request, "MaxResults") : Integer.MAX_VALUE;
                JsonArray transactions = server.ticketing.memberTransactions(str(member, "MemberId"), parseMsDate(str(request, "DateFrom"), 0), max);
                return obj("Result", OK, "MemberTransactionDetails", obj("MemberTransactions", transactions), "MemberTransactions", transactions);
            }
            case "member/activity/add": {
                for (JsonElement item : array(request, "Items")) {
                    activity.add(item.getAsJsonObject());
                }
                return obj("ResponseCode", request.has("Items") ? OK : INVALID_REQUEST_DATA);
            }
            case "member/customerratings": return filmRatingsOf(raterKey(userSessionId), array(request, "FilmIdentifiers"));
            case "member/customerratings/experience": return experienceRatingsOf(raterKey(userSessionId), request);
            case "member/customerratings/film/submit":
            case "member/customerratings/filmtrailer/submit":
            case "member/customerratings/experience/submit":
                return submitRating(raterKey(userSessionId), path, request.getAsJsonObject("Rating"));
            default:
                return null;
        }
    }

    /**
     * Signs a user session in: by user name or email with the password, or by member id or card
     * number alone (how the app reloads a member it already holds).
     */
    private JsonObject validate(JsonObject request) {
        String login = !str(request, "MemberLogin").isEmpty() ? str(request, "MemberLogin") : str(request, "MemberEmail");
        JsonObject member;
        if (!login.isEmpty()) {
            member = memberByLogin(login);
            if (member != null && !str(member, "Password").equals(str(request, "MemberPassword"))) {
                return obj("Result", MEMBER_PASSWORD_INCORRECT);
            }
        } else if (!str(request, "MemberId").isEmpty()) {
            member = member(str(request, "MemberId"));
        } else if (!str(request, "MemberCardNumber").isEmpty()) {
            member = memberByCard(str(request, "MemberCardNumber"));
        } else {
            return obj("Result", INVALID_REQUEST_DATA);
        }
        if (member == null) {
            return obj("Result", MEMBER_NOT_FOUND);
        }
        sessionMembers.put(str(request, "UserSessionId"), str(member, "MemberId"));
        return obj("Result", OK, "LoyaltyMember", bool(request, "ReturnMember") ? view(member) : null, "IsWebAccountActivated", true);
    }

    /** Creates a member (named, or anonymous with no login) and signs the user session in. */
    private JsonObject create(JsonObject request) {
        JsonObject member = request.has("LoyaltyMember") ? copy(request.getAsJsonObject("LoyaltyMember")) : null;
        if (member == null || (!bool(member, "IsAnonymous") && (str(member, "UserName").isEmpty() && str(member, "Email").isEmpty()
                || str(member, "Password").isEmpty()))) {
            return obj("Result", INVALID_REQUEST_DATA);
        }
        if (memberByLogin(str(member, "UserName")) != null || memberByLogin(str(member, "Email")) != null) {
            return obj("Result", USER_NAME_ALREADY_EXISTS);
        }
        String memberId = "M" + nextMember++;
        member.addProperty("MemberId", memberId);
        member.addProperty("CardNumber", "700000000" + memberId.substring(1));
        if (str(member, "ClubID").isEmpty()) {
            member.addProperty("ClubID", "1");
        }
        for (JsonElement club : array(server.data, "Clubs")) {
            if (str(club.getAsJsonObject(), "ID").equals(str(member, "ClubID"))) {
                member.addProperty("ClubName", str(club.getAsJsonObject(), "Name"));
            }
        }
        member.addProperty("FullName", fullName(member));
        member.addProperty("MembershipActivated", true);
        member.addProperty("Status", "Active");
        member.addProperty("GiftCard", false);
        member.addProperty("GiftCardBalance", 0);
        member.addProperty("ExpiryDate", msDate(millis(LocalDate.now().plusYears(1).atStartOfDay())));
        member.add("BalanceList", copy(array(server.data, "NewMemberBalanceList")));
        member.add("Wallet", new JsonArray());
        member.add("Messages", bool(member, "IsAnonymous") ? copy(array(server.data, "AnonymousMessages")) : new JsonArray());
        datedMessages(member);
        members.put(memberId, member);
        sessionMembers.put(str(request, "UserSessionId"), memberId);
        return obj("Result", OK, "ExtendedResultCode", OK);
    }

    /**
     * Updates the member named in the request (else the session's) with the fields sent; the
     * server's own fields (id, card, balances, stored value, club and level) stay, and an empty
     * password keeps the old one.
     */
    private JsonObject update(JsonObject request, JsonObject sessionMember) {
        JsonObject sent = request.has("LoyaltyMember") ? request.getAsJsonObject("LoyaltyMember") : new JsonObject();
        JsonObject member = !str(sent, "MemberId").isEmpty() ? member(str(sent, "MemberId")) : sessionMember;
        if (member == null) {
            return obj("Result", MEMBER_NOT_FOUND);
        }
        for (String login : new String[] {str(sent, "UserName"), str(sent, "Email")}) {
            JsonObject other = memberByLogin(login);
            if (other != null && other != member) {
                return obj("Result", USER_NAME_ALREADY_EXISTS);
            }
        }
        List<String> kept = java.util.Arrays.asList("MemberId", "CardNumber", "BalanceList", "GiftCard", "GiftCardBalance", "Memberships",
                "ExpiryPointsList", "CardList", "ClubName", "MemberLevelId", "MemberLevelName", "ExpiryDate", "Wallet", "Messages");
        for (Map.Entry<String, JsonElement> field : sent.entrySet()) {
            if (!kept.contains(field.getKey()) && !(field.getKey().equals("Password") && str(sent, "Password").isEmpty())) {
                member.add(field.getKey(), field.getValue());
            }
        }
        member.addProperty("FullName", fullName(member));
        return obj("Result", OK, "ExtendedResultCode", OK);
    }

    /** A member's full name, as the data file's members have it: the first and last names. */
    private static String fullName(JsonObject member) {
        return (str(member, "FirstName") + " " + str(member, "LastName")).trim();
    }

    /** Marks a message read, or records the member's answer to it (one of its options, if it has any). */
    private JsonObject answerMessage(JsonObject member, JsonObject request, boolean respond) {
        for (JsonElement element : member == null ? new JsonArray() : array(member, "Messages")) {
            JsonObject message = element.getAsJsonObject();
            if (!str(message, "MessageId").equals(str(request, "MessageId"))) {
                continue;
            }
            if (respond) {
                JsonArray options = array(message, "ResponseOptionList");
                if (options.size() > 0 && !options.contains(request.get("MessageData"))) {
                    return obj("Result", INVALID_REQUEST_DATA);
                }
                message.addProperty("Response", str(request, "MessageData"));
            }
            message.addProperty("MessageReadDate", msDate(System.currentTimeMillis()));
            return obj("Result", OK, "ExtendedResultCode", OK);
        }
        return obj("Result", member == null ? MEMBER_NOT_FOUND : INVALID_REQUEST_DATA);
    }

    // ---- ratings ----

    private String raterKey(String userSessionId) {
        String memberId = sessionMembers.get(userSessionId);
        return memberId != null ? memberId : "session:" + userSessionId;
    }

    private static boolean sameFilm(JsonObject identifier, JsonObject other) {
        return identifier != null && other != null && (!str(identifier, "Hopk").isEmpty() ? str(identifier, "Hopk").equals(str(other, "Hopk"))
                : str(identifier, "HoCode").equals(str(other, "HoCode")));
    }

    private JsonObject filmRatingsOf(String rater, JsonArray identifiers) {
        JsonArray films = new JsonArray();
        JsonArray trailers = new JsonArray();
        for (JsonElement identifier : identifiers) {
            for (JsonObject rating : filmRatings) {
                if (str(rating, "Rater").equals(rater) && sameFilm(identifier.getAsJsonObject(), rating.getAsJsonObject("FilmIdentifier"))) {
                    films.add(ratingView(rating));
                }
            }
            for (JsonObject rating : trailerRatings) {
                if (str(rating, "Rater").equals(rater) && sameFilm(identifier.getAsJsonObject(), rating.getAsJsonObject("FilmIdentifier"))) {
                    trailers.add(ratingView(rating));
                }
            }
        }
        return obj("ResponseCode", OK, "ResponseMessage", "", "FilmRatings", films, "FilmTrailerRatings", trailers);
    }

    private JsonObject experienceRatingsOf(String rater, JsonObject request) {
        JsonArray ratings = new JsonArray();
        JsonArray types = array(request, "RatingTypes");
        for (JsonObject rating : experienceRatings) {
            if (str(rating, "Rater").equals(rater) && num(rating, "LoyaltyCinemaId") == num(request, "LoyaltyCinemaId")
                    && num(rating, "CinemaTransactionNumber") == num(request, "CinemaTransactionNumber")
                    && (types.size() == 0 || types.contains(rating.get("RatingType")))) {
                JsonObject view = ratingView(rating);
                view.addProperty("RatingType", str(rating, "RatingType").toUpperCase());
                ratings.add(view);
            }
        }
        return obj("ResponseCode", OK, "ResponseMessage", "", "Ratings", ratings);
    }

    private static JsonObject ratingView(JsonObject rating) {
        JsonObject view = copy(rating);
        view.remove("Rater");
        return view;
    }

    /** Keeps one rating per rater and film (or per rater, cinema transaction and rating type). */
    private JsonObject submitRating(String rater, String path, JsonObject rating) {
        if (rating == null || (rating.has("Score") && !rating.get("Score").isJsonNull() && (num(rating, "Score") < 0 || num(rating, "Score") > 10))) {
            return obj("ResponseCode", INVALID_REQUEST_DATA, "ResponseMessage", "Invalid rating");
        }
        JsonObject stored = copy(rating);
        stored.addProperty("Rater", rater);
        if (path.endsWith("experience/submit")) {
            experienceRatings.removeIf(r -> str(r, "Rater").equals(rater) && num(r, "LoyaltyCinemaId") == num(rating, "LoyaltyCinemaId")
                    && num(r, "CinemaTransactionNumber") == num(rating, "CinemaTransactionNumber") && str(r, "RatingType").equals(str(rating, "RatingType")));
            experienceRatings.add(stored);
        } else {
            List<JsonObject> list = path.endsWith("filmtrailer/submit") ? trailerRatings : filmRatings;
            list.removeIf(r -> str(r, "Rater").equals(rater) && sameFilm(r.getAsJsonObject("FilmIdentifier"), rating.getAsJsonObject("FilmIdentifier")));
            list.add(stored);
        }
        return obj("ResponseCode", OK, "ResponseMessage", "");
    }

    private boolean isOfFilm(JsonObject rating, String filmId) {
        JsonObject identifier = rating.getAsJsonObject("FilmIdentifier");
        return identifier != null && (filmId.equals(str(identifier, "Hopk"))
                || str(server.catalog.film(filmId), "HOFilmCode").equals(str(identifier, "HoCode")));
    }

    /** {AverageScore, RatingCount} over the film's submitted scores, or null when it has none. */
    JsonElement filmRatingStatistics(String filmId) {
        int count = 0;
        double sum = 0;
        for (JsonObject rating : filmRatings) {
            if (isOfFilm(rating, filmId) && rating.has("Score") && !rating.get("Score").isJsonNull()) {
                count++;
                sum += rating.get("Score").getAsDouble();
            }
        }
        return count == 0 ? JsonNull.INSTANCE : obj("AverageScore", String.format(java.util.Locale.ROOT, "%.1f", sum / count), "RatingCount", count);
    }

    /** {RatingCount, RatingCountLiked} over the film's trailer thumbs, or null when it has none. */
    JsonElement trailerRatingStatistics(String filmId) {
        int count = 0;
        int liked = 0;
        for (JsonObject rating : trailerRatings) {
            if (isOfFilm(rating, filmId)) {
                count++;
                liked += bool(rating, "Liked") ? 1 : 0;
            }
        }
        return count == 0 ? JsonNull.INSTANCE : obj("RatingCount", count, "RatingCountLiked", liked);
    }
}
