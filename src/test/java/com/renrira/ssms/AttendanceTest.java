/*
 * Robolectric tests that log a parent in, open the attendance screens from the home screen, and
 * compare what each screen shows with the server's answer to the same query fetched through
 * phone.data. Each test starts a fresh Phone from the login helper, taps into a screen, then
 * asserts counts, texts or adapter sizes derived from that answer. The calendar helpers find the
 * Caldroid fragment and its visible month page so a day cell can be clicked by date. The paging
 * tests compare adapter counts before and after scrolling to the last loaded row.
 */
package com.renrira.ssms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.nhaarman.listviewanimations.BaseAdapterDecorator;
import com.renrira.ssms.adapters.StaffOnLeaveAdapter;
import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.DateGridFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Locale;

import hirondelle.date4j.DateTime;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * Attendance calendar, subject attendance, leave requests, staff on leave and gate passes, run from the
 * home screen against the stand-in school server.
 */
@RunWith(RobolectricTestRunner.class)
public class AttendanceTest {

    /**
     * Logging in comes before startApp, so the app starts with the parent's session in place;
     * every test begins with this helper.
     */
    private static Phone aarav() {
        Phone phone = new Phone().loggedIn("aarav.sharma", "aarav123");
        phone.startApp();
        return phone;
    }

    private static CaldroidFragment calendar(Activity a) {
        // The calendar is a support-library fragment, so the top activity is cast to the support
        // FragmentActivity to reach its fragment manager; the cast fails if another screen is on
        // top.
        return (CaldroidFragment) ((android.support.v4.app.FragmentActivity) a).getSupportFragmentManager().findFragmentById(R.id.attendance_calendar);
    }

    /** Taps a day cell of the month the calendar shows. */
    private static void tapDay(Phone phone, CaldroidFragment cal, LocalDate day) {
        // The pager index is reduced modulo NUMBER_OF_PAGES to pick the page on screen from the
        // fragment list; without the modulo, a high pager index would run past the end of that
        // list.
        DateGridFragment page = cal.getFragments().get(cal.getDateViewPager().getCurrentItem() % CaldroidFragment.NUMBER_OF_PAGES);
        GridView grid = page.getGridView();
        // The adapter's DateTime list is in grid order, so the index of the matching date is also
        // the grid position to click. Year and month are compared as well as the day, so a
        // same-numbered day of another month in the list is not taken.
        List<DateTime> days = page.getGridAdapter().getDatetimeList();
        for (int i = 0; i < days.size(); i++) {
            DateTime d = days.get(i);
            if (d.getYear() == day.getYear() && d.getMonth() == day.getMonthValue() && d.getDay() == day.getDayOfMonth()) {
                // getChildAt counts only visible children, so the first visible position is
                // subtracted; if the grid shows from position 7 and the match is at 10, child 3 is
                // clicked.
                grid.performItemClick(grid.getChildAt(i - grid.getFirstVisiblePosition()), i, i);
                phone.settle();
                return;
            }
        }
        // Reached when the month on screen has no cell for the day, for example when the calendar
        // moved to another month before the tap.
        throw new AssertionError("no cell for " + day);
    }

    /** Sets the showing date picker to a day and presses its OK button. */
    private static void pickDate(Phone phone, LocalDate day) {
        // Needs a date picker already showing, so callers first tap the date field that opens one.
        phone.pick(day.getYear(), day.getMonthValue(), day.getDayOfMonth()).tap("OK");
    }

    /**
     * Counts the days whose status equals the given text exactly. A day with no status field makes
     * get return null, so getAsString throws instead of the day being skipped.
     */
    private static int count(JsonArray days, String status) {
        int n = 0;
        for (JsonElement d : days) {
            n += status.equals(d.getAsJsonObject().get("status").getAsString()) ? 1 : 0;
        }
        return n;
    }

    private static JsonArray month(Phone phone, LocalDate first) {
        // Asks for the range from the first day to the last day of that month. For the first of a
        // 30-day month, plusMonths(1) gives the first of the next month and minusDays(1) the 30th,
        // so month lengths come from LocalDate. The dates go into the query in ISO form through
        // LocalDate's toString.
        return phone.data("parents_app/attendance", "&start_date=" + first + "&end_date=" + first.plusMonths(1).minusDays(1)).getAsJsonArray();
    }

    @Test
    public void attendanceCalendarShowsTheMonthByStatusAndMovesToAnotherMonth() {
        Phone phone = aarav();
        phone.tap("Attendance");
        // The first of the current month anchors the month query here and the previous-month query
        // after the left arrow.
        LocalDate first = LocalDate.now().withDayOfMonth(1);
        JsonArray days = month(phone, first);
        // The total_* fields come from this separate session call, while the month fields are
        // counted from the day list.
        JsonObject session = phone.data("parents_app/session_attendance", "").getAsJsonObject();
        assertEquals(String.valueOf(count(days, "Present")), phone.text(R.id.present_count_text));
        assertEquals(String.valueOf(count(days, "Absent")), phone.text(R.id.absent_count_text));
        assertEquals(String.valueOf(count(days, "Leave")), phone.text(R.id.leave_count_text));
        assertEquals(session.get("present_count").getAsString(), phone.text(R.id.total_present_count_text));
        assertEquals(session.get("absent_count").getAsString(), phone.text(R.id.total_absent_count_text));
        assertEquals(session.get("leave_count").getAsString(), phone.text(R.id.total_leave_count_text));

        // every day with a status is coloured by it, and a tap toasts its date, status and remarks
        CaldroidFragment cal = calendar(phone.top());
        // colours and statuses are parallel arrays: index i pairs a status with its colour
        // resource. A day with any other status is not checked.
        int[] colours = {R.color.present, R.color.absent, R.color.leave};
        String[] statuses = {"Present", "Absent", "Leave"};
        for (JsonElement e : days) {
            JsonObject day = e.getAsJsonObject();
            LocalDate date = LocalDate.parse(day.get("date").getAsString());
            // The map key is built with every time part at zero to match the calendar's date keys.
            // A day missing from the map gives null, and getColor then fails, but only for one of
            // the three statuses.
            ColorDrawable bg = (ColorDrawable) cal.getBackgroundForDateTimeMap().get(new DateTime(date.getYear(), date.getMonthValue(), date.getDayOfMonth(), 0, 0, 0, 0));
            for (int i = 0; i < statuses.length; i++) {
                if (statuses[i].equals(day.get("status").getAsString())) {
                    assertEquals(day.toString(), phone.app.getColor(colours[i]), bg.getColor());
                }
            }
        }
        // The last day of the month list is tapped, so the month needs at least one attendance day
        // or get fails.
        JsonObject last = days.get(days.size() - 1).getAsJsonObject();
        tapDay(phone, cal, LocalDate.parse(last.get("date").getAsString()));
        String remarks = last.get("remarks").getAsString();
        // Expected toast: the date as dd MMM yyyy in the default locale, then ": " and the status,
        // then a CRLF and the remarks only when they are non-empty. Status Absent with remarks
        // Fever ends in ": Absent\r\nFever".
        assertEquals(LocalDate.parse(last.get("date").getAsString()).format(DateTimeFormatter.ofPattern("dd MMM yyyy", Locale.getDefault()))
                + ": " + last.get("status").getAsString() + (remarks.isEmpty() ? "" : "\r\n" + remarks), phone.toast());

        // One tap moves the calendar back a month, and the counts are compared with a fresh query
        // for that month.
        phone.tap(R.id.calendar_left_arrow);
        JsonArray before = month(phone, first.minusMonths(1));
        // The header is compared as the English month name and year in upper case, whatever the
        // default locale used for the toast.
        assertTrue(phone.shows(first.minusMonths(1).format(DateTimeFormatter.ofPattern("MMMM yyyy", Locale.ENGLISH)).toUpperCase()));
        assertEquals(String.valueOf(count(before, "Present")), phone.text(R.id.present_count_text));
        assertEquals(String.valueOf(count(before, "Absent")), phone.text(R.id.absent_count_text));
        assertEquals(String.valueOf(count(before, "Leave")), phone.text(R.id.leave_count_text));

        // Opened again: the session's answer closes the progress dialog while this month's is on its way, the user goes
        // back a month, and this month's answer comes after that month's: the calendar keeps the month it shows.
        phone.back();
        // The server answers made inside the block are held and released in the order 0, 2, 1. The
        // session answer comes first, then the previous month's answer requested after the arrow
        // tap, then this month's. Because this month's answer lands last, the asserts below check
        // that it does not replace the month on screen.
        phone.holding(calls -> {
            phone.tap("Attendance");
            calls.get(0).run();
            phone.settle();
            phone.tap(R.id.calendar_left_arrow);
            calls.get(2).run();
            phone.settle();
            calls.get(1).run();
            phone.settle();
        });
        assertTrue(phone.shows(first.minusMonths(1).format(DateTimeFormatter.ofPattern("MMMM yyyy", Locale.ENGLISH)).toUpperCase()));
        assertEquals(String.valueOf(count(before, "Present")), phone.text(R.id.present_count_text));
        assertEquals(String.valueOf(count(before, "Absent")), phone.text(R.id.absent_count_text));
        assertEquals(String.valueOf(count(before, "Leave")), phone.text(R.id.leave_count_text));
    }

    @Test
    public void attendanceShowsTheSavedMonthWhenTheServerIsDown() {
        Phone phone = aarav();
        phone.tap("Attendance");
        // The counts drawn while online are kept so the offline visit can be compared against
        // them.
        String present = phone.text(R.id.present_count_text);
        String absent = phone.text(R.id.absent_count_text);
        phone.back();

        // With the server unreachable before the tap, the screen has to draw from the copy saved
        // by the first visit and announce it with the cached-data toast.
        phone.offline().tap("Attendance");
        assertTrue(ShadowToast.showedToast(phone.app.getString(R.string.view_cached_data)));
        assertEquals(present, phone.text(R.id.present_count_text));
        assertEquals(absent, phone.text(R.id.absent_count_text));
        // a month never loaded has no saved copy: its counts stay those last drawn
        phone.tap(R.id.calendar_left_arrow);
        // The toast is compared as a literal text, not through a string resource.
        assertEquals("No Internet Connection", phone.toast());
        assertEquals(present, phone.text(R.id.present_count_text));
    }

    @Test
    public void subjectAttendanceListsSubjectsWithTheTotalAndOpensASubject() {
        Phone phone = aarav();
        phone.tap("Subject Attendance");
        // Totals are summed over the server rows so the TOTAL line can be checked. maths keeps the
        // Mathematics row as attended/delivered, so 18 attended of 20 delivered gives "18/20".
        int delivered = 0, attended = 0;
        String maths = null;
        for (JsonElement e : phone.data("parents_app/attendance_subject_month_wise", "").getAsJsonArray()) {
            JsonObject l = e.getAsJsonObject();
            delivered += l.get("lecture_delivered").getAsInt();
            attended += l.get("lecture_attended").getAsInt();
            if (l.get("subject_name").getAsString().equals("Mathematics")) {
                maths = l.get("lecture_attended").getAsString() + "/" + l.get("lecture_delivered").getAsString();
            }
        }
        // The expected text stops at " (" so the percentage after it is not compared. The failure
        // message is the whole screen text.
        assertTrue(phone.texts(), phone.texts().contains("Mathematics | " + maths + " ("));
        ListView list = (ListView) phone.find(R.id.list_view_list);
        // The TOTAL row is last, so the list is scrolled to its end before that row exists among
        // the visible views.
        list.setSelection(list.getCount() - 1);
        phone.settle();
        assertTrue(phone.texts(), phone.texts().contains("TOTAL | " + attended + "/" + delivered + " ("));

        // Scrolls back to the top so the Mathematics row is on screen to tap.
        list.setSelection(0);
        phone.settle();
        phone.tap("Mathematics");
        assertTrue(phone.top() instanceof StudentAttendanceDetailActivity);
        assertEquals("Mathematics", phone.text(R.id.header));
        ListView detail = (ListView) phone.find(R.id.list_view_detail_list);
        // The detail list's TOTAL row is also last and needs the same scroll.
        detail.setSelection(detail.getCount() - 1);
        phone.settle();
        // the days of the month add up to the subject's line in the summary
        assertTrue(phone.texts(), phone.texts().contains("TOTAL | " + maths + " ("));
    }

    @Test
    public void leaveIsAppliedThenStandsInRequestsAndCanBeCancelled() {
        Phone phone = aarav();
        phone.tap("Leave Request");
        // The request covers two days starting forty days ahead. The range text below is built
        // from the same two dates.
        LocalDate from = LocalDate.now().plusDays(40);
        phone.tap(R.id.from_date_layout);
        pickDate(phone, from);
        phone.tap(R.id.to_date_layout);
        pickDate(phone, from.plusDays(1));
        phone.type(R.id.reason, "Cousin's wedding");
        phone.tap(R.id.apply_leave_btn);
        assertEquals("Leave Applied Successfully", phone.toast());

        // the Requests tab is selected and its list starts with the new request
        assertEquals(1, ((ViewPager) phone.find(R.id.viewpager)).getCurrentItem());
        RecyclerView list = (RecyclerView) phone.find(R.id.request_list_rv);
        // The range reads "dd MMM yyyy - dd MMM yyyy" in English. Child 0 must be the new request,
        // so the list is expected with the newest request first.
        String range = from.format(DateTimeFormatter.ofPattern("dd MMM yyyy", Locale.ENGLISH)) + " - "
                + from.plusDays(1).format(DateTimeFormatter.ofPattern("dd MMM yyyy", Locale.ENGLISH));
        TextView date = list.getChildAt(0).findViewById(R.id.date);
        assertEquals(range, date.getText().toString());
        // A pending request's sidebar shows the info-circled glyph. After cancelling it shows the
        // cancel glyph and the cancel button is hidden.
        assertEquals(phone.app.getString(R.string.ssms_icon_info_circled), ((TextView) list.getChildAt(0).findViewById(R.id.sidebar)).getText().toString());

        // The row's cancel button opens a confirmation dialog before anything is sent.
        list.getChildAt(0).findViewById(R.id.cancel).performClick();
        phone.settle();
        assertTrue(phone.shows("Do you really want to cancel your leave?"));
        // button1 is the dialog's positive button, which confirms the cancel.
        phone.tap(android.R.id.button1);
        assertEquals(phone.app.getString(R.string.ssms_icon_cancel), ((TextView) list.getChildAt(0).findViewById(R.id.sidebar)).getText().toString());
        assertFalse(list.getChildAt(0).findViewById(R.id.cancel).isShown());
        // One request from offset 0 is read back so the status is confirmed on the server, not
        // only in the row.
        assertEquals("Cancelled", phone.data("parents_app/leave_requests", "&offset=0&page_size=1").getAsJsonArray().get(0).getAsJsonObject().get("status").getAsString());

        // back on the cleared form a new reason alone is not enough: the applied dates were cleared with it
        phone.tap("Apply Leave");
        phone.type(R.id.reason, "Another reason");
        phone.tap(R.id.apply_leave_btn);
        assertEquals("Select From Date", phone.toast());
    }

    @Test
    public void leaveFormRefusesMissingInputAndOverlappingDates() {
        Phone phone = aarav();
        phone.tap("Leave Request");
        // Each tap stops at the first missing input, in this order: from date, then to date, then
        // a non-blank reason.
        phone.tap(R.id.apply_leave_btn);
        assertEquals("Select From Date", phone.toast());
        LocalDate from = LocalDate.now().plusDays(3);
        phone.tap(R.id.from_date_layout);
        pickDate(phone, from);
        phone.tap(R.id.apply_leave_btn);
        assertEquals("Select To Date", phone.toast());
        phone.tap(R.id.to_date_layout);
        pickDate(phone, from);
        // A reason of only spaces counts as empty, and the error is set on the field itself rather
        // than shown as a toast.
        phone.type(R.id.reason, "   ");
        phone.tap(R.id.apply_leave_btn);
        assertEquals(phone.app.getString(R.string.error_field_required), String.valueOf(((EditText) phone.find(R.id.reason)).getError()));

        // the seed's pending request already covers that day: the server's message is shown and the form stays
        phone.type(R.id.reason, "Dentist");
        phone.tap(R.id.apply_leave_btn);
        assertEquals("A leave request already covers these dates", phone.toast());
        // Item 0 is the Apply tab. Staying on it shows the refused apply did not switch to
        // Requests the way a success does.
        assertEquals(0, ((ViewPager) phone.find(R.id.viewpager)).getCurrentItem());
    }

    @Test
    public void leaveRequestsLoadTheSecondPageOnScroll() {
        Phone phone = aarav();
        phone.tap("Leave Request");
        phone.tap("Requests");
        RecyclerView list = (RecyclerView) phone.find(R.id.request_list_rv);
        // The first page holds 20 rows. Scrolling to position 19, the last loaded row, brings in
        // the rest, and the test takes the call without paging parameters as the full list.
        assertEquals(20, list.getAdapter().getItemCount());
        int all = phone.data("parents_app/leave_requests", "").getAsJsonArray().size();
        list.scrollToPosition(19);
        phone.settle();
        assertEquals(all, list.getAdapter().getItemCount());
        // Checked after the count, so a seed of 20 or fewer requests fails here instead of passing
        // without any second page.
        assertTrue(all > 20);
    }

    @Test
    public void staffOnLeaveByDateUnderDepartmentHeadersPagedOnScroll() {
        Phone phone = aarav();
        phone.tap("Staff on Leave");
        StickyListHeadersListView list = (StickyListHeadersListView) phone.find(R.id.staff_list_view);
        // The list adapter is wrapped twice in list-animation decorators, so two
        // getDecoratedBaseAdapter calls reach the StaffOnLeaveAdapter, whose count is the number
        // of staff rows.
        StaffOnLeaveAdapter adapter = (StaffOnLeaveAdapter) ((BaseAdapterDecorator) ((BaseAdapterDecorator) list.getAdapter()).getDecoratedBaseAdapter()).getDecoratedBaseAdapter();
        JsonArray today = phone.data("hr/staff_on_leave", "&date=" + LocalDate.now()).getAsJsonArray();
        // 15 rows are the first page; selecting row 14, the last one, loads the rest of the day's
        // list.
        assertEquals(15, adapter.getCount());
        JsonObject firstStaff = today.get(0).getAsJsonObject();
        // Each row reads name | designation | status, and the department is checked separately as
        // a header text.
        assertTrue(phone.texts(), phone.texts().contains(firstStaff.get("name").getAsString() + " | " + firstStaff.get("designation").getAsString()
                + " | " + firstStaff.get("status").getAsString()));
        assertTrue(phone.texts(), phone.shows(firstStaff.get("department").getAsString()));
        list.setSelection(14);
        phone.settle();
        assertEquals(today.size(), adapter.getCount());

        // Picking a date a week ahead replaces the list: the count must equal that day's server
        // list, so no rows of today are kept.
        LocalDate day = LocalDate.now().plusDays(7);
        phone.tap(R.id.date_view);
        pickDate(phone, day);
        // The date label uses the English pattern "EEE, dd MMM yyyy".
        assertEquals(day.format(DateTimeFormatter.ofPattern("EEE, dd MMM yyyy", Locale.ENGLISH)), phone.text(R.id.date));
        JsonArray then = phone.data("hr/staff_on_leave", "&date=" + day).getAsJsonArray();
        assertEquals(then.size(), adapter.getCount());
        assertEquals(then.get(0).getAsJsonObject().get("name").getAsString(), adapter.getItem(0).getName());
    }

    @Test
    public void gatePassesShowGuardianRemarksDateAndPageOnScroll() {
        Phone phone = aarav();
        phone.tap("Gate Pass");
        JsonArray all = phone.data("parents_app/gate_pass_list", "").getAsJsonArray();
        JsonObject first = all.get(0).getAsJsonObject();
        // A gate pass shows the guardian and relation joined by " - ", then its remarks and date,
        // all taken from the first server entry.
        assertTrue(phone.texts(), phone.shows(first.get("guardian").getAsString() + " - " + first.get("relation").getAsString()));
        assertTrue(phone.texts(), phone.shows(first.get("remarks").getAsString()));
        assertTrue(phone.texts(), phone.shows(first.get("date").getAsString()));
        RecyclerView list = (RecyclerView) phone.find(R.id.list_rv);
        // Gate passes come in pages of 6; scrolling to index 5, the last loaded, loads the
        // remainder.
        assertEquals(6, list.getAdapter().getItemCount());
        list.scrollToPosition(5);
        phone.settle();
        assertEquals(all.size(), list.getAdapter().getItemCount());
    }
}
