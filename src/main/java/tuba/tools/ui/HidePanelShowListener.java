/*
 * Hides the dialog's optional panel each time the go-to-offset dialog is shown.
 */
package tuba.tools.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

import tuba.tools.ViewIds;

final class HidePanelShowListener implements DialogInterface.OnShowListener {
    final GoToOffsetDialog owner;
    final Dialog dialog;
    
    HidePanelShowListener(GoToOffsetDialog owner, Dialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }
    
    @Override
    public final void onShow(DialogInterface shownDialog) {
        // Looks the view up on the stored dialog rather than on shownDialog.
        dialog.findViewById(ViewIds.hiddenPanel).setVisibility(View.GONE);
    }
}
