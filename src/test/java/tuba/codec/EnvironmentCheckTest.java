/*
 * Checks which CPU ABIs EnvironmentCheck.isSupported accepts, by swapping Build.CPU_ABI through
 * reflection around each call.
 */
package tuba.codec;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Build;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import tuba.tools.AppTestBase;

public class EnvironmentCheckTest extends AppTestBase {
    private boolean supported(String abi) {
        String before = Build.CPU_ABI;
        ReflectionHelpers.setStaticField(Build.class, "CPU_ABI", abi);
        try {
            return EnvironmentCheck.isSupported(context);
        } finally {
            // The finally block puts the real ABI back even when the check throws, so later tests
            // see the unchanged value.
            ReflectionHelpers.setStaticField(Build.class, "CPU_ABI", before);
        }
    }

    @Test
    public void armAndX86AreSupportedOthersAreNot() {
        assertTrue(supported("armeabi-v7a"));
        assertTrue(supported("x86_64"));
        assertFalse(supported("arm64-v8a"));
        assertFalse(supported("mips"));
    }
}
