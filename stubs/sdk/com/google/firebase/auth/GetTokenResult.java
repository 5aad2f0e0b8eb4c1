// Stand-in for Firebase Auth's GetTokenResult (not served here): an ID token and its expiry in seconds.
package com.google.firebase.auth;

public class GetTokenResult {
    private final String mToken;
    private final long mExpirationTimestamp;

    GetTokenResult(String token, long expirationTimestamp) {
        mToken = token;
        mExpirationTimestamp = expirationTimestamp;
    }

    public String getToken() {
        return mToken;
    }

    public long getExpirationTimestamp() {
        return mExpirationTimestamp;
    }
}
