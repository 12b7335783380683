/*
 * Drives the photo, video and media galleries, achievements, downloads and download categories
 * under Robolectric, starting each test from the home screen after a login and tapping tiles and
 * rows by their text. The helpers find the visible RecyclerView of the top activity and scroll it
 * until its adapter stops growing. They also read the badge count kept under key "7001" and query
 * the server's parents_app data with the stored student's token, so that expected values follow
 * the data rather than fixed text. Tests that take the server down through the Phone helper turn
 * it back online before checking that the lists grow again.
 */
package com.renrira.ssms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.youtube.player.YouTubeThumbnailLoader;
import com.google.android.youtube.player.YouTubeThumbnailView;
import com.google.gson.JsonArray;
import com.renrira.ssms.util.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

/** Photo, video and media galleries, downloads, the download categories and achievements, through the real screens. */
@RunWith(RobolectricTestRunner.class)
public class GalleriesTest {
    /**
     * Each test method runs on a fresh instance under JUnit, so each test gets its own Phone.
     */
    private final Phone phone = new Phone();

    /**
     * Every test calls this first. It fails with the Phone's description of the screen when the
     * top activity after start-up is not MainActivity.
     */
    private void home() {
        phone.loggedIn("aarav.sharma", "aarav123");
        phone.startApp();
        assertTrue(phone.describe(), phone.top() instanceof MainActivity);
    }

    /**
     * Returns the first shown RecyclerView under the top activity's decor view, or null. Callers
     * read its adapter without a null check, so a screen with no visible list fails with a
     * NullPointerException.
     */
    private RecyclerView list() {
        return find(phone.top().getWindow().getDecorView(), RecyclerView.class);
    }

    /**
     * Depth-first, pre-order search. A view matches only when it has the type and isShown() holds,
     * so lists in hidden subtrees are never returned even though the search still walks through
     * them.
     */
    private static <V extends View> V find(View v, Class<V> type) {
        if (type.isInstance(v) && v.isShown()) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                V found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Scrolls the list to its end until no more rows come, as a user flicking down; answers the row count. */
    private int scrollToEnd() {
        RecyclerView list = list();
        int count = -1;
        // Starting at -1 forces at least one pass, and the loop ends when a settle adds no rows.
        // Example: with 10 rows it scrolls to row 9, a page of 2 arrives and the count becomes 12;
        // the next pass scrolls to row 11, nothing arrives, and 12 == 12 ends the loop.
        while (count != list.getAdapter().getItemCount()) {
            count = list.getAdapter().getItemCount();
            list.scrollToPosition(count - 1);
            phone.settle();
        }
        // Returns to the top so the first rows are bound again; later taps by text and
        // getChildAt(0) rely on the first item being on screen.
        list.scrollToPosition(0);
        phone.settle();
        return count;
    }

    private JsonArray server(String call) {
        // The call must carry its own query string, because the platform and token parameters are
        // joined with '&'. Only the "data" array of the reply is returned.
        return phone.call("rest/parents_app/" + call + "&__platform__=mobile&__token__=" + Util.getStudent(phone.app).getToken())
                .getAsJsonArray("data");
    }

    private int count(String key) {
        // Returns 0 when the map has no entry for the key, so a badge that was never raised reads
        // the same as one that was cleared.
        return Util.getNotificationMap(phone.app, "7001").has(key) ? Util.getNotificationMap(phone.app, "7001").get(key).getAsInt() : 0;
    }

    @Test
    public void photoGalleryPagesItsAlbumsAndShowsAnAlbumInTheViewer() {
        home();
        phone.tap("Photo Gallery");
        assertTrue(phone.describe(), phone.shows("Sports Meet | Moments from the sports meet. | 3 images"));
        // Only the first page of 10 albums loads on opening; the rest come on scrolling, which the
        // check for 12 at the end confirms.
        assertEquals(10, list().getAdapter().getItemCount());

        // Two new albums were announced while the list was open; opening one counts one as seen.
        Util.addNotificationCount(phone.app, "NewGallery", "7001");
        Util.addNotificationCount(phone.app, "NewGallery", "7001");
        phone.tap("Sports Meet");
        assertTrue(phone.describe(), phone.top() instanceof GalleryImagesActivity);
        assertEquals(1, count("NewGallery"));
        ViewPager pager = (ViewPager) phone.find(R.id.gallery_view_pager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        assertEquals(3, ((LinearLayout) phone.find(R.id.gallery_thumbnails_container)).getChildCount());
        ((LinearLayout) phone.find(R.id.gallery_thumbnails_container)).getChildAt(2).performClick();
        phone.settle();
        assertEquals(2, pager.getCurrentItem());

        phone.back();
        // Back in the list, scrolling loads the rest: 10 from the first page plus 2 more makes 12.
        assertEquals(12, scrollToEnd());
    }

    @Test
    public void videoGalleryPagesItsAlbumsAndAnAlbumListsItsVideosThatOpenOnTap() {
        home();
        phone.tap("Video Gallery");
        assertTrue(phone.describe(), phone.shows("Sports Meet videos | 2 videos | Science Exhibition videos | 3 videos"));
        // The thumbnail of the first row must already hold a loader that was given the first
        // album's video id.
        YouTubeThumbnailView thumbnail = find(list().getChildAt(0), YouTubeThumbnailView.class);
        assertEquals("gvpsvid0001", thumbnail.getLoader().getVideoId());
        // a row bound again keeps its view's one loader, which is handed the row's video again
        YouTubeThumbnailLoader loader = thumbnail.getLoader();
        // The row is bound again directly on the adapter with its current holder, without
        // scrolling, so the same thumbnail view object is checked afterwards.
        list().getAdapter().onBindViewHolder(list().findViewHolderForAdapterPosition(0), 0);
        assertSame(loader, thumbnail.getLoader());
        assertEquals("gvpsvid0001", loader.getVideoId());
        assertEquals(12, scrollToEnd());

        phone.tap("Sports Meet videos");
        assertTrue(phone.describe(), phone.top() instanceof VideoListActivity);
        assertEquals("Sports Meet - part 1 | Sports Meet - part 2", phone.texts());
        phone.tap("Sports Meet - part 2");
        // The tap leaves the app. The last recorded outside intent carries a watch URL built from
        // the video's id.
        Intent video = phone.external.get(phone.external.size() - 1);
        assertEquals("https://www.youtube.com/watch?v=gvpsvid0002", String.valueOf(video.getData()));
    }

    @Test
    public void mediaGalleryPagesAndOpensAnItem() {
        home();
        phone.tap("In the Media");
        assertTrue(phone.describe(), phone.shows("School in the news #1: Tree plantation drive | Coverage of tree plantation drive."));
        assertEquals(12, scrollToEnd());
        phone.tap("School in the news #1: Tree plantation drive");
        assertTrue(phone.describe(), phone.top() instanceof MediaDetailActivity);
        // The detail screen repeats the title and text and adds the source line.
        assertTrue(phone.describe(), phone.shows("School in the news #1: Tree plantation drive | Coverage of tree plantation drive. | Source: | City Times"));
    }

    @Test
    public void achievementsArePagedWithTitleTextAndDateAndClearTheirBadge() {
        home();
        Util.addNotificationCount(phone.app, "Achievements", "7001");
        phone.tap("Achievements");
        // The expected date is the newest achievement's date from the server, formatted as "dd MMM
        // yyyy" with English month names. This matches the row whatever date the data carries.
        String date = LocalDate.parse(server("achievement_list?offset=0&page_size=1").get(0).getAsJsonObject().get("date").getAsString())
                .format(DateTimeFormatter.ofPattern("dd MMM yyyy", Locale.ENGLISH));
        assertTrue(phone.describe(), phone.shows("Gold in state science olympiad | Gold in state science olympiad. Well done to our students"
                + " and their mentors. | " + date));
        // One badge was raised before opening and 0 remain, so opening the list clears the
        // Achievements badge entirely, while opening an album lowers its badge by only one.
        assertEquals(0, count("Achievements"));
        assertEquals(12, scrollToEnd());
    }

    @Test
    public void listsAndAlbumsFallBackToWhatTheyShowedLastWhenTheServerIsDown() {
        home();
        phone.tap("Photo Gallery");
        phone.tap("Sports Meet");
        phone.back();
        // First, with the server up, each list is shown to its end and one album is opened, so
        // everything checked offline below has been shown once before.
        for (String tile : new String[]{"Photo Gallery", "In the Media", "Achievements"}) {
            // Photo Gallery is already open after backing out of the album, so only the other
            // tiles need a tap.
            if (!tile.equals("Photo Gallery")) {
                phone.tap(tile);
            }
            scrollToEnd();
            phone.back();
        }

        // From here, with the server down, each list must come back with the 12 rows it showed,
        // and the album with its 3 images.
        phone.offline();
        phone.tap("Photo Gallery");
        assertEquals(12, list().getAdapter().getItemCount());
        phone.tap("Sports Meet");
        assertEquals(3, ((ViewPager) phone.find(R.id.gallery_view_pager)).getAdapter().getCount());
        // The first back leaves the album and the second leaves the gallery, ending on the home
        // screen.
        phone.back().back();
        for (String tile : new String[]{"In the Media", "Achievements"}) {
            // The server is taken down again before each tap, because the loop body brings it back
            // online.
            phone.offline().tap(tile);
            assertEquals(12, list().getAdapter().getItemCount());
            // the saved list ends in a partial page: once the server answers, scrolling on asks after it, adding none twice
            phone.online();
            assertEquals(12, scrollToEnd());
            phone.back();
        }
        // After the loop left the server up, it is taken down once more to confirm that the saved
        // achievements list still shows.
        phone.offline().tap("Achievements");
        assertTrue(phone.describe(), phone.shows("Gold in state science olympiad"));
    }

    @Test
    public void downloadsArePagedAndAFileDownloadsWithProgressThenOpensAtOnce() {
        home();
        phone.tap("Downloads");
        assertTrue(phone.describe(), phone.shows("Fractions worksheet"));
        // Downloads pages to 14 rows in all, unlike the 12 of the galleries.
        assertEquals(14, scrollToEnd());

        // With the server unreachable, or the file breaking off halfway, the download says so, opens nothing and keeps no file.
        View icon = list().getChildAt(0).findViewById(R.id.download_file);
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                "ssms_gvps/Downloads/fractions_worksheet_6001.pdf");
        // This is the number of outside intents before the failures; a failed download must add
        // none.
        int left = phone.external.size();
        // Each path posted to the server makes the next file request fail in its own way. The loop
        // expects the same outcome for both and restores the connection before the next one.
        for (String fault : new String[]{"__stub/offline", "__stub/cut_files"}) {
            phone.post(fault, "");
            icon.performClick();
            // Waits until the latest dialog is no longer showing, which marks the end of the
            // attempt whether it failed or not.
            phone.until("the " + fault + " download to end", () -> !ShadowDialog.getLatestDialog().isShowing());
            assertEquals("Please try later", phone.toast());
            assertEquals(left, phone.external.size());
            // No partial file may stay behind, because a file at this path makes the next tap open
            // it at once instead of downloading.
            assertFalse(file.exists());
            phone.online();
        }

        icon.performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        phone.until("the download", () -> "File Downloaded".equals(phone.toast()));
        phone.settle();
        // The byte length must equal that of notice.pdf under the project's files directory, which
        // shows the whole body was written.
        assertEquals(new File("stubs/files/notice.pdf").length(), file.length());
        Intent viewer = phone.external.get(phone.external.size() - 1);
        // The file is handed over as a content URI with the PDF type, and read permission is
        // granted to the receiving app, rather than as a raw file path.
        assertEquals("content://com.renrira.eduCare.royal_kids.provider/external_files/Download/ssms_gvps/Downloads/fractions_worksheet_6001.pdf",
                String.valueOf(viewer.getData()));
        assertEquals("application/pdf", viewer.getType());
        assertTrue((viewer.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        NotificationManager notifications = (NotificationManager) phone.app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The first posted notification carries the completion title under the standard
        // "android.title" extra.
        assertEquals("Download complete", shadowOf(notifications).getAllNotifications().get(0).extras.getString("android.title"));

        // The file is there now: a second tap opens it at once, without a download.
        int opened = phone.external.size();
        icon.performClick();
        phone.settle();
        // Exactly one new outside intent and no progress dialog: the existing file is opened
        // without a download.
        assertEquals(opened + 1, phone.external.size());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        phone.back();
        phone.tap("Downloads");
        // Opened afresh, the list marks the saved file's row with the folder-open glyph instead of
        // the download glyph.
        assertEquals(phone.app.getString(R.string.ssms_icon_folder_open),
                String.valueOf(((TextView) list().getChildAt(0).findViewById(R.id.download_file)).getText()));
    }

    @Test
    public void allDownloadsOpensCategoriesWithChildrenInPlaceAndOthersAsTheirDownloads() {
        home();
        phone.tap("All Downloads");
        assertTrue(phone.describe(), phone.top() instanceof AllDownloadsActivity);
        // The top level shows four categories.
        assertEquals(4, list().getAdapter().getItemCount());
        assertTrue(phone.describe(), phone.shows("Academics") && phone.shows("Forms") && phone.shows("Holiday Homework") && phone.shows("Sports"));
        // A category with children replaces the list in place and takes the category name as its
        // toolbar title; back then restores the four top-level rows in the same activity.
        phone.tap("Academics");
        assertEquals("Academics", String.valueOf(((Toolbar) phone.find(R.id.toolbar)).getTitle()));
        assertEquals(2, list().getAdapter().getItemCount());
        assertTrue(phone.describe(), phone.shows("Worksheets") && phone.shows("Reading Lists"));
        phone.back();
        assertTrue(phone.describe(), phone.top() instanceof AllDownloadsActivity);
        assertEquals(4, list().getAdapter().getItemCount());

        phone.tap("Academics");
        // A category without children opens showDownloadsActivity, which lists only that
        // category's files, so the Downloads tile's worksheet is absent.
        phone.tap("Reading Lists");
        assertTrue(phone.describe(), phone.top() instanceof showDownloadsActivity);
        assertEquals("Reading Lists", String.valueOf(((Toolbar) phone.find(R.id.toolbar)).getTitle()));
        assertEquals(2, list().getAdapter().getItemCount());
        assertTrue(phone.describe(), phone.shows("Summer reading list"));
        assertFalse(phone.describe(), phone.shows("Fractions worksheet"));
        phone.back();
        assertTrue(phone.describe(), phone.shows("Worksheets") && phone.shows("Reading Lists"));
        phone.back();
        // A category with neither children nor files gives a toast instead of a screen.
        phone.tap("Sports");
        assertEquals("Downloads Not Available", phone.toast());
    }
}
