package com.renrira.ssms;

/**
 * A plain class with no members. It only marks the website tile, which MainActivity opens in an
 * external browser; it does not extend any Activity type.
 */
public class WebsiteActivity {
}
