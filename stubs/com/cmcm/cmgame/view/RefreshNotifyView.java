/*
 * Stand-in for the host game SDK's refresh view (the host game SDK is not served): the text and
 * image shown in the game screen's error area.
 */
package com.cmcm.cmgame.view;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class RefreshNotifyView extends LinearLayout {

    private final ImageView mImageView;
    private final TextView mTextView;

    public RefreshNotifyView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        mImageView = new ImageView(context);
        mTextView = new TextView(context);
        addView(mImageView);
        addView(mTextView);
    }

    public void setRefreshText(int resId) {
        mTextView.setText(resId);
    }

    public void setRefreshImage(int resId) {
        mImageView.setImageResource(resId);
    }
}
