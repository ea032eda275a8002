/*
 * Paints a hex dump of an UndoableFile: an offset label, a grid of byte values and a character
 * column for each row, with a scroll bar, a selection, a highlight and an edit cursor.
 * Single-pointer touches pass through onTouchEvent to a GestureDetector, which calls onScroll,
 * onFling and onSingleTapUp, while two-pointer touches drive pinch zoom. Zoom scales every cell
 * size through updateMetrics, and measureGrid derives rows and columns from the view size unless
 * attributes fixed them. onMeasure and adjustZoom keep the column count a multiple of 4, and the
 * zoom is stored in preferences as a whole percentage. A HexView, if set, receives handle and
 * loupe positions computed here.
 */
package tuba.tools.ui;

import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import tuba.tools.edit.EmptyBlock;
import tuba.tools.edit.UndoableFile;
import tuba.tools.files.HexUtils;

public class HexTable extends View implements GestureDetector.OnGestureListener {
	public static final String TAG = HexTable.class.getName();
	
	private static final float ZOOM_IN = 0.1f;
	private static final float ZOOM_OUT = -0.1f;	
	
	/**
	 * When true, the cursor is drawn after the byte at cursor - 1 instead of before the byte at
	 * cursor, which keeps it on the same row at a row's end.
	 */
	boolean cursorAfter;
	/**
	 * Data position of the edit or insert cursor, set while dragging in ACTION_EDIT or
	 * ACTION_INSERT.
	 */
	private long cursor;
	/**
	 * When nonzero, onMeasure steps the zoom by its negation instead of choosing a direction from
	 * the column remainder.
	 */
	int zoomDir;
	
	/**
	 * Scale applied on top of display density to all cell sizes, kept between 1.1 and 1.9.
	 */
	private float zoom;
	private float touchY = 0;
	/**
	 * Distance between the first two pointers at the last zoom step; 0 means no pinch is under
	 * way.
	 */
	private float pinchDistance = 0;
	/**
	 * 0 is normal touch, 1 is a pinch in progress (long press is ignored), and 2 is a drag of the
	 * scroll thumb at the right edge.
	 */
	private int touchMode = 0;
	private UndoableFile data;
	
	/**
	 * These defaults are replaced by density- and zoom-scaled values in updateMetrics.
	 */
	private int textSize = 13;
	private int cellHeight = 22;
	private int cellWidth = 22;
	private int gap = 3;
	private int baseline = textSize + gap;
	
	private int columns;
	private int rows;
	
	private int digitWidth;
	/**
	 * Data position shown in the top-left cell.
	 */
	private long offset = 0;
	/**
	 * Drag distance summed across scroll events; one row is scrolled when it passes plus or minus
	 * 25.
	 */
	private int scrollAccum = 0;
	
	private EmptyBlock highlight;
	private EmptyBlock selection;
	/**
	 * Number of zero bytes inserted at the cursor when an ACTION_INSERT drag ends.
	 */
	private int fillSize;
	
	// paints for data display
	private Paint textPaint;
	private Paint selectionPaint;
	private Paint valuePaint; 
	private Paint placeholderPaint;
	private Paint gridPaint;
	private Paint cursorPaint;
	int scrollBarWidth;
	private Paint scrollPaint;
	int thumbWidth;
	private Paint thumbPaint;
	
	private OffsetListener onTapListener;
	private RangeListener onSelectionListener;
	 
	private DisplayMetrics metrics;
	private GestureDetector gestureDetector;
	private HexView hexView;
	private StringBuilder rowBuilder;
	/**
	 * Pixel shift applied to touch points in extendSelection.
	 */
	private Point origin;
	private int leftMargin;
	/**
	 * True when the rows or columns attribute fixed the count, so measurement sizes the view from
	 * the count instead of the reverse.
	 */
	private boolean hasRows;
	private boolean hasColumns;
	
	/**
	 * Holds one of the ACTION_ constants.
	 */
	private int actionMode = 0;
	private VelocityDecayTask flingTask;
	
	/* ===================================================================================== */
	
	public HexTable(Context context) {
		this(context, null);
	}
	
	public HexTable(Context context, AttributeSet att) {
		this(context, att, 0);
	}
	
	public HexTable(Context context, AttributeSet att, int defStyle) {
		super(context, att, defStyle);

		rowBuilder = new StringBuilder();
		// Attributes are read without a namespace; 0, or no attribute set when the view is built in
		// code, means the count is derived from the measured size, which hasRows and hasColumns
		// record below.
		if (att != null) {
			setRows(att.getAttributeIntValue(null, "rows",0));
			setColumns(att.getAttributeIntValue(null, "columns",0));
		}
		// The stored percentage is clamped to the zoom range, so the default of 100 becomes 1.1.
		zoom = loadCellSize();
		if (zoom < 1.1f) zoom = 1.1f;
		if (zoom > 1.9f) zoom = 1.9f;
		saveCellSize(zoom); // apply min/max bounds before saving 
		hasRows = rows != 0;
		hasColumns = columns != 0;
		
		selection = new EmptyBlock();
		highlight = new EmptyBlock();
		
		// Display density from these metrics scales every size in updateMetrics.
		WindowManager windowService = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowService.getDefaultDisplay();
		metrics = new DisplayMetrics();
		display.getMetrics(metrics);
		gestureDetector = new GestureDetector(context, this);
		
		valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		valuePaint.setColor(Color.GREEN);
		valuePaint.setTypeface(Typeface.MONOSPACE);
		selectionPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		selectionPaint.setColor(Color.rgb(0x66,0,0x66));
		placeholderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		placeholderPaint.setColor(Color.GRAY);
		placeholderPaint.setTypeface(Typeface.MONOSPACE);
		gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		gridPaint.setColor(Color.GRAY);
		scrollBarWidth = (int) HexUtils.dpToPx(8, context);
		scrollPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		scrollPaint.setColor(Color.GREEN);
		scrollPaint.setStrokeWidth(scrollBarWidth);
		thumbWidth = (int) HexUtils.dpToPx(32, context);
		thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		thumbPaint.setColor(Color.GREEN);
		thumbPaint.setStrokeWidth(thumbWidth);
		edgeWidth = (int) HexUtils.dpToPx(40, context);
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setColor(Color.WHITE);
		textPaint.setTypeface(Typeface.MONOSPACE);
		cursorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		cursorPaint.setColor(Color.GRAY);
		cursorPaint.setStrokeWidth(5.0F * metrics.density);
	
		// Must run after the paints exist, since it sets their text sizes.
		updateMetrics();
		
		invalidate();
		
	}

	/* ===================================================================================== */
	
	private int cellAt(float x, float y) { 
		
		// Returns the cell index relative to offset in row-major order, or -1 when x lies outside
		// the margin and grid span. For example, with leftMargin 100, cellWidth and cellHeight 40
		// and 8 columns, x 190 and y 70 give 90 / 40 = 2 plus row 1 * 8, so cell 10.
		int maxX = leftMargin + (cellWidth * (columns + 1));
		if (x < leftMargin || x > maxX) return -1;
		
		x -= leftMargin; // account for padding
		return (int) (x / cellWidth)+ ((int) (y / cellHeight) * columns);
		
	}
	
	/**
	 * Saves the table's zoom level as a preferences object. This is done to persist the table's format
	 * across sessions.
	 * 
	 * @param cellSize
	 * 		The amount to scale every element related to the table grid.
	 */
	private void saveCellSize(float cellSize) {
		// Writes only when the stored value differs; it is stored as a percentage, so 1.5 becomes
		// 150, and commit writes synchronously.
		if (loadCellSize() != cellSize) {
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.getContext());
			prefs.edit()
				.putInt("cell_size", (int) (cellSize * 100))
				.commit();
		}
	}
	
	public final int getActionMode() {
		return actionMode;
	}
	
	public final void setActionMode(int mode) {
		actionMode = mode;
	}
	
	/* ===================================================================================== */

	private void extendSelection(float activeX, float activeY, boolean inclusive) {

		// The origin shift is subtracted from x for the end point and added for the start point
		// before the cell is looked up.
		if (origin != null) {
		// compute insertion point for inclusive and non-inclusive endpoints  
			activeX = inclusive ?  activeX - origin.x :  origin.x + activeX;
			activeY -= origin.y;
		}
		int activeCell = cellAt(activeX, activeY);
		long activePos = activeCell + offset;
		
		// The end only moves to positions inside the data and not before the start.
		if (inclusive && activePos != selection.getEndPosition()) {
			
			if ( activePos < data.getLength() && activePos >= selection.getStartPosition() ) {
				selection.setEndPosition(activePos);
			}
			// A drag within the bottom two rows scrolls down one row, and a drag within the top
			// three rows scrolls up, so a selection can reach beyond the visible rows.
			if (activeCell / columns >= rows - 2 )
				scrollDown();
			else if (activeCell / columns <= 2)
				scrollUp();
		}
		else if ( !inclusive && activePos != selection.getStartPosition()) {
			
			// The start only moves to non-negative positions not past the end.
			if ( activePos >= 0 && activePos <= selection.getEndPosition() ) {
				selection.setStartPosition(activePos);
			}
			if (activeCell / columns >= rows - 2 )
				scrollDown();
			else if (activeCell / columns <= 2)
				scrollUp();
		}
		
		// The listener hears the range on every call, even if neither end moved.
		if (onSelectionListener != null) {
			onSelectionListener.onRangeChanged(
				selection.getStartPosition(), selection.getEndPosition());
		}
			
	}

	/**
	 * Width of the right-edge strip where a touch starts a scroll-thumb drag.
	 */
	int edgeWidth;

	/**
	 * EXACTLY and AT_MOST take the size from the spec, and other modes keep the current size.
	 * adjustZoom passes plain pixel sizes, whose mode bits read as UNSPECIFIED, so they fall back
	 * to getWidth and getHeight.
	 */
	private void measureGrid(int widthMeasureSpec, int heightMeasureSpec) {
		
		int measuredHeight = 0;
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		if (heightMode == MeasureSpec.EXACTLY || 
		    heightMode == MeasureSpec.AT_MOST) {
		        measuredHeight = heightSize;
		} else {
		        measuredHeight = this.getHeight();
		}

		int measuredWidth = 0;
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		if (widthMode == MeasureSpec.EXACTLY || 
			widthMode == MeasureSpec.AT_MOST) {
			measuredWidth = widthSize;
		} else {
			measuredWidth = this.getWidth();
		}
		
		// Cell sizes must reflect the current zoom before counts are derived from them.
		updateMetrics();
		
		if (hasColumns) {
			// Each column takes a hex cell plus one character in the right-hand column.
			measuredWidth = leftMargin + (columns * (cellWidth + digitWidth)) + gap;
		}
		else {
			// For example, width 1080, leftMargin 200, cellWidth 60 and digitWidth 20 give 880 /
			// 80 = 11 columns, which setColumns caps at 64.
			setColumns((measuredWidth - leftMargin) / (cellWidth + digitWidth));
		}
		if (hasRows) {
			measuredHeight = rows * cellHeight;
		}
		else {
			setRows(measuredHeight / cellHeight);
		}
	    setMeasuredDimension(measuredWidth, measuredHeight);
	}
	
	/**
	 * Gets the x,y pixel index for the specified data offset, or null if it is not visible. 
	 */
	private Point pointOf(long offset) {
		// Maps an absolute position to the top-left pixel of its cell. Positions from offset
		// through offset + rows * columns are accepted: with offset 32 and 16 columns, position 50
		// is relative 18, so row 1, column 2.
		Point index = null;
		
		offset = offset - this.offset ;
		if ( offset >= 0 && offset <= (rows * columns) ) {
		
			int currentRow = (int) (offset / columns);  
			int currentCol = (int) (offset % columns);
			index = new Point(currentCol * cellWidth + leftMargin, currentRow * cellHeight);
			
		}
		return index;
	}
	
	/* ===================================================================================== */
	
	private void adjustZoom(float zoomInc) {
		
		// Steps the zoom and remeasures until the column count is a multiple of 4, giving up after
		// 50 tries, and then saves the result.
		zoom += zoomInc;
		// The first step is clamped too, so a limit is never passed.
		if (zoom > 1.9f) zoom = 1.9f;
		else if (zoom < 1.1f) zoom = 1.1f;
		int ticker = 0;
		
		while (true) {
			
			measureGrid(getWidth(), getHeight());
			
			// At a limit the step reverses: stepping up from 1.9 would give 2.0, so zoom stays at
			// 1.9 and later steps go down.
			if (columns % 4 == 0 || ++ticker > 50) break;

			zoom += zoomInc;
			// bounce back when the zoom limits are reached
			if (zoom > 1.9f) {
				zoomInc = ZOOM_OUT;
				zoom = 1.9f;
			}
			else if (zoom < 1.1f) {
				zoomInc = ZOOM_IN;
				zoom = 1.1f;
			}
		}
		saveCellSize(zoom);
	}
	
	/* ===================================================================================== */
	
	private void setRows(int rows) {
		// Rows are capped at 128 and columns at 64.
		if (rows > 0x80) this.rows = 0x80;
		else this.rows = rows;
	}
	
	/* ===================================================================================== */
	
	private void setColumns(int columns) {
		if (columns > 0x40) this.columns = 0x40;
		else this.columns = columns;
	}
	
	/* ===================================================================================== */
	
	private float loadCellSize() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.getContext());
		float returnValue = prefs.getInt("cell_size", 100) / 100f;
		return returnValue;
	}
	
	/* ===================================================================================== */
	
	private void updateMetrics() {
		
		// For example, density 2 and zoom 1.5 give cellWidth 66 and textSize 39.
		textSize = (int) ( 13 * metrics.density * zoom );
		cellWidth = (int) ( 22 * metrics.density * zoom ); 
		cellHeight = (int) ( 22 * metrics.density * zoom );
		gap = (int) ( 3 * metrics.density * zoom ); 
		baseline = (int) ( 16 * metrics.density * zoom );
		valuePaint.setTextSize( textSize );
		placeholderPaint.setTextSize( textSize );
		textPaint.setTextSize( textSize );
		String txt = "00000000";
		// The margin fits an eight-digit offset label plus a gap, and digitWidth is one monospace
		// character of the right-hand column.
		leftMargin = (int) (textPaint.measureText(txt) + gap);
		digitWidth = (int) (textPaint.measureText("0"));
	}
	
	/* ===================================================================================== */
	
	public final void seekTo(long offset) {
		// Positions up to and including the data length are accepted, and the single-position
		// highlight marks the target until the next touch resets it.
		if (data != null && offset <= data.getLength()) {
			highlight.setStartPosition(offset);
			highlight.setEndPosition(offset);
			// For example, with 16 columns, 37 becomes 32.
			offset = (offset / columns) * columns;  // align to row start
			data.getByte(offset);
			this.offset = offset;
			invalidate();
		}
	}

	/* ===================================================================================== */
	
	public final void setOrigin(Point origin) {
		this.origin = origin;
	}
	
	/* ===================================================================================== */
	
	public final void setData(UndoableFile data) {
		this.data = data;
		// The view returns to the top for the new data; the selection is left as it is.
		offset = 0;
		
		invalidate();
	}
	
	/* ===================================================================================== */
	
	public final void setHighlight(EmptyBlock highlight) {
		this.highlight = highlight;
	}
	
	/* ===================================================================================== */
	
	public final void setHexView(HexView hexView) {
		this.hexView = hexView;
	}
	
	/* ===================================================================================== */
	
	public final void setOnTapListener(OffsetListener listener) {
		onTapListener = listener;
	}
	
	/* ===================================================================================== */
	
	public final void setOnSelectionListener(RangeListener listener) {
		onSelectionListener = listener;
	}
	
	/* ===================================================================================== */
	
	public final void setFillSize(int size) {
		fillSize = size;
	}
	
	/* ===================================================================================== */
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@SuppressWarnings("deprecation")
	public final boolean hasClipData() {
		// From Honeycomb on, the content ClipboardManager is used; older versions use the text
		// clipboard.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			ClipboardManager cb = (ClipboardManager) this.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
			return cb.hasPrimaryClip();
		}
		else {
			android.text.ClipboardManager cb = (android.text.ClipboardManager) this.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
			return cb.hasText();
		}
	}
	
	/* ===================================================================================== */
	
	public final boolean hasSelection() {
		return selection.getLength() != 0;
	}
	
	/* ===================================================================================== */
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@SuppressWarnings("deprecation")
	public final boolean copySelection() {
		if (hasSelection()) {
			// Copies selection.getLength() bytes from the start position and puts them on the
			// clipboard as a hex string, then clears the selection and action mode.
			byte[] copy = new byte[ (int) selection.getLength() ];
			for (int i = 0; i < selection.getLength(); i++) { 
				copy[i] = data.getByte( selection.getStartPosition() + i );
			}
			actionMode = ACTION_NONE;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				ClipboardManager cb = (ClipboardManager) this.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
				ClipData cd = ClipData.newPlainText("label", HexUtils.toHex(copy));
				cb.setPrimaryClip(cd);
			}
			else {
				android.text.ClipboardManager cb = (android.text.ClipboardManager) this.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
				cb.setText(HexUtils.toHex(copy));
			}
			clearSelection();
			invalidate();
			return true;
		}
		return false;
	}
	
	/* ===================================================================================== */
	
	public final long getOffset() {
		return offset;
	}
	
	/* ===================================================================================== */
	
	public final void deleteSelection() {
		long start;
		long end;
		// Orders the endpoints so the smaller one is passed first to deleteRange.
		if (selection.getStartPosition() < selection.getEndPosition()) {
			start = selection.getStartPosition();
			end = selection.getEndPosition();
		}
		else {
			start = selection.getEndPosition();
			end = selection.getStartPosition();
		}
		data.deleteRange(start, end);
		actionMode = ACTION_NONE;
		clearSelection();
		invalidate();
	}
	
	/* ===================================================================================== */
	
	public final UndoableFile getData() {
		return data;
	}
	
	/* ===================================================================================== */
	
	public final void clearSelection() {
		// Hides the HexView handles, empties the selection and leaves any action mode.
		if (hexView != null) hexView.hideHandles(); 
		selection.reset();
		actionMode = ACTION_NONE;
	}
	
	/**
	 * Scroll the data set down one row.
	 */
	public final void scrollDown() {
		// Moves one row only while the new top stays inside the data, and redraws nothing itself;
		// onScroll invalidates after calling it.
		if (data != null) {
			final long seek = offset + columns;
			if ( seek < data.getLength() ) {
				 offset = seek;
			 }
		}
	}
	
	/**
	 * Scroll the data set up one row.
	 */
	public final void scrollUp() {
		if (data != null) {
			final long seek = offset - columns;
			if ( seek >= 0 ) {
				offset = seek;
			}
		}
	}
	
	/* ===================================================================================== */
	
	public final void flushData() {
		data.cancelSearch();
	}

	/* ===================================================================================== */

	public static final int ACTION_NONE = 0;
	public static final int ACTION_SELECT = 1;
	public static final int ACTION_EXTEND = 2;
	public static final int ACTION_EDIT = 4;
	public static final int ACTION_INSERT = 8;
	
	/**
	 * Created on the constructing thread and handed to each VelocityDecayTask that onFling starts.
	 */
	final Handler handler = new VelocityHandler(this);
	
	/* ===================================================================================== */
	
	@Override
	public boolean onDown(MotionEvent e) {
		// Stops any running fling. Returning true makes the detector's result for ACTION_DOWN
		// true, so the rest of the gesture keeps arriving.
		if (flingTask != null) flingTask.stop();
		return true;
	}
	
	/* ===================================================================================== */
	
	@Override
	protected void onDraw(Canvas canvas) {

		// draw column separators
		
		int col = gap / 2;
		int rowOffset; 
		// A separator sits half a gap left of every fourth column, and i reaches columns so a line
		// also closes the grid.
		for (int i = 0; i <= columns; i += 4) {
			rowOffset = (leftMargin + (i * cellWidth) + col);
			canvas.drawLine(rowOffset, 0, rowOffset, canvas.getHeight(), gridPaint);
		}

		
		// draw table contents
		
		for (int row = 0; row <= rows; row ++) {
			
			// The loop runs to rows inclusive, so one partly visible extra row is drawn.
			canvas.drawText(HexUtils.toPaddedHex(offset + (row * columns)), 0, 
					(row * cellHeight) + baseline, textPaint);
			
			for (int i = 0; i < columns; i ++) {

				long realOffset = offset + (row * columns) + i;
				
				// draw selection
				if ((highlight.getLength() > 0 && HexUtils.isInRange(realOffset, 
						highlight.getStartPosition(), highlight.getEndPosition())) ||
					(selection.getLength() > 0 && HexUtils.isInRange(realOffset, 
						selection.getStartPosition(), selection.getEndPosition()))) {
					
					canvas.drawRect( i * cellWidth + leftMargin, row * cellHeight, 
							(i * cellWidth) + leftMargin + cellWidth, (row * cellHeight) + cellHeight, 
							selectionPaint);
					
					// The matching character in the right-hand column is highlighted too, one
					// digitWidth per byte.
					int ci = leftMargin + (columns * cellWidth) + gap + (i * digitWidth);
					canvas.drawRect(ci, row * cellHeight, 
							ci + digitWidth, (row * cellHeight) + cellHeight, 
							selectionPaint);
				}
				
				// paint columns on 4-byte boundary with twice the gap 
				int adjustedGap;
				// The first cell of each four-byte group is shifted by a double gap, leaving room
				// after the separator line.
				if (i % 4 == 0) adjustedGap = gap * 2;
				else adjustedGap = gap;
					
				// draw data
				if (data != null && realOffset < data.getLength() && realOffset >= 0) {
					// Only bytes inside the data add a character; past the end a gray "00" is
					// drawn and the row's character text is shorter.
					byte b = data.getByte(realOffset);
					rowBuilder.append(HexUtils.getDisplayChar(b));
					canvas.drawText(HexUtils.toHex(b), i * cellWidth + leftMargin + adjustedGap, 
							(row * cellHeight) + baseline, valuePaint);
				}
				else canvas.drawText("00", i * cellWidth + leftMargin + adjustedGap, 
						(row * cellHeight) + baseline, placeholderPaint);
			}
			// draw ascii view
			canvas.drawText(rowBuilder.toString(), (columns * cellWidth) + leftMargin + gap , 
					(row * cellHeight) + baseline, textPaint);
			rowBuilder.setLength(0); 
		}
		
		if (data != null) {
			if (touchMode != 2) {
				int barOffset = getWidth() - scrollBarWidth / 2;
				// A length of 0 counts as 1 to avoid dividing by zero; height 1000, length 10000
				// and offset 5000 put the bar top at 500, and the bar is two scrollBarWidths long.
				long length = data.getLength() == 0 ? 1 : data.getLength(); 
				int top = (int) ((float) getHeight() / length * offset);
				// draw scroll bar
				canvas.drawLine(barOffset, top, getWidth() - scrollBarWidth / 2, top + scrollBarWidth * 2, scrollPaint);
			}
			else { 
				// While the thumb is dragged, a wide horizontal line follows the finger instead.
				canvas.drawLine(getWidth() - thumbWidth, touchY, getWidth(), touchY, thumbPaint);
			}
		}
		
		// draw edit cursors
		if (actionMode == ACTION_EDIT || actionMode == ACTION_INSERT) {
			
			if (hexView != null) {  // handle loupe
				// With cursorAfter, the loupe targets the byte before the cursor and moves one
				// cell right; it sits below the cell.
				Point p = pointOf(cursorAfter ? cursor - 1 : cursor);
				if (p != null) {
					p.y += cellHeight;
					if (cursorAfter) p.x += cellWidth;
					hexView.showLoupe(p);
				}
				else hexView.hideLoupe();
			}
			long val = cursor - offset;
			if (cursorAfter) val -= 1;
			// Column and row come from the position relative to the top. With 16 columns, relative
			// 20 gives row 1, column 4. With cursorAfter, relative 16 becomes 15 (row 0, column
			// 15), then column 16, so the line stays at the end of row 0.
			long offset = val - ((val / columns) * columns);
			long row = val / columns;
			if (cursorAfter) offset += 1;
			if (val >= 0) {
				float x = leftMargin + offset * cellWidth;
				canvas.drawLine(x, (row * cellHeight), x, (row + 1) * cellHeight, 
						cursorPaint);
			}
			
		}
		
		// draw draggable selection handles
		if (selection.getLength() > 0) {
			
			// The start handle goes below the start cell's left edge and the end handle below the
			// end cell's right edge; a null for an off-screen end goes to setHandles as is.
			Point start = pointOf(selection.getStartPosition());
			Point end = pointOf(selection.getEndPosition());
			
			if (hexView != null) {
				
				if (start != null) {
					start.y += cellHeight;
				}
				if (end != null) { 
					end.y += cellHeight;
					end.x += cellWidth;
				}
				hexView.setHandles(start, end);
				
			}
			
		}
		
	}

	/* ===================================================================================== */

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		
		// Flings scroll only when nothing is selected; the decay runs on its own thread and onDown
		// stops it.
		if (data != null && selection.getLength() == 0) {
			flingTask = new VelocityDecayTask(
				handler, velocityY);
			Thread thread = new Thread(flingTask);
			thread.start();
			invalidate();
		}
		return true;
	}

	/* ===================================================================================== */
	
	@Override
	public void onLongPress(MotionEvent e) {
		// Long press is ignored during a pinch.
		if (touchMode != 1)
			performLongClick();
	}

	/* ===================================================================================== */
	
	/** 
	 * The view divides its content into 4-column sections. If the current number of columns
	 * cannot be divided by 4, the zoom level is adjusted and the view remeasured.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		
		// On the first pass columns is 0 unless set by attribute, so measureGrid runs directly.
		// Later, remainder 3 zooms in and remainders 1 and 2 zoom out; adjustZoom's own
		// measureGrid call supplies setMeasuredDimension.
		int col = columns % 4;
		if (col != 0) {
			float inc = zoomDir != 0 ? zoomDir * -1 : col > 2 ? ZOOM_IN : ZOOM_OUT;
			adjustZoom(inc);
		}
		else {
			measureGrid(widthMeasureSpec, heightMeasureSpec);
		}
		invalidate();

		
	}
	
	/* ===================================================================================== */

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		// State not written by this view goes straight to the superclass.
		if (!(state instanceof TableState)) {
            super.onRestoreInstanceState(state);
            return;
        }
		
		TableState svs = (TableState) state;
        // Selection, action mode and zoom are not part of this state; zoom comes back from
        // preferences in the constructor.
        super.onRestoreInstanceState(svs.getSuperState());
        touchMode = svs.touchMode;
        touchY = svs.scrollY;
        pinchDistance = svs.pinchDistance;
        offset = svs.offset;
        scrollAccum = svs.scrollAccum;
        highlight = svs.highlight;
        cursor = svs.cursor;
        zoomDir = svs.zoomDir;
		
	}

	/* ===================================================================================== */
	
	@Override
	protected Parcelable onSaveInstanceState() {
		Parcelable superState = super.onSaveInstanceState();
		TableState st = new TableState(superState);
		st.touchMode = touchMode;
		st.scrollY = touchY;
		st.pinchDistance = pinchDistance;
		st.offset = offset;
		st.scrollAccum = scrollAccum;
		st.highlight = highlight;
		st.cursor = cursor;
		st.zoomDir = zoomDir;
		return st;
	}
	
	/* ===================================================================================== */
	
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
	
		if (data == null) return true;
		
		float x = e2.getX();
		float y = e2.getY();
	
		switch (actionMode) {
		
		case ACTION_SELECT:  // move the starting selection point
			extendSelection(x, y, false);
			break;
			
		case ACTION_EXTEND:  // move the ending selection point
			extendSelection(x, y, true);
			break;
			
		case ACTION_EDIT:
		case ACTION_INSERT:
			// The cell is taken one row above the finger and then two more rows are subtracted.
			// With 16 columns and offset 0, a finger in row 5, column 3 gives 67 - 32 = 35, so row
			// 2, column 3. A finger right of the hex grid sets cursorAfter.
			long cell = cellAt(x, y - cellHeight);
			cursorAfter = x > leftMargin + cellWidth * columns;
			long finalCell = cell + offset - columns * 2;
			if (finalCell >= 0) cursor = finalCell;
			else return true;
			break;
			
		default:  // scrolling
			if (selection.getLength() != 0) {
				clearSelection();
			}
			
			if (touchMode == 2) {
				
				touchY = y;
				// The thumb position maps proportionally to the file: height 1000, y 500 and length
				// 10000 give offset 5000. The result is clamped and aligned to a row start.
				offset = Math.round( data.getLength() * (y / getHeight()) );
				if (offset < 0) offset = 0;
				else if (offset > data.getLength()) offset = data.getLength();
 				offset = offset - (offset % columns);
			}
			else if ( scrollAccum > 25 ) {
				scrollDown();
				scrollAccum = 0;
			}
			else if ( scrollAccum < -25 ) {
				scrollUp();
				scrollAccum = 0;
			} 	
			else {
				scrollAccum += distanceY;
			}
			break;
		}
		invalidate();
		return true;
	}

	/* ===================================================================================== */

	@Override
	public void onShowPress(MotionEvent e) {
	}
	
	/* ===================================================================================== */

	@Override
	public boolean onSingleTapUp(MotionEvent e) {

		if (data != null) {	
			// A tap leaves any action mode and reports the absolute position of the tapped cell;
			// taps outside the grid (-1) report nothing.
			actionMode = ACTION_NONE;
			invalidate();

			int cell = cellAt(e.getX(), e.getY());
			if (cell >= 0 && onTapListener != null) {
				onTapListener.onOffsetChanged(offset + cell);
			}
			return true;
		}
		
		return true;
	}
	
	/* ===================================================================================== */
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@SuppressWarnings("deprecation")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		boolean consumed = true;
		
		if (event.getPointerCount() >= 2) {
			
			// Multi-pointer events never reach the gesture detector.
			touchMode = 1;
			
			final float newDist = (float) Math.sqrt(
					Math.pow(event.getX(1) - event.getX(0), 2) + 
					Math.pow(event.getY(1) - event.getY(0), 2));
			// The first sample sets the baseline, changes under 30 pixels are ignored, and
			// spreading the fingers does nothing at 4 columns. Otherwise one zoom step is taken
			// and the baseline restarts.
			if (pinchDistance == 0) {
				pinchDistance = newDist;
			}
			else if (Math.abs(newDist - pinchDistance) < 30) {
				// do nothing
			}
			else if (pinchDistance < newDist && columns == 4) {
				// do nothing
			}
			else {
				adjustZoom(pinchDistance < newDist ? ZOOM_IN : ZOOM_OUT);
				pinchDistance = newDist;
				invalidate();
			}
		}
		else {
			
			switch (event.getAction()) {
			
				case MotionEvent.ACTION_DOWN:
					float x = event.getX();
					float y = event.getY();
					// A touch within edgeWidth of the right edge starts a scroll-thumb drag.
					if (getWidth() - x <= edgeWidth) {
						touchMode = 2;
						touchY = y;
					}

					// In extend mode, a touch with no selection starts a one-byte selection at the
					// touched cell, if it is a cell and lies within the data.
					if (actionMode == ACTION_EXTEND) {
						long cell = cellAt(x, y);
						long selStart = cell + offset;
						if (cell >= 0 && selStart <= data.getLength() - 1  && selection.getLength() == 0) {
							selection.setStartPosition(selStart);
							selection.setEndPosition(selStart);
						}
					}
					break;
					
				case MotionEvent.ACTION_UP:
					// Releasing ends a pinch or thumb drag. In ACTION_EDIT the clipboard is pasted
					// at the cursor, and in ACTION_INSERT fillSize zero bytes are inserted; either
					// way the mode ends.
					touchMode = 0;
					pinchDistance = 0;
					switch (actionMode) {
					case ACTION_EDIT:
						if (hexView != null) hexView.hideLoupe();
						paste:
						if (cursor >= 0) {
							long index = cursor;
							byte[] buff;
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
								ClipboardManager cb = (ClipboardManager) this.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
								// A clip whose first item holds no text, such as a URI, is skipped too.
								if (cb.hasPrimaryClip() && cb.getPrimaryClip().getItemAt(0).getText() != null) {
									String clipText = cb.getPrimaryClip().getItemAt(0).getText().toString();
									try {
										// Clipboard text is read as hex; if parsing throws, the
										// text's bytes in the platform charset are inserted
										// instead.
										buff = HexUtils.fromHex(clipText);
									}
									catch (Throwable t) {
										buff = clipText.getBytes();
									}
								}
								else break paste;
							}
							else {
								android.text.ClipboardManager cb = (android.text.ClipboardManager) this.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
								if (cb.hasText()) {
									try {
										buff = HexUtils.fromHex(cb.getText().toString());
									}
									catch (Throwable e) {
										buff = cb.getText().toString().getBytes();
									}
								}
								else break paste;
							}
							data.insertBytes(index, buff);
							actionMode = ACTION_NONE;
							clearSelection();
							invalidate();
						}
						actionMode = ACTION_NONE;
						break;
					case ACTION_INSERT:
						if (hexView != null) hexView.hideLoupe();
						if (cursor >= 0) {   
							long index = cursor;
							byte[] buff = new byte[fillSize];
							data.insertBytes(index, buff);
							actionMode = ACTION_NONE;
							clearSelection();
							invalidate();
						}
						actionMode = ACTION_NONE;
						break;
					}
					break;
			}
			// reset data point highlight
			highlight.reset(); 
			invalidate();
			consumed = gestureDetector.onTouchEvent(event);
		}
		return consumed;
	}
}
