package com.renrira.ssms.model;

/**
 * A quick menu entry of the guest screens.
 */
public class GuestQuickMenu {

}
