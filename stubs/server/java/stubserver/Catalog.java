/*
 * Answers OData GET requests from a JSON data file held by StubServer. query() first moves any
 * parameters written in parentheses after the set name into the query parameters. It then takes
 * its rows from one of three places: the raw data arrays, films() or scheduledFilms(). Both of
 * those rebuild their rows on each call from upcomingSessions(), which runs sessionsOf() over 60
 * days for each schedule row. The rows then go through a Filter parsed from $filter, are trimmed
 * by shape(), sorted by orderBy() and paged with $skip and $top.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.StubServer.array;
import static stubserver.StubServer.bool;
import static stubserver.StubServer.copy;
import static stubserver.StubServer.num;
import static stubserver.StubServer.obj;
import static stubserver.StubServer.str;

/**
 * The OData service of the cinema server stand-in (StubServer): the entity sets of the data file,
 * films and scheduled films computed for the current day, the sessions over the coming days, and
 * the query options the app writes ($filter with eq/ne/gt/ge/lt/le, and/or/not, substringof,
 * startswith, endswith, tolower, toupper; $orderby; $select; $expand; $top; $skip), answered as
 * {"value": [...]} wrappers.
 */
class Catalog {

    /** Showtimes and dates as the app's DateTime.parse reads them: local time, no zone. */
    static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");

    private final StubServer server;

    Catalog(StubServer server) {
        this.server = server;
    }

    /** A session of a schedule row on one day; its number encodes the day, row and time. */
    static class Session {
        int sessionId;
        String cinemaId;
        String filmId;
        String screenName;
        String layout;
        LocalDateTime showtime;
        List<String> sessionAttributes = new ArrayList<>();
        List<String> conceptAttributes = new ArrayList<>();
    }

    // ---- films and sessions ----

    JsonObject film(String filmId) {
        for (JsonElement film : array(server.data, "Films")) {
            if (str(film.getAsJsonObject(), "ID").equals(filmId)) {
                return film.getAsJsonObject();
            }
        }
        return null;
    }

    JsonObject cinema(String cinemaId) {
        for (JsonElement cinema : array(server.data, "Cinemas")) {
            if (str(cinema.getAsJsonObject(), "ID").equals(cinemaId)) {
                return cinema.getAsJsonObject();
            }
        }
        return null;
    }

    LocalDate openingDate(JsonObject film) {
        return LocalDate.now().plusDays(num(film, "OpeningInDays"));
    }

    /** The sessions of schedule row index on the given day; those already started are left out. */
    private List<Session> sessionsOf(int row, LocalDate day) {
        List<Session> result = new ArrayList<>();
        JsonObject schedule = array(server.data, "Schedules").get(row).getAsJsonObject();
        LocalDate first = openingDate(film(str(schedule, "FilmId")));
        if (first.isBefore(LocalDate.now())) {
            first = LocalDate.now();
        }
        if (day.isBefore(first) || !day.isBefore(first.plusDays(num(schedule, "Days")))) {
            return result;
        }
        JsonArray times = array(schedule, "Times");
        for (int t = 0; t < times.size(); t++) {
            Session session = new Session();
            session.sessionId = (int) (day.toEpochDay() % 100000) * 1000 + row * 8 + t;
            session.cinemaId = str(schedule, "CinemaId");
            session.filmId = str(schedule, "FilmId");
            session.screenName = str(schedule, "ScreenName");
            session.layout = str(schedule, "Layout");
            session.showtime = day.atTime(LocalTime.parse(times.get(t).getAsString()));
            for (JsonElement name : array(schedule, "Attributes")) {
                JsonObject attribute = attributeByShortName(name.getAsString());
                (attribute != null && bool(attribute, "IsUsedForConcepts") ? session.conceptAttributes : session.sessionAttributes)
                        .add(name.getAsString());
            }
            if (session.showtime.isAfter(LocalDateTime.now())) {
                result.add(session);
            }
        }
        return result;
    }

    /** Every session from now on, in schedule order. */
    List<Session> upcomingSessions() {
        List<Session> result = new ArrayList<>();
        int rows = array(server.data, "Schedules").size();
        for (int row = 0; row < rows; row++) {
            for (int day = 0; day < 60; day++) {
                result.addAll(sessionsOf(row, LocalDate.now().plusDays(day)));
            }
        }
        return result;
    }

    /** The session with this number at this cinema, or null when there is none or it started. */
    Session session(String cinemaId, String sessionId) {
        int id = StubServer.parseInt(sessionId, -1);
        if (id < 0 || (id % 1000) / 8 >= array(server.data, "Schedules").size()) {
            return null;
        }
        long today = LocalDate.now().toEpochDay();
        LocalDate day = LocalDate.ofEpochDay(today - today % 100000 + id / 1000);
        for (Session session : sessionsOf((id % 1000) / 8, day)) {
            if (session.sessionId == id && session.cinemaId.equals(cinemaId)) {
                return session;
            }
        }
        return null;
    }

    private JsonObject attributeByShortName(String shortName) {
        for (JsonElement attribute : array(server.data, "Attributes")) {
            if (str(attribute.getAsJsonObject(), "ShortName").equals(shortName)) {
                return attribute.getAsJsonObject();
            }
        }
        return null;
    }

    /** The area category codes of a screen layout, in layout order. */
    List<String> areaCategoryCodes(String layout) {
        List<String> codes = new ArrayList<>();
        for (JsonElement area : array(server.data.getAsJsonObject("Layouts"), layout)) {
            if (!codes.contains(str(area.getAsJsonObject(), "AreaCategoryCode"))) {
                codes.add(str(area.getAsJsonObject(), "AreaCategoryCode"));
            }
        }
        return codes;
    }

    private JsonObject filmSession(Session session) {
        return obj("ID", session.cinemaId + "-" + session.sessionId, "CinemaId", session.cinemaId,
                "SessionId", String.valueOf(session.sessionId), "Showtime", ISO.format(session.showtime),
                "ScreenName", session.screenName, "AreaCategoryCodes", areaCategoryCodes(session.layout),
                "SessionAttributesNames", session.sessionAttributes, "ConceptAttributesNames", session.conceptAttributes);
    }

    /** Films with the opening date, schedule flags and customer rating statistics of today. */
    private JsonArray films() {
        JsonArray result = new JsonArray();
        List<Session> sessions = upcomingSessions();
        for (JsonElement element : array(server.data, "Films")) {
            JsonObject film = copy(element.getAsJsonObject());
            film.remove("OpeningInDays");
            boolean scheduled = false;
            for (Session session : sessions) {
                scheduled |= session.filmId.equals(str(film, "ID"));
            }
            film.addProperty("OpeningDate", ISO.format(openingDate(element.getAsJsonObject()).atStartOfDay()));
            film.addProperty("IsScheduledAtCinema", scheduled);
            film.addProperty("IsComingSoon", openingDate(element.getAsJsonObject()).isAfter(LocalDate.now()));
            film.add("CustomerRatingStatistics", server.loyalty.filmRatingStatistics(str(film, "ID")));
            film.add("CustomerRatingTrailerStatistics", server.loyalty.trailerRatingStatistics(str(film, "ID")));
            result.add(film);
        }
        return result;
    }

    /**
     * GetNowShowingScheduledFilms / GetComingSoonScheduledFilms: one row per film and cinema. Now
     * showing: opened films with sessions to come at that cinema. Coming soon: films not yet open,
     * at the cinemas that schedule them (every cinema when none does yet), with their advance
     * sessions.
     */
    private JsonArray scheduledFilms(boolean nowShowing, List<String> cinemaIds, boolean withSessions) {
        JsonArray result = new JsonArray();
        List<Session> sessions = upcomingSessions();
        JsonArray films = array(server.data, "Films");
        for (int f = 0; f < films.size(); f++) {
            JsonObject film = films.get(f).getAsJsonObject();
            boolean comingSoon = openingDate(film).isAfter(LocalDate.now());
            if (comingSoon == nowShowing) {
                continue;
            }
            Map<String, JsonArray> byCinema = new LinkedHashMap<>();
            for (Session session : sessions) {
                if (session.filmId.equals(str(film, "ID"))) {
                    byCinema.computeIfAbsent(session.cinemaId, c -> new JsonArray()).add(filmSession(session));
                }
            }
            for (JsonElement schedule : array(server.data, "Schedules")) {
                if (comingSoon && str(schedule.getAsJsonObject(), "FilmId").equals(str(film, "ID"))) {
                    byCinema.putIfAbsent(str(schedule.getAsJsonObject(), "CinemaId"), new JsonArray());
                }
            }
            if (comingSoon && byCinema.isEmpty()) {
                for (JsonElement cinema : array(server.data, "Cinemas")) {
                    byCinema.put(str(cinema.getAsJsonObject(), "ID"), new JsonArray());
                }
            }
            for (Map.Entry<String, JsonArray> entry : byCinema.entrySet()) {
                if (cinemaIds != null && !cinemaIds.contains(entry.getKey())) {
                    continue;
                }
                String opening = ISO.format(openingDate(film).atStartOfDay());
                String advance = entry.getValue().size() > 0 ? ISO.format(LocalDate.now().atStartOfDay()) : null;
                JsonObject row = obj("ScheduledFilmId", str(film, "ID"), "ID", str(film, "ID") + "-" + entry.getKey(),
                        "CinemaId", entry.getKey(), "DisplaySequence", f + 1, "FilmHOCode", str(film, "HOFilmCode"),
                        "FilmHOPK", str(film, "ID"), "Title", str(film, "Title"), "Rating", str(film, "Rating"),
                        "RatingDescription", str(film, "RatingDescription"), "Synopsis", str(film, "Synopsis"),
                        "RunTime", num(film, "RunTime"), "TrailerUrl", str(film, "TrailerUrl"), "TwitterTag", str(film, "TwitterTag"),
                        "OpeningDate", opening, "AdvanceBookingDate", comingSoon ? advance : null,
                        "LoyaltyAdvanceBookingDate", comingSoon ? advance : null, "AdvertiseAdvanceBookingDate", comingSoon && advance != null);
                if (withSessions) {
                    row.add("Sessions", entry.getValue());
                }
                result.add(row);
            }
        }
        return result;
    }

    // ---- the OData service ----

    /**
     * Answers one OData GET: path is what follows the service root, e.g. "Cinemas" or
     * "GetNowShowingScheduledFilms"; function parameters come in the query string or in
     * parentheses after the name. Returns null for an unknown set (404).
     */
    JsonElement query(String path, Map<String, String> query) {
        String name = StubServer.decode(path);
        Map<String, String> parameters = new LinkedHashMap<>(query);
        int open = name.indexOf('(');
        if (open > 0 && name.endsWith(")")) {
            for (String pair : name.substring(open + 1, name.length() - 1).split(",")) {
                if (pair.contains("=")) {
                    parameters.put(pair.substring(0, pair.indexOf('=')).trim(), pair.substring(pair.indexOf('=') + 1).trim());
                }
            }
            name = name.substring(0, open);
        }
        JsonArray rows;
        switch (name) {
            case "GetNowShowingScheduledFilms":
            case "GetComingSoonScheduledFilms": {
                String cinemas = unquote(parameters.get("cinemaIds"));
                boolean expand = parameters.getOrDefault("$expand", "").contains("Sessions")
                        && !"true".equals(parameters.get("skipSessionLoad"));
                rows = scheduledFilms(name.equals("GetNowShowingScheduledFilms"),
                        cinemas == null ? null : Arrays.asList(cinemas.split("\\|")), expand);
                break;
            }
            case "GetMemberFieldSettings":
            case "GetLoyaltySettings":
                return server.data.get(name);
            case "Films":
                rows = films();
                break;
            case "Settings":
                rows = new JsonArray();
                for (JsonElement setting : array(server.data, "Settings")) {
                    JsonObject row = copy(setting.getAsJsonObject());
                    row.addProperty("Value", str(row, "Value").replace("{base}", server.getBaseUrl()));
                    rows.add(row);
                }
                break;
            case "Cinemas": case "SiteGroups": case "FilmGenres": case "Attributes": case "Persons": case "FilmPersonLinks":
            case "CustomerRatingTypes": case "AdvertisingProfiles": case "AdvertisingMediaSets": case "Clubs":
            case "LoyaltyGenrePreferences": case "LoyaltyCinemas":
                rows = array(server.data, name);
                break;
            default:
                return null;
        }
        List<JsonObject> result = new ArrayList<>();
        Filter filter = parameters.containsKey("$filter") ? new Filter(parameters.get("$filter")) : null;
        for (JsonElement row : rows) {
            if (filter == null || Boolean.TRUE.equals(filter.evaluate(row.getAsJsonObject()))) {
                result.add(shape(row.getAsJsonObject(), parameters.get("$expand"), parameters.get("$select")));
            }
        }
        if (parameters.containsKey("$orderby")) {
            result.sort(orderBy(parameters.get("$orderby")));
        }
        int skip = StubServer.parseInt(parameters.get("$skip"), 0);
        int top = StubServer.parseInt(parameters.get("$top"), Integer.MAX_VALUE);
        JsonArray value = new JsonArray();
        for (int i = skip; i < result.size() && i - skip < top; i++) {
            value.add(result.get(i));
        }
        return obj("value", value);
    }

    private static String unquote(String text) {
        return text != null && text.length() >= 2 && text.startsWith("'") && text.endsWith("'") ? text.substring(1, text.length() - 1) : text;
    }

    /**
     * Drops navigation properties (arrays of objects) that $expand doesn't name, and with $select
     * keeps only the named properties and the key (ID), which the app reads back from a select of
     * names alone; "Nav/Field" keeps Field of each item of an expanded Nav.
     */
    private static JsonObject shape(JsonObject row, String expand, String select) {
        List<String> expanded = expand == null ? new ArrayList<>() : Arrays.asList(expand.replace(" ", "").split(","));
        List<String> selected = select == null ? null : Arrays.asList(select.replace(" ", "").split(","));
        JsonObject result = new JsonObject();
        for (Map.Entry<String, JsonElement> property : row.entrySet()) {
            String key = property.getKey();
            JsonElement value = property.getValue();
            boolean navigation = value.isJsonArray() && value.getAsJsonArray().size() > 0 && value.getAsJsonArray().get(0).isJsonObject();
            if (navigation && !expanded.contains(key)) {
                continue;
            }
            List<String> fields = new ArrayList<>();
            if (selected != null) {
                for (String path : selected) {
                    if (path.startsWith(key + "/")) {
                        fields.add(path.substring(key.length() + 1));
                    }
                }
                if (!selected.contains(key) && !selected.contains("*") && fields.isEmpty() && !key.equals("ID")) {
                    continue;
                }
            }
            if (navigation && !fields.isEmpty()) {
                JsonArray items = new JsonArray();
                for (JsonElement item : value.getAsJsonArray()) {
                    JsonObject kept = new JsonObject();
                    for (String field : fields) {
                        if (item.getAsJsonObject().has(field)) {
                            kept.add(field, item.getAsJsonObject().get(field));
                        }
                    }
                    items.add(kept);
                }
                value = items;
            }
            result.add(key, value);
        }
        return result;
    }

    private static Comparator<JsonObject> orderBy(String orderBy) {
        Comparator<JsonObject> result = (a, b) -> 0;
        for (String clause : orderBy.trim().split("\\s*,\\s*")) {
            String[] words = clause.split("\\s+");
            Comparator<JsonObject> byField = (a, b) -> Filter.compare(Filter.value(a.get(words[0])), Filter.value(b.get(words[0])));
            result = result.thenComparing(words.length > 1 && words[1].equalsIgnoreCase("desc") ? byField.reversed() : byField);
        }
        return result;
    }

    /** A $filter expression, parsed once and evaluated against each row. */
    static class Filter {
        private final List<String> tokens = new ArrayList<>();
        private int position;
        private JsonObject row;

        Filter(String text) {
            for (int i = 0; i < text.length(); ) {
                char c = text.charAt(i);
                if (Character.isWhitespace(c)) {
                    i++;
                } else if (c == '(' || c == ')' || c == ',') {
                    tokens.add(String.valueOf(c));
                    i++;
                } else if (c == '\'') {
                    int end = i + 1;
                    while (end < text.length() && !(text.charAt(end) == '\'' && (end + 1 >= text.length() || text.charAt(end + 1) != '\''))) {
                        end += text.charAt(end) == '\'' ? 2 : 1;
                    }
                    tokens.add(text.substring(i, Math.min(end + 1, text.length())));
                    i = end + 1;
                } else {
                    int end = i;
                    while (end < text.length() && "(),' ".indexOf(text.charAt(end)) < 0) {
                        end++;
                    }
                    if (end < text.length() && text.charAt(end) == '\'') {
                        // a typed literal such as datetime'2016-01-01T00:00:00'
                        int close = text.indexOf('\'', end + 1);
                        end = close < 0 ? text.length() - 1 : close;
                        tokens.add(text.substring(i, end + 1));
                        i = end + 1;
                    } else {
                        tokens.add(text.substring(i, end));
                        i = end;
                    }
                }
            }
        }

        Object evaluate(JsonObject row) {
            this.row = row;
            position = 0;
            return or();
        }

        private String peek() {
            return position < tokens.size() ? tokens.get(position) : "";
        }

        private Object or() {
            Object left = and();
            while (peek().equals("or")) {
                position++;
                Object right = and();
                left = Boolean.TRUE.equals(left) || Boolean.TRUE.equals(right);
            }
            return left;
        }

        private Object and() {
            Object left = comparison();
            while (peek().equals("and")) {
                position++;
                Object right = comparison();
                left = Boolean.TRUE.equals(left) && Boolean.TRUE.equals(right);
            }
            return left;
        }

        private Object comparison() {
            if (peek().equals("not")) {
                position++;
                return !Boolean.TRUE.equals(comparison());
            }
            Object left = primary();
            String operator = peek();
            if (!Arrays.asList("eq", "ne", "gt", "ge", "lt", "le").contains(operator)) {
                return left;
            }
            position++;
            Object right = primary();
            int order = compare(left, right);
            switch (operator) {
                case "eq": return order == 0;
                case "ne": return order != 0;
                case "gt": return order > 0;
                case "ge": return order >= 0;
                case "lt": return order < 0;
                default: return order <= 0;
            }
        }

        private Object primary() {
            String token = tokens.get(position++);
            if (token.equals("(")) {
                Object value = or();
                position++;
                return value;
            }
            if (peek().equals("(")) {
                position++;
                List<Object> arguments = new ArrayList<>();
                while (!peek().equals(")")) {
                    arguments.add(or());
                    if (peek().equals(",")) {
                        position++;
                    }
                }
                position++;
                return function(token.toLowerCase(), arguments);
            }
            if (token.startsWith("'")) {
                return token.substring(1, token.length() - 1).replace("''", "'");
            }
            if (token.startsWith("datetime'")) {
                return token.substring(9, token.length() - 1);
            }
            if (token.equals("true") || token.equals("false")) {
                return Boolean.valueOf(token);
            }
            if (token.equals("null")) {
                return null;
            }
            // Every numeric literal becomes a Double, whatever its suffix (m, d, f or L), and
            // value() also turns row numbers into Double. Decimal and long values beyond double
            // precision therefore compare only approximately here, unlike OData, where such
            // literals keep their Edm.Decimal or Edm.Int64 type.
            if (token.matches("-?[0-9.]+[mMdDfFlL]?")) {
                return Double.valueOf(token.replaceAll("[mMdDfFlL]$", ""));
            }
            return value(row.get(token));
        }

        private static Object function(String name, List<Object> arguments) {
            String first = String.valueOf(arguments.get(0));
            String second = arguments.size() > 1 ? String.valueOf(arguments.get(1)) : "";
            switch (name) {
                case "substringof": return arguments.get(1) != null && second.contains(first);
                case "startswith": return arguments.get(0) != null && first.startsWith(second);
                case "endswith": return arguments.get(0) != null && first.endsWith(second);
                case "tolower": return arguments.get(0) == null ? null : first.toLowerCase();
                case "toupper": return arguments.get(0) == null ? null : first.toUpperCase();
                default: throw new IllegalArgumentException("Filter function not served: " + name);
            }
        }

        static Object value(JsonElement element) {
            if (element == null || !element.isJsonPrimitive()) {
                return null;
            }
            JsonPrimitive primitive = element.getAsJsonPrimitive();
            return primitive.isBoolean() ? (Object) primitive.getAsBoolean()
                    : primitive.isNumber() ? (Object) primitive.getAsDouble() : primitive.getAsString();
        }

        /**
         * Numbers by value, everything else by text; dates compare as text once both are brought
         * to yyyy-MM-ddTHH:mm:ss. Null sorts first.
         */
        static int compare(Object left, Object right) {
            if (left == null || right == null) {
                return left == right ? 0 : left == null ? -1 : 1;
            }
            if (left instanceof Double && right instanceof Double) {
                return Double.compare((Double) left, (Double) right);
            }
            return normalDate(String.valueOf(left)).compareTo(normalDate(String.valueOf(right)));
        }

        private static String normalDate(String text) {
            if (!text.matches("\\d{4}-\\d{2}-\\d{2}.*")) {
                return text;
            }
            String padded = text.length() >= 19 ? text.substring(0, 19) : (text + "T00:00:00".substring(Math.max(0, text.length() - 10)));
            return padded.replace(' ', 'T');
        }
    }
}
