package com.google.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the ad SDK's banner view. No ad network can be reached here: the banner is a plain
 * grey placeholder, and each load, when it is attached and then once a minute as a banner
 * refreshes, fails with a network error reported to its listener.
 */
public class AdView extends View {
    private static final long REFRESH_MILLIS = 60 * 1000;

    private AdListener adListener;

    private final Runnable load = new Runnable() {
        @Override
        public void run() {
            if (adListener != null) {
                adListener.onFailedToReceiveAd(ErrorCode.NETWORK_ERROR);
            }
            postDelayed(this, REFRESH_MILLIS);
        }
    };

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFF607D8B);
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        post(load);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(load);
        super.onDetachedFromWindow();
    }
}
