/*
 * Serves the app's menus and display content from static caches that are built lazily, once per
 * process: drawer items, quick-menu tiles keyed by localized menu names, a mapping from
 * notification type to menu, fee layout rows and birthday frames. Quick menus come from the
 * server-provided app setting, filtered by build version, or else from resource arrays. Both
 * paths, and getNotificationMenu, resolve names through getQuickMenu, so they share the same
 * cached QuickMenu objects. Each cache is filled on first use with strings from the Context passed
 * at that moment, and nothing in the class ever resets it. getFeeOptions and getYoutubeApiKey
 * likewise prefer the app setting and fall back to built-in defaults.
 */
package com.renrira.ssms.util;

import android.content.Context;

import com.renrira.ssms.AboutActivity;
import com.renrira.ssms.AboutSchoolActivity;
import com.renrira.ssms.AchievementActivity;
import com.renrira.ssms.AllDownloadsActivity;
import com.renrira.ssms.AllVehicleTrackerActivity;
import com.renrira.ssms.AttendanceActivity;
import com.renrira.ssms.BuildConfig;
import com.renrira.ssms.ChangePasswordActivity;
import com.renrira.ssms.CircularActivity;
import com.renrira.ssms.ClassWorkActivity;
import com.renrira.ssms.CommunicationActivity;
import com.renrira.ssms.CompetitionTestActivity;
import com.renrira.ssms.DashboardActivity;
import com.renrira.ssms.DownloadsActivity;
import com.renrira.ssms.EventCalendarActivity;
import com.renrira.ssms.ExamResultActivity;
import com.renrira.ssms.FacebookActivity;
import com.renrira.ssms.FeeActivity;
import com.renrira.ssms.GalleryActivity;
import com.renrira.ssms.GatePassActivity;
import com.renrira.ssms.HelpDeskActivity;
import com.renrira.ssms.HomeworkActivity;
import com.renrira.ssms.LeaveRequestActivity;
import com.renrira.ssms.LedgerFeeActivity;
import com.renrira.ssms.MainActivity;
import com.renrira.ssms.MediaActivity;
import com.renrira.ssms.MyProfileActivity;
import com.renrira.ssms.NewsActivity;
import com.renrira.ssms.OnlineFeePaymentActivity;
import com.renrira.ssms.PayFeeOnline;
import com.renrira.ssms.R;
import com.renrira.ssms.ReportCardActivity;
import com.renrira.ssms.SMSInboxActivity;
import com.renrira.ssms.SettingsActivity;
import com.renrira.ssms.StaffOnLeaveActivity;
import com.renrira.ssms.StudentAttendanceActivity;
import com.renrira.ssms.StudentPerformanceActivity;
import com.renrira.ssms.SyllabusActivity;
import com.renrira.ssms.ThoughtOfTheDayActivity;
import com.renrira.ssms.TimeTableActivity;
import com.renrira.ssms.TransportActivity;
import com.renrira.ssms.VehicleTrackerActivity;
import com.renrira.ssms.VideoGalleryActivity;
import com.renrira.ssms.WebsiteActivity;
import com.renrira.ssms.WeeklyTestActivity;
import com.renrira.ssms.model.AppSetting;
import com.renrira.ssms.model.BirthdayAlert;
import com.renrira.ssms.model.DrawerItem;
import com.renrira.ssms.model.FeeOption;
import com.renrira.ssms.model.FeeSegment;
import com.renrira.ssms.model.FeeSegmentRow;
import com.renrira.ssms.model.GuestQuickMenu;
import com.renrira.ssms.model.Notification;
import com.renrira.ssms.model.QuickMenu;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * All members are static. Each cache field below starts null and is filled only by the first call
 * of the method that owns it.
 */
public class ContentProvider {

    /**
     * Drawer entries. getDrawerItemList builds them once and returns this same list instance to
     * every caller.
     */
    private static ArrayList<DrawerItem> list;
    /**
     * Keyed by localized menu-name strings. Its values are handed out directly, so changes made
     * through getQuickMenus (a cleared class or a replaced title) stay visible to later lookups.
     */
    private static Map<String, QuickMenu> menuMap;
    /**
     * Created empty by getGuestMenus. No code in this class adds entries.
     */
    private static Map<String, GuestQuickMenu> guestMenuMap;
    /**
     * Maps notification type codes to menu-name keys of menuMap.
     */
    private static Map<String, String> notificationMenuMapping;
    /**
     * Six layout/drawable pairs, one picked at random for each notification.
     */
    private static List<BirthdayAlert> birthdayFrames;

    /**
     * Builds the list only on the first call, so the two titles read from resources come from that
     * first Context; later calls ignore the context. Items appear in insertion order, not id
     * order: id 3 is added before id 2, and ids 6 and 8 are not used.
     */
    public static ArrayList<DrawerItem> getDrawerItemList(Context context){
        if(list == null){
            list = new ArrayList<DrawerItem>();
            list.add(new DrawerItem(0L, "", "Home", R.string.ssms_icon_home, MainActivity.class));
            list.add(new DrawerItem(1L, "", "My Profile", R.string.ssms_icon_user, MyProfileActivity.class));
            list.add(new DrawerItem(3L, "",context.getResources().getString(R.string.title_activity_about_school), R.string.ssms_icon_school, AboutSchoolActivity.class));
            list.add(new DrawerItem(2L,"", "About", R.string.ssms_icon_about, AboutActivity.class));
            // Website, Rate us and Logout are created without an activity class and carry only an
            // id, title and icon.
            list.add(new DrawerItem(4L, "", "Website", R.string.ssms_icon_web));
            list.add(new DrawerItem(5L, "", "Rate us", R.string.ssms_icon_rate_us));
            list.add(new DrawerItem(7L, "", "Change Password", R.string.ssms_icon_change_pwd   , ChangePasswordActivity.class));
            list.add(new DrawerItem(9L,"", "Logout", R.string.ssms_icon_logout));
            list.add(new DrawerItem(10L,"", context.getResources().getString(R.string.SETTINGS), R.string.ssms_icon_settings, SettingsActivity.class));
        }
        return list;
    }

    /**
     * Returns tiles from the app setting when it exists and has a menus array. Only when the
     * setting is missing or its menus are null does it build the list from the menus resource
     * array.
     */
    public static ArrayList<QuickMenu> getQuickMenus(Context context){
        AppSetting appSetting = Util.getAppSetting(context);
        if(appSetting != null && appSetting.getMenus() != null){
                return getQuickMenus(context, appSetting.getMenus());
        }
        // Fallback: every name in the menus array is shown, in array order. Names also listed in
        // dummy_menus lose their activity class.
        String menus[] = context.getResources().getStringArray(R.array.menus);
        List<String> iconList = Arrays.asList(context.getResources().getStringArray(R.array.dummy_menus));
        ArrayList<QuickMenu> quickMenus = new  ArrayList<QuickMenu>();
        for(String menuName:menus){
            // Each name is looked up in the shared menuMap, and getQuickMenu returns null for any
            // name that is not one of its keys. The array is therefore expected to hold only map
            // keys.
            QuickMenu quickMenu = getQuickMenu(context, menuName);
            // setClazz acts on the cached map entry itself. That menu then stays classless for
            // every later getQuickMenu or getNotificationMenu call in the process, not only in
            // this list.
            if(iconList.contains(menuName))
                quickMenu.setClazz(null);
            quickMenus.add(quickMenu);
        }
        return quickMenus;
    }

    /**
     * Server-driven path. It keeps the setting's order and drops any name that menuMap does not
     * know. The menu array comes from a non-null check in the caller.
     */
    private static ArrayList<QuickMenu> getQuickMenus(Context context, AppSetting.Menu[] menus){
        ArrayList<QuickMenu> quickMenus = new  ArrayList<QuickMenu>();
        for(AppSetting.Menu menu:menus){
            QuickMenu quickMenu = getQuickMenu(context, menu.getName());
            // The version gate keeps a menu only when its since_version is at most the build's
            // version code. With VERSION_CODE 40, for example, since_version 40 passes and 42 is
            // skipped.
            if(quickMenu == null || menu.getSince_version() > BuildConfig.VERSION_CODE)
                continue;
            // A dummy menu is shown with the server's message and no activity class, on a copy, so
            // the shared entry keeps its class for later lookups and notifications.
            if(menu.isDummy()){
                quickMenu = new QuickMenu(quickMenu.getIcon(), quickMenu.getDrawable(), quickMenu.getBackground(), quickMenu.getTitle(), null);
                // The server message is attached only to the copy, so the map entry keeps no
                // message.
                quickMenu.setMessage(menu.getMessage());
            }
            // A non-empty server title replaces the resource title, and a null or empty one leaves
            // it unchanged. For a non-dummy menu, quickMenu is still the cached map entry, so the
            // new title persists for later lookups of that name.
            if(menu.getTitle() != null && menu.getTitle().length() > 0)
                quickMenu.setTitle(menu.getTitle());
            quickMenus.add(quickMenu);
        }
        return quickMenus;
    }

    /**
     * Builds the whole map on the first call and then returns the entry for menuName. It returns
     * null when the name is unknown, and also for a null name, since HashMap.get accepts null.
     * Callers receive the cached object, not a copy.
     */
    public static QuickMenu getQuickMenu(Context context, String menuName){
        if(menuMap == null) {
            // Keys are resolved R.string text, so a lookup must pass the same localized string,
            // not the resource id. Every title except the profile tile's fixed "My Profile" reuses
            // its key string.
            menuMap = new HashMap<String, QuickMenu>();
            // Add quick menus
            menuMap.put(context.getResources().getString(R.string.PROFILE_MENU), new QuickMenu(R.string.ssms_icon_user, R.color.purple_light, "My Profile", MyProfileActivity.class));
            menuMap.put(context.getResources().getString(R.string.DASHBOARD_MENU), new QuickMenu(R.string.ssms_icon_dashboard, R.color.aqua, context.getResources().getString(R.string.DASHBOARD_MENU), DashboardActivity.class));
            menuMap.put(context.getResources().getString(R.string.ATTENDANCE_MENU), new QuickMenu(R.string.ssms_icon_attendance, R.color.maroon, context.getResources().getString(R.string.ATTENDANCE_MENU), AttendanceActivity.class));
            menuMap.put(context.getResources().getString(R.string.LEAVES_MENU), new QuickMenu(R.string.ssms_icon_leave_request, R.color.yellow, context.getResources().getString(R.string.LEAVES_MENU), LeaveRequestActivity.class));
            menuMap.put(context.getResources().getString(R.string.FEE_MENU), new QuickMenu(R.string.ssms_icon_rupee, R.color.red_texture, context.getResources().getString(R.string.FEE_MENU), FeeActivity.class));
            menuMap.put(context.getResources().getString(R.string.HOMEWORK_MENU), new QuickMenu(R.string.ssms_icon_home_work, R.color.green_texture, context.getResources().getString(R.string.HOMEWORK_MENU), HomeworkActivity.class));
            menuMap.put(context.getResources().getString(R.string.WEEKLY_TEST_MENU), new QuickMenu(R.string.ssms_icon_weekly_test, R.color.purple_light, context.getResources().getString(R.string.WEEKLY_TEST_MENU), WeeklyTestActivity.class));
            menuMap.put(context.getResources().getString(R.string.EXAMINATION_MENU), new QuickMenu(R.string.ssms_icon_exam_result, R.color.olive, context.getResources().getString(R.string.EXAMINATION_MENU), ExamResultActivity.class));
            menuMap.put(context.getResources().getString(R.string.TIME_TABLE_MENU), new QuickMenu(R.string.ssms_icon_time_table, R.color.blue_texture, context.getResources().getString(R.string.TIME_TABLE_MENU), TimeTableActivity.class));
            menuMap.put(context.getResources().getString(R.string.GALLERY_MENU), new QuickMenu(R.string.ssms_icon_gallery, R.color.aqua, context.getResources().getString(R.string.GALLERY_MENU), GalleryActivity.class));
            menuMap.put(context.getResources().getString(R.string.BUS_LOCATION_MENU), new QuickMenu(R.string.ssms_icon_map, R.color.maroon, context.getResources().getString(R.string.BUS_LOCATION_MENU), VehicleTrackerActivity.class));
            // Uses the same icon and color as the bus-location tile but opens
            // AllVehicleTrackerActivity, so the two tiles differ only by key and activity.
            menuMap.put(context.getResources().getString(R.string.BUS_TRACKING_MENU), new QuickMenu(R.string.ssms_icon_map, R.color.maroon, context.getResources().getString(R.string.BUS_TRACKING_MENU), AllVehicleTrackerActivity.class));
            // Library, notice board and live camera are stored with a null activity class, the
            // same state that dummy menus end up in.
            menuMap.put(context.getResources().getString(R.string.LIBRARY_MENU), new QuickMenu(R.string.ssms_icon_library, R.color.olive, context.getResources().getString(R.string.LIBRARY_MENU), null));
            menuMap.put(context.getResources().getString(R.string.EVENT_CALENDAR_MENU), new QuickMenu(R.string.ssms_icon_event_calender, R.color.orange, context.getResources().getString(R.string.EVENT_CALENDAR_MENU), EventCalendarActivity.class));
            menuMap.put(context.getResources().getString(R.string.CIRCULAR_MENU), new QuickMenu(R.string.ssms_icon_circulars, R.color.aqua, context.getResources().getString(R.string.CIRCULAR_MENU), CircularActivity.class));
            menuMap.put(context.getResources().getString(R.string.NOTICE_BOARD_MENU), new QuickMenu(R.string.ssms_icon_notice_board, R.color.yellow, context.getResources().getString(R.string.NOTICE_BOARD_MENU), null));
            menuMap.put(context.getResources().getString(R.string.NEWS_MENU), new QuickMenu(R.string.ssms_icon_news, R.color.blue_texture, context.getResources().getString(R.string.NEWS_MENU), NewsActivity.class));
            menuMap.put(context.getResources().getString(R.string.TODAYS_THOUGHT_MENU), new QuickMenu(R.string.ssms_icon_today_thoughts, R.color.purple_light, context.getResources().getString(R.string.TODAYS_THOUGHT_MENU), ThoughtOfTheDayActivity.class));
            menuMap.put(context.getResources().getString(R.string.COMMUNICATION_MENU), new QuickMenu(R.string.ssms_icon_chat_empty, R.color.green_dark, context.getResources().getString(R.string.COMMUNICATION_MENU), CommunicationActivity.class));
            menuMap.put(context.getResources().getString(R.string.SMS_INBOX_MENU), new QuickMenu(R.string.ssms_icon_inbox, R.color.orange, context.getResources().getString(R.string.SMS_INBOX_MENU), SMSInboxActivity.class));
            menuMap.put(context.getResources().getString(R.string.STUDENT_PERFORMANCE_MENU), new QuickMenu(R.string.ssms_icon_chart_pie, R.color.yellow, context.getResources().getString(R.string.STUDENT_PERFORMANCE_MENU), StudentPerformanceActivity.class));
            menuMap.put(context.getResources().getString(R.string.VIDEO_GALLERY_MENU), new QuickMenu(R.string.ssms_icon_file_video, R.color.aqua, context.getResources().getString(R.string.VIDEO_GALLERY_MENU), VideoGalleryActivity.class));
            menuMap.put(context.getResources().getString(R.string.ACHIEVEMENTS_MENU), new QuickMenu(R.string.ssms_icon_award, R.color.aqua, context.getResources().getString(R.string.ACHIEVEMENTS_MENU), AchievementActivity.class));
            menuMap.put(context.getResources().getString(R.string.LEDGER_FEE_MENU), new QuickMenu(R.string.ssms_icon_book, R.color.blue_texture, context.getResources().getString(R.string.LEDGER_FEE_MENU), LedgerFeeActivity.class));
            menuMap.put(context.getResources().getString(R.string.DOWNLOADS), new QuickMenu(R.string.ssms_icon_download, R.color.red_texture, context.getResources().getString(R.string.DOWNLOADS), DownloadsActivity.class));
            menuMap.put(context.getResources().getString(R.string.LIVE_CAMERA_MENU), new QuickMenu(R.string.ssms_icon_camera_alt, R.color.brown_texture, context.getResources().getString(R.string.LIVE_CAMERA_MENU), null));
            menuMap.put(context.getResources().getString(R.string.TRANSPORT_MENU), new QuickMenu(R.string.ssms_icon_bus_2, R.color.purple_light, context.getResources().getString(R.string.TRANSPORT_MENU), TransportActivity.class));
            menuMap.put(context.getResources().getString(R.string.COMPETITION_TEST_MENU), new QuickMenu(R.string.ssms_icon_bank, R.color.orange, context.getResources().getString(R.string.COMPETITION_TEST_MENU), CompetitionTestActivity.class));
            menuMap.put(context.getResources().getString(R.string.COMPETITION_TEST_MENU), new QuickMenu(R.string.ssms_icon_bank, R.color.orange, context.getResources().getString(R.string.COMPETITION_TEST_MENU), CompetitionTestActivity.class));
            // The two online-payment tiles, here and under ONLINE_FEE_PAY, use the constructor
            // that also takes a drawable resource as its second argument, with -1 passed as the
            // icon.
            menuMap.put(context.getResources().getString(R.string.PAY_FEE_ONLINE), new QuickMenu(-1, R.drawable.payment_icon, R.color.aqua, context.getResources().getString(R.string.PAY_FEE_ONLINE), PayFeeOnline.class));
            menuMap.put(context.getResources().getString(R.string.SYLLABUS), new QuickMenu(R.string.ssms_icon_doc_text, R.color.blue_texture, context.getResources().getString(R.string.SYLLABUS), SyllabusActivity.class));
            menuMap.put(context.getResources().getString(R.string.CLASSWORK_MENU), new QuickMenu(R.string.ssms_icon_home_work, R.color.teal_texture, context.getResources().getString(R.string.CLASSWORK_MENU), ClassWorkActivity.class));
            menuMap.put(context.getResources().getString(R.string.WEBSITE_MENU), new QuickMenu(R.string.ssms_icon_web, R.color.material_blue_400, context.getResources().getString(R.string.WEBSITE_MENU), WebsiteActivity.class));
            menuMap.put(context.getResources().getString(R.string.FACEBOOK_MENU), new QuickMenu(R.string.ssms_icon_facebook, R.color.material_blue_700, context.getResources().getString(R.string.FACEBOOK_MENU), FacebookActivity.class));
            menuMap.put(context.getResources().getString(R.string.MEDIA_GALLERY_MENU), new QuickMenu(R.string.ssms_icon_news, R.color.material_red_600, context.getResources().getString(R.string.MEDIA_GALLERY_MENU), MediaActivity.class));
            menuMap.put(context.getResources().getString(R.string.ALL_DOWNLOADS_MENU), new QuickMenu(R.string.ssms_icon_download, R.color.material_blue_400, context.getResources().getString(R.string.ALL_DOWNLOADS_MENU), AllDownloadsActivity.class));
            menuMap.put(context.getResources().getString(R.string.STUDENT_ATTENDANCE_MENU), new QuickMenu(R.string.ssms_icon_attendance, R.color.material_blue_800, context.getResources().getString(R.string.STUDENT_ATTENDANCE_MENU), StudentAttendanceActivity.class));
            menuMap.put(context.getResources().getString(R.string.HELP_DESK_MENU), new QuickMenu(R.string.ssms_icon_help, R.color.material_light_blue_700, context.getResources().getString(R.string.HELP_DESK_MENU), HelpDeskActivity.class));
            menuMap.put(context.getResources().getString(R.string.GATE_PASS_MENU), new QuickMenu(R.string.ssms_icon_walk, R.color.olive, context.getResources().getString(R.string.GATE_PASS_MENU), GatePassActivity.class));
            menuMap.put(context.getResources().getString(R.string.ONLINE_FEE_PAY), new QuickMenu(-1, R.drawable.payment_icon, R.color.aqua, context.getResources().getString(R.string.ONLINE_FEE_PAY), OnlineFeePaymentActivity.class));
            menuMap.put(context.getResources().getString(R.string.REPORT_CARD_MENU), new QuickMenu(R.string.ssms_icon_doc_text_inv, R.color.olive, context.getResources().getString(R.string.REPORT_CARD_MENU), ReportCardActivity.class));
            menuMap.put(context.getResources().getString(R.string.STAFF_ON_LEAVE_MENU), new QuickMenu(R.string.ssms_icon_leave_request, R.color.blue_texture, context.getResources().getString(R.string.STAFF_ON_LEAVE_MENU), StaffOnLeaveActivity.class));
        }
        return menuMap.get(menuName);
    }

    /**
     * getYoutubeApiKey returns this only when the app setting supplies no non-empty key. The
     * setting's key always takes precedence.
     */
    public static final String DEFAULT_YOUTUBE_API_KEY = "YOUR_YOUTUBE_API_KEY";

    /**
     * Translates a notification type code into a quick menu in two steps: code to localized menu
     * name, then name to the cached menuMap entry. For example, "Fee" maps to the FEE_MENU string,
     * which yields the tile that opens FeeActivity. Matching is exact and case-sensitive. An
     * unknown type gives a null name, and so a null result.
     */
    public static QuickMenu getNotificationMenu(Context context, String type){
        if(notificationMenuMapping == null){
            notificationMenuMapping = new HashMap<String, String>();
            // Only these 19 codes are recognized. Like menuMap, the mapping is resolved with the
            // resources of the first caller's Context.
            notificationMenuMapping.put("Attendance", context.getResources().getString(R.string.ATTENDANCE_MENU));
            notificationMenuMapping.put("LeaveRequest", context.getResources().getString(R.string.LEAVES_MENU));
            notificationMenuMapping.put("Fee", context.getResources().getString(R.string.FEE_MENU));
            notificationMenuMapping.put("Homework", context.getResources().getString(R.string.HOMEWORK_MENU));
            notificationMenuMapping.put("WeeklyTests", context.getResources().getString(R.string.WEEKLY_TEST_MENU));
            notificationMenuMapping.put("ExamResult", context.getResources().getString(R.string.EXAMINATION_MENU));
            notificationMenuMapping.put("NewGallery", context.getResources().getString(R.string.GALLERY_MENU));
            notificationMenuMapping.put("NewEvent", context.getResources().getString(R.string.EVENT_CALENDAR_MENU));
            notificationMenuMapping.put("Circular", context.getResources().getString(R.string.CIRCULAR_MENU));
            notificationMenuMapping.put("SMS", context.getResources().getString(R.string.SMS_INBOX_MENU));
            notificationMenuMapping.put("Communication", context.getResources().getString(R.string.COMMUNICATION_MENU));
            notificationMenuMapping.put("Thought", context.getResources().getString(R.string.TODAYS_THOUGHT_MENU));
            notificationMenuMapping.put("Timetable", context.getResources().getString(R.string.TIME_TABLE_MENU));
            notificationMenuMapping.put("News", context.getResources().getString(R.string.NEWS_MENU));
            notificationMenuMapping.put("Achievements", context.getResources().getString(R.string.ACHIEVEMENTS_MENU));
            notificationMenuMapping.put("Downloads", context.getResources().getString(R.string.DOWNLOADS));
            notificationMenuMapping.put("AllDownloads", context.getResources().getString(R.string.ALL_DOWNLOADS_MENU));
            notificationMenuMapping.put("CompetitionTestResult", context.getResources().getString(R.string.COMPETITION_TEST_MENU));
            notificationMenuMapping.put("NewVideoGallery", context.getResources().getString(R.string.VIDEO_GALLERY_MENU));

        }
        // The returned entry is the shared one, so a class cleared by the dummy_menus fallback in
        // getQuickMenus also reads as null here. The server path's dummy copies do not affect it.
        return getQuickMenu(context, notificationMenuMapping.get(type));
    }

    /**
     * The map is only ever created empty and nothing in this class fills it, so every call returns
     * null whatever menuName is. The context is not used.
     */
    public static GuestQuickMenu getGuestMenus(Context context, String menuName){
        if(guestMenuMap == null){
            guestMenuMap = new HashMap<String, GuestQuickMenu>();
        }
        return guestMenuMap.get(menuName);
    }

    /**
     * Builds the rows of the fee summary layout. It uses the app setting's rows, filtered to
     * segments this build understands, or three built-in rows when the setting is missing or
     * yields none.
     */
    public static FeeSegmentRow[] getFeeOptions(Context context){
        AppSetting appSetting = Util.getAppSetting(context);
        if(appSetting != null && appSetting.getFee_options() != null) {
            FeeSegmentRow[] rowWiseCols = appSetting.getFee_options();
            List<FeeSegmentRow> filteredRows = new ArrayList<FeeSegmentRow>();
            int maxColCount = 0;
            for (FeeSegmentRow rowWiseCol : rowWiseCols) {
                FeeSegment[] colWiseCols = rowWiseCol.getCols();
                List<FeeSegment> filteredSegments = new ArrayList<FeeSegment>();
                boolean isNonDummyElementExists = false;
                for(FeeSegment colWiseCol:colWiseCols){
                    // A segment survives only if FeeOption recognizes its type and its
                    // since_version is at most VERSION_CODE. With VERSION_CODE 40, since_version
                    // 40 passes and 41 is dropped.
                    boolean colExists = FeeOption.getFeeOption(colWiseCol.getType()) != null;
                    if (colExists && colWiseCol.getSince_version() <= BuildConfig.VERSION_CODE) {
                        filteredSegments.add(colWiseCol);
                        isNonDummyElementExists = true;
                    }
                }
                // Rows left with no segments are dropped entirely. The flag is true exactly when
                // filteredSegments is non-empty.
                if(isNonDummyElementExists) {
                    // maxColCount tracks the widest row after filtering, not before. A row sent
                    // with four segments, two of them unknown, counts as 2.
                    if(maxColCount < filteredSegments.size())
                        maxColCount = filteredSegments.size();
                    // The row's cols array is replaced in place with only the surviving segments,
                    // so the row objects returned are the ones read from the setting.
                    rowWiseCol.setCols(filteredSegments.toArray(new FeeSegment[filteredSegments.size()]));
                    filteredRows.add(rowWiseCol);
                }
            }
            // Every kept row gets the widest row's count as col_count, so all rows share one
            // column grid. With rows of 3 and 1 surviving segments, both get col_count 3. Row
            // weights stay as the setting gave them. If every row was dropped, control falls
            // through to the defaults.
            if(filteredRows.size() > 0) {
                for(FeeSegmentRow filteredRow:filteredRows)
                    filteredRow.setCol_count(maxColCount);
                return filteredRows.toArray(new FeeSegmentRow[filteredRows.size()]);
            }
        }
        // Default fee options
        FeeSegmentRow row1 = new FeeSegmentRow();
        // Default rows: three rows weighted 0.33, 0.33 and 0.34, which sum to 1.0. Each declares
        // two columns, including the middle row, which holds only one segment.
        row1.setCols(new FeeSegment[]{new FeeSegment("total_fee", "Total Fee"), new FeeSegment("paid_fee", "Fee Paid")});
        row1.setWeight(0.33f);
        row1.setCol_count(2);
        FeeSegmentRow row2 = new FeeSegmentRow();
        row2.setCols(new FeeSegment[]{new FeeSegment("balance_fee", "Balance Fee")});
        row2.setWeight(0.33f);
        row2.setCol_count(2);
        FeeSegmentRow row3 = new FeeSegmentRow();
        row3.setCols(new FeeSegment[]{new FeeSegment("next_installment", "Fee Due"), new FeeSegment("balance_fee", "Balance Fee")});
        row3.setWeight(0.34f);
        row3.setCol_count(2);
        return new FeeSegmentRow[]{row1, row2, row3};
    }

    public static String getYoutubeApiKey(Context context){
        AppSetting setting = Util.getAppSetting(context);
        // Any non-null key of length above zero is returned as given, even one made only of
        // spaces. A null setting, a null key or an empty string falls back to the default
        // constant.
        if(setting != null && setting.getYoutube_api_key() != null && setting.getYoutube_api_key().length() > 0)
            return setting.getYoutube_api_key();
        return ContentProvider.DEFAULT_YOUTUBE_API_KEY;
    }

    /**
     * Gives each notification a birthday frame chosen uniformly at random from the six cached
     * layout/drawable pairs. Frames are drawn independently, so two notifications can get the same
     * one. The list must not be null; an empty list changes nothing. The frame list is built on
     * the first call and reused afterwards.
     */
    public static void updateBirthdayFrames(List<Notification> notifications){
        if(birthdayFrames == null){
            birthdayFrames = new ArrayList<BirthdayAlert>();
            birthdayFrames.add(new BirthdayAlert(R.layout.bday_frame1, R.drawable.bday_frame1));
            birthdayFrames.add(new BirthdayAlert(R.layout.bday_frame2, R.drawable.bday_frame2));
            birthdayFrames.add(new BirthdayAlert(R.layout.bday_frame3, R.drawable.bday_frame3));
            birthdayFrames.add(new BirthdayAlert(R.layout.bday_frame4, R.drawable.bday_frame4));
            birthdayFrames.add(new BirthdayAlert(R.layout.bday_frame5, R.drawable.bday_frame5));
            birthdayFrames.add(new BirthdayAlert(R.layout.bday_frame6, R.drawable.bday_frame6));
        }
        // A new Random is created on each call. nextInt(size) yields 0 through 5 here, so the
        // index is always valid for the six frames.
        Random random = new Random();
        for(Notification notification:notifications){
            // The chosen BirthdayAlert object is shared, not copied, so notifications with the
            // same frame reference the same instance.
            notification.setBirthdayAlert(birthdayFrames.get(random.nextInt(birthdayFrames.size())));
        }
    }
}
