/*
 * Turns WebView load events into reports through gamemoneysdk_load_web_view, each tagged with an
 * operation code: 1 for load start, 2 for load success, 3 for a resource error, 4 for an SSL error
 * and 5 for an HTTP error status. Error reports go through reportWebViewError, which drops them
 * when the network is unavailable. Each error method catches any exception thrown while reading
 * its arguments, so such failures do not propagate into the WebView callback. The two
 * onReceivedHttpError overloads accept the X5 and the system request and response types.
 */
package com.talrario.x5fit;

import android.os.Build;

import com.cmcm.cmgame.report.gamemoneysdk_load_web_view;
import com.cmcm.cmgame.utils.NetworkUtil;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;

/**
 * WebView状态上报工具类
 */
public class X5WebViewStateReporter {

    public static void reportLoadWebViewStart(String gameNameShow, String url, boolean isX5) {
        gamemoneysdk_load_web_view.doReport(1, gameNameShow, url, isX5);
    }

    static void reportLoadWebViewSuccess(String gameNameShow, String url, boolean isX5) {
        gamemoneysdk_load_web_view.doReport(2, gameNameShow, url, isX5);
    }

    /**
     * 当 WebView 出现 SSL 认证的错误
     */
    static void onReceivedSslError(WebView webView, SslError sslError, 
        String gameNameShow, boolean isX5) {
        try {
            String page = webView.getUrl();
            String desc = "";
            String errorCode = String.valueOf(sslError.getPrimaryError());
            
            // SSL errors report the WebView's current page URL, an empty description, and the
            // primary error as the code.
            reportWebViewError(4, gameNameShow, page, desc, errorCode, isX5);
        } catch (Exception e) {}
    }

    /**
     * 当 WebView 加载资源出错的回调
     */
    static void onReceivedError(WebResourceRequest request, WebResourceError error,
        String gameNameShow, boolean isX5) {
        try {
            String errorCode = String.valueOf(error.getErrorCode());
            // If getDescription returns null, the exception is swallowed by the catch and nothing
            // is reported.
            String desc = error.getDescription().toString();
            
            reportWebViewError(3, gameNameShow, request.getUrl().toString(), desc,
                errorCode, isX5);
        } catch (Exception e) {}
    }

    /**
     * 当 HTTP 请求返回错误状态码时上报
     * @param request
     * @param response
     */
    public static void onReceivedHttpError(WebResourceRequest request, WebResourceResponse response,
        String gameNameShow, boolean isX5) {
        // HTTP errors report the request URL and the status code, for example "404", with an empty
        // description.
        try {
            String url = request.getUrl().toString();
            String errorCode = String.valueOf(response.getStatusCode());
            
            reportWebViewError(5, gameNameShow, url, "", errorCode, isX5);
        } catch (Exception e) {}
    }

    /**
     * 当 HTTP 请求返回错误状态码时上报（系统 WebView）
     * @param request
     * @param response
     */
    public static void onReceivedHttpError(android.webkit.WebResourceRequest request, android.webkit.WebResourceResponse response,
        String gameNameShow, boolean isX5) {
        try {
            // Before Lollipop, the URL and code are left as empty strings and the report is still
            // sent.
            String url = "";
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                url = request.getUrl().toString();
            }
            
            String errorCode = "";
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                errorCode = String.valueOf(response.getStatusCode());
            }
            
            reportWebViewError(5, gameNameShow, url, "", errorCode, isX5);
        } catch (Exception e) {}
    }

    private static void reportWebViewError(int op, String gameNameShow, String page, String desc, String errorCode,
        boolean isX5) {
        // Uses the application context stored statically in X5CmGameSdk to check connectivity.
        if (!NetworkUtil.isNetworkAvailable(X5CmGameSdk.mApplication)) {
            // 如果断网，则不上报 webview err
            return;
        }
        gamemoneysdk_load_web_view.doReportError(op, gameNameShow, page, desc,
            errorCode, isX5);
    }
}
