// Stand-in for Firebase's InstanceIdResult (Firebase SDK, not served here).
package com.google.firebase.iid;

/** The push token of this install. */
public class InstanceIdResult {

    private final String token;

    InstanceIdResult(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
