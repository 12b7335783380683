/*
 * Declares an empty class with no fields or methods.
 */
package com.renrira.ssms;

public class FacebookActivity {
}
