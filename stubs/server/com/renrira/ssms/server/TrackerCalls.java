/*
 * Imitates GPS-provider and reverse-geocoding endpoints, but no device reports anything: each
 * position is worked out from the wall clock along the seed's single route. Every vehicle
 * therefore follows the same path, differing only by its offset_minutes, and moves at one constant
 * speed. The provider handlers only reshape that one computed fix into each provider's field names
 * and date formats.
 */
package com.renrira.ssms.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * The GPS providers' servers and the reverse-geocoding service, from the seed's "gps" object: each
 * device drives the one route back and forth (route.minutes one way, started offset_minutes into
 * it, as the clock runs), and each provider answers for its own devices in its own form. The
 * geocoder names the nearest place within max_km. Credentials are the seed's gps.account.
 */
final class TrackerCalls {

    private TrackerCalls() {
    }

    static void register() {
        SchoolServer.outside("gps/vehicle_gps", TrackerCalls::vehicleGps);
        SchoolServer.outside("gps/aryan", TrackerCalls::aryan);
        SchoolServer.outside("gps/golden", TrackerCalls::golden);
        SchoolServer.outside("gps/fleet_hunt", TrackerCalls::fleetHunt);
        SchoolServer.outside("gps/v_connect", TrackerCalls::vConnect);
        SchoolServer.outside("gps/secure_tech", TrackerCalls::secureTech);
        SchoolServer.outside("gps/lets_track", TrackerCalls::letsTrack);
        // The two providers on fixed hosts, on their own paths.
        SchoolServer.outside("api/api.php", TrackerCalls::digMyPosition);
        SchoolServer.outside("tmf/user/login.php", TrackerCalls::speedIndiaLogin);
        SchoolServer.outside("tmf/user/child.php", TrackerCalls::speedIndiaChildren);
        SchoolServer.outside("geocode/json", TrackerCalls::geocode);
    }

    // ------------------------------------------------------------------ the route

    /** Where a device is now: coordinates (6 decimals), heading, speed and time of the fix. */
    private static final class Fix {
        final JsonObject device;
        final double lat;
        final double lng;
        final float bearing;
        final double speed;
        final Instant at;

        Fix(JsonObject device, double lat, double lng, float bearing, double speed, Instant at) {
            this.device = device;
            this.lat = lat;
            this.lng = lng;
            this.bearing = bearing;
            this.speed = speed;
            this.at = at;
        }

        String time(String pattern) {
            return DateTimeFormatter.ofPattern(pattern, Locale.ENGLISH).withZone(ZoneId.systemDefault()).format(at);
        }

        /** The address as a provider words it, or null for a device whose provider sends none. */
        String address() {
            // The address is "Near" plus the nearest seeded place within max_km, not a street
            // address. It is null when no place is in range, even for a device that sends
            // addresses.
            return Json.bool(device, "sends_address") ? "Near " + place(lat, lng) : null;
        }
    }

    private static JsonObject gps() {
        return Store.object("gps");
    }

    /** Kilometres between two points (flat-earth approximation, fine at a town's scale). */
    private static double km(double lat1, double lng1, double lat2, double lng2) {
        double x = (lng2 - lng1) * Math.cos(Math.toRadians((lat1 + lat2) / 2)) * 111.32;
        double y = (lat2 - lat1) * 110.574;
        return Math.sqrt(x * x + y * y);
    }

    private static Fix fix(JsonObject device) {
        JsonObject route = gps().getAsJsonObject("route");
        List<double[]> points = new ArrayList<>();
        for (JsonElement p : route.getAsJsonArray("points")) {
            points.add(new double[] {p.getAsJsonArray().get(0).getAsDouble(), p.getAsJsonArray().get(1).getAsDouble()});
        }
        double[] along = new double[points.size()];
        for (int i = 1; i < points.size(); i++) {
            double[] a = points.get(i - 1);
            double[] b = points.get(i);
            along[i] = along[i - 1] + km(a[0], a[1], b[0], b[1]);
        }
        double total = along[along.length - 1];
        long oneWay = route.get("minutes").getAsLong() * 60000;
        Instant now = Instant.now();
        // Time folds into a round trip of 2 × oneWay. With a 30-minute one-way leg and
        // offset_minutes 45, a device starts 15 minutes into its return leg, so it sits at the
        // midpoint heading back.
        long t = Math.floorMod(now.toEpochMilli() + device.get("offset_minutes").getAsLong() * 60000, 2 * oneWay);
        boolean back = t >= oneWay;
        double d = (back ? 2 * oneWay - t : t) / (double) oneWay * total;
        int i = 1;
        while (i < along.length - 1 && along[i] < d) {
            i++;
        }
        double[] a = points.get(i - 1);
        double[] b = points.get(i);
        double f = (d - along[i - 1]) / (along[i] - along[i - 1]);
        double lat = Math.round((a[0] + f * (b[0] - a[0])) * 1e6) / 1e6;
        double lng = Math.round((a[1] + f * (b[1] - a[1])) * 1e6) / 1e6;
        double east = (b[1] - a[1]) * Math.cos(Math.toRadians(a[0]));
        double north = b[0] - a[0];
        double bearing = Math.toDegrees(Math.atan2(back ? -east : east, back ? -north : north));
        // Speed is a fixed value rather than a measured one: route length over the one-way time.
        // For example, a 12 km route run in 30 minutes gives 24.0 for every device at every
        // moment, including the turnaround at each end.
        double speed = total / (oneWay / 3600000.0);
        return new Fix(device, lat, lng, (float) Math.round((bearing + 360) % 360), Math.round(speed * 10) / 10.0, now);
    }

    /** The nearest place's name within max_km, or null. */
    private static String place(double lat, double lng) {
        String name = null;
        double best = gps().get("max_km").getAsDouble();
        for (JsonObject p : Json.objects(gps().getAsJsonArray("places"))) {
            double d = km(lat, lng, Json.dbl(p, "lat"), Json.dbl(p, "lng"));
            if (d <= best) {
                best = d;
                name = Json.str(p, "name");
            }
        }
        return name == null ? null : name + ", " + Json.str(gps(), "city");
    }

    /** The devices a provider serves: the one with this vehicle id, or all when id is null. */
    private static List<JsonObject> devices(String provider, String vehicleId) {
        return Json.filter(gps().getAsJsonArray("devices"), d -> provider.equals(Json.str(d, "provider"))
                && (vehicleId == null || vehicleId.equals(Json.str(d, "vehicle_id"))));
    }

    /** The provider's device named by the vehicle_id parameter, or HTTP 404. */
    private static Fix one(Request r, String provider) {
        List<JsonObject> found = devices(provider, r.required("vehicle_id"));
        if (found.isEmpty()) {
            throw new ApiException(404, "No such vehicle");
        }
        return fix(found.get(0));
    }

    private static JsonObject account() {
        return gps().getAsJsonObject("account");
    }

    private static void add(JsonObject o, String key, String value) {
        if (value != null) {
            o.addProperty(key, value);
        }
    }

    // ------------------------------------------------------------------ providers

    /** The app's own form (VehicleLocation), with the device's reporting interval. */
    private static JsonElement vehicleGps(Request r) {
        Fix f = one(r, "vehicle_gps_tracker");
        JsonObject o = new JsonObject();
        o.addProperty("lat", f.lat);
        o.addProperty("lng", f.lng);
        add(o, "address", f.address());
        // Motion fields here and in the other providers are constants ("Moving", ignition ON,
        // "RUNNING", "In Motion"). No answer ever shows a stopped or switched-off vehicle.
        o.addProperty("status", "Moving");
        o.addProperty("lastUpdated", f.time("dd MMM yyyy hh:mm:ss a"));
        o.addProperty("interval", f.device.get("interval").getAsLong());
        o.addProperty("bearing", f.bearing);
        return o;
    }

    private static JsonElement aryan(Request r) {
        Fix f = one(r, "aryan_tracker");
        JsonObject o = new JsonObject();
        o.addProperty("vehicle_id", Json.str(f.device, "vehicle_id"));
        add(o, "address", f.address());
        o.addProperty("latitude", f.lat);
        o.addProperty("longitude", f.lng);
        o.addProperty("speed", f.speed);
        return o;
    }

    /** status true and "response": an array of the named vehicle, or of all when none is named. */
    private static JsonElement golden(Request r) {
        JsonObject o = new JsonObject();
        JsonArray response = new JsonArray();
        for (JsonObject d : devices("golden_gps_tracker", r.param("vehicle_id"))) {
            Fix f = fix(d);
            JsonObject v = new JsonObject();
            v.addProperty("vehicle_no", Json.str(d, "name"));
            add(v, "location", f.address());
            v.addProperty("latitude", String.valueOf(f.lat));
            v.addProperty("longitude", String.valueOf(f.lng));
            v.addProperty("ignition", "ON");
            v.addProperty("datetime", f.time("dd-MM-yyyy HH:mm:ss"));
            v.addProperty("orientation", String.valueOf((int) f.bearing));
            v.addProperty("mainpower", "1");
            response.add(v);
        }
        o.addProperty("status", response.size() > 0);
        if (response.size() > 0) {
            o.add("response", response);
        } else {
            o.addProperty("response", "No data found");
        }
        return o;
    }

    /** status 1 and "device": the named vehicle as an object, or all as an array when none is named. */
    private static JsonElement fleetHunt(Request r) {
        String vehicleId = r.param("vehicle_id");
        JsonArray all = new JsonArray();
        for (JsonObject d : devices("fleet_hunt_gps_tracker", vehicleId)) {
            Fix f = fix(d);
            JsonObject v = new JsonObject();
            v.addProperty("imei", Json.str(d, "vehicle_id"));
            add(v, "address", f.address());
            v.addProperty("latitude", String.valueOf(f.lat));
            v.addProperty("longitude", String.valueOf(f.lng));
            v.addProperty("ignition", "1");
            v.addProperty("server_time", f.time("yyyy-MM-dd HH:mm:ss"));
            v.addProperty("speed", String.valueOf(f.speed));
            v.addProperty("angle", String.valueOf((int) f.bearing));
            all.add(v);
        }
        JsonObject o = new JsonObject();
        if (all.size() == 0) {
            o.addProperty("status", 0);
            o.addProperty("message", "Device not found");
            return o;
        }
        o.addProperty("status", 1);
        o.add("device", vehicleId != null ? all.get(0) : all);
        return o;
    }

    /** root."VehicleData " (the provider's key ends in a space): the named vehicle, or none. */
    private static JsonElement vConnect(Request r) {
        JsonArray data = new JsonArray();
        for (JsonObject d : devices("v_connect_tracker", r.required("vehicle_id"))) {
            Fix f = fix(d);
            JsonObject v = new JsonObject();
            v.addProperty("Vehicle_No", Json.str(d, "name"));
            add(v, "Location", f.address());
            v.addProperty("Latitude", String.valueOf(f.lat));
            v.addProperty("Longitude", String.valueOf(f.lng));
            v.addProperty("IGN", "ON");
            v.addProperty("Status", "RUNNING");
            v.addProperty("Speed", String.valueOf(f.speed));
            v.addProperty("Date", f.time("dd/MM/yyyy HH:mm:ss"));
            data.add(v);
        }
        JsonObject root = new JsonObject();
        root.add("VehicleData ", data);
        JsonObject o = new JsonObject();
        o.add("root", root);
        return o;
    }

    /** EventData of the named vehicle; the Authorization header must be the account's token. */
    private static JsonElement secureTech(Request r) {
        if (!Json.str(account(), "token").equals(r.authorization())) {
            throw new ApiException(401, "Unauthorized");
        }
        Fix f = one(r, "secure_tech_gps_tracker");
        JsonObject e = new JsonObject();
        e.addProperty("deviceID", Json.str(f.device, "vehicle_id"));
        add(e, "address", f.address());
        e.addProperty("lat", f.lat);
        e.addProperty("lng", f.lng);
        e.addProperty("StatusCode_desc", "In Motion");
        e.addProperty("speedKPH", f.speed);
        e.addProperty("timestamp", f.time("yyyy-MM-dd HH:mm:ss"));
        JsonObject o = new JsonObject();
        o.add("EventData", e);
        return o;
    }

    /** POST UserId and IMEI with "Authorization: Basic token"; Details lists the vehicle (or nothing). */
    private static JsonElement letsTrack(Request r) {
        if (!("Basic " + Json.str(account(), "token")).equals(r.authorization())
                || !Json.str(account(), "user").equals(r.param("UserId"))) {
            throw new ApiException(401, "Unauthorized");
        }
        JsonArray details = new JsonArray();
        for (JsonObject d : devices("lets_track", r.required("IMEI"))) {
            Fix f = fix(d);
            JsonObject v = new JsonObject();
            v.addProperty("IMEI", Json.str(d, "vehicle_id"));
            v.addProperty("VehicleNo", Json.str(d, "name"));
            add(v, "address", f.address());
            v.addProperty("Latitude", f.lat);
            v.addProperty("longitude", f.lng);
            v.addProperty("IsIgnitionOn", true);
            v.addProperty("Speed", f.speed);
            v.addProperty("LocationTime", f.time("dd/MM/yyyy hh:mm:ss a"));
            details.add(v);
        }
        JsonObject o = new JsonObject();
        o.addProperty("Status", details.size() > 0 ? "Success" : "No Record Found");
        o.add("Details", details);
        return o;
    }

    /** cmd=OBJECT_GET_LOCATIONS,imei[;imei...] with the account's key: an object keyed by IMEI. */
    private static JsonElement digMyPosition(Request r) {
        if (!Json.str(account(), "token").equals(r.param("key"))) {
            throw new ApiException(401, "Invalid API key");
        }
        String cmd = r.required("cmd");
        if (!cmd.startsWith("OBJECT_GET_LOCATIONS,")) {
            throw new ApiException(400, "Unknown command");
        }
        JsonObject o = new JsonObject();
        for (String imei : cmd.substring("OBJECT_GET_LOCATIONS,".length()).split(";")) {
            for (JsonObject d : devices("dmp_tracker", imei)) {
                Fix f = fix(d);
                JsonObject v = new JsonObject();
                v.addProperty("name", Json.str(d, "name"));
                v.addProperty("dt_tracker", f.time("yyyy-MM-dd HH:mm:ss"));
                v.addProperty("lat", String.valueOf(f.lat));
                v.addProperty("lng", String.valueOf(f.lng));
                v.addProperty("angle", String.valueOf((int) f.bearing));
                v.addProperty("speed", String.valueOf((int) f.speed));
                o.add(imei, v);
            }
        }
        return o;
    }

    /**
     * POST login and password of the seed's account or of one of its speed_track_india_accounts: a new
     * authtoken for that account, kept until the next reset.
     */
    private static JsonElement speedIndiaLogin(Request r) {
        JsonObject o = new JsonObject();
        JsonArray accounts = gps().getAsJsonArray("speed_track_india_accounts").deepCopy();
        accounts.add(account());
        if (Json.filter(accounts, a -> Json.str(a, "user").equals(r.param("login")) && Json.str(a, "pass").equals(r.param("password"))).isEmpty()) {
            o.addProperty("status", "fail");
            o.addProperty("message", "Invalid login or password");
            return o;
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        if (!gps().has("speed_track_india_tokens")) {
            gps().add("speed_track_india_tokens", new JsonObject());
        }
        gps().getAsJsonObject("speed_track_india_tokens").addProperty(token, r.param("login"));
        o.addProperty("status", "success");
        o.addProperty("authtoken", token);
        return o;
    }

    /**
     * The vehicles of the token's account (a device's "account", else the seed's account) as children of one tree
     * node; an unknown authtoken gets status fail.
     */
    private static JsonElement speedIndiaChildren(Request r) {
        JsonObject o = new JsonObject();
        JsonObject tokens = gps().getAsJsonObject("speed_track_india_tokens");
        String token = r.param("authtoken");
        if (tokens == null || token == null || !tokens.has(token)) {
            o.addProperty("status", "fail");
            o.addProperty("message", "Session expired");
            return o;
        }
        String user = tokens.get(token).getAsString();
        JsonArray children = new JsonArray();
        for (JsonObject d : devices("speed_track_india", null)) {
            if (!user.equals(d.has("account") ? Json.str(d, "account") : Json.str(account(), "user"))) {
                continue;
            }
            Fix f = fix(d);
            JsonObject v = new JsonObject();
            v.addProperty("vid", Json.str(d, "vehicle_id"));
            v.addProperty("text", Json.str(d, "name"));
            add(v, "address", f.address());
            v.addProperty("lat", f.lat);
            v.addProperty("lon", f.lng);
            v.addProperty("speed", f.speed);
            v.addProperty("time", f.time("yyyy-MM-dd HH:mm:ss"));
            children.add(v);
        }
        JsonObject node = new JsonObject();
        node.addProperty("text", user);
        node.add("children", children);
        JsonArray tree = new JsonArray();
        tree.add(node);
        o.addProperty("status", "success");
        o.add("tree", tree);
        return o;
    }

    /** latlng=lat,lng: the nearest place of the data as the one result, or ZERO_RESULTS. */
    private static JsonElement geocode(Request r) {
        JsonObject o = new JsonObject();
        JsonArray results = new JsonArray();
        String[] latlng = r.required("latlng").split(",");
        try {
            String name = place(Double.parseDouble(latlng[0]), Double.parseDouble(latlng[1]));
            if (name != null) {
                // A result carries only formatted_address, and there is never more than one.
                // Geometry, components and other results that a full reverse-geocoding answer
                // would list are absent.
                JsonObject result = new JsonObject();
                result.addProperty("formatted_address", name);
                results.add(result);
            }
            o.addProperty("status", results.size() > 0 ? "OK" : "ZERO_RESULTS");
        } catch (RuntimeException e) {
            o.addProperty("status", "INVALID_REQUEST");
        }
        o.add("results", results);
        return o;
    }
}
