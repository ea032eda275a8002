package com.google.ads;

/**
 * Stand-in for the ad SDK's error codes: why a banner got no ad.
 */
public enum ErrorCode {
    NETWORK_ERROR
}
