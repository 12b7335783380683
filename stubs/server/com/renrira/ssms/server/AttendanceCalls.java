package com.renrira.ssms.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Attendance (day-wise, session totals, subject lectures), leave requests, gate passes and staff
 * on leave. A day's attendance is worked out from the calendar: Sundays and holiday events are
 * holidays, approved leave requests and the seed's leave days are leave, the seed's absent days
 * are absent, and every other school day of the session up to today is present.
 */
final class AttendanceCalls {

    private AttendanceCalls() {
    }

    static void register() {
        SchoolServer.route("rest/parents_app/attendance", AttendanceCalls::attendance);
        SchoolServer.route("rest/parents_app/session_attendance", AttendanceCalls::sessionAttendance);
        SchoolServer.route("rest/parents_app/attendance_subject_month_wise", AttendanceCalls::subjectMonthWise);
        SchoolServer.route("rest/parents_app/attendance_subject_wise", AttendanceCalls::subjectWise);
        SchoolServer.route("rest/parents_app/leave_requests", AttendanceCalls::leaveRequests);
        SchoolServer.route("rest/parents_app/apply_leave", AttendanceCalls::applyLeave);
        SchoolServer.route("rest/parents_app/cancel_leave", AttendanceCalls::cancelLeave);
        SchoolServer.route("rest/parents_app/gate_pass_list", AttendanceCalls::gatePasses);
        SchoolServer.route("rest/hr/staff_on_leave", AttendanceCalls::staffOnLeave);
        SchoolServer.route("rest/hr/fetch_departments", r -> Store.schoolList("departments").deepCopy());
    }

    /** First day of the academic session (1 April) that contains the date. */
    static LocalDate sessionStart(LocalDate date) {
        LocalDate april = LocalDate.of(date.getYear(), 4, 1);
        return date.isBefore(april) ? april.minusYears(1) : april;
    }

    /** Session name such as "2024-25" for the session containing the date. */
    static String sessionName(LocalDate date) {
        int y = sessionStart(date).getYear();
        return y + "-" + String.format("%02d", (y + 1) % 100);
    }

    /** The holiday event covering the date, or null. */
    static JsonObject holidayOn(LocalDate date) {
        for (JsonObject e : Json.objects(Store.schoolList("events"))) {
            LocalDate start = Dates.of(e);
            LocalDate end = start.plusDays(e.get("days").getAsLong() - 1);
            if (Json.bool(e, "holiday") && !date.isBefore(start) && !date.isAfter(end)) {
                return e;
            }
        }
        return null;
    }

    /** Neither a Sunday nor a holiday event. */
    static boolean isSchoolDay(LocalDate date) {
        return date.getDayOfWeek() != DayOfWeek.SUNDAY && holidayOn(date) == null;
    }

    /** The n-th school day before today: 0 is today, or the last school day before it. */
    static LocalDate schoolDay(int back) {
        LocalDate d = Dates.today();
        while (!isSchoolDay(d)) d = d.minusDays(1);
        for (int i = 0; i < back; i++) {
            d = d.minusDays(1);
            while (!isSchoolDay(d)) d = d.minusDays(1);
        }
        return d;
    }

    static LocalDate leaveFrom(JsonObject leave) {
        return leave.has("from_date") ? Dates.parse(leave.get("from_date").getAsString())
                : Dates.today().plusDays(leave.get("from_day").getAsLong());
    }

    static LocalDate leaveTo(JsonObject leave) {
        return leave.has("to_date") ? Dates.parse(leave.get("to_date").getAsString())
                : Dates.today().plusDays(leave.get("to_day").getAsLong());
    }

    /** The student's attendance on a date: {date, status, remarks, holiday_status}, or null if none. */
    static JsonObject dayRecord(JsonObject student, LocalDate date) {
        LocalDate today = Dates.today();
        if (date.isAfter(today) || date.isBefore(sessionStart(today))) {
            return null;
        }
        String status = "Present";
        String remarks = "";
        String holidayStatus = null;
        JsonObject holiday = holidayOn(date);
        if (date.getDayOfWeek() == DayOfWeek.SUNDAY) {
            status = "Holiday";
            holidayStatus = "Weekend";
            remarks = "Sunday";
        } else if (holiday != null) {
            status = "Holiday";
            holidayStatus = "Event";
            remarks = holiday.get("title").getAsString();
        } else {
            JsonObject attendance = student.getAsJsonObject("attendance");
            for (JsonObject leave : Json.objects(Store.list(student, "leave_requests"))) {
                if ("Approved".equalsIgnoreCase(leave.get("status").getAsString())
                        && !date.isBefore(leaveFrom(leave)) && !date.isAfter(leaveTo(leave))) {
                    status = "Leave";
                    remarks = leave.get("reason").getAsString();
                }
            }
            if (status.equals("Present")) {
                for (String kind : new String[]{"leave", "absent"}) {
                    for (JsonObject d : Json.objects(attendance.getAsJsonArray(kind))) {
                        if (Dates.of(d).equals(date)) {
                            status = kind.equals("leave") ? "Leave" : "Absent";
                            remarks = Json.str(d, "remarks");
                        }
                    }
                }
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("date", Dates.iso(date));
        o.addProperty("status", status);
        o.addProperty("remarks", remarks);
        o.addProperty("holiday_status", holidayStatus);
        return o;
    }

    private static JsonElement attendance(Request r) {
        LocalDate start = Dates.parse(r.required("start_date"));
        LocalDate end = Dates.parse(r.required("end_date"));
        JsonArray list = new JsonArray();
        for (LocalDate d = start; !d.isAfter(end); d = d.plusDays(1)) {
            JsonObject day = dayRecord(r.student(), d);
            if (day != null) {
                list.add(day);
            }
        }
        return list;
    }

    private static JsonElement sessionAttendance(Request r) {
        int present = 0, absent = 0, leave = 0;
        LocalDate today = Dates.today();
        for (LocalDate d = sessionStart(today); !d.isAfter(today); d = d.plusDays(1)) {
            String status = dayRecord(r.student(), d).get("status").getAsString();
            if (status.equals("Present")) present++;
            if (status.equals("Absent")) absent++;
            if (status.equals("Leave")) leave++;
        }
        JsonObject o = new JsonObject();
        o.addProperty("present_count", present);
        o.addProperty("absent_count", absent);
        o.addProperty("leave_count", leave);
        return o;
    }

    /** How many periods of the subject the student's timetable has on that weekday. */
    private static int periodsOf(JsonObject student, String subject, LocalDate date) {
        String dayName = date.getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.ENGLISH);
        int n = 0;
        for (JsonObject day : Json.objects(student.getAsJsonArray("timetable"))) {
            if (day.get("day").getAsString().equals(dayName)) {
                for (JsonObject p : Json.objects(day.getAsJsonArray("periods"))) {
                    if (subject.equals(Json.str(p, "subject"))) n++;
                }
            }
        }
        return n;
    }

    /** Per school day of this month so far: lectures of the subject delivered and attended. */
    private static List<JsonObject> lectures(JsonObject student, JsonObject subject) {
        List<JsonObject> list = new ArrayList<>();
        LocalDate today = Dates.today();
        LocalDate from = today.withDayOfMonth(1);
        if (from.isBefore(sessionStart(today))) from = sessionStart(today);
        String name = subject.get("subject_name").getAsString();
        for (LocalDate d = from; !d.isAfter(today); d = d.plusDays(1)) {
            String status = dayRecord(student, d).get("status").getAsString();
            int periods = periodsOf(student, name, d);
            if (status.equals("Holiday") || periods == 0) continue;
            JsonObject l = new JsonObject();
            l.addProperty("subject_name", name);
            l.addProperty("subject_pk", subject.get("pk").getAsLong());
            l.addProperty("date", Dates.format(d, "dd MMM yyyy"));
            l.addProperty("lecture_delivered", String.valueOf(periods));
            l.addProperty("lecture_attended", String.valueOf(status.equals("Present") ? periods : 0));
            list.add(l);
        }
        return list;
    }

    private static JsonElement subjectMonthWise(Request r) {
        JsonArray out = new JsonArray();
        for (JsonObject subject : Json.objects(Store.profile(r.student()).getAsJsonArray("subjects"))) {
            int delivered = 0, attended = 0;
            for (JsonObject l : lectures(r.student(), subject)) {
                delivered += Integer.parseInt(l.get("lecture_delivered").getAsString());
                attended += Integer.parseInt(l.get("lecture_attended").getAsString());
            }
            JsonObject o = new JsonObject();
            o.addProperty("subject_name", subject.get("subject_name").getAsString());
            o.addProperty("subject_pk", subject.get("pk").getAsLong());
            o.addProperty("lecture_delivered", String.valueOf(delivered));
            o.addProperty("lecture_attended", String.valueOf(attended));
            out.add(o);
        }
        return out;
    }

    private static JsonElement subjectWise(Request r) {
        JsonObject subject = Json.byPk(Store.profile(r.student()).getAsJsonArray("subjects"), r.longParam("subject_pk", -1), "subject");
        return Json.array(lectures(r.student(), subject));
    }

    /** A leave request as the app reads it: pk, status, cancellable, date (range text), reason. */
    private static JsonObject leaveView(JsonObject leave) {
        LocalDate from = leaveFrom(leave), to = leaveTo(leave);
        String status = leave.get("status").getAsString();
        JsonObject o = new JsonObject();
        o.addProperty("pk", leave.get("pk").getAsLong());
        o.addProperty("status", status);
        o.addProperty("cancellable", (status.equals("Pending") || status.equals("Approved")) && from.isAfter(Dates.today()));
        o.addProperty("date", from.equals(to) ? Dates.format(from, "dd MMM yyyy")
                : Dates.format(from, "dd MMM yyyy") + " - " + Dates.format(to, "dd MMM yyyy"));
        o.addProperty("reason", leave.get("reason").getAsString());
        return o;
    }

    private static JsonElement leaveRequests(Request r) {
        List<JsonObject> list = Json.objects(Store.list(r.student(), "leave_requests"));
        list.sort((a, b) -> leaveFrom(b).compareTo(leaveFrom(a)));
        List<JsonObject> views = new ArrayList<>();
        for (JsonObject l : list) views.add(leaveView(l));
        return r.page(views);
    }

    private static JsonElement applyLeave(Request r) {
        LocalDate from = Dates.parse(r.required("from_date"));
        LocalDate to = Dates.parse(r.required("to_date"));
        String reason = r.required("reason");
        if (to.isBefore(from)) {
            throw new ApiException(400, "To Date must not be before From Date");
        }
        if (from.isBefore(Dates.today())) {
            throw new ApiException(400, "From Date Must Be Greater Than Or Equal To Current Date");
        }
        for (JsonObject l : Json.objects(Store.list(r.student(), "leave_requests"))) {
            String st = l.get("status").getAsString();
            if ((st.equals("Pending") || st.equals("Approved")) && !from.isAfter(leaveTo(l)) && !to.isBefore(leaveFrom(l))) {
                throw new ApiException(409, "A leave request already covers these dates");
            }
        }
        String status = r.param("status");
        JsonObject leave = new JsonObject();
        leave.addProperty("pk", Store.nextPk());
        leave.addProperty("from_date", Dates.iso(from));
        leave.addProperty("to_date", Dates.iso(to));
        leave.addProperty("reason", reason);
        leave.addProperty("status", status == null || status.trim().isEmpty() || status.equals("null") ? "Pending" : status);
        Store.list(r.student(), "leave_requests").add(leave);
        return leaveView(leave);
    }

    private static JsonElement cancelLeave(Request r) {
        JsonObject leave = Json.byPk(Store.list(r.student(), "leave_requests"), r.longParam("leave_request_pk", -1), "leave request");
        if (!leaveView(leave).get("cancellable").getAsBoolean()) {
            throw new ApiException(409, "This leave request can no longer be cancelled");
        }
        leave.addProperty("status", "Cancelled");
        return leaveView(leave);
    }

    private static JsonElement gatePasses(Request r) {
        List<JsonObject> views = new ArrayList<>();
        for (JsonObject g : Json.newestFirst(Json.objects(Store.list(r.student(), "gate_passes")))) {
            JsonObject o = Json.pick(g, "guardian", "relation", "remarks", "image");
            o.addProperty("date", Dates.format(Dates.of(g), "dd MMM yyyy") + " " + g.get("time").getAsString());
            views.add(o);
        }
        return r.page(views);
    }

    /** Staff whose leave covers the date, by department then name. */
    private static JsonElement staffOnLeave(Request r) {
        LocalDate date = Dates.parse(r.required("date"));
        List<JsonObject> views = new ArrayList<>();
        for (JsonObject leave : Json.objects(Store.schoolList("staff_leaves"))) {
            LocalDate from = Dates.today().plusDays(leave.get("from_day").getAsLong());
            LocalDate to = Dates.today().plusDays(leave.get("to_day").getAsLong());
            if (date.isBefore(from) || date.isAfter(to)) continue;
            JsonObject staff = Json.byPk(Store.schoolList("staff"), leave.get("staff_pk").getAsLong(), "staff");
            JsonObject o = Json.pick(staff, "name", "designation", "department");
            o.addProperty("status", leave.get("status").getAsString());
            views.add(o);
        }
        views.sort((a, b) -> {
            int c = a.get("department").getAsString().compareTo(b.get("department").getAsString());
            return c != 0 ? c : a.get("name").getAsString().compareTo(b.get("name").getAsString());
        });
        return r.page(views);
    }
}
