/*
 * Checks what launching GravityBall sets up: a new instance of every module, JNIMain pointing at
 * the activity, the keep-screen-on window flag, and onResume reaching the analytics and billing
 * modules. It also checks that battery levels are taken only while the activity is resumed.
 */
package org.dordevik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.WindowManager;

import org.dordevik.GravityBall.GravityBall;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void startsEveryModuleKeepsTheScreenOnAndFollowsTheBatteryWhileResumed() {
        // Read before setup so the loop below can show that the launch makes a fresh instance of
        // every module rather than reusing one.
        Object[] before = {JNIMain.sharedInstance(), JNIUmengSDK.getJavaObject(), THAvoscloud.getJavaObject(),
                THMogo.getJavaObject(), THBilling.getJavaObject()};
        ActivityController<GravityBall> controller = Robolectric.buildActivity(GravityBall.class).setup();
        GravityBall activity = controller.get();

        Object[] after = {JNIMain.sharedInstance(), JNIUmengSDK.getJavaObject(), THAvoscloud.getJavaObject(),
                THMogo.getJavaObject(), THBilling.getJavaObject()};
        for (int i = 0; i < after.length; i++) {
            assertNotNull(after[i]);
            assertNotSame(before[i], after[i]);
        }
        assertSame(activity, JNIMain.getMainActivity());
        // FLAG_KEEP_SCREEN_ON is one bit of the flags mask, so a nonzero result after masking
        // means the flag is set.
        assertNotEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        assertTrue(logged("UMGameAgent", "onResume []"));
        assertTrue(logged("THBillingStub", "onResume"));

        activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 57));
        Game.idle();
        assertEquals(57, JNIMain.sharedInstance().getPhoneBattery());

        controller.pause();
        assertTrue(logged("THBillingStub", "onPause"));
        // After pause a level of 20 is broadcast, yet 57 stays, so battery updates are no longer
        // taken.
        activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 20));
        Game.idle();
        assertEquals(57, JNIMain.sharedInstance().getPhoneBattery());
    }

    /**
     * Compares whole messages, not prefixes, and returns false when the tag has no lines.
     */
    static boolean logged(String tag, String msg) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.equals(msg)) {
                return true;
            }
        }
        return false;
    }
}
