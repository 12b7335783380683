/*
 * Drives the app's real screens under Robolectric through a Phone helper, checking start-up,
 * login, the home tiles, the drawer, password changes, logout, several accounts and push
 * notifications. Each test sets up a session either by typing into the login screen or with
 * Phone.loggedIn, then acts by tapping views or text. It then asserts on the top activity, the
 * shown text, toasts, the stored profile JSON, SharedPreferences flags and answers fetched with
 * Phone.call or Phone.login. Private helpers at the end read home tiles and their badges, pick the
 * intent a posted notification opens, run queued registration services and search view trees.
 */
package com.renrira.ssms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.common.util.concurrent.MoreExecutors;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.JsonObject;
import com.renrira.ssms.model.DrawerItem;
import com.renrira.ssms.model.QuickMenu;
import com.renrira.ssms.pushnotificatons.RegistrationIntentService;
import com.renrira.ssms.pushnotificatons.SSMSFirebaseMessagingService;
import com.renrira.ssms.util.PreferencesUtil;
import com.renrira.ssms.util.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/** Start, login, home, drawer, accounts and push notifications, driven through the real screens. */
@RunWith(RobolectricTestRunner.class)
public class StartAndAccountsTest {
    /**
     * JUnit builds a new test instance for each test method, so every test starts with its own
     * Phone; tests that need a second scenario build extra ones.
     */
    private final Phone phone = new Phone();

    @Test
    public void firstStartOpensLoginWithTheServersSupportContacts() {
        phone.startApp();
        // With no stored session the app lands on login; describe() is the failure message, so a
        // wrong screen gets reported.
        assertTrue(phone.describe(), phone.top() instanceof LoginActivity);
        // lastExternal reads the data URI of the newest outside intent, so each assert checks the
        // tap just before it.
        phone.tap(R.id.call);
        assertEquals("tel:9811100200", lastExternal(phone));
        phone.tap(R.id.email);
        assertEquals("mailto:support@greenvalley.example?subject=Enquiry", lastExternal(phone));
        phone.tap(R.id.website);
        assertEquals("https://greenvalley.example/", lastExternal(phone));
        phone.tap(R.id.facebook);
        assertEquals("https://facebook.example/greenvalleyschool", lastExternal(phone));
    }

    @Test
    public void aNewerAppVersionAsksToUpdateAndOnlyAForcedUpdateBarsTheWay() {
        // the minimum is one this build (3) meets: the update may wait
        phone.post("__stub/support_contacts", "__platform__=mobile&latest_app_version=5&min_required_version=2");
        openSplashUntilItsDialog(phone);
        assertTrue(phone.texts(), phone.shows("Update Available"));
        // Later dismisses the dialog and start-up goes on to login.
        phone.tap("Later");
        assertTrue(phone.describe(), phone.top() instanceof LoginActivity);

        // A separate Phone keeps the forced case apart from the first one's state.
        Phone forced = new Phone();
        forced.post("__stub/support_contacts", "__platform__=mobile&latest_app_version=5&min_required_version=4");
        Activity splash = openSplashUntilItsDialog(forced);
        // The minimum 4 is above the build's 3, so the dialog must not offer Later.
        assertFalse(forced.texts(), forced.shows("Later"));
        forced.tap("Update");
        // Update opens the store page for this package, and the splash finishing means start-up
        // does not go past the dialog.
        assertEquals("market://details?id=" + forced.app.getPackageName(), lastExternal(forced));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void startWhileLoggedInOpensHomeAndFallsBackToTheCacheWhenTheServerIsDown() {
        // loggedIn stores a session up front, so start-up skips the login screen.
        phone.loggedIn("aarav.sharma", "aarav123");
        phone.startApp();
        assertTrue(phone.describe(), phone.top() instanceof MainActivity);
        assertTrue(phone.describe(), phone.shows("GREEN VALLEY PUBLIC SCHOOL"));

        // offline() returns the Phone, so it chains; with no server, home still opens from the
        // stored profile.
        Phone offline = new Phone().loggedIn("aarav.sharma", "aarav123").offline();
        offline.startApp();
        assertTrue(offline.describe(), offline.top() instanceof MainActivity);
        // Compared with the string resource rather than literal text.
        assertEquals(offline.app.getString(R.string.view_cached_data), offline.toast());
    }

    @Test
    public void loginStoresTheProfileRegistersTheDeviceAndOpensHome() throws Exception {
        phone.startApp();
        // type and tap return the Phone, so the steps chain.
        phone.type(R.id.username, "aarav.sharma").type(R.id.password, "aarav123").tap(R.id.email_sign_in_button);
        assertTrue(phone.describe(), phone.top() instanceof MainActivity);
        // The class and admission number show together as one text.
        assertTrue(phone.describe(), phone.shows("Aarav Sharma") && phone.shows("VII-A (GV/2014/0512)"));
        assertEquals("aarav.sharma", Util.getStudentObject(phone.app).get("user_name").getAsString());
        // Login starts the device registration as a service, which Robolectric only queues;
        // runRegistrations runs it here.
        runRegistrations(phone);
        // The flag is read with default true, so only a stored false (set once the server
        // answered) passes.
        assertFalse("update_fcm_token answered", preferences(phone).getBoolean("FCM_TOKEN_UPDATED", true));
        // The registration payload built for user 7001 must carry this build's version code.
        assertEquals(BuildConfig.VERSION_CODE, Util.getDevice(phone.app, 7001, "token", "push token").getInt("app_version_code"));
    }

    @Test
    public void loginRefusesAnEmptyUserNameAndAWrongPassword() {
        phone.startApp();
        // Submitting empty fields sets the required-field error on the user name; getError returns
        // a CharSequence, hence String.valueOf.
        phone.tap(R.id.email_sign_in_button);
        assertEquals(phone.app.getString(R.string.error_field_required), String.valueOf(((EditText) phone.find(R.id.username)).getError()));
        phone.type(R.id.username, "aarav.sharma").type(R.id.password, "wrong").tap(R.id.email_sign_in_button);
        // A wrong password shows the server's message, keeps the login screen and stores no
        // profile.
        assertEquals("Invalid Username/Password", phone.toast());
        assertTrue(phone.describe(), phone.top() instanceof LoginActivity);
        assertNull(Util.getStudentObject(phone.app));
    }

    @Test
    public void forgotPasswordListsTheNumbersStudentsAndResendsTheChosenOnesPassword() {
        phone.startApp();
        phone.tap(R.id.forgot_password);
        // The dialog's field is found by its hint text.
        phone.type("Mobile No.", "12345");
        phone.tap("Submit");
        // An unknown number gets a toast naming it.
        assertEquals("No student is registered with mobile number 12345", phone.toast());

        phone.tap(R.id.forgot_password);
        phone.type("Mobile No.", "9876543210");
        phone.tap("Submit");
        // Each student of the number is listed as name, a bar and class.
        assertTrue(phone.texts(), phone.shows("Aarav Sharma | VII-A") && phone.shows("Diya Sharma | III-B"));
        phone.tap("Diya Sharma");
        assertEquals("Password sent successfully", phone.toast());
        // Logging in with the resent password proves it still works; the SMS inbox read with that
        // login's token must hold the sent text.
        String token = phone.login("diya.sharma", "diya123", true)
                .getAsJsonObject("data").get("token").getAsString();
        String inbox = phone.call("rest/parents_app/sms_inbox?__platform__=mobile&offset=0&page_size=10&__token__=" + token).toString();
        assertTrue(inbox, inbox.contains("password diya123"));
    }

    @Test
    public void homeShowsTheSchoolAndTheServersTilesAndEachTileOpensItsScreen() {
        phone.loggedIn("aarav.sharma", "aarav123");
        phone.startApp();
        // The school's header lines on home.
        for (String text : new String[]{"GREEN VALLEY PUBLIC SCHOOL", "(Affiliated to C.B.S.E., New Delhi)", "(Affiliation no. 2130456)", "Learn. Lead. Serve."}) {
            assertTrue(text, phone.shows(text));
        }
        List<String> tiles = tiles(phone);
        // Only the first three and last three tiles are pinned; the middle ones are checked by
        // tapping below.
        assertEquals(Arrays.asList("My Profile", "Dashboard", "Attendance"), tiles.subList(0, 3));
        assertEquals(Arrays.asList("Website", "Facebook", "Library"), tiles.subList(tiles.size() - 3, tiles.size()));

        phone.tap("Homework");
        assertTrue(phone.describe(), phone.top() instanceof HomeworkActivity && phone.shows("worksheet_1.pdf"));
        // back returns to home between taps that open screens.
        phone.back();
        phone.tap("Transport");
        assertTrue(phone.describe(), phone.top() instanceof TransportActivity);
        phone.back();
        phone.tap("Library");
        // Library and Live Camera answer with toasts, and Website and Facebook open outside apps,
        // so home stays on top (checked at the end).
        assertEquals("The library catalogue opens next term.", phone.toast());
        phone.tap("Live Camera");
        assertEquals("Coming Soon", phone.toast());
        phone.tap("Website");
        assertEquals("https://greenvalley.example/", lastExternal(phone));
        phone.tap("Facebook");
        assertEquals("https://facebook.example/greenvalleyschool", lastExternal(phone));
        assertTrue(phone.describe(), phone.top() instanceof MainActivity);
    }

    @Test
    public void withoutServerMenusHomeShowsTheResourceTilesAndGreetsABirthday() {
        phone.loggedIn("aarav.sharma", "aarav123");
        JsonObject profile = Util.getStudentObject(phone.app);
        // Removing menus from the profile's app settings makes home build its tiles from the menus
        // resource array.
        profile.getAsJsonObject("school").getAsJsonObject("app_settings").remove("menus");
        // A birth date with today's month and day makes the birthday greeting show.
        profile.addProperty("dob", "2012-" + new SimpleDateFormat("MM-dd").format(new Date()));
        Util.updateStudentProfile(phone.app, profile, false);
        // Home is opened directly so it reads the edited profile.
        phone.open(MainActivity.class);
        assertTrue(phone.texts(), ShadowDialog.getLatestDialog().isShowing() && phone.shows("Aarav Sharma"));
        // The ✖ text closes the greeting dialog.
        phone.tap("✖");

        String noticeBoard = phone.app.getString(R.string.NOTICE_BOARD_MENU);
        // With no menus from the server the tile count equals the resource array's length.
        assertEquals(phone.app.getResources().getStringArray(R.array.menus).length, tiles(phone).size());
        phone.tap(noticeBoard);
        // The notice board tile has no screen and only toasts.
        assertEquals("Coming Soon", phone.toast());
    }

    @Test
    public void anAlertShowsOnceAfterLogin() {
        phone.startApp();
        phone.type(R.id.username, "diya.sharma").type(R.id.password, "diya123").tap(R.id.email_sign_in_button);
        // Taken right after login, the latest dialog is the alerts dialog.
        Dialog alerts = ShadowDialog.getLatestDialog();
        assertTrue(phone.describe(), phone.top() instanceof MainActivity && alerts.isShowing());
        phone.tap("✖");
        phone.open(MainActivity.class);
        // Reopening home makes no new dialog: the latest one is still the closed alert, so it
        // shows only once.
        assertTrue(phone.describe(), ShadowDialog.getLatestDialog() == alerts && !alerts.isShowing());
    }

    @Test
    public void theDrawerOffersItsItemsAndOpensThem() {
        phone.loggedIn("aarav.sharma", "aarav123");
        phone.startApp();
        // Items are read from the adapter, so the order below is pinned exactly.
        ListView drawer = (ListView) phone.find(R.id.list_view);
        List<String> items = new ArrayList<>();
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            items.add(((DrawerItem) drawer.getAdapter().getItem(i)).getTitle());
        }
        assertEquals(Arrays.asList("Home", "My Profile", "About School", "About", "Website", "Rate us", "Change Password", "Logout", "Settings"), items);

        // Each pair holds a drawer title and the activity it must open.
        Object[][] screens = {{"My Profile", MyProfileActivity.class}, {"About School", AboutSchoolActivity.class},
                {"About", AboutActivity.class}, {"Change Password", ChangePasswordActivity.class}, {"Settings", SettingsActivity.class}};
        for (Object[] s : screens) {
            // The drawer is opened again for every item; back then returns to home.
            phone.tap("Open menu").tap((String) s[0]);
            // The title is the message, so a failure names the item.
            assertEquals(s[0].toString(), s[1], phone.top().getClass());
            phone.back();
        }
        // Website and Rate us open outside apps and leave home on top.
        phone.tap("Open menu").tap("Website");
        assertEquals("https://greenvalley.example/", lastExternal(phone));
        phone.tap("Open menu").tap("Rate us");
        assertEquals("market://details?id=" + phone.app.getPackageName(), lastExternal(phone));
        assertTrue(phone.describe(), phone.top() instanceof MainActivity);
    }

    @Test
    public void changePasswordShowsTheServersMessageForAWrongOldPasswordAndTheNewOneLogsIn() {
        phone.loggedIn("aarav.sharma", "aarav123");
        phone.startApp();
        phone.tap("Open menu").tap("Change Password");
        // All three fields are filled so only the old password is wrong.
        phone.type(R.id.oldPassword, "wrong").type(R.id.newPassword, "green42").type(R.id.confirmPassword, "green42");
        phone.tap(R.id.change_password_btn);
        // The server's message is shown and the screen stays.
        assertEquals("Old password is incorrect.", phone.toast());
        assertTrue(phone.describe(), phone.top() instanceof ChangePasswordActivity);

        // Only the old password is retyped; the new and confirm fields still hold the earlier
        // text.
        phone.type(R.id.oldPassword, "aarav123").tap(R.id.change_password_btn);
        assertEquals("Password Changed Successfully", phone.toast());
        assertTrue(phone.describe(), phone.top() instanceof MainActivity);
        // After the change the new password logs in with status 1, and the old one gets code 101.
        assertEquals(1, phone.login("aarav.sharma", "green42", true).get("status").getAsInt());
        assertEquals(101, phone.login("aarav.sharma", "aarav123", true).get("code").getAsInt());
    }

    @Test
    public void changePasswordChecksItsFieldsBeforeAsking() {
        phone.loggedIn("aarav.sharma", "aarav123");
        phone.startApp();
        phone.tap("Open menu").tap("Change Password");
        // The checks run in order: old password, then new password, then the match; each stops the
        // submit before the next.
        phone.tap(R.id.change_password_btn);
        assertEquals("Enter Old Password.", phone.toast());
        phone.type(R.id.oldPassword, "aarav123").tap(R.id.change_password_btn);
        assertEquals("Enter New Password.", phone.toast());
        phone.type(R.id.newPassword, "green42").type(R.id.confirmPassword, "green43").tap(R.id.change_password_btn);
        assertEquals("Confirm Password Does Not Match.", phone.toast());
        // The old password still logs in, so none of the refused submits changed it.
        assertEquals(1, phone.login("aarav.sharma", "aarav123", true).get("status").getAsInt());
    }

    @Test
    public void logoutEndsTheTokenWipesTheDataAndOpensLoginButNotWhenTheServerIsDown() {
        phone.loggedIn("aarav.sharma", "aarav123");
        phone.startApp();
        // The token is read before logout wipes the stored profile.
        String token = Util.getStudent(phone.app).getToken();
        phone.tap("Open menu").tap("Logout");
        // "Call" is the text of the login screen's support button.
        assertTrue(phone.describe(), phone.top() instanceof LoginActivity && phone.shows("Call"));
        assertEquals("Logout Successfully", phone.toast());
        assertNull(Util.getStudentObject(phone.app));
        // The ended token gets code 101 from application_data.
        assertEquals(101, phone.call("rest/parents_app/application_data?__platform__=mobile&__token__=" + token).get("code").getAsInt());

        // the answer comes after the user has left the screen for another one: it still logs out
        Phone away = new Phone().loggedIn("aarav.sharma", "aarav123");
        away.startApp();
        // holding hands over the held-back server calls; the first, the logout, is run only after
        // another screen opened, and settle lets the app handle its answer.
        away.holding(calls -> {
            away.tap("Open menu").tap("Logout");
            away.open(AboutActivity.class);
            calls.get(0).run();
            away.settle();
        });
        assertEquals("Logout Successfully", away.toast());
        assertNull(Util.getStudentObject(away.app));

        Phone offline = new Phone().loggedIn("aarav.sharma", "aarav123");
        offline.startApp();
        // Going offline after start means home loaded online; logout then cannot reach the server
        // and keeps the session.
        offline.offline();
        offline.tap("Open menu").tap("Logout");
        assertTrue(offline.describe(), offline.top() instanceof MainActivity);
        assertEquals("aarav.sharma", Util.getStudentObject(offline.app).get("user_name").getAsString());
    }

    @Test
    public void severalStudentsAddSwitchAndLogOneAccountOut() {
        phone.loggedIn("aarav.sharma", "aarav123");
        phone.startApp();
        // The toolbar's student area opens the accounts dialog.
        phone.tap(R.id.student_detail_toolbar);
        phone.tap("Add Account");
        phone.type(R.id.username, "aarav.sharma").type(R.id.password, "aarav123").tap(R.id.email_sign_in_button);
        // Adding an account already stored is refused by user name.
        assertEquals("Student with id:aarav.sharma already logged in.", phone.toast());
        phone.type(R.id.username, "diya.sharma").type(R.id.password, "diya123").tap(R.id.email_sign_in_button);
        // Closes the alert dialog that this account's login brings, as in
        // anAlertShowsOnceAfterLogin.
        phone.tap("✖");
        // Adding an account also selects it, so home shows its class.
        assertTrue(phone.describe(), phone.top() instanceof MainActivity && phone.shows("III-B"));

        phone.tap("Homework");
        // Homework loads for the new student, without the other student's worksheet.
        assertTrue(phone.describe(), phone.shows("EVS") && !phone.shows("worksheet_1.pdf"));
        phone.tap(R.id.student_detail_toolbar);
        phone.tap("Aarav Sharma");
        // Switching from inside Homework keeps the screen and reloads it for the chosen student.
        assertTrue(phone.describe(), phone.top() instanceof HomeworkActivity && phone.shows("worksheet_1.pdf"));
        phone.back();
        assertTrue(phone.describe(), phone.top() instanceof MainActivity && phone.shows("VII-A"));

        // The token is read under key 7002 before the logout removes that account.
        String diyasToken = Util.getStudent(phone.app, "7002").getToken();
        phone.tap(R.id.student_detail_toolbar);
        tapLogoutOf(phone, "Diya Sharma");
        // Yes confirms the logout in the confirmation dialog.
        phone.tap("Yes");
        assertEquals(1, Util.getStudentList(phone.app).size());
        // The logged-out account's token is ended on the server too.
        assertEquals(101, phone.call("rest/parents_app/application_data?__platform__=mobile&__token__=" + diyasToken).get("code").getAsInt());
        assertTrue(phone.texts(), phone.shows("Aarav Sharma") && !phone.shows("Diya Sharma"));
        // the one account left offers no logout
        assertFalse(phone.find(R.id.logout).isShown());
    }

    @Test
    public void choosingTheSelectedStudentOnlySaysSoAndLoggingItOutSwitchesToTheOther() {
        phone.loggedIn("aarav.sharma", "aarav123");
        // addAccount selects the second account, so start-up opens with it.
        addAccount(phone, "diya.sharma", "diya123");
        phone.startApp();
        phone.tap(R.id.student_detail_toolbar);
        phone.tap("Diya Sharma");
        // Choosing the account already selected only toasts and changes nothing.
        assertEquals("Diya Sharma is already selected.", phone.toast());

        // With no key given, getStudent returns the selected account.
        String diyasToken = Util.getStudent(phone.app).getToken();
        phone.tap(R.id.student_detail_toolbar);
        tapLogoutOf(phone, "Diya Sharma");
        phone.holding(calls -> { // the logout's answer comes after the switch has made the screen anew
            phone.tap("Yes");
            // The loop runs until the list is empty because the recreated screen adds calls of its
            // own; settle after each lets its answer be handled.
            while (!calls.isEmpty()) {
                calls.remove(0).run();
                phone.settle();
            }
        });
        // Logging out the selected account switches to the one left.
        assertTrue(phone.describe(), phone.top() instanceof MainActivity && phone.shows("VII-A"));
        assertEquals(1, Util.getStudentList(phone.app).size());
        assertEquals(101, phone.call("rest/parents_app/application_data?__platform__=mobile&__token__=" + diyasToken).get("code").getAsInt());
    }

    @Test
    public void aPushIsCountedForItsStudentBadgesTheTileAndOpensItsScreenForThatStudent() {
        phone.loggedIn("diya.sharma", "diya123");
        // The added account is selected, so home shows user 7001.
        addAccount(phone, "aarav.sharma", "aarav123");
        phone.startApp();
        phone.push("Homework", "7001", "Homework", "New Homework").push("Circular", "7002", "Circular", "New Circular")
                .push("FeeDue", "7001", "FeeDue", "New FeeDue");
        // Homework for the shown student (7001) badges its tile; the Circular for 7002 leaves the
        // shown student's tile empty.
        assertEquals("1", badge(phone, "Homework"));
        assertEquals("", badge(phone, "Circulars"));

        NotificationManager manager = (NotificationManager) phone.app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        // One notification per push, all on the SmartSchool channel, which must exist.
        assertEquals(3, posted.size());
        for (Notification n : posted) {
            assertEquals("SmartSchool", n.getChannelId());
        }
        assertTrue(manager.getNotificationChannel("SmartSchool") != null);
        // Each notification's intent carries the student key its push named.
        Intent circular = opening(posted, CircularActivity.class);
        assertEquals("7002", circular.getStringExtra("notification_user_pk"));
        assertEquals("7001", opening(posted, HomeworkActivity.class).getStringExtra("notification_user_pk"));
        assertEquals("FeeDue, a type without a screen, opens home", "7001", opening(posted, MainActivity.class).getStringExtra("notification_user_pk"));

        phone.tap("Homework");
        phone.back();
        // Opening Homework clears that tile's badge.
        assertEquals("", badge(phone, "Homework"));

        phone.open(circular);
        // Opening the circular's intent switches to that notification's student.
        assertTrue(phone.describe(), phone.top() instanceof CircularActivity && phone.shows("Diya Sharma"));
        // Viewing the circular sets its count for 7002 to 0; FeeDue for 7001 stays 1, as it was
        // never opened.
        assertEquals(0, Util.getNotificationMap(phone.app, "7002").get("Circular").getAsInt());
        assertEquals(1, Util.getNotificationMap(phone.app, "7001").get("FeeDue").getAsInt());

        // Aarav's Homework, opened while Diya is shown. The server answers each call at once, so the first screen gets its
        // count before the student switch recreates it, and the answers for the pages that it then asks for come after.
        phone.back();
        // newDirectExecutorService runs each submitted task on the submitting thread before the
        // submit returns.
        phone.sending(MoreExecutors.newDirectExecutorService(), () -> phone.open(opening(posted, HomeworkActivity.class)));
        // The screen ends on Homework for the notification's student, with that student's
        // worksheet.
        assertTrue(phone.describe(), phone.top() instanceof HomeworkActivity && phone.shows("Aarav Sharma") && phone.shows("worksheet_1.pdf"));
    }

    @Test
    public void aNewTokenIsStoredAndSentWhileAnUnforcedRegistrationOfTheSameTokenIsSkipped() {
        phone.loggedIn("aarav.sharma", "aarav123");
        // Initializing a default FirebaseApp twice throws IllegalStateException, so it is only
        // done when none exists.
        if (FirebaseApp.getApps(phone.app).isEmpty()) {
            FirebaseApp.initializeApp(phone.app, new FirebaseOptions.Builder().build());
        }
        final String[] token = new String[1];
        // An array holds the token because the lambda can only write to an effectively final
        // variable; it is read on the next line.
        FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(r -> token[0] = r.getToken());
        // onNewToken stores the token and starts a forced registration.
        Robolectric.buildService(SSMSFirebaseMessagingService.class).create().get().onNewToken(token[0]);
        assertEquals(token[0], PreferencesUtil.readString(phone.app, "FCM_TOKEN", null));
        // That forced registration intent is kept and run later.
        Intent forced = shadowOf(phone.app).getNextStartedService();
        assertTrue(forced.getBooleanExtra("force", false));

        phone.startApp();
        runRegistrations(phone);
        // Read with default false, so only a stored true passes: the unforced run with the same
        // token sent nothing.
        assertTrue("unforced, same token: not sent", preferences(phone).getBoolean("FCM_TOKEN_UPDATED", false));
        // Running the kept forced intent sends the token anyway; settle lets its answer clear the
        // flag.
        Robolectric.buildIntentService(RegistrationIntentService.class, forced).create().handleIntent();
        phone.settle();
        assertFalse("forced: sent", preferences(phone).getBoolean("FCM_TOKEN_UPDATED", true));
    }

    // ---- helpers ----

    private static String lastExternal(Phone p) {
        // "none" when nothing went outside, so the assert shows a readable value; a null data URI
        // becomes "null".
        return p.external.isEmpty() ? "none" : String.valueOf(p.external.get(p.external.size() - 1).getData());
    }

    /** The intent that the posted notification for a screen opens. */
    private static Intent opening(List<Notification> posted, Class<? extends Activity> screen) {
        // Finds the first notification whose saved content intent targets the screen's class.
        for (Notification n : posted) {
            Intent intent = shadowOf(n.contentIntent).getSavedIntent();
            if (screen.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        // No match fails the test and names the screen.
        throw new AssertionError("no notification opens " + screen.getSimpleName());
    }

    private static SharedPreferences preferences(Phone p) {
        // The preferences file that the FCM_TOKEN_UPDATED flag is read from.
        return p.app.getSharedPreferences("ssms_preferences", Context.MODE_PRIVATE);
    }

    /** Stores a second logged-in account (and selects it) as AddAccountActivity does. */
    private static void addAccount(Phone p, String userName, String password) {
        // login returns JSON whose data member is the profile; storing it selects that account.
        Util.updateStudentProfile(p.app, p.login(userName, password, true).getAsJsonObject("data"), false);
    }

    /** Opens the launcher screen with its permissions granted and waits for its update dialog. */
    private static Activity openSplashUntilItsDialog(Phone p) {
        // The permissions are granted before the splash opens, so it sees them as already held.
        shadowOf(p.app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity splash = p.open(SplashScreenActivity.class);
        // Waits until the latest dialog exists and is showing; the label names what was awaited.
        p.until("the update dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return splash;
    }

    /** Runs the device registrations the app started, as the system runs an IntentService. */
    private static void runRegistrations(Phone p) {
        // Drains the queue of started services; services of other classes are taken off the queue
        // but not run.
        for (Intent i = shadowOf(p.app).getNextStartedService(); i != null; i = shadowOf(p.app).getNextStartedService()) {
            if (RegistrationIntentService.class.getName().equals(i.getComponent().getClassName())) {
                Robolectric.buildIntentService(RegistrationIntentService.class, i).create().handleIntent();
            }
        }
        // settle after the services so the answers they asked for are handled.
        p.settle();
    }


    /**
     * Titles come from the adapter, so tiles not laid out on screen are included too.
     */
    private static List<String> tiles(Phone p) {
        GridView grid = (GridView) p.find(R.id.quick_menu_list_rv);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            titles.add(((QuickMenu) grid.getAdapter().getItem(i)).getTitle());
        }
        return titles;
    }

    /** The count shown on a home tile, "" when none shows. */
    private static String badge(Phone p, String title) {
        // Reads the grid's child views, so only tiles that are laid out count; a missing one fails
        // the test.
        GridView grid = (GridView) p.find(R.id.quick_menu_list_rv);
        for (int i = 0; i < grid.getChildCount(); i++) {
            View tile = grid.getChildAt(i);
            if (title.contentEquals(((TextView) tile.findViewById(R.id.quick_menu_title)).getText())) {
                TextView count = (TextView) tile.findViewById(R.id.quick_menu_count);
                // A hidden count reads as "", even when it holds text.
                return count.getVisibility() == View.VISIBLE ? count.getText().toString() : "";
            }
        }
        throw new AssertionError("no tile " + title);
    }


    /** Taps the logout control of a student's row in the accounts dialog. */
    private static void tapLogoutOf(Phone p, String name) {
        // The first RecyclerView in the latest dialog's view tree is the accounts list.
        RecyclerView list = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), RecyclerView.class);
        // Only rows that are bound as child views are searched.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.contentEquals(((TextView) row.findViewById(R.id.user_name)).getText())) {
                row.findViewById(R.id.logout).performClick();
                // settle lets the app react to the click before the caller goes on.
                p.settle();
                return;
            }
        }
        throw new AssertionError("no account " + name);
    }

    /**
     * Depth-first search that can return v itself; null when no view of the type is in the tree.
     */
    private static <V extends View> V find(View v, Class<V> type) {
        if (type.isInstance(v)) {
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
}
