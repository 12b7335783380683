package com.renrira.ssms.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Fees, worked out from each student's fee plan: the plan's heads fall due in given months of the
 * session (1 April to 31 March); the previous session also carries the plan's extra charge. At
 * reset, instalments of the previous session and those of this session due more than
 * "paid_before_days" ago get receipts; everything else is unpaid. Receipts allocate their amount to
 * the oldest unpaid lines first. Online payments: start_fee_transaction opens an order, the
 * gateway posts the outcome to its return URL, and verify_transaction reports it.
 */
final class FeeCalls {

    private static final String PAYU_KEY = "gvpsKEY1";
    private static final String PAYU_SALT = "gvpsSALT";

    private FeeCalls() {
    }

    static void register() {
        SchoolServer.route("rest/parents_app/fee_overview", r -> overview(r.student()));
        SchoolServer.route("rest/parents_app/fee_structure", FeeCalls::structure);
        SchoolServer.route("rest/parents_app/fee_receipts", FeeCalls::receipts);
        SchoolServer.route("rest/parents_app/ledger_fee_overview_session_wise", r -> ledger(r.student()));
        SchoolServer.route("rest/parents_app/ledger_fee_overview", FeeCalls::flatLedger);
        SchoolServer.route("rest/finance/start_fee_transaction", FeeCalls::startTransaction);
        SchoolServer.route("rest/finance/verify_transaction", FeeCalls::verifyTransaction);
        SchoolServer.gateway("rest/finance/success_fee_payment", r -> payuReturn(r, true));
        SchoolServer.gateway("rest/finance/failure_fee_payment", r -> payuReturn(r, false));
        SchoolServer.gateway("rest/finance/atom_fee_payment", FeeCalls::atomReturn);
    }

    // ------------------------------------------------------------------ the plan

    /** One chargeable line: key, head, period, due date, amount. */
    private static final class Line {
        final String key;
        final String head;
        final String period;
        final LocalDate due;
        final double amount;

        Line(String key, String head, String period, LocalDate due, double amount) {
            this.key = key;
            this.head = head;
            this.period = period;
            this.due = due;
            this.amount = amount;
        }
    }

    private static LocalDate currentStart() {
        return AttendanceCalls.sessionStart(Dates.today());
    }

    /** The lines of the session starting on the given 1 April, by due date. */
    private static List<Line> lines(JsonObject student, LocalDate sessionStart) {
        JsonObject fees = student.getAsJsonObject("fees");
        int dueDay = fees.get("due_day").getAsInt();
        List<Line> lines = new ArrayList<>();
        for (JsonObject head : Json.objects(fees.getAsJsonArray("heads"))) {
            for (JsonElement m : head.getAsJsonArray("months")) {
                LocalDate due = sessionStart.plusMonths(m.getAsInt()).withDayOfMonth(dueDay);
                String name = head.get("head").getAsString();
                lines.add(new Line(sessionStart.getYear() + ":" + name + ":" + m.getAsInt(), name,
                        Dates.format(due, "MMM yyyy"), due, head.get("amount").getAsDouble()));
            }
        }
        JsonObject extra = fees.getAsJsonObject("previous_balance");
        if (sessionStart.equals(currentStart().minusYears(1)) && extra.get("amount").getAsDouble() > 0) {
            LocalDate due = sessionStart.plusMonths(11).withDayOfMonth(dueDay);
            lines.add(new Line(sessionStart.getYear() + ":extra", extra.get("head").getAsString(),
                    Dates.format(due, "MMM yyyy"), due, extra.get("amount").getAsDouble()));
        }
        lines.sort(Comparator.comparing((Line l) -> l.due));
        return lines;
    }

    /** Previous and current session lines, oldest first: the order payments are allocated in. */
    private static List<Line> allLines(JsonObject student) {
        List<Line> all = new ArrayList<>(lines(student, currentStart().minusYears(1)));
        all.addAll(lines(student, currentStart()));
        return all;
    }

    /** The student's receipts; at first use after a reset, the receipts the plan says are paid. */
    private static JsonArray receiptList(JsonObject student) {
        if (student.has("receipts")) {
            return student.getAsJsonArray("receipts");
        }
        student.add("receipts", new JsonArray());
        JsonObject fees = student.getAsJsonObject("fees");
        LocalDate paidBefore = Dates.today().minusDays(fees.get("paid_before_days").getAsLong());
        Map<LocalDate, List<Line>> byDue = new LinkedHashMap<>();
        for (Line l : allLines(student)) {
            boolean previous = l.due.isBefore(currentStart());
            if ((previous && !l.key.endsWith(":extra")) || (!previous && l.due.isBefore(paidBefore))) {
                byDue.computeIfAbsent(l.due, d -> new ArrayList<>()).add(l);
            }
        }
        String[] modes = {"Cash", "Cheque", "Online"};
        int n = 0;
        for (Map.Entry<LocalDate, List<Line>> e : byDue.entrySet()) {
            JsonArray heads = new JsonArray();
            double total = 0;
            for (Line l : e.getValue()) {
                heads.add(receiptLine(l, l.amount));
                total += l.amount;
            }
            addReceipt(student, e.getKey().plusDays(3), modes[n++ % modes.length], fees.get("receipt_by").getAsString(), total, heads);
        }
        return student.getAsJsonArray("receipts");
    }

    private static JsonObject receiptLine(Line l, double amount) {
        JsonObject o = new JsonObject();
        o.addProperty("key", l.key);
        o.addProperty("head", l.head);
        o.addProperty("period", l.period);
        o.addProperty("amount", amount);
        return o;
    }

    private static JsonObject addReceipt(JsonObject student, LocalDate date, String mode, String by, double amount, JsonArray heads) {
        long pk = Store.nextPk();
        JsonObject receipt = new JsonObject();
        receipt.addProperty("pk", pk);
        receipt.addProperty("receipt_no", "R/" + date.getYear() + "/" + pk);
        receipt.addProperty("date", Dates.iso(date));
        receipt.addProperty("mode", mode);
        receipt.addProperty("receipt_by", by);
        receipt.addProperty("amount", amount);
        receipt.add("heads", heads);
        student.getAsJsonArray("receipts").add(receipt);
        return receipt;
    }

    private static LocalDate dateOf(JsonObject receipt) {
        return Dates.parse(receipt.get("date").getAsString());
    }

    /** What has been paid on each line key, counting receipts dated before the given date (null: all). */
    private static Map<String, Double> paid(JsonObject student, LocalDate before) {
        Map<String, Double> paid = new LinkedHashMap<>();
        for (JsonObject receipt : Json.objects(receiptList(student))) {
            if (before != null && !dateOf(receipt).isBefore(before)) continue;
            for (JsonObject h : Json.objects(receipt.getAsJsonArray("heads"))) {
                paid.merge(h.get("key").getAsString(), h.get("amount").getAsDouble(), Double::sum);
            }
        }
        return paid;
    }

    private static double unpaid(Line l, Map<String, Double> paid) {
        return l.amount - paid.getOrDefault(l.key, 0.0);
    }

    private static double sum(List<Line> lines) {
        double s = 0;
        for (Line l : lines) s += l.amount;
        return s;
    }

    // ------------------------------------------------------------------ overview and structure

    private static double openingBalance(JsonObject student) {
        Map<String, Double> paidBefore = paid(student, currentStart());
        double opening = 0;
        for (Line l : lines(student, currentStart().minusYears(1))) opening += unpaid(l, paidBefore);
        return opening;
    }

    private static double paidThisSession(JsonObject student) {
        double s = 0;
        for (JsonObject receipt : Json.objects(receiptList(student))) {
            if (!dateOf(receipt).isBefore(currentStart())) s += receipt.get("amount").getAsDouble();
        }
        return s;
    }

    /** The unpaid lines that make up the fee due now, or if nothing is due now, the next instalment. */
    private static List<Line> dueLines(JsonObject student) {
        Map<String, Double> paid = paid(student, null);
        LocalDate today = Dates.today();
        List<Line> unpaid = new ArrayList<>();
        for (Line l : allLines(student)) {
            if (unpaid(l, paid) > 0) unpaid.add(l);
        }
        List<Line> due = new ArrayList<>();
        for (Line l : unpaid) {
            if (!l.due.isAfter(today)) due.add(l);
        }
        if (due.isEmpty() && !unpaid.isEmpty()) {
            for (Line l : unpaid) {
                if (l.due.equals(unpaid.get(0).due)) due.add(l);
            }
        }
        return due;
    }

    private static JsonObject overview(JsonObject student) {
        double total = sum(lines(student, currentStart()));
        double opening = openingBalance(student);
        double paid = paidThisSession(student);
        Map<String, Double> paidAll = paid(student, null);
        List<Line> due = dueLines(student);
        double next = 0;
        for (Line l : due) next += unpaid(l, paidAll);
        JsonObject o = new JsonObject();
        o.addProperty("current_session_name", AttendanceCalls.sessionName(Dates.today()));
        o.addProperty("total_fee", Json.money(total));
        o.addProperty("paid_fee", Json.money(paid));
        o.addProperty("opening_balance_fee", Json.money(opening));
        o.addProperty("total_student_fee", Json.money(total + opening));
        o.addProperty("balance_fee", Json.money(total + opening - paid));
        o.addProperty("next_installment", Json.money(next));
        o.addProperty("due_month", due.isEmpty() ? "-" : Dates.format(due.get(due.size() - 1).due, "MMMM yyyy"));
        return o;
    }

    /** Lines grouped by head: [{title, amount, items[{title, due_date, amount}]}]. */
    private static JsonArray grouped(List<Line> lines, Map<String, Double> paid) {
        Map<String, JsonObject> groups = new LinkedHashMap<>();
        for (Line l : lines) {
            double amount = paid == null ? l.amount : unpaid(l, paid);
            if (amount <= 0) continue;
            JsonObject g = groups.computeIfAbsent(l.head, h -> {
                JsonObject o = new JsonObject();
                o.addProperty("title", h);
                o.addProperty("amount", 0.0);
                o.add("items", new JsonArray());
                return o;
            });
            g.addProperty("amount", g.get("amount").getAsDouble() + amount);
            JsonObject item = new JsonObject();
            item.addProperty("title", l.period);
            item.addProperty("due_date", Dates.format(l.due, "dd MMM yyyy"));
            item.addProperty("amount", Json.money(amount));
            g.getAsJsonArray("items").add(item);
        }
        JsonArray out = new JsonArray();
        for (JsonObject g : groups.values()) {
            g.addProperty("amount", Json.money(g.get("amount").getAsDouble()));
            out.add(g);
        }
        return out;
    }

    private static JsonElement structure(Request r) {
        JsonObject student = r.student();
        String option = r.required("option");
        List<Line> current = lines(student, currentStart());
        List<Line> previous = lines(student, currentStart().minusYears(1));
        switch (option) {
            case "total_fee":
                return grouped(current, null);
            case "total_student_fee": {
                JsonArray out = grouped(previous, paid(student, currentStart()));
                for (JsonElement g : grouped(current, null)) out.add(g);
                return out;
            }
            case "opening_balance_fee":
                return grouped(previous, paid(student, currentStart()));
            case "balance_fee":
                return grouped(allLines(student), paid(student, null));
            case "next_installment":
                return grouped(dueLines(student), paid(student, null));
            default:
                throw new ApiException(400, "Unknown fee option: " + option);
        }
    }

    private static JsonElement receipts(Request r) {
        List<JsonObject> list = Json.filter(receiptList(r.student()), o -> !dateOf(o).isBefore(currentStart()));
        list.sort(Comparator.comparing(FeeCalls::dateOf).thenComparing(o -> o.get("pk").getAsLong()).reversed());
        JsonArray out = new JsonArray();
        for (JsonObject receipt : list) {
            LocalDate date = dateOf(receipt);
            JsonObject o = Json.pick(receipt, "receipt_no", "receipt_by", "mode");
            o.addProperty("amount", Json.money(receipt.get("amount").getAsDouble()));
            // No late charge or discount in this plan: empty, so the app adds no such line.
            o.addProperty("late_charges", "");
            o.addProperty("discount", "");
            o.addProperty("day", Dates.format(date, "dd"));
            o.addProperty("month", Dates.format(date, "MMM"));
            o.addProperty("year", Dates.format(date, "yyyy"));
            JsonArray heads = new JsonArray();
            for (JsonObject h : Json.objects(receipt.getAsJsonArray("heads"))) {
                JsonObject item = Json.pick(h, "head", "period");
                item.addProperty("amount", Json.money(h.get("amount").getAsDouble()));
                item.addProperty("extra", false);
                heads.add(item);
            }
            o.add("heads", heads);
            out.add(o);
        }
        return out;
    }

    // ------------------------------------------------------------------ ledger

    /** One session of the ledger: charges on their due dates (up to today) and receipts, with running balance. */
    private static JsonObject ledgerSession(JsonObject student, LocalDate start, double opening) {
        LocalDate end = start.plusYears(1);
        LocalDate today = Dates.today();
        JsonObject profile = Store.profile(student);
        Map<LocalDate, Double> charges = new LinkedHashMap<>();
        for (Line l : lines(student, start)) {
            if (!l.due.isAfter(today)) charges.merge(l.due, l.amount, Double::sum);
        }
        List<JsonObject> entries = new ArrayList<>();
        for (Map.Entry<LocalDate, Double> c : charges.entrySet()) {
            JsonObject t = new JsonObject();
            t.addProperty("pk", 10_000_000L + c.getKey().getYear() * 10_000L + c.getKey().getMonthValue() * 100L + c.getKey().getDayOfMonth());
            t.addProperty("voucher_date", Dates.iso(c.getKey()));
            t.addProperty("debit", Json.money(c.getValue()));
            t.addProperty("credit", "0");
            t.addProperty("receipt_no", "");
            t.addProperty("discount", "");
            t.addProperty("paid_amount", "");
            entries.add(t);
        }
        for (JsonObject receipt : Json.objects(receiptList(student))) {
            LocalDate d = dateOf(receipt);
            if (d.isBefore(start) || !d.isBefore(end)) continue;
            JsonObject t = new JsonObject();
            t.addProperty("pk", receipt.get("pk").getAsLong());
            t.addProperty("voucher_date", Dates.iso(d));
            t.addProperty("debit", "0");
            t.addProperty("credit", Json.money(receipt.get("amount").getAsDouble()));
            t.addProperty("receipt_no", receipt.get("receipt_no").getAsString());
            t.addProperty("discount", "");
            t.addProperty("paid_amount", Json.money(receipt.get("amount").getAsDouble()));
            entries.add(t);
        }
        entries.sort(Comparator.comparing((JsonObject t) -> t.get("voucher_date").getAsString())
                .thenComparing(t -> t.get("credit").getAsString().equals("0") ? 0 : 1));
        double balance = opening, debits = 0, credits = 0;
        JsonArray transactions = new JsonArray();
        for (JsonObject t : entries) {
            double debit = Double.parseDouble(t.get("debit").getAsString());
            double credit = Double.parseDouble(t.get("credit").getAsString());
            debits += debit;
            credits += credit;
            balance += debit - credit;
            t.addProperty("balance", Json.money(balance));
            t.addProperty("name", profile.get("name").getAsString());
            t.addProperty("class_name", profile.get("class_name").getAsString() + "-" + profile.get("section_name").getAsString());
            t.addProperty("father_name", profile.get("father_name").getAsString());
            t.addProperty("mobile", profile.get("mobile").getAsString());
            transactions.add(t);
        }
        JsonObject s = new JsonObject();
        s.addProperty("pk", start.getYear());
        s.addProperty("name", AttendanceCalls.sessionName(start));
        s.addProperty("opening_balance_value", Json.money(opening));
        s.addProperty("debit_total", Json.money(debits));
        s.addProperty("credit_total", Json.money(credits));
        s.addProperty("closing_balance", Json.money(balance));
        s.add("transaction", transactions);
        return s;
    }

    private static JsonObject ledger(JsonObject student) {
        JsonObject previous = ledgerSession(student, currentStart().minusYears(1), 0);
        JsonObject current = ledgerSession(student, currentStart(), previous.get("closing_balance").getAsDouble());
        JsonArray sessions = new JsonArray();
        sessions.add(previous);
        sessions.add(current);
        JsonObject o = new JsonObject();
        o.addProperty("ledger_no", student.getAsJsonObject("fees").get("ledger_no").getAsString());
        o.addProperty("closing_balance", current.get("closing_balance").getAsString());
        o.addProperty("mobile_no", Store.profile(student).get("mobile").getAsString());
        o.add("sessions", sessions);
        return o;
    }

    /** The ledger as one list: every session's transactions tagged with the session, then the session's totals row. */
    private static JsonElement flatLedger(Request r) {
        JsonObject ledger = ledger(r.student());
        JsonArray transactions = new JsonArray();
        for (JsonObject s : Json.objects(ledger.getAsJsonArray("sessions"))) {
            for (JsonObject t : Json.objects(s.getAsJsonArray("transaction"))) {
                t.addProperty("session", s.get("name").getAsString());
                t.addProperty("opening_balance_value", s.get("opening_balance_value").getAsString());
                transactions.add(t);
            }
            JsonObject footer = Json.pick(s, "opening_balance_value", "credit_total", "debit_total", "closing_balance");
            footer.addProperty("pk", -s.get("pk").getAsLong());
            footer.addProperty("session", s.get("name").getAsString());
            footer.addProperty("footer", true);
            transactions.add(footer);
        }
        JsonObject o = Json.pick(ledger, "ledger_no", "closing_balance", "mobile_no");
        o.add("transaction", transactions);
        return o;
    }

    // ------------------------------------------------------------------ online payment

    static String sha512(String text) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-512").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : hash) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JsonElement startTransaction(Request r) {
        String gateway = r.required("gateway");
        JsonArray enabled = Store.school().getAsJsonObject("app_settings").getAsJsonArray("payment_gateways");
        if (!(gateway.equals("payu") || gateway.equals("atom")) || !enabled.toString().contains("\"" + gateway + "\"")) {
            throw new ApiException(400, "Payment gateway not available: " + gateway);
        }
        double amount;
        try {
            amount = Double.parseDouble(r.required("amount"));
        } catch (NumberFormatException e) {
            throw new ApiException(400, "Invalid amount");
        }
        double balance = Double.parseDouble(overview(r.student()).get("balance_fee").getAsString());
        if (amount <= 0 || amount > balance) {
            throw new ApiException(400, "Amount must be between 1 and the balance fee of " + Json.money(balance));
        }
        JsonObject profile = Store.profile(r.student());
        String orderId = "GV" + Store.nextPk();
        String amountText = Json.money(amount);
        String name = r.param("name") != null ? r.param("name") : profile.get("name").getAsString().replace(' ', '_');
        String product = r.param("product_info") != null ? r.param("product_info") : "Fee of " + profile.get("name").getAsString();
        JsonObject order = new JsonObject();
        order.addProperty("order_id", orderId);
        order.addProperty("gateway", gateway);
        order.addProperty("amount", amountText);
        order.addProperty("user_pk", r.userPk());
        order.addProperty("status", "initiated");
        order.addProperty("device_id", r.param("device_id"));
        Store.orders().put(orderId, order);

        JsonObject o = new JsonObject();
        if (gateway.equals("payu")) {
            String email = profile.get("email").getAsString();
            o.addProperty("merchant_key", PAYU_KEY);
            o.addProperty("amount", amountText);
            o.addProperty("productinfo", product);
            o.addProperty("first_name", name);
            o.addProperty("email", email);
            o.addProperty("order_id", orderId);
            o.addProperty("payment_hash", sha512(PAYU_KEY + "|" + orderId + "|" + amountText + "|" + product + "|" + name + "|"
                    + email + "|||||||||||" + PAYU_SALT));
            o.addProperty("vas_for_mobile_sdk_hash", sha512(PAYU_KEY + "|vas_for_mobile_sdk|default|" + PAYU_SALT));
            o.addProperty("payment_related_details_for_mobile_sdk_hash",
                    sha512(PAYU_KEY + "|payment_related_details_for_mobile_sdk|default|" + PAYU_SALT));
            o.addProperty("delete_user_card_hash", sha512(PAYU_KEY + "|delete_user_card|default|" + PAYU_SALT));
            o.addProperty("get_user_cards_hash", sha512(PAYU_KEY + "|get_user_cards|default|" + PAYU_SALT));
            o.addProperty("edit_user_card_hash", sha512(PAYU_KEY + "|edit_user_card|default|" + PAYU_SALT));
            o.addProperty("save_user_card_hash", sha512(PAYU_KEY + "|save_user_card|default|" + PAYU_SALT));
        } else {
            o.addProperty("vendor_id", "197");
            o.addProperty("amount", amountText);
            o.addProperty("password", "Test@123");
            o.addProperty("product_id", "NSE");
            o.addProperty("txncurr", "INR");
            o.addProperty("clientcode", "GV" + r.userPk());
            o.addProperty("custacc", "100000036600");
            o.addProperty("order_id", orderId);
            o.addProperty("date", Dates.format(Dates.today(), "dd/MM/yyyy") + " "
                    + LocalDateTime.now().toLocalTime().withNano(0).toString());
            o.addProperty("discriminator", "All");
            o.addProperty("signature_request", "KEY123657234");
            o.addProperty("signature_response", "KEYRESP123657234");
            o.addProperty("ru", "{base}rest/finance/atom_fee_payment");
        }
        return o;
    }

    private static JsonObject order(String orderId) {
        JsonObject order = orderId == null ? null : Store.orders().get(orderId);
        if (order == null) {
            throw new ApiException(404, "No order " + orderId);
        }
        return order;
    }

    /** Records the gateway's report; a paid order becomes a receipt allocated to the oldest unpaid lines. */
    private static JsonObject report(JsonObject order, boolean success, String amount) {
        if (!order.get("status").getAsString().equals("initiated")) {
            return Json.pick(order, "order_id", "status");
        }
        boolean amountMatches = amount != null && Math.abs(Double.parseDouble(amount) - order.get("amount").getAsDouble()) < 0.005;
        if (!success || !amountMatches) {
            order.addProperty("status", "failed");
            return Json.pick(order, "order_id", "status");
        }
        JsonObject student = Store.studentByUserPk(order.get("user_pk").getAsLong());
        double left = order.get("amount").getAsDouble();
        Map<String, Double> paid = paid(student, null);
        JsonArray heads = new JsonArray();
        for (Line l : allLines(student)) {
            double part = Math.min(left, unpaid(l, paid));
            if (part <= 0) continue;
            heads.add(receiptLine(l, part));
            left -= part;
            if (left <= 0) break;
        }
        String mode = "Online (" + (order.get("gateway").getAsString().equals("payu") ? "PayU" : "Atom") + ")";
        JsonObject receipt = addReceipt(student, Dates.today(), mode, "Online payment", order.get("amount").getAsDouble(), heads);
        order.addProperty("status", "paid");
        order.addProperty("receipt_no", receipt.get("receipt_no").getAsString());
        return Json.pick(order, "order_id", "status", "receipt_no");
    }

    /** PayU posts txnid, amount and status ("success") to surl, or to furl on failure. */
    private static JsonElement payuReturn(Request r, boolean successUrl) {
        JsonObject order = order(r.param("txnid"));
        return report(order, successUrl && "success".equalsIgnoreCase(r.param("status")), r.param("amount"));
    }

    /** Atom posts mer_txn, amt and f_code ("Ok" on success; or status "success") to ru. */
    private static JsonElement atomReturn(Request r) {
        JsonObject order = order(r.param("mer_txn"));
        boolean success = "Ok".equalsIgnoreCase(r.param("f_code")) || "success".equalsIgnoreCase(r.param("status"));
        return report(order, success, r.param("amt"));
    }

    private static JsonElement verifyTransaction(Request r) {
        JsonObject order = order(r.required("order_id"));
        if (order.get("user_pk").getAsLong() != r.userPk() || !order.get("gateway").getAsString().equals(r.param("gateway"))) {
            throw new ApiException(404, "No order " + r.param("order_id") + " for this account and gateway");
        }
        String status = order.get("status").getAsString();
        JsonObject o = new JsonObject();
        o.addProperty("status", status.equals("paid") ? "success" : "failure");
        o.addProperty("message", status.equals("paid") ? "Payment received" : status.equals("failed") ? "Payment failed" : "Payment not received");
        o.addProperty("txnid", order.get("order_id").getAsString());
        o.addProperty("amount", order.get("amount").getAsString());
        if (order.has("receipt_no")) o.addProperty("receipt_no", order.get("receipt_no").getAsString());
        return o;
    }
}
