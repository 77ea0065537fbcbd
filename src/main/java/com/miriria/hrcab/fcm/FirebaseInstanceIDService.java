/*
 * Each time Firebase reports a token refresh, this asks Firebase for the current instance token;
 * the returned token is not stored or sent anywhere.
 */
package com.miriria.hrcab.fcm;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

/**
 * Handler for token stuff
 */


public class FirebaseInstanceIDService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {
        FirebaseInstanceId.getInstance().getToken();
    }
}
