package tuba.codec;

import android.content.Context;
import android.os.Build;

/**
 * Tells whether the device can run the bundled busybox.
 */
public final class EnvironmentCheck {
    private EnvironmentCheck() {
    }

    /**
     * True for the CPU families a busybox is bundled for, armeabi and x86, the same test
     * RootHelper.installBusybox makes.
     */
    public static boolean isSupported(Context context) {
        return Build.CPU_ABI.contains("armeabi") || Build.CPU_ABI.contains("x86");
    }
}
