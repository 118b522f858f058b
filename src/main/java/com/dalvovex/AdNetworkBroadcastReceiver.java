package com.dalvovex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * This class is an android BroadcastReceiver for handling network connections
 * 
 *
 */
public class AdNetworkBroadcastReceiver extends BroadcastReceiver
{
	private AdNetworkController controller;
	
    /**
	 * @param cntrl controller notified of connection changes
	 */
	public AdNetworkBroadcastReceiver(final AdNetworkController cntrl)
    {
        controller = cntrl;
    }

    /**
     * Notifies the controller when the matching action is received.
     * @see android.content.BroadcastReceiver#onReceive(Context, Intent)
     */
    @Override
   	public void onReceive(final Context context, final Intent intent)
    {       
   		String action = intent.getAction();
   		if (action.equals(AdJSInterface.decodeString("")))
   		{
   			controller.onConnectionChanged();
   		}
    }
}
