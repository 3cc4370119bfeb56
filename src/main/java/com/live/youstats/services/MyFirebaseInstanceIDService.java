/*
 * Runs when Firebase issues a new instance-ID token. It fetches the current token, logs that a
 * refresh happened without printing the token, and passes the token to sendTokenToServer.
 */
package com.live.youstats.services;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {
    @Override
    public void onTokenRefresh() {
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.d("MyFirebaseIIDService", "Refreshed token");
        sendTokenToServer(refreshedToken);
    }

    private void sendTokenToServer(String refreshedToken) {
    }

}
