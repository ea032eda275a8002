package com.google.android.vending.licensing;

/**
 * Stand-in for the licensing library's obfuscator of cached licence responses. The stand-in
 * server gives no response to cache, so there is nothing to obfuscate.
 */
public class AESObfuscator {
    public AESObfuscator(byte[] salt, String applicationId, String deviceId) {
    }
}
