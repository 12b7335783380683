/*
 * Static helpers for a multi-student school app. They keep a map of student profiles in
 * preferences, keyed by user_pk, together with one selected id. They also track per-student
 * notification counters that feed quick-menu items and the launcher badge, and they register the
 * device with the server. Profile and counter helpers round-trip JSON through Gson and
 * PreferencesUtil, so each call reads, changes and writes back the whole stored object. Most
 * lookup helpers assume that a profile is selected and that the students map exists. The remaining
 * methods are stand-alone view, bitmap, date, formatting and MIME-icon helpers.
 */
package com.renrira.ssms.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.renrira.ssms.BuildConfig;
import com.renrira.ssms.R;
import com.renrira.ssms.extended.CallbackHandler;
import com.renrira.ssms.model.AppSetting;
import com.renrira.ssms.model.LedgerFee;
import com.renrira.ssms.model.QuickMenu;
import com.renrira.ssms.model.Student;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.pushnotificatons.RegistrationIntentService;
import com.renrira.ssms.service.AppService;
import com.renrira.ssms.service.ServiceLoader;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class Util {

    /**
     * Sets the list's height so that all rows fit at once. Each row is built by the adapter and
     * measured at the list's current width with unbounded height, and dividers are then added
     * between rows. For example, rows of 40, 40 and 50 px with a 2 px divider give 130 + 2 × 2 =
     * 134. Call this after the list is laid out, because a width of 0 measures rows at zero width.
     * A missing adapter leaves the size unchanged.
     */
    public static void updateListViewSize(ListView mListView) {
        ListAdapter listAdapter = mListView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int width = mListView.getWidth();

        int desiredWidth = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
        int totalHeight = 0;
        View view = null;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            view = listAdapter.getView(i, null, mListView);

            // Row ViewGroups get wrap_content layout params before measuring, replacing any params
            // the adapter set.
            if (view instanceof ViewGroup) {
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }

            view.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
            totalHeight += view.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = mListView.getLayoutParams();
        params.height = totalHeight + (mListView.getDividerHeight() * (listAdapter.getCount() - 1));
        mListView.setLayoutParams(params);

        Log.e("height of listItem:", String.valueOf(totalHeight));
    }

    /**
     * Parses JSON into a class using a fresh Gson on each call. The Type overload below serves
     * generic targets such as lists.
     */
    public static <T> T convert(String json, Class<T> classOfT) {
        Gson gson = new Gson();
        return gson.fromJson(json, classOfT);
    }

    public static <T> T convert(String json, Type classOfT) {
        Gson gson = new Gson();
        return gson.fromJson(json, classOfT);
    }

    /**
     * Serializes with a fresh Gson. The profile helpers pair this with convert to turn a stored
     * JsonObject into a Student.
     */
    public static String json(Object object) {
        Gson gson = new Gson();
        return gson.toJson(object);
    }

    /**
     * The pattern is trimmed and a new formatter is created on each call, using the default
     * locale.
     */
    public static String formatDate(Date date, String datePattern) {
        DateFormat dateFormat = new SimpleDateFormat(datePattern.trim());
        return dateFormat.format(date);
    }

    /**
     * Returns an empty string for null or blank values. Otherwise it prefixes the value's string
     * form with the currency string resource, so a number 250 gives the symbol followed by 250.
     */
    public static String formatRupee(Context context, Object object) {
        if (object == null || String.valueOf(object).trim().length() == 0)
            return "";
        return context.getString(R.string.Rs) + object;
    }

    /**
     * Expects year, month and day numbers separated by hyphens. The month part is 1-based and is
     * converted to Calendar's 0-based month, so 07 becomes 6. Fewer than three parts, or
     * non-numeric parts, throw.
     */
    public static Date convertToDate(String oldDate) {
        String[] strings = oldDate.split("-");
        Calendar instance = Calendar.getInstance();
        // The six-field set below leaves milliseconds alone, so they are cleared first; the result
        // is midnight in the default time zone.
        instance.set(Calendar.MILLISECOND, 0);
        instance.set(Integer.valueOf(strings[0]), Integer.valueOf(strings[1]) - 1, Integer.valueOf(strings[2]), 0, 0, 0);
        return instance.getTime();
    }

    /**
     * Resolves the color through the application context's resources, not through the given
     * context.
     */
    public static int getColor(Context context, int colorResId) {
        Context appContext = context.getApplicationContext();
        return appContext.getResources().getColor(colorResId);
    }

    /**
     * Builds the device registration payload from build information, the app version code, the
     * access token, the push token (sent under both reg_token and reg_id) and the device id. A
     * JSONException is only logged, so the returned object may lack every field after the failing
     * put.
     */
    public static JSONObject getDevice(Context context, Number userId, String token, String firebaseToken) {
        JSONObject deviceJSON = new JSONObject();
        try {
            deviceJSON.put("device_name", Build.DEVICE + " " + Build.MODEL);
            deviceJSON.put("device_model", Build.MODEL);
            deviceJSON.put("device_company", Build.MANUFACTURER);
            deviceJSON.put("device_brand", Build.BRAND);
            deviceJSON.put("os_version", Build.VERSION.SDK_INT);
            deviceJSON.put("app_version_code", BuildConfig.VERSION_CODE);
            deviceJSON.put("platform", "ANDROID");
            deviceJSON.put("access_token", token);
            deviceJSON.put("reg_token", firebaseToken);
            deviceJSON.put("reg_id", firebaseToken);
            deviceJSON.put("user_pk", userId);
            deviceJSON.put("device_id", getDeviceId(context));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return deviceJSON;
    }

    /**
     * Reads the id from the telephony service. The app needs the phone-state permission on
     * platform versions that enforce it.
     */
    public static String getDeviceId(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager.getDeviceId();
    }

    /**
     * Starts RegistrationIntentService with a force extra only when a student profile is selected,
     * and returns whether it was started. The registration itself runs in that service.
     */
    public static boolean updateDeviceInfo(Context context, boolean forcedToUpdate) {
        Student student = getStudent(context);
        if (student != null) {
            Intent intent = new Intent(context, RegistrationIntentService.class);
            intent.putExtra("force", forcedToUpdate);
            context.startService(intent);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns true if the permission is already granted. Otherwise it starts the system request
     * and returns false, and the user's answer arrives later in the activity's
     * onRequestPermissionsResult under requestCode.
     */
    public static boolean checkPermissions(Activity activity, String permission, int requestCode) {

        if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
            // Permission is not granted
            ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Process-wide base URL, null until setBaseUrl is called. It is held only in memory, so it is
     * gone when the process ends.
     */
    private static String baseUrl = null;

    public static String getBaseUrl() {
        return Util.baseUrl;
    }

    public static void setBaseUrl(String baseUrl) {
        Util.baseUrl = baseUrl;
    }

    /**
     * Returns the selected student's profile, or null when none is selected. The stored JsonObject
     * is re-serialized and parsed into Student.
     */
    public static Student getStudent(Context context) {
        JsonObject studentObject = getStudentObject(context);
        if (studentObject == null) return null;
        return convert(Util.json(studentObject), Student.class);
    }

    /**
     * Looks up a stored profile by its user_pk key instead of using the selected one.
     */
    public static Student getStudent(Context context, String student_id) {
        JsonObject students = PreferencesUtil.readObject(JsonObject.class, context, "students", null);
        JsonObject student_ = students.get(student_id).getAsJsonObject();
        if (student_ == null) return null;
        return convert(Util.json(student_), Student.class);
    }

    /**
     * Logged in means that a selected profile exists and carries a non-empty token.
     */
    public static boolean isLoggedIn(Context context) {
        Student student = getStudent(context);
        return (student != null && student.getToken() != null && student.getToken().length() > 0);
    }

    public static String getCurrentSelectedStudentId(Context context) {
        return PreferencesUtil.readString(context, "SELECTED_STUDENT_USER_PK", null);
    }

    /**
     * The selected id is a key into the students map that updateStudentProfile writes. This
     * returns null only when no id is selected.
     */
    public static JsonObject getStudentObject(Context context) {
        String selectedId = PreferencesUtil.readString(context, "SELECTED_STUDENT_USER_PK", null);
        if (selectedId == null) return null;

        JsonObject students = PreferencesUtil.readObject(JsonObject.class, context, "students", null);

        return students.get(selectedId).getAsJsonObject();
    }

    /**
     * Stores or replaces a profile keyed by its user_pk and makes it the selected student. With
     * clearOlder, or when nothing is stored yet, the map starts empty, so only this profile
     * remains. The input must contain user_pk.
     */
    public static void updateStudentProfile(Context context, JsonObject studentDetail, boolean clearOlder) {

        long userId = studentDetail.get("user_pk").getAsLong();

        JsonObject students = PreferencesUtil.readObject(JsonObject.class, context, "students", null);
        if (students == null || clearOlder)
            students = new JsonObject();

        String studentId = String.valueOf(userId);

        // Removing first moves an existing entry to the end of Gson's insertion order instead of
        // replacing it in place.
        if (students.has(studentId))
            students.remove(studentId);

        students.add(studentId, studentDetail);

        PreferencesUtil.writeString(context, "SELECTED_STUDENT_USER_PK", studentId);
        PreferencesUtil.writeObject(context, "students", students);
    }

    /**
     * Converts every stored profile to Student in the map's insertion order, so the most recently
     * updated profile comes last.
     */
    public static List<Student> getStudentList(Context context) {
        JsonObject students = PreferencesUtil.readObject(JsonObject.class, context, "students", null);

        List<Student> studentList = new ArrayList<>();
        for (Map.Entry<String, JsonElement> entry : students.entrySet()) {
            JsonObject value = entry.getValue().getAsJsonObject();

            Student student = Util.convert(Util.json(value), Student.class);
            studentList.add(student);
        }

        return studentList;
    }

    /**
     * Same walk as getStudentList, but returns the raw stored JsonObjects.
     */
    public static List<JsonObject> getStudentObjectList(Context context) {
        JsonObject students = PreferencesUtil.readObject(JsonObject.class, context, "students", null);

        List<JsonObject> profileList = new ArrayList<>();

        for (Map.Entry<String, JsonElement> entry : students.entrySet()) {
            JsonObject value = entry.getValue().getAsJsonObject();

            profileList.add(value);
        }

        return profileList;
    }

    /**
     * Selects another stored student and recreates the activity so that it reloads with that
     * profile. When the student is already selected or has no stored profile, it shows a toast
     * instead. The comparison is on user_pk as a string.
     */
    public static void switchToStudent(Activity activity, Student student) {
        String currentStudentId = PreferencesUtil.readString(activity, "SELECTED_STUDENT_USER_PK", null);
        String studentId = String.valueOf(student.getUser_pk());

        if (studentId.equals(currentStudentId)) {
            Toast.makeText(activity, student.getName() + " is already selected.", Toast.LENGTH_LONG).show();
            return;
        }

        JsonObject students = PreferencesUtil.readObject(JsonObject.class, activity, "students", null);
        for (Map.Entry<String, JsonElement> entry : students.entrySet()) {
            String key = entry.getKey();

            if (key.equals(studentId)) {
                PreferencesUtil.writeString(activity, "SELECTED_STUDENT_USER_PK", entry.getKey());
                activity.recreate();
                return;
            }
        }
        Toast.makeText(activity, student.getName() + " not found.", Toast.LENGTH_LONG).show();
    }

    /**
     * Variant without toasts or recreate. It returns true only when the selection changed, so the
     * caller must refresh its own UI.
     */
    public static boolean switchToStudent(Activity activity, String studentUserPk) {
        String currentStudentId = PreferencesUtil.readString(activity, "SELECTED_STUDENT_USER_PK", null);

        if (studentUserPk.equals(currentStudentId)) return false;

        JsonObject students = PreferencesUtil.readObject(JsonObject.class, activity, "students", null);
        for (Map.Entry<String, JsonElement> entry : students.entrySet()) {
            String key = entry.getKey();

            if (key.equals(studentUserPk)) {
                PreferencesUtil.writeString(activity, "SELECTED_STUDENT_USER_PK", entry.getKey());
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true when any stored profile has this user_name. Profiles without user_name compare
     * as an empty string, so an empty userName matches them.
     */
    public static boolean ensureIfAlreadyLogin(Context context, String userName) {
        JsonObject students = PreferencesUtil.readObject(JsonObject.class, context, "students", null);
        for (Map.Entry<String, JsonElement> entry : students.entrySet()) {
            JsonObject value = entry.getValue().getAsJsonObject();
            String storedUserName = value.has("user_name") ? value.get("user_name").getAsString() : "";
            if (storedUserName.equals(userName))
                return true;
        }
        return false;
    }

    /**
     * Returns one student's counter object from the Notifications preference, holding integer
     * counts keyed by notification key. An unknown student gets a new empty map that is written
     * back immediately, so the result is never null. Changes to it are stored through
     * updateNotificationMap.
     */
    public static JsonObject getNotificationMap(Context context, String studentId) {

        JsonObject notifications = PreferencesUtil.readObject(JsonObject.class, context, "Notifications", null);
        if (notifications == null) {
            notifications = new JsonObject();
        }

        JsonObject notificationMap;
        if (notifications.has(String.valueOf(studentId))) {
            notificationMap = notifications.get(String.valueOf(studentId)).getAsJsonObject();
        } else {
            notificationMap = new JsonObject();
            notifications.add(String.valueOf(studentId), notificationMap);
            PreferencesUtil.writeObject(context, "Notifications", notifications);
        }

        return notificationMap;
    }

    /**
     * Re-reads the whole Notifications object and replaces this student's entry before writing it
     * back.
     */
    public static void updateNotificationMap(Context context, JsonObject notificationMap, String studentId) {

        JsonObject notifications = PreferencesUtil.readObject(JsonObject.class, context, "Notifications", null);
        if (notifications != null) {
            notifications.add(String.valueOf(studentId), notificationMap);
        } else {
            Log.e("Notification Error", "notifications map found null.");
        }
        PreferencesUtil.writeObject(context, "Notifications", notifications);
    }

    /**
     * Increments one counter for a student: an absent or JSON-null key starts at 1, and an
     * existing 2 becomes 3. After saving, the menu item is updated only when this student is the
     * selected one. The launcher badge is not touched here. A selected student is required.
     */
    public static void addNotificationCount(Context context, String notificationKey, String studentId) {

        JsonObject notificationMap = Util.getNotificationMap(context, studentId);
        if (notificationMap == null) return;

        JsonElement jsonElement = notificationMap.get(notificationKey);
        int count = 0;
        if (jsonElement == null || jsonElement.isJsonNull()) {
            count = 1;
            notificationMap.addProperty(notificationKey, count);
        } else {
            count = jsonElement.getAsInt();
            count++;
            notificationMap.addProperty(notificationKey, count);
        }

        updateNotificationMap(context, notificationMap, studentId);
        Student student = Util.getStudent(context);
        if (String.valueOf(student.getUser_pk()).equals(studentId)) {
            updateCountInMenu(context, notificationKey, count);
        }
    }

    /**
     * Decrements a counter, and reaching zero removes the key, so 1 becomes absent. An absent key
     * stays absent and the menu item receives 0. Saving and the menu update follow the same rules
     * as addNotificationCount.
     */
    public static void decreaseNotificationCount(Context context, String notificationKey, String studentId) {

        JsonObject notificationMap = Util.getNotificationMap(context, studentId);
        if (notificationMap == null) return;

        JsonElement jsonElement = notificationMap.get(notificationKey);

        int count = 0;
        if (jsonElement == null || jsonElement.isJsonNull()) {
            // no operation required.
        } else {
            count = jsonElement.getAsInt();
            count--;

            if (count <= 0) {
                notificationMap.remove(notificationKey);
            } else {
                notificationMap.addProperty(notificationKey, count);
            }
        }

        updateNotificationMap(context, notificationMap, studentId);
        Student student = Util.getStudent(context);
        if (String.valueOf(student.getUser_pk()).equals(studentId)) {
            updateCountInMenu(context, notificationKey, count);
        }
    }


    /**
     * Looks up the quick-menu entry for the key through ContentProvider and sets its count. Keys
     * with no menu entry are ignored.
     */
    public static void updateCountInMenu(Context context, String notificationKey, int count) {
        QuickMenu menuNotification = ContentProvider.getNotificationMenu(context, notificationKey);
        if (menuNotification != null) {
            menuNotification.setNotificationCount(count);
        }
    }

    /**
     * Pushes the selected student's total unread count to the launcher icon badge.
     */
    public static void updateBadgeCount(Context context) {
        // getting total count of notifications of the selected student.
        int count = getBadgeCount(context);
        ShortcutBadger.applyCount(context, count);
    }

    /**
     * Sets the counter to 0 instead of removing it, saves, and refreshes the badge from the new
     * total. The menu item's count is not changed here.
     */
    public static void clearNotificationCount(Context context, String notificationKey, String studentId) {
        JsonObject notificationMap = Util.getNotificationMap(context, studentId);
        notificationMap.addProperty(notificationKey, 0);
        updateNotificationMap(context, notificationMap, studentId);
        ShortcutBadger.applyCount(context, Util.getBadgeCount(context));
    }

    /**
     * Sums every counter of the selected student, so values 2, 0 and 3 give 5. Every value must be
     * numeric.
     */
    public static int getBadgeCount(Context context) {
        Student activeStudent = getStudent(context);
        JsonObject menuCounter = getNotificationMap(context, String.valueOf(activeStudent.getUser_pk()));
        int count = 0;
        for (Map.Entry<String, JsonElement> entry : menuCounter.entrySet()) {
            count += entry.getValue().getAsInt();
        }
        return count;
    }

    /**
     * Truncates toward zero, so 10 dp at density 2.75 gives 27 px.
     */
    public static int dpToPx(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density);
    }

    /**
     * Opens the app's store page through the market scheme. When no app handles that intent, it
     * falls back to a browser intent for the store's web page. The flags open the store as a
     * separate document task that is not kept in history.
     */
    public static void goToAppStore(Activity activity) {
        Uri uri = Uri.parse("market://details?id=" + activity.getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + activity.getPackageName())));
        }
    }

    /**
     * Settings come from the selected student's school. The result is null when there is no
     * selected student or no school.
     */
    public static AppSetting getAppSetting(Context context) {

        Student activeStudent = getStudent(context);

        if (activeStudent != null && activeStudent.getSchool() != null) {
            return activeStudent.getSchool().getApp_settings();
        }

        return null;
    }

    /**
     * Stacks bitmaps vertically and left-aligned on a canvas as wide as the widest one and as tall
     * as all heights combined. For example, 100×50 and 80×30 give 100×80, with the second drawn at
     * top 50. An empty list gives a 0×0 size, which Bitmap.createBitmap does not accept.
     */
    public static Bitmap combineImageIntoOne(ArrayList<Bitmap> bitmaps) {

        int w = 0, h = 0;
        for (int i = 0; i < bitmaps.size(); i++) {
            w = Math.max(w, bitmaps.get(i).getWidth());

            h += bitmaps.get(i).getHeight();
        }

        Bitmap temp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(temp);

        int top = 0;

        for (int i = 0; i < bitmaps.size(); i++) {
            Log.d("HTML", "Combine: " + i + "/" + bitmaps.size() + "1");
            // Each top is the previous top plus the previous bitmap's height.
            top = (i == 0 ? 0 : top + bitmaps.get(i - 1).getHeight());
            canvas.drawBitmap(bitmaps.get(i), 0f, top, null);
        }

        return temp;
    }

    /**
     * Tiles parts in a two-column grid sized at twice the first part's width and height, so four
     * equal parts fill it; index 3 lands at column 1, row 1. Any part past the canvas edge is
     * clipped.
     */
    private Bitmap mergeMultiple(Bitmap[] parts) {

        Bitmap result = Bitmap.createBitmap(parts[0].getWidth() * 2, parts[0].getHeight() * 2, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        for (int i = 0; i < parts.length; i++) {
            canvas.drawBitmap(parts[i], parts[i].getWidth() * (i % 2), parts[i].getHeight() * (i / 2), paint);
        }
        return result;
    }


    /**
     * Sets an icon glyph and color on the TextView from the MIME type, checked in this order: PDF,
     * spreadsheets, Word, archives, presentations, then any type containing image. Spreadsheets
     * and unknown types share the grey attach icon. Equality checks ignore case, but the substring
     * tests are case-sensitive.
     */
    public static void updateResource(Context context, String mime_type, TextView resourceIcon) {

        if (mime_type.equalsIgnoreCase("application/pdf")) {
            resourceIcon.setText(R.string.ssms_icon_file_pdf);
            resourceIcon.setTextColor(Util.getColor(context, R.color.material_red_500));
        } else if (mime_type.equalsIgnoreCase("application/vnd.ms-excel") || mime_type.equalsIgnoreCase("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet")) {
            resourceIcon.setText(R.string.ssms_icon_attach);
            resourceIcon.setTextColor(Util.getColor(context, R.color.material_grey_700));
        } else if (mime_type.equalsIgnoreCase("application/msword") || mime_type.equalsIgnoreCase("application/vnd.openxmlformats-officedocument.wordprocessingml.document")) {
            resourceIcon.setText(R.string.ssms_icon_file_word);
            resourceIcon.setTextColor(Util.getColor(context, R.color.material_teal_500));
        } else if (mime_type.equalsIgnoreCase("application/x-gzip") || mime_type.equalsIgnoreCase("application/zip") || mime_type.equalsIgnoreCase("application/x-compressed-zip") || mime_type.equalsIgnoreCase("application/zip, application/x-compressed-zip")) {
            resourceIcon.setText(R.string.ssms_icon_file_archive);
            resourceIcon.setTextColor(Util.getColor(context, R.color.material_blue_500));
        } else if (mime_type.equalsIgnoreCase("application/vnd.ms-powerpointtd>") || mime_type.contains("powerpoint") || mime_type.equalsIgnoreCase("application/vnd.openxmlformats-officedocument.presentationml.presentation")) {
            resourceIcon.setText(R.string.ssms_icon_file_powerpoint);
            resourceIcon.setTextColor(Util.getColor(context, R.color.material_teal_500));
        } else if (mime_type.contains("image")) {
            resourceIcon.setText(R.string.ssms_icon_file_image);
            resourceIcon.setTextColor(Util.getColor(context, R.color.material_orange_700));
        } else {
            resourceIcon.setText(R.string.ssms_icon_attach);
            resourceIcon.setTextColor(Util.getColor(context, R.color.material_grey_700));
        }

    }

    /**
     * Shorter text gets a larger font: up to 35 characters gives 44, 100 characters gives 31, and
     * 250 gives 17. Null text, or text longer than 270 characters, keeps the default of 14.
     */
    public static int getFontSizeAsPerContent(String content) {

        int fontSize = 14;
        if (content != null) {
            int length = content.length();
            if (length <= 35)
                fontSize = 44;
            else if (length <= 75)
                fontSize = 36;
            else if (length <= 110)
                fontSize = 31;
            else if (length <= 150)
                fontSize = 27;
            else if (length <= 190)
                fontSize = 24;
            else if (length <= 230)
                fontSize = 20;
            else if (length <= 270)
                fontSize = 17;
        }
        return fontSize;
    }

    /**
     * Cuts text that wraps past numLines at the end of the last allowed line, drops three more
     * characters and appends an ellipsis. For example, a line end at 80 keeps 77 characters. The
     * TextView must be laid out, because getLineCount and getLayout depend on layout.
     */
    public static void restrictTextViewContent(TextView tv, int numLines) {
        if (tv.getLineCount() > numLines) {
            int lineEndIndex = tv.getLayout().getLineEnd(numLines - 1);
            CharSequence text = tv.getText().subSequence(0, lineEndIndex - 3) + "…";
            tv.setText(text);
        }
    }

    /**
     * Registers this device and all stored students with the server in one asynchronous call, and
     * returns before the response arrives. The device payload pairs the given push token with the
     * profile's user_pk and access token. The students array pairs every stored user_pk with its
     * token.
     */
    public static void sendRegistrationToServer(Context context, final String token, Student profile) throws JSONException {
        JSONObject device = Util.getDevice(context, profile.getUser_pk(), profile.getToken(), token);
        List<Student> studentList = Util.getStudentList(context);
        JSONArray students = new JSONArray();
        for (Student student : studentList) {
            JSONObject studentJsonObject = new JSONObject();
            studentJsonObject.put("user_pk", student.getUser_pk());
            studentJsonObject.put("token", student.getToken());
            students.put(studentJsonObject);
        }
        AppService service = ServiceLoader.createService(AppService.class);
        Call<ZResponse> call = service.registerDevice("mobile", profile.getToken(), device.toString(), students.toString());
        call.enqueue(new CallbackHandler<JsonObject>(context, false, false, JsonObject.class) {
            @Override
            protected void failure(Throwable throwable) {
                Log.e("Registration Process", "No Internet Connection");
            }

            @Override
            protected void failure(Response<ZResponse> response) {
                Log.e("Registration Process", "Something is wrong");
            }

            @Override
            protected void success(JsonObject data) {
                // Only success resets FCM_TOKEN_UPDATED to false. Both failure callbacks just log,
                // so the flag keeps its value after a failure.
                PreferencesUtil.writeBoolean(context, "FCM_TOKEN_UPDATED", false);
                Log.e("Registration Process", "Done");
            }
        });
    }

    /**
     * Flattens a ledger response for LedgerFee. The top fields ledger_no, closing_balance and
     * mobile_no are copied as strings. Each session's transactions are then emitted in order, each
     * tagged with the session name and opening balance, and followed by one footer row for that
     * session. The input is modified, because the sessions array and each session's transaction
     * array are removed from it.
     */
    public static LedgerFee convertToLedgerFee(JsonObject json) {
        JsonObject updatedJson = new JsonObject();
        updatedJson.addProperty("ledger_no", json.get("ledger_no").getAsString());
        updatedJson.addProperty("closing_balance", json.get("closing_balance").getAsString());
        updatedJson.addProperty("mobile_no", json.get("mobile_no").getAsString());
        JsonArray array = json.remove("sessions").getAsJsonArray();

        JsonArray mTransactionJsonArray = new JsonArray();
        for (int i = 0; i < array.size(); i++) {
            JsonObject session = array.get(i).getAsJsonObject();
            JsonArray transaction = session.remove("transaction").getAsJsonArray();
            for (int j = 0; j < transaction.size(); j++) {
                JsonObject jsonObject = transaction.get(j).getAsJsonObject();
                jsonObject.addProperty("session", session.get("name").getAsString());
                jsonObject.addProperty("opening_balance_value", session.get("opening_balance_value").getAsString());
                mTransactionJsonArray.add(jsonObject);
            }
            // The footer row is the session object itself, marked as footer, with name moved to
            // the session key and pk negated, so 12 becomes -12.
            session.addProperty("footer", true);
            session.addProperty("pk", session.get("pk").getAsInt() * -1);
            session.addProperty("session", session.remove("name").getAsString());
            mTransactionJsonArray.add(session);
        }
        updatedJson.add("transaction", mTransactionJsonArray);
        Log.e("updated Data:::", updatedJson.toString());
        return convert(updatedJson.toString(), LedgerFee.class);
    }

    /**
     * Returns true only for three manufacturer names, compared after lower-casing. A null
     * manufacturer gives false.
     */
    public static boolean isChineseModel() {
        String manufacturer = Build.MANUFACTURER;
        if (manufacturer != null) {
            switch (manufacturer.toLowerCase()) {
                case "xiaomi":
                case "oppo":
                case "vivo":
                    return true;
            }
        }
        return false;
    }

}
