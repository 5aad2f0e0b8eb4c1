// Stand-in for Firebase Auth (not served here): anonymous sign-in on this device, ID tokens made locally.
// The signed-in user's uid is kept in the app's shared preferences, as the real SDK keeps its user.
package com.google.firebase.auth;

import android.app.ActivityThread;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public FirebaseUser getCurrentUser() {
        String uid = prefs().getString("uid", null);
        return uid == null ? null : new FirebaseUser(uid);
    }

    public Task<AuthResult> signInAnonymously() {
        if (getCurrentUser() == null)
            prefs().edit().putString("uid", UUID.randomUUID().toString().replace("-", "")).commit();
        FirebaseUser user = getCurrentUser();
        return Tasks.forResult(() -> user);
    }

    private static SharedPreferences prefs() {
        return ActivityThread.currentApplication().getSharedPreferences("firebase_auth", Context.MODE_PRIVATE);
    }
}
