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
}
