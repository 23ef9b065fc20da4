/*
 * Stand-in for the host game SDK's IWebView (the host game SDK is not served): the game view as
 * the host's game screen drives it.
 */
package com.cmcm.cmgame.utils;

import com.cmcm.cmgame.activity.H5GameActivity;

public interface IWebView {

    void initView(H5GameActivity h5GameActivity);

    void loadUrl(String url);

    void setVisibility(int visibility);
}
