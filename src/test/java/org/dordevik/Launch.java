/*
 * Runs GravityBall's launch and pause once with the log echoed to standard output, then idles so
 * that posted work logs too. Clearing the stream afterwards keeps later tests quiet.
 */
package org.dordevik;

import org.dordevik.GravityBall.GravityBall;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The program's start (README): Robolectric, as the Android host, launches GravityBall through
 * create, resume and pause, and everything that the modules and the game stand-in log is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    @Test
    public void launch() {
        ShadowLog.stream = System.out;
        Robolectric.buildActivity(GravityBall.class).setup().pause();
        Game.idle();
        ShadowLog.stream = null;
    }
}
