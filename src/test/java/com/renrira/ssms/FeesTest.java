/*
 * Robolectric tests of the fee screens that read the server's own answers through data() and check
 * that the screens show the same figures in the same order. Most asserts build the expected screen
 * text from JSON fields joined by " | " and compare it with phone.texts(). Several tests replace a
 * school app setting through loggedInWith before opening a screen. The payment tests switch the
 * gateway classes' static paid flag, which the @After method sets back to false. The helpers build
 * server URLs with the student's token, pay on the server directly, and format amounts and dates
 * the way the screens do.
 */
package com.renrira.ssms;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.atom.mobilepaymentsdk.PayActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.payu.payuui.Activity.PayUBaseActivity;
import com.renrira.ssms.util.Util;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Locale;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/** Fee overview, structure, receipts, ledger and online payment, driven through the real screens. */
@RunWith(RobolectricTestRunner.class)
public class FeesTest {
    /**
     * A fresh Phone per test instance; the offline test replaces it midway to start a second run.
     */
    private Phone phone = new Phone();

    @After
    public void gatewaysAnswerUnpaidAgain() {
        // paid is static and so outlives a test; without this reset, a test that sets it true
        // would leave later tests' gateways answering paid.
        PayUBaseActivity.paid = false;
        PayActivity.paid = false;
    }

    @Test
    public void feeTileShowsTheSchoolsCardsWithTheServersFiguresClearsItsBadgeAndOpensTheDetail() {
        phone.loggedIn("aarav.sharma", "aarav123");
        // A Fee badge count is added after login, because userPk reads the logged-in student, and
        // before start, so opening the Fee tile can be seen to clear it.
        Util.addNotificationCount(phone.app, "Fee", userPk());
        phone.startApp();
        phone.tap("Fee");
        // The overview call supplies every figure except the total and the previous balance, which
        // appear as literals in the expected text.
        JsonObject o = data("parents_app/fee_overview").getAsJsonObject();
        // total_student_fee is since_version 4 in the seed, so the app's version gate leaves five cards
        assertTrue(phone.describe(), phone.texts().endsWith("Total Fee | " + s(o, "current_session_name") + " | 63000 | Fee Paid | "
                + s(o, "paid_fee") + " | Fee Due | " + s(o, "due_month") + " | " + s(o, "next_installment") + " | Balance Fee | "
                + s(o, "balance_fee") + " | Previous Balance | 1200"));
        // Opening the Fee screen sets the Fee entry of this user's notification map to 0.
        assertEquals(0, Util.getNotificationMap(phone.app, userPk()).get("Fee").getAsInt());

        phone.tap("Total Fee");
        assertTrue(phone.describe(), phone.top() instanceof FeeStructureActivity);
        // The structure screen shows the session total, then each head as initial | title |
        // amount.
        assertTrue(phone.describe(), phone.texts().contains("Fee Structure | " + s(o, "current_session_name") + " | 63000 | T | Tuition Fee | 36000"));
        phone.back();
        phone.tap("Fee Paid");
        assertTrue(phone.describe(), phone.top() instanceof FeeReceiptsActivity);
    }

    @Test
    public void defaultCardsWhenTheSchoolSendsNoFeeOptionsOrNoneTheAppKnows() {
        // The only column type here is one the app has no card for. With this value, or with the
        // setting removed (null), the screen must fall back to its default cards, where Balance
        // Fee appears twice.
        JsonArray unknown = JsonParser.parseString("[{\"cols\":[{\"type\":\"library_fee\",\"title\":\"Library\"}],\"col_count\":1}]").getAsJsonArray();
        for (JsonElement options : new JsonElement[]{null, unknown}) {
            // Each pass logs in again, so the settings change of one pass does not carry into the
            // next.
            loggedInWith("fee_options", options);
            phone.open(FeeActivity.class);
            JsonObject o = data("parents_app/fee_overview").getAsJsonObject();
            assertTrue(phone.describe(), phone.texts().endsWith("Total Fee | " + s(o, "current_session_name") + " | 63000 | Fee Paid | "
                    + s(o, "paid_fee") + " | Balance Fee | " + s(o, "balance_fee") + " | Fee Due | " + s(o, "due_month") + " | "
                    + s(o, "next_installment") + " | Balance Fee | " + s(o, "balance_fee")));
        }
    }

    @Test
    public void feeDueListsTheUnpaidHeadsWithTheirInstalments() {
        phone.loggedIn("aarav.sharma", "aarav123");
        phone.startApp();
        phone.tap("Fee");
        phone.tap("Fee Due");
        JsonObject o = data("parents_app/fee_overview").getAsJsonObject();
        // The option query asks for the next-instalment heads; only the first head and its first
        // item are checked.
        JsonObject head = data("parents_app/fee_structure?option=next_installment").getAsJsonArray().get(0).getAsJsonObject();
        JsonObject item = head.getAsJsonArray("items").get(0).getAsJsonObject();
        // A head row starts with the first character of its title as a letter badge, then the
        // title and the amount.
        assertTrue(phone.describe(), phone.texts().contains("Fee Due | " + s(o, "due_month") + " | " + s(o, "next_installment") + " | "
                + s(head, "title").charAt(0) + " | " + s(head, "title") + " | " + s(head, "amount")));
        // Tapping the head shows its items, each with its due date and amount.
        phone.tap(s(head, "title"));
        assertTrue(phone.describe(), phone.texts().contains(s(item, "title") + " | Due: " + s(item, "due_date") + " | " + s(item, "amount")));

        // a card with hide_heads shows the heads' initials and amounts only
        phone.open(new Intent(phone.app, FeeStructureActivity.class).putExtra("fee_type", "balance_fee").putExtra("hide_heads", true));
        // Both parts must hold: the "T | 9000" row shows while the full head name is absent.
        assertTrue(phone.describe(), phone.shows("T | 9000") && !phone.shows("Tuition Fee"));
    }

    @Test
    public void receiptsShowThisSessionsPaymentsWithTheirHeads() {
        phone.loggedIn("aarav.sharma", "aarav123");
        phone.startApp();
        phone.tap("Fee");
        phone.tap("Fee Paid");
        JsonObject o = data("parents_app/fee_overview").getAsJsonObject();
        // Only the first receipt is checked. Its day, month and year are shown as separate texts
        // before the receipt number.
        JsonObject receipt = data("parents_app/fee_receipts").getAsJsonArray().get(0).getAsJsonObject();
        JsonArray heads = receipt.getAsJsonArray("heads");
        assertTrue(phone.describe(), phone.texts().contains("Fee paid | " + s(o, "paid_fee") + " | " + s(receipt, "day") + " | "
                + s(receipt, "month") + " | " + s(receipt, "year") + " | Receipt no. | " + s(receipt, "receipt_no") + " | " + s(receipt, "amount")));
        phone.tap(s(receipt, "receipt_no"));
        for (JsonElement h : heads) {
            JsonObject head = h.getAsJsonObject();
            assertTrue(phone.describe(), phone.shows(s(head, "head") + " | Due: " + s(head, "period") + " | " + s(head, "amount")));
        }
        ((ExpandableListView) phone.find(R.id.fee_receipt_list)).setSelectedChild(0, heads.size(), true);
        phone.settle();
        assertTrue(phone.describe(), phone.shows("By: Mr. Manoj Dubey | " + s(receipt, "mode")));

        // with hide_heads a receipt does not open
        phone.open(new Intent(phone.app, FeeReceiptsActivity.class).putExtra("hide_heads", true));
        phone.tap(s(receipt, "receipt_no"));
        // With hide_heads the tap leaves the receipt closed, so even its first head's name stays
        // hidden.
        assertFalse(phone.describe(), phone.shows(s(heads.get(0).getAsJsonObject(), "head")));
    }

    @Test
    public void ledgerShowsBothSessionsWithExpandableTransactionsAndTheClosingBalance() {
        phone.loggedIn("aarav.sharma", "aarav123");
        phone.startApp();
        phone.tap("Fee Ledger");
        JsonObject ledger = data("parents_app/ledger_fee_overview_session_wise").getAsJsonObject();
        // sessions[0] is read as the previous session and sessions[1] as the current one. Row 0 of
        // the previous session is a charge and row 1 is a receipt.
        JsonObject previous = ledger.getAsJsonArray("sessions").get(0).getAsJsonObject();
        JsonObject current = ledger.getAsJsonArray("sessions").get(1).getAsJsonObject();
        JsonArray rows = previous.getAsJsonArray("transaction");
        JsonObject charge = rows.get(0).getAsJsonObject();
        JsonObject receipt = rows.get(1).getAsJsonObject();
        // The first transaction row shows the date, the student, a credit of 0, the charge's debit
        // and the running balance, each amount prefixed with the rupee string.
        assertTrue(phone.describe(), phone.texts().contains("Ledger No : LDG/0501 | Closing balance | " + rupee(s(ledger, "closing_balance"))
                + " | " + date(charge) + " | Aarav Sharma | " + rupee("0") + " | " + rupee(s(charge, "debit")) + " | " + rupee(s(charge, "balance"))));
        assertTrue(phone.describe(), phone.shows(s(previous, "name") + " | Opening balance: | " + rupee("0")));

        // A tap on a row's date opens its details and a second tap closes them; the father's name
        // disappearing shows the close.
        phone.tap(date(charge));
        assertTrue(phone.describe(), phone.shows("Class | VII-A | Father | Rajesh Sharma | Mobile | 9876543210 | " + s(previous, "name")));
        phone.tap(date(charge));
        assertFalse(phone.describe(), phone.shows("Rajesh Sharma"));
        phone.tap(date(receipt));
        assertTrue(phone.describe(), phone.shows("Receipt no. | " + s(receipt, "receipt_no") + " | Paid amount | " + rupee(s(receipt, "paid_amount"))));

        StickyListHeadersListView list = (StickyListHeadersListView) phone.find(R.id.ledger_transaction_list);
        // Scrolling to the last row brings the current session into view. Its opening balance must
        // equal the previous session's closing balance.
        list.setSelection(list.getCount() - 1);
        phone.settle();
        assertTrue(phone.describe(), phone.shows(s(current, "name") + " | Opening balance: | " + rupee(s(previous, "closing_balance"))));
        assertTrue(phone.describe(), phone.shows("Total credit | " + rupee(s(current, "credit_total")) + " | Total debit | "
                + rupee(s(current, "debit_total")) + " | Closing balance | " + rupee(s(current, "closing_balance"))));
    }

    @Test
    public void feeScreensShowBlanksWithoutACacheAndTheLastFiguresWhenTheServerIsDown() {
        // This Phone goes offline without ever loading the screens, so none has a saved copy: the
        // fee cards are absent, and the ledger and receipts show "-".
        phone.loggedIn("aarav.sharma", "aarav123").offline();
        phone.open(FeeActivity.class);
        assertFalse(phone.describe(), phone.shows("Total Fee"));
        phone.open(LedgerFeeActivity.class);
        assertTrue(phone.describe(), phone.shows("Ledger No : - | Closing balance | -"));
        phone.open(FeeReceiptsActivity.class);
        assertTrue(phone.describe(), phone.shows("Fee paid | -"));

        // A new Phone logs in online. Each screen is opened once to save what it shows and again
        // offline, and the two runs must match text for text.
        phone = new Phone().loggedIn("aarav.sharma", "aarav123");
        Intent structure = new Intent(phone.app, FeeStructureActivity.class).putExtra("fee_type", "balance_fee");
        Intent[] screens = {new Intent(phone.app, FeeActivity.class), new Intent(phone.app, LedgerFeeActivity.class),
                new Intent(phone.app, FeeReceiptsActivity.class), structure};
        String[] online = seen(screens);
        assertTrue(String.join("\n", online), online[0].contains("Total Fee | ") && online[1].contains("LDG/0501")
                && online[2].contains("Receipt no.") && online[3].contains("Tuition Fee"));
        // The badge is added after the online run; opening the Fee screen offline leaves it at 1,
        // while the online open in the first test sets it to 0.
        Util.addNotificationCount(phone.app, "Fee", userPk());
        phone.offline();
        assertArrayEquals(online, seen(screens));
        assertEquals(1, Util.getNotificationMap(phone.app, userPk()).get("Fee").getAsInt());
    }

    @Test
    public void payUAndAtomAnswerUnpaidAndEndOnTheFailureScreenWithTheOrder() {
        phone.loggedIn("aarav.sharma", "aarav123");
        phone.startApp();
        JsonObject before = data("parents_app/fee_overview").getAsJsonObject();
        phone.tap("Pay Fee");
        assertTrue(phone.describe(), phone.shows("Payable amount (next instalment) | " + rupee(s(before, "next_installment"))
                + " | Total fee balance | " + rupee(s(before, "balance_fee")) + " | Pay with | ₹ | PayU | ➜ | ₹ | Atom"));
        // orders keeps each gateway's transaction id. The ids must differ, so each attempt starts
        // its own order.
        String[] orders = new String[2];
        String[] gateways = {"PayU", "Atom"};
        for (int i = 0; i < 2; i++) {
            if (i > 0) {
                phone.tap("Pay Fee");
            }
            phone.tap(gateways[i]);
            // Waits for the failure screen to reach the top before its transaction id is read.
            phone.until("the failure screen", () -> phone.top() instanceof TransactionFailureActivity);
            orders[i] = ((TextView) phone.find(R.id.transaction_id)).getText().toString();
            // Order ids start with "GV", and the failure screen repeats the id with the next
            // instalment as the amount.
            assertTrue(phone.describe(), orders[i].startsWith("GV") && phone.shows("Payment failed | Transaction id | " + orders[i]
                    + " | Amount | " + s(before, "next_installment")));
            phone.back();
            assertTrue(phone.describe(), phone.top() instanceof MainActivity);
        }
        assertNotEquals(orders[0], orders[1]);
        // The overview is unchanged after both failures, so a failed payment records nothing on
        // the server.
        assertEquals(before, data("parents_app/fee_overview"));
    }

    @Test
    public void aGatewayThatAnswersPaidEndsOnTheCompleteScreenAndTheFeeIsReceipted() {
        // Both gateways answer paid for this whole test; @After sets them back.
        PayUBaseActivity.paid = true;
        PayActivity.paid = true;
        phone.loggedIn("aarav.sharma", "aarav123");
        phone.startApp();
        for (String gateway : new String[]{"PayU", "Atom"}) {
            // due is read again on each pass, since the first payment changes the instalment the
            // second one pays.
            String due = s(data("parents_app/fee_overview").getAsJsonObject(), "next_installment");
            phone.tap("Pay Fee");
            phone.tap(gateway);
            phone.until("the complete screen", () -> phone.top() instanceof TransactionCompleteActivity);
            String order = ((TextView) phone.find(R.id.transaction_id)).getText().toString();
            assertTrue(phone.describe(), phone.shows("Payment successful | Transaction id | " + order + " | Amount | " + due));
            phone.back();
            phone.tap("Fee");
            phone.tap("Fee Paid");
            JsonObject receipt = data("parents_app/fee_receipts").getAsJsonArray().get(0).getAsJsonObject();
            // The first receipt's mode names the gateway that just paid, as "Online (PayU)" or
            // "Online (Atom)".
            assertEquals("Online (" + gateway + ")", s(receipt, "mode"));
            assertTrue(phone.describe(), phone.shows(s(receipt, "receipt_no") + " | " + due));
            // Two back presses leave the receipts and the Fee screen, so the next pass starts
            // again from home.
            phone.back();
            phone.back();
        }
    }

    @Test
    public void anInstalmentBelowTheGatewaysMinimumIsRefusedWithItsMessage() {
        phone.loggedIn("aarav.sharma", "aarav123");
        String due = s(data("parents_app/fee_overview").getAsJsonObject(), "next_installment");
        // Paying due minus 50 on the server leaves 50 to pay; a due of 9000 is paid as 8950, so
        // the screen shows 50 payable.
        paidOnline(String.valueOf(Integer.parseInt(due) - 50));
        phone.open(OnlineFeePaymentActivity.class);
        assertTrue(phone.describe(), phone.shows("Payable amount (next instalment) | " + rupee("50")));
        phone.tap("PayU");
        // PayU refuses an amount under 100 with this toast, and the payment screen stays on top.
        assertEquals("You cannot make payment less than Rs. 100", phone.toast());
        assertTrue(phone.describe(), phone.top() instanceof OnlineFeePaymentActivity);

        // Atom takes any positive instalment, so it refuses only when nothing is due
        paidOnline(s(data("parents_app/fee_overview").getAsJsonObject(), "balance_fee"));
        phone.open(OnlineFeePaymentActivity.class);
        // The earlier PayU toast is cleared, so the assert reads Atom's toast and not the old one.
        ShadowToast.reset();
        phone.tap("Atom");
        assertEquals("You cannot make payment less than Rs. 100", phone.toast());
        assertTrue(phone.describe(), phone.top() instanceof OnlineFeePaymentActivity);
    }

    @Test
    public void onlyGatewaysBothTheAppAndTheSchoolNameAreOffered() {
        // The school names atom and cash. Only atom is a gateway the app offers, so only the Atom
        // row is visible and the no-gateway message is absent.
        loggedInWith("payment_gateways", JsonParser.parseString("[\"atom\",\"cash\"]"));
        phone.open(OnlineFeePaymentActivity.class);
        assertEquals(View.GONE, phone.find(R.id.pay_u_biz_view).getVisibility());
        assertEquals(View.VISIBLE, phone.find(R.id.atom_view).getVisibility());
        assertFalse(phone.describe(), phone.shows("Online payment is not available for your school."));

        // With only cash named, or with the setting removed, no gateway is both offered by the app
        // and named by the school, so the message follows "Pay with".
        for (String gateways : new String[]{"[\"cash\"]", null}) {
            loggedInWith("payment_gateways", gateways == null ? null : JsonParser.parseString(gateways));
            phone.open(OnlineFeePaymentActivity.class);
            assertTrue(phone.describe(), phone.shows("Pay with | Online payment is not available for your school."));
        }
    }

    // ---- helpers ----

    private String userPk() {
        // Notification counts are kept per user, keyed by the student's user pk as text.
        return String.valueOf(Util.getStudent(phone.app).getUser_pk());
    }

    /** The data of a call to the server with the logged-in student's token. */
    private JsonElement data(String call) {
        // Adds the platform and token with "&" when the call already has a query and "?"
        // otherwise, so "x?option=a" becomes "rest/x?option=a&__platform__=mobile&__token__=…".
        // Only the answer's data member is returned.
        return phone.call("rest/" + call + (call.contains("?") ? "&" : "?") + "__platform__=mobile&__token__="
                + Util.getStudent(phone.app).getToken()).get("data");
    }

    /** Pays on the server as a gateway would report it, without the app. */
    private void paidOnline(String amount) {
        // Starts a PayU transaction for the amount, takes its order_id, then posts a success for
        // that id and amount so the server records the payment.
        String token = Util.getStudent(phone.app).getToken();
        JsonObject started = JsonParser.parseString(phone.post("rest/finance/start_fee_transaction?__platform__=mobile&__token__=" + token,
                "gateway=payu&amount=" + amount)).getAsJsonObject();
        String order = s(started.getAsJsonObject("data"), "order_id");
        phone.post("rest/finance/success_fee_payment", "txnid=" + order + "&amount=" + amount + "&status=success");
    }

    /** Logs in as Aarav with one app setting of the school replaced (null: removed). */
    private void loggedInWith(String setting, JsonElement value) {
        // The login answer's data is edited in place: the setting is removed and added back only
        // when value is non-null. The whole profile is then saved, so the screen opened next reads
        // the changed settings.
        JsonObject data = phone.login("aarav.sharma", "aarav123", false)
                .getAsJsonObject("data");
        JsonObject settings = data.getAsJsonObject("school").getAsJsonObject("app_settings");
        settings.remove(setting);
        if (value != null) {
            settings.add(setting, value);
        }
        Util.updateStudentProfile(phone.app, data, true);
    }

    /** What each screen shows once opened. */
    private String[] seen(Intent... screens) {
        // Screens are opened in array order, and each screen's texts are captured right after it
        // opens.
        String[] texts = new String[screens.length];
        for (int i = 0; i < screens.length; i++) {
            phone.open(screens[i]);
            texts[i] = phone.texts();
        }
        return texts;
    }

    private String rupee(String amount) {
        // Prefixes the app's rupee string so amounts match how the screens show them.
        return phone.app.getString(R.string.Rs) + amount;
    }

    private static String date(JsonObject transaction) {
        try {
            // Voucher dates arrive as yyyy-MM-dd, parsed with ROOT, and are shown as dd-MMM-yyyy
            // in the default locale; the fifth of March becomes "05-Mar-" followed by the year.
            return new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault())
                    .format(new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).parse(s(transaction, "voucher_date")));
        } catch (java.text.ParseException e) {
            // A malformed voucher_date fails the test as an IllegalStateException.
            throw new IllegalStateException(e);
        }
    }

    private static String s(JsonObject o, String key) {
        // A missing key makes get return null and throws here; numbers come back as their JSON
        // text.
        return o.get(key).getAsString();
    }
}
