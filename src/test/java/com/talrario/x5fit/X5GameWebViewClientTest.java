/*
 * Drives the client that the X5 SDK installed on the game's system WebView, through GameScreen, as
 * the engine would. It checks what reaches the host: report lines on the host's report channel,
 * the game view's visibility, the error area, and responses served from stored first-packet files.
 * setUp starts X5 before each screen is built, and every expected report carries x5=false.
 * FirstPacketUtil.sFirstOpen is a static flag, so it is cleared after every test.
 */
package com.talrario.x5fit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceResponse;
import android.widget.ImageView;
import android.widget.TextView;

import com.cmcm.cmgame.utils.FirstPacketUtil;
import com.cmcm.cmgame.view.RefreshNotifyView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class X5GameWebViewClientTest {

    private GameScreen mScreen;

    @Before
    public void setUp() {
        X5CmGameSdk.initX5Sdk(RuntimeEnvironment.getApplication());
        mScreen = new GameScreen("bubble");
    }

    @After
    public void tearDown() {
        // servesStoredFirstPacketFilesOnAFirstOpen sets this static flag; without clearing it, it
        // would stay set for the tests that run after it.
        FirstPacketUtil.sFirstOpen = false;
    }

    /**
     * One full load as the engine tells it, page start and then page finish, for the game URL.
     */
    private void loadPage() {
        mScreen.engine.onPageStarted(mScreen.systemView, GameScreen.URL, null);
        mScreen.engine.onPageFinished(mScreen.systemView, GameScreen.URL);
    }

    /**
     * Only the code varies; the fixed description comes back as the desc= field of the op=3 report
     * expected below.
     */
    private static WebResourceError error(final int code) {
        return new WebResourceError() {
            @Override
            public int getErrorCode() {
                return code;
            }

            @Override
            public CharSequence getDescription() {
                return "net::ERR_INTERNET_DISCONNECTED";
            }
        };
    }

    /**
     * The error area is shown before the load, yet the game view must be visible after it. The
     * second load checks that the op=1 report and the pagefinish timing are not sent again. Three
     * lines are expected, in this order: op=1, the load_cost line, op=2.
     */
    @Test
    public void reportsANewGamesLoadOnceAndEntersIt() {
        mScreen.activity.showErrorArea(true);
        loadPage();
        assertEquals(View.VISIBLE, mScreen.module.getWebView().getVisibility());
        loadPage();

        String page = " game=Bubble url=" + GameScreen.URL + " x5=false";
        assertEquals(Arrays.asList("load_web_view op=1" + page, "load_web_view op=2" + page),
                Arrays.asList(GameScreen.reports().get(0), GameScreen.reports().get(2)));
        // Only the start is compared, because the line ends with a cost taken from the clock. The
        // version field is expected empty, as GameScreen sets no EXT_GAME_VERSION extra.
        assertTrue(GameScreen.reports().get(1).startsWith("load_cost game=Bubble version= stage=pagefinish"));
        assertEquals(3, GameScreen.reports().size());
    }

    /**
     * Offline, a load error must show the error area and send no report. RefreshNotifyView adds
     * its image first and its text second, which is why children 0 and 1 are read. Online, each of
     * the three errors must give one report: op=3, op=4 and op=5.
     */
    @Test
    public void showsTheNetErrorOfflineAndReportsErrorsOnline() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The shadow's current network is kept so the second half of the test can restore it.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        mScreen.engine.onReceivedError(mScreen.systemView, new SystemRequest(GameScreen.URL), error(-2));
        RefreshNotifyView refresh = mScreen.activity.getRefreshNotifyView();
        assertEquals(View.VISIBLE, refresh.getVisibility());
        assertEquals(mScreen.activity.getString(R.string.cmgame_sdk_net_error_text),
                ((TextView) refresh.getChildAt(1)).getText().toString());
        assertEquals(R.drawable.cmgame_sdk_net_error_icon,
                shadowOf(((ImageView) refresh.getChildAt(0)).getDrawable()).getCreatedFromResId());
        assertEquals(Collections.emptyList(), GameScreen.reports());

        shadowOf(connectivity).setActiveNetworkInfo(online);
        mScreen.engine.onReceivedError(mScreen.systemView, new SystemRequest(GameScreen.URL), error(-2));
        // An empty SslErrorHandler is enough, because only the report is checked. Its code=3 is
        // SslError.SSL_UNTRUSTED and its desc is expected empty.
        mScreen.engine.onReceivedSslError(mScreen.systemView, new SslErrorHandler() {
        }, new SslError(SslError.SSL_UNTRUSTED, new SslCertificate("games", "ca", new Date(), new Date()),
                GameScreen.URL));
        // The status 404 is what appears as code=404 in the op=5 line, again with an empty desc.
        mScreen.engine.onReceivedHttpError(mScreen.systemView, new SystemRequest(GameScreen.URL),
                new WebResourceResponse("text/html", "utf-8", 404, "Not Found", null, new ByteArrayInputStream(new byte[0])));
        assertEquals(Arrays.asList(
                "load_web_view op=3 game=Bubble url=" + GameScreen.URL + " desc=net::ERR_INTERNET_DISCONNECTED code=-2 x5=false",
                "load_web_view op=4 game=Bubble url=" + GameScreen.URL + " desc= code=3 x5=false",
                "load_web_view op=5 game=Bubble url=" + GameScreen.URL + " desc= code=404 x5=false"),
                GameScreen.reports());
    }

    /**
     * The file goes to first_packet/<host>/<path> under the app's files directory, where
     * FirstPacketUtil looks for it. With sFirstOpen set, main.js must be served with its content
     * as JavaScript. other.js has no stored file and must get null, which lets the WebView load it
     * as usual.
     */
    @Test
    public void servesStoredFirstPacketFilesOnAFirstOpen() throws Exception {
        File stored = new File(RuntimeEnvironment.getApplication().getFilesDir(),
                "first_packet/games.example.com/bubble/main.js");
        stored.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(stored)) {
            out.write("startGame();".getBytes("UTF-8"));
        }
        FirstPacketUtil.sFirstOpen = true;
        WebResourceResponse served = mScreen.engine.shouldInterceptRequest(mScreen.systemView,
                new SystemRequest("https://games.example.com/bubble/main.js"));
        assertEquals("application/javascript", served.getMimeType());
        // The byte count returned by read bounds the string, so the unused zeros of the 32-byte
        // buffer are left out.
        byte[] body = new byte[32];
        assertEquals("startGame();", new String(body, 0, served.getData().read(body), "UTF-8"));

        assertNull(mScreen.engine.shouldInterceptRequest(mScreen.systemView,
                new SystemRequest("https://games.example.com/bubble/other.js")));
    }

    /**
     * Calls the reporter directly with a response that has no body stream; only the status 500 and
     * the x5 flag reach the line, and desc stays empty.
     */
    @Test
    public void reportsHttpErrorsOfTheSystemWebView() {
        X5WebViewStateReporter.onReceivedHttpError(new SystemRequest(GameScreen.URL),
                new WebResourceResponse("text/html", "utf-8", 500, "Server Error", null, null), "Bubble", false);
        assertEquals(Collections.singletonList("load_web_view op=5 game=Bubble url=" + GameScreen.URL
                + " desc= code=500 x5=false"), GameScreen.reports());
    }
}
