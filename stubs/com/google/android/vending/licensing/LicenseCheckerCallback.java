package com.google.android.vending.licensing;

/**
 * Stand-in for the licensing library's callback: a check ends refused, or in an error of the
 * application's own, such as a malformed key.
 */
public interface LicenseCheckerCallback {
    void dontAllow(int reason);

    void applicationError(int errorCode);
}
