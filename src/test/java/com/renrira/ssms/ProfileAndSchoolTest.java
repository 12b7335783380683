/*
 * Robolectric tests that drive the app's profile, school, link, dashboard, transport and settings
 * screens through a Phone helper, which logs in, starts screens, taps views by label or id, and
 * reports toasts, shown texts and outgoing intents. Each test starts on the home screen through
 * home(), then checks the top activity and the texts it shows. Several tests then change the
 * stored student profile with editProfile and open the screen again, because only screens opened
 * after an edit read the changed data. Outgoing links are checked through the intents the phone
 * records in its external list.
 */
package com.renrira.ssms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.Toolbar;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.renrira.ssms.util.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/** My Profile, About, About School, Help desk, the link tiles, Dashboard, Transport and Settings, through the real screens. */
@RunWith(RobolectricTestRunner.class)
public class ProfileAndSchoolTest {
    /**
     * JUnit builds a new test instance for each test method, so each test gets its own Phone.
     */
    private final Phone phone = new Phone();

    /**
     * Logs in as the first student and starts the app. The assertion fails with the phone's own
     * description if the app lands anywhere other than the home screen.
     */
    private void home() {
        phone.loggedIn("aarav.sharma", "aarav123");
        phone.startApp();
        assertTrue(phone.describe(), phone.top() instanceof MainActivity);
    }

    /** Changes the stored profile of the selected student, as a later login with other data would. */
    private void editProfile(Consumer<JsonObject> change) {
        // Reads the selected student's stored profile, lets the caller change it in place, and
        // writes it back. Screens already open keep the old data, so callers go back and open the
        // screen again afterwards.
        JsonObject profile = Util.getStudentObject(phone.app);
        change.accept(profile);
        Util.updateStudentProfile(phone.app, profile, false);
    }

    /**
     * Collects the tab titles in display order. String.valueOf turns a tab with no text into
     * "null" instead of throwing.
     */
    private List<String> tabs() {
        TabLayout tabLayout = (TabLayout) phone.find(R.id.profile_tabs);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            titles.add(String.valueOf(tabLayout.getTabAt(i).getText()));
        }
        return titles;
    }

    private void selectTab(String title) {
        TabLayout tabLayout = (TabLayout) phone.find(R.id.profile_tabs);
        // A title that is not shown gives index -1, TabLayout.getTabAt then returns null, and
        // select() throws.
        tabLayout.getTabAt(tabs().indexOf(title)).select();
        // Lets the tab change finish before the checks that follow read the screen.
        phone.settle();
    }

    private String lastExternal() {
        Intent last = phone.external.get(phone.external.size() - 1);
        return last.getAction() + " " + last.getData();
    }

    @Test
    public void myProfileShowsATabForEachSectionWithDataAndOpensThePicture() {
        home();
        phone.tap("My Profile");
        assertTrue(phone.describe(), phone.top() instanceof MyProfileActivity);
        // With the full sample profile, every section has data and gets its own tab, in this
        // order.
        assertEquals("[Detail, Transport, Health, Subjects, Additional Detail, Qualification, Bank Details]", tabs().toString());
        assertTrue(phone.describe(), phone.shows("VII-A (GV/2014/0512) | ") && phone.shows("Date of birth | 14 Aug 2011")
                && phone.shows("Blood group | B+") && phone.shows("Mathematics | Mr. Rakesh Gupta"));
        selectTab("Bank Details");
        assertTrue(phone.describe(), phone.shows("State Bank of India") && phone.shows("SBIN0001234"));
        selectTab("Qualification");
        assertTrue(phone.describe(), phone.shows("Primary"));

        // Tapping the picture offers a choice. Its first entry, inside the view with id custom,
        // opens the full-size picture screen.
        phone.tap(R.id.imageView);
        ((ViewGroup) phone.find(R.id.custom)).getChildAt(0).performClick();
        phone.settle();
        assertTrue(phone.describe(), phone.top() instanceof ProfilePictureActivity);
        assertEquals("Aarav Sharma", String.valueOf(((Toolbar) phone.find(R.id.toolbar)).getTitle()));
        assertEquals(phone.baseUrl + "files/student_m.png", phone.top().getIntent().getStringExtra("image"));

        // Empty sections lose their tab; Transport stays.
        phone.back().back();
        // These fields back the health, bank, qualification and subject tabs. Removing them drops
        // those four tabs, while the Detail, Transport and Additional Detail tabs remain.
        editProfile(p -> {
            for (String field : new String[]{"height", "weight", "blood_group", "dental_hygiene", "left_vision", "right_vision",
                    "bank_name", "bank_account_no", "ifsc_code", "qualifications", "subjects"}) {
                p.remove(field);
            }
        });
        phone.tap("My Profile");
        assertEquals("[Detail, Transport, Additional Detail]", tabs().toString());
    }

    @Test
    public void aboutShowsTheVersionAndTheMarketingContactOnlyWhenTheSettingsAllowIt() {
        home();
        phone.tap("Open menu").tap("About");
        assertTrue(phone.describe(), phone.top() instanceof AboutActivity);
        assertTrue(phone.describe(), phone.shows("Version 1.2") && phone.shows("Marketing team"));

        phone.back();
        // Turning this school app setting off must hide only the marketing contact; the version
        // line stays.
        editProfile(p -> p.getAsJsonObject("school").getAsJsonObject("app_settings").addProperty("show_marketing_team_contact", false));
        phone.tap("Open menu").tap("About");
        assertTrue(phone.describe(), phone.shows("Version 1.2"));
        assertFalse(phone.describe(), phone.shows("Marketing team"));
    }

    @Test
    public void aboutSchoolShowsTheSchoolItsWebsiteAndItsAcademicPartner() {
        home();
        phone.tap("Open menu").tap("About School");
        assertTrue(phone.describe(), phone.top() instanceof AboutSchoolActivity);
        assertTrue(phone.describe(), phone.shows("Green Valley Public School")
                && phone.shows("12, Mall Road Civil Lines Kanpur Uttar Pradesh Email: office@greenvalley.example")
                && phone.shows("(Affiliated to C.B.S.E., New Delhi) Affiliation No. 2130456 School Code: 60321")
                && phone.shows("Academic partner: Bright Minds Learning"));
        phone.tap("https://greenvalley.example/");
        assertEquals("android.intent.action.VIEW https://greenvalley.example/", lastExternal());
    }

    @Test
    public void helpDeskShowsTheSchoolsHelpDeskPage() {
        home();
        phone.tap("Help Desk");
        assertTrue(phone.describe(), phone.top() instanceof HelpDeskActivity);
        String page = shadowOf((WebView) phone.find(R.id.webview)).getLastLoadDataWithBaseURL().data;
        assertTrue(page, page.startsWith("<h3>Help Desk</h3><p>Office hours: 8:00 am to 2:00 pm"));
    }

    @Test
    public void linkTilesAndTheDrawerWebsiteOpenTheSchoolsLinksOrSayWhatIsMissing() {
        home();
        phone.tap("Website");
        assertEquals("android.intent.action.VIEW https://greenvalley.example/", lastExternal());
        phone.tap("Facebook");
        assertEquals("android.intent.action.VIEW https://facebook.example/greenvalleyschool", lastExternal());
        phone.tap("Pay Fee Online");
        assertEquals("android.intent.action.VIEW " + phone.baseUrl + "files/pay_fee_online.html", lastExternal());
        // Clearing the list first ensures the drawer entry's intent is checked on its own, not the
        // one left by the tile.
        phone.external.clear();
        phone.tap("Open menu").tap("Website");
        assertEquals("android.intent.action.VIEW https://greenvalley.example/", lastExternal());

        // a website saved without a scheme, which no app takes: the tile, the drawer and About School say so
        editProfile(p -> p.getAsJsonObject("school").addProperty("website", "greenvalley.example"));
        // With activity checking on, Robolectric throws ActivityNotFoundException for intents no
        // activity can take. A URL without a scheme then reaches the app's "No app found" message.
        // The check is turned off again before the next step.
        shadowOf(phone.app).checkActivities(true);
        phone.tap("Website");
        assertEquals("No app found to open greenvalley.example", phone.toast());
        phone.tap("Open menu").tap("Website");
        phone.tap("Open menu").tap("About School");
        phone.tap("greenvalley.example");
        assertEquals("No app found to open greenvalley.example", phone.toast());
        phone.back();
        shadowOf(phone.app).checkActivities(false);

        phone.external.clear();
        editProfile(p -> {
            p.getAsJsonObject("school").remove("website");
            p.getAsJsonObject("school").remove("fb_link");
            // A blank payment URL counts as missing: after all four taps below, no external intent
            // has been sent.
            p.getAsJsonObject("school").getAsJsonObject("app_settings").addProperty("online_payment_url", " ");
        });
        phone.tap("Website");
        assertEquals("No Website URL Found", phone.toast());
        phone.tap("Facebook");
        assertEquals("No Facebook URL Found", phone.toast());
        phone.tap("Pay Fee Online");
        phone.tap("Open menu").tap("Website");
        // Neither the missing links nor the blank payment URL started any outside app.
        assertTrue(phone.external.toString(), phone.external.isEmpty());

        // With no school object at all, each link tile reports the missing school instead of a
        // missing URL.
        editProfile(p -> p.remove("school"));
        phone.tap("Website");
        assertEquals("No School Found", phone.toast());
        phone.tap("Facebook");
        assertEquals("No School Found", phone.toast());
    }

    @Test
    public void dashboardShowsTodayAndFallsBackToItsCacheWhenTheServerIsDown() {
        home();
        phone.tap("Dashboard");
        assertTrue(phone.describe(), phone.top() instanceof DashboardActivity);
        String shown = phone.texts();
        // The expected text comes from the same dashboard response the screen loaded, fetched with
        // the student's token, so the test follows whatever the server returns. A null attendance
        // status shows as "-NA-", and the first letter of the subject name serves as its badge.
        JsonObject data = phone.call("rest/parents_app/dashboard?__platform__=mobile&__token__="
                + Util.getStudent(phone.app).getToken()).getAsJsonObject("data");
        JsonObject status = data.getAsJsonObject("today_attendance");
        JsonObject homework = data.getAsJsonObject("homework");
        JsonObject subject = homework.getAsJsonArray("homework_subjects").get(0).getAsJsonObject();
        assertTrue(shown, shown.contains("Today's attendance | " + (status.get("status").isJsonNull() ? "-NA-" : status.get("status").getAsString())
                + " | Homework assigned on " + homework.get("date").getAsString() + " | " + subject.get("subject").getAsString().charAt(0)
                + " | " + subject.get("subject").getAsString() + " | " + subject.get("homework").getAsString()));
        assertTrue(shown, shown.contains("Birthdays in Upcoming Month | "
                + data.getAsJsonArray("classmate_birthdays").get(0).getAsJsonObject().get("name").getAsString()));

        phone.back();
        // Offline, the dashboard shows its cached copy and a toast saying so, and its text must
        // match the online view exactly.
        phone.offline();
        phone.tap("Dashboard");
        assertEquals(phone.app.getString(R.string.view_cached_data), phone.toast());
        assertEquals(shown, phone.texts());

        // The cache is the student's own: Diya has none.
        Phone diya = new Phone().loggedIn("diya.sharma", "diya123").offline();
        diya.open(DashboardActivity.class);
        assertEquals(diya.app.getString(R.string.no_internet_connection), diya.toast());
        assertTrue(diya.describe(), diya.shows("Diya Sharma") && !diya.shows("English"));
    }

    @Test
    public void transportShowsPickAndDropFromTheProfileOrSaysTheBusIsNotAvailed() {
        home();
        phone.tap("Transport");
        assertTrue(phone.describe(), phone.top() instanceof TransportActivity);
        assertTrue(phone.describe(), phone.shows("Pick up | Stop: | Swaroop Nagar Crossing | Bus no.: | UP78 AB 1234 | Time: | 07:05 AM"
                + " | Driver: | Ramesh Kumar | Attendant: | Sita Devi | Drop | Stop: | Swaroop Nagar Crossing"));

        phone.back();
        // An empty transport object counts as no bus service. The home screen is opened again so
        // it reads the edited profile, and tapping Transport then stays on the home screen with a
        // toast.
        editProfile(p -> p.add("transport", new JsonObject()));
        phone.open(MainActivity.class);
        phone.tap("Transport");
        assertTrue(phone.describe(), phone.top() instanceof MainActivity);
        assertEquals("School Bus facility not availed.", phone.toast());
    }

    @Test
    public void settingsOpensFromTheDrawer() {
        home();
        phone.tap("Open menu").tap("Settings");
        assertTrue(phone.describe(), phone.top() instanceof SettingsActivity);
        // The settings screen is titled with the selected student's name.
        assertTrue(phone.describe(), phone.shows("Settings | Aarav Sharma"));
    }
}
