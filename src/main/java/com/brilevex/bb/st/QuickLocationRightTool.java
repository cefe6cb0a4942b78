/*
 * Draws a vertical strip of index letters and reports which letter the finger is over. Each letter
 * gets an equal slice of the view's height, and a touch maps to a slice index. The listener fires
 * only when that index changes, and choose keeps the highlighted slice until the gesture ends.
 */
package com.brilevex.bb.st;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 右侧字母索引
 */
public class QuickLocationRightTool extends View {
	private String[] letters = new String[0];
	private int choose = -1;
	private Paint paint = new Paint();
	private OnTouchingLetterChangedListener onTouchingLetterChangedListener;

	public QuickLocationRightTool(Context context) {
		super(context);
	}

	public QuickLocationRightTool(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public QuickLocationRightTool(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setLetters(String[] letters) {
		this.letters = letters;
		invalidate();
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.onTouchingLetterChangedListener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (letters.length == 0) {
			return;
		}
		float singleHeight = getHeight() / (float) letters.length;
		paint.setAntiAlias(true);
		paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
		for (int i = 0; i < letters.length; i++) {
			paint.setColor(i == choose ? Color.parseColor("#3399ff") : Color.parseColor("#666666"));
			// Each letter is centred horizontally, with its baseline at the bottom of its slice,
			// in 12sp text.
			canvas.drawText(letters[i], (getWidth() - paint.measureText(letters[i])) / 2, singleHeight * (i + 1), paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Maps the touch to a slice. With a height of 260 and 26 letters, y = 35 gives 35 / 260 *
		// 26 = 3.5, truncated to 3, which is the fourth letter. Out-of-range indexes from touches
		// above or below the view are ignored.
		int c = (int) (event.getY() / getHeight() * letters.length);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			if (c != choose && c >= 0 && c < letters.length) {
				choose = c;
				if (onTouchingLetterChangedListener != null) {
					onTouchingLetterChangedListener.onTouchingLetterChanged(letters[c]);
				}
				invalidate();
			}
			break;
		default:
			// Up, cancel and any other action clear the highlight.
			choose = -1;
			invalidate();
			break;
		}
		return true;
	}

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}
}
