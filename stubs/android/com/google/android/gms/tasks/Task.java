// Stand-in for the Play services Task API (play-services-tasks), through which the stand-in
// FirebaseInstanceId hands out its token. Only the members the app calls.
package com.google.android.gms.tasks;

import java.util.concurrent.Executor;

/** A task that has already succeeded with its result. */
public class Task<TResult> {
    private final TResult result;

    public Task(TResult result) {
        this.result = result;
    }

    public Task<TResult> addOnSuccessListener(Executor executor, final OnSuccessListener<? super TResult> listener) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess(result);
            }
        });
        return this;
    }
}
