/*
 * Robolectric tests drive the bus tracking screens through the `phone` field and read what they
 * show. They read markers and polylines from the screen's map via `map()` and the text fields by
 * view id via `text()`. They also call each GPS tracker directly through `TrackerRegistry` with a
 * `GpsContext` built by `context()`, then check the fix with `assertOnRoute()`. That check holds a
 * bounding box and compares the address with the `geocode()` answer from the same server. JUnit
 * gives each test its own `TrackingTest` instance and so its own `Phone`, but the URL stream
 * handler set in `routeSpeedTrackIndiaHere` lasts for the whole JVM. Tests that open a tracker
 * screen end with `close()`.
 */
package com.renrira.ssms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renrira.ssms.gps.GpsContext;
import com.renrira.ssms.gps.ITracker;
import com.renrira.ssms.gps.TrackerRegistry;
import com.renrira.ssms.gps.VehicleLocation;
import com.renrira.ssms.model.Vehicle;
import com.renrira.ssms.util.PreferencesUtil;
import com.renrira.ssms.util.Util;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.util.HashMap;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

/**
 * Bus tracking: the student's bus from its tile, all school vehicles through the chooser, and the nine trackers
 * against their providers' stand-ins (with reverse geocoding for a missing address).
 */
@RunWith(RobolectricTestRunner.class)
public class TrackingTest {
    /**
     * `text()`, `geocode()` and `assertOnRoute()` all read through this field, not through a
     * `Phone` passed in, so they only fit tests that use this phone.
     */
    private final Phone phone = new Phone();

    @Test
    public void studentsBusMovesAtEachPollWithStatusAddressAndLastUpdate() {
        phone.loggedIn("aarav.sharma", "aarav123");
        phone.startApp();
        phone.tap("Bus Location");
        assertTrue(phone.describe(), phone.top() instanceof VehicleTrackerActivity);
        GoogleMap map = map(phone.top());
        // Both the marker and a non-empty address are waited for, so the assertions below see a
        // complete fix and not just a marker.
        phone.until("the bus on the map", () -> !map.getMarkers().isEmpty() && text(R.id.address).length() > 0);
        // This first position is kept to compare with later polls, and `same()` compares exact
        // coordinates, so any move at all ends the wait below.
        LatLng first = map.getMarkers().get(0).getPosition();
        assertEquals("Bus 3 (UP78 AB 1234)", text(R.id.vehicle));
        assertEquals("Moving", text(R.id.status));
        // the provider sends no address: the geocoder's name of the place the bus is at
        assertEquals(geocode(first.latitude, first.longitude), text(R.id.address));
        assertTrue(text(R.id.address), text(R.id.address).endsWith(", Kanpur"));
        String firstUpdate = text(R.id.last_updated);
        // The expected form is a two-digit day, a three-letter month word, a four-digit year and a
        // 12-hour time with seconds and AM or PM.
        assertTrue(firstUpdate, firstUpdate.matches("\\d\\d \\w{3} \\d{4} \\d\\d:\\d\\d:\\d\\d [AP]M"));

        // Reading `get(0)` each time relies on a poll replacing the marker rather than adding one,
        // which the next line checks.
        phone.until("the next poll to move the bus", () -> !same(first, map.getMarkers().get(0).getPosition()));
        assertEquals(1, map.getMarkers().size());
        assertFalse(map.getPolylines().isEmpty());
        // The wait compares with `firstUpdate`, captured before the move, so any newer poll time
        // ends it.
        phone.until("the next poll's time", () -> !firstUpdate.equals(text(R.id.last_updated)));
        close(phone);
    }

    @Test
    public void busTileSaysComingSoonWithoutTrackingAndNotAvailedWithoutAVehicle() {
        phone.loggedIn("diya.sharma", "diya123");
        phone.startApp();
        dismissDialog(); // her alert
        phone.tap("Bus Location");
        assertTrue(phone.describe(), phone.top() instanceof MainActivity);
        assertEquals("Coming Soon", phone.toast());

        // a student whose profile has no vehicle
        JsonObject profile = Util.getStudentObject(phone.app);
        // Only `vehicle_name` is removed and the profile is saved back, which is what changes the
        // expected toast from Coming Soon to the not-availed message.
        profile.remove("vehicle_name");
        Util.updateStudentProfile(phone.app, profile, true);
        // The tap sits inside the wait so it is retried until the tile reacts, and each try reads
        // the latest toast.
        phone.until("the tile to take taps again", () -> {
            phone.tap("Bus Location");
            return "School Bus facility not availed.".equals(phone.toast());
        });
        assertTrue(phone.describe(), phone.top() instanceof MainActivity);
    }

    @Test
    public void allVehiclesListsTheSchoolsVehiclesWithTheOwnMarkedAndTracksTheChosenOne() throws Exception {
        phone.loggedIn("aarav.sharma", "aarav123");
        phone.startApp();
        phone.tap("All Buses");
        assertTrue(phone.describe(), phone.top() instanceof AllVehicleTrackerActivity);
        phone.until("the vehicle chooser", () -> phone.shows("Select Vehicle") && phone.shows("Bus 3 (UP78 AB 1234)"));
        for (String v : new String[] {"Van 7 (UP78 CD 5678)", "Bus 1 (UP78 EF 9012)", "Bus 5 (UP78 GH 3456)", "Route 5: Kalyanpur - Mall Road"}) {
            assertTrue(v + " in " + phone.texts(), phone.shows(v));
        }
        // The student's own bus is drawn in the dark green colour and other vehicles in dark grey,
        // both resolved through `Util.getColor` from the app's resources.
        assertEquals(Util.getColor(phone.app, R.color.material_green_900), inDialog("Bus 3 (UP78 AB 1234)").getCurrentTextColor());
        assertEquals(Util.getColor(phone.app, R.color.material_grey_900), inDialog("Bus 5 (UP78 GH 3456)").getCurrentTextColor());
        // A RecyclerView makes views only for rows in view, so the later vehicles can be found
        // only after scrolling toward row 7.
        scrollChooser(phone, 7);
        for (String v : new String[] {"Bus 2 (UP78 JK 7890)", "Bus 4 (UP78 LM 2345)", "Bus 6 (UP78 NP 6789)", "Van 2 (UP78 QR 1357)"}) {
            assertTrue(v + " in " + phone.texts(), phone.shows(v));
        }
        // The list is scrolled back to the top so that Bus 5 is in view for the tap below.
        scrollChooser(phone, 0);

        // Bus 5: a fleet-hunt device without an address of its own
        phone.tap("Bus 5 (UP78 GH 3456)");
        GoogleMap map = map(phone.top());
        phone.until("Bus 5 on the map", () -> !map.getMarkers().isEmpty() && text(R.id.address).length() > 0);
        LatLng at = map.getMarkers().get(0).getPosition();
        assertEquals("Bus 5 (UP78 GH 3456)", text(R.id.vehicle));
        assertEquals("ON", text(R.id.status));
        assertEquals(geocode(at.latitude, at.longitude), text(R.id.address));
        // This tracker's time has the year first and a 24-hour clock, unlike the 12-hour form
        // checked in the first test.
        assertTrue(text(R.id.last_updated).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));

        // another vehicle: a fresh marker, and the fields its tracker does not give are blanked
        phone.tap(R.id.vehicle_selector);
        phone.until("the chooser again", () -> phone.shows("Select Vehicle"));
        phone.tap("Bus 1 (UP78 EF 9012)");
        phone.until("Bus 1 on the map", () -> "Bus 1 (UP78 EF 9012)".equals(text(R.id.vehicle)));
        // Still one marker: switching vehicles replaces the old marker instead of adding one.
        assertEquals(1, map.getMarkers().size());
        LatLng bus1 = map.getMarkers().get(0).getPosition();
        // A "Near " prefix means Bus 1's provider sent the address, the same rule that
        // `assertOnRoute()` applies.
        assertEquals("Near " + geocode(bus1.latitude, bus1.longitude), text(R.id.address));
        assertEquals("", text(R.id.status));
        // The status is blanked and the last-update field hidden, so nothing left over from Bus 5
        // shows.
        assertFalse(phone.top().findViewById(R.id.last_updated).isShown());

        // Bus 5 chosen again while a poll of Bus 1 is under way: that poll's answer is dropped and Bus 5 is tracked
        long end = System.currentTimeMillis() + 15000;
        // This busy-waits up to 15 seconds until the main looper has work queued, taken here as a
        // poll for Bus 1 under way. If none comes, the loop ends at the deadline and the test goes
        // on.
        while (shadowOf(Looper.getMainLooper()).isIdle() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        // The Vehicle comes from the list saved under `vehicle_list_data`, and `onVehicleSelect`
        // is called directly rather than through the chooser, so the switch happens while that
        // work is still queued.
        for (Vehicle v : PreferencesUtil.readObject(Vehicle[].class, phone.app, "vehicle_list_data", null)) {
            if (v.getName().equals("Bus 5 (UP78 GH 3456)")) {
                ((AbstractVehicleTrackerActivity) phone.top()).onVehicleSelect(v);
            }
        }
        // Bus 5's own fix is known by the status ON together with an address that lacks the "Near
        // " prefix that Bus 1's tracker gives.
        phone.until("Bus 5's own fix", () -> "ON".equals(text(R.id.status)) && !text(R.id.address).startsWith("Near "));
        // Waiting longer and checking again means a late Bus 1 answer, had it been applied, would
        // have replaced the status by now.
        phone.waitFor(4);
        assertEquals("ON", text(R.id.status));
        close(phone);
    }

    @Test
    public void vehicleChooserFallsBackToTheLastListWhenTheServerIsDown() {
        phone.loggedIn("aarav.sharma", "aarav123").offline();
        phone.open(AllVehicleTrackerActivity.class);
        // With no server and no saved list, no chooser opens and a toast reports the missing
        // connection instead.
        assertFalse(phone.describe(), phone.shows("Select Vehicle"));
        assertEquals("No Internet Connection", phone.toast());
        close(phone);

        // The second phone loads the list while online, and that saved list is what the later
        // offline open of the same phone shows.
        Phone online = new Phone().loggedIn("aarav.sharma", "aarav123");
        online.open(AllVehicleTrackerActivity.class);
        online.until("the vehicle chooser", () -> online.shows("Bus 3 (UP78 AB 1234)"));
        dismissDialog();
        close(online);

        online.offline();
        online.open(AllVehicleTrackerActivity.class);
        online.until("the cached chooser", () -> online.shows("Select Vehicle") && online.shows("Bus 3 (UP78 AB 1234)"));
        // Van 2 is the last vehicle checked in the full list, so finding it shows the whole saved
        // list came back.
        scrollChooser(online, 7);
        assertTrue(online.texts(), online.shows("Van 2 (UP78 QR 1357)"));
        dismissDialog();
        close(online);
    }

    /** Each tracker named by the school's vehicle configs, as the app reads them, reads its provider's fix. */
    @Test
    public void eachConfiguredTrackerReadsItsProvidersLocation() throws Exception {
        // tracker -> status, address "sent" by the provider or "geocoded", has a last update
        Map<String, String[]> expect = new HashMap<>();
        // Each entry gives the expected status, whether the address is "sent" (shown as "Near "
        // plus the geocoded name) or "geocoded" only, and whether `lastUpdated` is set. A null
        // status expects `getStatus()` to be null.
        expect.put("vehicle_gps_tracker", new String[] {"Moving", "geocoded", "yes"});
        expect.put("aryan_tracker", new String[] {null, "sent", "no"});
        expect.put("fleet_hunt_gps_tracker", new String[] {"ON", "geocoded", "yes"});
        expect.put("golden_gps_tracker", new String[] {"ON", "sent", "yes"});
        expect.put("v_connect_tracker", new String[] {"ON", "geocoded", "no"});
        expect.put("secure_tech_gps_tracker", new String[] {"In Motion", "sent", "yes"});
        expect.put("lets_track", new String[] {"On", "geocoded", "yes"});

        phone.loggedIn("aarav.sharma", "aarav123");
        JsonObject settings = Util.getStudentObject(phone.app).getAsJsonObject("school").getAsJsonObject("app_settings");
        // This is the same vehicle list the app fetches, asked for with the logged-in student's
        // token.
        JsonObject answer = phone.call("rest/app/vehicles?__platform__=mobile&__token__=" + Util.getStudent(phone.app).getToken());
        int tracked = 0;
        for (JsonElement e : answer.getAsJsonArray("data")) {
            JsonObject vehicle = e.getAsJsonObject();
            // Vehicles with an empty config have no tracker, so they are skipped and not counted
            // in `tracked`.
            if (vehicle.get("config").getAsString().isEmpty()) {
                continue;
            }
            JsonObject config = JsonParser.parseString(vehicle.get("config").getAsString()).getAsJsonObject();
            // A tracker named in the vehicle's own config is used first, and otherwise the
            // school-wide `app_settings` tracker.
            String tracker = config.has("tracker") ? config.get("tracker").getAsString() : settings.get("tracker").getAsString();
            // `context()` fills in pk 99, and the vehicle's real pk set just below is the one
            // `getVehicle_pk` must give back.
            GpsContext ctx = context(config.get("vehicle_id").getAsString(), new OkHttpClient());
            ctx.setTracking_url(config.get("tracking_url").getAsString());
            ctx.setVehicle_pk(vehicle.get("pk").getAsLong());
            VehicleLocation at = TrackerRegistry.get(tracker).locate(phone.app, ctx);
            // `remove` both reads the expectation and marks the tracker as seen, so the final
            // `isEmpty` check names any listed tracker that no vehicle used.
            String[] x = expect.remove(tracker);
            assertNotNull(tracker, at);
            assertOnRoute(tracker, at, x[1].equals("sent"));
            assertEquals(tracker, vehicle.get("pk").getAsLong(), at.getVehicle_pk());
            assertEquals(tracker, x[0], at.getStatus());
            assertEquals(tracker + " " + at.getLastUpdated(), x[2].equals("yes"), at.getLastUpdated() != null);
            tracked++;
        }
        // Seven configs name a tracker, one for each entry in `expect`.
        assertEquals(7, tracked);
        assertTrue("not configured: " + expect.keySet(), expect.isEmpty());

        // fleet hunt's account-wide answer lists its devices in an array: the first is read
        GpsContext all = context("358735071234587", new OkHttpClient());
        // The URL carries no `vehicle_id` query, which asks the provider for every device on the
        // account.
        all.setTracking_url(phone.baseUrl + "gps/fleet_hunt");
        assertOnRoute("fleet hunt, all devices", TrackerRegistry.get("fleet_hunt_gps_tracker").locate(phone.app, all), false);
    }

    /** DMP and Speed Track India call fixed outside hosts; here those requests reach the stand-in. */
    @Test
    public void fixedHostTrackersReadTheirProvidersLocation() throws Exception {
        // DMP: through the client handed in, as the app hands in its own; the address is always geocoded
        VehicleLocation dmp = TrackerRegistry.get("dmp_tracker").locate(phone.app, context("358735071234637", toStandIn()));
        assertOnRoute("dmp", dmp, false);

        // Speed Track India (Webb, i.e. HttpURLConnection): logs in, then finds its vehicle among the account's
        routeSpeedTrackIndiaHere();
        ITracker speed = TrackerRegistry.get("speed_track_india");
        // Two IMEIs cover a vehicle whose address is geocoded and one whose address the provider
        // sends, and an IMEI the account lacks gives null rather than throwing.
        assertOnRoute("speed india", speed.locate(phone.app, context("358735071234652", new OkHttpClient())), false);
        assertOnRoute("speed india, own address", speed.locate(phone.app, context("358735071234645", new OkHttpClient())), true);
        assertNull(speed.locate(phone.app, context("999999999999999", new OkHttpClient())));
        // a vehicle of another account on the same shared tracker: it logs in to that account, then back to the first
        GpsContext west = context("358735071234660", new OkHttpClient());
        // The user and password differ from `context()`'s defaults, which is what sends the
        // tracker to the other account.
        west.setUser("gvps-west");
        west.setPass("gvps-west-gps");
        assertOnRoute("speed india, another account", speed.locate(phone.app, west), false);
        assertOnRoute("speed india, first account again", speed.locate(phone.app, context("358735071234652", new OkHttpClient())), false);

        // a reset ends its session: it logs in again and reads on
        new Phone();
        assertOnRoute("speed india after expiry", speed.locate(phone.app, context("358735071234652", new OkHttpClient())), false);
        // and with a wrong password that second login fails: no location
        new Phone();
        GpsContext wrong = context("358735071234652", new OkHttpClient());
        wrong.setPass("wrong");
        assertNull(speed.locate(phone.app, wrong));
    }

    @Test
    public void providersThatRefuseOrDoNotKnowTheVehicleGiveNoLocation() throws Exception {
        GpsContext badToken = context("358735071234611", new OkHttpClient());
        // One expired token is reused for both trackers below, and for lets_track only the URL and
        // IMEI change.
        badToken.setToken("expired");
        badToken.setTracking_url(phone.baseUrl + "gps/secure_tech?vehicle_id=358735071234611");
        assertNull(TrackerRegistry.get("secure_tech_gps_tracker").locate(phone.app, badToken));
        badToken.setTracking_url(phone.baseUrl + "gps/lets_track");
        badToken.setImei("358735071234629");
        assertNull(TrackerRegistry.get("lets_track").locate(phone.app, badToken));

        String[][] unknown = {{"fleet_hunt_gps_tracker", "gps/fleet_hunt"}, {"golden_gps_tracker", "gps/golden"},
                {"v_connect_tracker", "gps/v_connect"}, {"lets_track", "gps/lets_track"}};
        for (String[] t : unknown) {
            GpsContext ctx = context("111111111111111", new OkHttpClient());
            // lets_track's URL gets no `vehicle_id` query, as in the expired-token case above,
            // while the others name the unknown vehicle in the query.
            ctx.setTracking_url(phone.baseUrl + t[1] + (t[0].equals("lets_track") ? "" : "?vehicle_id=111111111111111"));
            assertNull(t[0], TrackerRegistry.get(t[0]).locate(phone.app, ctx));
        }
        // DMP behaves unlike the trackers above: an answer that lacks the vehicle makes `locate`
        // throw `JSONException` instead of giving null.
        try {
            TrackerRegistry.get("dmp_tracker").locate(phone.app, context("111111111111111", toStandIn()));
            fail("DMP without the vehicle in its answer");
        } catch (JSONException expected) {
            // the tracker lets this one through
        }
    }

    // ---- helpers ----

    /** A GpsContext with the school's GPS account (app_settings gps_user, gps_pass, vehicle_tracking_token). */
    private static GpsContext context(String imei, OkHttpClient client) {
        GpsContext ctx = new GpsContext();
        ctx.setImei(imei);
        ctx.setToken("stand-in-gps-token");
        ctx.setUser("gvps");
        ctx.setPass("gvps-gps");
        ctx.setClient(client);
        // Only the configured-tracker test checks `vehicle_pk`, and it sets the real pk before
        // locating.
        ctx.setVehicle_pk(99);
        return ctx;
    }

    /** On the route through Kanpur, with the address its provider words or the geocoder's name of the spot. */
    private void assertOnRoute(String what, VehicleLocation at, boolean addressSent) {
        assertNotNull(what, at);
        String where = what + " at " + at.getLat() + "," + at.getLng();
        // The box spans 0.02 degrees of latitude by 0.036 of longitude. For example, 26.478,
        // 80.335 passes and 26.49, 80.335 fails.
        assertTrue(where, at.getLat() > 26.468 && at.getLat() < 26.488 && at.getLng() > 80.317 && at.getLng() < 80.353);
        String place = geocode(at.getLat(), at.getLng());
        assertEquals(where, addressSent ? "Near " + place : place, at.getAddress());
    }

    private String geocode(double lat, double lng) {
        // The coordinates go in as Java's double text, for example `latlng=26.478,80.335`, and the
        // first result's `formatted_address` is taken. An empty `results` array would throw
        // `IndexOutOfBoundsException`.
        JsonObject answer = phone.call("geocode/json?latlng=" + lat + "," + lng);
        return answer.getAsJsonArray("results").get(0).getAsJsonObject().get("formatted_address").getAsString();
    }

    /** A client that sends the requests for the fixed DMP host to the stand-in, and refuses other outside hosts. */
    private OkHttpClient toStandIn() {
        final HttpUrl server = HttpUrl.get(phone.baseUrl);
        return new OkHttpClient.Builder().addInterceptor(chain -> {
            HttpUrl url = chain.request().url();
            // Only the DMP host is rewritten, to plain http on the server's host and port, keeping
            // the path and query.
            if (url.host().equals("digmyposition.com")) {
                url = url.newBuilder().scheme("http").host(server.host()).port(server.port()).build();
            } else if (!url.host().equals(server.host())) {
                // Any host other than the server fails with an IOException, so a tracker's request
                // elsewhere shows up as an error in the test.
                throw new IOException("outside host " + url);
            }
            // The request is rebuilt around the possibly rewritten URL, keeping its method,
            // headers and body.
            return chain.proceed(chain.request().newBuilder().url(url).build());
        }).build();
    }

    /** Speed Track India's https requests go to the stand-in (once per JVM); other https URLs are left as they are. */
    private void routeSpeedTrackIndiaHere() throws IOException {
        // This URL is made before the factory is set, so it keeps the JDK's own https handler.
        // `new URL(plainHttps, spec)` with an https spec reuses that handler, so other https URLs
        // bypass the custom handler instead of looping back into it.
        final URL plainHttps = new URL("https://127.0.0.1/");
        final URL server = new URL(phone.baseUrl);
        try {
            // Returning null for other protocols leaves them to the JDK's built-in handlers.
            // `setURLStreamHandlerFactory` throws an Error after its first call in a JVM, so the
            // handler set first stays, holding that call's server address.
            URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL u) throws IOException {
                    if (u.getHost().equals("speedtrackindia.com")) {
                        // The URL is rebuilt as http on the server's host and port, and `getFile`
                        // keeps the path and query.
                        return new URL("http", server.getHost(), server.getPort(), u.getFile()).openConnection();
                    }
                    return new URL(plainHttps, u.toExternalForm()).openConnection();
                }
            });
        } catch (Error alreadySet) {
            // set by an earlier test in this JVM
        }
    }

    private static GoogleMap map(Activity activity) {
        // The one-element array lets the lambda store the map. It is filled before return only
        // because the fragment answers `getMapAsync` at once when added, and otherwise null comes
        // back.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.map))
                .getMapAsync(m -> map[0] = m);
        return map[0];
    }

    private static boolean same(LatLng a, LatLng b) {
        // Exact double comparison, so any change in either coordinate counts as a move.
        return a.latitude == b.latitude && a.longitude == b.longitude;
    }

    private String text(int id) {
        return String.valueOf(((TextView) phone.top().findViewById(id)).getText());
    }

    private static TextView inDialog(String text) {
        // The whole view tree of the latest dialog is searched depth first, and the first TextView
        // whose text matches exactly is returned.
        TextView v = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        assertNotNull(text, v);
        return v;
    }

    private static TextView find(View v, String text) {
        if (v instanceof TextView && text.equals(String.valueOf(((TextView) v).getText()))) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /** Scrolls the vehicle chooser's list, as a user would, to show the row at this position. */
    private static void scrollChooser(Phone p, int position) {
        ViewGroup content = ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(android.R.id.content);
        // The first RecyclerView found depth first in the dialog's content is taken as the
        // chooser's list.
        RecyclerView list = find(content, RecyclerView.class);
        assertNotNull(p.describe(), list);
        list.scrollToPosition(position);
        // Settling lets the layout pass bind the rows that the scroll brought into view.
        p.settle();
    }

    private static <V extends View> V find(View v, Class<V> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                V f = find(((ViewGroup) v).getChildAt(i), type);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    private static void dismissDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        // When no dialog has been shown this does nothing.
        if (d != null) {
            d.dismiss();
        }
    }

    /** Closes the tracker screen, which stops its polling. */
    private static void close(Phone p) {
        p.top().finish();
        p.settle();
    }
}
