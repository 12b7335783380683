// Stand-in for Google Play services tasks: a task that is already complete with its result.
package com.google.android.gms.tasks;

/**
 * Result of an operation. Listeners added to it are called at once with the result.
 */
public class Task<TResult> {

    private final TResult result;

    public Task(TResult result) {
        this.result = result;
    }

    public Task<TResult> addOnSuccessListener(OnSuccessListener<? super TResult> listener) {
        listener.onSuccess(result);
        return this;
    }
}
