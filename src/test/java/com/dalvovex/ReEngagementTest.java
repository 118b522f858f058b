/*
 * Checks that a boot broadcast reaches BootReceiver, that the receiver starts ReEngagementService
 * with the section id, that the service accepts that intent, and that ReEngagementActivity
 * finishes right after it is created.
 */
package com.dalvovex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pt.renrerel.the24game.activity.BootReceiver;

@RunWith(RobolectricTestRunner.class)
public class ReEngagementTest {

    @Test
    public void bootStartsTheReEngagementServiceWithTheSectionId() {
        Application app = RuntimeEnvironment.getApplication();
        Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName());
        // Resolves the broadcast against the manifest, so BootReceiver must be the first receiver
        // declared for it.
        assertEquals(BootReceiver.class.getName(),
                app.getPackageManager().queryBroadcastReceivers(boot, 0).get(0).activityInfo.name);
        new BootReceiver().onReceive(app, boot);
        // Robolectric records started services instead of running them; this takes the one the
        // receiver started.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(ReEngagementService.class.getName(), started.getComponent().getClassName());
        assertEquals("YOUR_REENGAGEMENT_ID", started.getStringExtra("sectionid"));

        ReEngagementService service = Robolectric.setupService(ReEngagementService.class);
        // Passes only if handling the started intent throws nothing.
        service.onStartCommand(started, 0, 1);
    }

    @Test
    public void reEngagementActivityFinishesWhenNoAdComes() {
        Intent intent = new Intent().putExtra("sectionid", "YOUR_REENGAGEMENT_ID");
        // create() runs onCreate with the section id, so finishing must already have been
        // requested by then.
        ReEngagementActivity activity = Robolectric.buildActivity(ReEngagementActivity.class, intent).create().get();
        assertTrue(activity.isFinishing());
    }
}
