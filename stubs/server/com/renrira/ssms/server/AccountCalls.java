package com.renrira.ssms.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Logins and accounts: login/logout, the profile (application_data), password change and resend,
 * the public support contacts and the push-device registration.
 */
final class AccountCalls {

    private AccountCalls() {
    }

    static void register() {
        SchoolServer.open("rest/parents_app/login", AccountCalls::login);
        SchoolServer.route("rest/parents_app/logout", AccountCalls::logout);
        SchoolServer.route("rest/parents_app/application_data", r -> profile(r.student(), r.token()));
        SchoolServer.route("_zh/resetpwd", AccountCalls::changePassword);
        SchoolServer.open("rest/parents_app/_open_/profile_by_mobile_no", AccountCalls::profileByMobileNo);
        SchoolServer.open("rest/parents_app/_open_/resend_password", AccountCalls::resendPassword);
        SchoolServer.open("rest/parents_app/_open_/fetch_support_contacts", r -> Store.school().get("support_contacts").deepCopy());
        SchoolServer.route("rest/auth/update_fcm_token", AccountCalls::updateFcmToken);
        // Test hook: sets the app versions of the support contacts until the next reset.
        SchoolServer.open("__stub/support_contacts", r -> {
            JsonObject contacts = Store.school().getAsJsonObject("support_contacts");
            contacts.addProperty("latest_app_version", r.intParam("latest_app_version", 0));
            contacts.addProperty("min_required_version", r.intParam("min_required_version", 0));
            return contacts;
        });
    }

    /**
     * The stored profile the app keeps: the student's fields, its token and user name, the school,
     * and the alerts not yet delivered (each alert is delivered once). A qualification's session is
     * named from its "sessions_back" count.
     */
    static JsonObject profile(JsonObject student, String token) {
        JsonObject p = Store.profile(student).deepCopy();
        for (JsonObject q : Json.objects(p.getAsJsonArray("qualifications"))) {
            if (q.has("sessions_back")) {
                q.addProperty("session", AttendanceCalls.sessionName(Dates.today().minusYears(q.remove("sessions_back").getAsLong())));
            }
        }
        p.addProperty("token", token);
        p.addProperty("user_name", student.get("user_name").getAsString());
        p.add("school", Store.school().deepCopy());
        p.add("alerts", Store.list(student, "alerts").deepCopy());
        student.add("alerts", new JsonArray());
        return p;
    }

    /** A new token for a right user name and password; a plain login ends the device's other tokens. */
    private static JsonElement login(Request r) {
        JsonObject student = Store.studentByUserName(r.required("username").trim());
        if (student == null || !student.get("password").getAsString().equals(r.param("password"))) {
            throw new ApiException(101, "Invalid user name or password");
        }
        String deviceId = r.param("device_id");
        if (!r.boolParam("add_account")) {
            Store.revokeDevice(deviceId);
        }
        long userPk = Store.profile(student).get("user_pk").getAsLong();
        return profile(student, Store.issueToken(userPk, deviceId));
    }

    /** Ends the caller's token, or with user_pk every token of that account. */
    private static JsonElement logout(Request r) {
        long userPk = r.longParam("user_pk", -1);
        if (userPk == -1) {
            Store.revoke(r.token());
            Store.unregisterPushDevice(r.userPk());
        } else {
            if (Store.studentByUserPk(userPk) == null) {
                throw new ApiException(404, "No account with user_pk " + userPk);
            }
            Store.revokeUser(userPk);
            Store.unregisterPushDevice(userPk);
        }
        return new JsonObject();
    }

    private static JsonElement changePassword(Request r) {
        JsonObject student = r.student();
        JsonObject result = new JsonObject();
        String newPassword = r.param("new_password");
        if (!student.get("password").getAsString().equals(r.param("old_password"))) {
            result.addProperty("resetpwd", false);
            result.addProperty("message", "Old password is incorrect.");
        } else if (newPassword == null || newPassword.trim().isEmpty()) {
            result.addProperty("resetpwd", false);
            result.addProperty("message", "New password must not be empty.");
        } else {
            student.addProperty("password", newPassword);
            result.addProperty("resetpwd", true);
            result.addProperty("message", "Password changed successfully.");
        }
        return result;
    }

    /** The students whose registered mobile number is the one given. */
    private static JsonElement profileByMobileNo(Request r) {
        String mobile = r.required("mobile").trim();
        JsonArray list = new JsonArray();
        for (JsonObject s : Store.students()) {
            JsonObject p = Store.profile(s);
            if (mobile.equals(Json.str(p, "mobile"))) {
                list.add(Json.pick(p, "pk", "user_pk", "name", "class_name", "section_name", "image"));
            }
        }
        if (list.size() == 0) {
            throw new ApiException(404, "No student is registered with mobile number " + mobile);
        }
        return list;
    }

    /** Sends the login details as an SMS to the student's inbox when the mobile number matches. */
    private static JsonElement resendPassword(Request r) {
        String mobile = r.required("mobile").trim();
        JsonObject student = Store.studentByPk(r.longParam("student_pk", -1));
        if (student == null || !mobile.equals(Json.str(Store.profile(student), "mobile"))) {
            throw new ApiException(404, "No student with this mobile number");
        }
        JsonObject sms = new JsonObject();
        sms.addProperty("pk", Store.nextPk());
        sms.addProperty("day", 0);
        sms.addProperty("time", java.time.LocalTime.now().withSecond(0).withNano(0).toString());
        sms.addProperty("name", "Green Valley School");
        sms.addProperty("body", "Login details for the school app: user name " + student.get("user_name").getAsString()
                + ", password " + student.get("password").getAsString() + ".");
        Store.list(student, "sms").add(sms);
        JsonObject result = new JsonObject();
        result.addProperty("message", "Password sent to " + mobile);
        return result;
    }

    /**
     * Binds the device's push token to every listed account whose token is valid. "device" and
     * "users" are JSON texts: {reg_token, device_id, ...} and [{user_pk, token}].
     */
    private static JsonElement updateFcmToken(Request r) {
        JsonObject device;
        JsonArray users;
        try {
            device = JsonParser.parseString(r.required("device")).getAsJsonObject();
            users = JsonParser.parseString(r.required("users")).getAsJsonArray();
        } catch (RuntimeException e) {
            throw new ApiException(400, "device and users must be JSON");
        }
        String deviceId = Json.str(device, "device_id");
        int registered = 0;
        for (JsonElement e : users) {
            JsonObject u = e.getAsJsonObject();
            String token = Json.str(u, "token");
            JsonObject owner = token == null ? null : Store.studentByToken(token);
            if (owner != null && Store.profile(owner).get("user_pk").getAsLong() == u.get("user_pk").getAsLong()) {
                Store.registerPushDevice(u.get("user_pk").getAsLong(), device);
                Store.bindDevice(deviceId, token);
                registered++;
            }
        }
        JsonObject result = new JsonObject();
        result.addProperty("registered", registered);
        return result;
    }
}
