/*
 * Entry screen of the game. It shows a loading layout full-screen with the screen kept on and runs
 * menu, game and statistics setup on a background task, then swaps in a MenuPanel. Alongside, it
 * starts an ad controller and a tracking session; only when the tracking module fails is an
 * interstitial controller created and loaded. Pausing stops a running game and saves statistics,
 * starting unpauses it, and back presses go to the game or to the menu stack depending on the
 * current menu state.
 */
package pt.renrerel.the24game.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.appfireworks.android.listener.AppModuleListener;
import com.appfireworks.android.track.AppTracker;
import com.dalvovex.AdController;

import pt.renrerel.the24game.R;
import pt.renrerel.the24game.layout.MenuControl;
import pt.renrerel.the24game.objects.Control;
import pt.renrerel.the24game.statistics.Statistics;
import pt.renrerel.the24game.statistics.StatisticsObject;

public class ControlActivity extends Activity
{
    private AdController ad;
    private AdController interstitial;

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_loading);

        // Runs on the main thread before the task is launched, so it completes before
        // doInBackground calls MenuData.getState.
        MenuData.initialize(this);

        InitializeTask task = new InitializeTask();
        task.execute(this);

        initializeLeadBolt();
    }

    private void initializeLeadBolt() {
        ad = new AdController( this, "");
        ad.loadStartAd("LB_AUDIOAD_SECTION_ID","");

        AppTracker.startSession( this, "", new AppModuleListener() {

            // The interstitial exists only after this failure callback, so it may stay null;
            // onDestroy checks for that.
            @Override
            public void onModuleFailed() {
                interstitial = new AdController(ControlActivity.this, "");
                interstitial.loadAd();
            }

            @Override
            public void onModuleClosed() {
            }

            @Override
            public void onModuleLoaded() {
            }

        });
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        Control.unPause();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Only a game in progress is paused; the menu screens have nothing to pause.
        if (MenuControl.getMenuState() == MenuData.MenuState.Game)
            Control.pause();
        Statistics.saveStatistics();

        // The start ad is destroyed on every pause and not recreated in onResume.
        if (ad != null) {
            ad.destroyAd();
        }

        // When the activity is finishing, the tracker pause is skipped.
        if (!isFinishing()) {
            AppTracker.pause(getApplicationContext());
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        AppTracker.resume(getApplicationContext());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (interstitial != null) {
            interstitial.destroyAd();
        }
    }

    public static void activityFinish(Activity act)
    {
        act.finish();
    }

    @Override
    public void onBackPressed()
    {
        // Back goes to the game while it is showing, otherwise it steps back through the menu
        // stack.
        if (MenuControl.getMenuState() == MenuData.MenuState.Game)
            Control.onBackPressed();
        else
            MenuControl.menuBack();
    }

    /**
     * Static, so it keeps no implicit reference to ControlActivity. The activity travels in as the
     * execute argument and comes back as the result, so onPostExecute can set the content view on
     * the main thread.
     */
    private static class InitializeTask extends AsyncTask<Activity, Void, Activity>
    {
        @Override
        protected Activity doInBackground(Activity... act)
        {
            Activity activity = act[0];
        	MenuControl.initialize(activity);
            Intent i = new Intent();
            MenuData d = MenuData.getState(activity, MenuData.MenuState.MainMenu, i);
            MenuControl.addMenu(d, i);
            Control.initializeGame(activity);
            StatisticsObject.setContext(activity);
            Statistics.initialize();
            return activity;
        }

        @Override
        protected void onPostExecute(Activity activity)
        {
            // Replaces the loading layout set in onCreate once all background setup has returned.
            MenuPanel panel = new MenuPanel(activity);
            activity.setContentView(panel);
        }
    }
}
