/*
 * Fills the preferences screen from the preferences XML resource when it is created.
 */
package tuba.tools;

import android.os.Bundle;

public class HexPreferencesActivity extends PreferencesActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }
}
