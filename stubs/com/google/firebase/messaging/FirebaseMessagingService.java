// Stand-in for Firebase Cloud Messaging's service (the messaging library is not served here):
// only the members the app calls. Nothing delivers pushes to it here; a test hands a message to
// onMessageReceived itself.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
