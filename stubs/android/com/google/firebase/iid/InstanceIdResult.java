// Stand-in for Firebase Cloud Messaging: the real client needs Google Play services and a Firebase
// project, which nothing here provides. Only the members the app calls.
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getToken();
}
