/*
 * Started service that reads an API key from the start intent, sets a boolean flag in a private
 * SharedPreferences file and asks an ad controller to load re-engagement content.
 * AdWakeLock.release runs after each start command is handled, including when handling throws.
 */
package com.dalvovex;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;

public class ReEngagementService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        handleIntent(intent);
        // START_STICKY lets the system restart the service with a null intent, which handleIntent
        // skips.
        return Service.START_STICKY;
    }

    private void handleIntent(Intent intent) {

        try {
            if (intent != null) {
                Bundle extras = intent.getExtras();
                // getExtras returns null for an intent without extras; the NullPointerException
                // here is swallowed by the catch below.
                String apiKey = extras.getString(AdWakeLock.M(""));
                AdLog.d("", AdEncryption.l("") + apiKey);

                SharedPreferences prefs = getApplicationContext().getSharedPreferences(AdWakeLock.M(""), Context.MODE_PRIVATE);
                SharedPreferences.Editor prefsEditor = prefs.edit();
                // The flag is written before the controller is built, so it is recorded even if
                // loading then fails.
                prefsEditor.putBoolean(AdEncryption.l(""), true);
                AdUtils.apply(prefsEditor);

                AdController controller = new AdController(getApplicationContext(), apiKey);
                controller.loadReEngagement();
            }
        } catch (Exception e) {
        } finally {
            AdWakeLock.release();
        }
    }
}
