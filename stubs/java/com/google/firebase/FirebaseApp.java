// Stand-in for the Firebase class com.google.firebase.FirebaseApp (Firebase is not rebuilt here):
// initializeApp hands back one shared instance per process and connects to nothing.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {
    private static FirebaseApp instance;

    private FirebaseApp() {
    }

    public static synchronized FirebaseApp initializeApp(Context context) {
        if (instance == null) {
            instance = new FirebaseApp();
        }
        return instance;
    }
}
