/*
 * Stand-in for the host game SDK's LoadCostReporter (the host game SDK is not served): reports
 * how long a game page took to load, as one log line on the host's report channel.
 */
package com.cmcm.cmgame.activity;

import android.util.Log;

import com.cmcm.cmgame.report.gamemoneysdk_load_web_view;

public class LoadCostReporter {

    private long mStartTime;

    public void setStartTime(long startTime) {
        mStartTime = startTime;
    }

    public void report(String gameName, String version, String stage, boolean isX5) {
        long cost = System.currentTimeMillis() - mStartTime;
        Log.i(gamemoneysdk_load_web_view.TAG, "load_cost game=" + gameName + " version=" + version
                + " stage=" + stage + " cost=" + cost + " x5=" + isX5);
    }
}
