package com.google.ads;

/**
 * Stand-in for the ad SDK's listener: told when a banner loads an ad or fails to.
 */
public interface AdListener {
    void onReceiveAd();

    void onFailedToReceiveAd(ErrorCode error);
}
