/*
 * Handles page-load callbacks for the X5 WebView that hosts an H5 game. It serves cached
 * first-open files in place of network requests, and it hides the view while a page loads. When
 * loading finishes it marks the activity's page as finished and tries to enter the game.
 * mPreGameId holds the game id of the last finished page, and the start, load-cost and success
 * reports fire only while the activity's current game id differs from it. Resource, HTTP and SSL
 * errors are forwarded to X5WebViewStateReporter with the game's display name and X5 flag, and an
 * inactive network also switches the activity to its error area.
 */
package com.talrario.x5fit;

import android.graphics.Bitmap;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.cmcm.cmgame.activity.H5GameActivity;
import com.cmcm.cmgame.activity.LoadCostReporter;
import com.cmcm.cmgame.utils.FirstPacketUtil;
import com.cmcm.cmgame.utils.NetworkUtil;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

public class X5GameWebViewClient extends WebViewClient {
	private static final String TAG = "gamesdk_WebViewClient";
	private LoadCostReporter mLoadCostReporter;
	private H5GameActivity mActivity;
	/**
	 * Game id saved at the end of onPageFinished. It is null until the first finish, so the first
	 * load of a game with a non-null id counts as new, since TextUtils.equals(null, id) is false.
	 */
	private String mPreGameId;
	/**
	 * Taken from the activity at construction and may be null, in which case no request is
	 * intercepted.
	 */
	private FirstPacketUtil mFirstPacketUtil;

	public X5GameWebViewClient(H5GameActivity activity) {
		mActivity = activity;
		mLoadCostReporter = new LoadCostReporter();
		mFirstPacketUtil = activity.getFirstPacketUtil();
	}

	@Override
	public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
		return super.shouldInterceptRequest(webView, url);
	}

	@Override
	public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest) {
		// Interception applies only while the static sFirstOpen flag is set. The MIME type comes
		// from the URL suffix, for example ".../main.js" gives "application/javascript". Both
		// ".png" and ".jpg" map to "image/jpeg", and any other suffix gets "*". The charset is
		// always "utf-8".
		if (FirstPacketUtil.sFirstOpen && mFirstPacketUtil != null) {
			String url = webResourceRequest.getUrl().toString();
			String charset = "utf-8";
			String type = "*";
			if (url.endsWith(".html")) {
				type = "text/html";
			} else if (url.endsWith(".js")) {
				type = "application/javascript";
			} else if (url.endsWith(".css")) {
				type = "text/css";
			} else if (url.endsWith(".png") || url.endsWith(".jpg")) {
				type = "image/jpeg";
			}
			FileInputStream inputStream = mFirstPacketUtil.getInterceptResponseStream(url);
			// A null stream means there is no local copy for this URL, so the request falls
			// through to the default handling.
			if (inputStream != null) {
				return new WebResourceResponse(type, charset, inputStream);
			}
		}
		return super.shouldInterceptRequest(webView, webResourceRequest);
	}

	/**
	 * 加载网页开始回调
	 */
	@Override
	public void onPageStarted(WebView webView, String url, Bitmap favicon) {
		Log.d(TAG, "onPageStarted");
		super.onPageStarted(webView, url, favicon);
		// If the activity no longer has a WebView, nothing is reset, hidden or reported.
		if (mActivity.getWebView() == null) {
			return;
		}
		Log.i(TAG, "onPageStarted is be called url is " + url);
		// Clears the activity's failure flag and hides the view until the page is ready. The start
		// time set next is what the load-cost report in onPageFinished measures from.
		mActivity.setRequestFailed(false);
		mActivity.getWebView().setVisibility(View.INVISIBLE);

		// 记录开始加载的时间
		mLoadCostReporter.setStartTime(System.currentTimeMillis());

		// The start report needs the activity's state flag set and a game id that has not yet
		// finished loading in this client.
		if (mActivity.isHaveSetState() && !TextUtils.equals(mPreGameId, mActivity.getGameId())) {
			X5WebViewStateReporter.reportLoadWebViewStart(mActivity.getGameNameShow(), url, mActivity.isUsingX5());
		}
	}

	/**
	 * SSL 证书错误的回调
	 */
	@Override
	public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
		Log.d(TAG, "onReceivedSslError");
		super.onReceivedSslError(webView, sslErrorHandler, sslError);

		X5WebViewStateReporter.onReceivedSslError(webView, sslError, mActivity.getGameNameShow(), mActivity.isUsingX5());
	}

	/**
	 * 网页加载完成后的回调
	 */
	@Override
	public void onPageFinished(WebView webView, String url) {
		if (mActivity.getWebView() == null) {
			return;
		}
		// A null game version is reported as an empty string.
		String version = mActivity.getGameVersion() != null ? mActivity.getGameVersion() : "";
		// Timing is reported only for a new game id, so reloading the same game does not report
		// load cost again.
		if (!TextUtils.equals(mPreGameId, mActivity.getGameId())) {
			mLoadCostReporter.report(mActivity.getGameNameShow(), version, "pagefinish", mActivity.isUsingX5());
		}
		// If tryToEnterGame returns false the loading screen stays up, and its animation is sped
		// up instead.
		mActivity.setPageFinished(true);
		// 加载完成
		if (!mActivity.tryToEnterGame()) {
			// 表示还需要加载
			// 加速动画效果
			mActivity.speedupAnimation();
		}
		Log.i(TAG, "onPageFinished is be called url is " + url);
		if (mActivity.isHaveSetState() && !TextUtils.equals(mPreGameId, mActivity.getGameId())) {
			X5WebViewStateReporter.reportLoadWebViewSuccess(mActivity.getGameNameShow(), url, mActivity.isUsingX5());
		}
		// Must stay after both report checks, which compare against the previous game. Assigning
		// it earlier would make every check see an equal id and suppress the reports.
		mPreGameId = mActivity.getGameId();
	}

	/**
	 * 当网络出现错误时回调
	 */
	@Override
	public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
		Log.d(TAG, "onReceivedError");
		// The request URL is logged from Lollipop on, and the error code and description only from
		// M on.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			Log.i(TAG, "onReceivedError request url: " + webResourceRequest.getUrl().toString() + " code: "
					+ webResourceError.getErrorCode() + " desc: " + webResourceError.getDescription());
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Log.i(TAG, "onReceivedError request url: " + webResourceRequest.getUrl().toString());
		}
		// The error area is shown only when the WebView is null or the network is inactive. Other
		// resource errors are only reported.
		if (webView == null || !NetworkUtil.isNetworkActive(webView.getContext())) {
			mActivity.showErrorArea(true);
			mActivity.getRefreshNotifyView().setRefreshText(R.string.cmgame_sdk_net_error_text);
			mActivity.getRefreshNotifyView().setRefreshImage(R.drawable.cmgame_sdk_net_error_icon);
		}

		X5WebViewStateReporter.onReceivedError(webResourceRequest, webResourceError, mActivity.getGameNameShow(), mActivity.isUsingX5());
	}

	/**
	 * 当http出现错误时回调
	 */
	@Override
	public void onReceivedHttpError(WebView webView, WebResourceRequest webResourceRequest, WebResourceResponse webResourceResponse) {
		super.onReceivedHttpError(webView, webResourceRequest, webResourceResponse);

		X5WebViewStateReporter.onReceivedHttpError(webResourceRequest, webResourceResponse, mActivity.getGameNameShow(), mActivity.isUsingX5());
	}

	/**
	 * Sets the load-cost start time to 0. The next onPageStarted sets it again.
	 */
	void resetReportParams() {
		mLoadCostReporter.setStartTime(0);
	}

	/**
	 * On KitKat and later the string is run with evaluateJavascript and its result is passed to
	 * valueCallback, which may be null. Older versions pass the same string to loadUrl, and the
	 * callback is never called. A null webview does nothing, and any exception is printed rather
	 * than thrown.
	 */
	public static void androidCallJs(WebView webview, @NonNull String jsMethodParams, @Nullable ValueCallback<String> valueCallback) {
		Log.d(TAG, "androidCallJs jsMethod: " + jsMethodParams);
		try {
			if (webview != null) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//判断系统版本号
					webview.evaluateJavascript(jsMethodParams, valueCallback);
				} else {
					webview.loadUrl(jsMethodParams);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private InputStream getFileStream(String fileType) {
		if (TextUtils.isEmpty(fileType)) {
			return null;
		}
		InputStream inputStream = null;
		File file = mActivity.getApplicationContext().getExternalFilesDir(fileType);
		if (file == null) {
			return null;
		}
		try {
			inputStream = new FileInputStream(file.getAbsolutePath());
		} catch (FileNotFoundException e) {
			Log.d(TAG, "getFileStream : " + e.getMessage());
		}
		return inputStream;
	}
}
