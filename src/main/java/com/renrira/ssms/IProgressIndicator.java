/*
 * Contract for showing and hiding a progress message and for a refresh callback.
 */
package com.renrira.ssms;

public interface IProgressIndicator {
    void showProgress(String message);
    void hideProgress();
    void callback(boolean refresh);
}
