// Stand-in for the Play services Task API (play-services-tasks), through which the stand-in
// FirebaseInstanceId hands out its token. Only the members the app calls.
package com.google.android.gms.tasks;

public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
