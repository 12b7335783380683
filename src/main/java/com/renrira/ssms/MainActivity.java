/*
 * Runs the home screen for the stored student, and sends the user back to login when no student is
 * stored. It fills in the school name, affiliation and tag line from the stored profile and app
 * settings. It then runs a quick-menu grid whose taps open activities or show messages after
 * checks made for each item. The executing flag drops repeated taps until 1.2 s after a tap is
 * handled. Notification counts are refreshed 400 ms after creation and on every resume. Alerts
 * stored in the profile are removed and saved back, then shown in one dialog with today's birthday
 * notices placed first.
 */
package com.renrira.ssms;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.renrira.ssms.adapters.QuickMenuAdapter;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.extended.ExpandableHeightGridView;
import com.renrira.ssms.model.AppSetting;
import com.renrira.ssms.model.Notification;
import com.renrira.ssms.model.QuickMenu;
import com.renrira.ssms.model.Student;
import com.renrira.ssms.util.ContentProvider;
import com.renrira.ssms.util.DialogNotificationUtils;
import com.renrira.ssms.util.Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

public class MainActivity extends BaseActivity {

    /**
     * Set when a menu tap starts and cleared 1200 ms after it is handled. Taps that arrive in
     * between are ignored.
     */
    private boolean executing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ExpandableHeightGridView quickMenuListView = (ExpandableHeightGridView) findViewById(R.id.quick_menu_list_rv);
        quickMenuListView.setExpanded(true);
        final Student student = Util.getStudent(getBaseContext());
        // Without a stored student the screen hands off to login and returns at once, so none of
        // the code below runs with a null student.
        if (student == null) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            finish();
            return;
        }
        Student.School school = student.getSchool();
        // The resource string is parsed with Boolean.valueOf, so only "true" (in any case) enables
        // the affiliation number; any other text gives false.
        boolean showAffiliationNo = Boolean.valueOf(getResources().getString(R.string.show_affiliation_no_main_page));
        if (school != null) {
            TextView schoolName = (TextView) findViewById(R.id.school_name);
            if (!TextUtils.isEmpty(school.getName())) {
                // An empty school name leaves the layout's own text in place.
                schoolName.setText(school.getName().toUpperCase());
            }
            TextView affiliation = (TextView) findViewById(R.id.affiliation);

            // The board title is preferred. Only when it is empty is the board name used, wrapped
            // as, for example, "(Affiliated to ABC)". With neither value the line is hidden.
            if (!TextUtils.isEmpty(school.getBoard_title())) {
                affiliation.setVisibility(View.VISIBLE);
                affiliation.setText(school.getBoard_title());
            } else if (!TextUtils.isEmpty(school.getBoard())) {
                affiliation.setVisibility(View.VISIBLE);
                affiliation.setText(String.format("(Affiliated to %s)", student.getSchool().getBoard()));
            } else {
                affiliation.setVisibility(View.GONE);
            }

            TextView affiliationCode = (TextView) findViewById(R.id.affiliation_code);

            // The affiliation number needs both the resource flag and a non-empty value; otherwise
            // it is hidden.
            if (showAffiliationNo && !TextUtils.isEmpty(school.getAffiliation_no())) {
                affiliationCode.setText(String.format("(Affiliation no. %s)", student.getSchool().getAffiliation_no()));
                affiliationCode.setVisibility(View.VISIBLE);
            } else {
                affiliationCode.setVisibility(View.GONE);
            }
        }

        // These defaults hide the tag line when no app settings are stored.
        boolean isTagLineEnabled = false;
        String tagLine = null;
        AppSetting appSetting = Util.getAppSetting(this);
        if (appSetting != null) {
            isTagLineEnabled = appSetting.isShow_tag_line();
            tagLine = appSetting.getTag_line();
        }
        TextView tagLineTV = (TextView) findViewById(R.id.tag_line);
        // Any non-null tag line is shown once enabled, including an empty string.
        if (isTagLineEnabled && tagLine != null) {
            tagLineTV.setText(tagLine);
            tagLineTV.setVisibility(View.VISIBLE);
        } else {
            tagLineTV.setVisibility(View.GONE);
        }
        final QuickMenuAdapter mAdapter = new QuickMenuAdapter(this);
        quickMenuListView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        quickMenuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Ignore taps until the previous one has been handled
                if (executing) return;
                executing = true;
                try {
                    QuickMenu value = mAdapter.getItem(position);
                    // Items with no target class show their own message, or "Coming Soon" when
                    // that message is blank.
                    if (value.getClazz() != null) {
                        if (value.getClazz() == VehicleTrackerActivity.class) {
                            // The student is read again from storage at tap time. If a vehicle
                            // name is set but there is no tracking URL, the item is coming soon.
                            // If there is no vehicle name, the facility is not availed. Otherwise,
                            // and also when no student is stored, the tracker opens.
                            Student currentStudent = Util.getStudent(getBaseContext());
                            if (currentStudent != null && currentStudent.getVehicle_name() != null && currentStudent.getTracking_url() == null) {
                                Toast.makeText(getBaseContext(), "Coming Soon", Toast.LENGTH_SHORT).show();
                            } else if (currentStudent != null && (currentStudent.getVehicle_name() == null)) {
                                Toast.makeText(getBaseContext(), "School Bus facility not availed.", Toast.LENGTH_SHORT).show();
                            } else {
                                startActivity(new Intent(MainActivity.this, value.getClazz()));
                            }
                        } else if (value.getClazz() == TransportActivity.class) {
                            // Transport opens only when the route name is non-empty; a null or
                            // empty name shows the not-availed message.
                            String route = student.getTransport().getName();
                            if (route != null && route.length() > 0) {
                                startActivity(new Intent(MainActivity.this, value.getClazz()));
                            } else {
                                Toast.makeText(getBaseContext(), "School Bus facility not availed.", Toast.LENGTH_SHORT).show();
                            }
                        } else if (value.getClazz() == PayFeeOnline.class) {
                            // Payment is started through PayFeeOnline's static helper instead of
                            // by starting that class directly.
                            PayFeeOnline.makePayment(MainActivity.this);
                        } else if (value.getClazz() == WebsiteActivity.class) {
                            Context context = getBaseContext();
                            // The website URL is read from the raw stored student JSON at
                            // school.website, and it must be a JSON primitive. A missing school
                            // object and a missing URL each show their own message.
                            JsonElement schoolElement = Util.getStudentObject(context).get("school");
                            if (schoolElement != null && schoolElement.isJsonObject()) {
                                JsonElement websiteURLElement = schoolElement.getAsJsonObject().get("website");
                                if (websiteURLElement != null && websiteURLElement.isJsonPrimitive()) {
                                    Uri link = Uri.parse(websiteURLElement.getAsString());
                                    Intent intent = new Intent(Intent.ACTION_VIEW, link);
                                    try {
                                        startActivity(intent);
                                    } catch (ActivityNotFoundException e) {
                                        Toast.makeText(getBaseContext(), "No app found to open " + link, Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    Toast.makeText(getBaseContext(), "No Website URL Found", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(getBaseContext(), "No School Found", Toast.LENGTH_SHORT).show();
                            }
                        } else if (value.getClazz() == FacebookActivity.class) {
                            Context context = getBaseContext();
                            JsonElement schoolElement = Util.getStudentObject(context).get("school");
                            if (schoolElement != null && schoolElement.isJsonObject()) {
                                // Uses the same lookup as the website item, with the fb_link key.
                                JsonElement facebookURLElement = schoolElement.getAsJsonObject().get("fb_link");
                                if (facebookURLElement != null && facebookURLElement.isJsonPrimitive()) {
                                    Uri link = Uri.parse(facebookURLElement.getAsString());
                                    Intent intent = new Intent(Intent.ACTION_VIEW, link);
                                    startActivity(intent);
                                } else {
                                    Toast.makeText(getBaseContext(), "No Facebook URL Found", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(getBaseContext(), "No School Found", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Intent intent = new Intent(MainActivity.this, value.getClazz());
                            // The generic case passes the item's title to the target as
                            // "menu_name".
                            intent.putExtra("menu_name", value.getTitle());
                            startActivity(intent);
                        }
                    } else {
                        String message = "Coming Soon";
                        if (value.getMessage() != null && value.getMessage().trim().length() > 0) {
                            message = value.getMessage();
                        }
                        Toast.makeText(getBaseContext(), message, Toast.LENGTH_LONG).show();
                    }
                } finally {
                    // Because this is in finally, the reset is always scheduled, even if a branch
                    // throws. Taps within 1200 ms of the handled one are still dropped.
                    Handler mHandler = new Handler();
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            executing = false;
                        }
                    }, 1200);
                }
            }
        });

        // This first refresh is followed by another from onResume, so on launch the counts are
        // updated twice.
        updateNotificationCounts();

        JsonObject studentObject = Util.getStudentObject(this);
        List<Notification> alerts = getBirthdayNotifications();

        List<Notification> alertList = new ArrayList<>();
        // Alerts are taken only when the profile has a non-empty "alerts" array. They are removed
        // from the profile and the profile is saved back, so the same alerts are not shown on the
        // next launch.
        if (studentObject != null && studentObject.has("alerts") && studentObject.get("alerts").getAsJsonArray().size() > 0) {
            JsonArray jsonArray = studentObject.remove("alerts").getAsJsonArray();
            alertList.addAll(Arrays.asList(Util.convert(jsonArray.toString(), Notification[].class)));
            Util.updateStudentProfile(this, studentObject, false);
        }
        // Birthday notices are inserted at index 0, so the dialog shows them ahead of the stored
        // alerts.
        if (alerts.size() > 0) {
            ContentProvider.updateBirthdayFrames(alerts);
            alertList.addAll(0, alerts);
        }
        // The dialog is shown only when at least one alert or birthday notice exists.
        if (alertList.size() > 0) {
            DialogNotificationUtils dialog = new DialogNotificationUtils(MainActivity.this);
            dialog.showDialog(alertList);
        }
    }

    /**
     * Builds a notice for each stored student whose date of birth has the same month and day as
     * today, ignoring the year. A 29 February birth date therefore matches only in leap years.
     * Students with no date of birth are skipped.
     */
    private List<Notification> getBirthdayNotifications() {
        String today = Util.formatDate(Calendar.getInstance().getTime(), "MM-dd");
        List<Student> list = Util.getStudentList(this);
        List<Notification> listNotifications = new ArrayList<>();
        for (Student student : list) {
            if (student.getDob() != null) {
                String bday = Util.formatDate(Util.convertToDate(student.getDob()), "MM-dd");
                if (today.equals(bday)) {
                    Notification birthday = new Notification();
                    birthday.setName(student.getName());
                    birthday.setImage(student.getImage());
                    listNotifications.add(birthday);
                }
            }
        }
        return listNotifications;
    }

    /**
     * Waits 400 ms on the main thread's Handler, then reads the notification map for the current
     * student's user_pk. It writes each entry's integer count into the menu under its type key,
     * then updates the badge count.
     */
    private void updateNotificationCounts() {
        Handler mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Student student = Util.getStudent(getBaseContext());
                JsonObject entries = Util.getNotificationMap(getBaseContext(), String.valueOf(student.getUser_pk()));
                Log.e("notificationMap::", Util.json(entries));
                for (Map.Entry<String, JsonElement> entry : entries.entrySet()) {
                    String type = entry.getKey();
                    int count = entry.getValue().getAsInt();
                    Util.updateCountInMenu(getBaseContext(), type, count);
                }
                Util.updateBadgeCount(getBaseContext());
            }
        }, 400);

    }

    @Override
    protected void onResume() {
        super.onResume();
        updateNotificationCounts();
    }

    /**
     * Runs a circular reveal from the centre of reveal_view. The radius is the distance from the
     * centre to a corner, the square root of w*w/4 + h*h/4 in integer arithmetic; for a 200 by 100
     * view that is about 111.8. Showing grows the circle from 0 to that radius over 750 ms. Hiding
     * shrinks it to 0, then dismisses the dialog and makes the view invisible.
     */
    @TargetApi(21)
    private void revealShow(View dialogView, boolean show, final AlertDialog dialog) {
        final View revealView = dialogView.findViewById(R.id.reveal_view);
        int w = revealView.getWidth();
        int h = revealView.getHeight();
        float maxRadius = (float) Math.sqrt(w * w / 4 + h * h / 4);
        if (show) {
            Animator revealAnimator = ViewAnimationUtils.createCircularReveal(revealView, w / 2, h / 2, 0, maxRadius);
            revealAnimator.setDuration(750);
            revealView.setVisibility(View.VISIBLE);
            revealAnimator.start();
        } else {
            Animator animatorHide = ViewAnimationUtils.createCircularReveal(revealView, w / 2, h / 2, maxRadius, 0);
            animatorHide.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    dialog.dismiss();
                    revealView.setVisibility(View.INVISIBLE);
                }
            });
            animatorHide.start();
        }

    }
}
