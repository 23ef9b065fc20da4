/*
 * Expects a failed X5 start to show both in X5CmGameSdk and in X5Helper.mX5InitSuccess, and cookie
 * cleaning after that start to return false.
 */
package com.talrario.x5fit;

import static org.junit.Assert.assertFalse;

import com.cmcm.cmgame.utils.X5Helper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The real X5 SDK, with no X5 core on the device. */
@RunWith(RobolectricTestRunner.class)
public class X5CmGameSdkTest {

    @Test
    public void withoutAnX5CoreX5IsNotStartedAndNothingIsCleaned() {
        X5CmGameSdk.initX5Sdk(RuntimeEnvironment.getApplication());
        assertFalse(X5CmGameSdk.getX5InitSuccess());
        assertFalse(X5Helper.mX5InitSuccess);
        assertFalse(X5CmGameSdk.cleanWebViewCookieAnd());
    }
}
