/*
 * Stand-in for the X5 core, the native engine that QbSdk loads: it cannot run here and is not
 * rebuilt. This Robolectric shadow of QbSdk.initX5Environment reports the core ready through the
 * given callback; a test applies it with @Config(shadows = ShadowQbSdk.class).
 */
package com.tencent.smtt.sdk;

import android.content.Context;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(QbSdk.class)
public class ShadowQbSdk {

    @Implementation
    protected static void initX5Environment(Context context, QbSdk.PreInitCallback callback) {
        callback.onCoreInitFinished();
        callback.onViewInitFinished(true);
    }
}
