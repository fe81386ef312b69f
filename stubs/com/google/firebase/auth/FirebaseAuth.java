// Replaces FirebaseAuth: holds the app and the lazily created reCAPTCHA verifier.
package com.google.firebase.auth;

import com.google.android.gms.internal.firebase_auth_api.d_2;
import core.AppInstance;

public class FirebaseAuth {
    public AppInstance a;
    public d_2 l;

    public FirebaseAuth(AppInstance app) {
        a = app;
    }

    public d_2 v() {
        return l;
    }
}
