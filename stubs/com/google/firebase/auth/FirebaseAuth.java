// Replaces FirebaseAuth: holds the app and the lazily created reCAPTCHA verifier.
package com.google.firebase.auth;

import com.google.android.gms.internal.firebase_auth_api.RecaptchaVerifier;
import core.AppInstance;

public class FirebaseAuth {
    public AppInstance a;
    public RecaptchaVerifier l;

    public FirebaseAuth(AppInstance app) {
        a = app;
    }

    public RecaptchaVerifier v() {
        return l;
    }
}
