// Stand-in for Firebase Auth's AuthResult (not served here): the result of an anonymous sign-in.
package com.google.firebase.auth;

public interface AuthResult {
    FirebaseUser getUser();
}
