/*
 * Runs the splash activity, which prepares the shell before the editor opens: it installs an
 * executable busybox in the app's files directory, starts the terminal, then starts HexActivity
 * and finishes itself. Two failure paths are checked: a missing /system/bin/sh, which shows a
 * failure dialog with the reason, and an unsupported CPU ABI, which shows a dialog whose OK button
 * closes the app. Each test restores the file or static field that it changed.
 */
package tuba.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import tuba.tools.shell.RootHelper;

public class StartupTest extends AppTestBase {
    @Test
    public void splashInstallsBusyboxStartsShellAndOpensEditor() {
        HexSplash splash = Robolectric.buildActivity(HexSplash.class).setup().get();
        settle();

        assertEquals(context.getString(R.string.starting_terminal),
                ((TextView) splash.findViewById(R.id.splash_status)).getText().toString());
        assertTrue(new File(context.getFilesDir(), "busybox").canExecute());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(HexActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void missingShellShowsWhyInTheFailureDialog() throws Exception {
        // A shell is started before sh is moved away, so the check below shows that the splash's
        // failed start leaves RootHelper without a terminal.
        startShell();
        File sh = new File("/system/bin/sh");
        File away = new File("/system/bin/sh.away");
        assertTrue(sh.renameTo(away));
        try {
            Robolectric.buildActivity(HexSplash.class).setup();
            settle();
            // The dialog message is the shell's own failure reason, not a string resource.
            assertEquals("Shell does not start", dialogMessage());
            assertFalse(RootHelper.getInstance().hasTerminal());
        } finally {
            away.renameTo(sh);
        }
    }

    @Test
    public void unsupportedCpuShowsDialogWhoseOkClosesTheApp() {
        // Build.CPU_ABI is a static field shared by every test in the process, so the old value is
        // kept and put back in the finally block.
        String abi = Build.CPU_ABI;
        ReflectionHelpers.setStaticField(Build.class, "CPU_ABI", "mips");
        try {
            HexSplash splash = Robolectric.buildActivity(HexSplash.class).setup().get();
            settle();

            assertEquals(context.getString(R.string.environment_not_supported), dialogMessage());
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            settle();
            assertTrue(splash.isFinishing());
        } finally {
            ReflectionHelpers.setStaticField(Build.class, "CPU_ABI", abi);
        }
    }
}
