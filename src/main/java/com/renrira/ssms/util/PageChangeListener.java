package com.renrira.ssms.util;

/**
 * Told when a pager moves to another page.
 */
public interface PageChangeListener<T> {

    void onPageChanged(T page);
}
