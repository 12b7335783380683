package com.renrira.ssms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Start, login, home, drawer, accounts and push notifications, driven through the real screens. */
@RunWith(RobolectricTestRunner.class)
public class StartAndAccountsTest {
    private final Phone phone = new Phone();

    @Test
    public void firstStartOpensLoginWithTheServersSupportContacts() {
        phone.startApp();
        assertTrue(phone.describe(), phone.top() instanceof LoginActivity);
        phone.tap(R.id.call);
        assertEquals(phone.external.toString(), "tel:9811100200", phone.external.get(phone.external.size() - 1).getData().toString());
    }

    @Test
    public void startWhileLoggedInOpensHomeAndFallsBackToTheCacheWhenTheServerIsDown() {
        phone.loggedIn("aarav.sharma", "aarav123");
        phone.startApp();
        assertTrue(phone.describe(), phone.top() instanceof MainActivity);
        assertTrue(phone.describe(), phone.shows("GREEN VALLEY PUBLIC SCHOOL"));

        Phone offline = new Phone().loggedIn("aarav.sharma", "aarav123").offline();
        offline.startApp();
        assertTrue(offline.describe(), offline.top() instanceof MainActivity);
        assertEquals(offline.app.getString(R.string.view_cached_data), offline.toast());
    }
}
