/*
 * Shows a progress dialog while an ad controller, built from an API key in the launch intent's
 * extras, loads an ad, then hands off to one of the app's own activities. The failure, pause,
 * completion, already-completed and close callbacks each dismiss the dialog and call
 * launchMatchingActivity. That method resolves this package's activities for a fixed action and
 * category, starts one of them and finishes this activity. The loaded callback only dismisses the
 * dialog, so the hand-off waits for a later callback. Without extras, no dialog or controller is
 * created and the activity stays open.
 */
package com.dalvovex;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;

import java.util.List;

public class ReEngagementActivity extends Activity {

    /**
     * Assigned in onCreate before the controller exists, so every callback that dismisses it finds
     * it set.
     */
    private ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any exception during setup is caught and ignored, and no hand-off to the app follows.
        try {
            Bundle b = getIntent().getExtras();
            if (b != null) {

                String reengagementApiKey = b.getString(AdDefines.M(""));
                AdLog.d("", AdDefines.M("") + reengagementApiKey);

                // Indeterminate (true) dialog with an empty title.
                progressDialog = ProgressDialog.show( this, "", AdDefines.M(""), true );

                AdController controller = new AdController( this, reengagementApiKey, new AdListener() {

                    @Override
                    public void onAdCached() {
                    }

                    @Override
                    public void onAdLoaded() {
                        // Only hides the dialog; leaving this activity waits for a pause, failure,
                        // completion or close callback.
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onAdFailed() {
                        progressDialog.dismiss();
                        launchMatchingActivity();
                    }

                    @Override
                    public void onAdClicked() {
                    }

                    @Override
                    public void onAdPaused() {
                        progressDialog.dismiss();
                        launchMatchingActivity();
                    }

                    @Override
                    public void onAdResumed() {
                    }

                    @Override
                    public void onAdCompleted() {
                        progressDialog.dismiss();
                        launchMatchingActivity();
                    }

                    @Override
                    public void onAdProgress() {
                    }

                    @Override
                    public void onAdAlreadyCompleted() {
                        progressDialog.dismiss();
                        launchMatchingActivity();
                    }

                    @Override
                    public void onAdClosed() {
                        progressDialog.dismiss();
                        launchMatchingActivity();
                    }

                });
                controller.loadAd();

            }
        } catch (Exception e) {
        }
    }

    /**
     * Activities from the query are loaded with Class.forName in order, and each success
     * overwrites activityClass. With matches A then B, B is launched. Entries whose class fails to
     * load are skipped.
     */
    private void launchMatchingActivity(){

        PackageManager packageManager = getPackageManager();
        Intent intent = new Intent(AdDefines.M(""), null);
        intent.addCategory(AdDefines.M(""));
        // Restricts resolution to this application's own components, so activities of other apps
        // never match.
        intent.setPackage(getPackageName());
        List<ResolveInfo> resolveList  = packageManager.queryIntentActivities(intent, 0);

        AdLog.i("", AdDefines.M("") + resolveList.size());
        Class activityClass = null;
        for (ResolveInfo info : resolveList ) {
            try {
                activityClass = Class.forName( info.activityInfo.name );
            } catch (Exception e) {}
        }

        // With no loadable match nothing is started, but finish still runs below.
        if (activityClass != null) {
            Intent launchActivity = new Intent( ReEngagementActivity.this, activityClass );
            startActivity(launchActivity);
        }


        finish();
    }

}
