// Stand-in for the ad library's controller (an ad service, not rebuilt): no ad server is
// reached, a load tells its listener, where one was given, that it failed, and nothing is shown.
package com.dalvovex;

import android.content.Context;

public class AdController {

    private final AdListener listener;

    public AdController(Context context, String sectionId) {
        this(context, sectionId, null);
    }

    public AdController(Context context, String sectionId, AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        if (listener != null) {
            listener.onAdFailed();
        }
    }

    public void loadStartAd(String audioSectionId, String sectionId) {
        loadAd();
    }

    public void loadReEngagement() {
        loadAd();
    }

    public void audioAdRetrieved(int status) {
    }

    public void destroyAd() {
    }
}
