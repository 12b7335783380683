/*
 * Drives circulars, news, the SMS inbox, communication threads and their compose screen, the
 * thought of the day and the event calendar by tapping through the running app. Each check
 * compares the screen's text with what the server's parents_app data returns for the same query.
 * The helpers log in a fresh Phone for each test, read or raise badge counts keyed by the
 * student's user_pk, and scroll paged lists once. They also wait for and consume the outgoing
 * ACTION_VIEW intent and click calendar cells by date. The offline checks first load a screen with
 * the server up, then reopen it with the server down and expect the saved content.
 */
package com.renrira.ssms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.renrira.ssms.model.AlbumImage;
import com.renrira.ssms.util.Util;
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

/**
 * Circulars, news, the SMS inbox, communications, the thought of the day and the event calendar, run
 * from the home screen against the stand-in school server.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    /**
     * Logs in and starts the app. Unlike the gallery tests' helper, it does not check which
     * activity ends on top.
     */
    private static Phone aarav() {
        Phone phone = new Phone().loggedIn("aarav.sharma", "aarav123");
        phone.startApp();
        return phone;
    }

    /**
     * The plain cast throws ClassCastException if the id belongs to some other view type.
     */
    private static RecyclerView list(Phone phone, int id) {
        return (RecyclerView) phone.find(id);
    }

    /** Scrolls a paged list to its last row and lets the next page load. */
    private static void scrollToEnd(Phone phone, RecyclerView list) {
        // Makes only one scroll and one settle. The tests that use it then expect the full server
        // count, so their remainder must arrive in a single further page.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        phone.settle();
    }

    private static int count(Phone phone, String type) {
        // Counts are keyed by the logged-in student's user_pk as a string; a type with no entry
        // reads as 0.
        JsonElement c = Util.getNotificationMap(phone.app, String.valueOf(Util.getStudent(phone.app).getUser_pk())).get(type);
        return c == null ? 0 : c.getAsInt();
    }

    private static void notify(Phone phone, String type, int times) {
        for (int i = 0; i < times; i++) {
            // Each call raises the badge by one, so times is the amount added.
            Util.addNotificationCount(phone.app, type, String.valueOf(Util.getStudent(phone.app).getUser_pk()));
        }
    }

    /** The viewer the app opened for a file. */
    private static Intent viewer(Phone phone) {
        // Waits until any recorded outside intent is an ACTION_VIEW, because a download finishes
        // before the file is opened.
        phone.until("a viewer to open", () -> phone.external.stream().anyMatch(i -> Intent.ACTION_VIEW.equals(i.getAction())));
        Intent view = phone.external.stream().filter(i -> Intent.ACTION_VIEW.equals(i.getAction())).findFirst().get();
        // Clearing every recorded intent keeps a later call from returning this one again, which
        // the second opening of a circular relies on.
        phone.external.clear();
        return view;
    }

    private static <V extends View> V first(View root, Class<V> type) {
        // Matches only views with a click listener and does not check visibility; the first match
        // in depth-first order is returned.
        if (type.isInstance(root) && root.hasOnClickListeners()) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                V v = first(((ViewGroup) root).getChildAt(i), type);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    @Test
    public void circularOpensWithItsTextAndAttachmentsThatDownloadAndOpen() {
        Phone phone = aarav();
        phone.tap("Circulars");
        // The expected row is the newest circular, asked for as page size 1 at offset 0.
        JsonObject newest = phone.data("parents_app/circulars", "&offset=0&page_size=1").getAsJsonArray().get(0).getAsJsonObject();
        String title = newest.get("title").getAsString();
        // A list row reads date, month and title, joined in that order.
        assertTrue(phone.texts(), phone.texts().contains(newest.get("date").getAsString() + " | " + newest.get("month").getAsString() + " | " + title));
        assertTrue(phone.texts(), phone.shows("Dear Parents, " + title));

        phone.tap(title);
        // The detail data is fetched by the newest circular's pk, the same item that was tapped.
        JsonObject circular = phone.data("parents_app/circular", "&circular_pk=" + newest.get("pk").getAsLong()).getAsJsonObject();
        assertTrue(phone.top() instanceof CircularDetailActivity);
        assertEquals(circular.get("date").getAsString(), phone.text(R.id.circular_date));
        assertEquals(title, phone.text(R.id.circular_title));
        LinearLayout attachments = (LinearLayout) phone.find(R.id.attachments);
        assertEquals(circular.getAsJsonArray("attachments").size(), attachments.getChildCount());
        View pdf = attachments.getChildAt(0);
        assertEquals("circular_01.pdf", ((TextView) pdf.findViewById(R.id.file_name)).getText().toString());
        // Before any download, the attachment shows the download glyph.
        assertEquals(phone.app.getString(R.string.ssms_icon_download), ((TextView) pdf.findViewById(R.id.download_file)).getText().toString());

        pdf.performClick();
        // Tapping the attachment downloads it and then opens a viewer, after which the toast
        // confirms the download.
        Intent view = viewer(phone);
        assertEquals("application/pdf", view.getType());
        assertEquals("File Downloaded", phone.toast());

        // opened again, the saved file is marked and opens at once
        phone.back();
        phone.tap(title);
        pdf = ((LinearLayout) phone.find(R.id.attachments)).getChildAt(0);
        // Once the file is saved, the glyph switches to folder-open and a tap opens the same URI
        // with no new download.
        assertEquals(phone.app.getString(R.string.ssms_icon_folder_open), ((TextView) pdf.findViewById(R.id.download_file)).getText().toString());
        pdf.performClick();
        assertEquals(view.getData(), viewer(phone).getData());
    }

    @Test
    public void circularsPageOnScrollAndShowTheSavedListWhenTheServerIsDown() {
        Phone phone = aarav();
        phone.tap("Circulars");
        RecyclerView circulars = list(phone, R.id.circular_list_rv);
        // The first page holds 20 circulars. An empty extra query returns the whole list, whose
        // size the single scroll must reach.
        assertEquals(20, circulars.getAdapter().getItemCount());
        int all = phone.data("parents_app/circulars", "").getAsJsonArray().size();
        scrollToEnd(phone, circulars);
        assertEquals(all, circulars.getAdapter().getItemCount());
        String newest = phone.data("parents_app/circulars", "&offset=0&page_size=1").getAsJsonArray().get(0).getAsJsonObject().get("title").getAsString();
        phone.back();

        // The server goes down before the tap, so the list must come from what was shown before.
        phone.offline().tap("Circulars");
        assertEquals(all, list(phone, R.id.circular_list_rv).getAdapter().getItemCount());
        assertTrue(phone.shows(newest));
    }

    @Test
    public void openingACircularOrANewsItemLowersItsOwnBadgeCount() {
        Phone phone = aarav();
        notify(phone, "Circular", 2);
        notify(phone, "News", 3);
        // The detail screens are opened straight from an intent carrying the item's pk, without
        // going through their lists.
        phone.open(new Intent(phone.app, CircularDetailActivity.class).putExtra("circular_pk", 1001L));
        assertEquals(1, count(phone, "Circular"));
        phone.open(new Intent(phone.app, NewsDetailActivity.class).putExtra("news_pk", 1201L));
        assertEquals(2, count(phone, "News"));
        // Circular went from 2 to 1 and News from 3 to 2: each detail lowers only its own type, by
        // one.
        assertEquals(1, count(phone, "Circular"));
    }

    @Test
    public void newsListOpensAnItem() {
        Phone phone = aarav();
        phone.tap("News");
        JsonObject newest = phone.data("parents_app/news_list", "&offset=0&page_size=1").getAsJsonArray().get(0).getAsJsonObject();
        String subject = newest.get("subject").getAsString();
        // Formatted with the default locale here, whereas the gallery tests fix English month
        // names.
        String date = LocalDate.parse(newest.get("date").getAsString()).format(DateTimeFormatter.ofPattern("dd MMM yyyy", Locale.getDefault()));
        assertTrue(phone.texts(), phone.texts().contains(subject + " | " + subject + ". The school congratulates everyone who took part. | " + date));

        phone.tap(subject);
        assertTrue(phone.top() instanceof NewsDetailActivity);
        assertEquals(date, phone.text(R.id.date));
        assertEquals(subject, phone.text(R.id.subject));
        // Trimmed, so whitespace around the shown description does not fail the comparison.
        assertEquals(subject + ". The school congratulates everyone who took part.", phone.text(R.id.description).trim());
    }

    @Test
    public void newsPagesOnScrollAndShowsTheSavedListWhenTheServerIsDown() {
        Phone phone = aarav();
        phone.tap("News");
        RecyclerView news = list(phone, R.id.list_rv);
        // News pages by 10, half the 20 of circulars.
        assertEquals(10, news.getAdapter().getItemCount());
        int all = phone.data("parents_app/news_list", "").getAsJsonArray().size();
        scrollToEnd(phone, news);
        assertEquals(all, news.getAdapter().getItemCount());
        phone.back();

        phone.offline().tap("News");
        assertEquals(all, list(phone, R.id.list_rv).getAdapter().getItemCount());
        // the saved list ends in a partial page: once the server answers, scrolling on asks after it, adding none twice
        phone.online();
        scrollToEnd(phone, list(phone, R.id.list_rv));
        assertEquals(all, list(phone, R.id.list_rv).getAdapter().getItemCount());
    }

    @Test
    public void smsInboxPagesOnScrollAndOpensAMessage() {
        Phone phone = aarav();
        notify(phone, "SMS", 2);
        phone.tap("SMS Inbox");
        // Opening the inbox clears the SMS badge from 2 to 0 rather than lowering it by one.
        assertEquals(0, count(phone, "SMS"));
        RecyclerView inbox = list(phone, R.id.sms_list_rv);
        assertEquals(20, inbox.getAdapter().getItemCount());
        JsonArray all = phone.data("parents_app/sms_inbox", "").getAsJsonArray();
        scrollToEnd(phone, inbox);
        assertEquals(all.size(), inbox.getAdapter().getItemCount());

        // The last element of the server's full list is the last row once everything has loaded.
        JsonObject oldest = all.get(all.size() - 1).getAsJsonObject();
        // Scrolling again brings that last row on screen, so findViewHolderForAdapterPosition
        // returns a holder instead of null.
        scrollToEnd(phone, inbox);
        inbox.findViewHolderForAdapterPosition(all.size() - 1).itemView.performClick();
        phone.settle();
        assertTrue(phone.top() instanceof SMSDetailActivity);
        assertEquals(oldest.get("date").getAsString(), phone.text(R.id.date));
        assertEquals(oldest.get("name").getAsString(), phone.text(R.id.sender));
        assertEquals(oldest.get("body").getAsString(), phone.text(R.id.message));
    }

    @Test
    public void threadShowsImagesAndFilesAndTakesAReply() {
        Phone phone = aarav();
        phone.tap("Communication");
        phone.tap("Homework query");
        assertTrue(phone.top() instanceof CommunicationDetailActivity);
        assertTrue(phone.texts(), phone.shows("Noted. We will look into it and get back to you."));

        // Takes the first clickable image in the thread; tapping it must open the gallery viewer
        // with that single image.
        ImageView image = first(phone.find(R.id.container), ImageView.class);
        assertNotNull("no image in the thread", image);
        image.performClick();
        phone.settle();
        assertTrue(phone.top() instanceof GalleryImagesActivity);
        // The viewer receives the image as a one-element AlbumImage array under the "images"
        // extra.
        AlbumImage[] images = (AlbumImage[]) phone.top().getIntent().getParcelableArrayExtra("images");
        assertEquals(1, images.length);
        assertTrue(images[0].getImage().endsWith("files/photo_red.png"));
        phone.back();

        phone.tap("details_0.pdf");
        // Tapping an attached file's name downloads it and opens a PDF viewer.
        assertEquals("application/pdf", viewer(phone).getType());

        phone.type(R.id.message_edit_view, "Thank you, ma'am.");
        phone.tap(R.id.send_btn);
        assertTrue(phone.shows("Thank you, ma'am."));
        // back in the inbox the thread is read again from the server: the reply stands in it
        phone.back();
        phone.tap("Homework query");
        assertTrue(phone.top() instanceof CommunicationDetailActivity);
        // After reopening, the reply appears with today's date, formatted "dd MMM yyyy" in the
        // default locale, so it came back from the server rather than being kept locally.
        assertTrue(phone.texts(), phone.texts().contains("Thank you, ma'am. | " + new java.text.SimpleDateFormat("dd MMM yyyy").format(new java.util.Date())));
    }

    @Test
    public void composedMessageStandsFirstInThePagedInbox() {
        Phone phone = aarav();
        phone.tap("Communication");
        RecyclerView inbox = list(phone, R.id.communication_list_rv);
        assertEquals(20, inbox.getAdapter().getItemCount());
        int all = phone.data("parents_app/communications", "").getAsJsonArray().size();
        scrollToEnd(phone, inbox);
        assertEquals(all, inbox.getAdapter().getItemCount());

        phone.tap(R.id.compose_btn);
        assertTrue(phone.top() instanceof ComposeCommunicationActivity);
        ((Spinner) phone.find(R.id.communication_type)).setSelection(1);
        phone.type(R.id.subject, "Bus fee receipt");
        phone.type(R.id.message, "Please send the receipt for the bus fee.");
        phone.tap(R.id.send_btn);
        // Sending returns to the inbox. Scrolling to the top shows the new thread first, and the
        // server's thread count has grown by one.
        assertTrue(phone.top() instanceof CommunicationActivity);
        list(phone, R.id.communication_list_rv).scrollToPosition(0);
        phone.settle();
        assertEquals(all + 1, phone.data("parents_app/communications", "").getAsJsonArray().size());
        assertTrue(phone.texts(), phone.texts().contains("Mr. Manoj Dubey | Bus fee receipt"));

        // a next page that fails leaves no loading row behind
        phone.offline().scroll(R.id.communication_list_rv);
        // 20 is the first page reloaded after sending; a loading row left behind would make it 21.
        assertEquals(20, list(phone, R.id.communication_list_rv).getAdapter().getItemCount());
    }

    @Test
    public void composeRefusesAMissingSubjectOrMessage() {
        Phone phone = aarav();
        // The server's thread count is read before composing, to show that a refused message adds
        // nothing.
        int threads = phone.data("parents_app/communications", "").getAsJsonArray().size();
        phone.tap("Communication");
        phone.tap(R.id.compose_btn);
        TextView subject = (TextView) phone.find(R.id.subject);
        TextView message = (TextView) phone.find(R.id.message);
        phone.type(R.id.message, "Hello");
        // With the subject empty, sending sets the required-field error on the subject.
        phone.tap(R.id.send_btn);
        assertEquals(phone.app.getString(R.string.error_field_required), String.valueOf(subject.getError()));
        phone.type(R.id.subject, "Timing");
        // A message of spaces only counts as missing. Once the subject is filled, its error is
        // cleared, and only the message carries one.
        phone.type(R.id.message, "  ");
        phone.tap(R.id.send_btn);
        assertEquals(null, subject.getError());
        assertEquals(phone.app.getString(R.string.error_field_required), String.valueOf(message.getError()));
        assertTrue(phone.top() instanceof ComposeCommunicationActivity);
        assertEquals(threads, phone.data("parents_app/communications", "").getAsJsonArray().size());
    }

    @Test
    public void thoughtOfTheDayShowsTodayAndEarlierOnesPageByPage() {
        Phone phone = aarav();
        notify(phone, "Thought", 1);
        phone.tap("Thought of the Day");
        // Today's thought is read at offset 0 and an earlier one at offset 2; total_count=true
        // adds the "count" that positions the pager.
        JsonObject today = phone.data("parents_app/thought", "&offset=0&page_size=1&total_count=true").getAsJsonObject();
        JsonObject older = phone.data("parents_app/thought", "&offset=2&page_size=1&total_count=true").getAsJsonObject();
        ViewPager pager = (ViewPager) phone.find(R.id.view_pager);
        // Today is the last page, at count - 1. Example: a count of 5 puts the pager on item 4,
        // with earlier thoughts to the left.
        assertEquals(today.get("count").getAsInt() - 1, pager.getCurrentItem());
        assertTrue(phone.texts(), phone.texts().contains(today.get("date").getAsString() + " | ▴ | " + today.get("thought").getAsString() + " | " + today.get("thought_by").getAsString()));
        // Opening the screen clears the Thought badge.
        assertEquals(0, count(phone, "Thought"));
        assertTrue(!phone.shows(older.get("thought").getAsString()));

        // Stepping the pager back one page must bring the earlier thought onto the screen, where
        // it was not shown before.
        pager.setCurrentItem(pager.getCurrentItem() - 1);
        phone.settle();
        assertTrue(phone.texts(), phone.shows(older.get("thought").getAsString()));
    }

    private static CaldroidFragment calendar(Phone phone) {
        // The top activity must be a support FragmentActivity hosting the calendar fragment in
        // R.id.event_calendar.
        return (CaldroidFragment) ((android.support.v4.app.FragmentActivity) phone.top()).getSupportFragmentManager().findFragmentById(R.id.event_calendar);
    }

    private static void tapDay(Phone phone, CaldroidFragment cal, LocalDate day) {
        // Caldroid keeps NUMBER_OF_PAGES date fragments in rotation, so the pager's current item
        // modulo that count picks the fragment for the month on screen.
        DateGridFragment page = cal.getFragments().get(cal.getDateViewPager().getCurrentItem() % CaldroidFragment.NUMBER_OF_PAGES);
        GridView grid = page.getGridView();
        List<DateTime> days = page.getGridAdapter().getDatetimeList();
        for (int i = 0; i < days.size(); i++) {
            DateTime d = days.get(i);
            if (d.getYear() == day.getYear() && d.getMonth() == day.getMonthValue() && d.getDay() == day.getDayOfMonth()) {
                // The GridView's children cover only the visible cells, so the cell at list
                // position i is the child at i minus the first visible position.
                grid.performItemClick(grid.getChildAt(i - grid.getFirstVisiblePosition()), i, i);
                phone.settle();
                return;
            }
        }
        // Fails when the shown month's grid has no cell for the day.
        throw new AssertionError("no cell for " + day);
    }

    /** The events of a month that are not days off, as the list shows them. */
    private static JsonArray listedEvents(Phone phone, LocalDate first) {
        JsonArray out = new JsonArray();
        // The range runs from the first day to the day before the next month's first, e.g. days 1
        // to 30 for a 30-day month.
        for (JsonElement e : phone.data("parents_app/events", "&from_date=" + first + "&to_date=" + first.plusMonths(1).minusDays(1)).getAsJsonArray()) {
            // Entries marked "off" are left out, since the event list does not show them.
            if (!e.getAsJsonObject().get("off").getAsBoolean()) {
                out.add(e);
            }
        }
        return out;
    }

    @Test
    public void eventCalendarListsTheMonthOpensADayAndMovesToAnotherMonth() {
        Phone phone = aarav();
        phone.tap("Event Calendar");
        // The calendar opens on the current month, so the expected events start at its first day.
        LocalDate first = LocalDate.now().withDayOfMonth(1);
        JsonArray events = listedEvents(phone, first);
        ListView list = (ListView) phone.find(R.id.event_list);
        assertEquals(events.size(), list.getCount());
        JsonObject holiday = null;
        for (JsonElement e : events) {
            // Keeps the first event marked as a holiday, in server order.
            holiday = holiday == null && e.getAsJsonObject().get("holiday").getAsBoolean() ? e.getAsJsonObject() : holiday;
        }
        assertTrue(phone.texts(), phone.shows(holiday.get("title").getAsString()));

        // a day opens its events; a holiday carries its label
        LocalDate day = LocalDate.parse(holiday.get("start").getAsString());
        // A holiday starting in an earlier month is moved to this month's first day, so its cell
        // lies in the grid on screen.
        day = day.isBefore(first) ? first : day;
        tapDay(phone, calendar(phone), day);
        // The day's dialog starts with the tapped date and labels the holiday; "Close" dismisses
        // it.
        assertTrue(phone.texts(), phone.texts().startsWith(day.format(DateTimeFormatter.ofPattern("dd MMM yyyy", Locale.getDefault()))));
        assertTrue(phone.texts(), phone.texts().contains(holiday.get("title").getAsString() + " | Holiday"));
        phone.tap("Close");

        // The right arrow moves to the next month, whose listed events are fetched the same way.
        phone.tap(R.id.calendar_right_arrow);
        JsonArray next = listedEvents(phone, first.plusMonths(1));
        assertEquals(next.size(), ((ListView) phone.find(R.id.event_list)).getCount());
        // The no-event view is shown exactly when the month has no listed events.
        assertEquals(next.size() == 0, phone.find(R.id.no_event).isShown());
    }

    @Test
    public void eventCalendarShowsTheSavedMonthWhenTheServerIsDown() {
        Phone phone = aarav();
        phone.tap("Event Calendar");
        int shown = ((ListView) phone.find(R.id.event_list)).getCount();
        phone.back();

        phone.offline().tap("Event Calendar");
        // Opening with the server down shows the cached-data toast and the same number of events
        // as before.
        assertTrue(ShadowToast.showedToast(phone.app.getString(R.string.view_cached_data)));
        assertEquals(shown, ((ListView) phone.find(R.id.event_list)).getCount());
        phone.tap(R.id.calendar_right_arrow);
        // The next month was never shown while the server was up, so moving to it gives the
        // no-connection toast.
        assertEquals(phone.app.getString(R.string.no_internet_connection), phone.toast());
    }
}
