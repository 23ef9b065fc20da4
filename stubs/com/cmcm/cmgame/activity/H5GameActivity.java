/*
 * Stand-in for the host game SDK's game screen (the host game SDK is not served). It does what
 * the host does with x5fit: an X5 WebView wrapped in X5WebViewModule, set up and loaded, beside a
 * hidden error area, behind a loading animation that is a plain delay.
 */
package com.cmcm.cmgame.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.cmcm.cmgame.utils.FirstPacketUtil;
import com.cmcm.cmgame.utils.IWebView;
import com.cmcm.cmgame.utils.X5Helper;
import com.cmcm.cmgame.view.RefreshNotifyView;
import com.talrario.x5fit.X5WebViewModule;
import com.tencent.smtt.sdk.WebView;

public class H5GameActivity extends Activity {

    public static final String EXT_GAME_ID = "ext_game_id";
    public static final String EXT_GAME_NAME = "ext_game_name";
    public static final String EXT_GAME_VERSION = "ext_game_version";
    public static final String EXT_GAME_URL = "ext_game_url";
    public static final String EXT_HAVE_SET_STATE = "ext_have_set_state";
    public static final long LOADING_ANIMATION_MILLIS = 3000;

    private String mGameId;
    private String mGameNameShow;
    private String mGameVersion;
    private boolean mHaveSetState;
    private IWebView mWebView;
    private FirstPacketUtil mFirstPacketUtil;
    private RefreshNotifyView mRefreshNotifyView;
    private boolean mRequestFailed;
    private boolean mPageFinished;
    private boolean mAnimationFinished;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mAnimationEnd = new Runnable() {
        @Override
        public void run() {
            speedupAnimation();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        mGameId = intent.getStringExtra(EXT_GAME_ID);
        mGameNameShow = intent.getStringExtra(EXT_GAME_NAME);
        mGameVersion = intent.getStringExtra(EXT_GAME_VERSION);
        mHaveSetState = intent.getBooleanExtra(EXT_HAVE_SET_STATE, false);
        mFirstPacketUtil = new FirstPacketUtil(this);

        FrameLayout root = new FrameLayout(this);
        WebView webView = new WebView(this);
        root.addView(webView);
        mRefreshNotifyView = new RefreshNotifyView(this);
        mRefreshNotifyView.setVisibility(View.GONE);
        root.addView(mRefreshNotifyView);
        setContentView(root);

        mWebView = new X5WebViewModule(webView);
        mWebView.initView(this);
        mHandler.postDelayed(mAnimationEnd, LOADING_ANIMATION_MILLIS);
        mWebView.loadUrl(intent.getStringExtra(EXT_GAME_URL));
    }

    public IWebView getWebView() {
        return mWebView;
    }

    public FirstPacketUtil getFirstPacketUtil() {
        return mFirstPacketUtil;
    }

    public RefreshNotifyView getRefreshNotifyView() {
        return mRefreshNotifyView;
    }

    public String getGameId() {
        return mGameId;
    }

    public String getGameNameShow() {
        return mGameNameShow;
    }

    public String getGameVersion() {
        return mGameVersion;
    }

    public boolean isHaveSetState() {
        return mHaveSetState;
    }

    public boolean isUsingX5() {
        return X5Helper.mX5InitSuccess;
    }

    public void setRequestFailed(boolean requestFailed) {
        mRequestFailed = requestFailed;
    }

    public void setPageFinished(boolean pageFinished) {
        mPageFinished = pageFinished;
    }

    /** Shows the game once its page has finished and the loading animation is over. */
    public boolean tryToEnterGame() {
        if (!mPageFinished || !mAnimationFinished || mRequestFailed) {
            return false;
        }
        mWebView.setVisibility(View.VISIBLE);
        return true;
    }

    /** Ends the loading animation now, so the game is entered as soon as its page has finished. */
    public void speedupAnimation() {
        mHandler.removeCallbacks(mAnimationEnd);
        mAnimationFinished = true;
        tryToEnterGame();
    }

    public void showErrorArea(boolean show) {
        mRefreshNotifyView.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show) {
            mRequestFailed = true;
        }
    }
}
