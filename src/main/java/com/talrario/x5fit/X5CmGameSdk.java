/*
 * Starts X5 web environment setup for the application and records through a callback whether the
 * X5 view engine is in use, sharing that flag with X5Helper. It also loads the shared core
 * configuration through TbsIniter. Cookie and web storage clearing runs only after initX5Sdk has
 * stored the application and the callback has reported success.
 */
package com.talrario.x5fit;

import android.app.Application;
import android.os.Build;
import android.util.Log;

import com.cmcm.cmgame.utils.X5Helper;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.WebStorage;

public class X5CmGameSdk {

    /**
     * Stays false until onViewInitFinished reports true, so it reads false both while startup is
     * pending and when the X5 engine is not used.
     */
    private static boolean mX5InitSuccess = false;
    private static final String TAG = "gamesdk_X5CmGameSdk";

    public static Application mApplication;

    public static void initX5Sdk(Application application) {
        Log.i(TAG, "X5CmGameSdk - initX5Sdk");
        mApplication = application;
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {

            @Override
            public void onViewInitFinished(boolean isX5) {
                // Both copies of the flag are set together so this class and X5Helper agree.
                mX5InitSuccess = isX5;
                X5Helper.mX5InitSuccess = mX5InitSuccess;
                Log.i(TAG, "initX5, onViewInitFinished => isX5: " + isX5);
            }

            @Override
            public void onCoreInitFinished() {
                Log.i(TAG, "initX5, onCoreInitFinished called");
            }
        };
        // The core config is read after environment setup is started, so TbsIniter's values may
        // not yet be set when the callback fires.
        QbSdk.initX5Environment(application, cb);
        TbsIniter.initConfig(application);
    }

    public static boolean getX5InitSuccess(){
        return mX5InitSuccess;
    }

    /**
     * Returns true only if cookies and web storage were cleared; returns false before X5 reports
     * success, before initX5Sdk has run, or if any call throws.
     */
    public static boolean cleanWebViewCookieAnd() {
        if (!mX5InitSuccess || mApplication == null) {
            return false;
        }
        try {
            // The sync manager is created first because the pre-Lollipop branch calls
            // CookieSyncManager.getInstance to push the removal.
            CookieSyncManager.createInstance(mApplication.getApplicationContext());
            CookieManager cookieManager = CookieManager.getInstance();
            // Both branches remove session and all cookies; they differ only in how the change is
            // persisted, flush on Lollipop and later, a sync-manager sync before that.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                cookieManager.removeSessionCookies(null);
                cookieManager.removeAllCookie();
                cookieManager.flush();
            } else {
                cookieManager.removeSessionCookies(null);
                cookieManager.removeAllCookie();
                CookieSyncManager.getInstance().sync();
            }
            WebStorage.getInstance().deleteAllData();
            Log.d(TAG, "X5CmGameSdk - cleanWebViewCookieAnd success");
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

}
