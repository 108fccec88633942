/*
 * Keeps every order, sold seat, spent voucher, gift card balance and booking in this object's maps
 * and lists, so all of it lasts only as long as the server instance. An order is keyed by
 * UserSessionId: adding tickets creates it, or replaces it when it was for another session; adding
 * concessions creates it when absent. Removing tickets, applying discounts, choosing seats,
 * removing concessions and payment return an error result when the user session has no order. A
 * seat counts as taken when soldSeats holds it or another user session's order has it, and the
 * seat layout, auto-allocation and seat choice all go by that set. Payment seats any unseated
 * tickets and checks all payment lines before it changes a balance. It then puts the order's seats
 * into soldSeats and its vouchers into usedVouchers, drops the order and appends a Booking to the
 * list that booking search and memberTransactions read.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import static stubserver.StubServer.*;

/**
 * The ticketing, data and booking REST services of the cinema server stand-in (StubServer): ticket
 * prices, concession tabs, seat layouts, one order per user session (tickets with seats, vouchers,
 * discounts, concessions and totals), payment of the order into a booking with its number and
 * barcode, booking search, gift card balances, and the member transactions that bookings make.
 */
class Ticketing {

    private final StubServer server;
    private final Map<String, Order> orders = new HashMap<>();
    private final Map<String, String> soldSeats = new HashMap<>();
    private final Set<String> usedVouchers = new HashSet<>();
    private final Map<String, JsonObject> giftCards = new HashMap<>();
    private final Map<String, List<Seat>> layouts = new HashMap<>();
    private final List<Booking> bookings = new ArrayList<>();
    private final Random random = new Random();
    private int nextBookingNumber = 1001;
    private int nextTransactionNumber = 50001;

    Ticketing(StubServer server) {
        this.server = server;
        for (JsonElement card : array(server.data, "GiftCards")) {
            giftCards.put(str(card.getAsJsonObject(), "CardNumber"), copy(card.getAsJsonObject()));
        }
    }

    static class Seat {
        int area;
        int row;
        int column;
        char kind;
        String areaCode;
        String rowName;
        String number;
        int rowCount;

        String label() {
            return rowName + number;
        }
    }

    static class Ticket {
        int id;
        JsonObject type;
        int priceCents;
        String barcode;
        Seat seat;
    }

    static class Order {
        String userSessionId;
        String cinemaId;
        Catalog.Session session;
        List<Ticket> tickets = new ArrayList<>();
        Map<String, int[]> concessions = new LinkedHashMap<>();
        int nextTicketId = 1;
    }

    static class Booking {
        String id;
        int number;
        int transactionNumber;
        Order order;
        int totalCents;
        int feeCents;
        String memberId;
        long createdMillis;
        JsonObject request;
        double pointsEarned;
        double pointsRedeemed;
    }

    /** Answers a RESTData, RESTTicketing or RESTBooking call; path follows ".svc/". */
    JsonElement handle(String method, String path, Map<String, String> query, JsonObject request) {
        String[] parts = path.split("/");
        if (parts.length == 5 && parts[0].equals("cinemas") && parts[2].equals("sessions") && parts[4].equals("tickets")) {
            return ticketTypes(parts[1], parts[3], !"false".equals(query.get("returnDiscountInfo")));
        }
        switch (method + " " + path) {
            case "GET concession-items-grouped-by-tabs": return obj("ConcessionTabs", array(server.data, "ConcessionTabs"));
            case "GET giftcard-balance": return giftCardBalance(query.get("cardNumber"));
            case "POST order/cancel": return cancel(request);
            case "POST order/tickets": return addTickets(request);
            case "DELETE order/tickets": return removeTickets(request);
            case "POST order/discount": return applyDiscounts(request);
            case "POST order/seats/get": return seatLayout(request);
            case "POST order/seats": return setSeats(request);
            case "POST order/concessions": return addConcessions(request);
            case "DELETE order/concessions": return removeConcessions(request);
            case "POST order/startexternalpayment":
                return obj("Result", str(request, "UserSessionId").isEmpty() || orders.containsKey(str(request, "UserSessionId")) ? OK : UNEXPECTED_ERROR);
            case "POST order/payment": return payment(request);
            case "POST wallet":
            case "DELETE wallet": return server.loyalty.wallet(method, request);
            case "POST booking/search": return searchBookings(request);
            default: return null;
        }
    }

    // ---- ticket types, concessions and gift cards ----

    private JsonObject ticketType(String code) {
        for (JsonElement type : array(server.data, "TicketTypes")) {
            if (str(type.getAsJsonObject(), "TicketTypeCode").equals(code)) {
                return type.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject ticketTypes(String cinemaId, String sessionId, boolean withDiscounts) {
        Catalog.Session session = server.catalog.session(cinemaId, sessionId);
        JsonArray tickets = new JsonArray();
        if (session == null) {
            return obj("ResponseCode", SESSION_UNAVAILABLE, "Tickets", tickets);
        }
        List<String> areaCodes = server.catalog.areaCategoryCodes(session.layout);
        for (JsonElement element : array(server.data, "TicketTypes")) {
            JsonObject type = copy(element.getAsJsonObject());
            if (!bool(type, "IsVoucher") && areaCodes.contains(str(type, "AreaCategoryCode"))) {
                if (!withDiscounts) {
                    type.remove("DiscountsAvailable");
                }
                type.remove("IsVoucher");
                tickets.add(type);
            }
        }
        return obj("ResponseCode", OK, "Tickets", tickets);
    }

    /** A concession item of the tabs, or one of an item's alternates. */
    private JsonObject saleItem(String itemId) {
        for (JsonElement tab : array(server.data, "ConcessionTabs")) {
            for (JsonElement item : array(tab.getAsJsonObject(), "ConcessionItems")) {
                if (str(item.getAsJsonObject(), "Id").equals(itemId)) {
                    return item.getAsJsonObject();
                }
                for (JsonElement alternate : array(item.getAsJsonObject(), "AlternateItems")) {
                    if (str(alternate.getAsJsonObject(), "Id").equals(itemId)) {
                        return alternate.getAsJsonObject();
                    }
                }
            }
        }
        return null;
    }

    private JsonObject giftCardBalance(String cardNumber) {
        JsonObject card = giftCards.get(cardNumber);
        if (card == null) {
            return obj("ResponseCode", INVALID_REQUEST_DATA, "BalanceInCents", 0, "CardNumber", cardNumber);
        }
        long expiry = millis(LocalDate.now().plusDays(num(card, "ExpiresInDays")).atStartOfDay());
        return obj("ResponseCode", OK, "BalanceInCents", num(card, "BalanceInCents"), "CardNumber", cardNumber, "CardExpiry", msDate(expiry));
    }

    // ---- seats ----

    /** The seats of a screen layout; row strings are "LABEL:seats" with o seat, . gap, h house,
     * s special, c companion, and [ = ] a sofa's left, middle and right seats. */
    List<Seat> layoutSeats(String layout) {
        return layouts.computeIfAbsent(layout, name -> {
            List<Seat> seats = new ArrayList<>();
            JsonArray areas = array(server.data.getAsJsonObject("Layouts"), name);
            for (int a = 0; a < areas.size(); a++) {
                JsonArray rows = array(areas.get(a).getAsJsonObject(), "Rows");
                for (int r = 0; r < rows.size(); r++) {
                    String row = rows.get(r).getAsString();
                    String places = row.substring(row.indexOf(':') + 1);
                    int number = 0;
                    for (int c = 0; c < places.length(); c++) {
                        if (places.charAt(c) != '.') {
                            Seat seat = new Seat();
                            seat.area = a + 1;
                            seat.row = r;
                            seat.column = c;
                            seat.kind = places.charAt(c);
                            seat.areaCode = str(areas.get(a).getAsJsonObject(), "AreaCategoryCode");
                            seat.rowName = row.substring(0, row.indexOf(':'));
                            seat.number = String.valueOf(++number);
                            seat.rowCount = rows.size();
                            seats.add(seat);
                        }
                    }
                }
            }
            return seats;
        });
    }

    private static String seatKey(Catalog.Session session, Seat seat) {
        return session.cinemaId + "/" + session.sessionId + "/" + seat.area + "/" + seat.row + "/" + seat.column;
    }

    /** Seats of this session that are sold or held by an order of another user session. */
    private Set<String> takenByOthers(Catalog.Session session, String userSessionId) {
        Set<String> taken = new HashSet<>(soldSeats.keySet());
        for (Order order : orders.values()) {
            if (order.session != null && order.session.sessionId == session.sessionId && !order.userSessionId.equals(userSessionId)) {
                for (Ticket ticket : order.tickets) {
                    if (ticket.seat != null) {
                        taken.add(seatKey(session, ticket.seat));
                    }
                }
            }
        }
        return taken;
    }

    private static boolean sellable(Seat seat) {
        return "o[=]".indexOf(seat.kind) >= 0;
    }

    /**
     * Seats the order's tickets that have none, best rows first (about two thirds back), a
     * contiguous block near the middle when one is free. Returns 0 when contiguous, 1 when the
     * seats are split, -1 (nothing changed) when too few seats are free.
     */
    private int allocateSeats(Order order) {
        List<Seat> seats = layoutSeats(order.session.layout);
        Set<String> taken = takenByOthers(order.session, order.userSessionId);
        for (Ticket ticket : order.tickets) {
            if (ticket.seat != null) {
                taken.add(seatKey(order.session, ticket.seat));
            }
        }
        Map<String, List<Ticket>> waiting = new LinkedHashMap<>();
        for (Ticket ticket : order.tickets) {
            if (ticket.seat == null) {
                waiting.computeIfAbsent(str(ticket.type, "AreaCategoryCode"), c -> new ArrayList<>()).add(ticket);
            }
        }
        int result = 0;
        Map<Ticket, Seat> chosen = new HashMap<>();
        for (Map.Entry<String, List<Ticket>> entry : waiting.entrySet()) {
            List<Seat> free = new ArrayList<>();
            for (Seat seat : seats) {
                if (seat.areaCode.equals(entry.getKey()) && sellable(seat) && !taken.contains(seatKey(order.session, seat))) {
                    free.add(seat);
                }
            }
            int needed = entry.getValue().size();
            if (free.size() < needed) {
                return -1;
            }
            free.sort(Comparator.comparingDouble((Seat s) -> Math.abs(s.row - 0.65 * (s.rowCount - 1)))
                    .thenComparingInt(s -> s.area).thenComparingInt(s -> s.row).thenComparingInt(s -> s.column));
            List<Seat> block = null;
            double bestDistance = Double.MAX_VALUE;
            for (int i = 0; i + needed <= free.size() && block == null; i++) {
                // rows come in preference order: take the first row with a block, the middlemost block in it
                Seat first = free.get(i);
                List<Seat> row = new ArrayList<>();
                for (Seat seat : free) {
                    if (seat.area == first.area && seat.row == first.row) {
                        row.add(seat);
                    }
                }
                row.sort(Comparator.comparingInt(s -> s.column));
                for (int start = 0; start + needed <= row.size(); start++) {
                    Seat last = row.get(start + needed - 1);
                    if (last.column - row.get(start).column == needed - 1) {
                        double distance = Math.abs((last.column + row.get(start).column) / 2.0 - middleColumn(seats, first));
                        if (distance < bestDistance) {
                            bestDistance = distance;
                            block = new ArrayList<>(row.subList(start, start + needed));
                        }
                    }
                }
            }
            if (block == null) {
                result = 1;
                block = new ArrayList<>(free.subList(0, needed));
            }
            for (int i = 0; i < needed; i++) {
                chosen.put(entry.getValue().get(i), block.get(i));
            }
        }
        for (Map.Entry<Ticket, Seat> entry : chosen.entrySet()) {
            entry.getKey().seat = entry.getValue();
        }
        return result;
    }

    private static double middleColumn(List<Seat> seats, Seat inRow) {
        int min = Integer.MAX_VALUE;
        int max = 0;
        for (Seat seat : seats) {
            if (seat.area == inRow.area && seat.row == inRow.row) {
                min = Math.min(min, seat.column);
                max = Math.max(max, seat.column);
            }
        }
        return (min + max) / 2.0;
    }

    private JsonObject theatre(Catalog.Session session, Order order, String userSessionId) {
        List<Seat> seats = layoutSeats(session.layout);
        Set<String> taken = takenByOthers(session, userSessionId);
        Set<String> mine = new HashSet<>();
        if (order != null) {
            for (Ticket ticket : order.tickets) {
                if (ticket.seat != null) {
                    mine.add(seatKey(session, ticket.seat));
                }
            }
        }
        JsonArray areas = array(server.data.getAsJsonObject("Layouts"), session.layout);
        int totalRows = 0;
        for (JsonElement area : areas) {
            totalRows += array(area.getAsJsonObject(), "Rows").size();
        }
        JsonArray areaList = new JsonArray();
        int rowsAbove = 0;
        for (int a = 0; a < areas.size(); a++) {
            JsonObject area = areas.get(a).getAsJsonObject();
            JsonArray rows = array(area, "Rows");
            JsonArray rowList = new JsonArray();
            int columns = 0;
            int count = 0;
            boolean sofas = false;
            for (int r = 0; r < rows.size(); r++) {
                String text = rows.get(r).getAsString();
                String places = text.substring(text.indexOf(':') + 1);
                columns = Math.max(columns, places.length());
                JsonArray seatList = new JsonArray();
                for (Seat seat : seats) {
                    if (seat.area != a + 1 || seat.row != r) {
                        continue;
                    }
                    String key = seatKey(session, seat);
                    int status = mine.contains(key) ? 4 : taken.contains(key) ? 1
                            : seat.kind == 'h' ? 2 : seat.kind == 's' ? 3 : seat.kind == 'c' ? 7 : 0;
                    JsonElement group = JsonNull.INSTANCE;
                    if (seat.kind == '[') {
                        JsonArray members = new JsonArray();
                        for (int c = seat.column; c < places.length(); c++) {
                            members.add(position(seat.area, r, c));
                            if (places.charAt(c) == ']') {
                                break;
                            }
                        }
                        group = members;
                    }
                    sofas |= "[=]".indexOf(seat.kind) >= 0;
                    count++;
                    seatList.add(obj("Id", seat.number, "Position", position(seat.area, r, seat.column),
                            "SeatStyle", "o[=]".indexOf(seat.kind) > 0 ? "o[=]".indexOf(seat.kind) : 0,
                            "Priority", 1, "Status", status, "SeatsInGroup", group));
                }
                rowList.add(obj("PhysicalName", text.substring(0, text.indexOf(':')), "Seats", seatList));
            }
            areaList.add(obj("Number", a + 1, "AreaCategoryCode", str(area, "AreaCategoryCode"), "Description", str(area, "Description"),
                    "DescriptionAlt", "", "RowCount", rows.size(), "ColumnCount", columns, "NumberOfSeats", count,
                    "HasSofaSeatingEnabled", sofas, "IsAllocatedSeating", true, "Top", 100.0 * rowsAbove / totalRows, "Left", 0,
                    "Width", 100, "Height", 100.0 * rows.size() / totalRows, "Rows", rowList));
            rowsAbove += rows.size();
        }
        JsonArray categories = new JsonArray();
        for (String code : server.catalog.areaCategoryCodes(session.layout)) {
            int toAllocate = 0;
            int allocated = 0;
            JsonArray selected = new JsonArray();
            if (order != null) {
                for (Ticket ticket : order.tickets) {
                    if (str(ticket.type, "AreaCategoryCode").equals(code)) {
                        toAllocate++;
                        if (ticket.seat != null) {
                            allocated++;
                            selected.add(position(ticket.seat.area, ticket.seat.row, ticket.seat.column));
                        }
                    }
                }
            }
            categories.add(obj("AreaCategoryCode", code, "SeatsToAllocate", toAllocate, "SeatsAllocatedCount", allocated,
                    "SeatsNotAllocatedCount", toAllocate - allocated, "SelectedSeats", selected));
        }
        return obj("Areas", areaList, "AreaCategories", categories, "ScreenWidth", 80, "BoundaryLeft", 0,
                "BoundaryRight", 100, "BoundaryTop", 0, "ScreenStart", 10);
    }

    private static JsonObject position(int area, int row, int column) {
        return obj("AreaNumber", area, "RowIndex", row, "ColumnIndex", column);
    }

    // ---- the order ----

    /** The booking fee is charged per paid ticket; a free one (a reward, a voucher) carries none. */
    private int feeCents(Order order) {
        int paid = 0;
        for (Ticket ticket : order.tickets) {
            paid += ticket.priceCents > 0 ? 1 : 0;
        }
        return num(server.data, "BookingFeePerTicketCents") * paid;
    }

    private int totalCents(Order order) {
        int total = feeCents(order);
        for (Ticket ticket : order.tickets) {
            total += ticket.priceCents;
        }
        for (Map.Entry<String, int[]> line : order.concessions.entrySet()) {
            total += num(saleItem(line.getKey()), "PriceInCents") * line.getValue()[0];
        }
        return total;
    }

    private JsonObject ticketJson(Ticket ticket) {
        return obj("Id", String.valueOf(ticket.id), "TicketTypeCode", str(ticket.type, "TicketTypeCode"), "PriceCents", ticket.priceCents,
                "Barcode", ticket.barcode, "SeatData", ticket.seat == null ? null : ticket.seat.label(),
                "SeatRowId", ticket.seat == null ? null : ticket.seat.rowName, "SeatNumber", ticket.seat == null ? null : ticket.seat.number,
                "Description", str(ticket.type, "Description"), "AltDescription", "", "DiscountsAvailable", array(ticket.type, "DiscountsAvailable"),
                "PackageId", null, "IsTicketPackage", false, "LoyaltyRecognitionId", ticket.type.has("LoyaltyRecognitionId") ? str(ticket.type, "LoyaltyRecognitionId") : null,
                "LoyaltyRecognitionSequence", 0);
    }

    private JsonObject orderJson(Order order) {
        JsonArray sessions = new JsonArray();
        boolean allSeated = true;
        JsonArray tickets = new JsonArray();
        for (Ticket ticket : order.tickets) {
            tickets.add(ticketJson(ticket));
            allSeated &= ticket.seat != null;
        }
        if (order.session != null) {
            JsonObject film = server.catalog.film(order.session.filmId);
            sessions.add(obj("CinemaId", order.cinemaId, "SessionId", order.session.sessionId, "Tickets", tickets, "AllocatedSeating", true,
                    "FilmTitle", str(film, "Title"), "AltFilmTitle", "", "FilmClassification", str(film, "Rating"), "AltFilmClassification", "",
                    "ShowingRealDateTime", msDate(millis(order.session.showtime)), "SeatsAllocated", allSeated));
        }
        JsonArray concessions = new JsonArray();
        int count = order.tickets.size();
        for (Map.Entry<String, int[]> line : order.concessions.entrySet()) {
            JsonObject item = saleItem(line.getKey());
            concessions.add(obj("ItemId", line.getKey(), "HeadOfficeItemCode", str(item, "HeadOfficeItemCode"), "Quantity", line.getValue()[0],
                    "Description", str(item, "Description"), "PriceInCents", num(item, "PriceInCents")));
            count += line.getValue()[0];
        }
        return obj("BookingFeeValueCents", feeCents(order), "TotalOrderCount", count, "UserSessionId", order.userSessionId,
                "TotalValueCents", totalCents(order), "VistaBookingNumber", 0, "VistaTransactionNumber", 0, "CinemaId", order.cinemaId,
                "Sessions", sessions, "Concessions", concessions, "Customer", null, "LastUpdated", msDate(System.currentTimeMillis()));
    }

    private JsonObject result(int result, int extended, Order order, boolean returnOrder) {
        return obj("Result", result, "ExtendedResultCode", extended, "Order", returnOrder && order != null ? orderJson(order) : null);
    }

    private JsonObject cancel(JsonObject request) {
        orders.remove(str(request, "UserSessionId"));
        return obj("Result", OK, "ExtendedResultCode", OK);
    }

    /**
     * Adds tickets to the user session's order (a new order when it was for another session),
     * checking ticket types, member-only and points tickets and vouchers, then seats them unless
     * SkipAutoAllocation.
     */
    private JsonObject addTickets(JsonObject request) {
        String userSessionId = str(request, "UserSessionId");
        Catalog.Session session = server.catalog.session(str(request, "CinemaId"), str(request, "SessionId"));
        if (session == null) {
            return result(UNEXPECTED_ERROR, SESSION_UNAVAILABLE, null, false);
        }
        Order order = orders.get(userSessionId);
        if (order == null || order.session == null || order.session.sessionId != session.sessionId) {
            Order previous = order;
            order = new Order();
            order.userSessionId = userSessionId;
            if (previous != null && session.cinemaId.equals(previous.cinemaId)) {
                order.concessions = previous.concessions;
            }
        }
        order.cinemaId = session.cinemaId;
        order.session = session;
        JsonObject member = server.loyalty.memberOfSession(userSessionId);
        List<String> areaCodes = server.catalog.areaCategoryCodes(session.layout);
        List<Ticket> added = new ArrayList<>();
        double pointsNeeded = 0;
        for (Ticket ticket : order.tickets) {
            pointsNeeded += num(ticket.type, "LoyaltyPointsCost");
        }
        for (JsonElement element : array(request, "TicketTypes")) {
            if (element.isJsonNull()) {
                continue;  // the app's array is sized by its ticket types, so an emptied voucher type leaves a null
            }
            JsonObject line = element.getAsJsonObject();
            JsonObject type = ticketType(str(line, "TicketTypeCode"));
            String barcode = str(line, "OptionalBarcode");
            if (!barcode.isEmpty() && (type == null || bool(type, "IsVoucher"))) {
                JsonObject voucher = null;
                for (JsonElement v : array(server.data, "Vouchers")) {
                    if (str(v.getAsJsonObject(), "Barcode").equalsIgnoreCase(barcode)) {
                        voucher = v.getAsJsonObject();
                    }
                }
                boolean inOrder = false;
                for (Ticket ticket : order.tickets) {
                    inOrder |= barcode.equalsIgnoreCase(ticket.barcode);
                }
                int error = voucher == null ? VOUCHER_NOT_VALID
                        : !str(voucher, "Pin").isEmpty() && str(line, "OptionalBarcodePin").isEmpty() ? VOUCHER_PIN_REQUIRED
                        : !str(voucher, "Pin").isEmpty() && !str(voucher, "Pin").equals(str(line, "OptionalBarcodePin")) ? VOUCHER_PIN_INCORRECT
                        : inOrder || usedVouchers.contains(str(voucher, "Barcode")) ? DUPLICATE_VOUCHER : OK;
                if (error != OK) {
                    return result(UNEXPECTED_ERROR, error, null, false);
                }
                type = ticketType(str(voucher, "TicketTypeCode"));
                barcode = str(voucher, "Barcode");
            } else if (type == null || bool(type, "IsVoucher") || !areaCodes.contains(str(type, "AreaCategoryCode")) || num(line, "Qty") < 0) {  // a type taken back to none comes with Qty 0
                return result(INVALID_REQUEST_DATA, INVALID_REQUEST_DATA, null, false);
            } else if (bool(type, "IsAvailableForLoyaltyMembersOnly") && member == null) {
                return result(MEMBERSHIP_ERROR, MEMBERSHIP_ERROR, null, false);
            } else {
                barcode = null;
            }
            for (int i = 0; i < (barcode != null ? 1 : num(line, "Qty")); i++) {
                Ticket ticket = new Ticket();
                ticket.type = type;
                ticket.priceCents = num(type, "PriceInCents");
                ticket.barcode = barcode;
                added.add(ticket);
                pointsNeeded += num(type, "LoyaltyPointsCost");
            }
        }
        if (pointsNeeded > 0 && (member == null || Loyalty.points(member) < pointsNeeded)) {
            return result(INSUFFICIENT_POINTS, INSUFFICIENT_POINTS, null, false);
        }
        for (Ticket ticket : added) {
            ticket.id = order.nextTicketId++;
            order.tickets.add(ticket);
        }
        int allocation = bool(request, "SkipAutoAllocation") ? 0 : allocateSeats(order);
        if (allocation < 0) {
            order.tickets.removeAll(added);
            return result(SEATS_UNAVAILABLE, SEATS_UNAVAILABLE, null, false);
        }
        orders.put(userSessionId, order);
        JsonObject response = result(allocation == 0 ? OK : UNEXPECTED_ERROR, allocation == 0 ? OK : COULD_NOT_ALLOCATE_CONTIGUOUS_SEATS,
                order, bool(request, "ReturnOrder"));
        StringBuilder seatData = new StringBuilder();
        boolean allSeated = true;
        for (Ticket ticket : order.tickets) {
            seatData.append(ticket.seat == null ? "" : (seatData.length() > 0 ? "," : "") + ticket.seat.label());
            allSeated &= ticket.seat != null;
        }
        int free = 0;
        Set<String> taken = takenByOthers(session, "");
        for (Seat seat : layoutSeats(session.layout)) {
            free += sellable(seat) && !taken.contains(seatKey(session, seat)) ? 1 : 0;
        }
        boolean returnSeatData = bool(request, "ReturnSeatData");
        response.addProperty("SeatData", returnSeatData ? seatData.toString() : null);
        response.addProperty("AvailableSeats", free);
        response.addProperty("SeatsNotAllocated", !allSeated);
        response.addProperty("SeatDataLength", returnSeatData ? seatData.length() : 0);
        return response;
    }

    private JsonObject removeTickets(JsonObject request) {
        Order order = orders.get(str(request, "UserSessionId"));
        if (order == null) {
            return result(UNEXPECTED_ERROR, UNEXPECTED_ERROR, null, false);
        }
        Set<Integer> ids = new HashSet<>();
        for (JsonElement selection : array(request, "TicketRemovals")) {
            for (JsonElement id : array(selection.getAsJsonObject(), "Tickets")) {
                ids.add(id.getAsInt());
            }
        }
        if (!order.tickets.removeIf(ticket -> ids.contains(ticket.id))) {
            return result(INVALID_REQUEST_DATA, INVALID_REQUEST_DATA, order, bool(request, "ReturnOrder"));
        }
        return result(OK, OK, order, bool(request, "ReturnOrder"));
    }

    /** Sets each ticket's price to the discount's, when its type offers that discount code. */
    private JsonObject applyDiscounts(JsonObject request) {
        Order order = orders.get(str(request, "UserSessionId"));
        if (order == null) {
            return result(UNEXPECTED_ERROR, UNEXPECTED_ERROR, null, false);
        }
        boolean member = server.loyalty.memberOfSession(order.userSessionId) != null;
        Map<Ticket, Integer> prices = new HashMap<>();
        for (JsonElement element : array(request, "TicketDiscounts")) {
            JsonObject discount = element.getAsJsonObject();
            Ticket found = null;
            for (Ticket ticket : order.tickets) {
                found = ticket.id == num(discount, "ItemId") ? ticket : found;
            }
            JsonObject offer = null;
            for (JsonElement available : found == null ? new JsonArray() : array(found.type, "DiscountsAvailable")) {
                offer = str(available.getAsJsonObject(), "Code").equals(str(discount, "DiscountCode")) ? available.getAsJsonObject() : offer;
            }
            if (offer == null || (bool(offer, "IsLoyaltyOnly") && !member)) {
                return result(INVALID_REQUEST_DATA, INVALID_REQUEST_DATA, order, bool(request, "ReturnOrder"));
            }
            prices.put(found, num(offer, "PriceToUseInCents"));
        }
        for (Map.Entry<Ticket, Integer> price : prices.entrySet()) {
            price.getKey().priceCents = price.getValue();
        }
        return result(OK, OK, order, bool(request, "ReturnOrder"));
    }

    private JsonObject seatLayout(JsonObject request) {
        Catalog.Session session = server.catalog.session(str(request, "CinemaId"), str(request, "SessionId"));
        if (session == null) {
            return obj("Result", FAILED_SEAT_DATA_RETRIEVE);
        }
        Order order = orders.get(str(request, "UserSessionId"));
        if (order != null && (order.session == null || order.session.sessionId != session.sessionId)) {
            order = null;
        }
        JsonObject response = obj("Result", OK, "Order", order != null && bool(request, "ReturnOrder") ? orderJson(order) : null,
                "SeatLayoutData", theatre(session, order, str(request, "UserSessionId")));
        boolean notAllocated = false;
        for (Ticket ticket : order == null ? new ArrayList<Ticket>() : order.tickets) {
            notAllocated |= ticket.seat == null;
        }
        response.addProperty("SeatsNotAllocated", notAllocated);
        return response;
    }

    /** Moves the order's tickets to the chosen seats: one free seat per ticket of each area category. */
    private JsonObject setSeats(JsonObject request) {
        Order order = orders.get(str(request, "UserSessionId"));
        if (order == null || order.session == null || !String.valueOf(order.session.sessionId).equals(str(request, "SessionId"))) {
            return obj("Result", UNEXPECTED_ERROR, "Order", null);
        }
        List<Seat> layout = layoutSeats(order.session.layout);
        Set<String> taken = takenByOthers(order.session, order.userSessionId);
        Map<String, List<Seat>> chosen = new HashMap<>();
        for (JsonElement element : array(request, "SelectedSeats")) {
            JsonObject address = element.getAsJsonObject();
            Seat found = null;
            for (Seat seat : layout) {
                if (seat.area == num(address, "AreaNumber") && seat.row == num(address, "RowIndex") && seat.column == num(address, "ColumnIndex")) {
                    found = seat;
                }
            }
            if (found == null || found.kind == 'h' || taken.contains(seatKey(order.session, found))
                    || chosen.getOrDefault(found.areaCode, new ArrayList<>()).contains(found)) {
                return obj("Result", SEATS_UNAVAILABLE, "Order", null);
            }
            chosen.computeIfAbsent(found.areaCode, c -> new ArrayList<>()).add(found);
        }
        Map<String, List<Ticket>> tickets = new HashMap<>();
        for (Ticket ticket : order.tickets) {
            tickets.computeIfAbsent(str(ticket.type, "AreaCategoryCode"), c -> new ArrayList<>()).add(ticket);
        }
        for (Map.Entry<String, List<Ticket>> entry : tickets.entrySet()) {
            if (chosen.getOrDefault(entry.getKey(), new ArrayList<>()).size() != entry.getValue().size()) {
                return obj("Result", INVALID_REQUEST_DATA, "Order", null);
            }
        }
        if (!tickets.keySet().containsAll(chosen.keySet())) {
            return obj("Result", INVALID_REQUEST_DATA, "Order", null);
        }
        for (Map.Entry<String, List<Ticket>> entry : tickets.entrySet()) {
            for (int i = 0; i < entry.getValue().size(); i++) {
                entry.getValue().get(i).seat = chosen.get(entry.getKey()).get(i);
            }
        }
        return obj("Result", OK, "Order", bool(request, "ReturnOrder") ? orderJson(order) : null);
    }

    private JsonObject addConcessions(JsonObject request) {
        String userSessionId = str(request, "UserSessionId");
        Order order = orders.get(userSessionId);
        if (order == null) {
            order = new Order();
            order.userSessionId = userSessionId;
            order.cinemaId = str(request, "CinemaId");
        }
        Map<String, Integer> additions = new LinkedHashMap<>();
        for (JsonElement element : array(request, "Concessions")) {
            JsonObject line = element.getAsJsonObject();
            if (saleItem(str(line, "ItemId")) == null || num(line, "Quantity") < 1) {
                return result(INVALID_REQUEST_DATA, INVALID_REQUEST_DATA, null, false);
            }
            additions.merge(str(line, "ItemId"), num(line, "Quantity"), Integer::sum);
        }
        for (Map.Entry<String, Integer> addition : additions.entrySet()) {
            order.concessions.computeIfAbsent(addition.getKey(), id -> new int[1])[0] += addition.getValue();
        }
        orders.put(userSessionId, order);
        return result(OK, OK, order, bool(request, "ReturnOrder"));
    }

    private JsonObject removeConcessions(JsonObject request) {
        Order order = orders.get(str(request, "UserSessionId"));
        if (order == null) {
            return result(UNEXPECTED_ERROR, UNEXPECTED_ERROR, null, false);
        }
        for (JsonElement element : array(request, "ConcessionRemovals")) {
            JsonObject removal = element.getAsJsonObject();
            int[] quantity = order.concessions.get(str(removal, "ItemId"));
            if (quantity == null || quantity[0] < num(removal, "Quantity")) {
                return result(INVALID_REQUEST_DATA, INVALID_REQUEST_DATA, order, bool(request, "ReturnOrder"));
            }
        }
        for (JsonElement element : array(request, "ConcessionRemovals")) {
            JsonObject removal = element.getAsJsonObject();
            int[] quantity = order.concessions.get(str(removal, "ItemId"));
            quantity[0] -= removal.has("Quantity") && !removal.get("Quantity").isJsonNull() ? num(removal, "Quantity") : quantity[0];
            if (quantity[0] == 0) {
                order.concessions.remove(str(removal, "ItemId"));
            }
        }
        return result(OK, OK, order, bool(request, "ReturnOrder"));
    }

    // ---- payment and bookings ----

    private JsonObject bookingResult(int result) {
        return obj("Result", result, "ExtendedResultCode", result);
    }

    /**
     * Completes the user session's order. Each payment line is checked against what this server
     * holds (a gift card's balance and PIN, a member's stored value, points and wallet cards, a
     * paid gateway bank reference); a card number is taken as given and nothing is charged. A
     * CREDIT line with BillFullOutstandingAmount pays what the others leave. All must add up to
     * the order total; then balances are spent, points earned, seats sold and the booking made.
     */
    private JsonObject payment(JsonObject request) {
        Order order = orders.get(str(request, "UserSessionId"));
        if (order == null || (order.tickets.isEmpty() && order.concessions.isEmpty())
                || (order.session != null && server.catalog.session(order.cinemaId, String.valueOf(order.session.sessionId)) == null)) {
            return bookingResult(PREPARE_ORDER_FOR_COMPLETE_ERROR);
        }
        if (order.session != null && allocateSeats(order) < 0) {
            return bookingResult(SEATS_UNAVAILABLE);
        }
        JsonObject sessionMember = server.loyalty.memberOfSession(order.userSessionId);
        if (sessionMember == null && !str(request, "OptionalMemberId").isEmpty()) {
            sessionMember = server.loyalty.member(str(request, "OptionalMemberId"));
        }
        List<JsonObject> payments = new ArrayList<>();
        for (JsonElement payment : array(request, "PaymentInfoCollection")) {
            payments.add(payment.getAsJsonObject());
        }
        if (request.has("PaymentInfo") && request.get("PaymentInfo").isJsonObject()) {
            payments.add(request.getAsJsonObject("PaymentInfo"));
        }
        int total = totalCents(order);
        int outstanding = total;
        JsonObject payRest = null;
        for (JsonObject payment : payments) {
            if (payRest == null && bool(payment, "BillFullOutstandingAmount") && "CREDIT".equals(str(payment, "PaymentTenderCategory"))) {
                payRest = payment;
            } else {
                outstanding -= num(payment, "PaymentValueCents");
            }
        }
        if (payRest != null) {
            payRest.addProperty("PaymentValueCents", Math.max(0, outstanding));
            outstanding = Math.min(0, outstanding);
        }
        if (outstanding != 0) {
            return bookingResult(PAY_TOTAL_MISMATCH);
        }
        double ticketPoints = 0;
        for (Ticket ticket : order.tickets) {
            ticketPoints += num(ticket.type, "LoyaltyPointsCost");
        }
        Map<JsonObject, Double> pointsSpent = new HashMap<>();
        if (ticketPoints > 0) {
            if (sessionMember == null) {
                return bookingResult(INSUFFICIENT_POINTS);
            }
            pointsSpent.put(sessionMember, ticketPoints);
        }
        Map<JsonObject, Integer> cardsSpent = new HashMap<>();
        Map<JsonObject, Integer> storedValueSpent = new HashMap<>();
        int moneyCents = 0;
        for (JsonObject payment : payments) {
            int amount = num(payment, "PaymentValueCents");
            String category = str(payment, "PaymentTenderCategory");
            String card = str(payment, "CardNumber");
            if (!str(payment, "BankReference").isEmpty()) {
                if (!server.isPaidBankReference(str(payment, "BankReference"))) {
                    return bookingResult(PAYMENT_DECLINED);
                }
                moneyCents += amount;
            } else if (category.equals("SVS")) {
                JsonObject giftCard = giftCards.get(card);
                JsonObject owner = server.loyalty.memberByCard(card);
                if (giftCard != null) {
                    int balance = num(giftCard, "BalanceInCents") - cardsSpent.getOrDefault(giftCard, 0);
                    if (num(giftCard, "ExpiresInDays") < 0 || balance < amount
                            || (!str(giftCard, "Pin").isEmpty() && !str(giftCard, "Pin").equals(str(payment, "CardCVC")))) {
                        return bookingResult(PAYMENT_DECLINED);
                    }
                    cardsSpent.merge(giftCard, amount, Integer::sum);
                } else if (owner != null && bool(owner, "GiftCard")
                        && Math.round(owner.get("GiftCardBalance").getAsDouble() * 100) - storedValueSpent.getOrDefault(owner, 0) >= amount) {
                    storedValueSpent.merge(owner, amount, Integer::sum);
                } else {
                    return bookingResult(PAYMENT_DECLINED);
                }
                moneyCents += amount;
            } else if (category.equals("LOYALTY")) {
                JsonObject owner = !str(payment, "MemberId").isEmpty() ? server.loyalty.member(str(payment, "MemberId"))
                        : !card.isEmpty() ? server.loyalty.memberByCard(card) : sessionMember;
                if (owner == null) {
                    return bookingResult(MEMBER_NOT_FOUND);
                }
                pointsSpent.merge(owner, amount / 100.0 * Loyalty.redemptionRate(owner), Double::sum);
            } else if (category.equals("CREDIT")) {
                String token = str(payment, "WalletAccessToken");
                if (token.isEmpty() ? !card.matches("\\d{12,19}") : sessionMember == null || Loyalty.walletCard(sessionMember, token) == null) {
                    return bookingResult(PAYMENT_DECLINED);
                }
                moneyCents += amount;
            } else if (amount != 0) {
                return bookingResult(PAYMENT_DECLINED);
            }
        }
        for (Map.Entry<JsonObject, Double> spent : pointsSpent.entrySet()) {
            if (Loyalty.points(spent.getKey()) < spent.getValue()) {
                return bookingResult(INSUFFICIENT_POINTS);
            }
        }
        // every check passed: spend, earn, sell the seats and make the booking
        for (Map.Entry<JsonObject, Integer> spent : cardsSpent.entrySet()) {
            spent.getKey().addProperty("BalanceInCents", num(spent.getKey(), "BalanceInCents") - spent.getValue());
        }
        for (Map.Entry<JsonObject, Integer> spent : storedValueSpent.entrySet()) {
            spent.getKey().addProperty("GiftCardBalance", (Math.round(spent.getKey().get("GiftCardBalance").getAsDouble() * 100) - spent.getValue()) / 100.0);
        }
        Booking booking = new Booking();
        for (Map.Entry<JsonObject, Double> spent : pointsSpent.entrySet()) {
            Loyalty.addPoints(spent.getKey(), -spent.getValue());
            booking.pointsRedeemed += spent.getKey() == sessionMember ? spent.getValue() : 0;
        }
        if (sessionMember != null) {
            booking.pointsEarned = Math.floor(moneyCents / 100.0) * num(server.data, "PointsEarnedPerDollar");
            Loyalty.addPoints(sessionMember, booking.pointsEarned);
            for (JsonObject payment : payments) {
                if (bool(payment, "SaveCardToWallet") && str(payment, "CardNumber").matches("\\d{12,19}")) {
                    server.loyalty.addWalletCard(sessionMember, str(payment, "CardNumber"), str(payment, "CardExpiryMonth"), str(payment, "CardExpiryYear"));
                }
            }
        }
        booking.id = randomBookingId();
        booking.number = nextBookingNumber++;
        booking.transactionNumber = nextTransactionNumber++;
        booking.order = order;
        booking.totalCents = total;
        booking.feeCents = feeCents(order);
        booking.memberId = sessionMember == null ? null : str(sessionMember, "MemberId");
        booking.createdMillis = System.currentTimeMillis();
        booking.request = request;
        bookings.add(booking);
        for (Ticket ticket : order.tickets) {
            soldSeats.put(seatKey(order.session, ticket.seat), booking.id);
            if (ticket.barcode != null) {
                usedVouchers.add(ticket.barcode);
            }
        }
        orders.remove(order.userSessionId);
        JsonArray echoed = new JsonArray();
        for (JsonObject payment : payments) {
            JsonObject line = copy(payment);
            if (line.has("CardNumber")) {
                line.addProperty("CardNumber", str(line, "CardNumber").replaceAll(".(?=.{4})", "*"));
            }
            line.remove("CardCVC");
            line.addProperty("PaymentStatus", "P");
            line.addProperty("BillingValueCents", num(line, "PaymentValueCents"));
            echoed.add(line);
        }
        JsonObject cinema = server.catalog.cinema(order.cinemaId);
        return obj("Result", OK, "ExtendedResultCode", OK, "PaymentInfoCollection", echoed,
                "VistaTransNumber", String.valueOf(booking.transactionNumber), "VistaBookingNumber", String.valueOf(booking.number),
                "VistaBookingId", booking.id,
                "BalanceList", sessionMember != null && bool(request, "OptionalReturnMemberBalances") ? array(sessionMember, "BalanceList") : null,
                "PrintStream", "bcdBooking=" + booking.id + "~txtBookingNumber=" + booking.number + "~txtCinema=" + str(cinema, "Name"),
                "HistoryID", String.valueOf(booking.transactionNumber), "CinemaID", order.cinemaId);
    }

    private String randomBookingId() {
        StringBuilder id = new StringBuilder();
        while (id.length() < 7) {
            id.append("ABCDEFGHJKLMNPQRSTUVWXYZ23456789".charAt(random.nextInt(32)));
        }
        return id.toString();
    }

    private JsonObject bookingInfo(Booking booking) {
        JsonObject cinema = server.catalog.cinema(booking.order.cinemaId);
        JsonArray tickets = new JsonArray();
        int sequence = 1;
        for (Ticket ticket : booking.order.tickets) {
            tickets.add(obj("TicketSequenceNumber", sequence++, "SessionId", booking.order.session.sessionId,
                    "SessionDateTime", msDate(millis(booking.order.session.showtime)),
                    "MovieName", str(server.catalog.film(booking.order.session.filmId), "Title"), "MovieNameAlt", "",
                    "TicketTypeCode", str(ticket.type, "TicketTypeCode"), "Description", str(ticket.type, "Description"), "DescriptionAlt", "",
                    "PriceInCents", ticket.priceCents, "RefundedStatus", "", "CollectedStatus", "",
                    "SeatNumber", ticket.seat.number, "SeatRowId", ticket.seat.rowName));
        }
        JsonArray concessions = new JsonArray();
        for (Map.Entry<String, int[]> line : booking.order.concessions.entrySet()) {
            JsonObject item = saleItem(line.getKey());
            concessions.add(obj("ItemId", line.getKey(), "PriceInCents", num(item, "PriceInCents"), "Description", str(item, "Description"),
                    "DescriptionAlt", "", "QuantityBooked", line.getValue()[0], "CollectedStatus", 0, "RefundedStatus", "",
                    "QuantityRefunded", 0, "IsBookingFee", false, "ItemSequenceNumber", sequence++));
        }
        if (booking.feeCents > 0) {
            concessions.add(obj("ItemId", "FEE", "PriceInCents", booking.feeCents, "Description", "Booking fee", "QuantityBooked", 1,
                    "CollectedStatus", 0, "QuantityRefunded", 0, "IsBookingFee", true, "ItemSequenceNumber", sequence));
        }
        String[] name = str(booking.request, "CustomerName").split(" ", 2);
        return obj("CinemaId", booking.order.cinemaId, "CinemaName", str(cinema, "Name"), "CinemaNameAlt", "",
                "BookingDate", msDate(booking.createdMillis), "ClientId", str(booking.request, "OptionalClientId"), "BookingRef", booking.id,
                "FirstName", name[0], "LastName", name.length > 1 ? name[1] : "", "Email", str(booking.request, "CustomerEmail"),
                "Phone", str(booking.request, "CustomerPhone"), "CancelledStatus", "", "MemberId", booking.memberId,
                "Tickets", tickets, "Concessions", concessions, "TotalValueCents", booking.totalCents,
                "VistaTransactionId", booking.transactionNumber, "BookingId", booking.id, "BookingNumber", booking.number, "IsPaid", true);
    }

    /**
     * Finds bookings by booking id, by booking number (and cinema), or by member; SessionDate
     * (yyyyMMdd) keeps the sessions of that day, or from that day on with AllBookingsFromSessionDate.
     */
    private JsonObject searchBookings(JsonObject request) {
        JsonArray results = new JsonArray();
        boolean anyCriterion = !str(request, "BookingId").isEmpty() || num(request, "BookingNumber") > 0 || !str(request, "MemberId").isEmpty();
        for (Booking booking : bookings) {
            if (booking.order.session == null || !anyCriterion
                    || (!str(request, "BookingId").isEmpty() && !str(request, "BookingId").equalsIgnoreCase(booking.id))
                    || (num(request, "BookingNumber") > 0 && num(request, "BookingNumber") != booking.number)
                    || (!str(request, "CinemaId").isEmpty() && !str(request, "CinemaId").equals(booking.order.cinemaId))
                    || (!str(request, "MemberId").isEmpty() && !str(request, "MemberId").equals(booking.memberId))) {
                continue;
            }
            if (!str(request, "SessionDate").isEmpty()) {
                LocalDate day = LocalDate.parse(str(request, "SessionDate"), DateTimeFormatter.BASIC_ISO_DATE);
                LocalDate sessionDay = booking.order.session.showtime.toLocalDate();
                if (bool(request, "AllBookingsFromSessionDate") ? sessionDay.isBefore(day) : !sessionDay.equals(day)) {
                    continue;
                }
            }
            results.add(bookingInfo(booking));
        }
        return obj("ResultCode", OK, "BookingSearchResults", results, "SingleBookingMatch", results.size() == 1 ? results.get(0) : null);
    }

    /** The member's bookings since the given time, newest first, as loyalty transactions. */
    JsonArray memberTransactions(String memberId, long fromMillis, int maxResults) {
        JsonArray result = new JsonArray();
        for (int i = bookings.size() - 1; i >= 0 && result.size() < maxResults; i--) {
            Booking booking = bookings.get(i);
            if (!memberId.equals(booking.memberId) || booking.createdMillis < fromMillis) {
                continue;
            }
            JsonArray lines = new JsonArray();
            double boxOffice = 0;
            double concessionsValue = 0;
            int lineId = 1;
            for (Ticket ticket : booking.order.tickets) {
                boxOffice += ticket.priceCents / 100.0;
                lines.add(obj("BoxOfficeValue", ticket.priceCents / 100.0, "ConcessionsValue", 0, "IsBoxOfficeItem", true, "IsConcessionItem", false,
                        "ItemName", str(ticket.type, "Description"), "MovieCode", str(server.catalog.film(booking.order.session.filmId), "HOFilmCode"),
                        "MovieName", str(server.catalog.film(booking.order.session.filmId), "Title"),
                        "SessionDate", msDate(millis(booking.order.session.showtime)), "TransactionLineItemId", lineId++,
                        "TotalPointsRedeemedByBalanceType", points(num(ticket.type, "LoyaltyPointsCost"))));
            }
            for (Map.Entry<String, int[]> line : booking.order.concessions.entrySet()) {
                JsonObject item = saleItem(line.getKey());
                double value = num(item, "PriceInCents") * line.getValue()[0] / 100.0;
                concessionsValue += value;
                lines.add(obj("BoxOfficeValue", 0, "ConcessionsValue", value, "IsBoxOfficeItem", false, "IsConcessionItem", true,
                        "ItemName", line.getValue()[0] + " x " + str(item, "Description"), "TransactionLineItemId", lineId++));
            }
            JsonObject member = server.loyalty.member(memberId);
            result.add(obj("CinemaName", str(server.catalog.cinema(booking.order.cinemaId), "Name"), "CinemaNameAlt", "", "LineItems", lines,
                    "LoyaltyCinemaId", StubServer.parseInt(str(server.catalog.cinema(booking.order.cinemaId), "LoyaltyCode"), 0),
                    "LoyaltyTransactionId", booking.transactionNumber, "IsPointsAdjustmentOnly", false, "IsRefund", false,
                    "TotalPointsBalanceByBalanceType", points(Loyalty.points(member)), "TotalPointsEarnedByBalanceType", points(booking.pointsEarned),
                    "TotalPointsRedeemedByBalanceType", points(booking.pointsRedeemed), "TransactionDate", msDate(booking.createdMillis),
                    "VistaTransactionId", booking.transactionNumber, "TotalValue", booking.totalCents / 100.0,
                    "TotalBoxOfficeValue", boxOffice, "TotalConcessionsValue", concessionsValue));
        }
        return result;
    }

    private static JsonArray points(double points) {
        JsonArray result = new JsonArray();
        if (points != 0) {
            result.add(obj("BalanceTypeId", 1, "Points", points));
        }
        return result;
    }
}
