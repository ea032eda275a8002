/*
 * A radio button that hides its standard button graphic and instead draws a drawable, read from
 * its styled attributes, centred in its own bounds. The drawable is shrunk to fit but never
 * enlarged, and it takes the button's current drawable state, so checked or pressed variants of a
 * state-list drawable show.
 */
package tuba.tools.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RadioButton;

import tuba.tools.StyleableAttrs;

public class CenteredRadioImageButton extends RadioButton {
	Drawable image;
	
	public CenteredRadioImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttrs.CenteredRadioImageButton, 0, 0);
		image = a.getDrawable(StyleableAttrs.CenteredRadioImageButton_image);
		a.recycle();
		// A transparent button drawable removes the default radio circle, leaving only the centred
		// image and any text.
		this.setButtonDrawable(android.R.color.transparent);
	}
	
		/* (non-Javadoc)
		 * @see android.widget.RadioButton#onDraw(android.graphics.Canvas)
		 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	
		if (image != null) {
			image.setState(getDrawableState());
			
			int h = image.getIntrinsicHeight();
			int w = image.getIntrinsicWidth();
			int rw = getWidth();
			int rh = getHeight();
		
			float sc = 1;
			if (w > rw || h > rh) {
				// The smaller ratio keeps the aspect ratio; for example, a 100x50 image in an
				// 80x80 button gives sc = min(0.8, 1.6) = 0.8, so the image is drawn 80x40 at left
				// 0, top 20.
				sc = Math.min((float) rw / w, (float) rh / h);
			}
		
			// compute the origin of the image
			int left = (int)(((rw - (w * sc )) * 0.5f) + 0.5f);
			int top = (int)(((rh - (h * sc )) * 0.5f ) + 0.5f);
			image.setBounds(left, top, (int)(left + w*sc), (int)(top + h*sc));
			image.draw(canvas);
		}
	}
	
}
