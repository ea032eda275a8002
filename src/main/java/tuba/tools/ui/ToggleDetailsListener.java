/*
 * Expands or collapses the ByteEditDialog details section and plays the matching arrow animation.
 * Only GONE counts as collapsed, so a section in any other state is hidden on click.
 */
package tuba.tools.ui;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import tuba.tools.AnimIds;
import tuba.tools.ViewIds;

final class ToggleDetailsListener implements View.OnClickListener {
	final ByteEditDialog dialog;
	final View rootView;

	ToggleDetailsListener(final ByteEditDialog dialog, final View rootView) {
		this.dialog = dialog;
		this.rootView = rootView;
	}

	@Override
	public final void onClick(View v) {
		View details = rootView.findViewById(ViewIds.edit_details);
		ImageView arrowView = (ImageView) rootView.findViewById(ViewIds.edit_details_arrow);

		Animation anim;
		if (details.getVisibility() == View.GONE) {
			details.setVisibility(View.VISIBLE);
			anim = AnimationUtils.loadAnimation(dialog.getActivity(),
					AnimIds.ARROW_EXPAND);
		}
		else {
			details.setVisibility(View.GONE);
			anim = AnimationUtils.loadAnimation(dialog.getActivity(),
					AnimIds.ARROW_COLLAPSE);
		}
		// An animation that failed to load is skipped; the visibility change still happens.
		if (anim != null) {
			arrowView.startAnimation(anim);
		}
	}
}
