/*
 * Drives the editor's licence check through its dialogs: a refused check shows the not-licensed
 * message, whose OK button finishes the activity, and an application error shows its code with
 * Retry and Cancel buttons. Each test builds the activity, lets it settle, and then reads and
 * clicks the latest alert dialog.
 */
package tuba.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class LicenceTest extends AppTestBase {
    /**
     * Clicks a button, such as DialogInterface.BUTTON_POSITIVE, on the most recently shown alert
     * dialog, so it must follow the step that opened that dialog.
     */
    private static void click(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
    }

    @Test
    public void refusedLicenceShowsNotLicensedAndOkCloses() {
        HexActivity activity = Robolectric.buildActivity(HexActivity.class).setup().get();
        settle();

        assertEquals(context.getString(R.string.not_licensed), dialogMessage());
        click(DialogInterface.BUTTON_POSITIVE);
        settle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void applicationErrorOffersRetryThatChecksAgainOrCancelCloses() {
        HexActivity activity = Robolectric.buildActivity(HexActivity.class).setup().get();
        settle();
        // Calls the licence callback directly with error code 3, which the message then shows
        // appended to the cannot-check text, e.g. the resource text followed by "3".
        activity.licenseCallback.applicationError(3);
        settle();
        assertEquals(context.getString(R.string.cannot_check_license) + 3, dialogMessage());

        // Retry runs the check again, and in this setup that check refuses, so the not-licensed
        // dialog replaces the error dialog.
        click(DialogInterface.BUTTON_POSITIVE);
        settle();
        assertEquals(context.getString(R.string.not_licensed), dialogMessage());

        activity.licenseCallback.applicationError(5);
        settle();
        click(DialogInterface.BUTTON_NEGATIVE);
        settle();
        assertTrue(activity.isFinishing());
    }
}
