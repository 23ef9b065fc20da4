package com.talrario.x5fit;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cmcm.cmgame.activity.H5GameActivity;
import com.cmcm.cmgame.report.gamemoneysdk_load_web_view;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** The host's game screen opened on one game, with the system view that X5 falls back to. */
class GameScreen {

    static final String URL = "https://games.example.com/bubble/index.html";

    final H5GameActivity activity;
    final X5WebViewModule module;
    final WebView systemView;
    /** The client that the X5 SDK installed on the system view, which the engine calls. */
    final WebViewClient engine;

    GameScreen(String gameId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), H5GameActivity.class)
                .putExtra(H5GameActivity.EXT_GAME_ID, gameId)
                .putExtra(H5GameActivity.EXT_GAME_NAME, "Bubble")
                .putExtra(H5GameActivity.EXT_GAME_URL, URL)
                .putExtra(H5GameActivity.EXT_HAVE_SET_STATE, true);
        // setup() runs create, start and resume, so onCreate has already built the view, set it up
        // and asked it to load URL.
        activity = Robolectric.buildActivity(H5GameActivity.class, intent).setup().get();
        module = (X5WebViewModule) activity.getWebView();
        // The cast throws ClassCastException whenever getView returns anything other than a system
        // android.webkit.WebView.
        systemView = (WebView) ((com.tencent.smtt.sdk.WebView) module.getWebView()).getView();
        // The shadow returns the client last passed to setWebViewClient on the system view.
        engine = shadowOf(systemView).getWebViewClient();
    }

    /** The reports sent on the host's report channel, one line each. */
    static List<String> reports() {
        // Robolectric clears ShadowLog between tests, so this holds only the current test's
        // reports, in the order they were logged.
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(gamemoneysdk_load_web_view.TAG)) {
            lines.add(item.msg);
        }
        return lines;
    }
}
