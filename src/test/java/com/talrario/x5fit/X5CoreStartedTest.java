/*
 * ShadowQbSdk calls onCoreInitFinished and then onViewInitFinished(true) inside initX5Environment
 * itself, so initX5Sdk has finished its start-up when it returns and the asserts need no waiting.
 */
package com.talrario.x5fit;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.webkit.CookieManager;

import com.cmcm.cmgame.utils.X5Helper;
import com.tencent.smtt.sdk.ShadowQbSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** With the X5-core stand-in, which reports the core ready. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowQbSdk.class)
public class X5CoreStartedTest {

    @Test
    public void startsX5AndMirrorsTheOutcome() {
        X5CmGameSdk.initX5Sdk(RuntimeEnvironment.getApplication());
        assertTrue(X5CmGameSdk.getX5InitSuccess());
        assertTrue(X5Helper.mX5InitSuccess);
    }

    /**
     * One session cookie and one with a far expiry are set, so both kinds are covered. Cleaning
     * must return true and leave no cookie for the site, which getCookie shows by returning null.
     */
    @Test
    public void cleaningAfterX5StartsRemovesTheCookies() {
        CookieManager cookies = CookieManager.getInstance();
        cookies.setCookie("https://games.example.com", "session=1");
        cookies.setCookie("https://games.example.com", "token=2; Expires=Fri, 01 Jan 2100 00:00:00 GMT");
        X5CmGameSdk.initX5Sdk(RuntimeEnvironment.getApplication());
        assertTrue(X5CmGameSdk.cleanWebViewCookieAnd());
        assertNull(cookies.getCookie("https://games.example.com"));
    }
}
