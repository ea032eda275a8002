/*
 * Frame layout that inflates its own children and holds them: a HexTable, start and end selection
 * handles, a dim view and a loupe. The table gets a back reference through setHexView. Both
 * handles share one touch listener. Handles and loupe are placed by writing FrameLayout top and
 * left margins, so the points passed in are in this layout's coordinates. Click listeners set on
 * this view go to the table.
 */
package tuba.tools.ui;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import tuba.tools.LayoutIds;
import tuba.tools.ViewIds;

/**
 * Hosts a HexTable together with its selection handles and its loupe.
 */
public class HexView extends FrameLayout {
	public static final String className = HexView.class.getName();

	private View startHandle, endHandle, dimView;
	HexTable hexTable;

	/**
	 * Initialised before the constructor body runs, so it already exists when the handles receive
	 * it.
	 */
	private OnTouchListener touchListener = new HexViewTouchListener(this);

	public HexView(Context context) {
		this(context, null);
	}

	public HexView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public HexView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		inflate(context, LayoutIds.hex_view, this);
		hexTable = (HexTable) findViewById(ViewIds.hex_table);
		hexTable.setHexView(this);

		startHandle = findViewById(ViewIds.start_handle);
		startHandle.setOnTouchListener(touchListener);

		endHandle = findViewById(ViewIds.end_handle);
		endHandle.setOnTouchListener(touchListener);

		dimView = findViewById(ViewIds.dim_view);
		dimView.setBackgroundColor(0x550000FF);
	}

	public final void hideLoupe() {
		findViewById(ViewIds.loupe).setVisibility(View.GONE);
	}

	public final void showLoupe(Point p) {
		View loupeView = findViewById(ViewIds.loupe);
		FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) loupeView
				.getLayoutParams();
		param.topMargin = p.y;
		// Centers the loupe on p.x: width 100 at x 300 gives left margin 250. Before the loupe is
		// laid out its width is 0, so its left edge sits at p.x.
		param.leftMargin = p.x - (loupeView.getWidth() / 2);
		loupeView.setVisibility(View.VISIBLE);
		loupeView.setLayoutParams(param);

		hexTable.invalidate();
	}

	public final void setHandles(Point start, Point end) {
		WindowManager wm = (WindowManager) getContext().getSystemService(
				Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);

		FrameLayout.LayoutParams stParams;
		// A null point hides that handle.
		if (start != null) {
			stParams = (FrameLayout.LayoutParams) startHandle.getLayoutParams();
			startHandle.setVisibility(View.VISIBLE);
			stParams.topMargin = start.y;
			// The start handle's right edge sits at start.x (width 40 at x 200 gives margin 160),
			// while the end handle's left edge sits at end.x.
			stParams.leftMargin = start.x - startHandle.getWidth();
			startHandle.setLayoutParams(stParams);
		}
		else {
			startHandle.setVisibility(View.GONE);
		}

		if (end != null) {
			stParams = (FrameLayout.LayoutParams) endHandle.getLayoutParams();
			endHandle.setVisibility(View.VISIBLE);
			stParams.topMargin = end.y;
			stParams.leftMargin = end.x;
			endHandle.setLayoutParams(stParams);
		}
		else {
			endHandle.setVisibility(View.GONE);
		}
	}

	public final void hideHandles() {
		findViewById(ViewIds.start_handle).setVisibility(View.GONE);
		findViewById(ViewIds.end_handle).setVisibility(View.GONE);
	}

	/**
	 * Forwarded so taps reach the table instead of this frame.
	 */
	@Override
	public void setOnClickListener(OnClickListener l) {
		hexTable.setOnClickListener(l);
	}

}
