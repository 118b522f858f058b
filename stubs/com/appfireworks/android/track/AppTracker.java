// Stand-in for the ad SDK's session tracker (an ad service, not rebuilt): there is no module
// here, so a session start tells the listener that it failed.
package com.appfireworks.android.track;

import android.content.Context;

import com.appfireworks.android.listener.AppModuleListener;

public class AppTracker {

    public static void startSession(Context context, String apiKey, AppModuleListener listener) {
        listener.onModuleFailed();
    }

    public static void pause(Context context) {
    }

    public static void resume(Context context) {
    }
}
