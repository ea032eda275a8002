/*
 * The main looper and the AsyncTask executor are both under the test's control: background tasks
 * run only when runAll is called, and posted messages only when the looper is idled. Both are
 * pumped in turns until the splash finishes, shows a dialog or 600 rounds pass; the activity it
 * started is then built and pumped for 50 more rounds. The overriding executor must be installed
 * before the splash is built. The screen reached, with any showing dialog drawn centred over it,
 * is finally rendered to a bitmap.
 */
package tuba.tools.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import tuba.tools.HexActivity;
import tuba.tools.HexSplash;
import tuba.tools.R;

/**
 * The host's part of a start, not a test: launches HexSplash, follows it to the activity it opens
 * (handing that activity -Dhex.file as a VIEW intent's data when given), prints the status lines,
 * the title and any dialog's message, and writes the screen it reaches to -Dhex.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    /**
     * Holds each submitted task until runAll runs it, so background work advances only in the
     * loops below.
     */
    private final PausedExecutorService executor = new PausedExecutorService();

    @Test
    public void start() throws Exception {
        // Set before the splash is built, so its tasks go to this executor.
        ShadowPausedAsyncTask.overrideExecutor(executor);
        HexSplash splash = Robolectric.buildActivity(HexSplash.class).setup().get();
        ((TextView) splash.findViewById(R.id.splash_status)).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                System.out.println("status: " + s);
            }
        });
        Activity screen = splash;
        // Null when the splash started nothing, for instance when it stopped at a dialog; the
        // splash itself is then drawn.
        Intent next = waitForNextActivity(splash);
        if (next != null) {
            String file = System.getProperty("hex.file", "");
            if (!file.isEmpty()) {
                // An explicit VIEW intent with a file URI replaces the intent the splash sent.
                next = new Intent(Intent.ACTION_VIEW, Uri.fromFile(new File(file)), splash, HexActivity.class);
            }
            screen = Robolectric.buildActivity(HexActivity.class, next).setup().get();
            // Each round runs all waiting background tasks, then lets the main thread handle what
            // they posted, so loading can finish.
            for (int i = 0; i < 50; i++) {
                executor.runAll();
                idle(1);
            }
            System.out.println("title: " + ((SherlockFragmentActivity) screen).getSupportActionBar().getTitle());
        }
        // Taken even when no activity was started, so a dialog shown by the splash is drawn as
        // well.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (ShadowAlertDialog.getLatestAlertDialog() != null) {
            System.out.println("dialog: " + shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        }
        writePng(screen, dialog, new File(System.getProperty("hex.png", "target/screen.png")));
    }

    private Intent waitForNextActivity(Activity splash) {
        // Capped at 600 rounds so a splash that never moves on still ends the run.
        for (int i = 0; i < 600 && !splash.isFinishing() && ShadowDialog.getLatestDialog() == null; i++) {
            executor.runAll();
            idle(1);
        }
        return shadowOf(splash).getNextStartedActivity();
    }

    private static void idle(int times) {
        for (int i = 0; i < times; i++) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void writePng(Activity screen, Dialog dialog, File png) throws Exception {
        View root = screen.getWindow().getDecorView();
        // The bitmap takes the size of the laid-out decor view.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        if (dialog != null && dialog.isShowing()) {
            View top = dialog.getWindow().getDecorView();
            // Centres the dialog: a 480-wide screen and a 400-wide dialog give a shift of 40.
            canvas.translate((root.getWidth() - top.getWidth()) / 2f, (root.getHeight() - top.getHeight()) / 2f);
            top.draw(canvas);
        }
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 does not affect the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + png.getAbsolutePath());
    }
}
