/*
 * Wraps one X5 WebView behind the IWebView interface so the game activity can load, show, pause,
 * resume, destroy and call JavaScript through a single object. initView wires the view to the
 * activity: it sets X5GameWebViewClient for page callbacks, adds two JavaScript bridges named
 * "RewardVideo" and "GameJs", applies the web settings and turns on cookies. Most methods check
 * mWebView for null before using it. destroyWebView detaches and destroys the view and clears the
 * field, after which those null-checked calls do nothing.
 */
package com.talrario.x5fit;

import android.annotation.SuppressLint;
import android.os.Build;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.cmcm.cmgame.activity.GameJs;
import com.cmcm.cmgame.activity.H5GameActivity;
import com.cmcm.cmgame.activity.RewardVideoJs;
import com.cmcm.cmgame.utils.IWebView;
import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import java.lang.reflect.Method;

public class X5WebViewModule implements IWebView {

    private static final String TAG = "gamesdk_X5WebViewModule";
    private WebView mWebView;

    /**
     * Leaves mWebView null, so initView returns at once and the null-checked methods do nothing.
     */
    public X5WebViewModule() {
        Log.d(TAG, "X5WebViewModule init");
    }

    public X5WebViewModule(WebView webView) {
        Log.d(TAG, "X5WebViewModule init with view");
        mWebView = webView;
    }

    public View getWebView() {
        return mWebView;
    }

    public void initView(H5GameActivity h5GameActivity) {
        if (mWebView == null) {
            return;
        }
        mWebView.setLongClickable(true);
        mWebView.setScrollbarFadingEnabled(true);
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        mWebView.setDrawingCacheEnabled(true);
        mWebView.setWebViewClient(new X5GameWebViewClient(h5GameActivity));
        // The second argument is the name under which the page's scripts see each bridge object,
        // so renaming "RewardVideo" or "GameJs" breaks calls from the game pages.
        mWebView.addJavascriptInterface(new RewardVideoJs(h5GameActivity).new RewardVideoJsInterface(), "RewardVideo");
        mWebView.addJavascriptInterface(new GameJs(h5GameActivity).new GameJsInterface(), "GameJs");
        initWebSettings(mWebView);
        // CookieManager is a process-wide singleton, so this setting is not limited to this view.
        CookieManager.getInstance().setAcceptCookie(true);
    }

    public void reload() {
        if (mWebView != null) {
            mWebView.reload();
        }
    }

    @Override
    public void setVisibility(int visibility) {
        if (mWebView != null) {
            mWebView.setVisibility(visibility);
        }
    }

    public void loadUrl(String url) {
        if (mWebView != null) {
            mWebView.loadUrl(url);
        }
    }

    /**
     * Finds and invokes the view's public onResume through reflection. Any failure, including a
     * null view, is caught and printed. Unlike resumeWebview, it does not resume timers.
     */
    public void lowOnResume() {
        try {
            Method reflectMethod = mWebView.getClass().getMethod("onResume");
            reflectMethod.invoke(mWebView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The reflective counterpart of lowOnResume, with the same failure handling and no timer
     * change.
     */
    public void lowOnPause() {
        try {
            Method reflectMethod = mWebView.getClass().getMethod("onPause");
            reflectMethod.invoke(mWebView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void resumeWebview() {
        if (mWebView != null) {
            mWebView.onResume();
            mWebView.resumeTimers();
        }
    }

    /**
     * Pauses the view and its JavaScript timers together. Timers stay paused until resumeWebview
     * calls resumeTimers, so calls to the two should be paired.
     */
    public void pauseWebView() {
        if (mWebView != null) {
            mWebView.onPause();
            mWebView.pauseTimers();
        }
    }

    /**
     * The view is removed from its parent before destroy, and the field is nulled so later calls
     * skip it.
     */
    public void destroyWebView() {
        if (mWebView != null) {
            ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            mWebView.destroy();
            mWebView = null;
        }
    }

    /**
     * Same dispatch as the static method in X5GameWebViewClient, but with no result callback.
     */
    public void androidCallJs(@NonNull String jsMethod) {
        try {
            Log.d(TAG, "androidCallJs jsMethod: " + jsMethod);
            if (mWebView != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//判断系统版本号
                    mWebView.evaluateJavascript(jsMethod, null);
                } else {
                    mWebView.loadUrl(jsMethod);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The database path is built from the app's files directory. For example
     * "/data/data/pkg/files" has the parent "/data/data/pkg", giving "/data/data/pkg/databases/".
     * The try block catches a NullPointerException from that chain, and if one occurs,
     * setDatabasePath is skipped.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initWebSettings(WebView webView) {
        WebSettings webSettings = webView.getSettings();
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setUseWideViewPort(true); // 将图片调整到适合webView的大小
        webSettings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        webSettings.setSaveFormData(true);
        webSettings.setSupportZoom(true); // 支持缩放
        webSettings.setSupportMultipleWindows(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDatabaseEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 允许混合内容
            webSettings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        webSettings.setDefaultTextEncodingName("UTF-8"); // 设置编码格式
        try {
            webSettings.setJavaScriptEnabled(true);
            webSettings.setDomStorageEnabled(true);
            webSettings.setDatabaseEnabled(true);
            // web存储的数据库路径
            String dbPath = webView.getContext()
            .getFilesDir()
            .getParentFile()
            .getPath() 
            + "/databases/";
            webSettings.setDatabasePath(dbPath);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        webSettings.setAllowFileAccess(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // SDK 16版本以上
            webSettings.setAllowFileAccessFromFileURLs(false);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webSettings.setAllowUniversalAccessFromFileURLs(false);
        }

        // Built-in zoom is on while its on-screen controls are hidden, so pinch zoom works without
        // buttons.
        webSettings.setDisplayZoomControls(false);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);

        // h5 缓存策略：默认缓存模式
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
    }

    /**
     * True only when a view exists and it returns a non-null X5 extension.
     */
    public boolean isX5() {
        if (mWebView != null && mWebView.getX5WebViewExtension() != null) {
            return true;
        }
        return false;
    }

    public IX5WebViewExtension getX5WebViewExtension() {
        if (mWebView != null )
            return mWebView.getX5WebViewExtension();
        else
            return null;
    }
}
