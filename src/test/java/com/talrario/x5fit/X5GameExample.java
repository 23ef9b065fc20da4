package com.talrario.x5fit;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.webkit.WebResourceResponse;
import android.webkit.WebViewClient;

import com.cmcm.cmgame.activity.H5GameActivity;
import com.cmcm.cmgame.utils.FirstPacketUtil;
import com.cmcm.cmgame.utils.X5Helper;
import com.tencent.smtt.sdk.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: an app that hosts the game SDK with x5fit, run under Robolectric. It starts X5, opens
 * the host's game screen on one game and plays the engine's part for one page load.
 * Run it with: mvn -B test -Dtest=X5GameExample
 */
@RunWith(RobolectricTestRunner.class)
public class X5GameExample {

    private static final String GAME_URL = "https://games.example.com/bubble/index.html";

    @Test
    public void playOneGame() throws Exception {
        // Log output, including every report line, goes to stdout so the run shows it.
        ShadowLog.stream = System.out;
        Application app = RuntimeEnvironment.getApplication();

        // The app's part: take over a shared core if there is one, then start X5.
        TbsIniter.initTbsFirstIfNeed(app);
        X5CmGameSdk.initX5Sdk(app);
        System.out.println("X5 started: " + X5CmGameSdk.getX5InitSuccess() + ", core version "
                + X5Helper.sTbsCoreVersion + ", core package '" + X5Helper.sPackageName + "'");

        // The host's part: a game opened for the first time, with its first packet stored.
        File stored = new File(app.getFilesDir(), "first_packet/games.example.com/bubble/main.js");
        stored.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(stored)) {
            out.write("startGame();".getBytes("UTF-8"));
        }
        // Stored files are served only while this static flag is true.
        FirstPacketUtil.sFirstOpen = true;
        Intent intent = new Intent(app, H5GameActivity.class)
                .putExtra(H5GameActivity.EXT_GAME_ID, "bubble")
                .putExtra(H5GameActivity.EXT_GAME_NAME, "Bubble Shooter")
                .putExtra(H5GameActivity.EXT_GAME_VERSION, "1.2")
                .putExtra(H5GameActivity.EXT_GAME_URL, GAME_URL)
                .putExtra(H5GameActivity.EXT_HAVE_SET_STATE, true);
        H5GameActivity activity = Robolectric.buildActivity(H5GameActivity.class, intent).setup().get();
        X5WebViewModule module = (X5WebViewModule) activity.getWebView();
        android.webkit.WebView systemView = (android.webkit.WebView) ((WebView) module.getWebView()).getView();
        // getLastLoadedUrl shows the URL that onCreate passed to loadUrl.
        System.out.println("game view: X5 " + module.isX5() + ", loading " + shadowOf(systemView).getLastLoadedUrl());

        // The engine's part: one page load, told to the client that the X5 SDK installed.
        WebViewClient engine = shadowOf(systemView).getWebViewClient();
        // A null favicon is passed, as the engine may send none.
        engine.onPageStarted(systemView, GAME_URL, null);
        System.out.println("page started: game view " + visibility(module.getWebView()));
        // served is null when no stored file matches the URL.
        WebResourceResponse served = engine.shouldInterceptRequest(systemView,
                new SystemRequest("https://games.example.com/bubble/main.js"));
        System.out.println("main.js served from the first packet: " + (served != null)
                + (served != null ? " as " + served.getMimeType() : ""));
        engine.onPageFinished(systemView, GAME_URL);
        System.out.println("page finished: game view " + visibility(module.getWebView()));

        module.pauseWebView();
        System.out.println("paused: " + shadowOf(systemView).wasOnPauseCalled());
        // Without an X5 core this prints false, as X5CmGameSdkTest asserts.
        System.out.println("cookies and web storage cleaned: " + X5CmGameSdk.cleanWebViewCookieAnd());
        module.destroyWebView();
        // destroyWebView drops the module's view, so getWebView returns null afterwards.
        System.out.println("destroyed: " + (module.getWebView() == null));
    }

    /**
     * Only VISIBLE counts as visible; INVISIBLE and GONE both print hidden.
     */
    private static String visibility(View view) {
        return view.getVisibility() == View.VISIBLE ? "visible" : "hidden";
    }
}
