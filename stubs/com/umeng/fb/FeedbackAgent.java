/*
 * Stand-in for Umeng's feedback service (com.umeng.fb), which can't be had here. It opens no
 * feedback screen; it counts how often one was asked for.
 */
package com.umeng.fb;

import android.content.Context;

public class FeedbackAgent {

    private static int sStartCount;

    public FeedbackAgent(Context context) {
    }

    public void startFeedbackActivity() {
        sStartCount++;
    }

    public static int getStartCount() {
        return sStartCount;
    }
}
