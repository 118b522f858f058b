// Stand-in for the ad library's boot receiver (an ad service, not rebuilt): it starts the
// project's ReEngagementService with the received intent's extras.
package com.dalvovex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AdBootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context ctx, Intent intent) {
        Intent service = new Intent(ctx, ReEngagementService.class);
        if (intent.getExtras() != null) {
            service.putExtras(intent.getExtras());
        }
        ctx.startService(service);
    }
}
