/*
 * Helpers shared by the Robolectric tests. start() takes GravityBall through its whole launch.
 * idle() drains the main looper so that posted work has run. calls() and last() read back the
 * lines logged under the "game" tag, keep only those for one callback name, and strip that name so
 * only the argument text is left.
 */
package org.dordevik;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.dordevik.GravityBall.GravityBall;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** Test support: starts the app as the host does and reads what reached the game stand-in. */
final class Game {
    private Game() {
    }

    /** GravityBall through create, start and resume, as the host launches it. */
    static GravityBall start() {
        ActivityController<GravityBall> controller = Robolectric.buildActivity(GravityBall.class).setup();
        return controller.get();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Each line that the game stand-in logged, oldest first. */
    static List<String> calls(String name) {
        idle();
        List<String> lines = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("game")) {
            // Matching the name plus a space stops a callback from also picking up another
            // callback whose name only begins with it. The substring then drops that prefix, so
            // the line "X 1 2" gives "1 2".
            if (item.msg.startsWith(name + " ")) {
                lines.add(item.msg.substring(name.length() + 1));
            }
        }
        return lines;
    }

    /** The arguments of the last call of this callback, null when there was none. */
    static String last(String name) {
        List<String> lines = calls(name);
        return lines.isEmpty() ? null : lines.get(lines.size() - 1);
    }
}
