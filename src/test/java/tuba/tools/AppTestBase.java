package tuba.tools;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import tuba.tools.edit.UndoableFile;
import tuba.tools.shell.RootHelper;
import tuba.tools.ui.HexTable;

/**
 * Runs the app's tasks on a paused executor and the main looper until both are quiet, and makes
 * the files a test works on. The connectivity check is pointed at a closed port of this machine.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected PausedExecutorService executor;
    protected Context context;
    protected File dir;

    @Before
    public void setUpHost() throws IOException {
        executor = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(executor);
        context = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("connectivity_check_url", "http://127.0.0.1:9/").commit();
        dir = Files.createTempDirectory("hex").toFile();
    }

    /** Installs busybox and starts the shell as StartupTask does. */
    protected void startShell() throws IOException {
        RootHelper.installBusybox(context);
        RootHelper.getInstance().startTerminal(false);
    }

    /** Runs background tasks and main-looper work until neither has anything left. */
    protected void settle() {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (executor.runAll() == 0) {
                return;
            }
        }
    }

    /** Idles the main looper while a thread of the app's works, until done holds or 5 s pass. */
    protected static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    protected File file(String name, byte... content) throws IOException {
        File f = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(content);
        }
        return f;
    }

    /** Opens the file in the editor as a VIEW intent from another app does, after the startup. */
    protected HexActivity open(File f) throws IOException {
        startShell();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.fromFile(f), context, HexActivity.class);
        HexActivity activity = Robolectric.buildActivity(HexActivity.class, intent).setup().get();
        settle();
        return activity;
    }

    /** Answers the file browser the activity just started with the given path. */
    protected void pick(HexActivity activity, String path) {
        Intent request = shadowOf(activity).getNextStartedActivity();
        assertEquals(HexFileBrowseActivity.class.getName(), request.getComponent().getClassName());
        int reqId = request.getIntExtra("req_id", -1);
        shadowOf(activity).receiveResult(request, reqId, new Intent().putExtra("file_name", path));
        settle();
    }

    protected void menu(HexActivity activity, int id) {
        shadowOf(activity).clickMenuItem(id);
        settle();
    }

    protected static HexTable table(HexActivity activity) {
        return activity.getCurrentFragment().getHexTable();
    }

    protected static String title(HexActivity activity) {
        return String.valueOf(activity.getSupportActionBar().getTitle());
    }

    protected static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    protected void clickButton(int which) {
        dialog().getButton(which).performClick();
        settle();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static byte[] bytes(int... values) {
        byte[] b = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            b[i] = (byte) values[i];
        }
        return b;
    }

    /** The edited content as the hex view reads it, byte by byte. */
    protected static byte[] shown(UndoableFile data) {
        byte[] bytes = new byte[(int) data.getLength()];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = data.getByte(i);
        }
        return bytes;
    }

    protected static byte[] read(File f) throws IOException {
        return Files.readAllBytes(f.toPath());
    }

    protected static String dialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null ? null : String.valueOf(shadowOf(dialog).getMessage());
    }
}
