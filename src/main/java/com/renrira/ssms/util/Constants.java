/*
 * Gathers shared compile-time constants: a default platform and keys for the base URL and
 * platform, string keys for cached data, notification type names, tracker identifiers, integer
 * request codes and fee type keys. Fields of an interface are implicitly public, static and final,
 * so any class can read them or implement the interface to use them unqualified. Nested interfaces
 * group related keys. There is no state and there are no methods, so no call order applies.
 */
package com.renrira.ssms.util;

public interface Constants {

    /**
     * These int and String fields are compile-time constants, so their values are copied into each
     * class that uses them; changing one means recompiling those classes.
     */
    String DEFAULT_PLATFORM = "mobile";
    String URL = "__base_url__";
    String PLATFORM = "__platform__";

    /**
     * Negative sentinel, and code comparing against it depends on this exact value, -4.
     */
    int PK_NULL = -4;
    int THUMBNAIL_SIZE = 100;

    /**
     * Each string in this top-level group is distinct, so no two of these keys collide with each
     * other.
     */
    String ALBUM_IMAGES = "album_images";
    String TIME_TABLE = "time_table_data";
    String MEDIA_DATA = "media_data";
    String NEWS_DATA = "news_data";
    String DOWNLOAD_DATA = "download_data";
    String GALLERY_DATA = "gallery_data";
    String ACHIEVEMENT_DATA = "achievement_data";
    String VEHICLE_LIST_DATA = "vehicle_list_data";
    String FEE_RECEIPT_CACHE = "fee_receipt_cache";
    String LEDGER_FEE_CACHE = "ledger_fee_cache";
    String FEE_STRUCTURE_CACHE = "fee_structure_cache";
    String FEE_OVERVIEW_CACHE = "fee_overview_cache";
    String CIRCULAR_CACHE = "circular_cache";

    String CURRENT_SESSION_NAME = "current_session_name";
    String COMPETITION_TEST_CACHE = "competition_test_cache";
    String COMPETITION_TEST_LIST_CACHE = "competition_test_list_cache";
    String COMPETITION_TEST_RESULT_CACHE = "competition_test_result_cache";

    String SUBJECT_PK = "subject_pk";
    String SUBJECT_NAME = "subject_name";

    String ASSESSMENT_PK = "assessment_pk";
    String FEE_DUE_MONTH = "fee_due_month";
    String FEE_TYPE = "fee_type";
    String TERM_PK = "term_pk";
    String NOTIFICATION_USER_PK = "notification_user_pk";

    /**
     * Values are case-sensitive, so a match with equals needs the exact casing, for example News
     * rather than news.
     */
    interface NotificationType {
        String NEWS = "News";
        String CIRCULAR = "Circular";
        String NEW_EVENT = "NewEvent";
        String NEW_GALLERY = "NewGallery";
        String VIDEO_GALLERY = "NewVideoGallery";
        String ACHIEVEMENTS = "Achievements";
        String MEDIA = "Media";
        String DOWNLOADS = "Downloads";
        String ALL_DOWNLOADS = "AllDownloads";
        String TIMETABLE = "Timetable";
        String HOMEWORK = "Homework";
        String CLASSWORK = "Classwork";
        String ATTENDANCE = "Attendance";
        String WEEKLY_TESTS = "WeeklyTests";
        String WEEKLY_TEST_RESULT = "WeeklyTestResult";
        String WEEKLY_UPCOMING_TEST = "WeeklyUpcomingTest";
        String COMPETITION_TEST = "CompetitionTest";
        String COMPETITION_TEST_RESULT = "CompetitionTestResult";
        String EXAM_RESULT = "ExamResult";
        String ASSESSMENT_RESULT = "AssessmentResult";
        String THOUGHT = "Thought";
        String LEAVE_REQUEST = "LeaveRequest";
        String NEW_GATE_PASS = "NewGatePass";
        String SMS = "SMS";
        String COMMUNICATION = "Communication";
        String FEE = "Fee";

        /**
         * Values FeeDue and FeeCollected differ from the outer FEE value Fee, so all three can be
         * told apart.
         */
        interface Fee {
            String FEE_DUE = "FeeDue";
            String FEE_COLLECTED = "FeeCollected";
        }
    }

    interface Notification {
        String SENDER_ID = "YOUR_FCM_SENDER_ID";
    }

    /**
     * ATTENDANCE, HOMEWORK and CLASSWORK here hold the same strings as the like-named
     * NotificationType fields, so each pair is equal by equals and also by ==, since String
     * constants are interned.
     */
    interface Cache {
        String TOKEN = "__token__";
        String EVENT_CALENDAR = "EventCalendar";
        String STUDENTS = "students";
        String FCM_TOKEN = "FCM_TOKEN";
        String FCM_TOKEN_UPDATED = "FCM_TOKEN_UPDATED";
        String SELECTED_STUDENT_USER_PK = "SELECTED_STUDENT_USER_PK";
        String ATTENDANCE = "Attendance";
        String HOMEWORK = "Homework";
        String CLASSWORK = "Classwork";
        String TERM_RESULT = "term_result";
        String DASHBOARD = "dashboard_data";
        String STUDENT_PERFORMANCE = "student_performance";
        String EXAM_RESULT = "exam_result";
    }

    interface Tracker {
        String ARYAN_VEHICLE_TRACKING = "aryan_tracker";
        String FLEET_HUNT_GPS_TRACKER = "fleet_hunt_gps_tracker";
        String GOLDEN_GPS_TRACKER = "golden_gps_tracker";
        String DIG_MY_POSITION_TRACKING = "dmp_tracker";
        String SPEED_TRACK_INDIA = "speed_track_india";
        String LETS_TRACK = "lets_track";
        String SECURE_TECH_GPS_TRACKER = "secure_tech_gps_tracker";
        String VEHICLE_GPS_TRACKER = "vehicle_gps_tracker";
        String V_CONNECT_TRACKER = "v_connect_tracker";
    }

    /**
     * The three codes are distinct, 100, 101 and 102, so a handler switching on them can tell the
     * cases apart; any new code should avoid these values.
     */
    interface Requests {
        int READ_PHONE_STATE_WRITE_EXTERNAL_STORAGE = 100;
        int LOCATION_PERMISSION_REQUEST_CODE = 101;
        int ATOM_PAYMENT_GATEWAY_RESPONSE = 102;
    }

    interface FeeType {
        String TOTAL_STUDENT_FEE = "total_student_fee";
        String TOTAL_FEE = "total_fee";
        String OPENING_BALANCE_FEE = "opening_balance_fee";
        /**
         * FEE_DUE holds next_installment, not fee_due, so code matching on the value must use that
         * text.
         */
        String FEE_DUE = "next_installment";
        String FEE_PAID = "paid_fee";
        String BALANCE_FEE = "balance_fee";
    }
}
