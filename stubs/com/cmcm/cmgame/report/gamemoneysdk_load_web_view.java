/*
 * Stand-in for the host game SDK's report of game page loads (the host game SDK and its data
 * server are not served): each report is one log line that holds every field.
 */
package com.cmcm.cmgame.report;

import android.util.Log;

public class gamemoneysdk_load_web_view {

    public static final String TAG = "gamesdk_report";

    public static void doReport(int op, String gameName, String url, boolean isX5) {
        Log.i(TAG, "load_web_view op=" + op + " game=" + gameName + " url=" + url + " x5=" + isX5);
    }

    public static void doReportError(int op, String gameName, String page, String desc, String errorCode,
                                     boolean isX5) {
        Log.i(TAG, "load_web_view op=" + op + " game=" + gameName + " url=" + page + " desc=" + desc
                + " code=" + errorCode + " x5=" + isX5);
    }
}
