// Stand-in for the ad library's network listener (an ad service, not rebuilt): the interface that
// AdNetworkBroadcastReceiver calls.
package com.dalvovex;

public interface AdNetworkController {
    void onConnectionChanged();
}
