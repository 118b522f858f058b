// Stand-in for the ad SDK's module listener (an ad service, not rebuilt).
package com.appfireworks.android.listener;

public interface AppModuleListener {
    void onModuleLoaded();

    void onModuleFailed();

    void onModuleClosed();
}
