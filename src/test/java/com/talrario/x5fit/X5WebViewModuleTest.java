/*
 * Checks X5WebViewModule on a GameScreen whose X5 view sits on a system WebView, reading the
 * effects through Robolectric's ShadowWebView. It covers what initView installs, the load of the
 * game URL, and how pause, resume, destroy and JavaScript calls reach the system view. No test
 * here starts X5, so isX5 is expected false.
 */
package com.talrario.x5fit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class X5WebViewModuleTest {

    @Test
    public void initViewSetsTheGameViewUp() {
        GameScreen screen = new GameScreen("bubble");
        ShadowWebView view = shadowOf(screen.systemView);
        // The bridges are looked up by the names the game page uses, RewardVideo and GameJs.
        assertNotNull(view.getJavascriptInterface("RewardVideo"));
        assertNotNull(view.getJavascriptInterface("GameJs"));
        assertTrue(screen.systemView.getSettings().getJavaScriptEnabled());
        assertTrue(screen.systemView.getSettings().getDomStorageEnabled());
        assertEquals(GameScreen.URL, view.getLastLoadedUrl());
        assertFalse(screen.module.isX5());

        // A page start is expected to hide the game view as INVISIBLE, until the activity's
        // tryToEnterGame makes it visible.
        screen.engine.onPageStarted(screen.systemView, GameScreen.URL, null);
        assertEquals(View.INVISIBLE, screen.module.getWebView().getVisibility());
    }

    @Test
    public void drivesTheViewThroughTheGame() {
        GameScreen screen = new GameScreen("bubble");
        ShadowWebView view = shadowOf(screen.systemView);
        screen.module.androidCallJs("javascript:onGameResume()");
        assertEquals("javascript:onGameResume()", view.getLastEvaluatedJavascript());

        screen.module.pauseWebView();
        assertTrue(view.wasOnPauseCalled());
        screen.module.resumeWebview();
        assertTrue(view.wasOnResumeCalled());

        // The parent is taken before destroy, because afterwards getWebView gives null; an index
        // of -1 then shows the view was removed from it.
        View gameView = screen.module.getWebView();
        ViewGroup parent = (ViewGroup) gameView.getParent();
        screen.module.destroyWebView();
        assertEquals(-1, parent.indexOfChild(gameView));
        assertTrue(view.wasDestroyCalled());
        assertNull(screen.module.getWebView());
    }

    /**
     * lowOnPause and lowOnResume are expected to reach the same onPause and onResume of the system
     * view as pauseWebView and resumeWebview.
     */
    @Test
    public void lowLevelPauseAndResumeReachTheView() {
        GameScreen screen = new GameScreen("bubble");
        screen.module.lowOnPause();
        assertTrue(shadowOf(screen.systemView).wasOnPauseCalled());
        screen.module.lowOnResume();
        assertTrue(shadowOf(screen.systemView).wasOnResumeCalled());
    }

    @Test
    public void callsJsAndHandsTheResultBack() {
        GameScreen screen = new GameScreen("bubble");
        // A one-slot array lets the anonymous callback store the value, since a local it captures
        // must be effectively final.
        final String[] result = new String[1];
        X5GameWebViewClient.androidCallJs((com.tencent.smtt.sdk.WebView) screen.module.getWebView(),
                "javascript:getScore()", new com.tencent.smtt.sdk.ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        result[0] = value;
                    }
                });
        ShadowWebView view = shadowOf(screen.systemView);
        assertEquals("javascript:getScore()", view.getLastEvaluatedJavascript());
        // The shadow records the callback without running any script, so the test hands back "42"
        // itself and checks that it arrives unchanged at the X5 callback.
        view.getLastEvaluatedJavascriptCallback().onReceiveValue("42");
        assertEquals("42", result[0]);
    }
}
