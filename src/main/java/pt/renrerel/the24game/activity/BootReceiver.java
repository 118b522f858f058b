package pt.renrerel.the24game.activity;

import android.content.Context;
import android.content.Intent;

import com.dalvovex.AdBootReceiver;

/**
 * Adds the re-engagement section id to the intent before handing it to the ad library's boot receiver.
 */
public class BootReceiver extends AdBootReceiver {
	
    @Override
    public void onReceive(Context ctx, Intent intent) {
    	intent.putExtra("sectionid", "YOUR_REENGAGEMENT_ID");
    	super.onReceive(ctx, intent);
    }

}
