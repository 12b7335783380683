package com.renrira.ssms.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Results: term and assessment marks (with totals, percentages and grades worked out from the
 * subject marks), the performance chart, report cards and the competition tests.
 */
final class ExamCalls {

    private ExamCalls() {
    }

    static void register() {
        SchoolServer.route("rest/parents_app/exam_result", ExamCalls::examResult);
        SchoolServer.route("rest/parents_app/exam_term_result", ExamCalls::termResult);
        SchoolServer.route("rest/parents_app/assessment_result", ExamCalls::assessmentResult);
        SchoolServer.route("rest/parents_app/student_performance", ExamCalls::performance);
        SchoolServer.route("rest/academics/student_report_cards", r -> r.page(Json.objects(Store.list(r.student(), "report_cards"))));
        SchoolServer.route("rest/parents_app/competition_tests", r -> r.page(competitionTests(r.student())));
        SchoolServer.route("rest/parents_app/competition_test_summary", ExamCalls::competitionSummary);
        SchoolServer.route("rest/parents_app/competition_test_result", ExamCalls::competitionResult);
        SchoolServer.route("rest/academics/competition_test_result_toppers", ExamCalls::competitionToppers);
    }

    static String per(double marks, double max) {
        return String.format(Locale.ROOT, "%.2f", max == 0 ? 0 : marks * 100 / max);
    }

    /** CBSE-style grade of a percentage. */
    static String grade(double per) {
        if (per >= 91) return "A1";
        if (per >= 81) return "A2";
        if (per >= 71) return "B1";
        if (per >= 61) return "B2";
        if (per >= 51) return "C1";
        if (per >= 41) return "C2";
        if (per >= 33) return "D";
        return "E";
    }

    /** Whether any subject of the assessment has marks (results declared). */
    private static boolean declared(JsonObject assessment) {
        for (Map.Entry<String, JsonElement> e : assessment.getAsJsonObject("marks").entrySet()) {
            if (!e.getValue().isJsonNull()) return true;
        }
        return false;
    }

    /** {marks, max_marks} of an assessment over all subjects (an absent subject scores 0). */
    private static double[] totals(JsonObject assessment) {
        double marks = 0, max = 0;
        for (Map.Entry<String, JsonElement> e : assessment.getAsJsonObject("marks").entrySet()) {
            max += assessment.get("max_marks").getAsDouble();
            if (!e.getValue().isJsonNull()) marks += e.getValue().getAsDouble();
        }
        return new double[]{marks, max};
    }

    private static void addScore(JsonObject o, double marks, double max) {
        double p = max == 0 ? 0 : marks * 100 / max;
        o.addProperty("grade", grade(p));
        o.addProperty("marks", Json.money(marks));
        o.addProperty("max_marks", Json.money(max));
        o.addProperty("per", per(marks, max));
    }

    private static JsonObject term(JsonObject student, long termPk) {
        return Json.byPk(Store.list(student, "terms"), termPk, "term");
    }

    private static JsonElement examResult(Request r) {
        JsonArray out = new JsonArray();
        for (JsonObject term : Json.objects(Store.list(r.student(), "terms"))) {
            double termMarks = 0, termMax = 0;
            List<JsonObject> declared = Json.filter(term.getAsJsonArray("assessments"), ExamCalls::declared);
            for (JsonObject a : declared) {
                double[] t = totals(a);
                termMarks += t[0];
                termMax += t[1];
            }
            JsonObject termView = new JsonObject();
            termView.addProperty("pk", term.get("pk").getAsLong());
            termView.addProperty("name", term.get("name").getAsString());
            addScore(termView, termMarks, termMax);
            if (declared.size() < term.getAsJsonArray("assessments").size()) {
                // The term is graded only once all its assessments are declared.
                termView.add("grade", null);
            }
            for (JsonObject a : declared) {
                double[] t = totals(a);
                JsonObject o = new JsonObject();
                o.addProperty("pk", a.get("pk").getAsLong());
                o.addProperty("name", a.get("title").getAsString());
                addScore(o, t[0], t[1]);
                o.add("term", termView.deepCopy());
                out.add(o);
            }
        }
        return out;
    }

    /** The marks table of a term: one column per assessment (by its short name), one row per subject. */
    private static JsonElement termResult(Request r) {
        JsonObject term = term(r.student(), r.longParam("term_pk", -1));
        List<JsonObject> assessments = Json.filter(term.getAsJsonArray("assessments"), ExamCalls::declared);
        JsonArray heads = new JsonArray();
        for (JsonObject a : assessments) {
            heads.add(Json.pick(a, "name"));
        }
        JsonArray rows = new JsonArray();
        for (JsonObject subject : Json.objects(Store.profile(r.student()).getAsJsonArray("subjects"))) {
            String name = subject.get("subject_name").getAsString();
            JsonObject row = new JsonObject();
            row.addProperty("name", name);
            double total = 0;
            for (JsonObject a : assessments) {
                JsonElement m = a.getAsJsonObject("marks").get(name);
                row.add(a.get("name").getAsString(), m == null ? null : m.deepCopy());
                if (m != null && !m.isJsonNull()) total += m.getAsDouble();
            }
            row.addProperty("total", Json.money(total));
            rows.add(row);
        }
        JsonObject o = new JsonObject();
        o.addProperty("name", term.get("name").getAsString());
        o.add("assessments", heads);
        o.add("marks", rows);
        return o;
    }

    private static JsonElement assessmentResult(Request r) {
        long pk = r.longParam("assessment_pk", -1);
        for (JsonObject term : Json.objects(Store.list(r.student(), "terms"))) {
            for (JsonObject a : Json.objects(term.getAsJsonArray("assessments"))) {
                if (a.get("pk").getAsLong() != pk) continue;
                double max = a.get("max_marks").getAsDouble();
                JsonArray result = new JsonArray();
                for (Map.Entry<String, JsonElement> e : a.getAsJsonObject("marks").entrySet()) {
                    JsonObject s = new JsonObject();
                    s.addProperty("subject", e.getKey());
                    boolean absent = e.getValue().isJsonNull();
                    double marks = absent ? 0 : e.getValue().getAsDouble();
                    double p = marks * 100 / max;
                    s.addProperty("status", absent ? "Absent" : "Present");
                    s.addProperty("marks", absent ? "-" : Json.money(marks));
                    s.addProperty("max_marks", Json.money(max));
                    s.addProperty("per", per(marks, max));
                    s.addProperty("grade", absent ? null : grade(p));
                    s.add("rank", null);
                    s.addProperty("result", !absent && p >= 33 ? "Pass" : "Fail");
                    result.add(s);
                }
                JsonObject o = new JsonObject();
                o.addProperty("term", term.get("name").getAsString());
                o.addProperty("assessment", a.get("title").getAsString());
                o.add("result", result);
                return o;
            }
        }
        throw new ApiException(404, "No assessment with pk " + pk);
    }

    /** Percentages per subject for every declared assessment, for the bar chart. */
    private static JsonElement performance(Request r) {
        JsonArray subjects = new JsonArray();
        List<String> names = new ArrayList<>();
        for (JsonObject subject : Json.objects(Store.profile(r.student()).getAsJsonArray("subjects"))) {
            names.add(subject.get("subject_name").getAsString());
            subjects.add(subject.get("subject_name").getAsString());
        }
        JsonArray assessments = new JsonArray();
        for (JsonObject term : Json.objects(Store.list(r.student(), "terms"))) {
            for (JsonObject a : Json.filter(term.getAsJsonArray("assessments"), ExamCalls::declared)) {
                JsonArray marks = new JsonArray();
                for (String name : names) {
                    JsonElement m = a.getAsJsonObject("marks").get(name);
                    marks.add(m == null || m.isJsonNull() ? 0 : (int) Math.round(m.getAsDouble() * 100 / a.get("max_marks").getAsDouble()));
                }
                JsonObject o = new JsonObject();
                o.addProperty("name", a.get("title").getAsString());
                o.add("marks", marks);
                assessments.add(o);
            }
        }
        JsonObject o = new JsonObject();
        o.add("assessments", assessments);
        o.add("subjects", subjects);
        return o;
    }

    /** {marks, max} of a competition test from its sections. */
    private static double[] testTotals(JsonObject test) {
        double marks = 0, max = 0;
        for (JsonObject s : Json.objects(test.getAsJsonArray("sections"))) {
            marks += s.get("marks").getAsDouble();
            max += s.get("max_marks").getAsDouble();
        }
        return new double[]{marks, max};
    }

    private static List<JsonObject> competitionTests(JsonObject student) {
        List<JsonObject> views = new ArrayList<>();
        for (JsonObject t : Json.newestFirst(Json.objects(Store.list(student, "competition_tests")))) {
            double[] tot = testTotals(t);
            JsonObject o = Json.pick(t, "pk", "name");
            o.addProperty("date", Dates.format(Dates.of(t), "dd MMM yyyy"));
            o.addProperty("marks", Json.money(tot[0]));
            o.addProperty("max_marks", Json.money(tot[1]));
            o.addProperty("per", per(tot[0], tot[1]));
            o.addProperty("rank", t.get("rank").getAsString());
            o.addProperty("batch_rank", t.get("batch_rank").getAsString());
            views.add(o);
        }
        return views;
    }

    private static JsonElement competitionSummary(Request r) {
        List<JsonObject> tests = Json.objects(Store.list(r.student(), "competition_tests"));
        double best = 0, sum = 0;
        long bestRank = Long.MAX_VALUE, outOf = 0;
        for (JsonObject t : tests) {
            double[] tot = testTotals(t);
            double p = tot[0] * 100 / tot[1];
            best = Math.max(best, p);
            sum += p;
            if (t.get("rank").getAsLong() < bestRank) {
                bestRank = t.get("rank").getAsLong();
                outOf = t.get("total_students").getAsLong();
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("highest_rank", tests.isEmpty() ? "-" : String.valueOf(bestRank));
        o.addProperty("rank_out_of", String.valueOf(outOf));
        o.addProperty("highest_percentage", String.format(Locale.ROOT, "%.2f", best));
        o.addProperty("average_percentage", String.format(Locale.ROOT, "%.2f", tests.isEmpty() ? 0 : sum / tests.size()));
        o.addProperty("total_test", String.valueOf(tests.size()));
        o.addProperty("total_test_out_of", String.valueOf(tests.size()));
        o.add("tests", Json.array(competitionTests(r.student())));
        return o;
    }

    private static JsonElement competitionResult(Request r) {
        JsonObject t = Json.byPk(Store.list(r.student(), "competition_tests"), r.longParam("test_pk", -1), "competition test");
        double[] tot = testTotals(t);
        double avg = 0, topper = 0;
        JsonArray sections = new JsonArray();
        for (JsonObject s : Json.objects(t.getAsJsonArray("sections"))) {
            avg += s.get("avg").getAsDouble();
            topper += s.get("topper_marks").getAsDouble();
            JsonObject o = Json.pick(s, "name");
            o.addProperty("marks", Json.money(s.get("marks").getAsDouble()));
            o.addProperty("topper_marks", Json.money(s.get("topper_marks").getAsDouble()));
            o.addProperty("per", per(s.get("marks").getAsDouble(), s.get("max_marks").getAsDouble()));
            o.addProperty("rank", s.get("rank").getAsString());
            o.addProperty("batch_rank", s.get("batch_rank").getAsString());
            o.addProperty("avg", Json.money(s.get("avg").getAsDouble()));
            sections.add(o);
        }
        JsonObject o = new JsonObject();
        o.addProperty("test_name", t.get("name").getAsString());
        o.addProperty("test_date", Dates.format(Dates.of(t), "dd MMM yyyy"));
        o.addProperty("batch", t.get("batch").getAsString());
        o.addProperty("total_students", t.get("total_students").getAsString());
        o.addProperty("marks", Json.money(tot[0]));
        o.addProperty("rank", t.get("rank").getAsString());
        o.addProperty("batch_rank", t.get("batch_rank").getAsString());
        o.addProperty("per", per(tot[0], tot[1]));
        o.addProperty("avg", String.format(Locale.ROOT, "%.1f", avg));
        o.addProperty("topper_marks", Json.money(topper));
        o.add("sections", sections);
        return o;
    }

    private static JsonElement competitionToppers(Request r) {
        JsonObject t = Json.byPk(Store.list(r.student(), "competition_tests"), r.longParam("test_pk", -1), "competition test");
        double[] tot = testTotals(t);
        double avg = 0;
        for (JsonObject s : Json.objects(t.getAsJsonArray("sections"))) {
            avg += s.get("avg").getAsDouble();
        }
        JsonArray toppers = new JsonArray();
        for (JsonObject top : Json.objects(t.getAsJsonArray("toppers"))) {
            JsonObject o = Json.pick(top, "name", "image", "batch", "marks", "rank");
            o.addProperty("per", per(top.get("marks").getAsDouble(), tot[1]));
            toppers.add(o);
        }
        JsonObject o = new JsonObject();
        o.addProperty("rank", t.get("rank").getAsInt());
        o.addProperty("avg", String.format(Locale.ROOT, "%.1f", avg));
        o.addProperty("total_students", t.get("total_students").getAsString());
        o.addProperty("batch", t.get("batch").getAsString());
        o.addProperty("per", per(tot[0], tot[1]));
        o.addProperty("marks", Json.money(tot[0]));
        o.add("toppers", toppers);
        return o;
    }
}
