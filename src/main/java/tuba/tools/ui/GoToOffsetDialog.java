/*
 * Dialog for entering an offset that keeps its last text and data format across instances in a
 * static Bundle. onCreate either starts with binary format on first use or restores the stored
 * values, and only then calls the base onCreate; onDestroy writes the values back. onCreateDialog
 * adds a show listener that hides a panel in the dialog.
 */
package tuba.tools.ui;

import android.app.Dialog;
import android.os.Bundle;

import tuba.tools.StringIds;

public class GoToOffsetDialog extends ValueInputDialog {
    public static final String TAG = GoToOffsetDialog.class.getSimpleName();
    
    public static final String DIRECTION_KEY = TAG + ".direction_key";
    public static final String SAVED_TEXT_KEY = TAG + ".sv_key";
    public static final String FORMAT_KEY = TAG + ".dt_key";
    
    /**
     * Static, so the values outlive each dialog instance; it stays null until the first onCreate
     * runs.
     */
    private static Bundle savedState;
    
    public GoToOffsetDialog() {
        super(5, StringIds.go_to_offset); 
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (savedState == null) {
            savedState = new Bundle();
            
            format = DataFormat.BINARY;
        } else {
            savedText = savedState.getString(SAVED_TEXT_KEY);
            // The stored name comes from format.name() in onDestroy, so valueOf maps it back to
            // the same constant.
            format = DataFormat.valueOf(savedState.getString(FORMAT_KEY));
        }
        
        super.onCreate(savedInstanceState);
    }
    
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The listener runs on every show, not only the first.
        dialog.setOnShowListener(new HidePanelShowListener(this, dialog));
        
        return dialog; 
    }
    
    @Override
    public void onDestroy() {
        // Save the parameters
        savedState.putString(SAVED_TEXT_KEY, savedText);
        // Needs onCreate to have run first, since that creates savedState and sets format.
        savedState.putString(FORMAT_KEY, format.name());

        super.onDestroy();
    }
}
