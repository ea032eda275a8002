package tuba.tools.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

import tuba.tools.ViewIds;

final class SettingsShowListener implements DialogInterface.OnShowListener {
    final HexSettingsDialog owner;
    final Dialog dialog;
    
    SettingsShowListener(HexSettingsDialog owner, Dialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }
    
    @Override
    public final void onShow(DialogInterface dialogMaybe) {
        // Runs on every show, so the panel is hidden each time the dialog appears.
        dialog.findViewById(ViewIds.hiddenPanel).setVisibility(View.GONE);
    }
}
