package com.renrira.ssms;

import android.app.Notification;
import android.content.Intent;
import android.service.notification.StatusBarNotification;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The README's start: the stand-in school server on this machine, then the app from its launcher screen under
 * Robolectric. The permissions the splash asks for are granted at its prompt, as a user would; then the steps of
 * -Dsteps run one by one ("type ID-or-HINT=TEXT", "tap ID-or-TEXT", "scroll ID", "back", "pick YYYY-MM-DD",
 * "push TYPE,USER_PK,TITLE,MESSAGE", "notification TITLE", "wait SECONDS", separated by ';'), and the screen reached
 * after each is printed: the activity and its visible texts, then what the step showed besides (a toast, intents that
 * left the app, posted notifications).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        Phone phone = new Phone();
        phone.startApp();
        System.out.println("START> " + phone.describe());
        String steps = System.getProperty("steps", "");
        for (String step : steps.split(";")) {
            step = step.trim();
            if (step.isEmpty()) {
                continue;
            }
            int toasts = ShadowToast.shownToastCount();
            int left = phone.external.size();
            List<Integer> shade = new ArrayList<>();
            for (StatusBarNotification n : phone.notifications()) {
                shade.add(n.getId());
            }
            String[] s = step.split(" ", 2);
            if (s[0].equals("back")) {
                phone.back();
            } else if (s[0].equals("scroll")) {
                phone.scroll(id(phone, s[1]));
            } else if (s[0].equals("type")) {
                String[] kv = s[1].split("=", 2);
                int id = id(phone, kv[0]);
                if (id != 0) {
                    phone.type(id, kv[1]);
                } else {
                    phone.type(kv[0], kv[1]);
                }
            } else if (s[0].equals("tap")) {
                int id = id(phone, s[1]);
                if (id != 0) {
                    phone.tap(id);
                } else {
                    phone.tap(s[1]);
                }
            } else if (s[0].equals("pick")) {
                String[] date = s[1].split("-");
                phone.pick(Integer.parseInt(date[0]), Integer.parseInt(date[1]), Integer.parseInt(date[2]));
            } else if (s[0].equals("push")) {
                String[] m = s[1].split(",", 4);
                phone.push(m[0].trim(), m[1].trim(), m[2].trim(), m[3].trim());
            } else if (s[0].equals("notification")) {
                phone.openNotification(s[1]);
            } else if (s[0].equals("wait")) {
                phone.waitFor(Integer.parseInt(s[1]));
            }
            phone.settle();
            StringBuilder shown = new StringBuilder();
            if (ShadowToast.shownToastCount() > toasts) {
                shown.append(" toast: ").append(ShadowToast.getTextOfLatestToast());
            }
            for (Intent i : phone.external.subList(left, phone.external.size())) {
                shown.append(" left the app: ").append(i.getAction()).append(' ').append(i.getData()).append(' ').append(i.getType());
            }
            for (StatusBarNotification n : phone.notifications()) {
                if (!shade.contains(n.getId())) {
                    shown.append(" notification: ").append(n.getNotification().extras.getCharSequence(Notification.EXTRA_TITLE))
                            .append(" - ").append(n.getNotification().extras.getCharSequence(Notification.EXTRA_TEXT));
                }
            }
            System.out.println("STEP " + step + "> " + phone.describe() + shown);
        }
    }

    /** A view id's name: only a name the app has an id for (ids are Java names, so "20" is none). */
    private static int id(Phone phone, String name) {
        if (!Character.isJavaIdentifierStart(name.charAt(0))) {
            return 0;
        }
        return phone.app.getResources().getIdentifier(name, "id", phone.app.getPackageName());
    }
}
