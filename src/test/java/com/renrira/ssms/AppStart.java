package com.renrira.ssms;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start: the stand-in school server on this machine, then the app from its launcher screen under
 * Robolectric. The permissions the splash asks for are granted at its prompt, as a user would; then the steps of
 * -Dsteps run one by one ("type ID=TEXT", "tap ID-or-TEXT", "scroll ID", "back", separated by ';'), and the screen reached after
 * each is printed: the activity and its visible texts.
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
            String[] s = step.split(" ", 2);
            if (s[0].equals("back")) {
                phone.back();
            } else if (s[0].equals("scroll")) {
                phone.scroll(id(phone, s[1]));
            } else if (s[0].equals("type")) {
                String[] kv = s[1].split("=", 2);
                phone.type(id(phone, kv[0]), kv[1]);
            } else if (s[0].equals("tap")) {
                int id = id(phone, s[1]);
                if (id != 0) {
                    phone.tap(id);
                } else {
                    phone.tap(s[1]);
                }
            }
            phone.settle();
            System.out.println("STEP " + step + "> " + phone.describe() + (phone.toast() == null ? "" : " toast: " + phone.toast()));
        }
    }

    private static int id(Phone phone, String name) {
        return phone.app.getResources().getIdentifier(name, "id", phone.app.getPackageName());
    }
}
