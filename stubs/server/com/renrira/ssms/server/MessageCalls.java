package com.renrira.ssms.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * School messages: circulars, news, the SMS inbox, the communication threads with staff (read,
 * reply, compose), the event calendar and achievements.
 */
final class MessageCalls {

    private MessageCalls() {
    }

    static void register() {
        SchoolServer.route("rest/parents_app/circulars", MessageCalls::circulars);
        SchoolServer.route("rest/parents_app/circular", MessageCalls::circular);
        SchoolServer.route("rest/parents_app/news_list", MessageCalls::news);
        SchoolServer.route("rest/parents_app/sms_inbox", r -> r.page(smsViews(r.student())));
        SchoolServer.route("rest/parents_app/sms_detail", MessageCalls::smsDetail);
        SchoolServer.route("rest/parents_app/communications", MessageCalls::communications);
        SchoolServer.route("rest/parents_app/communication_detail", MessageCalls::communicationDetail);
        SchoolServer.route("rest/parents_app/communication_types", MessageCalls::communicationTypes);
        SchoolServer.route("rest/parents_app/new_communication", MessageCalls::newCommunication);
        SchoolServer.route("rest/parents_app/reply_communication", MessageCalls::replyCommunication);
        SchoolServer.route("rest/parents_app/events", MessageCalls::events);
        SchoolServer.route("rest/parents_app/achievement_list", MessageCalls::achievements);
    }

    private static JsonObject circularView(JsonObject c, boolean detail) {
        LocalDate date = Dates.of(c);
        JsonObject o = Json.pick(c, "pk", "title");
        // The detail's web view renders the HTML; the list row shows it as plain text.
        String html = c.get("description").getAsString();
        o.addProperty("description", detail ? html : html.replaceAll("<br/>|</p>", " ").replaceAll("<[^>]*>", "").trim().replaceAll("\\s+", " "));
        o.addProperty("date", detail ? Dates.format(date, "dd MMM yyyy") : Dates.format(date, "dd"));
        o.addProperty("month", detail ? Dates.format(date, "MMM yyyy") : Dates.format(date, "MMM"));
        o.addProperty("attachment", c.getAsJsonArray("attachments").size() > 0);
        if (detail) {
            o.add("attachments", c.get("attachments").deepCopy());
        }
        return o;
    }

    private static JsonElement circulars(Request r) {
        List<JsonObject> views = new ArrayList<>();
        for (JsonObject c : AcademicCalls.pastNewestFirst(Store.schoolList("circulars"))) {
            views.add(circularView(c, false));
        }
        return r.page(views);
    }

    private static JsonElement circular(Request r) {
        return circularView(Json.byPk(Store.schoolList("circulars"), r.longParam("circular_pk", -1), "circular"), true);
    }

    private static JsonElement news(Request r) {
        List<JsonObject> views = new ArrayList<>();
        for (JsonObject n : AcademicCalls.pastNewestFirst(Store.schoolList("news"))) {
            JsonObject o = Json.pick(n, "pk", "subject", "description", "attachment");
            o.addProperty("date", Dates.iso(Dates.of(n)));
            views.add(o);
        }
        return r.page(views);
    }

    /** When a message or SMS was sent: "at" (epoch ms) for new ones, else its "day" and "time". */
    static long sentAt(JsonObject m) {
        if (m.has("at")) {
            return m.get("at").getAsLong();
        }
        LocalTime time = LocalTime.parse(m.get("time").getAsString());
        return Dates.millis(Dates.of(m), time.getHour(), time.getMinute());
    }

    private static List<JsonObject> smsViews(JsonObject student) {
        List<JsonObject> list = Json.objects(Store.list(student, "sms"));
        list.sort(Comparator.comparingLong(MessageCalls::sentAt).reversed());
        List<JsonObject> views = new ArrayList<>();
        for (JsonObject s : list) {
            JsonObject o = Json.pick(s, "pk", "name", "body");
            o.addProperty("date", new java.text.SimpleDateFormat("dd MMM yyyy hh:mm a", java.util.Locale.ENGLISH)
                    .format(new java.util.Date(sentAt(s))));
            views.add(o);
        }
        return views;
    }

    private static JsonElement smsDetail(Request r) {
        long pk = r.longParam("sms_pk", -1);
        for (JsonObject o : smsViews(r.student())) {
            if (o.get("pk").getAsLong() == pk) return o;
        }
        throw new ApiException(404, "No SMS with pk " + pk);
    }

    private static long lastMessageAt(JsonObject thread) {
        long last = 0;
        for (JsonObject m : Json.objects(thread.getAsJsonArray("messages"))) {
            last = Math.max(last, sentAt(m));
        }
        return last;
    }

    private static JsonElement communications(Request r) {
        List<JsonObject> threads = Json.objects(Store.list(r.student(), "communications"));
        threads.sort(Comparator.comparingLong(MessageCalls::lastMessageAt).reversed());
        List<JsonObject> views = new ArrayList<>();
        for (JsonObject t : threads) {
            JsonObject o = Json.pick(t, "pk", "user_pk", "user_name", "user_image", "subject", "composed", "status");
            o.addProperty("date", lastMessageAt(t));
            boolean attachments = false;
            for (JsonObject m : Json.objects(t.getAsJsonArray("messages"))) {
                attachments |= m.has("attachments") && !m.get("attachments").isJsonNull() && m.getAsJsonArray("attachments").size() > 0;
            }
            o.addProperty("hasAttachment", attachments);
            views.add(o);
        }
        return r.page(views);
    }

    /** The thread's messages, oldest first; reading it marks it read. */
    private static JsonElement communicationDetail(Request r) {
        JsonObject thread = Json.byPk(Store.list(r.student(), "communications"), r.longParam("communication_pk", -1), "communication");
        thread.addProperty("status", "read");
        List<JsonObject> messages = Json.objects(thread.getAsJsonArray("messages"));
        messages.sort(Comparator.comparingLong(MessageCalls::sentAt));
        JsonArray out = new JsonArray();
        for (JsonObject m : messages) {
            JsonObject o = new JsonObject();
            o.addProperty("self", m.get("self").getAsBoolean());
            o.addProperty("date", sentAt(m));
            o.add("message", m.get("message").deepCopy());
            o.add("attachments", m.has("attachments") ? m.get("attachments").deepCopy() : null);
            out.add(o);
        }
        return out;
    }

    private static JsonElement communicationTypes(Request r) {
        JsonArray out = new JsonArray();
        for (JsonObject t : Json.objects(Store.schoolList("communication_types"))) {
            out.add(Json.pick(t, "pk", "name"));
        }
        return out;
    }

    private static JsonObject ownMessage(String text) {
        JsonObject m = new JsonObject();
        m.addProperty("self", true);
        m.addProperty("at", java.time.Instant.now().toEpochMilli());
        m.addProperty("message", text);
        m.add("attachments", null);
        return m;
    }

    private static JsonElement newCommunication(Request r) {
        JsonObject type = Json.byPk(Store.schoolList("communication_types"), r.longParam("communication_type_pk", -1), "communication type");
        String subject = r.required("subject");
        String message = r.required("message");
        // A type without a staff member goes to the student's class teacher.
        String staffName = type.get("staff").isJsonNull() ? Store.profile(r.student()).get("classIncharge").getAsString()
                : type.get("staff").getAsString();
        JsonObject staff = null;
        for (JsonObject s : Json.objects(Store.schoolList("staff"))) {
            if (s.get("name").getAsString().equals(staffName)) staff = s;
        }
        if (staff == null) {
            throw new ApiException(404, "Nobody handles " + type.get("name").getAsString());
        }
        JsonObject thread = new JsonObject();
        thread.addProperty("pk", Store.nextPk());
        thread.addProperty("user_pk", staff.get("pk").getAsLong());
        thread.addProperty("user_name", staff.get("name").getAsString());
        thread.addProperty("user_image", staff.get("image").getAsString());
        thread.addProperty("subject", subject);
        thread.addProperty("composed", true);
        thread.addProperty("status", "read");
        JsonArray messages = new JsonArray();
        messages.add(ownMessage(message));
        thread.add("messages", messages);
        Store.list(r.student(), "communications").add(thread);
        return Json.pick(thread, "pk", "user_pk", "user_name", "subject");
    }

    private static JsonElement replyCommunication(Request r) {
        JsonObject thread = Json.byPk(Store.list(r.student(), "communications"), r.longParam("communication_pk", -1), "communication");
        String message = r.required("message");
        thread.getAsJsonArray("messages").add(ownMessage(message));
        thread.addProperty("status", "read");
        return Json.pick(thread, "pk", "user_pk", "user_name", "subject");
    }

    /** Events overlapping from_date .. to_date, by start date. */
    private static JsonElement events(Request r) {
        LocalDate from = Dates.parse(r.required("from_date"));
        LocalDate to = Dates.parse(r.required("to_date"));
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject e : Json.objects(Store.schoolList("events"))) {
            LocalDate start = Dates.of(e);
            LocalDate end = start.plusDays(e.get("days").getAsLong() - 1);
            if (end.isBefore(from) || start.isAfter(to)) continue;
            JsonObject o = Json.pick(e, "title", "off", "holiday");
            o.addProperty("start", Dates.iso(start));
            o.addProperty("end", Dates.iso(end));
            list.add(o);
        }
        list.sort(Comparator.comparing(o -> o.get("start").getAsString()));
        return Json.array(list);
    }

    private static JsonElement achievements(Request r) {
        List<JsonObject> views = new ArrayList<>();
        for (JsonObject a : AcademicCalls.pastNewestFirst(Store.schoolList("achievements"))) {
            JsonObject o = Json.pick(a, "title", "description", "image");
            o.addProperty("date", Dates.iso(Dates.of(a)));
            views.add(o);
        }
        return r.page(views);
    }
}
