package com.google.android.vending.licensing;

import android.content.Context;

/**
 * Stand-in for the licensing library's checker and the licence server behind it. No licence
 * server is reached or rebuilt here: every check is refused, as for an unlicensed copy.
 */
public class LicenseChecker {
    public LicenseChecker(Context context, ServerManagedPolicy policy, String encodedPublicKey) {
    }

    public synchronized void checkAccess(LicenseCheckerCallback callback) {
        callback.dontAllow(ServerManagedPolicy.NOT_LICENSED);
    }
}
