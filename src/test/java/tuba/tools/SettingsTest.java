/*
 * Checks the preferences screen as opened from the editor's menu: the root-access checkbox
 * restarts the shell with su or unticks itself when su is missing, the cell-size seek bar stores
 * its value, and further items open the About screen and the store page. The settings helper
 * confirms that the editor's menu item starts HexPreferencesActivity and then builds that activity
 * from the same intent.
 */
package tuba.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceManager;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import tuba.tools.shell.RootHelper;

public class SettingsTest extends AppTestBase {
    private HexPreferencesActivity openSettingsFromEditor() {
        HexActivity editor = Robolectric.buildActivity(HexActivity.class).setup().get();
        settle();
        shadowOf(editor).clickMenuItem(R.id.settings);
        Intent intent = shadowOf(editor).getNextStartedActivity();
        assertEquals(HexPreferencesActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(HexPreferencesActivity.class, intent).setup().get();
    }

    private void clickRootAccess(HexPreferencesActivity settings) {
        CheckBoxPreference root = (CheckBoxPreference) settings.findPreference("root_access");
        // Clicks the preference by its position in the screen's list, which is taken from the
        // checkbox's order.
        settings.getPreferenceScreen().onItemClick(null, null, root.getOrder() + 0, 0);
        settle();
    }

    @Test
    public void rootAccessRestartsShellWithSu() throws Exception {
        HexPreferencesActivity settings = openSettingsFromEditor();
        clickRootAccess(settings);

        assertTrue(((CheckBoxPreference) settings.findPreference("root_access")).isChecked());
        assertTrue(RootHelper.getInstance().isRoot());
        // Under su the shell reports user id "0" for the "id -u" command.
        assertEquals("0", RootHelper.getInstance().executeCommand(context, "id -u", false).get(0));
        // Starts a terminal with root turned off, so that later tests using the shared RootHelper
        // do not run as root.
        RootHelper.getInstance().startTerminal(false);
    }

    @Test
    public void refusedRootUnticksWithToast() throws Exception {
        File su = new File("/system/bin/su");
        File away = new File("/system/bin/su.away");
        // Moving su out of /system/bin makes the root request fail; the finally block moves it
        // back so that other tests still find it.
        assertTrue(su.renameTo(away));
        try {
            HexPreferencesActivity settings = openSettingsFromEditor();
            clickRootAccess(settings);
            assertFalse(((CheckBoxPreference) settings.findPreference("root_access")).isChecked());
            assertTrue(ShadowToast.getTextOfLatestToast().startsWith(context.getString(R.string.root_access_failed)));
        } finally {
            away.renameTo(su);
        }
    }

    @Test
    public void cellSizeIsSetWithSeekBarAndAboutOpensFromSettings() {
        HexPreferencesActivity settings = openSettingsFromEditor();
        settings.getPreferenceScreen().onItemClick(null, null, 1, 0);
        settle();
        ((SeekBar) dialog().findViewById(R.id.seek_bar)).setProgress(40);
        clickButton(DialogInterface.BUTTON_POSITIVE);
        // A seek-bar progress of 40 is stored as a cell size of 150, and the preference summary
        // shows the same value.
        assertEquals(150, PreferenceManager.getDefaultSharedPreferences(context).getInt("cell_size", 0));
        assertEquals("150", settings.findPreference("cell_size").getSummary().toString());

        // Position 2 in the preference list is the About entry.
        settings.getPreferenceScreen().onItemClick(null, null, 2, 0);
        assertEquals(About.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void removeBannerOpensStorePage() {
        HexActivity editor = Robolectric.buildActivity(HexActivity.class).setup().get();
        shadowOf(editor).clickMenuItem(R.id.remove_banner);
        // The remove-banner item opens the store page of the full-version package through a market
        // URI.
        assertEquals("market://details?id=tuba.tools.hexfull",
                shadowOf(editor).getNextStartedActivity().getDataString());
    }

    @Test
    public void aboutShowsVersion() {
        About about = Robolectric.buildActivity(About.class).setup().get();
        assertEquals("Hex Editor, version 1.0", ((TextView) about.findViewById(R.id.about_text)).getText().toString());
    }
}
