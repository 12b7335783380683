package com.renrira.ssms.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/**
 * Day-to-day academics: the dashboard, homework and class work by day, the thought of the day,
 * weekly tests, the timetable and the syllabus.
 */
final class AcademicCalls {

    private AcademicCalls() {
    }

    static void register() {
        SchoolServer.route("rest/parents_app/dashboard", AcademicCalls::dashboard);
        SchoolServer.route("rest/parents_app/homework", r -> dayPage(r, Store.list(r.student(), "homework"), true));
        SchoolServer.route("rest/parents_app/classwork", r -> dayPage(r, Store.list(r.student(), "classwork"), false));
        SchoolServer.route("rest/parents_app/thought", AcademicCalls::thought);
        SchoolServer.route("rest/parents_app/weekly_tests", AcademicCalls::weeklyTests);
        SchoolServer.route("rest/parents_app/timetable", r -> Store.list(r.student(), "timetable").deepCopy());
        SchoolServer.route("rest/parents_app/syllabus", AcademicCalls::syllabus);
    }

    /** Records dated today or earlier, newest first. */
    static List<JsonObject> pastNewestFirst(JsonArray records) {
        return Json.newestFirst(Json.filter(records, o -> !Dates.of(o).isAfter(Dates.today())));
    }

    /**
     * One day of homework or class work: offset 0 is the latest day, 1 the day before it, and so on;
     * "count" is the number of days there are.
     */
    private static JsonElement dayPage(Request r, JsonArray records, boolean withAttachments) {
        List<JsonObject> days = pastNewestFirst(records);
        int offset = r.intParam("offset", 0);
        JsonObject o = new JsonObject();
        o.addProperty("count", days.size());
        if (days.isEmpty()) {
            return o;
        }
        if (offset < 0 || offset >= days.size()) {
            throw new ApiException(404, "No work was given on that day");
        }
        JsonObject day = days.get(offset);
        o.addProperty("date", Dates.format(Dates.of(day), "dd MMM yyyy"));
        o.add("homework_subjects", day.get("homework_subjects").deepCopy());
        if (withAttachments) {
            o.add("attachments", day.get("attachments").deepCopy());
        }
        return o;
    }

    private static JsonElement dashboard(Request r) {
        JsonObject student = r.student();
        LocalDate today = Dates.today();
        JsonObject o = new JsonObject();
        JsonObject attendance = new JsonObject();
        JsonObject todayRecord = AttendanceCalls.dayRecord(student, today);
        attendance.addProperty("status", todayRecord == null ? null : todayRecord.get("status").getAsString());
        o.add("today_attendance", attendance);
        JsonObject homework = new JsonObject();
        List<JsonObject> days = pastNewestFirst(Store.list(student, "homework"));
        if (!days.isEmpty()) {
            homework.addProperty("date", Dates.format(Dates.of(days.get(0)), "dd MMM yyyy"));
            homework.add("homework_subjects", days.get(0).get("homework_subjects").deepCopy());
        }
        o.add("homework", homework);
        List<JsonObject> birthdays = new ArrayList<>();
        for (JsonObject c : Json.objects(Store.list(student, "classmates"))) {
            long inDays = c.get("birthday_day").getAsLong();
            if (inDays >= 0 && inDays <= 6) {
                JsonObject b = Json.pick(c, "name", "image");
                LocalDate dob = today.plusDays(inDays).withYear(c.get("birth_year").getAsInt());
                b.addProperty("dob", Dates.format(dob, "dd MMM yyyy"));
                b.addProperty("in_days", inDays);
                birthdays.add(b);
            }
        }
        birthdays.sort((a, b) -> Long.compare(a.get("in_days").getAsLong(), b.get("in_days").getAsLong()));
        for (JsonObject b : birthdays) {
            b.remove("in_days");
        }
        o.add("classmate_birthdays", Json.array(birthdays));
        return o;
    }

    /** One thought: offset 0 is today's, 1 yesterday's ...; "count" is how many there are. */
    private static JsonElement thought(Request r) {
        List<JsonObject> thoughts = pastNewestFirst(Store.schoolList("thoughts"));
        int offset = r.intParam("offset", 0);
        JsonObject o = new JsonObject();
        o.addProperty("count", thoughts.size());
        if (thoughts.isEmpty()) {
            return o;
        }
        if (offset < 0 || offset >= thoughts.size()) {
            throw new ApiException(404, "No thought for that day");
        }
        JsonObject t = thoughts.get(offset);
        o.addProperty("date", Dates.format(Dates.of(t), "dd MMM yyyy"));
        o.add("thought", t.get("thought"));
        o.add("thought_by", t.get("thought_by"));
        return o;
    }

    /** The tests of one subject (all subjects for subject_pk 0 or less), newest first. */
    private static JsonElement weeklyTests(Request r) {
        long subjectPk = r.longParam("subject_pk", 0);
        List<JsonObject> tests = Json.newestFirst(Json.filter(Store.list(r.student(), "weekly_tests"),
                t -> subjectPk <= 0 || t.get("subject_pk").getAsLong() == subjectPk));
        List<JsonObject> views = new ArrayList<>();
        for (JsonObject t : tests) {
            JsonObject o = Json.pick(t, "pk", "name", "teacher", "test_status", "status", "marks", "max_marks");
            LocalDate date = Dates.of(t);
            o.addProperty("day", Dates.format(date, "dd"));
            o.addProperty("month", Dates.format(date, "MMM"));
            o.addProperty("year", Dates.format(date, "yyyy"));
            views.add(o);
        }
        return r.page(views);
    }

    private static JsonElement syllabus(Request r) {
        JsonArray out = new JsonArray();
        for (JsonObject s : Json.objects(Store.list(r.student(), "syllabus"))) {
            LocalDate start = Dates.today().plusDays(s.get("start_day").getAsLong());
            LocalDate end = Dates.today().plusDays(s.get("end_day").getAsLong());
            JsonObject o = Json.pick(s, "title", "description", "file", "file_pk");
            o.addProperty("start_day", Dates.format(start, "dd"));
            o.addProperty("start_month", Dates.format(start, "MMM"));
            o.addProperty("start_date", Dates.format(start, "dd MMM yyyy"));
            o.addProperty("end_date", Dates.format(end, "dd MMM yyyy"));
            o.addProperty("attachment", Json.str(s, "file") != null);
            out.add(o);
        }
        return out;
    }
}
