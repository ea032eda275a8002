package com.google.android.vending.licensing;

import android.content.Context;

/**
 * Stand-in for the licensing library's policy. The stand-in server refuses every check, so the
 * policy only names the reason a refusal carries.
 */
public class ServerManagedPolicy {
    /** Reason given when the server says the copy is not licensed. */
    public static final int NOT_LICENSED = 0x0231;

    public ServerManagedPolicy(Context context, AESObfuscator obfuscator) {
    }
}
