package com.dalvovex;

public interface AdAudioListener {
    //This is called when the ads are loading.
    void onAdLoaded();

    //This is called when the ads fails to load.
    void onAdFailed();

    //This is called when the ads are sufficiently loaded and are ready to be shown.
    void onAdCached();

    //This is called when the ads are downloading.
    void onAdProgress();

    //This is called when the ads has been clicked.
    void onAdClicked();

    //This is called when the ads has been closed or if the ad view is empty.
    void onAdClosed();

    //This is called when the ad is finished playing
    void onAdFinished();
}
