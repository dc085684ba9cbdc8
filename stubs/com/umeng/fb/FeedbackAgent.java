/*
 * Stand-in for Umeng's feedback service (not rebuilt here): the calls are logged under the tag
 * "FeedbackAgent".
 */
package com.umeng.fb;

import android.content.Context;
import android.util.Log;

public class FeedbackAgent {
    public FeedbackAgent(Context context) {
        Log.i("FeedbackAgent", "new");
    }

    public void sync() {
        Log.i("FeedbackAgent", "sync");
    }

    public void startFeedbackActivity() {
        // This only logs, while Umeng's agent opens its feedback screen.
        Log.i("FeedbackAgent", "startFeedbackActivity");
    }
}
