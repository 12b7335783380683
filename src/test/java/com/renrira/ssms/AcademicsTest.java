/*
 * Drives the academic screens end to end through a Phone helper. Each test logs in, starts the app
 * and taps through screens by their visible text. It then checks what is on screen, which files
 * were saved under the downloads folder, which intents left the app and which notifications were
 * posted. Small helpers find the pager page actually on screen and flatten a view's visible texts
 * into one " | "-joined string, so most checks are substring checks on that string. Paging is
 * checked by scrolling lists to their last row, and caching by going offline after a first online
 * visit.
 */
package com.renrira.ssms;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.renrira.ssms.model.AlbumImage;
import com.renrira.ssms.model.WeeklyTest;
import com.renrira.ssms.util.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * Academics: homework, class work, weekly tests, timetable, syllabus, exam results, report cards,
 * performance and competition tests, driven through the real screens against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class AcademicsTest {
    /**
     * JUnit makes a new test instance for each test method, so each test gets a fresh Phone.
     */
    private final Phone phone = new Phone();

    /**
     * Sets the login before starting the app and returns the shared phone so that taps can be
     * chained onto it.
     */
    private Phone aarav() {
        phone.loggedIn("aarav.sharma", "aarav123");
        phone.startApp();
        return phone;
    }

    @Test
    public void homeworkShowsADayAPageAndGoesBackThroughEarlierDays() throws Exception {
        aarav().tap("Homework");
        ViewPager pager = (ViewPager) phone.find(R.id.view_pager);
        // There is one page per homework day. The pager opens on the newest day, index 6.
        assertEquals(7, pager.getAdapter().getCount());
        View latest = page(pager);
        assertTrue(texts(latest), texts(latest).contains("English | Read chapter 5 and write a summary in 100 words."));
        assertTrue(texts(latest).contains("worksheet_1.pdf | Download"));
        // The newest day is the last page, so the right arrow is disabled there.
        assertFalse("no newer day", latest.findViewById(R.id.right_arrow).isEnabled());

        click(latest, R.id.left_arrow);
        View before = page(pager);
        // One left tap from index 6 lands on index 5.
        assertEquals(5, pager.getCurrentItem());
        assertTrue(texts(before), texts(before).contains("Science | Draw and label the parts of a flower."));
        assertFalse(texts(before).contains("worksheet_1.pdf"));
        // date() parses each page's shown date, so this checks that pages run oldest to newest
        // from left to right.
        assertTrue(date(before).before(date(latest)));
        assertTrue(before.findViewById(R.id.right_arrow).isEnabled());
    }

    @Test
    public void homeworkImageOpensTheGalleryAndAFileDownloadsThenOpens() throws Exception {
        aarav().tap("Homework");
        View day = page((ViewPager) phone.find(R.id.view_pager));
        attachment(day, "homework_board_1.png").findViewById(R.id.image).performClick();
        phone.settle();
        assertTrue(phone.describe(), phone.top() instanceof GalleryImagesActivity);
        // The gallery receives its images as a parcelable array extra named "images".
        AlbumImage[] images = AlbumImage.toObjects(phone.top().getIntent().getParcelableArrayExtra("images"));
        assertEquals(1, images.length);
        assertEquals("homework_board_1.png", images[0].getTitle());
        // Only the end of the path is checked, since the start depends on the server address.
        assertTrue(images[0].getImage().endsWith("files/photo_red.png"));
        phone.back();

        View file = attachment(page((ViewPager) phone.find(R.id.view_pager)), "worksheet_1.pdf");
        assertEquals("application/pdf", viewerAfter(() -> file.findViewById(R.id.download).performClick()).getType());
        // The expected saved name puts _3001 before the extension of worksheet_1.pdf.
        File saved = new File(downloads(), "Homework_files/worksheet_1_3001.pdf");
        // The saved bytes must match the served file exactly.
        assertArrayEquals(Files.readAllBytes(new File("stubs/files/notice.pdf").toPath()), Files.readAllBytes(saved.toPath()));

        phone.back().tap("Homework");
        View again = attachment(page((ViewPager) phone.find(R.id.view_pager)), "worksheet_1.pdf");
        // Once the file exists on disk, the same button reads Open instead of Download.
        assertEquals("Open", ((TextView) again.findViewById(R.id.download)).getText().toString());
        // The file is cut to one byte. If the app fetched the file again, its length would go back
        // to the full PDF size, so the length check shows whether the file was reused.
        Files.write(saved.toPath(), new byte[]{1});
        viewerAfter(() -> again.findViewById(R.id.download).performClick());
        assertEquals("opened as saved, not downloaded again", 1, saved.length());
    }

    @Test
    public void homeworkCountOnTheHomeTileClearsOnceHomeworkIsSeen() {
        aarav();
        // Notification counts are keyed by the user pk as a string.
        String userPk = String.valueOf(Util.getStudent(phone.app).getUser_pk());
        Util.addNotificationCount(phone.app, "Homework", userPk);
        Util.addNotificationCount(phone.app, "Homework", userPk);
        phone.settle();
        // Two additions give a count of 2. The tile's label and badge are adjacent texts, so
        // texts() joins them as "Homework | 2".
        assertTrue(phone.texts(), phone.shows("Homework | 2"));

        phone.tap("Homework").back();
        assertTrue(phone.describe(), phone.top() instanceof MainActivity);
        assertFalse(phone.texts(), phone.shows("Homework | 2"));
        // After the screen is seen, the stored count is reset to 0 rather than removed.
        assertEquals(0, Util.getNotificationMap(phone.app, userPk).get("Homework").getAsInt());
    }

    @Test
    public void classWorkShowsADayAPageAndGoesBackThroughEarlierDays() throws Exception {
        aarav().tap("Class Work");
        ViewPager pager = (ViewPager) phone.find(R.id.view_pager);
        assertEquals(6, pager.getAdapter().getCount());
        View latest = page(pager);
        assertTrue(texts(latest), texts(latest).contains("English | Covered: learn the spellings of lesson 4."));

        click(latest, R.id.left_arrow);
        View before = page(pager);
        assertTrue(texts(before), texts(before).contains("Hindi | Covered: kavita yaad kijiye."));
        assertTrue(date(before).before(date(latest)));
    }

    /** ClassWorkActivity hands its CallbackHandler the activity, which it finishes on code 101. */
    @Test
    public void classWorkWithAnExpiredLoginGoesBackToTheLoginScreen() {
        // The app is not started here; the activity is opened directly with the stored login.
        phone.loggedIn("aarav.sharma", "aarav123");
        // Posting to __stub/reset before the screen loads is what makes the stored login fail on
        // the next request.
        phone.post("__stub/reset", "");
        phone.open(ClassWorkActivity.class);
        assertTrue(phone.describe(), phone.top() instanceof LoginActivity);
    }

    @Test
    public void weeklyTestsHaveATabPerSubjectPagedUnderMonthHeaders() {
        aarav().tap("Weekly Tests");
        // The subject tabs appear in this order, so Mathematics is the third tab.
        assertTrue(phone.texts(), phone.shows("English | Hindi | Mathematics | Science | Social Science | Sanskrit | Computer"));
        phone.tap("Mathematics");
        ViewPager pager = (ViewPager) phone.find(R.id.viewpager);
        // The third tab is index 2.
        assertEquals(2, pager.getCurrentItem());
        // The adapter's getItem gives the fragment of tab 2, and its view holds that subject's
        // list.
        Fragment maths = ((TimeTableActivity.ViewPagerAdapter) pager.getAdapter()).getItem(2);
        StickyListHeadersListView list = maths.getView().findViewById(R.id.weekly_test_list);
        // The first load holds 8 tests, newest first.
        assertEquals("a first page of 8", 8, list.getAdapter().getCount());
        WeeklyTest newest = (WeeklyTest) list.getAdapter().getItem(0);
        assertEquals("Mathematics weekly test 10", newest.getName());
        String shown = texts(maths.getView());
        assertTrue(shown, shown.contains(newest.getMonth() + " " + newest.getYear()));
        assertTrue(shown, shown.contains("Mathematics weekly test 8 | Mr. Rakesh Gupta | "));

        // Selecting the last loaded row, 7, triggers the next page. That page brings 2 more tests,
        // for 10 in all, ending with test 1.
        list.setSelection(7);
        phone.settle();
        assertEquals("the second page", 10, list.getAdapter().getCount());
        assertEquals("Mathematics weekly test 1", ((WeeklyTest) list.getAdapter().getItem(9)).getName());

        list.setSelection(0);
        phone.settle();
        phone.tap("Mathematics weekly test 8");
        assertTrue(phone.describe(), phone.top() instanceof WeeklyTestDetailActivity);
        assertTrue(phone.texts(), phone.shows("Mathematics weekly test 8 | Subject | Mathematics | Teacher | Mr. Rakesh Gupta"));
        assertTrue(phone.texts(), phone.shows("Status | Result Declared | Result | 19/20"));
        phone.back();
        phone.tap("Mathematics weekly test 10");
        assertTrue(phone.texts(), phone.shows("Upcoming"));
        // An upcoming test has no result yet, so its result view is GONE rather than just empty.
        assertEquals("no result before it is declared", View.GONE, phone.find(R.id.result_view).getVisibility());
    }

    @Test
    public void timetableHasATabPerDayWithItsPeriodsAndBreaks() {
        aarav().tap("Time Table");
        assertTrue(phone.texts(), phone.shows("Monday | Tuesday | Wednesday | Thursday | Friday | Saturday"));
        ViewPager pager = (ViewPager) phone.find(R.id.viewpager);
        // Tab 0 is Monday. Its periods read subject, time and teacher, with a BREAK row between
        // periods.
        String monday = texts(((TimeTableActivity.ViewPagerAdapter) pager.getAdapter()).getItem(0).getView());
        assertTrue(monday, monday.contains("English | 08:00-08:40 | Mrs. Anjali Verma | Hindi | 08:40-09:20"));
        assertTrue(monday, monday.contains("Mathematics | 09:20-10:00 | Mr. Rakesh Gupta | BREAK | 10:00-10:20 | Science"));

        phone.tap("Saturday");
        // Saturday is the sixth tab, index 5.
        assertEquals(5, pager.getCurrentItem());
        String saturday = texts(((TimeTableActivity.ViewPagerAdapter) pager.getAdapter()).getItem(5).getView());
        assertTrue(saturday, saturday.contains("Sanskrit | 08:00-08:40 | Mr. Alok Shukla | Computer | 08:40-09:20"));
        // endsWith checks that this period is the day's last row.
        assertTrue(saturday, saturday.endsWith("Mathematics | 11:00-11:40 | Mr. Rakesh Gupta"));
    }

    @Test
    public void syllabusOpensItsDetailWhoseAttachmentDownloadsAndOpens() throws Exception {
        aarav().tap("Syllabus");
        // Term 1 shows ☍ and Term 2 has its attachment view hidden, so both cases are covered.
        assertTrue(phone.texts(), phone.shows("English: Term 1 syllabus | ☍"));
        phone.tap("English: Term 2 syllabus");
        assertEquals("no attachment", View.GONE, phone.find(R.id.syllabus_attachment).getVisibility());
        phone.back();

        phone.tap("English: Term 1 syllabus");
        assertTrue(phone.describe(), phone.top() instanceof SyllabusDetailActivity);
        assertTrue(phone.texts(), phone.shows("English: Term 1 syllabus | Chapters for English, term 1. Chapter 1 Chapter 2 Chapter 3 | PDF | syllabus_english_term1.pdf"));
        assertEquals("application/pdf", viewerAfter(() -> phone.tap(R.id.syllabus_attachment)).getType());
        // The attachment is saved under Syllabus with _9500 before the extension.
        assertTrue(new File(downloads(), "Syllabus/syllabus_english_term1_9500.pdf").length() > 0);
    }

    @Test
    public void examResultsOpenAnAssessmentAndAGradedTermsMarks() {
        aarav().tap("Exam Results");
        // The percentages are rounded to two places: 105/140 = 0.75 gives 75.00, and 495/735 =
        // 0.67346 gives 67.35.
        assertTrue(phone.texts(), phone.shows("Periodic Test 1 | Grade: B1 | 105/140 (75.00) | Term 1 | Grade: | B2 | 495/735 (67.35)"));
        phone.tap("Half Yearly");
        assertTrue(phone.describe(), phone.top() instanceof AssessmentResultActivity);
        // 68 out of 80 gives 85.00.
        assertTrue(phone.texts(), phone.shows("Term 1 | Half Yearly | English | Present | 68/80 | 85.00 | GRADE: A2 | Pass"));
        ((android.widget.ListView) phone.find(R.id.assessment_result_list)).setSelection(6);
        phone.settle();
        // An absent subject shows "-" for its marks, 0.00 and Fail.
        assertTrue(phone.texts(), phone.shows("Computer | Absent | -/80 | 0.00 | Fail"));
        phone.back();

        phone.tap("Term 1");
        assertTrue(phone.describe(), phone.top() instanceof ExamTermActivity);
        // The term table lists one column per assessment plus Overall.
        assertTrue(phone.texts(), phone.shows("Term 1 | Subject | PT1 | NB1 | HY | Overall | English | 12 | 3 | 68 | 83"));
        assertTrue(phone.texts(), phone.shows("Computer | 17 | 2 | - | 19"));
        phone.back();

        ((StickyListHeadersListView) phone.find(R.id.exam_result_list)).setSelection(3);
        phone.settle();
        // Term 2 only comes on screen after scrolling the sticky list; 132/175 = 0.754285 gives
        // 75.43.
        assertTrue(phone.texts(), phone.shows("Term 2 | 132/175 (75.43)"));
        phone.tap("Term 2");
        // A term without grades opens no ExamTermActivity, so the tap leaves the result list on
        // top.
        assertTrue("a term not yet graded has no marks table: " + phone.describe(), phone.top() instanceof ExamResultActivity);
    }

    @Test
    public void reportCardsPageAndATapDownloadsThePdfWithANotificationAndOpensIt() throws Exception {
        aarav().tap("Report Cards");
        RecyclerView list = (RecyclerView) phone.find(R.id.report_card_lv);
        // The first page holds 20 cards.
        assertEquals("a first page of 20", 20, list.getAdapter().getItemCount());
        list.scrollToPosition(19);
        phone.settle();
        // Scrolling to row 19 loads a second page of 4, for 24 in all.
        assertEquals("the second page", 24, list.getAdapter().getItemCount());
        list.scrollToPosition(23);
        phone.settle();
        // Because 4 is fewer than 20, paging stops, and scrolling to row 23 adds no loading row.
        assertEquals("a short page was the last: no loading row is left", 24, list.getAdapter().getItemCount());
        list.scrollToPosition(0);
        phone.settle();

        assertEquals("application/pdf", viewerAfter(() -> phone.tap("Class V - Final")).getType());
        // The report card is saved as its title plus _50124, with no extension.
        File saved = new File(downloads(), "Report Card/Class V - Final_50124");
        assertArrayEquals(Files.readAllBytes(new File("stubs/files/report_card.pdf").toPath()), Files.readAllBytes(saved.toPath()));

        NotificationManager manager = (NotificationManager) phone.app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The download notification's id is the title's hashCode, so it is looked up by the same
        // title.
        Notification done = shadowOf(manager).getNotification("Class V - Final".hashCode());
        assertEquals("Download complete", done.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    }

    @Test
    public void performanceChartHoldsEachAssessmentBySubject() {
        aarav().tap("Performance");
        BarData data = ((BarChart) phone.find(R.id.chart)).getData();
        // The x values are the subjects, in tab order.
        assertEquals(Arrays.asList("English", "Hindi", "Mathematics", "Science", "Social Science", "Sanskrit", "Computer"), data.getXVals());
        List<String> labels = new ArrayList<>();
        for (IBarDataSet set : data.getDataSets()) {
            labels.add(set.getLabel());
        }
        // There is one data set per assessment, in the order the assessments were held.
        assertEquals(Arrays.asList("Periodic Test 1", "Notebook 1", "Half Yearly", "Periodic Test 2", "Notebook 2"), labels);
        IBarDataSet halfYearly = data.getDataSets().get(2);
        // Half Yearly has 6 bars, not 7, because the absent subject (Computer) gets no entry.
        assertEquals("no bar for the absent subject", 6, halfYearly.getEntries().size());
        // The first bar is English at 85, the same 68/80 shown on the result screen.
        assertEquals(85f, halfYearly.getEntries().get(0).getVal(), 0);
    }

    @Test
    public void competitionTestsSummaryOptionsScoreCardAndComparison() {
        aarav().tap("Competition Tests");
        // The summary row joins each label with its value, such as "Best rank | 4 | Out Of 120".
        assertTrue(phone.texts(), phone.shows("Average | 69.00% | Highest | 79.00% | Best rank | 4 | Out Of 120 | Tests taken | 6 | Out Of 6"));
        assertTrue(phone.texts(), phone.shows("Olympiad practice test 1 | "));
        assertTrue(phone.texts(), phone.shows("59 | /100 | 59.00% | Overall Rank: 4 | Batch Rank: 1"));

        phone.tap("Olympiad practice test 1");
        assertTrue(phone.describe(), phone.top() instanceof CompetitionTestOptionsActivity);
        phone.tap("Score card");
        assertTrue(phone.describe(), phone.top() instanceof CompetitionTestScoreCardActivity);
        assertTrue(phone.texts(), phone.shows("Mathematics") && phone.shows("Reasoning") && phone.shows("120"));
        phone.back();

        phone.tap("Compare yourself with toppers");
        assertTrue(phone.describe(), phone.top() instanceof CompetitionTestCompareResultActivity);
        assertTrue(phone.texts(), phone.shows("RANK 4") && phone.shows("RANK 1 | RANK 2 | RANK 3"));
        phone.tap("RANK 1");
        assertTrue(phone.texts(), phone.shows("Ishaan Mehta"));
    }

    @Test
    public void screensShowTheirCacheWhenTheServerIsDownAndSayItWithoutOne() {
        // Each screen is first visited online so that its cache is filled before going offline.
        aarav().tap("Homework").back().tap("Exam Results").back().tap("Performance").back().tap("Time Table").back()
                .tap("Competition Tests").back();
        phone.offline();

        phone.tap("Homework");
        ViewPager pager = (ViewPager) phone.find(R.id.view_pager);
        // Offline, homework shows just the newest cached day, so the pager has one page.
        assertEquals("only the latest day is kept", 1, pager.getAdapter().getCount());
        assertTrue(texts(page(pager)), texts(page(pager)).contains("Read chapter 5 and write a summary in 100 words."));
        phone.back().tap("Exam Results");
        // Screens that fall back to their cache say so with a toast.
        assertEquals(phone.app.getString(R.string.view_cached_data), phone.toast());
        assertTrue(phone.texts(), phone.shows("Periodic Test 1 | Grade: B1 | 105/140 (75.00)"));
        phone.back().tap("Performance");
        assertEquals(phone.app.getString(R.string.view_cached_data), phone.toast());
        assertEquals(5, ((BarChart) phone.find(R.id.chart)).getData().getDataSets().size());
        phone.back().tap("Time Table");
        assertTrue(phone.texts(), phone.shows("Monday | Tuesday") && phone.shows("English | 08:00-08:40"));
        phone.back().tap("Competition Tests");
        assertTrue(phone.texts(), phone.shows("Average | 69.00%") && phone.shows("Olympiad practice test 1"));

        // A second phone with a different student has never loaded anything, so there is no cache.
        // It gets the no-connection toast, and the pager has no adapter.
        Phone diya = new Phone().loggedIn("diya.sharma", "diya123").offline();
        diya.open(HomeworkActivity.class);
        assertEquals(diya.app.getString(R.string.no_internet_connection), diya.toast());
        assertNull(((ViewPager) diya.find(R.id.view_pager)).getAdapter());
        diya.open(ExamResultActivity.class);
        assertEquals(diya.app.getString(R.string.no_internet_connection), diya.toast());
    }

    // ---- helpers ----

    private static File downloads() {
        // Downloads go to an ssms_gvps folder under the public Download directory.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "ssms_gvps");
    }

    /** The page of a pager that is on screen, once the scroll to it has run (as a drawn frame would run it). */
    private static View page(ViewPager pager) {
        // computeScroll finishes any pending scroll so that getScrollX gives the target page's
        // offset.
        pager.computeScroll();
        for (int i = 0; i < pager.getChildCount(); i++) {
            // The page whose left edge equals the scroll offset is the one filling the screen.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page on screen");
    }

    /** Does what opens a viewer outside the app and returns the viewer's intent. */
    private Intent viewerAfter(Runnable action) {
        // The count is taken before the action so that a newly recorded external intent can be
        // told apart from earlier ones.
        int before = phone.external.size();
        action.run();
        phone.until("a viewer", () -> phone.external.size() > before);
        // The newest external intent is taken as the viewer, and it must be ACTION_VIEW.
        Intent viewer = phone.external.get(phone.external.size() - 1);
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        return viewer;
    }

    private void click(View within, int id) {
        within.findViewById(id).performClick();
        // settle runs the work queued by the click, such as requests and page changes, before the
        // test reads the screen.
        phone.settle();
    }

    private static View attachment(View day, String name) {
        ViewGroup attachments = day.findViewById(R.id.attachments_layout);
        for (int i = 0; i < attachments.getChildCount(); i++) {
            // An attachment row is matched on its exact name text.
            if (name.equals(((TextView) attachments.getChildAt(i).findViewById(R.id.name)).getText().toString())) {
                return attachments.getChildAt(i);
            }
        }
        // On failure, the message includes the day's texts to show which attachments were present.
        throw new AssertionError("no attachment " + name + " in " + texts(day));
    }

    private static java.util.Date date(View day) throws Exception {
        String date = ((TextView) day.findViewById(R.id.homework_date)).getText().toString();
        // Uses the same pattern and English month names as the shown date, for example "05 Mar
        // 2017".
        return new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH).parse(date);
    }

    /** The visible texts under a view, joined with " | ". */
    private static String texts(View v) {
        // A view that is not shown adds nothing, and its children are skipped too.
        if (!v.isShown()) {
            return "";
        }
        List<String> out = new ArrayList<>();
        // Blank texts are dropped, and line breaks become spaces so that each view stays on one
        // line of the result.
        if (v instanceof TextView && !((TextView) v).getText().toString().trim().isEmpty()) {
            out.add(((TextView) v).getText().toString().trim().replace('\n', ' '));
        }
        // A view that is not a ViewGroup ends the loop at once, so leaf views add only their own
        // text.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            String t = texts(((ViewGroup) v).getChildAt(i));
            if (!t.isEmpty()) {
                out.add(t);
            }
        }
        // For example, a row holding "English" and a group holding "Read chapter 5" gives "English
        // | Read chapter 5".
        return String.join(" | ", out);
    }
}
